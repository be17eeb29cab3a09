/*
 * Indexes the songs by file name and path so a path can be found from part of a name.
 */
package com.syvavik.db;

import android.content.Context;

/**
 * The songs on the card: name (file name), path.
 */
public class mymusicDao {
	private DBOpenHelper helper;

	public mymusicDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void add(String name, String path) {
		helper.exec("insert into mymusic (name, path) values (?, ?)", name, path);
	}

	// 文件名含有name的歌曲的路径, 没有则为null
	public String select(String name) {
		// instr finds name anywhere in the file name, so 晴天 matches 晴天.mp3, and the earliest added
		// match wins.
		return helper.string("select path from mymusic where instr(name, ?) > 0 order by rowid", name);
	}

	public void delete() {
		helper.exec("delete from mymusic");
	}
}
