/*
 * Binds a list of lawyer records, each a map of string fields, to list rows. getCount follows the
 * list size. getView fills a recycled or newly inflated row with the name, the firm and
 * strong-areas text with resource prefixes, a trimmed recommendation level, an address built from
 * the province and city tables in DistrictUtlis, and a photo loaded through the adapter's
 * BitmapUtils.
 */
package com.example.com.example.lawpersonal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.utlis.DistrictUtlis;
import com.example.com.example.lawpersonal.view.RoundBitmapLoadCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.HashMap;
import java.util.List;

public class LawyerListAdapter extends BaseAdapter {

    /**
     * Backing rows, read by position on every bind; the adapter keeps the caller's list rather
     * than a copy of it.
     */
    private List<HashMap<String, String>> data;
    private LayoutInflater inflater;
    private Context context;
    private BitmapUtils bitmapUtils;

    public LawyerListAdapter(Context context, List<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
        // One BitmapUtils per adapter, reused by every getView call to load photos.
        bitmapUtils = new BitmapUtils(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id stays tied to a record only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Holde holde;
        // A null view means no recycled row is available, so the row is inflated and its child
        // views are looked up once and cached in a Holde stored as the tag; otherwise the cached
        // Holde is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.scenic_item_list2, null);
            holde = new Holde();
            holde.textView1 = (TextView) view.findViewById(R.id.title);
            holde.textView2 = (TextView) view.findViewById(R.id.addrss);
            holde.textView3 = (TextView) view.findViewById(R.id.content);
            holde.textView4 = (TextView) view.findViewById(R.id.content2);
            holde.textView5 = (TextView) view.findViewById(R.id.num);
            holde.imageView = (ImageView) view.findViewById(R.id.img);
            view.setTag(holde);
        } else {
            holde = (Holde) view.getTag();
        }

        holde.textView1.setText(data.get(position).get("name"));
        holde.textView3.setText(context.getString(R.string.zyjg) + data.get(position).get("lawfirm"));
        // A forte stored as the text null or as an empty string shows only the label prefix; forte
        // and recommended_levels are read without a null check, so each map must contain both
        // keys.
        if (data.get(position).get("forte").equals("null") || data.get(position).get("forte").equals("")) {
            holde.textView4.setText(context.getString(R.string.zcly));
        } else {
            holde.textView4.setText(context.getString(R.string.zcly) + data.get(position).get("forte"));
        }
        // Values longer than four characters are cut to their first two characters, so a
        // six-character level shows characters 0 and 1, while a four-character level shows in
        // full.
        if (data.get(position).get("recommended_levels").length() > 4) {
            holde.textView5.setText(data.get(position).get("recommended_levels").substring(0, 2));
        } else {
            holde.textView5.setText(data.get(position).get("recommended_levels"));
        }


        // province and city ids are 1-based indexes into DistrictUtlis
        for (int provinceIndex = 0; provinceIndex < DistrictUtlis.city.length; provinceIndex++) {
            // The loop index is turned into a string for the comparison, so index 2 gives "3" and
            // matches a province value of "3"; only a matching province and city pair sets the
            // address text, joining the province entry and the district entry.
            if ((provinceIndex + 1 + "").equals(data.get(position).get("province"))) {
                for (int cityIndex = 0; cityIndex < DistrictUtlis.district[provinceIndex].length; cityIndex++)
                    if ((cityIndex + 1 + "").equals(data.get(position).get("city")))
                        holde.textView2.setText(DistrictUtlis.city[provinceIndex] + DistrictUtlis.district[provinceIndex][cityIndex]);
            }
        }


        // Both overrides only defer to RoundBitmapLoadCallBack; a new callback is created on every
        // bind.
        RoundBitmapLoadCallBack<ImageView> callBack = new RoundBitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
                super.onLoadStarted(container, uri, config);
            }

            @Override
            public void onLoadCompleted(ImageView container, String uri,
                                        Bitmap bitmap, BitmapDisplayConfig config,
                                        BitmapLoadFrom from) {
                super.onLoadCompleted(container, uri, bitmap, config, from);
            }
        };

        // The photo field is passed as the image URI with no display config, and the callback
        // receives the load events for this row's image view.
        bitmapUtils.display(holde.imageView, data.get(position).get("photo"), null, callBack);

        return view;
    }

    /**
     * View holder that caches the row's child views so findViewById runs only when a row is
     * inflated.
     */
    class Holde {
        TextView textView1, textView2, textView3, textView4, textView5;
        ImageView imageView;
    }
}
