/*
 * Binds a list of consultation records to rows showing a state label, a reply count, a short
 * publish time and a title. getView reuses rows through a Holde view holder, maps the state code
 * to a string resource and formats pubtime through TimeUtlis.
 */
package com.example.com.example.lawpersonal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.utlis.TimeUtlis;

import java.util.HashMap;
import java.util.List;

public class MineFerrListViewAdapter extends BaseAdapter {
    private List<HashMap<String, String>> data;
    private LayoutInflater inflater;
    private Context context;

    public MineFerrListViewAdapter(Context context, List<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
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
    public View getView(int position, View view, ViewGroup parent) {

        Holde holde;
        if (view == null) {
            view = inflater.inflate(R.layout.mine_ferr_listview_item, null);
            holde = new Holde();
            holde.textView1 = (TextView) view.findViewById(R.id.stateTextView);
            holde.textView2 = (TextView) view.findViewById(R.id.replyTextView);
            holde.textView3 = (TextView) view.findViewById(R.id.timeTextView);
            holde.textView4 = (TextView) view.findViewById(R.id.contenTextView);
            view.setTag(holde);
        } else {
            holde = (Holde) view.getTag();
        }

        // pubtime is parsed first, so a missing or non-numeric value throws before any text of the
        // row is set.
        long pubtime = Long.parseLong(data.get(position).get("pubtime"));
        // States 0 to 3 each map to one string resource; any other value, such as 4, leaves the
        // state text unset by this call.
        if (data.get(position).get("state").equals("0")) {
            holde.textView1.setText(context.getString(R.string.djj));
        } else if (data.get(position).get("state").equals("1")) {
            holde.textView1.setText(context.getString(R.string.tpz));
        } else if (data.get(position).get("state").equals("2")) {
            holde.textView1.setText(context.getString(R.string.yjj));
        } else if (data.get(position).get("state").equals("3")) {
            holde.textView1.setText(context.getString(R.string.ygb));
        }
        // The reply count is the raw num value followed by a resource suffix.
        holde.textView2.setText(data.get(position).get("num") + context.getString(R.string.thf));
        // Seconds are multiplied by 1000 for TimeUtlis, and characters 5 to 15 of its result are
        // shown, so that result must be at least 16 characters long or substring throws.
        String time = TimeUtlis.getYearMonthDayHourMinuteSecond(pubtime * 1000);
        holde.textView3.setText(time.substring(5, 16));
        holde.textView4.setText(data.get(position).get("title"));


        return view;
    }

    /**
     * View holder kept as the row tag; getView fills only its four text views.
     */
    class Holde {
        TextView textView1, textView2, textView3, textView4;
        ImageView imageView;
    }
}
