/*
 * Checks each dao against a real SQLite database under Robolectric, tracing inserts, filters,
 * updates and deletes to the exact lists returned. Each test starts from an empty database,
 * because Robolectric gives every test a fresh application.
 */
package com.syvavik.db;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	Context c = RuntimeEnvironment.getApplication();
	static final long T = 1700000000000L; // ms, beyond int

	@Test
	public void notesOfOnePhoneLineUpAndGoByTime() {
		BlackNumberDao d = new BlackNumberDao(c);
		d.add("甲", "111", "a1", T + 1, "");
		d.add("乙", "222", "b1", T + 2, "/sdcard/b.mp3");
		d.add("甲", "111", "a2", T + 3, "/sdcard/a.mp3");
		// Only phone 111's notes appear, in insertion order; 乙's note between them is left out.
		assertEquals(asList("a1", "a2"), d.getAllmessages("111"));
		assertEquals(asList(T + 1, T + 3), d.getAlltime("111"));
		assertEquals(asList("", "/sdcard/a.mp3"), d.getAllztcg("111"));
		d.updateleixin(1L, T + 3);
		// Only the note with time T + 3 was marked, so the first note stays 0.
		assertEquals(asList(0L, 1L), d.getAllztlx("111"));
		// 甲 has two notes but appears once, before 乙, ordered by first note.
		assertEquals(asList("甲", "乙"), d.getlistnames());
		assertEquals("222", d.getlistphones("乙"));
		// Removing T + 1 keeps the other rows in their order: b1, then a2.
		d.delete(T + 1);
		assertEquals(asList("b1", "a2"), d.getAllNumbers());
		assertEquals(asList(T + 2, T + 3), d.getAlltime());
		// Deletes a2, the last note of 111, leaving only 乙's row.
		d.deletename("111");
		assertEquals(asList("乙"), d.getnames());
		assertEquals(asList("222"), d.getphones());
		assertEquals(asList("/sdcard/b.mp3"), d.getAllztcg());
	}

	@Test
	public void diaryOfOneTypeLinesUpAndGoesByTime() {
		todayDao t = new todayDao(c);
		t.add("歌1", T, "/sdcard/1.mp3", "甲");
		t.addaudio("录音001", T + 1, "/sdcard/r1.amr", "我", "a");
		t.addaudio("歌2", T + 2, "/sdcard/2.mp3", "我", "m");
		t.addaudio("录音002", T + 3, "/sdcard/r2.amr", "我", "a");
		// add stored 歌1 as type m, so it lists with 歌2 and not with the recordings of type a.
		assertEquals(asList("歌1", "歌2"), t.getAllaudio("m"));
		assertEquals(asList(T, T + 2), t.getAlltime("m"));
		assertEquals(asList("/sdcard/1.mp3", "/sdcard/2.mp3"), t.getAllztcg("m"));
		assertEquals(asList("甲", "我"), t.getAllnames("m"));
		assertEquals(asList(T + 1, T + 3), t.getAlltime("a"));
		assertEquals(asList("/sdcard/r1.amr", "/sdcard/r2.amr"), t.getAllztcg("a"));
		assertTrue(t.findtime(T + 2));
		assertFalse(t.findtime(T + 9));
		t.update(T + 3, "新");
		assertEquals(asList("录音001", "新"), t.getAllaudio("a"));
		t.delete(T);
		assertFalse(t.findtime(T));
		// With T deleted, the three remaining rows keep their order across both types.
		assertEquals(asList("录音001", "歌2", "新"), t.getAllNumbers());
		assertEquals(asList(T + 1, T + 2, T + 3), t.getAlltime());
	}

	@Test
	public void questionsOfOneStateLineUpAfterAnAnswer() {
		questionDao q = new questionDao(c);
		q.add("111", "问1", "A1", "B1", "A", "p1", "t1", "1");
		q.add("222", "问2", "A2", "B2", "B", "p2", "t2", "1");
		q.add("111", "问3", "A3", "B3", "A", "p3", "t3", "1");
		// Question t2 is answered: its state becomes 2 and its answer B.
		q.update("2", "t2");
		q.updateanswear("B", "t2");
		// The state 1 lists skip t2 and still line up: 问1 with A1, B1, p1 and t1.
		assertEquals(asList("问1", "问3"), q.getAllwen("1"));
		assertEquals(asList("A1", "A3"), q.getAllA("1"));
		assertEquals(asList("B1", "B3"), q.getAllB("1"));
		assertEquals(asList("A", "A"), q.getAllyes("1"));
		assertEquals(asList("111", "111"), q.getAllnames("1"));
		assertEquals(asList("p1", "p3"), q.getAllpassword("1"));
		assertEquals(asList("t1", "t3"), q.getAlltime("1"));
		assertEquals(asList("问2"), q.getAllwen("2"));
		assertEquals("2", q.find("t2"));
		assertEquals("B", q.findanser("t2"));
		// t1 was never answered, so its answer column is NULL and comes back null.
		assertNull(q.findanser("t1"));
		q.delete("t1");
		assertNull(q.find("t1"));
		assertEquals(asList("t2", "t3"), q.getAlltime());
		assertEquals(asList("问2", "问3"), q.getAllwen());
	}

	@Test
	public void friendsCountersAndStrangers() {
		miyoulistDao m = new miyoulistDao(c);
		assertNull(m.findname("333"));
		// A stranger gives null and false before any friend exists.
		assertFalse(m.find("333"));
		m.add("甲", "111", "你好", "");
		m.add("乙", "222", "", "");
		assertTrue(m.find("111"));
		assertEquals("甲", m.findname("111"));
		// Counters start at 0 from the column default.
		assertEquals(0, m.findnum("111", "diangnum"));
		m.updatenum("111", m.findnum("111", "diangnum") + 1, "diangnum"); // as myService counts
		// Two read-then-write rounds take the counter from 0 to 1, then from 1 to 2.
		m.updatenum("111", m.findnum("111", "diangnum") + 1, "diangnum");
		assertEquals(2, m.findnum("111", "diangnum"));
		assertEquals(0, m.findnum("111", "diannum"));
		assertEquals(0, m.findnum("222", "diangnum"));
		m.delete("111");
		assertNull(m.findname("111"));
		assertEquals(asList("乙"), m.getAllNames());
		assertEquals(asList("222"), m.getAllphone());
	}

	@Test
	public void songSelectedByPartOfFileName() {
		mymusicDao s = new mymusicDao(c);
		s.add("晴天.mp3", "/sdcard/music/晴天.mp3");
		s.add("稻香.m4a", "/sdcard/稻香.m4a");
		// Part of the file name is enough: 晴天 matches 晴天.mp3.
		assertEquals("/sdcard/music/晴天.mp3", s.select("晴天"));
		assertEquals("/sdcard/稻香.m4a", s.select("稻香"));
		// No file name contains 七里香, so the result is null.
		assertNull(s.select("七里香"));
		s.delete();
		assertNull(s.select("晴天"));
	}
}
