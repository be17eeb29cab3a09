/*
 * Writes a fill-in-the-blank question with its expected answer and a password, and sends them by
 * text message to the number stored under "qstphone" in the "config" preferences. btyes, wired
 * from the layout, requires all three trimmed fields before sending and clears them afterwards.
 * Back and a rightward fling close the activity, with the fling reaching the gesture detector
 * through onTouchEvent.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class questiontiankong extends Activity
{
	EditText question_wen,question_yes,question_password;
	TextView txtname;
	GestureDetector gtc;
	SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_tiankong);
		sp=this.getSharedPreferences("config", MODE_PRIVATE); 
		question_wen=(EditText)findViewById(R.id.question_log_wenti);
		question_yes=(EditText)findViewById(R.id.question_log_yes);
		question_password=(EditText)findViewById(R.id.question_log_password);
		
		gtc = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onFling(MotionEvent me1, MotionEvent me2,
					float velocityX, float velocityY) {
				boolean b;
				// Uses the same 100 px limits as the other question screens. For example, a fling
				// from x=20 to x=180 at 300 px/s with 40 px of vertical drift finishes the page.
				if (Math.abs(me1.getY() - me2.getY()) > 100) {
					b = false;
				} else if (me2.getX() - me1.getX() > 100
						&& Math.abs(velocityX) > 100) {
					// swipe right closes the page
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);

					b = false;
				} else {
					b = super.onFling(me1, me2, velocityX, velocityY);
				}
				return b;
			}

		});

	}
	
	public void btyes(View v) {
		String wen=question_wen.getText().toString().trim();
		// Only the ends are trimmed. questiontkcontent decides correctness with an exact equals,
		// so inner spacing and letter case count.
		String yes=question_yes.getText().toString().trim();
		String password=question_password.getText().toString().trim();
		
		if(wen.equals("")||yes.equals("")||password.equals(""))
		{
			Toast.makeText(questiontiankong.this,"请完整的填写", Toast.LENGTH_SHORT).show();
		}
		else
		{
			SmsManager sms1 = SmsManager.getDefault();
			// Format: "qstotk" + question&answer&password. Because "qstotk" starts with "qsto", a
			// receiver matching by prefix must test "qstotk" first. A long question goes as one
			// multipart message, which arrives whole.
			sms1.sendMultipartTextMessage(sp.getString("qstphone", ""), null, sms1.divideMessage("qstotk" + wen+"&"+yes+"&"+password), null, null);
			
			
			// Cleared only after sending, so the validation path keeps partial input.
			question_wen.setText("");
			question_yes.setText("");
			question_password.setText("");
			
			Toast.makeText(questiontiankong.this,"已发出提问", Toast.LENGTH_SHORT).show();;
		}
	}
	/**
	 * Back finishes without setting a result, unlike questiontkcontent.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return false;
	}
	public boolean onTouchEvent(MotionEvent event) {

		gtc.onTouchEvent(event);

		return super.onTouchEvent(event);
	}
}
