/*
 * Edits the name or description of the friend whose phone number arrives in the "phone" extra,
 * writing through miyoulistDao. btxg needs at least one non-empty field and updates each filled
 * field with its own call. It then finishes with RESULT_CANCELED and an "update"="ok" extra, which
 * the caller can test for.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.miyoulistDao;

//修改资料
public class updatezl extends Activity {

	EditText et_name;
	EditText et_hua;
	TextView txtname;
	String phoner;
	miyoulistDao profileDao;
	GestureDetector gestureDetector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置标题布局
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.upadatezl);
        //标题布局
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title);

        txtname=(TextView) findViewById(R.id.titlename);
        
		et_name = (EditText) findViewById(R.id.uz_name);
		et_hua = (EditText) findViewById(R.id.uz_hua);

		// 给标题设置内容
		txtname.setText("修改资料");
		
		// 创建数据库和数据表 获取数据库访问对象
		profileDao = new miyoulistDao(this); 
		
		//获取好友号码
		phoner=getIntent().getStringExtra("phone");
	}

	/**
	 * 修改朋友信息
	 * @param v
	 */
	public void btxg(View v){
		String name = et_name.getText().toString().trim();
		String hua = et_hua.getText().toString().trim();
		// Rejection happens only when both fields are empty; filling just one updates only that
		// column and leaves the other unchanged.
		if(TextUtils.isEmpty(name)&&TextUtils.isEmpty(hua)){
			Toast.makeText(this, "修改内容为空", Toast.LENGTH_SHORT).show();
		}else{
			if(!name.equals("")){
				//修改指定号码的名字
				profileDao.updatename(name, phoner);
				
				// The result code is RESULT_CANCELED even on success, so success is signalled by
				// the "update" extra rather than by the code.
				Intent in1 = new Intent();
				// 标记已修改
				in1.putExtra("update", "ok");
				// 返回提交执行内容:resultcode
				setResult(RESULT_CANCELED, in1);
				// 关闭窗体
				finish();
			}
			if(!hua.equals("")){
				//修改指定号码的描述
				profileDao.updatehua(hua, phoner);
			
				Intent in1 = new Intent();
				// 标记已修改
				in1.putExtra("update", "ok");
				// 返回提交执行内容:resultcode
				setResult(RESULT_CANCELED, in1);
				// 关闭窗体
				finish();
				overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
		}
		// Returning false passes the back key on after the fade transition has been set.
		return false;
	}
}
