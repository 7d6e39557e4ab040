/*
 * Runs sync and review against a ContentServer on this machine. Each test starts the server,
 * points the proxy port set by the shared setup at it, and stops it afterwards. Sync is checked by
 * the rows it stores and by a later sync asking only for rows newer than the highest stored id.
 * Review is checked by the JSON body the server received, the store page opened, and the rating
 * dialog not being offered again.
 */
package com.dalravik.shayariapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sync and review against the content-server stand-in on this machine. */
public class ServerTest extends AppTestBase {
    ContentServer server;

    @Before
    public void startServer() throws Exception {
        // The server is asked for port 0 and its real port is read back with getPort, replacing
        // the closed port 1 that noServer set.
        server = new ContentServer(0);
        System.setProperty("http.proxyPort", "" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Depth-first search for the first view of the given type, the root included; returns null
     * when there is none.
     */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void syncStoresServerRowsAndLaterAsksOnlyForNewerOnes() throws Exception {
        DashboardActivity dashboard = dashboard();
        // The first sync stores six rows; four chips means All Category plus three categories.
        assertEquals(6, db.selectShayari("").size());
        ViewGroup chips = dashboard.findViewById(R.id.catContainer);
        // Tapping All Category rereads the list, which then holds all six synced rows.
        chips.getChildAt(0).performClick();
        assertEquals(4, chips.getChildCount());
        assertEquals(6, dashboard.itemList.size());

        // With the newest row gone, the next sync asks for rows after row 5 and gets row 6 back;
        // asked for all, its batch would repeat rows 1 to 5 and be refused whole.
        db.delete("sharies", "id=6");
        dashboard();
        // Row 6 is stored again and, with the newest first, it comes first.
        assertEquals(6, db.selectShayari("").get(0).id);
    }

    @Test
    public void submittedRatingReachesServerOpensStoreAndIsOfferedOnce() throws Exception {
        DashboardActivity dashboard = dashboard();
        dashboard.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View content = shadowOf(dialog).getView();
        // Five stars and a text review, submitted with the positive button.
        first(content, RatingBar.class).setRating(5);
        first(content, EditText.class).setText("bahut achha");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Submitting opens the store page for the package.
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("market://details?id=com.dalravik.shayariapp", store.getDataString());
        // The review reaches the server asynchronously, so the check polls up to 100 times at 100
        // ms before reading it.
        for (int wait = 0; wait < 100 && server.reviews.isEmpty(); wait++) {
            Thread.sleep(100);
        }
        JsonObject review = server.reviews.get(0);
        assertEquals(5, review.get("rating").getAsInt());
        assertEquals("bahut achha", review.get("review").getAsString());
        // Besides the user's input, the body carries a fixed key and the app's version name.
        assertEquals("shayariapp-review", review.get("key").getAsString());
        assertEquals("2.2", review.get("app_version").getAsString());
        assertEquals("yes", sto.getValueString("rated"));

        // With rated now yes, a new dashboard skips the rating dialog, so its first back goes
        // straight to the interstitial.
        DashboardActivity again = dashboard();
        again.onBackPressed();
        assertTrue(again.adshown);
    }
}
