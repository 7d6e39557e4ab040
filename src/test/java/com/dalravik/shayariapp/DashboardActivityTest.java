/*
 * Drives DashboardActivity through the launcher with rows stored beforehand and, as the shared
 * setup arranges, no reachable server. It covers category chips that filter the list and move the
 * highlight, row binding with names, links, read ticks and banners, the favorite, share and listen
 * buttons, the sequence of back presses, the drawer's logout item, and the reload bar shown when
 * sync fails.
 */
package com.dalravik.shayariapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import DataBase.DBTableShayari;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

public class DashboardActivityTest extends AppTestBase {
    /**
     * A chip counts as highlighted when its background was created from rounded_box_selected;
     * Robolectric records the resource a drawable was loaded from.
     */
    static boolean selected(View chip) {
        return chip.getBackground() != null
                && shadowOf(chip.getBackground()).getCreatedFromResId() == R.drawable.rounded_box_selected;
    }

    @Test
    public void launcherStartsDashboardListingEachStoredRowOnce() throws Exception {
        // With two stored rows and no server, the list holds each row once and max_id is the
        // highest stored id, as text.
        rows(1, 1, "pehli", 2, 1, "doosri");
        DashboardActivity dashboard = dashboard();
        assertEquals(2, dashboard.itemList.size());
        assertEquals("2", dashboard.max_id);
    }

    @Test
    public void categoryChipListsItsRowsAndTakesTheHighlight() throws Exception {
        // Categories are stored as the JSON id-to-name object that TLStorage.getCategory reads;
        // two categories give three chips, with All Category first and highlighted.
        sto.setValueString("cat", "{\"1\":\"Pyaar\",\"2\":\"Dosti\"}");
        rows(1, 1, "a", 2, 2, "b", 3, 1, "c");
        DashboardActivity dashboard = dashboard();
        ViewGroup chips = dashboard.findViewById(R.id.catContainer);
        assertEquals(3, chips.getChildCount());
        assertEquals("All Category", ((TextView) chips.getChildAt(0)).getText().toString());
        assertTrue(selected(chips.getChildAt(0)));

        // Dosti has id 2, so only row 2 remains, and the highlight moves from All Category to the
        // tapped chip.
        find(chips, "Dosti").performClick();
        assertEquals(1, dashboard.itemList.size());
        assertEquals(2, dashboard.itemList.get(0).cat_id);
        assertTrue(selected(find(chips, "Dosti")));
        assertFalse(selected(chips.getChildAt(0)));

        // All Category brings back all three rows and takes the highlight again.
        chips.getChildAt(0).performClick();
        assertEquals(3, dashboard.itemList.size());
        assertTrue(selected(chips.getChildAt(0)));
    }

    @Test
    public void rowShowsCategoryTextLinksTickAndBanner() throws Exception {
        sto.setValueString("cat", "{\"1\":\"Pyaar\"}");
        rows(1, 1, "r1", 2, 1, "r2", 3, 1, "r3", 4, 1, "r4", 5, 1, "r5",
                6, 1, "dil ki baat\npadho https://link.example/dil");
        // The list is newest first, so position 0 is row 6 with the link and position 1 is row 5,
        // the only one marked read.
        db.setRead(5);
        DashboardActivity dashboard = dashboard();
        View first = row(dashboard, 0);
        TextView post = first.findViewById(R.id.txtPost);
        assertEquals("Pyaar", ((TextView) first.findViewById(R.id.txtName)).getText().toString());
        assertEquals("dil ki baat\npadho https://link.example/dil", post.getText().toString());
        // The URL inside the text becomes a link span, while the text itself keeps its line break.
        assertEquals("https://link.example/dil", post.getUrls()[0].getURL());
        assertEquals(View.GONE, first.findViewById(R.id.imgTick).getVisibility());
        assertEquals(View.VISIBLE, row(dashboard, 1).findViewById(R.id.imgTick).getVisibility());
        // Banners show at positions 0 and 5 and stay hidden at position 1.
        assertEquals(View.VISIBLE, first.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, row(dashboard, 1).findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, row(dashboard, 5).findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void heartStoresFavoriteTogglesIconAndOffersInterstitial() throws Exception {
        rows(1, 1, "a");
        DashboardActivity dashboard = dashboard();
        View row = row(dashboard, 0);
        ImageView heart = row.findViewById(R.id.iconHeart);
        // An unfavorited row starts with ic_heart; the first tap stores the favorite, swaps to
        // ic_heart_selected and sets adshown, and the second tap removes the favorite and restores
        // the icon.
        assertEquals(R.drawable.ic_heart, shadowOf(heart.getDrawable()).getCreatedFromResId());

        row.findViewById(R.id.btnFavorite).performClick();
        assertEquals(1, db.selectFavoriteShayari().size());
        assertEquals(R.drawable.ic_heart_selected, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertTrue(dashboard.adshown);

        row.findViewById(R.id.btnFavorite).performClick();
        assertEquals(0, db.selectFavoriteShayari().size());
        assertEquals(R.drawable.ic_heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rowTapOpensFullViewAtThatRowAndMarksShownPagesRead() throws Exception {
        sto.setValueString("cat", "{\"1\":\"Pyaar\",\"2\":\"Dosti\"}");
        rows(1, 1, "a", 2, 2, "b", 3, 1, "c", 4, 1, "d");
        DashboardActivity dashboard = dashboard();
        // Under Pyaar the list is rows 4, 3 and 1, newest first, so position 1 is row 3 with
        // content c.
        find(dashboard.findViewById(R.id.catContainer), "Pyaar").performClick();
        row(dashboard, 1).findViewById(R.id.layoutPost).performClick();

        // The full view opens on page 1 because the dashboard passes the tapped position as its
        // index; that page is marked read on opening.
        ViewActivity view = follow(dashboard, ViewActivity.class);
        assertEquals(1, view.viewPager.getCurrentItem());
        assertNotNull(find(view.viewPager, "c"));
        // Moving to page 2, row 1, fires onPageSelected and marks it; row 4 at position 0 was
        // never shown, so after the Pyaar chip reloads the list only it stays unticked.
        view.viewPager.setCurrentItem(2);
        find(dashboard.findViewById(R.id.catContainer), "Pyaar").performClick();
        assertEquals(View.GONE, row(dashboard, 0).findViewById(R.id.imgTick).getVisibility());
        assertEquals(View.VISIBLE, row(dashboard, 1).findViewById(R.id.imgTick).getVisibility());
        assertEquals(View.VISIBLE, row(dashboard, 2).findViewById(R.id.imgTick).getVisibility());
    }

    @Test
    public void shareSendsRowTextWithoutMarkupAndTheStoreLink() throws Exception {
        // The shared text begins with the row's content with its tags removed but its newline
        // kept; more text may follow.
        rows(1, 1, "<b>dil</b> se\nyaad");
        DashboardActivity dashboard = dashboard();
        row(dashboard, 0).findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("dil se\nyaad"));

        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // The drawer's share item sends text that ends with the Play Store link for the package.
        nav.getMenu().performIdentifierAction(R.id.nav_shareapp, 0);
        share = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("http://play.google.com/store/apps/details?id=com.dalravik.shayariapp"));
    }

    @Test
    public void listenSpeaksOnlyWithHindiAvailable() throws Exception {
        rows(1, 1, "<i>dil</i> se");
        DashboardActivity dashboard = dashboard();
        // Robolectric keeps the last TextToSpeech created, the one the dashboard made at start;
        // onInit is called by hand because no real engine starts.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        row(dashboard, 0).findViewById(R.id.btnListen).performClick();
        idle();
        // Without Hindi available, listen shows a Not Supported bar and speaks nothing.
        assertNotNull(find(dashboard.findViewById(R.id.myCoordinatorLayout), "Not Supported"));
        assertNull(shadowOf(tts).getLastSpokenText());

        // Once hi is registered and init runs again, listen speaks the text with its tags removed.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("hi"));
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        row(dashboard, 0).findViewById(R.id.btnListen).performClick();
        assertEquals("dil se", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void backClosesDrawerThenOffersRatingThenInterstitialThenFinishes() throws Exception {
        DashboardActivity dashboard = dashboard();
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        // The drawer opens at once, without animation, while back closes it with animation.
        drawer.openDrawer(GravityCompat.START, false);
        dashboard.onBackPressed();
        // Twenty 50 ms steps give one second of looper time for the close animation to finish.
        for (int frame = 0; frame < 20; frame++) {
            // Each frame moves the closing drawer on, as drawing it would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Closing the drawer uses up this back press, so no rating dialog has appeared yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With rated unset, the next back offers the rating dialog; its negative button dismisses
        // it without storing rated, as the check after finishing shows.
        dashboard.onBackPressed();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        rating.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The third back shows the interstitial, marked by adshown, instead of finishing; only the
        // fourth finishes.
        dashboard.onBackPressed();
        assertTrue(dashboard.adshown);
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
        assertEquals("", sto.getValueString("rated"));

        // With the rating done and no interstitial loaded, back finishes at once.
        sto.setValueString("rated", "yes");
        dashboard = dashboard();
        // A new InterstitialAd that was never loaded replaces the one the dashboard created at
        // start.
        dashboard.mInterstitialAd = new InterstitialAd(dashboard);
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void logoutItemShowsOnlyWhileLoggedIn() throws Exception {
        // The logout item follows the stored login value, so a new dashboard is started after
        // login is set to 1.
        NavigationView nav = dashboard().findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_logout).isVisible());
        sto.setValueString("login", "1");
        nav = dashboard().findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_logout).isVisible());
    }

    @Test
    public void unreachableServerShowsReloadBarThatRefillsTheList() throws Exception {
        // The shared setup sends server requests to closed port 1, so sync fails, the list stays
        // empty and a No Internet Available bar with Reload appears.
        DashboardActivity dashboard = dashboard();
        assertEquals(0, dashboard.itemList.size());
        assertNotNull(find(dashboard.findViewById(R.id.myCoordinatorLayout), "No Internet Available"));
        rows(1, 1, "a");
        // Reload rereads the database and picks up the row stored after start, with no server
        // involved.
        find(dashboard.findViewById(R.id.myCoordinatorLayout), "Reload").performClick();
        assertEquals(1, dashboard.itemList.size());
    }
}
