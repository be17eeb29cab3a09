/*
 * Checks the 秘击 flow: a miyou-mijibddh message from friend Li raises Li's mijinum to 1. Row 3 of
 * the 消息箱 list (神奇秘击) then starts an ACTION_CALL to Li's number. A second tap starts nothing and
 * shows the nothing-pending toast, so each received strike gives one call.
 */
package com.syvavik.mlmain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syvavik.db.miyoulistDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecretStrikeTest {
	static final String LI = "5551234";
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void receivedStrikeMakesTheRowCallTheSenderOnceThenToast() throws Exception {
		new miyoulistDao(app).add("Li", LI, "", "");
		StartApp.receiveSms(LI, "miyou-mijibddh");
		assertEquals(1, new miyoulistDao(app).findnum(LI, "mijinum"));
		// 消息 tab → 消息箱 (ztmain), row 3
		Activity zt = StartApp.messages(0);
		ListView lv = (ListView) zt.findViewById(R.id.ztmainlist);
		shadowOf(lv).populateItems();
		// getChildAt(3) finds a view only because populateItems built the rows.
		assertEquals("神奇秘击", ((TextView) lv.getChildAt(3).findViewById(R.id.myitemtv_name)).getText().toString());
		shadowOf(lv).performItemClick(3);
		Intent call = shadowOf(zt).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + LI, call.getDataString());
		shadowOf(lv).performItemClick(3);
		// getNextStartedActivity removes the intent it returns, so null here means the second tap
		// started nothing new.
		assertNull(shadowOf(zt).getNextStartedActivity());
		assertEquals("暂时没有被恶搞哦", ShadowToast.getTextOfLatestToast());
	}
}
