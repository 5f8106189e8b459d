/*
 * Searches places by keyword and lists the matches, with stored search history shown in a separate
 * list. Pressing the editor action clears the merged result list and calls searchCompany, which
 * sends a keyword search to the server. Its success handler appends the server matches and then
 * starts an AMap input-tips request and a POI search for the same text. onPoiSearched appends POI
 * matches only when they belong to the latest query, so after that chain totalResult holds server
 * matches first and POI matches after them. Picking a result saves it in the history database when
 * it has an address, then opens SearchMapResultActivity with it.
 */
package com.obvovan.yckx.activity.near.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.adapter.BaseAdapter2;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.MapSearchResult;
import com.obvovan.yckx.bean.response.KeyWords;
import com.obvovan.yckx.db.DBRead;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.GlobalGUIServicerUtil;
import com.obvovan.yckx.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地图搜索页
 */
public class SearcherMapActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
		Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {

	private ImageView img_back;
	private EditText ev_search; // 输入内容
	private ListView lv_search; // 搜索历史
	private View footerView; // 搜索历史结尾
	private MapSearchResultAdapter searchAdapter; // 搜索历史适配器
    private ListView mPoiSearchList; // 搜索结果列表

	/**
	 * City that limits both the input tips and the POI search; it stays empty when the session
	 * lookup throws.
	 */
	private String city = "";

    /**
     * Flag of the latest keyword request; both HTTP callbacks compare against it and ignore
     * replies to anything else.
     */
    private long searchFlag;
	/**
	 * Merged matches from the server keyword search and the POI search; PoiListAdapter reads this
	 * list directly.
	 */
	private List<MapSearchResult> totalResult = new ArrayList<MapSearchResult>();
	private PoiListAdapter mpoiadapter;
	/**
	 * The latest POI query; a result of any other query is stale and dropped.
	 */
	private PoiSearch.Query mPoiSearchQuery;
	private List<PoiItem> list;
	/**
	 * Set when a search starts from the editor action, and cleared when a search ends with no
	 * results at all.
	 */
	private boolean isClickSearchView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_map);
		initUI();
		initData();
	}

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, SearcherMapActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	protected void initUI() {
		try {
			// Any exception from the session lookup is swallowed, which leaves city empty.
			city = GlobalGUIServicerUtil.getGloubalServiceSession("city") + "";
		} catch (Exception e) {
		}

		img_back = ((ImageView) findViewById(R.id.img_back));
		ev_search = ((EditText) findViewById(R.id.ev_search));
		lv_search = ((ListView) findViewById(R.id.lv_search));
		footerView = getLayoutInflater().inflate(
				R.layout.view_map_search_footer, null);
		footerView.findViewById(R.id.lay_clear).setOnClickListener(this);
		searchAdapter = new MapSearchResultAdapter(this);
		lv_search.setAdapter(searchAdapter);
		// A history row opens the result screen directly; it is already stored, so it is not saved
		// again.
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MapSearchResult item = (MapSearchResult) parent.getAdapter()
						.getItem(position);

				Intent intent = new Intent(activity,
						SearchMapResultActivity.class);
				intent.putExtra("SearchMapResultActivity", item);
				AppActivityManager.getInstance().goTo(activity, intent);
			}
		});
		img_back.setOnClickListener(this);
        mPoiSearchList = (ListView)findViewById(R.id.listView);
		mpoiadapter = new PoiListAdapter(activity);
		mPoiSearchList.setAdapter(mpoiadapter);
		mPoiSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MapSearchResult item = (MapSearchResult) parent.getAdapter()
						.getItem(position);
				// A failing database write is ignored so that the result screen still opens.
				try {
					// 有地址的结果才记入搜索历史
					if (!StringUtils.isEmpty(item.getAdress())) {
						DBRead.addMapSearch(item);
					}
				} catch (Exception e) {
				}
				Intent intent = new Intent(activity,
						SearchMapResultActivity.class);
				intent.putExtra("SearchMapResultActivity", item);
				AppActivityManager.getInstance().goTo(activity, intent);
			}
		});
		ev_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Blank or whitespace-only text only shows a toast and sends no request.
				String newText = ev_search.getText().toString().trim();
				if (StringUtils.isEmpty(newText)) {
					showToast("请输入搜索内容");
				} else {
					totalResult.clear();
					mPoiSearchQuery = null;// 上次查询的POI结果不再要
					// The list and the empty hint show the fresh query only (no text watcher hides the hint).
					mpoiadapter.notifyDataSetChanged();
					((TextView) findViewById(R.id.tv_empty)).setVisibility(View.GONE);
					isClickSearchView = true;
					searchCompany();
				}
				// Returning false leaves the action unconsumed, so the platform's default handling
				// for it still runs.
				return false;
			}
		});
	}

	@Override
	protected void initData() {
		// Stored history fills the history list at start; the clear footer is added only when
		// there is at least one entry.
		List<MapSearchResult> list = DBRead.queryMapSearh();
		searchAdapter.addAdapterData(list);
		if (list.size() > 0)
			lv_search.addFooterView(footerView);
	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}

	private void poi_Search(String str) {
		// Replacing the field makes this the only query whose results onPoiSearched accepts; the
		// second argument is an empty category.
		mPoiSearchQuery = new PoiSearch.Query(str, "", city);
		mPoiSearchQuery.requireSubPois(true); // 设置支持子点查询

		// Only the first page of ten POIs is requested, so one search adds at most ten POI
		// matches.
		mPoiSearchQuery.setPageSize(10);
		mPoiSearchQuery.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(this, mPoiSearchQuery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		((TextView) findViewById(R.id.tv_empty)).setVisibility(View.GONE);
		// Each text change hides the empty hint, then starts input tips, a POI search and a
		// keyword search for the trimmed text.
		String newText = s.toString().trim();
		InputtipsQuery inputquery = new InputtipsQuery(newText, city);
		inputquery.setCityLimit(true);
		Inputtips inputTips = new Inputtips(this, inputquery);
		inputTips.setInputtipsListener(this);
		inputTips.requestInputtipsAsyn();
		poi_Search(ev_search.getText().toString().trim());
        searchCompany();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen; the footer's clear button deletes stored history, empties the
		// history adapter and hides the footer.
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.lay_clear:
			DBRead.clearMapSearch();
			searchAdapter.clearAdapter();
			footerView.setVisibility(View.GONE);
			break;
		}

	}

	class MapSearchResultAdapter extends BaseAdapter2<MapSearchResult> {

		public MapSearchResultAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused row is only relabelled with the item's address.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_map_search, null);
			}
			TextView tv_adress = (TextView) convertView
					.findViewById(R.id.tv_Adress);
			tv_adress
					.setText(getItem(position).getAdress());
			return convertView;
		}

	}

	/**
	 * 输入提示结果的回调
	 */
	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
		if (rCode == 0 || rCode == 1000) {
			List<PoiItem> poiItems = new ArrayList<PoiItem>();
			if (poiItems != null && poiItems.size() > 0) {
				for(PoiItem poiItem:poiItems){
					String adress = poiItem.getTitle();
					double Latitude = poiItem.getLatLonPoint().getLatitude();
					double Longitude = poiItem.getLatLonPoint().getLongitude();
					MapSearchResult poiResult = new MapSearchResult(Latitude,Longitude,adress);
					totalResult.add(poiResult);
					mpoiadapter.notifyDataSetChanged();
					if(totalResult.size() >0){
						mPoiSearchList.setVisibility(View.VISIBLE);
					} else {
						mPoiSearchList.setVisibility(View.GONE);
					}
				}
			}
			if(totalResult.size() == 0){
				((TextView) findViewById(R.id.tv_empty)).setVisibility(View.VISIBLE);
				isClickSearchView = false;
			}
		}
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Only result codes 0 and 1000 are handled; any other code leaves the lists and the hint
		// untouched.
		if (rcode == 0 || rcode == 1000) {
			// Comparing with mPoiSearchQuery drops results from a search that a newer query, or
			// the editor action, has since replaced.
			if (result != null && result.getQuery().equals(mPoiSearchQuery)) {// 是否是同一条查询
				List<PoiItem> poiItems = result.getPois();
				if (poiItems != null && poiItems.size() > 0) {
					for(PoiItem poiItem:poiItems){
						// Each POI title becomes the address shown, and its coordinates go with it
						// to the result screen.
						String adress = poiItem.getTitle();
						double Latitude = poiItem.getLatLonPoint().getLatitude();
						double Longitude = poiItem.getLatLonPoint().getLongitude();
						MapSearchResult poiResult = new MapSearchResult(Latitude,Longitude,adress);
						totalResult.add(poiResult);
						mpoiadapter.notifyDataSetChanged();
						if(totalResult.size() >0){
							mPoiSearchList.setVisibility(View.VISIBLE);
						} else {
							mPoiSearchList.setVisibility(View.GONE);
						}
					}
				}
                // When neither search has added anything, the empty hint is shown and the click
                // flag is reset.
                if(totalResult.size() == 0){
					((TextView) findViewById(R.id.tv_empty)).setVisibility(View.VISIBLE);
					isClickSearchView = false;
				}
			}
		}
	}

    /**
     * Sends nothing for empty text, and always asks for page 0 of the keyword search.
     */
    private void searchCompany() {
        if (!StringUtils.isEmpty(ev_search.getText().toString().trim())) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("page", 0);
            params.put("keywords", ev_search.getText().toString().trim());
            searchFlag = UserProtocol.searchCompanyKeyWords(activity, setTag(), params);
        }
    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        // A failed keyword search only logs, so the input tips and POI search that follow a
        // success are not started here.
        if (searchFlag == flag) {// 关键词搜索结果

            Log.d("+++++++++", "+++++++++");
        }
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        if (searchFlag == flag) {// 关键词搜索结果
            // The response is a list of KeyWords whose location holds longitude at index 0 and
            // latitude at index 1, e.g. {"120.1","30.2"} gives latitude 30.2 and longitude 120.1.
            List<KeyWords> results = (List<KeyWords>)response;
            if(results != null && results.size()>0) {
                for (KeyWords lbsSearchResponse : results) {
                    double Latitude =Double.parseDouble(lbsSearchResponse.getLocation()[1]);
                    double Longitude = Double.parseDouble(lbsSearchResponse.getLocation()[0]);
                    String Adress = lbsSearchResponse.getName();
                    MapSearchResult result = new MapSearchResult(Latitude, Longitude, Adress);
                    totalResult.add(result);
                    if (totalResult.size() > 0) {
                        mPoiSearchList.setVisibility(View.VISIBLE);
                    }
                }
                // One notify after the loop refreshes the result list for all the matches just
                // added.
                mpoiadapter.notifyDataSetChanged();
            }
            // Started only once the server matches are in, so the POI matches from this search are
            // added after them in totalResult.
            InputtipsQuery inputquery = new InputtipsQuery(ev_search.getText().toString().trim(), city);
            inputquery.setCityLimit(true);
            Inputtips inputTips = new Inputtips(this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
            poi_Search(ev_search.getText().toString().trim());

        }
    }

    /**
     * Shows totalResult directly, so whoever changes that list must notify this adapter; each row
     * shows only the address.
     */
    class PoiListAdapter extends BaseAdapter {

		private Context ctx;

		public PoiListAdapter(Context ctx) {
			super();
			this.ctx = ctx;
		}

		@Override
		public int getCount() {
			return totalResult.size();
		}

		@Override
		public Object getItem(int position) {
			return totalResult.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row gets a holder for its title view, and a reused row takes the holder back
			// from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ctx, R.layout.view_map_listview_item,
						null);
				holder.poititle = (TextView) convertView
						.findViewById(R.id.poititle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MapSearchResult item = totalResult.get(position);
            String adress = item.getAdress();
			holder.poititle.setText(adress);
			return convertView;
		}

		private class ViewHolder {
			TextView poititle;
		}
	}
}
