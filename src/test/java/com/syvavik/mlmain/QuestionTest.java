/*
 * Covers sending and receiving questions. The first test sends a fill-in question from the 提问
 * screen of friend row 0 (tab 1 of that TabActivity) and checks the multipart SMS format. The
 * second test receives one choice question and one fill-in question from Li, then goes through the
 * 你问我答 box: the counters on its main screen, answering both questions from the unanswered list,
 * the full list showing both answers, and deletion that needs the password. The box is built again
 * after answering before its counters are read.
 */
package com.syvavik.mlmain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.syvavik.db.miyoulistDao;
import com.syvavik.db.questionDao;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {
	static final String LI = "5551234";
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void friend() {
		// Li is stored before each test, so incoming questions have a known sender and the friend
		// list has a row 0.
		new miyoulistDao(app).add("Li", LI, "", "");
	}

	@Test
	public void fillInQuestionGoesToTheChosenFriend() throws Exception {
		Activity friends = StartApp.openTab((TabActivity) StartApp.launch(), 0);
		StartApp.tap(friends, R.id.mylist_tab, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.miyoucz_tw).performClick(); // 提问
		questiontiankong q = (questiontiankong) StartApp.openTab((TabActivity) StartApp.follow(friends), 1);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		q.btyes(null);
		assertEquals("请完整的填写", ShadowToast.getTextOfLatestToast());
		// An empty form sends nothing.
		assertNull(sms.getLastSentMultipartTextMessageParams());
		int[] fields = { R.id.question_log_wenti, R.id.question_log_yes, R.id.question_log_password };
		String wen = new String(new char[80]).replace('\0', '问'); // longer than one SMS
		for (int i = 0; i < 3; i++) {
			((EditText) q.findViewById(fields[i])).setText(new String[] { wen, "2", "pw" }[i]);
		}
		q.btyes(null);
		assertEquals(LI, sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals(2, sms.getLastSentMultipartTextMessageParams().getParts().size());
		// The parts join back to qstotk + question + "&2" for the answer + "&pw" for the password;
		// 80 characters of question need 2 parts.
		assertEquals("qstotk" + wen + "&2&pw", String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
		// The question field is cleared after sending.
		assertEquals("", ((EditText) q.findViewById(R.id.question_log_wenti)).getText().toString());
	}

	/** 消息 tab → 消息箱 → row 你问我答. */
	static Activity box() throws Exception {
		Activity zt = StartApp.messages(0);
		return NoteBoxTest.open(zt, R.id.ztmainlist, 2);
	}

	@Test
	public void answersMoveCountersAndStateAndDeleteNeedsThePassword() throws Exception {
		// A choice question with the options 我 and 你, the answer B and the password pw.
		StartApp.receiveSms(LI, "qsto谁最高&我&你&B&pw");
		Thread.sleep(1000); // questions are keyed by their time to the second
		// A fill-in question; its stored text gets a tk prefix (see the last assertion).
		StartApp.receiveSms(LI, "qstotk一加一&2&pw2");
		Activity mains = box();
		String t = StartApp.texts(mains);
		assertTrue(t, t.contains("提问合计    2") && t.contains("未解提问     2") && t.contains("全部提问     2"));
		// zl_gedan opens the list of unanswered questions; zl_updatezl (further down) opens the
		// list of all questions.
		mains.findViewById(R.id.zl_gedan).performClick();
		Activity wait = StartApp.follow(mains);
		t = StartApp.texts(StartApp.tap(wait, R.id.zjlist, 0));
		assertTrue(t, t.contains("Li") && t.contains("谁最高") && t.contains("选择") && t.contains("一加一") && t.contains("填空"));
		questioncontent ab = (questioncontent) StartApp.follow(wait);
		ab.a(null); // the asker's answer is B
		assertEquals("欧漏，还需要补充大脑维生素", ShadowToast.getTextOfLatestToast());
		Activity tk = NoteBoxTest.open(wait, R.id.zjlist, 1);
		((EditText) tk.findViewById(R.id.question_cttket)).setText(" 2 ");
		tk.findViewById(R.id.question_button_ctyes).performClick();
		assertEquals("回答正确，聪明不需要解释", ShadowToast.getTextOfLatestToast());
		assertEquals(2, app.getSharedPreferences("config", 0).getInt("questionallyes", 0));
		mains = box();
		t = StartApp.texts(mains);
		// One answer is right and none is unanswered, out of 2 in total.
		assertTrue(t, t.contains("回答正确    1") && t.contains("未解提问     0") && t.contains("全部提问     2"));
		mains.findViewById(R.id.zl_updatezl).performClick();
		Activity all = StartApp.follow(mains);
		ab = (questioncontent) NoteBoxTest.open(all, R.id.zjlist, 0);
		// An answered question hides its answer buttons.
		assertEquals(View.INVISIBLE, ab.findViewById(R.id.question_content_bts).getVisibility());
		assertTrue(StartApp.texts(ab).contains("你给的答案：A\n对方给的答案：B"));
		// The wrong password must be refused first; then the right one deletes row 0, the choice
		// question.
		for (String pw : new String[] { "wrong", "pw" }) {
			all.onContextItemSelected(StartApp.menuItem(R.id.delet, 0));
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.shu)).setText(pw);
			d.findViewById(R.id.bt_yes).performClick();
			assertEquals(pw.equals("pw") ? "已删除" : "密码错误", ShadowToast.getTextOfLatestToast());
		}
		// Only the fill-in question remains, stored with its tk prefix.
		assertEquals(Arrays.asList("tk一加一"), new questionDao(app).getAllwen());
	}
}
