/*
 * Login screen: sendSms compares the trimmed account and password fields against the pair from
 * LoginService.readUserInfo and, on an exact match, closes itself and starts ZiMain. A null result
 * means no stored account, and a prompt to register first is shown.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.io.LoginService;

import java.util.Map;

public class MainActivity extends Activity {

	private EditText et_number;
	private EditText et_content;
	PendingIntent pendingIntent;
	TextView txtname;
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		// 设置自定义标题栏
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		txtname = (TextView) findViewById(R.id.titlename);
		txtname.setText("请输入密码");
		et_number = (EditText) findViewById(R.id.et_number);
		et_content = (EditText) findViewById(R.id.et_content);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * 校验账号密码并登录
	 * 
	 * @param view
	 */
	public void sendSms(View view) {
		String number = et_number.getText().toString().trim();
		String content = et_content.getText().toString().trim();

		// A null map is treated as having no account at all.
		Map<String,String> map=LoginService.readUserInfo(this);
		if(map!=null){
			String username=map.get("username");
			String password = map.get("password");
			// Comparison is exact and case-sensitive. A mismatch counts as wrong credentials only
			// when both fields are filled; otherwise the empty-field message shows, e.g. when the
			// number is typed but the password is left blank.
			if(username.equals(number)&&password.equals(content)){
				// Finishing first keeps the login screen off the back stack, so pressing back from
				// ZiMain does not return here.
				finish();
				Intent intent = new Intent();
				// The target is named by string, so renaming ZiMain requires updating this
				// literal.
				intent.setClassName(this, "com.syvavik.mlmain.ZiMain");
				startActivity(intent);
			}else if(!TextUtils.isEmpty(number) && !TextUtils.isEmpty(content)){
				Toast.makeText(this, "账号或密码错误", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "请先申请一个账号才能登陆哦O(∩_∩)O", Toast.LENGTH_SHORT).show();
		}

	}

}
