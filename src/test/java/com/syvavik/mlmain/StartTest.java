package com.syvavik.mlmain;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvavik.io.LoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTabsWithoutAccountElseLockScreen() throws Exception {
		Activity tabs = StartApp.launch();
		assertTrue(tabs instanceof ZiMain);
		String texts = StartApp.texts(tabs);
		for (String tab : new String[] { "我的致友", "消息", "微记", "设置" }) {
			assertTrue(texts, texts.contains(tab));
		}
		LoginService.saveUserInfo(RuntimeEnvironment.getApplication(), "me", "pw");
		assertTrue(StartApp.launch() instanceof MainActivity);
	}
}
