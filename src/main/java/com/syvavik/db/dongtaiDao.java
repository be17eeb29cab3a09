/*
 * Keeps feed entries as name, content and time text rows. The three getters return parallel lists
 * in insertion order.
 */
package com.syvavik.db;

import android.content.Context;

import java.util.List;

/**
 * The activity feed: name, content, time.
 */
public class dongtaiDao {
	private DBOpenHelper helper;

	public dongtaiDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * time is a text column, so it comes back as the string given, not as a number.
	 */
	public void add(String name, String content, String time) {
		helper.exec("insert into dongtai (name, content, time) values (?, ?, ?)", name, content, time);
	}

	public List<String> getAllnames() {
		return helper.strings("select name from dongtai order by rowid");
	}

	public List<String> getAlltime() {
		return helper.strings("select time from dongtai order by rowid");
	}

	public List<String> getAllcontent() {
		return helper.strings("select content from dongtai order by rowid");
	}

	public void delete() {
		helper.exec("delete from dongtai");
	}

	public void deletename(String name) {
		helper.exec("delete from dongtai where name = ?", name);
	}

	public void update(String oldName, String newName) {
		// Renames every entry of oldName. newName is bound first and oldName second, matching the
		// set and where placeholders.
		helper.exec("update dongtai set name = ? where name = ?", newName, oldName);
	}
}
