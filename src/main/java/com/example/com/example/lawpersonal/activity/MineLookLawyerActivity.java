/*
 * Shows a list of saved lawyer records read from the local database through
 * SqlToolsVip3.QueryVip2. Each row shows a name, a law firm and a photo loaded by BitmapUtils.
 * Tapping a row opens MineLawyerContentActivity with that row's uid. A half swipe deletes the
 * record from the database and from the list, and a full swipe only shows a toast. The data list
 * is shared by the adapter, the item click listener and the swipe callbacks, so all three index
 * the same positions.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip3;
import com.example.com.example.lawpersonal.view.ListViewSwipeGesture;
import com.example.com.example.lawpersonal.view.RoundBitmapLoadCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineLookLawyerActivity extends Activity{
    @ViewInject(R.id.btnReturn)
    private RelativeLayout btnReturn;
    private ListView GroupManList;
    /**
     * One helper instance serves both the initial query in onCreate and the delete in
     * HalfSwipeListView.
     */
    private SqlToolsVip3 sqlToolsVip3 = new SqlToolsVip3();
    /**
     * Starts empty and is replaced in onCreate by the query result; each map is read by the keys
     * name, lawfirm, photo and uid.
     */
    private List<HashMap<String,String>> data = new ArrayList<HashMap<String, String>>();
    private BaseAdapter baseAdapter;
    private BitmapUtils bitmapUtils;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_look_lawyer_activity);
        // Binds btnReturn and the @OnClick handler; GroupManList has no annotation, so initView
        // must look it up before the adapter is set.
        ViewUtils.inject(this);
        initView();
        bitmapUtils = new BitmapUtils(MineLookLawyerActivity.this.getApplicationContext());
        data = sqlToolsVip3.QueryVip2(MineLookLawyerActivity.this.getApplicationContext());
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Row ids are just positions, so they shift after a swipe delete.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Holde holde;
                // Recycled rows reuse the Holde stored in the view tag, so findViewById runs only
                // once per inflated row.
                if(convertView == null)
                {
                    convertView = getLayoutInflater().inflate(R.layout.manager_group_list_item_parent, parent, false);
                    holde = new Holde();
                    holde.imageView = (ImageView) convertView.findViewById(R.id.ManImg);
                    holde.textView1 = convertView.findViewById(R.id.ManName);
                    holde.textView2 = convertView.findViewById(R.id.LastTime);
                    convertView.setTag(holde);
                }
                else
                {
                    holde = (Holde) convertView.getTag();
                }
                holde.textView1.setText(data.get(position).get("name"));
                holde.textView2.setText(data.get(position).get("lawfirm"));
                // Both overrides only call super, so loading behaves exactly as the base
                // RoundBitmapLoadCallBack.
                RoundBitmapLoadCallBack<ImageView> bitmapLoadCallBack = new RoundBitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
                        super.onLoadStarted(container, uri, config);
                    }

                    @Override
                    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        super.onLoadCompleted(container, uri, bitmap, config, from);
                    }
                };
                // The photo value is passed as the image uri; a recycled row gets its image reset
                // because display runs on every getView call.
                bitmapUtils.display(holde.imageView,data.get(position).get("photo"),null,bitmapLoadCallBack);
                return convertView;
            }
            class Holde
            {
                ImageView imageView;
                TextView textView1;
                TextView textView2;
            }
        };
        GroupManList.setAdapter(baseAdapter);
        // swipeListener is a field initializer, so it already exists when onCreate runs.
        ListViewSwipeGesture touchListener = new ListViewSwipeGesture(GroupManList, swipeListener, MineLookLawyerActivity.this);
        // The Double type enables both the half and the full swipe callbacks below.
        touchListener.SwipeType = ListViewSwipeGesture.Double;
        GroupManList.setOnTouchListener(touchListener);
        /**
         * 设置list项点击事件
         */
        GroupManList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position from the click indexes data directly, which matches because the
                // list has no header rows.
                intent.putExtra("uid",data.get(position).get("uid"));
                intent.setClass(MineLookLawyerActivity.this.getApplicationContext(),MineLawyerContentActivity.class);
                startActivity(intent);
            }
        });
    }
    private void initView()
    {
        GroupManList = (ListView) findViewById(R.id.GroupManList);
    }
    /**
     * 绑定页面中button的点击事件
     */
    @OnClick({R.id.btnReturn})
    public void OnClick(View v)
    {
        // Only btnReturn is bound, and it behaves like the system back key.
        switch (v.getId())
        {
            case R.id.btnReturn:
                this.onBackPressed();
                break;
        }
    }
    /**
     * 设置滑动listview的按钮的点击事件
     */
    ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {

        public void OnClickListView(int position)
        {

        }
        @Override
        public void FullSwipeListView(int position) {
            Toast.makeText(MineLookLawyerActivity.this,"Action_2",Toast.LENGTH_SHORT).show();
        }
        public void HalfSwipeListView(int position)
        {
            // The uid must be read before data.remove. If the row were removed first, the same
            // position would point at the next record, and the wrong row would be deleted.
            sqlToolsVip3.delete(MineLookLawyerActivity.this.getApplicationContext(),data.get(position).get("uid"));
            data.remove(position);
            // Without this notify, getCount would still report the old size while data is shorter.
            baseAdapter.notifyDataSetChanged();
        }
        public void LoadDataForScroll(int count)
        {

        }
        @Override
        public void onDismiss(ListView listView, int[] reverseSortedPositions) {

        }
    };
}
