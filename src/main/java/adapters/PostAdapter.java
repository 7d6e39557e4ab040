/*
 * Binds sharies rows to list_post cards in a RecyclerView. Each card shows the category name from
 * TLStorage, the HTML-rendered text, a read tick and a heart for the favorite flag, and positions
 * 0, 5, 10 and so on also carry an ad banner. Taps call back into the hosting DashboardActivity or
 * FavoriteActivity for speech and ads, write favorite changes through DBHelper.setFavorite, share
 * the text with ACTION_SEND, or open ViewActivity from the dashboard. Those host callbacks fire
 * only when the context passed in is one of those activities, since each is picked by an
 * instanceof check.
 */
package adapters;

import DataBase.DBHelper;
import DataBase.DBTableShayari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalravik.shayariapp.DashboardActivity;
import com.dalravik.shayariapp.FavoriteActivity;
import com.dalravik.shayariapp.R;
import com.dalravik.shayariapp.ViewActivity;

import helpers.TLStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.CustomViewHolder> {

    private ArrayList<DBTableShayari> items = new ArrayList<>();
    private Context mContext;
    private Activity act;
    DBHelper db;
    TLStorage sto;
    /**
     * Map from category id, as text, to category name, read once from TLStorage at construction.
     */
    HashMap<String, String> cats;
    /**
     * post_id values from the posts table, loaded once in the constructor; isFavorite searches
     * this list, while the heart icon follows shayari.favorite.
     */
    public ArrayList<String> favorites;

    public PostAdapter(Context context, Activity activity, ArrayList<DBTableShayari> feedItems) {
        this.items = feedItems;
        this.mContext = context;
        this.act = activity;
        db = new DBHelper(context);
        sto = new TLStorage(context);
        cats = sto.getCategory();
        favorites = db.getFavoriteIDS();
    }

    /**
     * Holds only the row's root view; each bind looks up its children with findViewById.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        public View v;

        public CustomViewHolder(View v) {
            super(v);
            this.v = v;
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(act).inflate(R.layout.list_post,viewGroup,false);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int position) {
        DBTableShayari shayari = items.get(position);

        if (shayari != null) {
            final View v = customViewHolder.v;

            // Rows are recycled, so the banner is hidden explicitly on every other position;
            // positions where position % 5 is 0 show it and load a fresh AdRequest on each bind.
            if(position%5 == 0) {
                v.findViewById(R.id.adView).setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                ((AdView)v.findViewById(R.id.adView)).loadAd(adRequest);
            } else {
                v.findViewById(R.id.adView).setVisibility(View.GONE);
            }

            ((TextView)v.findViewById(R.id.txtName)).setText(cats.get(shayari.cat_id+""));
            TextView txtPost = v.findViewById(R.id.txtPost);
            ImageView imgTick = v.findViewById(R.id.imgTick);
            // The auto-link mask is set before setText because links are detected when the text is
            // set; web addresses are then coloured blue_500.
            txtPost.setMovementMethod(LinkMovementMethod.getInstance());
            txtPost.setAutoLinkMask(Linkify.WEB_URLS);
            txtPost.setLinksClickable(false);
            txtPost.setLinkTextColor(ContextCompat.getColor(mContext, R.color.blue_500));
            txtPost.setText(Html.fromHtml(shayari.content.replaceAll("\n", "<br>")));
            // Speech goes to whichever host activity holds this adapter, and with any other
            // context the button does nothing. fromHtml strips the markup so only plain text is
            // spoken.
            v.findViewById(R.id.btnListen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mContext instanceof DashboardActivity) {
                        ((DashboardActivity)mContext).speakOut(Html.fromHtml(shayari.content).toString());
                    }

                    if(mContext instanceof FavoriteActivity) {
                        ((FavoriteActivity)mContext).speakOut(Html.fromHtml(shayari.content).toString());
                    }
                }
            });
            // Both branches are needed because a recycled view keeps the previous row's
            // visibility.
            if(shayari.readstatus == 1) {
                imgTick.setVisibility(View.VISIBLE);
            } else {
                imgTick.setVisibility(View.GONE);
            }

            final ImageView iconHeart = v.findViewById(R.id.iconHeart);

            if(shayari.favorite == 1) {
                iconHeart.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_heart_selected));
            } else {
                iconHeart.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_heart));
            }

            // The write goes to the sharies favorite column through setFavorite, and the favorites
            // list stays as loaded; on the dashboard each tap also calls showAds.
            v.findViewById(R.id.btnFavorite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // shayari.favorite changes in memory after the database write, so the next tap
                    // toggles back and a rebind shows the new state without a reload.
                    if(shayari.favorite == 1) {
                        removeFavorite(shayari.id+"");
                        iconHeart.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_heart));
                        shayari.favorite = 0;
                    } else {
                        addFavorite(shayari.id+"");
                        iconHeart.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_heart_selected));
                        shayari.favorite = 1;
                    }
                    if(mContext instanceof DashboardActivity) {
                        ((DashboardActivity)mContext).showAds();
                    }
                }
            });

            v.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sharePost(shayari.content);
                }
            });

            // Open Full View
            v.findViewById(R.id.layoutPost).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("OPEN","VIEW");
                    // Only the dashboard opens the full view; elsewhere the tap does nothing.
                    if(!(mContext instanceof DashboardActivity)) {
                        return;
                    }
                    Intent intHome = new Intent(mContext, ViewActivity.class);
                    // The dashboard's cat_id and this row's position go to ViewActivity.
                    intHome.putExtra("cat_id", ""+((DashboardActivity)mContext).cat_id);
                    intHome.putExtra("index", position);
                    mContext.startActivity(intHome);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (null != items ? items.size() : 0);
    }

    public void sharePost(String content) {
        // nextInt(5) + 1 gives 1 to 5, so the link is appended only when the draw is 4, a
        // one-in-five chance.
        int showAdd = new Random().nextInt(5) + 1;
        String text = content;
        // occasionally append the app link to shared text
        if(showAdd == 4) {
            text = content + "\r\n\nhttps://link.example/share";
        }

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // fromHtml strips the markup, so plain text is shared; as in the list, line breaks become
        // <br> first so that they survive.
        share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text.replaceAll("\n", "<br>")).toString());
        share.putExtra(Intent.EXTRA_TITLE, "Shayari App");
        share.setType("text/plain");

        mContext.startActivity(share);
    }

   /**
    * Linear, case-insensitive search of the favorites loaded at construction; heart taps write
    * only to the database, not to this list.
    */
   public boolean isFavorite(String id) {
        int i=0;
        while(i<favorites.size()) {
            if(favorites.get(i).equalsIgnoreCase(id)) {
                return true;
            }
            i++;
        }
        return false;
   }

   /**
    * Marks the sharies row as favorite; removeFavorite below writes "0" the same way.
    */
   public void addFavorite(String id) {
       db.setFavorite("1", id);
   }

    public void removeFavorite(String id) {
        db.setFavorite("0", id);
    }
}
