/*
 * Tests the settings screen, which is tab 3 of the launcher's tab screen. Each test clicks rows
 * and checks the results in the "server" and "config" SharedPreferences, in the switch icons, in
 * toasts and in the activities a row starts. A switch's state is read from the drawable resource
 * that its background was created from. Screens that a row opens are built with StartApp.follow,
 * so each click has to come before the follow that picks up its intent.
 */
package com.syvavik.mlmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;

import com.syvavik.db.contactDao;
import com.syvavik.db.mymusicDao;
import com.syvavik.io.LoginService;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab (time, ZiMain tab 3) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * This is the same "server" file that the settings rows write, so a click's change can be read
	 * here straight after it.
	 */
	final SharedPreferences server = app.getSharedPreferences("server", 0);

	/**
	 * This only works while no account is saved, because launch then ends on the TabActivity; with
	 * an account, launch ends on the lock screen and this cast fails.
	 */
	static Activity settings() throws Exception {
		return StartApp.openTab((TabActivity) StartApp.launch(), 3);
	}

	// whether a switch's icon shows on
	static boolean on(Activity a, int icon) {
		// Only a background inflated from slip_bg_on counts as on; any other drawable counts as
		// off.
		return shadowOf(((ImageView) a.findViewById(icon)).getBackground()).getCreatedFromResId() == R.drawable.slip_bg_on;
	}

	/**
	 * yhsq, mimachong and mimaquxiao all read the account from these same two field ids.
	 */
	static void type(Activity a, String number, String content) {
		((EditText) a.findViewById(R.id.et_number)).setText(number);
		((EditText) a.findViewById(R.id.et_content)).setText(content);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void switchesWriteTheirSettingsAndFlipTheirIcons() throws Exception {
		// With nothing stored, the service switch starts on, and each click on its row toggles
		// both the "server" value and the icon.
		Activity t = settings();
		assertTrue(on(t, R.id.set_select));
		t.findViewById(R.id.set_fuwu).performClick();
		assertEquals("关闭", server.getString("server", ""));
		assertFalse(on(t, R.id.set_select));
		t.findViewById(R.id.set_fuwu).performClick();
		assertEquals("开启", server.getString("server", ""));
		assertTrue(on(t, R.id.set_select));

		// The auto-reply switch starts off, and a click while no reply text is stored only toasts
		// and opens a dialog asking for the text.
		assertFalse(on(t, R.id.set_select_hf));
		t.findViewById(R.id.set_hf).performClick();
		assertEquals("回复内容为空，请设置先,设置后请再单击按钮开启", toast());
		// The dialog's yes button stores the text under "hfnr" in "config"; the next click on the
		// row then sets "zidnu" to 开启.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.shu)).setText("在忙");
		d.findViewById(R.id.bt_yes).performClick();
		assertEquals("在忙", app.getSharedPreferences("config", 0).getString("hfnr", ""));
		t.findViewById(R.id.set_hf).performClick();
		assertEquals("开启", server.getString("zidnu", ""));
		assertTrue(on(t, R.id.set_select_hf));
		t.findViewById(R.id.set_hf).performClick();
		assertEquals("关闭", server.getString("zidnu", ""));
		assertFalse(on(t, R.id.set_select_hf));

		// The listen row opens another screen, whose three switches start on, on and off.
		t.findViewById(R.id.set_listen).performClick();
		Activity s = StartApp.follow(t);
		assertTrue(on(s, R.id.tixin_selectlis) && on(s, R.id.tixin_select_zhengdong) && !on(s, R.id.tixin_select_quanju));
		// One click on each row toggles each switch once, so all three switches invert.
		for (int row : new int[] { R.id.tixin_zt_listen, R.id.tixing_zt_zhengdong, R.id.tixin_zt_quanju }) {
			s.findViewById(row).performClick();
		}
		// The three values are joined so that one assertion checks listen, zhengd and zmzt in
		// order.
		assertEquals("关闭关闭开启", server.getString("listen", "") + server.getString("zhengd", "") + server.getString("zmzt", ""));
		assertTrue(!on(s, R.id.tixin_selectlis) && !on(s, R.id.tixin_select_zhengdong) && on(s, R.id.tixin_select_quanju));
	}

	@Test
	public void lockIsSetResetAndCancelled() throws Exception {
		// With no account, the lock row opens yhsq; btsq toasts when a field is empty and saves
		// the pair through LoginService when both are filled.
		Activity t = settings();
		t.findViewById(R.id.set_jsuo).performClick();
		yhsq y = (yhsq) StartApp.follow(t);
		y.btsq(null);
		assertEquals("账号或密码不能为空", toast());
		type(y, "me", "pw");
		y.btsq(null);
		assertEquals("me", LoginService.readUserInfo(app).get("username"));

		// Once an account exists, the same row shows the lock switch on and opens mimamanager
		// instead.
		t.findViewById(R.id.set_jsuo).performClick();
		assertTrue(on(t, R.id.slectjsuo));
		mimamanager m = (mimamanager) StartApp.follow(t);
		m.chong(null);
		mimachong c = (mimachong) StartApp.follow(m);
		// mimachong takes the current pair in et_number/et_content and the new pair in the two
		// "new" fields; a wrong current password gives the error toast.
		type(c, "me", "wrong");
		((EditText) c.findViewById(R.id.et_numbernew)).setText("me2");
		((EditText) c.findViewById(R.id.et_contentnew)).setText("pw2");
		c.chong(null);
		assertEquals("账号或密码错误", toast());
		// With the right current pair, mimachong finishes and the stored pair becomes me2/pw2.
		type(c, "me", "pw");
		c.chong(null);
		assertTrue(c.isFinishing());
		assertEquals("me2pw2", LoginService.readUserInfo(app).get("username") + LoginService.readUserInfo(app).get("password"));

		t.findViewById(R.id.set_jsuo).performClick();
		m = (mimamanager) StartApp.follow(t);
		m.quxiao(null);
		mimaquxiao q = (mimaquxiao) StartApp.follow(m);
		// Cancelling needs the current pair. Afterwards readUserInfo returns null, the lock icon
		// is off, and the row opens yhsq again.
		type(q, "me2", "pw2");
		q.quxiao(null);
		assertEquals("已成功取消密码保护", toast());
		assertNull(LoginService.readUserInfo(app));
		t.findViewById(R.id.set_jsuo).performClick();
		assertFalse(on(t, R.id.slectjsuo));
		assertTrue(StartApp.follow(t) instanceof yhsq);
	}

	@Test
	public void refreshShareAboutAndExit() throws Exception {
		// One phone contact and one stale saved contact; after the refresh, the saved names must
		// equal the phone's names.
		StartApp.contacts("张三", "13800000001");
		new contactDao(app).add("旧人", "1");
		// The refresh scans a real file under /sdcard. made records whether this test created the
		// directory, so the cleanup removes only what the test made.
		File card = new File("/sdcard"), song = new File(card, "t6settings.mp3");
		boolean made = card.mkdir();
		song.createNewFile();
		Activity t = settings();
		mymusicDao music = new mymusicDao(app);
		try {
			t.findViewById(R.id.set_update).performClick();
			assertEquals("完成刷新", toast());
			// The song row can appear after the toast, so the database is polled up to 250 times
			// at 20 ms, about 5 s in all.
			for (int i = 0; i < 250 && music.select("t6settings") == null; i++) {
				Thread.sleep(20);
			}
		} finally {
			// The cleanup runs in finally, so the file is removed even when the toast check fails.
			song.delete();
			if (made) card.delete();
		}
		// Looking the song up by its name without ".mp3" returns the stored path.
		assertEquals(song.getPath(), music.select("t6settings"));
		assertEquals(Arrays.asList("张三"), new contactDao(app).getAllnames());

		// Share starts a chooser whose EXTRA_INTENT carries an ACTION_SEND text/plain intent.
		t.findViewById(R.id.set_share).performClick();
		Intent chooser = shadowOf(t).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND + "text/plain", chooser.getAction() + send.getAction() + send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("秘友下载地址"));
		t.findViewById(R.id.set_about).performClick();
		assertTrue(StartApp.texts(StartApp.follow(t)).contains("关于"));

		((time) t).bt_exit(null);
		// The negative button dismisses the exit dialog; the main looper is idled so the dismissal
		// runs before the check that the tab is still open.
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出秘友了吗？", shadowOf(exit).getMessage());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing() || t.isFinishing());
	}
}
