/*
 * Tests the diary tabs of weijimain and the players they open. todayDao entries are sorted by
 * their last argument into music ("m") or voice ("a"). tab drives one list through its context
 * menu, an item click and the option dialogs, and after each change compares the list's rows with
 * dao.getAllaudio for that type, so the other type never shows. The player tests build musicplay,
 * audioplay, rjmusic and ztmusic directly with a path and a text in the intent. They then either
 * fling the player and read the intent it starts, or destroy it and check that it no longer
 * listens for calls.
 */
package com.syvavik.musicriji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.syvavik.db.mymusicDao;
import com.syvavik.db.todayDao;
import com.syvavik.mlmain.R;
import com.syvavik.mlmain.StartApp;
import com.syvavik.mlmain.rjmusic;
import com.syvavik.mlmain.ztmusic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Diary tabs and players keep to their type; fd_diange's 取消. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTabsAndPlayersTest {
	private final todayDao dao = new todayDao(RuntimeEnvironment.getApplication());

	/**
	 * The dialog must already be showing, since this reads the latest one, fills a field and
	 * presses a button.
	 */
	private static void dialog(int field, String text, int button) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(field)).setText(text);
		d.findViewById(button).performClick();
	}

	/**
	 * The adapter's items in order, for comparing with what the dao returns.
	 */
	private static List<Object> rows(ListView lv) {
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.add(lv.getAdapter().getItem(i));
		}
		return out;
	}

	// Tab 1 of weijimain (音乐, "m") or 2 (语音, "a"): 更多, delete, edit, add music, add voice.
	private void tab(int tab, String t, String other) throws Exception {
		// Saved so that the song name typed later, 歌, matches a stored song.
		new mymusicDao(RuntimeEnvironment.getApplication()).add("歌.mp3", "/sdcard/歌.mp3");
		// One entry of the other type, which must stay out of the list, and two entries of this
		// tab's type, 一 and then 二.
		dao.addaudio("别的001", 1L, "/sdcard/o", "李四", other);
		dao.addaudio("一", 2L, "/sdcard/1", "张三", t);
		dao.addaudio("二", 3L, "/sdcard/2", "王五", t);
		TabActivity weiji = (TabActivity) StartApp.openTab((TabActivity) StartApp.launch(), 2);
		Activity a = StartApp.openTab(weiji, tab);
		ListView lv = (ListView) a.findViewById(R.id.music_rjlist);
		a.onContextItemSelected(StartApp.menuItem(R.id.more_content, 0));
		assertEquals("内容:一\r\n背景歌曲:1\r\n创建者:张三", ShadowToast.getTextOfLatestToast());
		// Deleting row 0 leaves 二 first, so a click on row 0 starts the player with /sdcard/2.
		a.onContextItemSelected(StartApp.menuItem(R.id.delete_content, 0));
		lv.performItemClick(null, 0, 0);
		assertEquals("/sdcard/2", shadowOf(a).getNextStartedActivity().getStringExtra("path"));
		a.onContextItemSelected(StartApp.menuItem(R.id.update_content, 0));
		dialog(R.id.shu, "改", R.id.bt_yes);
		assertEquals(new ArrayList<Object>(dao.getAllaudio(t)), rows(lv));
		// An option item with no id is enough to open the add dialog.
		a.onOptionsItemSelected(new RoboMenuItem());
		ShadowDialog.getLatestDialog().findViewById(R.id.weiji_music).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rj_shu)).setText("新");
		dialog(R.id.rj_shu2, "歌", R.id.rjbt_yes);
		assertEquals(new ArrayList<Object>(dao.getAllaudio(t)), rows(lv));
		a.onOptionsItemSelected(new RoboMenuItem());
		ShadowDialog.getLatestDialog().findViewById(R.id.weiji_audio).performClick();
		dialog(R.id.audio_shu, "话", R.id.bt_audioyes);
		assertEquals(new ArrayList<Object>(dao.getAllaudio(t)), rows(lv));
	}

	@Test
	public void musicTabKeepsItsType() throws Exception {
		tab(1, "m", "a");
	}

	@Test
	public void voiceTabKeepsItsType() throws Exception {
		tab(2, "a", "m");
	}

	// The path and text that a vertical fling (dy < 0 up: previous, dy > 0 down: next) opens.
	private static String fling(Class<? extends Activity> c, String smsnr, int pos, float dy) {
		// The player needs media info for /sdcard/x, or Robolectric will not prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/x"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity a = Robolectric.buildActivity(c, new Intent().putExtra("path", "/sdcard/x")
				.putExtra("smsnr", smsnr).putExtra("position", pos)).setup().get();
		StartApp.fling(a, 0, dy);
		Intent next = shadowOf(a).getNextStartedActivity();
		// The started intent's path and text, joined into one string.
		return next.getStringExtra("path") + next.getStringExtra("smsnr");
	}

	@Test
	public void playerFlingsStayInTheirType() {
		// The entries are stored in this order with times 1 to 7. Each path is "/sdcard/" plus the
		// entry's first two characters and each type is its first letter, so "m0001" gets
		// /sdcard/m0 and type m.
		String[] entries = { "m0001", "a0001", "m1", "m2", "a1001", "a2001", "m3001" };
		for (int i = 0; i < entries.length; i++) {
			String e = entries[i];
			dao.addaudio(e, i + 1L, "/sdcard/" + e.substring(0, 2), "自己", e.substring(0, 1));
		}
		// Flinging up from m2 at position 2 opens the music entry before it, m1.
		assertEquals("/sdcard/m1m1", fling(musicplay.class, "m2", 2, -300));
		// musicplay's step over a "001" text stops at either end of the list
		assertEquals("/sdcard/m0m0001", fling(musicplay.class, "m1", 1, -300));
		// Flinging down from m2 skips a1001 and a2001 and reaches m3001.
		assertEquals("/sdcard/m3m3001", fling(musicplay.class, "m2", 2, 300));
		// audioplay moves only among a0001, a1001 and a2001.
		assertEquals("/sdcard/a0a0001", fling(audioplay.class, "a1001", 1, -300));
		assertEquals("/sdcard/a1a1001", fling(audioplay.class, "a0001", 0, 300));
	}

	// Flung on to the next entry (ztmusic: closed by a right fling), each player stops hearing
	// calls once the system destroys it.
	@Test
	public void finishedPlayersStopHearingCalls() {
		for (String e : new String[] { "m0", "m1", "a0001", "a1001" }) {
			dao.addaudio(e, e.hashCode(), "/sdcard/x", "自己", e.substring(0, 1));
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/x"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		for (Class<? extends Activity> c : Arrays.asList(rjmusic.class, musicplay.class, audioplay.class, ztmusic.class)) {
			ActivityController<? extends Activity> p = Robolectric.buildActivity(c,
					new Intent().putExtra("path", "/sdcard/x").putExtra("smsnr", "m0")).setup();
			// ztmusic is flung sideways, the others downward.
			StartApp.fling(p.get(), c == ztmusic.class ? 300 : 0, c == ztmusic.class ? 0 : 300);
			TelephonyManager tm = p.get().getSystemService(TelephonyManager.class);
			// The player is taken down to destroy, a ringing call is then reported, and the
			// shadow's listener map must be empty.
			p.pause().stop().destroy();
			shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
			Map<?, ?> listeners = ReflectionHelpers.getField(shadowOf(tm), "phoneStateRegistrations");
			assertTrue(c.getName(), listeners.isEmpty());
			// The call is set back to idle, so the next player starts with no call.
			shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		}
	}

	// Opened without a path, 全部's and 音乐's players play the bundled song.
	@Test
	public void playersFallBackToTheBundledSong() throws Exception {
		// Each asset file descriptor is keyed as "asset@" plus its offset, so the media info below
		// matches huluwa.mp3 inside the assets.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		long at = RuntimeEnvironment.getApplication().getAssets().openFd("huluwa.mp3").getStartOffset();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset@" + at), new ShadowMediaPlayer.MediaInfo(1000, 0));
		for (Class<? extends Activity> c : Arrays.asList(rjmusic.class, musicplay.class)) {
			// No path extra is given, so each player must fall back to the bundled song.
			Activity p = Robolectric.buildActivity(c, new Intent().putExtra("smsnr", "歌")).setup().get();
			assertTrue(c.getName(), ReflectionHelpers.<MediaPlayer>getField(p, "mp").isPlaying());
		}
	}

	// 音乐's selectao: hiding the voice entries leaves the music entries only.
	@Test
	public void hidingVoiceEntriesShowsMusicOnly() throws Exception {
		dao.addaudio("歌", 1L, "/sdcard/m", "自己", "m");
		dao.addaudio("话001", 2L, "/sdcard/a", "自己", "a");
		wejimusic a = (wejimusic) DiaryTest.tab(1);
		// selectao is called with a null view.
		a.selectao(null);
		assertEquals(Arrays.asList((Object) "歌"), rows((ListView) a.findViewById(R.id.music_rjlist)));
	}

	// fd_diange: 取消 in the "get song list" dialog closes it.
	@Test
	public void songListDialogCancelCloses() {
		// title_bt_you opens the song-list dialog, and bt_txtno is its 取消 button.
		Activity f = Robolectric.buildActivity(fd_diange.class, new Intent().putExtra("phone", "111")).setup().get();
		f.findViewById(R.id.title_bt_you).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.bt_txtno).performClick();
		assertFalse(d.isShowing());
	}
}
