/*
 * Follows a song request end to end. A friend stored in miyoulistDao sends an SMS naming a song
 * stored in mymusicDao, StartApp.receiveSms delivers it and runs the started services, and
 * myService's player plays the file. The test then opens dgcaozuo from the notification's content
 * intent and checks pause, resume and stop. Each button's effect shows only after
 * StartApp.runServices.
 */
package com.syvavik.mlmain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;

import com.syvavik.db.miyoulistDao;
import com.syvavik.db.mymusicDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SongRequestTest {
	/**
	 * The SMS text ends with the song's file name without ".mp3".
	 */
	static final String LI = "5551234", SONG = "/sdcard/yesterday.mp3";
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void friendsRequestPlaysTheSongAndDgcaozuoPausesResumesStops() throws Exception {
		new miyoulistDao(app).add("Li", LI, "", "");
		new mymusicDao(app).add("yesterday.mp3", SONG);
		// Robolectric's player only prepares data sources it has media info for; here the song is
		// 1000 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(1000, 0));
		StartApp.receiveSms(LI, "miyou-diangyesterday");
		// The service that runServices keeps in StartApp's private static field, and its player,
		// are read by reflection.
		ServiceController<myService> s = ReflectionHelpers.getStaticField(StartApp.class, "service");
		MediaPlayer mp = ReflectionHelpers.getField(s.get(), "mp");
		assertEquals(DataSource.toDataSource(SONG), shadowOf(mp).getDataSource());
		assertTrue(mp.isPlaying());
		// This one request raises the friend's "diangnum" count to 1.
		assertEquals(1, new miyoulistDao(app).findnum(LI, "diangnum"));
		// The song's notification opens dgcaozuo.
		Notification n = shadowOf((NotificationManager) app.getSystemService("notification")).getAllNotifications().get(0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		dgcaozuo c = (dgcaozuo) StartApp.start(Class.forName(open.getComponent().getClassName()), open);
		// dgpause toggles: the first call pauses and the second resumes.
		c.dgpause(null);
		StartApp.runServices();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mp).getState());
		c.dgpause(null);
		StartApp.runServices();
		assertTrue(mp.isPlaying());
		c.dgstop(null);
		StartApp.runServices();
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(mp).getState());
	}
}
