/*
 * Keeps diary entries in the today table, each tagged with a type. Columns are returned either for
 * all entries or for one type, in insertion order, so lists for the same type line up by index. An
 * entry's millisecond time is its key for lookup, edit and delete.
 */
package com.syvavik.db;

import android.content.Context;

import java.util.List;

/**
 * The diary: text, time (ms, the key), ztcg (path), name, type ("m" music, "a" voice).
 */
public class todayDao {
	private DBOpenHelper helper;

	public todayDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	// 收到的音乐纸条存入微记
	public void add(String text, long time, String path, String name) {
		// Always stores type m, so these rows are listed by getAllaudio("m").
		addaudio(text, time, path, name, "m");
	}

	public void addaudio(String text, long time, String path, String name, String type) {
		helper.exec("insert into today (text, time, ztcg, name, type) values (?, ?, ?, ?, ?)", text, time, path, name, type);
	}

	public List<String> getAllNumbers() {
		// Returns the text column of every entry, whatever its type.
		return helper.strings("select text from today order by rowid");
	}

	public List<String> getAllaudio(String type) {
		return helper.strings("select text from today where type = ? order by rowid", type);
	}

	public List<Long> getAlltime() {
		return helper.longs("select time from today order by rowid");
	}

	public List<Long> getAlltime(String type) {
		return helper.longs("select time from today where type = ? order by rowid", type);
	}

	public List<String> getAllztcg() {
		return helper.strings("select ztcg from today order by rowid");
	}

	public List<String> getAllztcg(String type) {
		return helper.strings("select ztcg from today where type = ? order by rowid", type);
	}

	public List<String> getAllnames() {
		return helper.strings("select name from today order by rowid");
	}

	public List<String> getAllnames(String type) {
		return helper.strings("select name from today where type = ? order by rowid", type);
	}

	public boolean findtime(long time) {
		// The time goes in as a string, but the integer column makes SQLite compare it as a
		// number, so findtime(T + 2) finds the row stored with T + 2.
		return helper.string("select time from today where time = ?", String.valueOf(time)) != null;
	}

	public void update(long time, String text) {
		helper.exec("update today set text = ? where time = ?", text, time);
	}

	public void delete(long time) {
		helper.exec("delete from today where time = ?", time);
	}
}
