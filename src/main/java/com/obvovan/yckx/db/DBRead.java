package com.obvovan.yckx.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvovan.yckx.app.AppApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地数据库: the car brands of assets/db/carsplist.db, read from its copy in carFile.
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
}
