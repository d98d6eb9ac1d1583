/*
 * Binds order records to rows showing a short date, service and lawyer labels, the amount, the
 * full purchase time and the payment method. getView reuses rows through a Holde view holder. The
 * adapter's own getYearMonthDayHourMinuteSecond turns create_time seconds into a fixed-zone date
 * string, which is shown both cut and whole.
 */
package com.example.com.example.lawpersonal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class MineOrderAdapter extends BaseAdapter {
    private List<HashMap<String, String>> data;
    private LayoutInflater inflater;
    private Context context;

    public MineOrderAdapter(Context context, List<HashMap<String, String>> data) {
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
            view = inflater.inflate(R.layout.mine_order_item, null);
            holde = new Holde();
            holde.textView1 = (TextView) view.findViewById(R.id.time);
            holde.textView2 = (TextView) view.findViewById(R.id.rel3Tv1);
            holde.textView3 = (TextView) view.findViewById(R.id.rel3Tv2);
            holde.textView4 = (TextView) view.findViewById(R.id.rel3Tv4);
            holde.textView5 = (TextView) view.findViewById(R.id.purchaseTimeTextView);
            holde.textView6 = (TextView) view.findViewById(R.id.moneyTextView);
            view.setTag(holde);
        } else {
            holde = (Holde) view.getTag();
        }

        // create_time holds seconds as a decimal string and is scaled to milliseconds for
        // formatting; parsing throws on a missing or non-numeric value.
        long createTime = Long.parseLong(data.get(position).get("create_time"));
        String time = getYearMonthDayHourMinuteSecond(createTime * 1000);
        // Characters 5 to 9 of the yyyy-MM-dd HH:mm:ss result are the MM-dd part, for example
        // 03-07 for the seventh day of the third month.
        holde.textView1.setText(time.substring(5, 10));

        // Type 3 uses fixed texts for both labels, and type 2 adds the record's name as the
        // lawyer; any other type leaves both labels untouched by this call.
        if (data.get(position).get("type").equals("3")) {
            holde.textView3.setText("服务名称 : 法律顾问");
            holde.textView2.setText("律师名称 : 法律顾问");
        } else if (data.get(position).get("type").equals("2")) {
            holde.textView3.setText("服务名称 : 在线咨询");
            holde.textView2.setText("律师名称 : " + data.get(position).get("name"));
        }

        // The amount is the raw cash string plus a currency suffix from resources.
        holde.textView4.setText(data.get(position).get("cash") + context.getString(R.string.yuan));
        holde.textView5.setText(context.getString(R.string.gmsj) + getYearMonthDayHourMinuteSecond(createTime * 1000));

        // pay_type 0 and 1 select one of two payment-method strings; other values set nothing.
        if (data.get(position).get("pay_type").equals("0")) {
            holde.textView6.setText(context.getString(R.string.czfs0));
        } else if (data.get(position).get("pay_type").equals("1")) {
            holde.textView6.setText(context.getString(R.string.czfs1));
        }

        return view;
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the fixed GMT+8 zone, regardless of the
     * device time zone. Calendar months are 0-based, so one is added, and every field but the year
     * is left-padded to two digits: a Calendar month of 2 becomes 03 after the increment, and
     * minute 5 becomes 05. With a four-digit year the result is 19 characters long.
     */
    public String getYearMonthDayHourMinuteSecond(long time) {
        String year, month, day, hour, minute, second;
        Calendar calendar = Calendar.getInstance(TimeZone
                .getTimeZone("GMT+8"));
        calendar.setTimeInMillis(time);
        year = calendar.get(Calendar.YEAR) + "";
        month = (calendar.get(Calendar.MONTH) + 1) + "";
        if (String.valueOf(month).length() == 1) {
            month = "0" + month;
        }
        day = calendar.get(Calendar.DATE) + "";
        if (String.valueOf(day).length() == 1) {
            day = "0" + day;
        }
        hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
        if (String.valueOf(hour).length() == 1) {
            hour = "0" + hour;
        }
        minute = calendar.get(Calendar.MINUTE) + "";
        if (String.valueOf(minute).length() == 1) {
            minute = "0" + minute;
        }
        second = calendar.get(Calendar.SECOND) + "";
        if (String.valueOf(second).length() == 1) {
            second = "0" + second;
        }

        return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
    }

    /**
     * View holder kept as the row tag so the six text views are looked up only when a row is
     * inflated.
     */
    class Holde {
        TextView textView1, textView2, textView3, textView4, textView5, textView6;
    }
}
