/*
 * Runs one long scenario over incoming SMS handling, with settings switched on the time tab (tab
 * 3). A friend's plain text is stored as a note and, once a reply text is set and auto-reply is
 * on, answered with that text; a stranger's plain text is left alone. A "name:" prefix is cut off
 * and a multipart body is joined. With the service switched off, app messages still record their
 * times in config but change no counters. Every assertion counts what earlier messages stored, so
 * the steps must keep this order.
 */
package com.syvavik.mlmain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.syvavik.db.BlackNumberDao;
import com.syvavik.db.dongtaiDao;
import com.syvavik.db.miyoulistDao;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class IncomingSmsTest {
	static final String LI = "5551234", MO = "5559876";
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void friendsGoToServiceAndAutoReplyStrangersPlainSmsStaysServiceOffKeepsTimes() throws Exception {
		miyoulistDao friends = new miyoulistDao(app);
		// Only LI is a friend; MO is left out.
		friends.add("Li", LI, "", "");
		time set = (time) StartApp.openTab((TabActivity) StartApp.launch(), 3);
		set.findViewById(R.id.set_hf).performClick(); // no reply text yet: asks for it
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.shu)).setText("在忙");
		d.findViewById(R.id.bt_yes).performClick();
		set.findViewById(R.id.set_hf).performClick(); // auto-reply on
		StartApp.receiveSms(LI, "hello");
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The reply goes to the sender with exactly the text typed into the dialog.
		assertEquals(Arrays.asList(LI, "在忙"), Arrays.asList(sent.getDestinationAddress(), sent.getText()));
		// The friend's text is kept as a note.
		assertEquals(Arrays.asList("hello"), new BlackNumberDao(app).getAllNumbers());
		StartApp.receiveSms(MO, "hello"); // not an app message: left to the phone
		// Only the friend got a dongtai entry.
		assertEquals(Arrays.asList("Li"), new dongtaiDao(app).getAllnames());
		StartApp.receiveSms(LI, "你在用易信吗"); // no colon to split on
		Thread.sleep(5); // notes are keyed by their time in ms
		StartApp.receiveSms(LI, "Li:你好", "世界【发自易信】"); // two parts, the colon in the first
		// "Li:你好" + "世界【发自易信】" is stored as 你好世界: the text up to the colon and the 【发自易信】 suffix
		// are dropped after the parts are joined.
		assertEquals(Arrays.asList("hello", "你在用易信吗", "你好世界"), new BlackNumberDao(app).getAllNumbers());
		set.findViewById(R.id.set_fuwu).performClick(); // service off
		StartApp.receiveSms(LI, "miyou-qcfj");
		StartApp.receiveSms(LI, "miyou-diangyesterday");
		StartApp.receiveSms(LI, "miyou-mijibddh");
		SharedPreferences sp = app.getSharedPreferences("config", 0);
		// Each of the three time keys must be non-empty even with the service off.
		assertFalse(sp.getString("diantime", "").isEmpty() || sp.getString("getime", "").isEmpty()
				|| sp.getString("jitime", "").isEmpty());
		// The text after miyou-diang is kept in dgtx.
		assertEquals("yesterday", sp.getString("dgtx", ""));
		assertEquals(0, friends.findnum(LI, "diannum") + friends.findnum(LI, "diangnum") + friends.findnum(LI, "mijinum"));
		assertEquals("", app.getSharedPreferences("server", 0).getString("miji", ""));
		// Still three notes, so none of the miyou- messages was stored as a note.
		assertEquals(3, new BlackNumberDao(app).getAllNumbers().size());
	}
}
