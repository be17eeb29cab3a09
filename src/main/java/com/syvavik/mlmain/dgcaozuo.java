/*
 * Sends music playback commands. Each button writes a command word into the "config" preferences
 * under "sms", clears "sender", and then starts myService; those preferences are the only channel
 * the command travels through. A rightward fling or the back key closes the screen.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class dgcaozuo extends Activity {
	private SharedPreferences sp;
	TextView txtname;
	GestureDetector gtc;
	/**
	 * Starts at 0, so the first pause press sends musicpause and the next sends musicstart. It is
	 * not saved, so a recreated screen begins again at 0 whatever the player is doing.
	 */
	int pauseState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diangacti);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		gtc = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				if (Math.abs(e1.getY() - e2.getY()) > 100) {
					return false;
				}
				if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 100) {
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					return false;
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		});
	}

	public void dgstop(View v) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("sender", "");
		editor.putString("sms", "musicstop");
		// commit writes synchronously, so the command is stored before the service is started
		// below.
		editor.commit();
		Intent intent1 = new Intent(this, myService.class);
		intent1.setAction("SERVICE_ACTION");
		startService(intent1);
	}

	public void dgpause(View t) {
		if (pauseState == 0) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("sender", "");
			editor.putString("sms", "musicpause");
			editor.commit();
			pauseState = 1;
		} else if (pauseState == 1) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("sender", "");
			editor.putString("sms", "musicstart");
			editor.commit();
			pauseState = 0;
		}
		Intent intent1 = new Intent(this, myService.class);
		intent1.setAction("SERVICE_ACTION");
		startService(intent1);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {// 设置回退事件监听
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gtc.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
