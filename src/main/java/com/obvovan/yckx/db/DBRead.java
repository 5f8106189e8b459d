package com.obvovan.yckx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvovan.yckx.app.AppApplication;
import com.obvovan.yckx.bean.MapSearchResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库: the car brands of assets/db/carsplist.db, read from its copy in carFile; the map search
 * history in the app's own database.
 */
public class DBRead {
	/** CarBrandActivity copies the asset database here before reading it. */
	public static File carFile = new File(AppApplication.getInstance().getFilesDir(), "carsplist.db");

	/** Every brand of the brands table; none when the copy is missing. */
	public static ArrayList<CarClassInfo> readCardbClasslist() {
		ArrayList<CarClassInfo> list = new ArrayList<CarClassInfo>();
		if (!carFile.exists()) {
			return list;
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(carFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("SELECT name FROM brands", null);
		while (cursor.moveToNext()) {
			list.add(new CarClassInfo(cursor.getString(0)));
		}
		cursor.close();
		db.close();
		return list;
	}

	/** The app's own database, with the map search history (the latest last). */
	private static SQLiteDatabase appDb() {
		SQLiteDatabase db = AppApplication.getInstance().openOrCreateDatabase("yckx.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS map_search (latitude REAL, longitude REAL, adress TEXT)");
		return db;
	}

	/** 搜索历史: an address searched again moves to the top. */
	public static void addMapSearch(MapSearchResult result) {
		SQLiteDatabase db = appDb();
		db.delete("map_search", "adress = ?", new String[]{result.getAdress()});
		ContentValues values = new ContentValues();
		values.put("latitude", result.getLatitude());
		values.put("longitude", result.getLongitude());
		values.put("adress", result.getAdress());
		db.insert("map_search", null, values);
		db.close();
	}

	/** The history, the latest first. */
	public static List<MapSearchResult> queryMapSearh() {
		List<MapSearchResult> list = new ArrayList<MapSearchResult>();
		SQLiteDatabase db = appDb();
		Cursor cursor = db.rawQuery("SELECT latitude, longitude, adress FROM map_search ORDER BY rowid DESC", null);
		while (cursor.moveToNext()) {
			list.add(new MapSearchResult(cursor.getDouble(0), cursor.getDouble(1), cursor.getString(2)));
		}
		cursor.close();
		db.close();
		return list;
	}

	public static void clearMapSearch() {
		SQLiteDatabase db = appDb();
		db.delete("map_search", null, null);
		db.close();
	}
}
