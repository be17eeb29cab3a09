/*
 * Requests a song by name. The name is kept in "config" under "diange" to prefill the field next
 * time. It is then sent by SMS as "miyou-diang" plus the name to the number saved under "number",
 * and dxlj on the receiving side recognises the message by that prefix. A rightward fling or the
 * back key closes the screen.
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
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class dgmain extends Activity {
	private SharedPreferences sp;
	TextView txtname;
	GestureDetector gtc;
EditText shu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.dgmain);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		txtname=(TextView) findViewById(R.id.titlename);
		shu=(EditText) findViewById(R.id.shu);
		txtname.setText("点歌");
		sp = getSharedPreferences("config", MODE_PRIVATE);
		shu.setText(sp.getString("diange", ""));
		gtc = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				if(Math.abs(e1.getY()-e2.getY())>100){
					return false;
				}
				if(e2.getX()-e1.getX()>100&&Math.abs(velocityX)>100){
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					return false;
				}return super.onFling(e1, e2, velocityX, velocityY);
			}
		});
	}
	public void qrdg(View v){
		// Input is trimmed, so a field holding only spaces counts as empty.
		String gem=shu.getText().toString().trim();
		if(!gem.equals("")){
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("diange",gem);
			editor.commit();
			SmsManager sms = SmsManager.getDefault();
			// For example, the name 晴天 goes out as the body miyou-diang晴天, sent with no sent or
			// delivery callbacks.
			sms.sendTextMessage(sp.getString("number", ""), null, "miyou-diang"+gem, null, null);
			Toast.makeText(this, "一首歌曲已发送", Toast.LENGTH_SHORT).show();
		}else{
			// On empty input the explanation is written into the field itself rather than shown as
			// a toast.
			shu.setText("点歌失败了哎，此处不能为空，歌名");
		}
		
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 设置回退事件监听
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		   return false; 
		 }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gtc.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
