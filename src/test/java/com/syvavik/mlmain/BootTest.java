/*
 * Checks that a boot-completed broadcast leads to myService being started.
 */
package com.syvavik.mlmain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

	@Test
	public void bootCompletedStartsMyService() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcasts are delivered on the main looper, so it runs until idle before the started
		// service is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the component's class name is compared, so any extras or action on the started
		// intent do not matter.
		assertEquals(myService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
