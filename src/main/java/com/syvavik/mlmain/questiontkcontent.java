/*
 * Shows one received fill-in question, identified by the time string from the launching intent,
 * and lets the user answer it once. On open it looks up the question's state in the question
 * store, and if the question is already answered it shows the stored answer beside the expected
 * one. The answer button adds one to the attempt counter in the "config" preferences, and also to
 * the correct counter on an exact match. It then sets the question's state to "2" and stores the
 * answer. Back returns an "update" extra to the caller.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.questionDao;

public class questiontkcontent extends Activity
{
	TextView textname;
	TextView textwen;
	
	String yes;
	ImageView tu;
	/**
	 * Serves as the key for every questionDao lookup and update here, so it must identify the
	 * question uniquely.
	 */
	String time;
	EditText anser;
	 Button bt;
	 TextView txtname;
	 LinearLayout btslin,yidalin;
	 questionDao qstdao;
	 SharedPreferences sp;
	 TextView daan;
	 GestureDetector gtc;
	 TextView texttime;
	 
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
			setContentView(R.layout.question_tkcontent); 
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title); 
			txtname = (TextView) this.findViewById(R.id.titlename);
			txtname.setText("问问解答");
			sp=this.getSharedPreferences("config", MODE_PRIVATE); 
			tu=(ImageView)this.findViewById(R.id.question_content_img);
			anser=(EditText)this.findViewById(R.id.question_cttket);
			qstdao=new questionDao(questiontkcontent.this);
			yidalin=(LinearLayout)this.findViewById(R.id.question_tkyida);
			btslin=(LinearLayout)this.findViewById(R.id.question_content_tkbts);
			daan=(TextView)this.findViewById(R.id.question_tktxtdaan);
			
			Intent intent = getIntent(); 
			 String name = intent.getStringExtra("name");
			 String wen=intent.getStringExtra("wen");
			 yes=intent.getStringExtra("yes");
			 time=intent.getStringExtra("time");
			 textname=(TextView)this.findViewById(R.id.qst_content_tkname);
			textname.setText(name);
			textwen=(TextView)this.findViewById(R.id.qst_content_tkwen);
			textwen.setText(wen);
			texttime=(TextView)this.findViewById(R.id.qst_content_tktime);
			texttime.setText(time);
			 String tt=qstdao.find(time);
				// a state other than "1" means the question was already answered
				if(!tt.equals("1"))
				{
					// This hides the answer buttons and shows the answered panel.
					btslin.setVisibility(View.INVISIBLE);
					yidalin.setVisibility(View.VISIBLE);
					// For an answered question the image is chosen by comparing the stored answer
					// with the expected one, the same rule the click handler used when the answer
					// was given.
					if(yes.equals(qstdao.findanser(time)))
					{
						tu.setBackgroundResource(R.drawable.question_content_small);
						
					}
					else
					{
						tu.setBackgroundResource(R.drawable.question_content_shell);
					}
					daan.setText("你给的答案："+qstdao.findanser(time)+"\n对方给的答案："+yes);
					
				}
				bt=(Button) findViewById(R.id.question_button_ctyes);
				bt.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						btslin.setVisibility(View.INVISIBLE);
						// The state is read again on each click rather than reused from onCreate,
						// so the check reflects the update written after an earlier answer.
						String tt=qstdao.find(time);
						
						if(tt.equals("1"))
						{
							String ct=anser.getText().toString().trim();
							
							yidalin.setVisibility(View.VISIBLE);
							
							// One editor carries both counter increments, and each branch commits
							// it, so the attempt is saved whether or not the answer matches. For
							// example, questionallyes 4 and questionyes 2 become 5 and 3 on a
							// match, or 5 and 2 on a miss.
							SharedPreferences.Editor edit=sp.edit();
							
							int qq=sp.getInt("questionallyes", 0);
							edit.putInt("questionallyes", qq+1);
							// This is an exact, case-sensitive comparison against the trimmed
							// typed answer; "Paris" and "paris" do not match.
							if(yes.equals(ct))
							{
								int ee=sp.getInt("questionyes", 0);
								edit.putInt("questionyes", ee+1);
								edit.commit();
								
								Toast.makeText(questiontkcontent.this,"回答正确，聪明不需要解释", Toast.LENGTH_SHORT).show();
								tu.setBackgroundResource(R.drawable.question_content_small);
							}
							else
							{
								edit.commit();
								Toast.makeText(questiontkcontent.this,"欧漏，还需要补充大脑维生素", Toast.LENGTH_SHORT).show();
								tu.setBackgroundResource(R.drawable.question_content_shell);
							}
							// Runs after scoring, so the new state and the stored answer are
							// written in the same click as the counters.
							qstdao.update("2", time);
							qstdao.updateanswear(ct, time);
							daan.setText("你给的答案："+ct+"\n对方给的答案："+yes);
						}
					}
				});
		}

		/**
		 * Back sets RESULT_CANCELED but still attaches update=ok, so a caller that reads the extra
		 * can refresh even on a cancelled result.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent intent = new Intent();
				intent.putExtra("update", "ok");
				setResult(RESULT_CANCELED, intent);
				finish();
				overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
			}
			return false;
		}

}
