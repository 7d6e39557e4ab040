package com.dalravik.shayariapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host (not a test: surefire runs it only when asked,
 * see README). It starts the content-server stand-in on the port given by -Dport (8089), points
 * the JVM's proxy settings at it, launches the manifest's launcher activity, lets its start-up and
 * sync run, and prints what the screen shows; then it taps "All Category" to reload, and prints
 * the screen again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        int port = Integer.getInteger("port", 8089);
        new ContentServer(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        // The host runs background work at once; its result still comes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print("After start-up", activity);
        ((ViewGroup) activity.findViewById(R.id.catContainer)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        print("After tapping All Category", activity);
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title + " ==");
        StringBuilder chips = new StringBuilder("Chips:");
        ViewGroup container = activity.findViewById(R.id.catContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            chips.append(" [").append(((TextView) container.getChildAt(i)).getText()).append(']');
        }
        System.out.println(chips);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        System.out.println("Rows on screen (" + list.getAdapter().getItemCount() + " in the list):");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean read = row.findViewById(R.id.imgTick).getVisibility() == View.VISIBLE;
            System.out.println("- " + ((TextView) row.findViewById(R.id.txtName)).getText() + (read ? " (read)" : "")
                    + ": " + ((TextView) row.findViewById(R.id.txtPost)).getText().toString().replace("\n", " / "));
        }
    }
}
