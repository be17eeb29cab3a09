/*
 * Covers the friend list tab and the screens reached from a friend row. These are adding a friend
 * by typing or from the contact picker, the profile with edit and delete, the per-friend song
 * list, and the song-request and question senders. The static helpers chain screens: start opens
 * tab 0 of the launched TabActivity, add goes from miyoulist to tjhy and back to a fresh tab 0,
 * and choose taps a row and then one dialog button. Each helper returns the newly built activity,
 * so callers keep using the returned instance rather than the one they passed in.
 */
package com.syvavik.mlmain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.syvavik.db.BlackNumberDao;
import com.syvavik.db.miyoulistDao;
import com.syvavik.musicriji.fd_diange;
import com.syvavik.ot.SelectContactActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/**
	 * Finds the field through the Activity or through the Dialog, because dialog fields are not in
	 * the activity's view tree. Any other object type fails the cast to Dialog with a
	 * ClassCastException.
	 */
	static void set(Object a, int id, String s) {
		((TextView) (a instanceof Activity ? ((Activity) a).findViewById(id) : ((Dialog) a).findViewById(id))).setText(s);
	}

	static ListView list(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		// Builds the row views so that later taps and text reads find them.
		shadowOf(lv).populateItems();
		return lv;
	}

	/** 添加 in miyoulist, tjhy's fields, 保存; returns the list of the ZiMain tjhy opens. */
	static miyoulist add(miyoulist l, String name, String phone) throws Exception {
		// Handlers are called directly with a null View, so they must not read their argument.
		l.tjhy(null);
		tjhy t = (tjhy) StartApp.follow(l);
		set(t, R.id.et_number, name);
		set(t, R.id.et_content, phone);
		set(t, R.id.et_huas, "老同学");
		t.qdtj(null);
		// The saved list is read from a newly opened tab 0 rather than from l.
		return (miyoulist) StartApp.openTab((TabActivity) StartApp.follow(t), 0);
	}

	static miyoulist start() throws Exception {
		return (miyoulist) StartApp.openTab((TabActivity) StartApp.launch(), 0);
	}

	/** Taps row i of the friend list and one of the dialog's choices; returns the screen opened. */
	static Activity choose(miyoulist l, int i, int choice) throws Exception {
		// Tapping row i raises the friend dialog, whose button with id choice then starts the
		// screen that follow returns.
		StartApp.tap(l, R.id.mylist_tab, i);
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		return StartApp.follow(l);
	}

	/**
	 * Returns null when nothing has been sent yet, which lets a test check that an empty input
	 * sent nothing.
	 */
	static ShadowSmsManager.TextSmsParams sent() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void tjhySavesTypedOrPickedFriendIntoList() throws Exception {
		miyoulist l = start();
		// A fresh install starts with no friends.
		assertEquals(0, list(l, R.id.mylist_tab).getCount());
		l.tjhy(null);
		tjhy t = (tjhy) StartApp.follow(l);
		// Saving with every field blank must toast the empty-name-or-number message and leave tjhy
		// open.
		t.qdtj(null);
		assertEquals("好友名或号码为空", ShadowToast.getTextOfLatestToast());
		assertFalse(t.isFinishing());
		l = add(l, "小明", "5551234");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(StartApp.texts(l).contains("小明\n5551234"));
		// 从通讯录选择: the picker's 刷新 reads the phone's contacts
		StartApp.contacts("小红", "5559876");
		l.tjhy(null);
		t = (tjhy) StartApp.follow(l);
		t.select(null);
		// Runs the main looper's pending work before follow reads the activity that select
		// started.
		shadowOf(Looper.getMainLooper()).idle();
		SelectContactActivity s = (SelectContactActivity) StartApp.follow(t);
		s.findViewById(R.id.title_bt_you).performClick();
		StartApp.tap(s, R.id.lv_select_contact, 0);
		assertTrue(s.isFinishing());
		// Hands the picker's result back to t, so the picked name and number are in tjhy's fields
		// when qdtj saves.
		StartApp.back(t, s);
		t.qdtj(null);
		l = (miyoulist) StartApp.openTab((TabActivity) StartApp.follow(t), 0);
		// Friends are listed in the order they were added, each shown as the name and then the
		// number on separate lines.
		assertTrue(StartApp.texts(l).contains("小明\n5551234\n小红\n5559876"));
	}

	@Test
	public void profileShowsEditsAndDeletesFriend() throws Exception {
		miyoulist l = add(start(), "小明", "5551234");
		// Sets diangnum to 3 straight in the store, so the profile's 点歌 count can be checked
		// without sending requests.
		new miyoulistDao(l).updatenum("5551234", 3, "diangnum");
		// A note under 小明's number is stored so that deleting the friend can be shown to remove it
		// too (see the last assertion).
		new BlackNumberDao(l).add("小明", "5551234", "hi", 1L, "");
		FriendZl z = (FriendZl) choose(l, 0, R.id.miyoucz_zl);
		String s = StartApp.texts(z);
		assertTrue(s, s.contains("名儿：小明") && s.contains("号儿：5551234") && s.contains("情儿:老同学") && s.contains("点歌    3"));
		z.findViewById(R.id.zl_updatezl).performClick();
		updatezl u = (updatezl) StartApp.follow(z);
		// btxg with both edit fields empty must toast and change nothing.
		u.btxg(null);
		assertEquals("修改内容为空", ShadowToast.getTextOfLatestToast());
		set(u, R.id.uz_name, "大明");
		set(u, R.id.uz_hua, "新朋友");
		u.btxg(null);
		// Going back to z must redraw the profile with the new name and 情儿 text.
		StartApp.back(z, u);
		s = StartApp.texts(z);
		assertTrue(s, s.contains("名儿：大明") && s.contains("情儿:新朋友"));
		z.clean(null);
		// clean only asks for confirmation; bt_txtyes is what removes the friend.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_txtyes).performClick();
		StartApp.back(l, z);
		assertEquals(0, list(l, R.id.mylist_tab).getCount());
		assertTrue(new BlackNumberDao(l).getAllNumbers("5551234").isEmpty());
	}

	@Test
	public void songListAddsDeletesAndReadsCard() throws Exception {
		FriendZl z = (FriendZl) choose(add(start(), "小明", "5551234"), 0, R.id.miyoucz_zl);
		z.findViewById(R.id.zl_gedan).performClick();
		fd_diange f = (fd_diange) StartApp.follow(z);
		f.mygedan(null);
		Dialog d = ShadowDialog.getLatestDialog();
		set(d, R.id.shu, "晴天");
		d.findViewById(R.id.bt_yes).performClick();
		// The typed title becomes row 0 of fd_gdlist.
		assertEquals("晴天", list(f, R.id.fd_gdlist).getItemAtPosition(0));
		// Acts as a long-press context menu choice of delet on row 0.
		f.onContextItemSelected(StartApp.menuItem(R.id.delet, 0));
		assertEquals(0, list(f, R.id.fd_gdlist).getCount());
		// 获取歌单 reads the song files on the card (/sdcard, made here if missing)
		File card = new File("/sdcard"), song = new File(card, "t2稻香.mp3");
		// mkdir returns false when /sdcard already exists, so the finally block removes the
		// directory only if this test made it.
		boolean made = card.mkdir();
		song.createNewFile();
		try {
			f.findViewById(R.id.title_bt_you).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.bt_txtyes).performClick();
			// The toast is expected to list the found file names; the check matches the name up to
			// its dot.
			assertTrue(ShadowToast.getTextOfLatestToast().contains("t2稻香."));
		} finally {
			song.delete();
			if (made) card.delete();
		}
	}

	@Test
	public void songRequestAndQuestionGoToTappedFriend() throws Exception {
		// the first friend, while tjhy's "number" holds the last one added
		miyoulist l = add(add(start(), "小明", "5551234"), "小红", "5559876");
		// Row 0 is 小明 (5551234), so both the request and the question must go there even though 小红
		// was added last.
		dgmain g = (dgmain) choose(l, 0, R.id.miyoucz_dg);
		g.qrdg(null);
		// qrdg with an empty title sends nothing.
		assertNull(sent());
		set(g, R.id.shu, "青花瓷");
		g.qrdg(null);
		assertEquals("5551234", sent().getDestinationAddress());
		// The payload is "miyou-diang" followed by the title with no separator.
		assertEquals("miyou-diang青花瓷", sent().getText());
		questionselect q = (questionselect) StartApp.openTab((TabActivity) choose(l, 0, R.id.miyoucz_tw), 0);
		q.btyes(null);
		assertEquals("请完整的填写", ShadowToast.getTextOfLatestToast());
		// 80 copies of 问 plus the qsto prefix and the &-joined fields are too long for one SMS, so
		// it goes as a multipart message of 2 parts.
		String wen = new String(new char[80]).replace('\0', '问'); // longer than one SMS
		set(q, R.id.question_log_wenti, wen);
		set(q, R.id.question_log_a, "2");
		set(q, R.id.question_log_b, "3");
		set(q, R.id.question_log_password, "pw");
		q.btyes(null);
		// Every field is filled but no option is chosen, which gives the choose-an-option toast.
		assertEquals("请选择正确选项", ShadowToast.getTextOfLatestToast());
		q.findViewById(R.id.question_log_ra).performClick();
		q.btyes(null);
		ShadowSmsManager.TextMultipartParams long1 = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("5551234", long1.getDestinationAddress());
		assertEquals(2, long1.getParts().size());
		// The parts join back to qsto + question + "&2&3" + "&A" for the chosen option + "&pw" for
		// the password.
		assertEquals("qsto" + wen + "&2&3&A&pw", String.join("", long1.getParts()));
	}
}
