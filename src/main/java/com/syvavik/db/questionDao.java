/*
 * Stores received questions in one table and reads them back column by column. Every list comes in
 * rowid order, either over all questions or over one state, so the lists for the same state line
 * up by index. A question's time string is its key for reading or changing its state and answer,
 * and for deleting it.
 */
package com.syvavik.db;

import android.content.Context;

import java.util.List;

/**
 * Received questions: name (the asker's phone), wen, a, b, yes, password, time (the key), state
 * ("1" open, "2" answered), answer.
 */
public class questionDao {
	private DBOpenHelper helper;

	public questionDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void add(String name, String wen, String a, String b, String yes, String password, String time, String state) {
		// answer is left out, so it stays SQL NULL until updateanswear sets it.
		helper.exec("insert into question (name, wen, a, b, yes, password, time, state) values (?, ?, ?, ?, ?, ?, ?, ?)",
				name, wen, a, b, yes, password, time, state);
	}

	private List<String> all(String column) {
		// column is joined into the SQL, so callers pass only this class's fixed column names.
		return helper.strings("select " + column + " from question order by rowid");
	}

	private List<String> all(String column, String state) {
		return helper.strings("select " + column + " from question where state = ? order by rowid", state);
	}

	public List<String> getAllwen() {
		return all("wen");
	}

	public List<String> getAllwen(String state) {
		return all("wen", state);
	}

	public List<String> getAllA() {
		return all("a");
	}

	public List<String> getAllA(String state) {
		return all("a", state);
	}

	public List<String> getAllB() {
		return all("b");
	}

	public List<String> getAllB(String state) {
		return all("b", state);
	}

	public List<String> getAllyes() {
		return all("yes");
	}

	public List<String> getAllyes(String state) {
		return all("yes", state);
	}

	public List<String> getAllnames() {
		return all("name");
	}

	public List<String> getAllnames(String state) {
		return all("name", state);
	}

	public List<String> getAllpassword() {
		return all("password");
	}

	public List<String> getAllpassword(String state) {
		return all("password", state);
	}

	public List<String> getAlltime() {
		return all("time");
	}

	public List<String> getAlltime(String state) {
		return all("time", state);
	}

	// 问题的状态
	public String find(String time) {
		// Null when no question has that time, which tells a deleted question apart from one still
		// stored.
		return helper.string("select state from question where time = ?", time);
	}

	public String findanser(String time) {
		return helper.string("select answer from question where time = ?", time);
	}

	public void update(String state, String time) {
		// State comes first and time second, as in the bind list below.
		helper.exec("update question set state = ? where time = ?", state, time);
	}

	public void updateanswear(String answer, String time) {
		helper.exec("update question set answer = ? where time = ?", answer, time);
	}

	public void delete(String time) {
		helper.exec("delete from question where time = ?", time);
	}
}
