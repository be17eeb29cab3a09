/*
 * Drives the list screens through Robolectric: it fills the tables through the daos first, then
 * taps rows, uses context menus and passes results back by hand. Each check joins intent extras
 * into one string, so a single assertEquals shows which row's data was opened.
 */
package com.syvavik.mlmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syvavik.db.BlackNumberDao;
import com.syvavik.db.questionDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Rows of questionwait, questionall, ztcontent and allmessage keep their own data; ztlist hides the diary's button and shows 24-hour times. */
@RunWith(RobolectricTestRunner.class)
public class BoxRowsTest {

	/**
	 * Forces the list to build its row views, clicks row pos with pos as its id, and returns the
	 * next activity the screen started, or null when none was started.
	 */
	private static Intent tap(Activity a, int listId, int pos) {
		ListView lv = (ListView) a.findViewById(listId);
		shadowOf(lv).populateItems();
		lv.performItemClick(null, pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Joins the question, first choice and right answer of the opened row; for example, 问1 + A1 +
	 * B gives 问1A1B.
	 */
	private static String opened(Activity w, int pos) {
		Intent it = tap(w, R.id.zjlist, pos);
		return it.getStringExtra("wen") + it.getStringExtra("a") + it.getStringExtra("yes");
	}

	// After an answer and after a delete, a tap on the first open question opens that question.
	@Test
	public void questionwaitReloadsTheOpenList() {
		questionDao q = new questionDao(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 4; i++) {
			// t0, t1 and t2 are open (state 1) and t3 is answered (state 2); only t1 has B as its
			// right answer.
			q.add("111", "问" + i, "A" + i, "B" + i, i == 1 ? "B" : "A", "p", "t" + i, i < 3 ? "1" : "2");
		}
		Activity w = Robolectric.buildActivity(questionwait.class).setup().get();
		Intent open = tap(w, R.id.zjlist, 0);
		questioncontent c = Robolectric.buildActivity(questioncontent.class, open).setup().get();
		c.a(null);
		c.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// The result that questioncontent set is handed to the list by hand, because Robolectric
		// does not deliver it on its own.
		shadowOf(w).receiveResult(open, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// Row 0 is now t1, so t0 has left the open list: 问1 + A1 + B.
		assertEquals("问1A1B", opened(w, 0));
		w.onContextItemSelected(StartApp.menuItem(R.id.delet, 0));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.shu)).setText("p");
		d.findViewById(R.id.bt_yes).performClick();
		assertEquals("问2A2A", opened(w, 0));
	}

	// 全部提问 open while a question arrives: after a row is opened and closed, the new last row opens.
	@Test
	public void questionallReloadsEveryList() {
		questionDao q = new questionDao(RuntimeEnvironment.getApplication());
		q.add("111", "问0", "A0", "B0", "A", "p", "t0", "1");
		Activity all = Robolectric.buildActivity(questionall.class).setup().get();
		// Added after the list was built, so it shows only if the list is read again.
		q.add("111", "问1", "A1", "B1", "B", "p", "t1", "1");
		Intent open = tap(all, R.id.zjlist, 0);
		questioncontent c = Robolectric.buildActivity(questioncontent.class, open).setup().get();
		c.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		shadowOf(all).receiveResult(open, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// Row 1 is the question added late, read in after the result came back.
		assertEquals("问1A1B", opened(all, 1));
	}

	// ztlist → one sender's notes: 回复 and a music note go with this sender's name and number.
	@Test
	public void ztcontentRepliesToThisSender() throws Exception {
		BlackNumberDao d = new BlackNumberDao(RuntimeEnvironment.getApplication());
		Calendar afternoon = Calendar.getInstance();
		// 15:00 prints as 15 with HH but as 03 with a 12-hour pattern, so finding this time proves
		// a 24-hour format.
		afternoon.set(Calendar.HOUR_OF_DAY, 15);
		d.add("张三", "111", "你好", afternoon.getTimeInMillis(), "");
		d.add("李四", "222", "听歌", 2L, "/sdcard/b.mp3");
		Activity list = StartApp.openTab((TabActivity) StartApp.start(ztcontentmain.class, new Intent()), 1);
		assertEquals(View.GONE, list.findViewById(R.id.tjztmusic).getVisibility()); // the diary's button
		shadowOf((ListView) list.findViewById(R.id.music_rjlist)).populateItems();
		String time = new SimpleDateFormat("MM月dd日 HH:mm:ss").format(afternoon.getTime());
		assertTrue(time, StartApp.texts(list).contains(time));
		// Row 1 is 李四, the second sender, so the reply and the music note must carry 李四 and 222,
		// not 张三's data.
		Activity c = StartApp.start(ztcontent.class, tap(list, R.id.music_rjlist, 1));
		c.onContextItemSelected(StartApp.menuItem(R.id.huifu_content, 0));
		Intent reply = shadowOf(c).getNextStartedActivity();
		assertEquals("李四222", reply.getStringExtra("name") + reply.getStringExtra("phone"));
		Intent play = tap(c, R.id.zjlist, 0);
		// 李四's only note carries the song path, so tapping it passes on both name and path.
		assertEquals("李四/sdcard/b.mp3", play.getStringExtra("name") + play.getStringExtra("path"));
	}

	// allmessage for one number: rows show, open and delete that number's notes only.
	@Test
	public void allmessageKeepsToItsNumber() {
		BlackNumberDao d = new BlackNumberDao(RuntimeEnvironment.getApplication());
		// Times are whole hours after the epoch, so each formats to a distinct string.
		d.add("张三", "111", "你好", 3600000L, "");
		d.add("李四", "222", "听歌", 7200000L, "/sdcard/b.mp3");
		d.add("李四", "222", "再听", 10800000L, "/sdcard/c.mp3");
		Activity m = Robolectric.buildActivity(allmessage.class, new Intent().putExtra("phoness", "222")).setup().get();
		shadowOf((ListView) m.findViewById(R.id.messageallist)).populateItems();
		SimpleDateFormat f = new SimpleDateFormat("MM月dd日 HH:mm:ss");
		String t = StartApp.texts(m);
		// Both 222 times appear and 111's does not, which shows the list is filtered by the
		// phoness extra.
		assertTrue(t, t.contains(f.format(7200000L)) && t.contains(f.format(10800000L)) && !t.contains(f.format(3600000L)));
		Intent play = tap(m, R.id.messageallist, 0);
		assertEquals("听歌/sdcard/b.mp3", play.getStringExtra("smsnr") + play.getStringExtra("path"));
		m.onContextItemSelected(StartApp.menuItem(R.id.delete_content, 0));
		// Deleting row 0 removes 听歌, and the list reloads to one row.
		assertEquals(1, ((ListView) m.findViewById(R.id.messageallist)).getAdapter().getCount());
		play = tap(m, R.id.messageallist, 0);
		// The remaining row is 再听, so positions follow the reloaded list.
		assertEquals("再听/sdcard/c.mp3", play.getStringExtra("smsnr") + play.getStringExtra("path"));
	}
}
