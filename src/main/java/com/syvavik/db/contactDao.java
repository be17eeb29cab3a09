/*
 * Keeps a copy of the phone's contacts as name and phone rows. getAllnames and getAllphones return
 * parallel lists in insertion order, and delete empties the whole table.
 */
package com.syvavik.db;

import android.content.Context;

import java.util.List;

/**
 * The phone's contacts copied in: name, phone.
 */
public class contactDao {
	private DBOpenHelper helper;

	public contactDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void add(String name, String phone) {
		helper.exec("insert into contact (name, phone) values (?, ?)", name, phone);
	}

	public List<String> getAllnames() {
		return helper.strings("select name from contact order by rowid");
	}

	public List<String> getAllphones() {
		return helper.strings("select phone from contact order by rowid");
	}

	public void delete() {
		helper.exec("delete from contact");
	}
}
