/*
 * Menu that routes to the reset screen mimachong or the cancel screen mimaquxiao.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class mimamanager extends Activity{
	TextView txtname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.mimamanager);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		txtname=(TextView) findViewById(R.id.titlename);
		txtname.setText("密码取消或重置");
	}
	public void chong(View view) {
		// finish runs first, so pressing back on the next screen skips this menu instead of
		// returning to it.
		finish();
		Intent intent1=new Intent();
		intent1.setClassName(this, "com.syvavik.mlmain.mimachong");
		startActivity(intent1);
	}
	public void quxiao(View view) {
		finish();
		Intent intent2=new Intent();
		intent2.setClassName(this, "com.syvavik.mlmain.mimaquxiao");
		startActivity(intent2);
	}
}
