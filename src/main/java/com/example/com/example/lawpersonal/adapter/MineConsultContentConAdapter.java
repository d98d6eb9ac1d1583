/*
 * Binds consultation messages to rows with two alternative panels, choosing the visible one from
 * each record's type field. Type 0 fills the content2 text in rel22 with one label prefix. Type 1
 * fills the content text in rel11 with another. Rows are recycled through a Holde view holder.
 */
package com.example.com.example.lawpersonal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;

import java.util.HashMap;
import java.util.List;

public class MineConsultContentConAdapter extends BaseAdapter {
    private List<HashMap<String, String>> data;
    private LayoutInflater inflater;
    private Context context;

    public MineConsultContentConAdapter(Context context, List<HashMap<String, String>> data) {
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
    public View getView(final int position, View view, ViewGroup parent) {
        Holde holde;
        if (view == null) {
            holde = new Holde();
            view = inflater.inflate(R.layout.mine_consult_content_con_item, null);
            holde.textView1 = (TextView) view.findViewById(R.id.content);
            holde.textView2 = (TextView) view.findViewById(R.id.content2);
            holde.rel11 = (RelativeLayout) view.findViewById(R.id.rel11);
            holde.rel22 = (RelativeLayout) view.findViewById(R.id.rel22);
            view.setTag(holde);
        } else {
            holde = (Holde) view.getTag();
        }

        // Each branch sets the visibility of both panels because a recycled row may still show the
        // other one; a type other than 0 or 1 changes neither panel nor text, and a missing type
        // throws on equals.
        if (data.get(position).get("type").equals("0")) {
            //type 为0 把问题给拿出来
            holde.rel11.setVisibility(View.GONE);
            holde.rel22.setVisibility(View.VISIBLE);
            String zw=context.getString(R.string.zwmahao);
            holde.textView2.setText(zw + data.get(position).get("content"));
        } else if (data.get(position).get("type").equals("1")) {
            // Type 1 shows rel11 and hides rel22, mirroring the type 0 branch.
            holde.rel11.setVisibility(View.VISIBLE);
            holde.rel22.setVisibility(View.GONE);
            String hf=context.getString(R.string.hfmahao);
            holde.textView1.setText(hf + data.get(position).get("content"));
        }

        return view;
    }

    /**
     * Holds the two texts and the two panels so each branch can switch them without new lookups.
     */
    class Holde {
        TextView textView1, textView2;
        RelativeLayout rel11, rel22;
    }
}
