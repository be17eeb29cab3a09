/*
 * Keeps one row per friend in miyoulist, looked up by phone. find and findname tell friends from
 * strangers, and the find* getters return null for an unknown phone. The four counters start at 0
 * from the column defaults and change only when updatenum writes a whole new value.
 */
package com.syvavik.db;

import android.content.Context;

import java.util.List;

/**
 * Friends: name, phone, hua (remark), huod (last activity) and the counters diannum, diangnum,
 * zhitnum, mijinum.
 */
public class miyoulistDao {
	private DBOpenHelper helper;

	public miyoulistDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void add(String name, String phone, String hua, String huod) {
		helper.exec("insert into miyoulist (name, phone, hua, huod) values (?, ?, ?, ?)", name, phone, hua, huod);
	}

	// 是否为致友
	public boolean find(String phone) {
		// True when at least one row has this phone.
		return helper.string("select phone from miyoulist where phone = ?", phone) != null;
	}

	// 陌生人为null
	public String findname(String phone) {
		return helper.string("select name from miyoulist where phone = ?", phone);
	}

	public String findhua(String phone) {
		return helper.string("select hua from miyoulist where phone = ?", phone);
	}

	public String findhuod(String phone) {
		return helper.string("select huod from miyoulist where phone = ?", phone);
	}

	// counter: diannum, diangnum, zhitnum 或 mijinum
	public long findnum(String phone, String counter) {
		// counter is pasted into the SQL text because a bound parameter cannot name a column, so
		// it must be exactly one of the four counter column names. An unknown phone gives 0, the
		// same as an untouched counter.
		List<Long> list = helper.longs("select " + counter + " from miyoulist where phone = ?", phone);
		return list.isEmpty() ? 0 : list.get(0);
	}

	public void updatenum(String phone, long value, String counter) {
		// Overwrites the counter. To count up, read it with findnum and write the sum; for
		// example, 0 is read and 1 is written.
		helper.exec("update miyoulist set " + counter + " = ? where phone = ?", value, phone);
	}

	public void updatename(String name, String phone) {
		helper.exec("update miyoulist set name = ? where phone = ?", name, phone);
	}

	public void updatehua(String hua, String phone) {
		helper.exec("update miyoulist set hua = ? where phone = ?", hua, phone);
	}

	public void updatehuod(String phone, String huod) {
		helper.exec("update miyoulist set huod = ? where phone = ?", huod, phone);
	}

	public List<String> getAllNames() {
		return helper.strings("select name from miyoulist order by rowid");
	}

	public List<String> getAllphone() {
		return helper.strings("select phone from miyoulist order by rowid");
	}

	public void delete(String phone) {
		helper.exec("delete from miyoulist where phone = ?", phone);
	}
}
