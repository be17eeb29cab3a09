/*
 * Checks the 纸条箱 screens, which show notes received from friends. Setup stores friend Li and a
 * local song, then delivers a plain note "hello" and a music note "yesterdayZtcGlisten", where the
 * text before ZtcG names the song and the text after it is the message. The tab 0 test covers
 * copying a note to the system SMS store and to the diary (todayDao), and deleting it. The tab 1
 * test covers opening notes per sender, playing the music note, and replying with a song picked
 * from the friend's list.
 */
package com.syvavik.mlmain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.media.MediaPlayer;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import com.syvavik.db.BlackNumberDao;
import com.syvavik.db.miyoulistDao;
import com.syvavik.db.mymusicDao;
import com.syvavik.db.todayDao;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NoteBoxTest {
	/**
	 * SONG is registered in mymusicDao as yesterday.mp3, which is the name the music note uses.
	 */
	static final String LI = "5551234", SONG = "/sdcard/yesterday.mp3";
	Application app = RuntimeEnvironment.getApplication();
	BlackNumberDao notes = new BlackNumberDao(app);

	/** Taps row pos of a list and builds the screen it opens. */
	static Activity open(Activity a, int list, int pos) throws Exception {
		return StartApp.follow(StartApp.tap(a, list, pos));
	}

	/** 消息 tab → 消息箱 → row 纸条箱. */
	static TabActivity box() throws Exception {
		Activity zt = StartApp.messages(0);
		// Row 1 of ztmainlist opens a TabActivity whose tabs the tests then open.
		return (TabActivity) open(zt, R.id.ztmainlist, 1);
	}

	@Before
	public void friendSendsAPlainAndAMusicNote() throws Exception {
		new miyoulistDao(app).add("Li", LI, "", "");
		new mymusicDao(app).add("yesterday.mp3", SONG);
		StartApp.receiveSms(LI, "hello");
		Thread.sleep(5); // notes are keyed by their time in ms
		StartApp.receiveSms(LI, "yesterdayZtcGlisten");
	}

	@Test
	public void allNotesCopyToSmsAndDiaryAndDelete() throws Exception {
		Activity all = StartApp.openTab(box(), 0);
		shadowOf((ListView) all.findViewById(R.id.zjlist)).populateItems();
		String t = StartApp.texts(all);
		// The music note shows a fixed line in place of its text, so "listen" must not be visible.
		assertTrue(t, t.contains("Li") && t.contains("hello") && t.contains("这是一条音乐纸条，请尽情的戳我吧"));
		assertFalse(t, t.contains("listen"));
		all.onContextItemSelected(StartApp.menuItem(R.id.save_content, 0));
		ShadowContentResolver cr = Shadow.extract(app.getContentResolver());
		assertEquals("content://sms/", cr.getInsertStatements().get(0).getUri().toString());
		ContentValues v = cr.getInsertStatements().get(0).getContentValues();
		assertEquals(Arrays.asList(LI, "hello", 1), Arrays.asList(v.get("address"), v.get("body"), v.get("type")));
		all.onContextItemSelected(StartApp.menuItem(R.id.save_weiji, 0));
		// Row 0 is the plain note, so the diary copy is refused.
		assertEquals("转存失败 只有音乐纸条才能转为微记", ShadowToast.getTextOfLatestToast());
		all.onContextItemSelected(StartApp.menuItem(R.id.save_weiji, 1));
		todayDao diary = new todayDao(app);
		// Row 1, the music note, is copied as "ztmusic" + "listen", and getAllztcg("m") returns
		// the song path.
		assertEquals(Arrays.asList("ztmusiclisten"), diary.getAllNumbers());
		assertEquals(Arrays.asList(SONG), diary.getAllztcg("m"));
		all.onContextItemSelected(StartApp.menuItem(R.id.delete_content, 0));
		// Deleting row 0 removes "hello" from the store and leaves one row.
		assertEquals(Arrays.asList("listen"), notes.getAllNumbers());
		assertEquals(1, ((ListView) all.findViewById(R.id.zjlist)).getAdapter().getCount());
	}

	@Test
	public void senderListOpensNotesPlaysMusicAndRepliesWithASong() throws Exception {
		// The song names after miy_gd are separated by dots, which gives songA and songB for Li.
		StartApp.receiveSms(LI, "miy_gdsongA.songB"); // the friend's song list
		app.getSharedPreferences("config", 0).edit().putString("weiji_zt", "0").commit(); // diary copy on
		// Robolectric's player fails to prepare a data source that has no registered MediaInfo, so
		// SONG is given a 1000 ms duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity list = StartApp.openTab(box(), 1);
		Activity notesOfLi = open(list, R.id.music_rjlist, 0);
		String t = StartApp.texts(notesOfLi);
		assertTrue(t, t.contains("hello") && t.contains("这是一条音乐纸条，请尽情的戳我吧"));
		Activity music = open(notesOfLi, R.id.zjlist, 1);
		// mp is read by reflection from the screen's own player field.
		MediaPlayer mp = ReflectionHelpers.getField(music, "mp");
		assertTrue(mp.isPlaying());
		assertEquals(DataSource.toDataSource(SONG), shadowOf(mp).getDataSource());
		assertTrue(StartApp.texts(music).contains("listen"));
		// Opening the music note changes its ztlx value to 1, while the plain note keeps 0.
		assertEquals(Arrays.asList(0L, 1L), notes.getAllztlx());
		// The diary copy happens on opening because weiji_zt was set to "0" above.
		assertEquals(Arrays.asList("ztmusiclisten"), new todayDao(app).getAllNumbers());
		notesOfLi.onContextItemSelected(StartApp.menuItem(R.id.huifu_content, 0));
		Activity reply = StartApp.follow(notesOfLi);
		reply.findViewById(R.id.title_bt_you).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.bt_no).performClick(); // 选择: the friend's songs
		// Row 1 of shouj_list is songB, which fills the dialog's field.
		StartApp.back(reply, StartApp.tap(StartApp.follow(reply), R.id.shouj_list, 1));
		assertEquals("songB", ((EditText) d.findViewById(R.id.shu)).getText().toString());
		d.findViewById(R.id.bt_yes).performClick();
		String note = new String(new char[62]).replace('\0', '字'); // one SMS, but not with the song
		((EditText) reply.findViewById(R.id.ztnr)).setText(note);
		((rzthf) reply).wtjzt(null);
		assertEquals(LI, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		java.util.List<String> parts = SmsManager.getDefault().divideMessage("songBZtcG" + note);
		// 62 字 plus "songBZtcG" is 71 characters, one more than a 70-character Unicode SMS holds,
		// so it splits into 2 parts and the last one sent is part 2.
		assertEquals(2, parts.size());
		assertEquals(parts.get(1), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		notesOfLi.onContextItemSelected(StartApp.menuItem(R.id.delete_content, 1));
		// Deleting row 1 of Li's list removes the music note and leaves only hello.
		assertEquals(Arrays.asList("hello"), notes.getAllNumbers(LI));
	}
}
