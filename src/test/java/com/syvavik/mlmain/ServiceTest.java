/*
 * Exercises each branch of incoming-message handling for app messages from friend Li: a poke with
 * and without vibration, choice and fill-in questions and a malformed one, a song list, music
 * notes with a known and an unknown song, and a song request for a missing song. Each branch is
 * checked through the miyoulistDao counters, the question, song-list and note stores, and the
 * notifications, dialogs and toasts it raises. The second test turns on the 全局 reminder in
 * settixing and checks that a plain note opens a reply dialog that sends its text back to the
 * sender. Settings switched in one step carry into the later steps of the same test.
 */
package com.syvavik.mlmain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.syvavik.db.BlackNumberDao;
import com.syvavik.db.diangeDao;
import com.syvavik.db.dongtaiDao;
import com.syvavik.db.miyoulistDao;
import com.syvavik.db.mymusicDao;
import com.syvavik.db.questionDao;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	static final String LI = "5551234", SONG = "/sdcard/yesterday.mp3";
	Application app = RuntimeEnvironment.getApplication();
	miyoulistDao friends = new miyoulistDao(app);

	/**
	 * Joins the text of every posted notification with newlines, so one contains check can match
	 * any of them.
	 */
	String notified() {
		StringBuilder s = new StringBuilder();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService("notification")).getAllNotifications()) {
			s.append(n.extras.getString(Notification.EXTRA_TEXT)).append('\n');
		}
		return s.toString();
	}

	@Test
	public void appMessagesTakeTheirBranches() throws Exception {
		friends.add("Li", LI, "", "");
		new mymusicDao(app).add("yesterday.mp3", SONG);
		StartApp.receiveSms(LI, "miyou-qcfj");
		// A poke raises diannum, starts vibrating and shows a dialog naming Li.
		assertEquals(1, friends.findnum(LI, "diannum"));
		Vibrator v = (Vibrator) app.getSystemService("vibrator");
		assertTrue(shadowOf(v).isVibrating());
		AlertDialog poke = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(poke).getMessage().toString().startsWith("Li在"));
		poke.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 停止电电
		// Runs the posted work from the button so the vibration has stopped before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(v).isVibrating());
		// Turns off vibration; the next poke still counts but does not vibrate.
		Robolectric.buildActivity(settixing.class).setup().get().findViewById(R.id.tixing_zt_zhengdong).performClick(); // 震动提醒 off
		StartApp.receiveSms(LI, "miyou-qcfj");
		assertEquals(2, friends.findnum(LI, "diannum"));
		assertFalse(shadowOf(v).isVibrating());
		StartApp.receiveSms(LI, "qsto谁最高&我&你&B&pw");
		StartApp.receiveSms(LI, "qstotk一加一&2&pw2");
		// A qsto message with too few &-separated parts is not stored.
		StartApp.receiveSms(LI, "qsto缺&项"); // too few parts: dropped
		questionDao q = new questionDao(app);
		// The fill-in question is stored with a tk prefix, and the choice question without one.
		assertEquals(Arrays.asList("谁最高", "tk一加一"), q.getAllwen("1"));
		// The fill-in question has empty option fields, so A and B hold "" in its slot.
		assertEquals("[我, ][你, ][B, 2][pw, pw2]", "" + q.getAllA() + q.getAllB() + q.getAllyes() + q.getAllpassword());
		assertEquals(Arrays.asList(LI, LI), q.getAllnames());
		// questionnum counts only the two questions that were stored.
		assertEquals(2, app.getSharedPreferences("config", 0).getInt("questionnum", 0));
		StartApp.receiveSms(LI, "miy_gda.b.c");
		// Song names are split on the dots after miy_gd.
		assertEquals(Arrays.asList("a", "b", "c"), new diangeDao(app).getAllgem(LI));
		StartApp.receiveSms(LI, "yesterdayZtcGlisten");
		Thread.sleep(5); // notes are keyed by their time in ms
		StartApp.receiveSms(LI, "nopeZtcGhi");
		BlackNumberDao notes = new BlackNumberDao(app);
		assertEquals(Arrays.asList("listen", "hi"), notes.getAllNumbers(LI));
		// For an unknown song the note stores an error text in place of the path.
		assertEquals(Arrays.asList(SONG, "播放失败 没有在你的内存卡中找到nope这首歌"), notes.getAllztcg(LI));
		assertEquals(2, friends.findnum(LI, "zhitnum"));
		StartApp.receiveSms(LI, "miyou-diangnope");
		// A request for a missing song still counts in diangnum and raises both a notification and
		// a toast.
		assertEquals(1, friends.findnum(LI, "diangnum"));
		assertTrue(notified(), notified().contains("未在你的内存卡上发现这首歌：nope"));
		assertEquals("Li为你点了一首歌,播放失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void plainNoteIsStoredAndPopsUpAReplyWhenGlobalIsOn() throws Exception {
		friends.add("Li", LI, "", "");
		// Turns the 全局 reminder on before the note arrives.
		Robolectric.buildActivity(settixing.class).setup().get().findViewById(R.id.tixin_zt_quanju).performClick(); // 全局 on
		StartApp.receiveSms(LI, "hello");
		assertEquals(Arrays.asList("hello"), new BlackNumberDao(app).getAllNumbers(LI));
		// The plain note also adds a 动态 entry.
		assertEquals(Arrays.asList("收到了一个纸条"), new dongtaiDao(app).getAllcontent());
		assertEquals(1, friends.findnum(LI, "zhitnum"));
		assertTrue(notified(), notified().contains("收到了一个来自Li的小纸条哦~"));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.shu)).setText("ok");
		d.findViewById(R.id.bt_yes).performClick();
		assertEquals(LI, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("ok", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// Sending closes the reply dialog.
		assertFalse(d.isShowing());
	}
}
