/*
 * Lists the user's saved addresses with pull-to-refresh, swipe-to-delete and per-row editing, and
 * can also serve as a picker. queryAdress loads the list on open and on every refresh, and
 * onHttpSuccess replaces msg, the list behind AdressAdapter, then switches between the list and an
 * empty-state panel. Deleting remembers the row in romeAddress and sends the request; on success
 * the row is dropped locally and the list reloads. Adding and editing both open AddAdressActivity
 * for result, and a RESULT_OK reply triggers another reload. When started with adressNeed true,
 * tapping a row returns that address to the caller.
 */
package com.obvovan.yckx.activity.mime;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.AddressResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.ProgressWheel;
import com.obvovan.yckx.widget.SwipeRefreshLayoutCompat;
import com.obvovan.yckx.widget.swipemenulistview.SwipeMenu;
import com.obvovan.yckx.widget.swipemenulistview.SwipeMenuCreator;
import com.obvovan.yckx.widget.swipemenulistview.SwipeMenuItem;
import com.obvovan.yckx.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 管理地址
 */
public class AddressManagerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code this screen uses when opening AddAdressActivity; onActivityResult matches it to
     * decide on a reload.
     */
    public static final int ADDRESS_REQUEST_CODE = 1024;
    /**
     * Request code under which callers get a picked address back from this screen.
     */
    public static final int ADDRESS_REQUEST_NEDD_CODE = 1023;
    private SwipeMenuListView mListView;
    private AdressAdapter adressAdapter;
    /**
     * Flags of the latest list and delete requests, used in the HTTP callbacks to tell the two
     * replies apart.
     */
    private long adressFlag,deleteFlag;
    /**
     * Backing list of the adapter; filled only from the list reply and shrunk on a successful
     * delete.
     */
    List<AddressResponse> msg=new ArrayList<>();
    SwipeRefreshLayoutCompat swipeContainer;
    ProgressWheel progressWheel;
    boolean adressNeed;
    /**
     * Row waiting on a delete reply, kept so the success handler knows which entry to drop.
     */
    AddressResponse romeAddress;

    /**
     * ads turns on picker mode; the screen is started for result so a picked address can come
     * back.
     */
    public static void luanch(BaseActivity activity,boolean ads) {
        Intent intent = new Intent();
        intent.setClass(activity, AddressManagerActivity.class);
        intent.putExtra("adressNeed",ads);
        AppActivityManager.getInstance().goFoResult(activity, intent, ADDRESS_REQUEST_NEDD_CODE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_adresss_manager);
        initUI();
    }

    @Override
    protected void initUI() {
        adressNeed=getIntent().getBooleanExtra("adressNeed",false);
        swipeContainer = (SwipeRefreshLayoutCompat) findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);
        UIHelper.initLoadView(swipeContainer, (ProgressWheel) findViewById(R.id.progress_wheel));


        mListView = (SwipeMenuListView) findViewById(R.id.listview);
        adressAdapter=new AdressAdapter();
        mListView.setAdapter(adressAdapter);
        // Every row gets one swipe action, a red delete button 90 dp wide, which is why the click
        // listener only handles index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.red);
                // set item width
                deleteItem.setWidth(UIHelper.dip2px(90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                switch (index) {
                    case 0:
                        // A position outside the current list is ignored, so no delete is sent for
                        // it.
                        if(msg.size()>position){
                            romeAddress=msg.get(position);
                            delete(msg.get(position).getId());
                        }

                        break;
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside picker mode a row tap does nothing; in picker mode the tapped
                // AddressResponse goes back under the "address" extra with RESULT_OK.
                if(adressNeed){
                    Intent intent=new Intent();
                    intent.putExtra("address", msg.get(position));
                    activity.setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        findViewById(R.id.rightButton).setOnClickListener(listener);
        findViewById(R.id.leftButton).setOnClickListener(listener);
        findViewById(R.id.tv_do).setOnClickListener(listener);

        queryAdress();
    }

    @Override
    protected void initData() {

    }

    @Override
    public String setTag() {
        return AddressManagerActivity.class.getSimpleName();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.leftButton:
                    finish();
                    break;

                // The empty-state button and the title bar's right button both open
                // AddAdressActivity with a null id and address, which puts it in add mode.
                case R.id.tv_do:
                case R.id.rightButton:
                   AddAdressActivity.luanch(activity,null,null);
                    break;


                default:
                    break;
            }
        }
    };
    private void queryAdress(){
        adressFlag= UserProtocol.adresslist(activity, setTag());
    }

    private void delete(String id){
        HashMap<String,Object> params=new HashMap<>();
        params.put("id",id);
        deleteFlag= UserProtocol.delteAdress(activity, setTag(), params);
    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        // The loader is hidden and swipe re-enabled on either outcome of the list request, so
        // pull-to-refresh still works after a failed load.
        if(flag==adressFlag){
            ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
            swipeContainer.setEnabled(true);
            swipeContainer.setRefreshing(false);
        }

        // A failed delete only shows a toast; the row stays in msg.
        if(flag==deleteFlag){
            showToast("操作失败");
        }
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        if(flag==adressFlag){
            ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
            swipeContainer.setEnabled(true);
            swipeContainer.setRefreshing(false);
            // A null reply leaves the old rows in place; any other reply must be a List of
            // AddressResponse and replaces them all.
            if(response!=null){
                msg.clear();
                msg.addAll(((List<AddressResponse>) response));
                adressAdapter.notifyDataSetChanged();

                // With no rows, the list and the title bar's add button are hidden and the empty
                // panel is shown, whose own button then serves as the add entry.
                if(msg.size()<=0){
                    findViewById(R.id.lay_null).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.tv_txt)).setText("你的位置还是空空如也～");
                    ((TextView)findViewById(R.id.tv_do)).setText("添加位置");
                    mListView.setVisibility(View.GONE);
                    findViewById(R.id.rightButton).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.lay_null).setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    findViewById(R.id.rightButton).setVisibility(View.VISIBLE);
                }
            }
        }

        if(flag==deleteFlag){
          // Drops the row locally first so it disappears at once, then onRefresh reloads the full
          // list through queryAdress.
          msg.remove(romeAddress);
          adressAdapter.notifyDataSetChanged();
          onRefresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply to the add/edit request code reloads; other results are ignored.
        if (ADDRESS_REQUEST_CODE==requestCode&&resultCode==RESULT_OK) {
            onRefresh();
        }

    }

    /**
     * Shows the refresh spinner and re-sends the list request; besides pull-to-refresh it runs
     * after a delete and after an add or edit returns.
     */
    @Override
    public void onRefresh() {
        swipeContainer.setRefreshing(true);
       queryAdress();
    }

    /**
     * Reads straight from the shared msg list; item ids are just the positions.
     */
    class AdressAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return msg.size();
        }

        @Override
        public Object getItem(int position) {
            return msg.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView=View.inflate(activity, R.layout.view_adress,null);
            }

            final AddressResponse address=msg.get(position);
            TextView tv_adress=(TextView)convertView.findViewById(R.id.tv_adress);
          tv_adress.setText(address.getAddress());
           // Edit passes the row's id and address, so AddAdressActivity opens in update mode; a
           // row with an empty address would open it in add mode instead.
           convertView.findViewById(R.id.lay_edit).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   AddAdressActivity.luanch(activity,address.getId(),address.getAddress());
               }
           });
            return convertView;
        }
    }
}
