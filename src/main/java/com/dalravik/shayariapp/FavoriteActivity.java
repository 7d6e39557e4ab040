package com.dalravik.shayariapp;

import DataBase.DBHelper;
import DataBase.DBTableShayari;

import adapters.PostAdapter;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import helpers.TLHelper;
import helpers.TLStorage;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists favourite shayari from the local database, with the same Hindi text-to-speech as the
 * dashboard.
 */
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
        // Loaded once here; the list is not reloaded when the activity resumes.
        this.itemList = this.db.selectFavoriteShayari();
        // 0 is View.VISIBLE and 8 is View.GONE; the empty message shows only for no favourites.
        if (this.itemList.size() == 0) {
            findViewById(R.id.txtNoContent).setVisibility(0);
        } else {
            findViewById(R.id.txtNoContent).setVisibility(8);
        }
        this.mRecyclerView = findViewById(R.id.recycler_view);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new PostAdapter(this, this, this.itemList);
        this.mRecyclerView.setAdapter(this.adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        this.mRecyclerView.setLayoutManager(mLayoutManager);
        this.tts = new TextToSpeech(this, this);
    }

    @Override
    public void onDestroy() {
        if (this.tts != null) {
            this.tts.stop();
            this.tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // 0 is SUCCESS. -1 and -2 mean Hindi data is missing or unsupported, and speech stays off.
        if (status == 0) {
            Locale locale = new Locale("hi");
            int result = this.tts.setLanguage(locale);
            if (result == -1 || result == -2) {
                Log.i("TTS", "Language is not supported");
                return;
            } else {
                this.ttsinit = true;
                return;
            }
        }
        Log.i("TTS", "Initilization Failed");
    }

    public void speakOut(String output) {
        if (this.ttsinit) {
            // 0 is QUEUE_FLUSH, replacing any speech in progress.
            this.tts.speak(output, 0, null);
        } else {
            Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Not Supported", -1).setAction("Cancel", null).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
