package com.dalravik.shayariapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import DataBase.DBHelper;

import adapters.PostAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import helpers.TLStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared steps of the app's tests: rows stored as the sync stores them, the dashboard started
 * from the launcher, and rows bound through the dashboard's own adapter.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    final Context app = RuntimeEnvironment.getApplication();
    final TLStorage sto = new TLStorage(app);
    DBHelper db;

    @Before
    public void noServer() {
        // Server requests go to a closed port on this machine unless a test starts the stand-in;
        // background work runs at once and answers through the main looper.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new DBHelper(app);
    }

    /** Stores rows given as id, cat_id, content, ... */
    void rows(Object... values) throws Exception {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < values.length; i += 3) {
            arr.put(new JSONObject().put("id", values[i]).put("cat_id", values[i + 1]).put("content", values[i + 2]));
        }
        db.insertBulkPost(arr);
    }

    DashboardActivity dashboard() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        idle();
        return (DashboardActivity) activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at position, as the activity's list binds it. */
    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        PostAdapter adapter = (PostAdapter) list.getAdapter();
        PostAdapter.CustomViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.v;
    }

    /** Builds the activity that from started last, after checking that it is of type. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The first view under root that shows text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
