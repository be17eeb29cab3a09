/*
 * Sets the login account and password. btsq stores the password under "mima" in the "config"
 * preferences, then passes the number and password to LoginService.saveUserInfo and shows a toast
 * for its boolean result. A rightward fling or the back key closes the screen with a slide-out
 * animation. onTouchEvent feeds every touch to the GestureDetector so that flings are detected.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.io.LoginService;

//加密设置
public class yhsq extends Activity {

	private EditText et_number;
	private EditText et_content;
	TextView txtname;

	//声明友爱守护数据配置文件对象
	private SharedPreferences configPrefs;
	/**
	 * Must be built in onCreate, because onTouchEvent calls it without a null check.
	 */
	GestureDetector gestureDetector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置标题布局
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		//内容布局
		setContentView(R.layout.yhsq);
		//创建手势接听实例
		gestureDetector = new GestureDetector(
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        // Example: a fling from (50,300) to (200,350) moves 50 px vertically and
                        // passes this test; its 150 px rightward move, with horizontal speed over
                        // 100, closes the screen. A move of more than 100 px vertically is
                        // ignored.
                        if (Math.abs(e1.getY() - e2.getY()) > 100) {
                            return false;
                        }
                        if (e2.getX() - e1.getX() > 100
                                && Math.abs(velocityX) > 100) {
                            finish();
                            overridePendingTransition(R.anim.push_right_in,
                                    R.anim.push_right_out);
                        } else {
                            return super.onFling(e1, e2, velocityX, velocityY);
                        }
                        // A fling that closes the screen still returns false, so the detector
                        // reports it as unconsumed.
                        return false;
                    }
                });
		//标题布局
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title);

		// 给标题设置内容
		txtname=(TextView) findViewById(R.id.titlename);
		
		//友爱守护配置文件
		configPrefs=getSharedPreferences("config", MODE_PRIVATE);

		// 给标题设置内容
		txtname.setText("账号密码设置");
		
		//初始化文本输入框
		et_number = (EditText) findViewById(R.id.et_number);
		et_content = (EditText) findViewById(R.id.et_content);
	}
	
	//保存注册信息
	public void btsq(View view){
		String number=et_number.getText().toString().trim();
    	String content=et_content.getText().toString().trim();
    	// Both fields are required; the check runs on trimmed text, so input of only spaces counts
    	// as empty.
    	if(TextUtils.isEmpty(number)||TextUtils.isEmpty(content)){
    		Toast.makeText(this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
    	}else{
    		//保存友爱守护数据
    		SharedPreferences.Editor editor=configPrefs.edit();
    		//保存密码到数据文件
    		editor.putString("mima", content);
    		// The password is committed to preferences before saveUserInfo runs, so it stays
    		// stored even when that call returns false.
    		editor.commit();
    		
    		//调用保存方法
    		if(LoginService.saveUserInfo(this, number, content)){
    			Toast.makeText(this, "加密成功啦~快返回登录体验吧。", Toast.LENGTH_SHORT).show();
    		}else{
    			Toast.makeText(this, "欧~加密失败啦（︶︿︶）", Toast.LENGTH_SHORT).show();
    		}  		
    	}
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// The detector's result is ignored, and the activity's default touch handling still runs.
		return super.onTouchEvent(event);
	}
}
