/*
 * Checks FavoriteActivity, both opened from the dashboard drawer and built directly: it lists only
 * favorite rows, shows the no-content text when there are none, offers Up to close itself, and
 * starts nothing when a row is tapped.
 */
package com.dalravik.shayariapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FavoriteActivityTest extends AppTestBase {
    /**
     * Starts a new dashboard on each call, so the favorites screen is built from the database as
     * it stands then.
     */
    FavoriteActivity fromDrawer() throws Exception {
        DashboardActivity dashboard = dashboard();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_favorites, 0);
        return follow(dashboard, FavoriteActivity.class);
    }

    @Test
    public void drawerOpensFavoritesListingOnlyFavoriteRowsAndUpClosesIt() throws Exception {
        rows(1, 1, "a", 2, 1, "b");
        assertEquals(View.VISIBLE, fromDrawer().findViewById(R.id.txtNoContent).getVisibility());

        // The second argument names the row, so row 2 becomes the only favorite and the no-content
        // text hides.
        db.setFavorite("1", "2");
        FavoriteActivity favorites = fromDrawer();
        assertEquals(View.GONE, favorites.findViewById(R.id.txtNoContent).getVisibility());
        assertEquals(1, favorites.itemList.size());
        assertEquals(2, favorites.itemList.get(0).id);
        assertTrue((favorites.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(favorites).clickMenuItem(android.R.id.home);
        assertTrue(favorites.isFinishing());
    }

    @Test
    public void rowTapOnFavoritesDoesNothing() throws Exception {
        rows(1, 1, "a");
        db.setFavorite("1", "1");
        // Built directly, so getNextStartedActivity can be null only if the row tap started
        // nothing.
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        row(favorites, 0).findViewById(R.id.layoutPost).performClick();
        assertNull(shadowOf(favorites).getNextStartedActivity());
    }
}
