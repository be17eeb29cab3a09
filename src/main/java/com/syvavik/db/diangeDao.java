/*
 * Stores gem strings per phone and returns one phone's gems in insertion order.
 */
package com.syvavik.db;

import android.content.Context;

import java.util.List;

/**
 * Each friend's song list: phone, gem.
 */
public class diangeDao {
	private DBOpenHelper helper;

	public diangeDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void add(String phone, String gem) {
		helper.exec("insert into diange (phone, gem) values (?, ?)", phone, gem);
	}

	public List<String> getAllgem(String phone) {
		return helper.strings("select gem from diange where phone = ? order by rowid", phone);
	}

	/**
	 * Removes that gem from every phone's list, not only from one.
	 */
	public void delete(String gem) {
		helper.exec("delete from diange where gem = ?", gem);
	}
}
