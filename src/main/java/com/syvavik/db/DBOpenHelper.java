/*
 * Owns the single SQLite file shared by all daos. It gives them three small helpers that each open
 * the database, run one statement and close it again. Each dao builds its own helper over the same
 * file, and all tables are created together in onCreate when the file is first made at version 1.
 * The query helpers read only column 0 of the result.
 */
package com.syvavik.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one database, with a table for each dao. Lists come in insertion order (rowid).
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		super(context, "miyou.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the file does not exist yet, so a table added here does not
		// appear in an existing database while the version stays 1.
		db.execSQL("create table blacknumber (name text, phone text, content text, time integer, ztcg text, ztlx integer)");
		db.execSQL("create table today (text text, time integer, ztcg text, name text, type text)");
		db.execSQL("create table miyoulist (name text, phone text, hua text, huod text, diannum integer default 0, diangnum integer default 0, zhitnum integer default 0, mijinum integer default 0)");
		db.execSQL("create table question (name text, wen text, a text, b text, yes text, password text, time text, state text, answer text)");
		db.execSQL("create table mymusic (name text, path text)");
		db.execSQL("create table dongtai (name text, content text, time text)");
		db.execSQL("create table diange (phone text, gem text)");
		db.execSQL("create table contact (name text, phone text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// 执行增删改
	void exec(String sql, Object... args) {
		SQLiteDatabase db = getWritableDatabase();
		// args are bound to the ? placeholders in order, so a long such as a note's time stays an
		// integer in the table.
		db.execSQL(sql, args);
		db.close();
	}

	// 查询结果的第一列
	List<String> strings(String sql, String... args) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		List<String> list = new ArrayList<String>();
		// An empty result gives an empty list, never null.
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return list;
	}

	List<Long> longs(String sql, String... args) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		List<Long> list = new ArrayList<Long>();
		while (cursor.moveToNext()) {
			list.add(cursor.getLong(0));
		}
		cursor.close();
		db.close();
		return list;
	}

	// 第一行的第一列, 没有则为null
	String string(String sql, String... args) {
		List<String> list = strings(sql, args);
		// Null both when no row matches and when the first row's column is SQL NULL.
		return list.isEmpty() ? null : list.get(0);
	}
}
