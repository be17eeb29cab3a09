/*
 * Checks the 写纸条 screen (rzt). A note needs both a recipient and text, and it goes only to a
 * number in the friend list. The screen counts the characters left against 63, and the chosen song
 * name and the ZtcG marker are sent in front of the note. The counter numbers follow from that
 * prefix: "yesterday" (9) plus "ZtcG" (4) with 40 letters leaves 63 - 53 = 10, and with 70 letters
 * it is 83, which is 20 over.
 */
package com.syvavik.mlmain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syvavik.db.miyoulistDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {

	@Test
	public void noteGoesOnlyToAFriendWithItsSong() throws Exception {
		new miyoulistDao(RuntimeEnvironment.getApplication()).add("Li", "5551234", "", "");
		Activity zt = StartApp.messages(0);
		rzt r = (rzt) NoteBoxTest.open(zt, R.id.ztmainlist, 0); // 写纸条
		EditText to = (EditText) r.findViewById(R.id.ztphone), text = (EditText) r.findViewById(R.id.ztnr);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		r.wtjzt(null);
		assertEquals("收件人或纸条内容为空", ShadowToast.getTextOfLatestToast());
		// 999 is not in the friend list.
		to.setText("999");
		text.setText("h");
		TextView counter = (TextView) r.findViewById(R.id.zi_num);
		// With no song chosen, one character leaves 63 - 1 = 62.
		assertEquals("还可以输入62个字", counter.getText().toString());
		text.setText("hi");
		r.wtjzt(null);
		assertEquals("收件人不是你的秘友", ShadowToast.getTextOfLatestToast());
		// Nothing is sent to a number outside the friend list.
		assertNull(sms.getLastSentTextMessageParams());
		r.ztselect(null);
		// Picking row 0 of the recipient list fills ztphone with Li's number.
		StartApp.back(r, StartApp.tap(StartApp.follow(r), R.id.shouj_list, 0));
		assertEquals("5551234", to.getText().toString());
		r.findViewById(R.id.title_bt_you).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.shu)).setText("yesterday");
		d.findViewById(R.id.bt_yes).performClick();
		text.setText(new String(new char[40]).replace('\0', 'a')); // 63 - (40 + 9 + "ZtcG")
		assertEquals("还可以输入10个字", counter.getText().toString());
		text.setText(new String(new char[70]).replace('\0', 'a'));
		// 83 characters are 20 over 63, so the note is split into 2.
		assertEquals("已超出20个字，将分为2个纸条发送", counter.getText().toString());
		String note = new String(new char[60]).replace('\0', '字'); // one SMS, but not with the song
		text.setText(note);
		r.wtjzt(null);
		assertEquals("5551234", sms.getLastSentTextMessageParams().getDestinationAddress());
		java.util.List<String> parts = SmsManager.getDefault().divideMessage("yesterdayZtcG" + note);
		// 60 字 plus the 13-character prefix is 73, over the 70 characters of one Unicode SMS, so 2
		// parts are expected.
		assertEquals(2, parts.size());
		assertEquals(parts.get(1), sms.getLastSentTextMessageParams().getText());
		// After sending, config's ztcg is reset to an empty string, so the next note carries no
		// song.
		assertEquals("", r.getSharedPreferences("config", 0).getString("ztcg", null));
	}
}
