/*
 * Walks the user down a three-level list read once from a JSON asset (provinces, then that
 * province's cities, then that city's districts), writing each tap into a City and returning it to
 * the caller once a district is picked. initData parses the asset into a nested map, show(level)
 * refills the one shared list adapter for a level, and choose(name) stores the name and moves to
 * the next level. The back button steps up one level, or closes the screen at the province level.
 * The level and city fields are the shared state: show looks up the province and city already
 * stored in city, so choose must store a name before calling show.
 */
package com.obvovan.yckx.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.db.city.City;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择城市: province, then city, then district, from assets/city/city.json. Opened with request
 * code 3; the chosen City comes back with result code 8 in the "city" extra.
 */
public class CitySelect1Activity extends BaseActivity {

	/**
	 * The caller passes RequestCode to start this screen and checks for ResultCode, not RESULT_OK,
	 * when the choice comes back.
	 */
	public static final int RequestCode = 3;
	public static final int ResultCode = 8;

	public static void luanch(BaseActivity activity, City city) {
		Intent intent = new Intent();
		intent.setClass(activity, CitySelect1Activity.class);
		intent.putExtra("city", city);
		AppActivityManager.getInstance().goFoResult(activity, intent, RequestCode);
	}

	/**
	 * Maps each province name to its city names, and each city name to its district names.
	 * LinkedHashMap keeps the JSON file's key order, so the lists appear in the same order as the
	 * file.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, List<String>>> provinces;
	private City city;
	private ArrayAdapter<String> adapter;
	/** 0 provinces, 1 cities, 2 districts */
	private int level;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_city_select);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		// The City handed in is filled with the new choice and handed back.
		city = getIntent().getParcelableExtra("city");
		if (city == null) {
			city = new City();
		}
		// A single adapter serves all three levels; show clears it and refills it each time.
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(adapter.getItem(position));
			}
		});
		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回上一级, or close from the provinces
				if (level == 0) {
					finish();
				} else {
					// Going back only changes which list is shown. Names already stored in city
					// stay there until a new tap overwrites them.
					show(level - 1);
				}
			}
		});
	}

	@Override
	protected void initData() {
		try {
			// The charset is given as UTF-8 explicitly rather than left to the platform default.
			InputStreamReader reader = new InputStreamReader(getAssets().open("city/city.json"), "UTF-8");
			provinces = new Gson().fromJson(reader, new TypeToken<LinkedHashMap<String, LinkedHashMap<String, List<String>>>>() {
			}.getType());
			reader.close();
		} catch (IOException e) {
			// If the asset can't be opened or parsed, the map is left empty and the province list
			// simply shows nothing.
			provinces = new LinkedHashMap<String, LinkedHashMap<String, List<String>>>();
		}
		// This must run after initUI, which builds the adapter that show fills.
		show(0);
	}

	private void choose(String name) {
		if (level == 0) {
			city.setProvince(name);
			show(1);
		} else if (level == 1) {
			city.setCity(name);
			show(2);
		} else {
			city.setDistrict(name);
			Intent intent = new Intent();
			intent.putExtra("city", city);
			// The caller's onActivityResult sees ResultCode (8) together with the filled City in
			// the "city" extra.
			setResult(ResultCode, intent);
			finish();
		}
	}

	/**
	 * The level is stored first because the next tap and the back button both read it. The title
	 * names the choice one level up; for example, at level 2 it shows the chosen city.
	 */
	private void show(int level) {
		this.level = level;
		adapter.clear();
		if (level == 0) {
			adapter.addAll(provinces.keySet());
		} else if (level == 1) {
			adapter.addAll(provinces.get(city.getProvince()).keySet());
		} else {
			adapter.addAll(provinces.get(city.getProvince()).get(city.getCity()));
		}
		((TextView) findViewById(R.id.centerTitle)).setText(level == 0 ? "选择省份" : level == 1 ? city.getProvince() : city.getCity());
	}

	@Override
	public String setTag() {
		return null;
	}
}
