/*
 * Shows a question summary screen with two counters read from the "config" preferences, a count of
 * unanswered questions, a count of all questions from the question store, and two panels that open
 * the matching list screens. Opening either list finishes this activity, so coming back means a
 * new onCreate that reads the counts again. A rightward horizontal fling, passed from onTouchEvent
 * to a gesture detector, also closes the screen.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvavik.db.questionDao;

public class questionmains extends Activity
{
	GestureDetector gtc;
	TextView txtname,yeslv,zl_diannum,waittxt,alltxt;
	LinearLayout all,wait;
	SharedPreferences sp;
	questionDao qstdao;
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.questionmain); 
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title); 
		txtname = (TextView) this.findViewById(R.id.titlename);
		txtname.setText("你问我答");
		qstdao=new questionDao(questionmains.this);

		
		sp=this.getSharedPreferences("config", MODE_PRIVATE); 
		yeslv=(TextView)findViewById(R.id.zl_genum);
		// questionyes is incremented by questiontkcontent when an answer matches. The default of 0
		// keeps the label valid on first run.
		yeslv.setText("回答正确    "+sp.getInt("questionyes", 0));
		
		zl_diannum=(TextView)findViewById(R.id.zl_diannum);
		zl_diannum.setText("提问合计    "+sp.getInt("questionnum", 0));
		
		waittxt=(TextView)findViewById(R.id.question_waittxt);
		// The argument "1" selects the questions in the state that questiontkcontent treats as
		// still open for answering.
		waittxt.setText("未解提问     "+qstdao.getAllwen("1").size());
		
		alltxt=(TextView)findViewById(R.id.question_alltxt);
		alltxt.setText("全部提问     "+qstdao.getAllwen().size());
	    
		wait=(LinearLayout)findViewById(R.id.zl_gedan);
		wait.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				Intent intent = new Intent(questionmains.this,
						questionwait.class);
				startActivity(intent);
				// Finishing drops this screen from the back stack, so Back from the list does not
				// return here. The fade transition set right after finish applies to this switch.
				finish();
				overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
			}
		});
		
		all=(LinearLayout)findViewById(R.id.zl_updatezl);
		all.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				
				Intent intent = new Intent(questionmains.this,
						questionall.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
			}
		});
		
		gtc = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onFling(MotionEvent me1, MotionEvent me2,
					float velocityX, float velocityY) {
				boolean b;
				// Flings that drift more than 100 px vertically are ignored, so diagonal scrolls
				// do not close the page. For example, a drag from (10,50) to (200,180) drifts 130
				// px and is rejected.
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

	public boolean onTouchEvent(MotionEvent event) {

		// The detector sees only the touches that reach the activity, meaning those that no child
		// view consumed.
		gtc.onTouchEvent(event);

		return super.onTouchEvent(event);
	}

}
