/*
 * Writes a two-option choice question and sends it as a text message to the number stored under
 * "qstphone" in the "config" preferences. The radio group listener records the chosen option's
 * label in yes. btyes, wired from the layout, checks that every field and a choice are present,
 * then builds and sends the message and clears the inputs. Back and a rightward fling both close
 * the activity.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class questionselect extends Activity
{
	EditText question_wen,question_a,question_b,question_password;
	RadioGroup radioGroup;
	TextView txtname;
	/**
	 * Starts empty so btyes can tell that no option has been picked. It keeps the last label
	 * picked and is not reset after sending.
	 */
	String yes="";
	GestureDetector gtc;
	String phone;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_log);
		txtname=(TextView)findViewById(R.id.titlename);
		sp=this.getSharedPreferences("config", MODE_PRIVATE); 
		question_wen=(EditText)findViewById(R.id.question_log_wenti);
		question_a=(EditText)findViewById(R.id.question_log_a);
		question_b=(EditText)findViewById(R.id.question_log_b);
		question_password=(EditText)findViewById(R.id.question_log_password);
		radioGroup=(RadioGroup)findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 

			   public void onCheckedChanged(RadioGroup group, int checkedId) {  
				   // Reads the currently checked button's id back from the group, then looks that
				   // button up in the activity's views.
				   int radioButtonId = group.getCheckedRadioButtonId();  //获取选中RadioButton的id  
                   RadioButton rb = (RadioButton)findViewById(radioButtonId);//根据id获取RadioButton的实例  
		
                   // The button's visible label goes into the message, not its id. Renaming a
                   // button in the layout therefore changes what the receiver gets.
                   yes=(String)rb.getText();
			   }  
			  }); 		
		
		gtc = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onFling(MotionEvent me1, MotionEvent me2,
					float velocityX, float velocityY) {
				boolean b;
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
	
	/**
	 * Called from the layout's click handler. All four fields are trimmed, so a field holding only
	 * spaces counts as empty.
	 */
	public void btyes(View v) {
		String wen=question_wen.getText().toString().trim();
		String a=question_a.getText().toString().trim();
		String b=question_b.getText().toString().trim();
		String password=question_password.getText().toString().trim();
		
		if(wen.equals("")||a.equals("")||b.equals("")||password.equals(""))
		{
			Toast.makeText(questionselect.this,"请完整的填写", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// This check runs after the field check, so when both fail the user sees the
			// missing-fields message first.
			if(yes.equals(""))
			{
				Toast.makeText(questionselect.this,"请选择正确选项", Toast.LENGTH_SHORT).show();
			}
			else
			{
				SmsManager sms1 = SmsManager.getDefault();
				// Format: "qsto", then question, A, B, chosen label and password, joined by '&'.
				// For example, "1+1?", "2", "3", label "A", "pw" gives "qsto1+1?&2&3&A&pw". A long
				// question goes as one multipart message, which arrives whole.
				sms1.sendMultipartTextMessage(sp.getString("qstphone", ""), null, sms1.divideMessage("qsto" + wen+"&"+a+"&"+b+"&"+yes+"&"+password), null, null);
			
			// Fields are cleared only after a send, so failed validation keeps the user's input
			// for correction.
			question_wen.setText("");
			question_a.setText("");
			question_b.setText("");
			question_password.setText("");
			Toast.makeText(questionselect.this,"已发出提问", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Back finishes the activity directly; no other key gets any handling here.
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
