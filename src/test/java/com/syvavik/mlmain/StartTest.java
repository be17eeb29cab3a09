/*
 * Checks where the launcher lands and that no tab screen gives two of its tabs the same tag. With
 * no saved account, StartApp.launch reaches ZiMain, whose texts include the four tab labels; after
 * LoginService saves an account, the same launch reaches MainActivity. The second test builds each
 * TabActivity with Robolectric alone and compares the number of tab specs with the number of
 * distinct tags.
 */
package com.syvavik.mlmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.TabHost;

import com.syvavik.io.LoginService;
import com.syvavik.musicriji.weijimain;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTabsWithoutAccountElseLockScreen() throws Exception {
		Activity tabs = StartApp.launch();
		assertTrue(tabs instanceof ZiMain);
		String texts = StartApp.texts(tabs);
		for (String tab : new String[] { "我的致友", "消息", "微记", "设置" }) {
			// The full text list is the failure message, so a failure shows what the screen did
			// display.
			assertTrue(texts, texts.contains(tab));
		}
		LoginService.saveUserInfo(RuntimeEnvironment.getApplication(), "me", "pw");
		assertTrue(StartApp.launch() instanceof MainActivity);
	}

	// The tab host keeps each tab's screen under the tab's tag, so no two tabs of a screen share one.
	@Test
	public void everyTabHasItsOwnTag() {
		for (Class<? extends TabActivity> c : Arrays.asList(ZiMain.class, ztactivity.class, questionmain.class, weijimain.class)) {
			// Built with no intent; tabSpecs is read by reflection because the shadow keeps it
			// private.
			TabHost host = Robolectric.buildActivity(c).setup().get().getTabHost();
			List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(host), "tabSpecs");
			Set<String> tags = new HashSet<>();
			for (TabHost.TabSpec spec : specs) {
				tags.add(spec.getTag());
			}
			// A repeated tag collapses in the set, making the set smaller than the spec count; the
			// class name shows which screen failed.
			assertEquals(c.getName(), specs.size(), tags.size());
		}
	}
}
