/*
 * Stores received notes in the blacknumber table through DBOpenHelper, one row per note. Every
 * getter returns one column in rowid order, so lists fetched one after another for the same filter
 * (content, time, ztcg, ztlx) line up by index, as long as nothing is written between the calls. A
 * note's time in milliseconds is its key for marking and deleting.
 */
package com.syvavik.db;

import android.content.Context;

import java.util.List;

/**
 * Received notes: name, phone, content, time (ms, the key), ztcg (song path or ""), ztlx (0
 * unopened, 1 opened).
 */
public class BlackNumberDao {
	private DBOpenHelper helper;

	public BlackNumberDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void add(String name, String phone, String content, long time, String ztcg) {
		// ztlx is always 0 at insert, and only updateleixin changes it later.
		helper.exec("insert into blacknumber (name, phone, content, time, ztcg, ztlx) values (?, ?, ?, ?, ?, 0)",
				name, phone, content, time, ztcg);
	}

	public List<String> getAllNumbers() {
		return helper.strings("select content from blacknumber order by rowid");
	}

	public List<String> getAllNumbers(String phone) {
		return helper.strings("select content from blacknumber where phone = ? order by rowid", phone);
	}

	public List<String> getAllmessages(String phone) {
		return getAllNumbers(phone);
	}

	public List<Long> getAlltime() {
		return helper.longs("select time from blacknumber order by rowid");
	}

	public List<Long> getAlltime(String phone) {
		return helper.longs("select time from blacknumber where phone = ? order by rowid", phone);
	}

	public List<String> getAllztcg() {
		return helper.strings("select ztcg from blacknumber order by rowid");
	}

	public List<String> getAllztcg(String phone) {
		return helper.strings("select ztcg from blacknumber where phone = ? order by rowid", phone);
	}

	public List<Long> getAllztlx() {
		return helper.longs("select ztlx from blacknumber order by rowid");
	}

	public List<Long> getAllztlx(String phone) {
		return helper.longs("select ztlx from blacknumber where phone = ? order by rowid", phone);
	}

	public List<String> getnames() {
		return helper.strings("select name from blacknumber order by rowid");
	}

	public List<String> getphones() {
		return helper.strings("select phone from blacknumber order by rowid");
	}

	// 每个发送者的名字一次
	public List<String> getlistnames() {
		// group by keeps one row per name, and min(rowid) orders names by their first note. For
		// example, notes from 甲, 乙, 甲 give [甲, 乙].
		return helper.strings("select name from blacknumber group by name order by min(rowid)");
	}

	public String getlistphones(String name) {
		// Returns the phone of that name's earliest note, or null when the name has no notes.
		return helper.string("select phone from blacknumber where name = ? order by rowid", name);
	}

	public void updateleixin(long ztlx, long time) {
		// Matches on time only, so every note stored with that same millisecond is marked too.
		helper.exec("update blacknumber set ztlx = ? where time = ?", ztlx, time);
	}

	public void delete(long time) {
		// Every note with that exact time is removed, not just one.
		helper.exec("delete from blacknumber where time = ?", time);
	}

	public void deletename(String phone) {
		helper.exec("delete from blacknumber where phone = ?", phone);
	}
}
