/*
 * Shows service categories as a page of grids, one grid per top-level category plus a hot grid,
 * and opens a category search when a sub-category is tapped. initUI binds each grid to its own
 * ClassAdapter, initData requests the category tree, and onHttpSuccess sorts the returned
 * top-level entries by exact name into the eight fixed grids while collecting the hot children for
 * the extra grid. Sections are switched to visible only in that success handler, once their data
 * has arrived. ClassAdapter renders each child as a text item whose click launches
 * ServiceCateSearchActivity with that Cate2.
 */
package com.obvovan.yckx.activity.near;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.adapter.BaseAdapter2;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.Cate2;
import com.obvovan.yckx.bean.response.Cates1;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.widget.mygridview.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ClassSearchActivity extends BaseActivity
{

		/**
		 * Flag of the category request; the HTTP callbacks ignore every response whose flag
		 * differs.
		 */
		private long serviceCateFlag;
		private ScrollView sv;
		private ImageView mImg_close;
		private LinearLayout mLay_hot;
		private MyGridView mGv_hot;
		private LinearLayout mLay_eat;
		private MyGridView mGv_eat;
		private LinearLayout mLay_live;
		private MyGridView mGv_live;
		private LinearLayout mLay_drive;
		private MyGridView mGv_drive;
		private LinearLayout mLay_play1;
		private MyGridView mGv_play1;
		private LinearLayout mLay_play2;
		private MyGridView mGv_play2;
		private LinearLayout mLay_service;
		private MyGridView mGv_service;
		private LinearLayout mLay_buy;
		private MyGridView mGv_buy;
		private LinearLayout mLay_govenment;
		private MyGridView mGv_govenment;
		private ClassAdapter hotAdapter;
		private ClassAdapter eatAdapter;
		private ClassAdapter liveAdapter;
		private ClassAdapter driveAdapter;
		private ClassAdapter playAdapter;
		private ClassAdapter playAdapter2;
		private ClassAdapter serviceAdapter;
		private ClassAdapter buyAdapter;
		private ClassAdapter govenmentAdapter;
		
        /**
         * Opens this screen through AppActivityManager with the class itself; no extras are
         * passed.
         */
        public static void luanch(BaseActivity activity) {
                Intent intent = new Intent();
                intent.setClass(activity, LoginActivity.class);
                AppActivityManager.getInstance().goTo(activity,
                		ClassSearchActivity.class);
        }
        @Override
        public void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.act_class_search);
                initUI();
                // initData comes after initUI because the response handler fills adapters created
                // there.
                initData();
        }

        @Override
        protected void initUI()
        {
        		sv = (ScrollView) findViewById(R.id.sv);
        		mImg_close = (ImageView) findViewById(R.id.img_close);
        		mLay_hot = (LinearLayout) findViewById(R.id.lay_hot);
        		mGv_hot = (MyGridView) findViewById(R.id.gv_hot);
        		mLay_eat = (LinearLayout) findViewById(R.id.lay_eat);
        		mGv_eat = (MyGridView) findViewById(R.id.gv_eat);
        		mLay_live = (LinearLayout) findViewById(R.id.lay_live);
        		mGv_live = (MyGridView) findViewById(R.id.gv_live);
        		mLay_drive = (LinearLayout) findViewById(R.id.lay_drive);
        		mGv_drive = (MyGridView) findViewById(R.id.gv_drive);
        		mLay_play1 = (LinearLayout) findViewById(R.id.lay_play);
        		mGv_play1 = (MyGridView) findViewById(R.id.gv_play);
        		mLay_play2 = (LinearLayout) findViewById(R.id.lay_play2);
        		mGv_play2 = (MyGridView) findViewById(R.id.gv_play2);
        		mLay_service = (LinearLayout) findViewById(R.id.lay_service);
        		mGv_service = (MyGridView) findViewById(R.id.gv_service);
        		mLay_buy = (LinearLayout) findViewById(R.id.lay_buy);
        		mGv_buy = (MyGridView) findViewById(R.id.gv_buy);
        		mLay_govenment = (LinearLayout) findViewById(R.id.lay_government);
        		mGv_govenment = (MyGridView) findViewById(R.id.gv_government);
        		
        		// Each section gets its own adapter, so a category's children are shown only in
        		// its own grid; the hot adapter is filled separately from children of all
        		// sections.
        		hotAdapter = new ClassAdapter(activity);
        		eatAdapter = new ClassAdapter(activity);
        		liveAdapter = new ClassAdapter(activity);
        		driveAdapter = new ClassAdapter(activity);
        		mGv_hot.setAdapter(hotAdapter);
        		mGv_eat.setAdapter(eatAdapter);
        		mGv_live.setAdapter(liveAdapter);
        		mGv_drive.setAdapter(driveAdapter);
        		
        		playAdapter = new ClassAdapter(activity);
        		playAdapter2 = new ClassAdapter(activity);
        		serviceAdapter = new ClassAdapter(activity);
        		buyAdapter = new ClassAdapter(activity);
        		govenmentAdapter = new ClassAdapter(activity);
        		
        		mGv_play1.setAdapter(playAdapter);
        		mGv_play2.setAdapter(playAdapter2);
        		mGv_service.setAdapter(serviceAdapter);
        		mGv_buy.setAdapter(buyAdapter);
        		mGv_govenment.setAdapter(govenmentAdapter);
        		
        		mImg_close.setOnClickListener(new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        					finish();
        			}
        		});
        }
        @Override
        protected void initData()
        {
        		serviceCateSearch();
        }
        
        /**
    	 * 分类搜索
    	 */
        private void serviceCateSearch(){
         	// The returned flag is kept so onHttpSuccess and onHttpError can recognise this
         	// response.
         	serviceCateFlag = UserProtocol.searchIndustry(activity, setTag());
         }

        @Override
        public void onHttpError(long flag, VolleyError e,
                        CodeResponse errorResponse)
        {
        		super.onHttpError(flag, e, errorResponse);
        		if(serviceCateFlag == flag){
						// Only a missing errorResponse produces a toast; an error that carries a
						// response is passed to the base class and otherwise ignored here.
						if (errorResponse == null) {
								showToast("网络异常");
						}
				}
        }
        
        @Override
        public <T> void onHttpSuccess(long flag, String json, T response)
        {
        		super.onHttpSuccess(flag, json, response);
        		if (serviceCateFlag == flag) {
        			    // Collects children with isHot equal to the string "1" from every matched
        			    // top-level category, in response order. For example, if the first matched
        			    // category has children A with isHot "1" and B with "0", and a later one
        			    // has C with "1", the hot grid shows A then C.
        			    List<Cate2> hotList = new ArrayList<Cate2>();
        				// The response is cast to a list of Cates1; each entry is compared with
        				// all eight names, so an entry matching none of them is skipped and
        				// appears in no grid, not even the hot one.
        				List<Cates1> cates = (List<Cates1>) response;
        				for (Cates1 cates1 : cates) {
							if (cates1.getName().equals("吃")) {
								List<Cate2> cate2s = cates1.getChildren();
								for (Cate2 cate2 : cate2s) {
									if (cate2.getIsHot().equals("1")) {
										hotList.add(cate2);
									}
								}
								// The whole child list, hot or not, goes to the section's adapter,
								// and the section becomes visible; sections whose name never
								// arrives are not made visible here.
								eatAdapter.addAdapterData(cate2s);
								mLay_eat.setVisibility(View.VISIBLE);
							}
							if (cates1.getName().equals("住")) {
								List<Cate2> cate2s = cates1.getChildren();
								for (Cate2 cate2 : cate2s) {
									if (cate2.getIsHot().equals("1")) {
										hotList.add(cate2);
									}
								}
								liveAdapter.addAdapterData(cate2s);
								mLay_live.setVisibility(View.VISIBLE);
							}
							if (cates1.getName().equals("行")) {
								List<Cate2> cate2s = cates1.getChildren();
								for (Cate2 cate2 : cate2s) {
									if (cate2.getIsHot().equals("1")) {
										hotList.add(cate2);
									}
								}
								driveAdapter.addAdapterData(cate2s);
								mLay_drive.setVisibility(View.VISIBLE);
							}
							if (cates1.getName().equals("玩")) {
								List<Cate2> cate2s = cates1.getChildren();
								for (Cate2 cate2 : cate2s) {
									if (cate2.getIsHot().equals("1")) {
										hotList.add(cate2);
									}
								}
								playAdapter.addAdapterData(cate2s);
								mLay_play1.setVisibility(View.VISIBLE);
							}
							if (cates1.getName().equals("游")) {
								List<Cate2> cate2s = cates1.getChildren();
								for (Cate2 cate2 : cate2s) {
									if (cate2.getIsHot().equals("1")) {
										hotList.add(cate2);
									}
								}
								playAdapter2.addAdapterData(cate2s);
								mLay_play2.setVisibility(View.VISIBLE);
							}
							if (cates1.getName().equals("服务类")) {
								List<Cate2> cate2s = cates1.getChildren();
								for (Cate2 cate2 : cate2s) {
									if (cate2.getIsHot().equals("1")) {
										hotList.add(cate2);
									}
								}
								serviceAdapter.addAdapterData(cate2s);
								mLay_service.setVisibility(View.VISIBLE);
							}
							if (cates1.getName().equals("购")) {
								List<Cate2> cate2s = cates1.getChildren();
								for (Cate2 cate2 : cate2s) {
									if (cate2.getIsHot().equals("1")) {
										hotList.add(cate2);
									}
								}
								buyAdapter.addAdapterData(cate2s);
								mLay_buy.setVisibility(View.VISIBLE);
							}
							if (cates1.getName().equals("政府办公")) {
								List<Cate2> cate2s = cates1.getChildren();
								for (Cate2 cate2 : cate2s) {
									if (cate2.getIsHot().equals("1")) {
										hotList.add(cate2);
									}
								}
								govenmentAdapter.addAdapterData(cate2s);
								mLay_govenment.setVisibility(View.VISIBLE);
							}
						}
        				// The hot section is shown even when no child is hot, in which case its
        				// grid gets an empty list.
        				hotAdapter.addAdapterData(hotList);
        				mLay_hot.setVisibility(View.VISIBLE);
        		}
        }

    	/**
    	 * The simple class name doubles as the request tag passed to UserProtocol.
    	 */
    	@Override
    	public String setTag()
    	{
    			return getClass().getSimpleName();
    	}
    	/**
    	 * Grid adapter over Cate2 items, built on BaseAdapter2's inflater and getItem.
    	 */
    	class ClassAdapter extends BaseAdapter2<Cate2>{

    			public ClassAdapter(Context context)
                {
    					super(context);
                }

    			@Override
    			public View getView(int position, View convertView, ViewGroup parent)
    			{
    					ViewHolder holder;
    					// View-holder reuse: a new item view is inflated only when none is
    					// recycled, and the holder is stored as the view's tag for later binds.
    					if (convertView==null) {
							convertView = inflater.inflate(R.layout.item_gv_class, null);
							holder = new ViewHolder(convertView);
							convertView.setTag(holder);
						}else{
							holder =(ViewHolder) convertView.getTag();
						}
    					// The click listener is set again on every bind and captures this
    					// position's Cate2, so a recycled view opens the category it currently
    					// shows, not the one it showed before.
    					final Cate2 cate2 = getItem(position);
    					holder.tv_item.setText(""+getItem(position).getName());
    					holder.tv_item.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
									ServiceCateSearchActivity.luanch(activity, cate2);
							}
						});
    					return convertView;
    			}
    			
    			/**
    			 * Caches the item's text view so findViewById runs once per inflated view.
    			 */
    			class ViewHolder{
    					
    					public TextView tv_item;

						public ViewHolder(View view) {
	   						tv_item = (TextView) view.findViewById(R.id.tv_item);
   				    	}
    			}
    	}
}
