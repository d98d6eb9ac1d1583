/*
 * Binds a list of lawyer answer records to rows showing a publish date, the lawyer's name with a
 * suffix, the answer text and a photo. getView reuses rows through a Holde view holder and formats
 * pubtime from seconds through TimeUtlis. It also gives the photo a click listener that opens
 * MineLawyerContentActivity for that row's uid. Photos are loaded through one BitmapUtils owned by
 * the adapter.
 */
package com.example.com.example.lawpersonal.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.activity.MineLawyerContentActivity;
import com.example.com.example.lawpersonal.utlis.TimeUtlis;
import com.example.com.example.lawpersonal.view.RoundBitmapLoadCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.HashMap;
import java.util.List;

public class MineConsultContentAdapter extends BaseAdapter {
    private List<HashMap<String, String>> data;
    private LayoutInflater inflater;
    private Context context;
    private BitmapUtils bitmapUtils;

    public MineConsultContentAdapter(Context context, List<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holde holde;
        // Inflation and child lookups run only for a new row; recycled rows bring their Holde back
        // through the tag.
        if (view == null) {
            holde = new Holde();
            view = inflater.inflate(R.layout.mine_consult_content_item, null);
            holde.textView1 = (TextView) view.findViewById(R.id.time);
            holde.textView2 = (TextView) view.findViewById(R.id.name);
            holde.textView3 = (TextView) view.findViewById(R.id.content);
            holde.imageView = (ImageView) view.findViewById(R.id.img);
            view.setTag(holde);
        } else {
            holde = (Holde) view.getTag();
        }

        // pubtime holds seconds as a decimal string and is scaled to milliseconds for TimeUtlis;
        // Long.parseLong throws if the field is missing or not numeric, before any text of the row
        // is set.
        long pubtime = Long.parseLong(data.get(position).get("pubtime"));
        String time = TimeUtlis.getYearMonthDayHourMinuteSecond(pubtime * 1000);
        // Only the first ten characters of the formatted time are shown.
        holde.textView1.setText(time.substring(0, 10));
        holde.textView2.setText(data.get(position).get("name") + context.getString(R.string.ls));
        holde.textView3.setText(data.get(position).get("answer"));

        // A listener is set on every bind and replaces the one from the row's previous position;
        // the final position captured here picks the uid passed to the activity.
        holde.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("uid", data.get(position).get("uid"));
                intent.setClass(context, MineLawyerContentActivity.class);
                // NEW_TASK lets startActivity run from a context that is not an Activity, and
                // EXCLUDE_FROM_RECENTS keeps the started task out of the recent-apps list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });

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

        // The photo field is used as the image URI with no display config; the callback only
        // defers to RoundBitmapLoadCallBack.
        bitmapUtils.display(holde.imageView, data.get(position).get("photo"), null, callBack);
        return view;
    }

    /**
     * View holder cached as the row tag so the child lookups happen once per inflated row.
     */
    class Holde {
        TextView textView1, textView2, textView3, textView4, textView5;
        ImageView imageView;
    }
}
