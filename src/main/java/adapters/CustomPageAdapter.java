/*
 * Feeds a pager one page per shayari in the given list. Each page is a list_card layout whose
 * question TextView shows the content as HTML, with newlines turned into <br> so that they survive
 * as line breaks. instantiateItem builds a page, attaches it, and returns the View itself as the
 * page key. isViewFromObject compares that key by identity, and destroyItem removes the same View
 * from the container.
 */
package adapters;

import DataBase.DBTableShayari;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dalravik.shayariapp.R;

import java.util.List;

public class CustomPageAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<DBTableShayari> dataObjectList;

    public CustomPageAdapter(Context context, List<DBTableShayari> data) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataObjectList = data;
        WindowManager wm = (WindowManager)(context.getSystemService(Context.WINDOW_SERVICE));
        wm.getDefaultDisplay().getSize(new Point());
    }

    @Override
    public int getCount() {
        return dataObjectList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.list_card, container, false);

        TextView question = view.findViewById(R.id.question);

        // FROM_HTML_MODE_COMPACT exists from API 24 (N); older devices use the one-argument
        // fromHtml.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            question.setText(Html.fromHtml(dataObjectList.get(position).content.replaceAll("\n", "<br>"), Html.FROM_HTML_MODE_COMPACT));
        } else{
            question.setText(Html.fromHtml(dataObjectList.get(position).content.replaceAll("\n", "<br>")));
        }
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
