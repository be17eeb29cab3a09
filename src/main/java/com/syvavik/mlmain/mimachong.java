/*
 * Changes the stored account name and password. The entered old pair must match what
 * LoginService.readUserInfo returns, and both new fields must be non-empty, before saveUserInfo
 * writes the new pair.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.io.LoginService;

import java.util.Map;

public class mimachong extends Activity{
	private EditText et_content,et_contentnew,et_number,et_numbernew;
	TextView txtname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.mimachong);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		txtname=(TextView) findViewById(R.id.titlename);
		txtname.setText("密码重置");
		et_number = (EditText) findViewById(R.id.et_number);
		et_content = (EditText) findViewById(R.id.et_content);
		et_numbernew = (EditText) findViewById(R.id.et_numbernew);
		et_contentnew = (EditText) findViewById(R.id.et_contentnew);
	}
	public void chong(View view) {
		// 1.获取输入框EditText里面id的值
		String number = et_number.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		String numbernew = et_numbernew.getText().toString().trim();
		String contentnew = et_contentnew.getText().toString().trim();
		// 2.校验用户名和密码
		Map<String, String> map = LoginService.readUserInfo(this);// 读取原账户密码
		String username = map.get("username");
		String password = map.get("password");
		// The match test runs before the empty-field test. So when the stored pair is empty, as
		// after mimaquxiao clears it, leaving both old fields blank and filling in the new ones
		// succeeds.
		if (username.equals(number) && password.equals(content) && !TextUtils.isEmpty(numbernew) && !TextUtils.isEmpty(contentnew)) {
			// 用户名和密码正确
			LoginService.saveUserInfo(this, numbernew, contentnew);// 修改账号密码
			Toast.makeText(this, "已成功修改密码", Toast.LENGTH_SHORT).show();
			finish();// 结束当前界面
		}else if(TextUtils.isEmpty(number)||TextUtils.isEmpty(content)||TextUtils.isEmpty(numbernew)||TextUtils.isEmpty(contentnew)){
			Toast.makeText(mimachong.this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "账号或密码错误", Toast.LENGTH_SHORT).show();
		}
	}
}
