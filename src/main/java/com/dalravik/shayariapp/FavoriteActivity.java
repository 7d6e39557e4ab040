/*
 * Lists the shayari marked as favourite in the local database, using the same PostAdapter as the
 * main list, and offers Hindi text-to-speech through speakOut. The list is read once in onCreate,
 * and the action bar's home item finishes the screen.
 */
package com.dalravik.shayariapp;

import DataBase.DBHelper;
import DataBase.DBTableShayari;

import adapters.PostAdapter;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import helpers.TLHelper;
import helpers.TLStorage;

import java.util.ArrayList;
import java.util.Locale;

public class FavoriteActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    private PostAdapter adapter;
    DBHelper db;
    public ArrayList<DBTableShayari> itemList;
    private RecyclerView mRecyclerView;
    private TextToSpeech tts;
    boolean ttsinit = false;
    TLHelper hlp;
    TLStorage sto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        this.hlp = new TLHelper(this);
        this.sto = new TLStorage(this);
        this.db = new DBHelper(this);
        // Read once here; the list is not reloaded in onResume, so it shows the database as it was
        // when the screen opened.
        this.itemList = this.db.selectFavoriteShayari();
        // The empty message shows only for no favourites.
        if (this.itemList.size() == 0) {
            findViewById(R.id.txtNoContent).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.txtNoContent).setVisibility(View.GONE);
        }
        this.mRecyclerView = findViewById(R.id.recycler_view);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new PostAdapter(this, this, this.itemList);
        this.mRecyclerView.setAdapter(this.adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        this.mRecyclerView.setLayoutManager(mLayoutManager);
        // onInit runs later; until it sets ttsinit, speakOut shows "Not Supported".
        this.tts = new TextToSpeech(this, this);
    }

    @Override
    public void onDestroy() {
        // Stops any current speech and frees the engine before the activity is destroyed.
        if (this.tts != null) {
            this.tts.stop();
            this.tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // Without Hindi data or support, speech stays off.
        if (status == TextToSpeech.SUCCESS) {
            Locale locale = new Locale("hi");
            int result = this.tts.setLanguage(locale);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.i("TTS", "Language is not supported");
                return;
            } else {
                this.ttsinit = true;
                return;
            }
        }
        // Reached only when status is not SUCCESS, since both branches above return.
        Log.i("TTS", "Initilization Failed");
    }

    /**
     * ttsinit is false while initialisation is pending, after it fails, or when Hindi is
     * unavailable; in those cases a short snackbar is shown instead of speech.
     */
    public void speakOut(String output) {
        if (this.ttsinit) {
            // Replaces any speech in progress.
            this.tts.speak(output, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Not Supported", Snackbar.LENGTH_SHORT).setAction("Cancel", null).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home (up) item closes this screen; any other item goes to the default handling.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
