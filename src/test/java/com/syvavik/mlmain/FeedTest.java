/*
 * Drives the 动态 feed from start to end. An app message from a number that is not in the friend
 * list must raise a notification and appear as a stranger's row. Filling in that row's dialog must
 * save the sender as a friend, and clearing the feed must empty the list. The list is repopulated
 * after each change before its text is read, and the row click must come before the dialog fields
 * are set.
 */
package com.syvavik.mlmain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.syvavik.db.miyoulistDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
	/**
	 * MO is never added to miyoulistDao before the message arrives, which is what makes the sender
	 * a stranger here.
	 */
	static final String MO = "5559876";
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void strangersAppSmsShowsInDongTaiIsSavedAsFriendAndCleared() throws Exception {
		StartApp.receiveSms(MO, "miyou-qcfj");
		Notification n = shadowOf((NotificationManager) app.getSystemService("notification")).getAllNotifications().get(0);
		assertEquals("收到一个陌生人的慰问", n.extras.getString(Notification.EXTRA_TEXT));
		// 消息 tab → 动态
		Activity dt = StartApp.messages(1);
		ListView lv = (ListView) dt.findViewById(R.id.dongtailist);
		// Robolectric does not lay out list rows on its own, so populateItems builds the row views
		// that StartApp.texts reads and performItemClick taps.
		shadowOf(lv).populateItems();
		String t = StartApp.texts(dt);
		assertTrue(t, t.contains("陌生人：" + MO) && t.contains("对你使用了电电"));
		shadowOf(lv).performItemClick(0);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dongtai_name)).setText("Mo");
		((EditText) d.findViewById(R.id.dongtai_hua)).setText("hi");
		// Confirming must write both the typed name and the 话 text into miyoulistDao under MO, as
		// the next two assertions check.
		d.findViewById(R.id.dongtai_yes).performClick();
		assertEquals("Mo", new miyoulistDao(app).findname(MO));
		assertEquals("hi", new miyoulistDao(app).findhua(MO));
		shadowOf(lv).populateItems();
		t = StartApp.texts(dt);
		// After saving, the row is expected to start with the new name followed by \r\n and to no
		// longer carry the stranger label.
		assertTrue(t, t.contains("Mo\r\n") && !t.contains("陌生人"));
		((DongTai) dt).delet(null);
		// delet only asks for confirmation, and pressing bt_txtyes is what removes every row, so
		// the adapter count drops to 0.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_txtyes).performClick();
		assertEquals(0, lv.getAdapter().getCount());
	}
}
