/*
 * Tests the lock screen MainActivity, which launch opens once an account is saved, and the
 * settings row that opens mobile. press fills the two fields and calls sendSms, the handler the
 * test uses as the login button. Each attempt is judged by the latest toast and by whether the
 * screen finished and started ZiMain.
 */
package com.syvavik.mlmain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.view.KeyEvent;

import com.syvavik.io.LoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

	static void press(MainActivity m, String user, String pw) {
		FriendsTest.set(m, R.id.et_number, user);
		FriendsTest.set(m, R.id.et_content, pw);
		// sendSms is called with a null view.
		m.sendSms(null);
	}

	@Test
	public void rightPairOpensTabsOthersToastAndStay() throws Exception {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		LoginService.saveUserInfo(app, "me", "pw");
		MainActivity m = (MainActivity) StartApp.launch();
		// A wrong password and empty fields each toast their message, and the screen stays open.
		String[][] cases = { { "me", "x", "账号或密码错误" }, { "", "", "账号或密码不能为空" } };
		for (String[] c : cases) {
			press(m, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// the lock cancelled (mimaquxiao saves empty strings) while the lock screen is up
		LoginService.saveUserInfo(app, "", "");
		press(m, "me", "pw");
		assertEquals("请先申请一个账号才能登陆哦O(∩_∩)O", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		// With a blank stored pair, no screen is started at all.
		assertNull(shadowOf(m).getNextStartedActivity());
		LoginService.saveUserInfo(app, "me", "pw");
		// Spaces around the username still match "me". A match finishes the lock screen and starts
		// ZiMain.
		press(m, " me ", "pw");
		assertTrue(m.isFinishing());
		assertTrue(StartApp.follow(m) instanceof ZiMain);
	}

	@Test
	public void settingsMobileRowOpensMobile() throws Exception {
		Activity set = StartApp.openTab((TabActivity) StartApp.launch(), 3);
		set.findViewById(R.id.set_mobile).performClick();
		Activity m = StartApp.follow(set);
		assertTrue(m instanceof mobile);
		assertTrue(StartApp.texts(m).contains("手机页面"));
		// Pressing back on mobile finishes it.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(m.isFinishing());
	}
}
