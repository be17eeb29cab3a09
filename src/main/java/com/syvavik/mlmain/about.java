/*
 * Shows an about screen under a custom title bar whose text is set in code; the back key closes
 * it.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

public class about extends Activity {
	GestureDetector gtc;
	TextView txtname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView, and its layout set through
		// setFeatureInt only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.about);// 设定获取的layout文件
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		txtname = (TextView) findViewById(R.id.titlename);
		txtname.setText("关于");
	}
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();

				break;

			default:
				break;
			}
			// Every key reports unhandled, including back after finish has been called.
			return false;
		}

}
