/*
 * Shows a list of shayari read from the local database, filtered by a category picked from a row
 * of chips, with ads, a rating prompt and Hindi speech around it. onCreate builds the helpers,
 * fills the list through loadContent, and once the view is attached calls checkUpdate with the
 * first row's id; rows from the server go into the database, not straight onto the screen. cat_id,
 * page and itemList are the shared state: a chip click changes cat_id, then loadPost refills
 * itemList and showCategories redraws the chips. The back button walks a fixed chain of drawer,
 * rating dialog, interstitial ad and finish.
 */
package com.dalravik.shayariapp;

import DataBase.DBHelper;
import DataBase.DBTableShayari;

import adapters.PostAdapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalravik.plugin.privaterating.PrivateRating;

import helpers.ApiClient;
import helpers.ApiInterface;
import helpers.TLHTTPCallback;
import helpers.TLHTTPRequest;
import helpers.TLHelper;
import helpers.TLStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own drawer item listener and text-to-speech init listener, so
 * onNavigationItemSelected and onInit below receive those callbacks.
 */
public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, TextToSpeech.OnInitListener {
    private PostAdapter adapter;
    ApiInterface apiInterface;
    String base = "";
    String categories = "";
    /**
     * Selected category key. "0" at start and "" after the All chip both count as no category in
     * showCategories, and the value is passed as-is to selectShayari and to the server.
     */
    public String cat_id = "0";
    DBHelper db;
    /**
     * Cleared in onPause and set again in onResume, so showAds never pops an interstitial while
     * this screen is paused.
     */
    boolean foreground = true;
    InterstitialAd mInterstitialAd;
    public boolean loading = false;
    private AdView mAdView;
    /**
     * Stays "0" until the posted runnable in onCreate copies the first listed row's id;
     * checkUpdate sends it in the query string.
     */
    String max_id = "0";
    int page = 1;
    public boolean record_over = false;
    /**
     * Set by any interstitial shown, including one from a chip click; once true, onBackPressed
     * skips the ad step.
     */
    boolean adshown = false;
    NavigationView navigationView;
    private RecyclerView mRecyclerView;
    public ArrayList<DBTableShayari> itemList;
    TLHelper hlp;
    View dir_listing;
    private TextToSpeech tts;
    /**
     * False until onInit has set Hindi successfully; speakOut checks it before speaking.
     */
    boolean ttsinit = false;
    TLStorage sto;
    /**
     * Limits the rating dialog to once per activity instance; the stored "rated" value covers
     * later launches.
     */
    boolean ratedialogshown = false;

    /**
     * Does nothing when the screen is paused or no interstitial has finished loading; the ad
     * listener starts the next load after this one closes.
     */
    public void showAds() {
        if (this.foreground && this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
            this.adshown = true;
        }
    }

    /**
     * Order matters: hlp, sto, db, itemList and adapter must exist before loadContent, because
     * showCategories reads sto and loadPost reads db and refills the adapter's list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.hlp = new TLHelper(this);
        this.sto = new TLStorage(this);
        this.db = new DBHelper(this);
        this.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        this.base = this.sto.getValueString("base");
        this.categories = this.sto.getValueString("cat");
        this.itemList = new ArrayList<>();
        this.mRecyclerView = findViewById(R.id.recycler_view);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is handed this itemList object, which loadPost later clears and refills in
        // place rather than replacing.
        this.adapter = new PostAdapter(this, this, this.itemList);
        this.mRecyclerView.setAdapter(this.adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        this.mRecyclerView.setLayoutManager(mLayoutManager);
        // Engine setup finishes later through onInit; until then ttsinit stays false and speakOut
        // only shows a notice.
        this.tts = new TextToSpeech(this, this);
        loadContent();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();
        this.navigationView = findViewById(R.id.nav_view);
        this.navigationView.setNavigationItemSelectedListener(this);
        this.mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.mAdView.loadAd(adRequest);
        this.dir_listing = findViewById(R.id.layoutCon);
        // The bottom margin stays 0 until a banner has loaded.
        final RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.setMargins(0, 0, 0, 0);
        this.dir_listing.setLayoutParams(contentLayoutParams);
        // The listener reuses the same params object, which is why it is final; it only ever adds
        // the bottom margin and never takes it away.
        this.mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (contentLayoutParams != null) {
                    // Leave room for the banner below the content
                    contentLayoutParams.setMargins(0, 0, 0, (int) (DashboardActivity.convertDpToPixel(50.0f, DashboardActivity.this.getApplicationContext()) + 0.5d));
                    DashboardActivity.this.dir_listing.setLayoutParams(contentLayoutParams);
                }
            }
        });
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_id_interstitial));
        // Starting a new load after each close keeps an interstitial ready for the next showAds
        // call.
        this.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                DashboardActivity.this.requestNewInterstitial();
            }
        });
        // First load; isLoaded stays false until it completes, so early showAds calls do nothing.
        requestNewInterstitial();
        // Runs after the view is attached. loadContent has already filled the list, and max_id
        // is read from it before checkUpdate sends it.
        this.mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                Log.e("LIST SIZE", "" + DashboardActivity.this.itemList.size());
                if (DashboardActivity.this.itemList.size() > 0) {
                    DashboardActivity.this.max_id = "" + DashboardActivity.this.itemList.get(0).id;
                }
                DashboardActivity.this.adapter.notifyDataSetChanged();
                DashboardActivity.this.checkUpdate();
            }
        });
    }

    /**
     * Every request, the first and each reload, carries the test device id from resources.
     */
    private void requestNewInterstitial() {
        this.mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device_id)).build());
    }

    @Override
    public void onPause() {
        super.onPause();
        this.foreground = false;
    }

    /**
     * Order per press: close the drawer, else offer rating once (until "rated" is "yes"), else show
     * the interstitial if none was shown and one is loaded, else finish.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!this.sto.getValueString("rated").equalsIgnoreCase("yes") && !this.ratedialogshown) {
            showRatingDialog();
        } else if (!this.adshown && this.mInterstitialAd.isLoaded()) {
            showAds();
        } else {
            finish();
        }
    }

    /**
     * Logout is visible only when the stored "login" value equals "1", ignoring case; the check
     * reruns on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.foreground = true;
        if (this.navigationView != null) {
            Menu menu = this.navigationView.getMenu();
            MenuItem navLogout = menu.findItem(R.id.nav_logout);
            if (this.sto.getValueString("login").equalsIgnoreCase("1")) {
                navLogout.setVisible(true);
            } else {
                navLogout.setVisible(false);
            }
        }
    }

    /**
     * Favorites and share-app act; any other item only closes the drawer. Returning true marks the
     * tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_favorites) {
            startActivity(new Intent(this, FavoriteActivity.class));
        } else if (id == R.id.nav_shareapp) {
            shareApp();
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Resets page and record_over, rebuilds the chips and reloads the current category from the
     * database. The Reload snackbar calls it too, so a reload rereads local rows without calling
     * checkUpdate.
     */
    public void loadContent() {
        showCategories();
        this.page = 1;
        this.record_over = false;
        loadPost("new");
    }

    public void showReload() {
        // The bar stays until Reload is tapped.
        Snackbar bar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), "No Internet Available", Snackbar.LENGTH_INDEFINITE).setAction("Reload", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashboardActivity.this.loadContent();
            }
        });
        bar.show();
    }

    /**
     * Swaps the list contents for the database rows of cat_id, then tells the adapter the whole
     * data set changed.
     */
    public void loadPost(String loadtype) {
        this.itemList.clear();
        this.itemList.addAll(this.db.selectShayari(this.cat_id));
        this.adapter.notifyDataSetChanged();
    }

    /**
     * max_id goes in the URL, while the device fields from getDevice plus category and page go in
     * the parameter map. On success a non-empty "data" array is bulk-inserted and the "categories"
     * string saved under "cat"; the list on screen is not refreshed here, so new rows appear on
     * the next loadPost. A missing "data" or "categories" throws JSONException, which is only
     * logged; when only "categories" is missing the rows are already inserted but "cat" keeps its
     * old value.
     */
    public void checkUpdate() {
        String apiUrl = "http://content.example/index.php?action=getdata&id=" + this.max_id;
        HashMap<String, String> param = this.hlp.getDevice();
        param.put("category", this.cat_id);
        param.put("page", "" + this.page);
        new TLHTTPRequest(apiUrl, param, new TLHTTPCallback() {
            @Override
            public void processFinish(String output) {
                try {
                    JSONObject json = new JSONObject(output);
                    JSONArray arr = json.getJSONArray("data");
                    if (arr.length() > 0) {
                        DashboardActivity.this.db.insertBulkPost(arr);
                        DashboardActivity.this.sto.setValueString("cat", json.getString("categories"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void processFailed(int err, String ex) {
                Log.i("Response Failed", Integer.toString(err) + " - " + ex);
                DashboardActivity.this.showReload();
            }
        }).execute();
    }

    /**
     * Rebuilds the chip row from scratch on each call: an "All Category" chip first, then one chip
     * per stored category. getCategory returns a HashMap, so the order of those chips is not
     * defined.
     */
    public void showCategories() {
        ViewGroup layout = findViewById(R.id.catContainer);
        layout.removeAllViews();
        HashMap<String, String> catList = this.sto.getCategory();
        View item = LayoutInflater.from(this).inflate(R.layout.list_category, layout, false);
        TextView txtCategory = item.findViewById(R.id.txtCategory);
        if (this.cat_id.isEmpty() || this.cat_id.equalsIgnoreCase("0")) {
            Log.e("EMPTY", "cat_id");
            txtCategory.setBackground(getResources().getDrawable(R.drawable.rounded_box_selected));
        }
        txtCategory.setText("All Category");
        // Sets cat_id to "", which the check above still treats as the All chip, so it stays
        // highlighted after the redraw. Unlike the category chips, it does not call showAds.
        txtCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashboardActivity.this.cat_id = "";
                DashboardActivity.this.page = 1;
                DashboardActivity.this.loadPost("new");
                DashboardActivity.this.showCategories();
            }
        });
        layout.addView(item);
        for (Map.Entry<String, String> entry : catList.entrySet()) {
            View item1 = LayoutInflater.from(this).inflate(R.layout.list_category, layout, false);
            TextView txtCategory1 = item1.findViewById(R.id.txtCategory);
            txtCategory1.setText(entry.getValue());
            final String categoryId = entry.getKey();
            // Keys are compared ignoring case; only the chip whose key matches cat_id gets the
            // selected background.
            if (this.cat_id.equalsIgnoreCase(categoryId)) {
                txtCategory1.setBackground(getResources().getDrawable(R.drawable.rounded_box_selected));
            }
            txtCategory1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Order: set the category, refill the list, try an interstitial, then redraw
                    // the chips so the highlight moves to this one.
                    DashboardActivity.this.cat_id = categoryId;
                    DashboardActivity.this.page = 1;
                    DashboardActivity.this.loadPost("new");
                    DashboardActivity.this.showAds();
                    DashboardActivity.this.showCategories();
                }
            });
            layout.addView(item1);
        }
    }

    /**
     * stop cuts current speech and shutdown frees the engine, both before super.onDestroy.
     */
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

    public void speakOut(String output) {
        if (this.ttsinit) {
            // New text cuts off whatever is being spoken.
            this.tts.speak(output, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Not Supported", Snackbar.LENGTH_SHORT).setAction("Cancel", null).show();
        }
    }

    /**
     * Sends the store link, built from this package name, as plain text through ACTION_SEND with a
     * title extra.
     */
    public void shareApp() {
        String webLink = "http://play.google.com/store/apps/details?id=" + getPackageName();
        String sharebody = "Get latest hindi shayari and jokes. Download Hindi Shayari App: \n" + webLink;
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, sharebody);
        sharingIntent.putExtra(Intent.EXTRA_TITLE, "Download Hindi Shayari App");
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }

    /**
     * Scales by densityDpi/160. Example: 50 dp at 480 dpi is 50 × 3 = 150 px; at 420 dpi it is
     * 131.25, and the caller's +0.5 then int cast makes 131.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0f);
    }

    /**
     * The flag is set before the dialog opens, so even a cancel stops it from returning in this
     * instance; a cancel leaves "rated" unset, so a new activity instance asks again. On submit, a
     * rating above 4 opens the store app through a market URI, falling back to the web page when
     * no app handles it; every submit then sends the review and stores "rated" as "yes".
     */
    public void showRatingDialog() {
        this.ratedialogshown = true;
        PrivateRating pr = new PrivateRating();
        pr.setLabel("Hope you are happy with " + getResources().getString(R.string.app_name) + ", please take a minute to review it here");
        pr.showDialog(this, new PrivateRating.OnDialogClosed() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSubmit(int rating, String review) {
                if (rating > 4) {
                    String name = DashboardActivity.this.getPackageName();
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + name));
                        DashboardActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        DashboardActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + name)));
                    }
                }
                DashboardActivity.this.sendReviewToServer(rating, review);
                DashboardActivity.this.sto.setValueString("rated", "yes");
            }

            @Override
            public void onChange(int rating) {
            }
        });
    }

    /**
     * Posts one JSON body through Retrofit's enqueue, so the call runs off the main thread and
     * both callbacks ignore the outcome. If the package lookup fails, app_version and
     * app_version_code are left out and the rest is still sent.
     */
    public void sendReviewToServer(int rating, String review) {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("device_id", android_id);
        jsonParams.addProperty("device_name", Build.PRODUCT + ", " + Build.MODEL + ", " + Build.DEVICE);
        jsonParams.addProperty("android_version", Build.VERSION.SDK_INT);
        jsonParams.addProperty("rating", rating);
        jsonParams.addProperty("review", review);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            jsonParams.addProperty("app_version", packageInfo.versionName);
            jsonParams.addProperty("app_version_code", packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        jsonParams.addProperty("key", getResources().getString(R.string.review_key));
        Log.e("CALLING", "API");
        Call<JsonElement> call = this.apiInterface.saveReview(jsonParams);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call2, Response<JsonElement> response) {
            }

            @Override
            public void onFailure(Call<JsonElement> call2, Throwable t) {
            }
        });
    }
}
