/*
 * Traces the account store: nothing at first, then the saved pair read back, then nothing again
 * after saving an empty username.
 */
package com.syvavik.io;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

	@Test
	public void accountKeptNoneAndCancelled() {
		Context c = RuntimeEnvironment.getApplication();
		// A fresh application has no username, so readUserInfo gives null.
		assertNull(LoginService.readUserInfo(c));
		assertTrue(LoginService.saveUserInfo(c, "me", "pw"));
		Map<String, String> m = LoginService.readUserInfo(c);
		assertEquals("me", m.get("username"));
		assertEquals("pw", m.get("password"));
		LoginService.saveUserInfo(c, "", ""); // mimaquxiao
		assertNull(LoginService.readUserInfo(c));
	}
}
