/*
 * Shows one contact identified by the "phone" extra. Name and "hua" come from the launching
 * intent, while the latest activity and four counters come from miyoulistDao lookups by that
 * number. Two panels open fd_diange and updatezl with the number, and returning from updatezl with
 * data reloads name and "hua" from the database. clean asks for confirmation, then onClick removes
 * the number from miyoulistDao and BlackNumberDao and the name from dongtaiDao before finishing
 * with a "zhuxiao" extra. A rightward fling or the back key also finishes the activity.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvavik.db.BlackNumberDao;
import com.syvavik.db.dongtaiDao;
import com.syvavik.db.miyoulistDao;
import com.syvavik.musicriji.fd_diange;

public class FriendZl extends Activity implements View.OnClickListener {
	TextView name;
	TextView txtname;
	String namer;
	String phoner;
	TextView diannum;
	TextView genum;
	TextView zhinum;
	TextView jinum;
	TextView phone;
	miyoulistDao myltdao;
	BlackNumberDao dao;
	Dialog dialog;
	dongtaiDao dtdao;
	GestureDetector gestureDetector;
	SharedPreferences sp;
	LinearLayout gedan;
	LinearLayout update;
	private SharedPreferences server;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		server = getSharedPreferences("server", Context.MODE_PRIVATE);
		// The custom title must be requested before setContentView; its layout is attached
		// afterwards with setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.friendzl);
		myltdao = new miyoulistDao(this);
		name = (TextView) findViewById(R.id.friend_name);
		phone = (TextView) findViewById(R.id.friend_phone);
		Intent intent = getIntent();
		namer = intent.getStringExtra("name");
		String hua = intent.getStringExtra("hua");
		dtdao=new dongtaiDao(this);
		gedan=(LinearLayout) findViewById(R.id.zl_gedan);
		gedan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(FriendZl.this,fd_diange.class);
				// phoner is read when the panel is tapped, not when the listener is built, so
				// assigning it further down is enough.
				intent.putExtra("phone", phoner);
				startActivity(intent);
				overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
			}
		});
		update=(LinearLayout) findViewById(R.id.zl_updatezl);
		update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(FriendZl.this,updatezl.class);
				intent.putExtra("phone", phoner);
				// Request code 0 is not checked by onActivityResult, which refreshes whenever data
				// is non-null.
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
			}
		});
		phoner = intent.getStringExtra("phone");
		name.setText("名儿：" + namer);
		// Here "hua" comes from the intent; after an edit it is reread from the database instead.
		phone.setText("号儿：" + phoner + "\r\n\r\n情儿:" + hua+" \r\n\r\n"
				+ "最近一次活动:"+myltdao.findhuod(phoner));
		//设置自定义标题栏
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		txtname =  (TextView) findViewById(R.id.titlename);
		diannum=(TextView) findViewById(R.id.zl_diannum);
		// Each counter is looked up by number, with its column name passed as a string.
		diannum.setText("电电    "+myltdao.findnum(phoner, "diannum"));
		genum=(TextView) findViewById(R.id.zl_genum);
		genum.setText("点歌    "+myltdao.findnum(phoner, "diangnum"));
		zhinum=(TextView) findViewById(R.id.zl_zhinum);
		zhinum.setText("纸条    "+myltdao.findnum(phoner, "zhitnum"));
		jinum=(TextView) findViewById(R.id.zl_jinum);
		jinum.setText("秘击    "+myltdao.findnum(phoner, "mijinum"));
		txtname.setText("致友资料");
		//添加滑动事件的监听
		gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// 垂直滑动距离过大时忽略，只关心水平方向上的滑动
				if (Math.abs(e1.getY() - e2.getY()) > 100) {
					return false;
				}
				// 手势向右滑动
				if (e2.getX() - e1.getX() > 100
						&& Math.abs(velocityX) > 100) {

					// Reached when the swipe moves more than 100 px right at over 100 px/s
					// horizontally, e.g. x from 50 to 200 with 30 px vertical drift at 500 px/s.
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					return false;
				}
				// Left swipes and shorter or slower right swipes fall through to the default
				// handler.
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		});
	}

	/**
	 * 删除该秘友
	 */
	public void clean(View v) {
		dialog = new Dialog(this, R.style.mydialog);
		View view = View.inflate(this, R.layout.txtdialog, null);
		TextView txtlog= (TextView) view.findViewById(R.id.txtlog);
		//黄色主题时对话框标题用黄色背景
		if(server.getString("huant", "").equals("黄色")){
			txtlog.setBackgroundResource(R.color.yellow);
		}
		TextView txtlog_content = (TextView) view
				.findViewById(R.id.txtlog_content);
		Button bt_txtyes = (Button) view.findViewById(R.id.bt_txtyes);
		Button bt_txtno = (Button) view.findViewById(R.id.bt_txtno);
		txtlog_content.setText("此操作将把该秘友删除，并将会清空该秘友的相关，以后你将不能接收到TA的消息");
		// Both buttons go to this activity's onClick, which distinguishes them by view id.
		bt_txtyes.setOnClickListener(this);
		bt_txtno.setOnClickListener(this);
		dialog.setContentView(view);
		dialog.show();

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_txtyes:
			// The number is removed from both miyoulistDao and BlackNumberDao, while dongtaiDao
			// entries are removed by namer, the name passed in by the intent.
			dao=new BlackNumberDao(this);
			myltdao.delete(phoner);
			dao.deletename(phoner);
			dtdao.deletename(namer);
			dialog.dismiss();
			Intent mIntent = new Intent();
			mIntent.putExtra("zhuxiao", "ht");
			// The caller gets RESULT_CANCELED here just as on back, so the "zhuxiao" extra is what
			// marks a deletion.
			setResult(RESULT_CANCELED, mIntent);
			finish();
			break;
		case R.id.bt_txtno:
			dialog.dismiss();
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			if(data!=null){
			    // Name and "hua" are reread by number so edits made in updatezl show up.
			    name.setText("名儿："+myltdao.findname(phoner));
			    phone.setText("号儿：" + phoner + "\r\n\r\n情儿:" + myltdao.findhua(phoner)+ "\r\n\r\n"
						+ "最近一次活动:"+myltdao.findhuod(phoner));
			}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The detector's result is ignored, and touch handling still falls through to the default.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent();
			mIntent.putExtra("update", "ok");
			// Unlike the fling, this finishes without a custom transition; false is returned for
			// every key.
			setResult(RESULT_CANCELED, mIntent);
			finish();
		}
		return false;
	}

}
