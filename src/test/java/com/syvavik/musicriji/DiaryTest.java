/*
 * Robolectric tests drive the diary screen's three tabs through the app's real UI. Each test seeds
 * rows through the DAOs, opens a tab, acts on dialogs and context menus, then checks toasts,
 * visible text, database rows and the shadowed MediaPlayer or MediaRecorder. The small static
 * helpers chain so that a test reads as tab, choose, type, click, shown.
 */
package com.syvavik.musicriji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.EditText;

import com.syvavik.db.mymusicDao;
import com.syvavik.db.todayDao;
import com.syvavik.mlmain.R;
import com.syvavik.mlmain.StartApp;
import com.syvavik.mlmain.rjmusic;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The diary (微记) tabs 全部, 音乐, 语音 and their players. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {
	/**
	 * Before a player opens this path it must have media info in ShadowMediaPlayer, or the shadow
	 * player cannot prepare it.
	 */
	static final String SONG = "/sdcard/music/hello.mp3";
	final Context app = RuntimeEnvironment.getApplication();

	// ZiMain tab 2 (weijimain), then its tab j
	static Activity tab(int j) throws Exception {
		// The outer host's tab 2 is opened first, then the inner host's tab j. The tests use j = 0
		// for 全部, 1 for 音乐 and 2 for 语音.
		return StartApp.openTab((TabActivity) StartApp.openTab((TabActivity) StartApp.launch(), 2), j);
	}

	// the options menu's chooser, then its row 音乐 or 语音: the dialog that row opens
	static Dialog choose(Activity a, int row) {
		// The menu item is built directly rather than inflated, so only its id reaches the
		// activity's handler.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_recommend));
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
		// The dialog is fetched again because the row's click opens a second dialog, and callers
		// type into that one, not the chooser.
		return ShadowDialog.getLatestDialog();
	}

	static void type(Dialog d, int id, String s) {
		((EditText) d.findViewById(id)).setText(s);
	}

	static String shown(Activity a) {
		// Idling the main looper first lets posted list updates run, so the text includes the
		// latest save.
		shadowOf(Looper.getMainLooper()).idle();
		return StartApp.texts(a);
	}

	// taps row pos and builds the player it starts
	static Activity tap(Activity a, int pos) throws Exception {
		return StartApp.follow(StartApp.tap(a, R.id.music_rjlist, pos));
	}

	static MediaPlayer mp(Activity a) {
		// Reads the private field named mp by reflection, so renaming it in the player screens
		// breaks these tests at run time, not at compile time.
		return ReflectionHelpers.getField(a, "mp");
	}

	static void playing(Activity a, String path) {
		// DataSource values are compared rather than raw strings, since the shadow records a
		// DataSource built from the path.
		assertEquals(DataSource.toDataSource(path), shadowOf(mp(a)).getDataSource());
		assertTrue(mp(a).isPlaying());
	}

	@Test
	public void recordedVoiceAndMusicBySongNameShowInTheirTabsAndPlay() throws Exception {
		// Registers hello.mp3, so the music dialog can find a song by the name hello.
		new mymusicDao(app).add("hello.mp3", SONG);
		Activity voice = tab(2);
		Dialog d = choose(voice, R.id.weiji_audio);
		d.findViewById(R.id.bt_audio).performClick();
		MediaRecorder rec = ReflectionHelpers.getField(voice, "recorder");
		String file = shadowOf(rec).getOutputPath();
		// The recording file is named by digits under the audio folder; the path doubles as the
		// failure message.
		assertTrue(file, file.matches("/sdcard/miyou/audio/\\d+\\.amr"));
		// A second click on the same button stops the recording, as the toast confirms.
		d.findViewById(R.id.bt_audio).performClick();
		assertEquals("已停止录制", ShadowToast.getTextOfLatestToast());
		type(d, R.id.audio_shu, "心情");
		d.findViewById(R.id.bt_audioyes).performClick();
		assertTrue(shown(voice).contains("心情"));

		Activity all = tab(0);
		d = choose(all, R.id.weiji_music);
		type(d, R.id.rj_shu, "晴天");
		type(d, R.id.rj_shu2, "nosuch");
		d.findViewById(R.id.rjbt_yes).performClick();
		// An unknown song name keeps the dialog open with a toast; only a name matching a saved
		// song closes it.
		assertEquals("该歌曲不存在", ShadowToast.getTextOfLatestToast());
		type(d, R.id.rj_shu2, "hello");
		d.findViewById(R.id.rjbt_yes).performClick();
		assertFalse(d.isShowing());
		// (?s) lets .* span newlines, so 心情 must end a line somewhere before 晴天 in the 全部 list.
		assertTrue(shown(all).matches("(?s).*心情\n.*晴天.*"));
		String music = shown(tab(1));
		assertTrue(music.contains("晴天") && !music.contains("心情"));

		// Both paths get 1000 ms of media info before any player opens them, so the shadow players
		// can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity p = tap(tab(0), 1);
		assertTrue(p instanceof rjmusic);
		playing(p, SONG);
		// Row 1 is the final row, so this fling reports the last record; the next fling only stops
		// playback.
		StartApp.fling(p, 0, 300);
		assertEquals("已经是最后一条记录", ShadowToast.getTextOfLatestToast());
		StartApp.fling(p, 300, 0);
		assertFalse(mp(p).isPlaying());
		// A negative fling moves back to row 0, whose player follow then builds on the voice file.
		StartApp.fling(p, 0, -300);
		p = StartApp.follow(p);
		playing(p, file);
		StartApp.fling(p, 0, -300);
		assertEquals("已经是第一条记录", ShadowToast.getTextOfLatestToast());
		// Each single-kind tab holds one entry, so row 0 starts that tab's own player class.
		p = tap(tab(1), 0);
		assertTrue(p instanceof musicplay);
		playing(p, SONG);
		p = tap(tab(2), 0);
		assertTrue(p instanceof audioplay);
		playing(p, file);
	}

	@Test
	public void allTabEditsDeletesDetailsAndSwitchesCopyingNotes() throws Exception {
		todayDao dao = new todayDao(app);
		// Row 0 was created by another user and row 1 by 自己, so only row 1 may be edited.
		dao.add("ztmusic好歌", 1L, SONG, "小明");
		dao.addaudio("旧", 2L, SONG, "自己", "m");
		Activity all = tab(0);
		all.onContextItemSelected(StartApp.menuItem(R.id.update_content, 0));
		assertEquals("你不能修改对方创建的微记", ShadowToast.getTextOfLatestToast());
		all.onContextItemSelected(StartApp.menuItem(R.id.update_content, 1));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("旧", ((EditText) d.findViewById(R.id.shu)).getText().toString());
		type(d, R.id.shu, "新");
		d.findViewById(R.id.bt_yes).performClick();
		assertTrue(shown(all).contains("新"));
		all.onContextItemSelected(StartApp.menuItem(R.id.more_content, 0));
		// The details toast drops the ztmusic prefix, shows only the song's file name and joins
		// its lines with CRLF.
		assertEquals("内容:好歌\r\n背景歌曲:hello.mp3\r\n创建者:小明", ShadowToast.getTextOfLatestToast());
		all.onContextItemSelected(StartApp.menuItem(R.id.delete_content, 0));
		assertEquals(Arrays.asList("新"), dao.getAllNumbers());
		assertFalse(shown(all).contains("好歌"));

		((musicrjmain) all).tjztmusic(null);
		// The first toggle stores "0" once its dialog is confirmed. The second sets "1" with no
		// click and toasts that notes stop being copied.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_txtyes).performClick();
		assertEquals("0", app.getSharedPreferences("config", 0).getString("weiji_zt", ""));
		((musicrjmain) all).tjztmusic(null);
		assertEquals("1", app.getSharedPreferences("config", 0).getString("weiji_zt", ""));
		assertEquals("已关闭，对方发送的音乐纸条将不会转存到微记", ShadowToast.getTextOfLatestToast());
	}

	// In 全部, 音乐 and 语音: the voice dialog's 确定 or 取消 ends its recording, 确定 needs a
	// recording of this dialog, and closing the screen releases the recorder.
	@Test
	public void voiceDialogEndsItsRecordingAndTheScreenReleasesTheRecorder() throws Exception {
		todayDao dao = new todayDao(app);
		// Voice rows accumulate across tabs, so the recording saved in tab t is the t-th "a" row.
		for (int t = 0; t < 3; t++) {
			Activity a = tab(t);
			MediaRecorder rec = ReflectionHelpers.getField(a, "recorder");
			Dialog d = choose(a, R.id.weiji_audio);
			d.findViewById(R.id.bt_audio).performClick();
			String file = shadowOf(rec).getOutputPath();
			d.findViewById(R.id.bt_audioyes).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// STATE_INITIAL shows that 确定 stopped and reset the recorder.
			assertEquals(ShadowMediaRecorder.STATE_INITIAL, shadowOf(rec).getState());
			assertEquals(file, dao.getAllztcg("a").get(t));
			d = choose(a, R.id.weiji_audio);
			d.findViewById(R.id.bt_audioyes).performClick();
			assertEquals("请先录音", ShadowToast.getTextOfLatestToast());
			// The refused 确定 added nothing; only this tab's one recording counts.
			assertEquals(t + 1, dao.getAllztcg("a").size());
			d.findViewById(R.id.bt_audio).performClick();
			d.findViewById(R.id.bt_audiono).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(ShadowMediaRecorder.STATE_INITIAL, shadowOf(rec).getState());
			// Calling onDestroy directly must leave the recorder released.
			new Instrumentation().callActivityOnDestroy(a);
			assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(rec).getState());
		}
	}

	// Editing a voice entry in 全部 or 语音 keeps its "001" marker.
	@Test
	public void editedVoiceEntryStaysAVoiceEntry() throws Exception {
		todayDao dao = new todayDao(app);
		dao.addaudio("旧001", 1L, "/sdcard/miyou/audio/1.amr", "自己", "a");
		// t takes the values 0 and 2, for 全部 and 语音. Each pass edits the same single row, and each
		// save appends 001 to the typed text.
		for (int t = 0; t < 3; t += 2) {
			Activity a = tab(t);
			a.onContextItemSelected(StartApp.menuItem(R.id.update_content, 0));
			Dialog d = ShadowDialog.getLatestDialog();
			type(d, R.id.shu, "新" + t);
			d.findViewById(R.id.bt_yes).performClick();
			assertEquals(Arrays.asList("新" + t + "001"), dao.getAllNumbers());
		}
	}
}
