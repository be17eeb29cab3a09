/*
 * Shows one two-option question passed in through Intent extras, and records the user's answer.
 * questionDao.find(time) returns a state: "1" means unanswered and keeps the A/B buttons. Any
 * other state hides the buttons and shows the stored answer next to the correct one. a and b store
 * the chosen letter, set the state to "2", and add to two counters in the "config" preferences.
 * Back returns an Intent so that questionall reloads its lists.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.questionDao;

public class questioncontent extends Activity {
	questionDao qstdao;
	GestureDetector gestureDetector;

	TextView textname, textwen, texta, textb, texttime,daan;
	LinearLayout btslin, yidalin;
	TextView txtname;
	String yes;
	ImageView tu;
	String time;
	SharedPreferences configPrefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom title must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.question_content);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		txtname = (TextView) findViewById(R.id.titlename);
		txtname.setText("问问解答");
		configPrefs = getSharedPreferences("config", MODE_PRIVATE);
		tu=(ImageView)findViewById(R.id.question_content_img);
		qstdao=new questionDao(this);
		yidalin=(LinearLayout)findViewById(R.id.question_yida);
		btslin = (LinearLayout) findViewById(R.id.question_content_bts);
		daan=(TextView)findViewById(R.id.question_txtdaan);
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		String a = intent.getStringExtra("a");
		String b = intent.getStringExtra("b");
		String wen = intent.getStringExtra("wen");
		yes=intent.getStringExtra("yes");
		// The time string is the key for all questionDao lookups and updates.
		time = intent.getStringExtra("time");
		
		textname = (TextView) findViewById(R.id.qst_content_name);
		textname.setText(name);
		textwen = (TextView) findViewById(R.id.qst_content_wen);
		textwen.setText(wen);
		texta = (TextView) findViewById(R.id.qst_content_a);
		texta.setText("A:" + a);
		textb = (TextView) findViewById(R.id.qst_content_b);
		textb.setText("B:" + b);
		texttime = (TextView) findViewById(R.id.qst_content_time);
		texttime.setText(time);
		

		// a state other than "1" means the question was already answered
		if (!qstdao.find(time).equals("1")) {
			btslin.setVisibility(View.INVISIBLE);
			yidalin.setVisibility(View.VISIBLE);
			// The picture depends on whether the stored answer equals the correct one from the
			// extras.
			if (yes.equals(qstdao.findanser(time))) {
				tu.setBackgroundResource(R.drawable.question_content_small);
			}else {
				tu.setBackgroundResource(R.drawable.question_content_shell);
			}
			daan.setText("你给的答案："+qstdao.findanser(time)+"\n对方给的答案："+yes);
		}
		
	}

	/**
	 * Takes a View, so it can be used as a click handler. It records answer A.
	 */
	public void a(View v) {
		// The buttons are hidden even when the question was already answered.
		btslin.setVisibility(View.INVISIBLE);
		// Only an unanswered question (state "1") changes the counters, so a repeat press cannot
		// count twice.
		if (qstdao.find(time).equals("1")) {
			yidalin.setVisibility(View.VISIBLE);
			SharedPreferences.Editor edit = configPrefs.edit();
			// Each answer adds one to the total. For example, a questionallyes of 4 becomes 5, and
			// when the answer is right questionyes also rises, from 3 to 4. Both branches commit.
			edit.putInt("questionallyes", configPrefs.getInt(
					"questionallyes", 0) + 1);
			if (yes.equals("A")) {
				edit.putInt("questionyes", configPrefs
						.getInt("questionyes", 0) + 1);
				edit.commit();
				Toast.makeText(questioncontent.this, "回答正确，聪明不需要解释", Toast.LENGTH_SHORT)
						.show();
				tu.setBackgroundResource(R.drawable.question_content_small);
			}else{
				edit.commit();
				Toast.makeText(questioncontent.this, "欧漏，还需要补充大脑维生素", Toast.LENGTH_SHORT)
				.show();
				tu.setBackgroundResource(R.drawable.question_content_shell);
			}
			daan.setText("你给的答案：A\n对方给的答案："+yes);
			// State "2" makes the next open show the result panel instead of the buttons.
			qstdao.update("2", time);
			qstdao.updateanswear("A", time);
		}
	}

	/**
	 * Works like a, for answer B.
	 */
	public void b(View v) {
		btslin.setVisibility(View.INVISIBLE);
		if (qstdao.find(time).equals("1")) {
			yidalin.setVisibility(View.VISIBLE);
			SharedPreferences.Editor edit = configPrefs.edit();
			edit.putInt("questionallyes", configPrefs.getInt(
					"questionallyes", 0) + 1);
			if (yes.equals("B")) {
				edit.putInt("questionyes", configPrefs
						.getInt("questionyes", 0) + 1);
				edit.commit();
				Toast.makeText(questioncontent.this, "回答正确，聪明不需要解释", Toast.LENGTH_SHORT)
						.show();
				tu.setBackgroundResource(R.drawable.question_content_small);
			}else{
				edit.commit();
				Toast.makeText(questioncontent.this, "欧漏，还需要补充大脑维生素", Toast.LENGTH_SHORT)
				.show();
				tu.setBackgroundResource(R.drawable.question_content_shell);
			}
			qstdao.update("2", time);
			qstdao.updateanswear("B", time);
			daan.setText("你给的答案：B\n对方给的答案："+yes);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// Returning a non-null Intent makes questionall's onActivityResult reload its lists.
			intent.putExtra("update", "ok");
			questioncontent.this.setResult(RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
		}
		return false;
	}
}
