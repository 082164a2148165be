/*
 * Keeps saved PoiAddressBean rows in one SQLite table, reached through a per-application
 * singleton. Every read goes through the private query helper, which maps each cursor row back to
 * a bean and returns rows oldest first by rowid. save appends without looking at uid, so the same
 * uid can be stored more than once. delete then removes every copy, and searchOne returns the
 * earliest.
 */
package com.tormetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bean.PoiAddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库（SQLite）：只存 PoiAddressBean，即收藏的地址，表 poi_address
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String TABLE = "poi_address";

	private static DbHelper instance;

	private final Context context;

	private DbHelper(Context context) {
		// The database file name and schema version 1; the table is created in onCreate the first
		// time the file is opened.
		super(context, "speed_city.db", null, 1);
		this.context = context;
	}

	/** 每个应用一个实例 */
	public static synchronized DbHelper getInstance(Context context) {
		// The application context is held so the singleton does not keep an Activity alive. A new
		// helper is built only when a different application context arrives.
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new DbHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no primary key or unique constraint, so duplicate uids are allowed, and rowid
		// provides the order.
		db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT, name TEXT, address TEXT, lat REAL, lon REAL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 全部地址，按保存的先后 */
	public List<PoiAddressBean> search(Class<PoiAddressBean> cls) {
		// Returns every row, oldest first, or an empty list (never null) when nothing is saved.
		return query(null, null);
	}

	/** 列 column 等于 value 的第一个地址，没有时为 null */
	public PoiAddressBean searchOne(Class<PoiAddressBean> cls, String column, String value) {
		// column is concatenated into the SQL, so it must be one of the table's column names;
		// value is bound as a parameter.
		List<PoiAddressBean> list = query(column + " = ?", new String[]{value});
		return list.isEmpty() ? null : list.get(0);
	}

	public void save(PoiAddressBean bean) {
		ContentValues values = new ContentValues();
		values.put("uid", bean.getUid());
		values.put("name", bean.getName());
		values.put("address", bean.getAddress());
		values.put("lat", bean.getLat());
		values.put("lon", bean.getLon());
		getWritableDatabase().insert(TABLE, null, values);
	}

	/** 按 uid 删除；bean 为 null（没找到）时什么也不做 */
	public void delete(PoiAddressBean bean) {
		if (bean == null) {
			return;
		}
		// Removes every row with this uid, duplicates included.
		getWritableDatabase().delete(TABLE, "uid = ?", new String[]{bean.getUid()});
	}

	private List<PoiAddressBean> query(String selection, String[] args) {
		List<PoiAddressBean> list = new ArrayList<PoiAddressBean>();
		// Null columns select all of them, and ordering by rowid keeps insertion order.
		Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, "rowid");
		while (cursor.moveToNext()) {
			PoiAddressBean bean = new PoiAddressBean();
			bean.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			bean.setName(cursor.getString(cursor.getColumnIndex("name")));
			bean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			bean.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
			bean.setLon(cursor.getDouble(cursor.getColumnIndex("lon")));
			list.add(bean);
		}
		cursor.close();
		return list;
	}
}
