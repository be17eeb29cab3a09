/*
 * Collects a new friend's name, phone number and remark, and saves them. The name and number can
 * be typed in or filled from a contact picker. select starts the picker through a zero-delay
 * Handler post, and onActivityResult copies the returned name and number into the two fields. qdtj
 * requires a name and a number, writes both into the "config" preferences, and adds a row through
 * miyoulistDao with a fixed activity-record text. It then opens ZiMain and closes this screen.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.miyoulistDao;
import com.syvavik.ot.SelectContactActivity;

//保存新的好友
public class tjhy extends Activity {

	/**
	 * This field holds the friend's name, while et_content holds the phone number; qdtj and
	 * onActivityResult both rely on that pairing.
	 */
	private EditText et_number;
	private EditText et_content;
	private EditText remark;
	TextView txtname;
	
	//声明友爱守护数据配置文件对象
	private SharedPreferences configPrefs;
	String phone;
	String name;
	String path;
	miyoulistDao friendDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//友爱守护配置文件
		configPrefs=getSharedPreferences("config", MODE_PRIVATE);

		//设置标题布局
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		//内容布局
		setContentView(R.layout.tjhy);
		//标题布局
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title);

		// 给标题设置内容
		txtname=(TextView) findViewById(R.id.titlename);
		txtname.setText("添加好友");
		
		//初始化文本输入框
		et_number = (EditText) findViewById(R.id.et_number);
		et_content = (EditText) findViewById(R.id.et_content);
		remark=(EditText)findViewById(R.id.et_huas);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    	// Any returned intent is used whatever the request or result code; a null intent
	    	// leaves both fields as they were typed.
	    	if (data!=null)
	        {
	        	//获取返回信息
	            String name = data.getStringExtra("Name");//名字
	            String number = data.getStringExtra("number");//号码
	            //显示信息
                et_content.setText(number);
                et_number.setText(name);
	        }
	}
	//返回联系人界面
	private void gongn() {
		Intent intent = new Intent();
		intent.setClassName(this, "com.syvavik.mlmain.ZiMain");
		startActivity(intent);
	}
	
	//打开选择联系人界面
	public void select(View v){
		Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
	         @Override
	         public void run() {
	            Intent intent = new Intent(tjhy.this, 
	            		SelectContactActivity.class);
	            startActivityForResult(intent, 0);
	         }
	   	}, 0);			
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		// Returning false lets the key event go on to default handling; keys other than back get
		// no handling here.
		return false;
	}
	
	//保存新添加的朋友
	public void qdtj(View view){
		name=et_number.getText().toString().trim();
    	String huar=remark.getText().toString().trim();
    	String phone=et_content.getText().toString().trim();
		// Only the name and number are required; the remark may be empty and is saved as it is.
		if(TextUtils.isEmpty(name)||TextUtils.isEmpty(phone)){
    		Toast.makeText(this, "好友名或号码为空", Toast.LENGTH_SHORT).show();
    	}else{
    		//保存友爱守护数据
    		SharedPreferences.Editor editor=configPrefs.edit();
    		//保存号码和名字到数据文件
    		editor.putString("number", phone);
    		editor.putString("name", name);
    		
    		// 创建数据库和数据表 获取数据库访问对象
    		friendDao = new miyoulistDao(this); 
    		//保存号码到数据库
    		friendDao.add(name, phone,huar,"暂时没有活动记录");
    		//提交
    		editor.commit();
    		// ZiMain is started before finish, so the user lands on the contacts screen; the fade
    		// animation replaces the default transition.
    		gongn();
    		finish();//关闭设置界面
    		overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
    	    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
    		
    	}
	}
}
