/*
 * Shows the stored notes for one phone number, loaded from BlackNumberDao into four parallel lists
 * (note text, a second text list, timestamps, song paths) that share indexes, so position i in
 * each list describes the same entry. Tapping an entry opens ztmusic when it has a song path. A
 * long press offers copying the entry into the system SMS store, deleting it, or replying through
 * rzt. A rightward fling or the back key closes the screen with a slide-out animation.
 */
package com.syvavik.mlmain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.BlackNumberDao;

import java.text.SimpleDateFormat;
import java.util.List;

public class allmessage extends Activity {
	String sender;
	String phone;
	TextView txtname;
	int x=0,y=1;
	String ztname;
	private List<String> messages; 
	private List<String> messages2;
	private List<String> getAllztcg;
	zjAdapter apdater;
	private List<Long> date;
	private TextView zjxx;
	private SharedPreferences sp;
	private ListView zjlist;
	GestureDetector gestureDetector;
	BlackNumberDao dao;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp=getSharedPreferences("config", MODE_PRIVATE);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.messageal);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		txtname=(TextView) findViewById(R.id.titlename);
		sender = sp.getString("sender", "");
		dao =new BlackNumberDao(this);
		txtname.setText("纸条箱");
		Intent intent = getIntent(); 
		phone=intent.getStringExtra("phoness");
		ztname=intent.getStringExtra("ztname");
		// A fling counts only when vertical drift is at most 100 px. A rightward move over 100 px
		// with horizontal speed over 100 closes the screen. For example, a 150 px swipe with 40 px
		// of vertical drift finishes it, while one with 120 px of drift is ignored.
		gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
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
		zjlist=(ListView) findViewById(R.id.messageallist);
		registerForContextMenu(zjlist);
		apdater=new zjAdapter();
		// All four lists are fetched for the same phone and must stay equal in length and order.
		// The adapter counts messages2, while clicks and menu actions index the other lists with
		// the same position.
		messages2 = dao.getAllmessages(phone);
		messages = dao.getAllNumbers(phone);
		date=dao.getAlltime(phone);
		getAllztcg=dao.getAllztcg(phone);
		zjlist.setAdapter(apdater);
		// Selecting the index equal to the count scrolls to the end, so the newest entry is
		// visible.
		zjlist.setSelection(apdater.getCount());
		zjlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				 String smsnr=messages.get(position);
				 String songPath=getAllztcg.get(position);
				 // An empty path means the note carries no song, so a toast is shown instead.
				 if(!songPath.equals("")){
					 Intent intent = new Intent(allmessage.this, ztmusic.class); 
					 intent.putExtra("path", songPath);  
					 intent.putExtra("smsnr", smsnr);
					 startActivity(intent);
					 overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
				 }else{
					 Toast.makeText(allmessage.this, "纸条上没有歌曲", Toast.LENGTH_LONG).show();
				 }
				
			}
		});
		zjxx=(TextView) findViewById(R.id.message_bjzl);
		zjxx.setText(ztname);
	}
	/**
	 * Takes each row's text from messages2 and its time from date. getItemId returns the position
	 * itself, which the context menu relies on.
	 */
	private class zjAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return messages2.size();
		}
		@Override
		public Object getItem(int arg0) {
			return messages2.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			arg1=View.inflate(allmessage.this, R.layout.allmessage, null);
			TextView tv_name = (TextView) arg1.findViewById(R.id.name);
			//时间格式化函数
			SimpleDateFormat sDateFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss");
			tv_name.setText(sDateFormat.format(date.get(arg0)));
			TextView tv_message= (TextView) arg1.findViewById(R.id.message);
			tv_message.setText(messages2.get(arg0));
			return arg1;
		}
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Because getItemId returns the position, info.id is the row index into the parallel
		// lists.
		int id = (int) info.id;
		switch (item.getItemId()) {
		case R.id.save_content:
			String body = messages.get(id);
			Long time = date.get(id);
			ContentResolver resolver = getContentResolver();
			Uri uri = Uri.parse("content://sms/");
			ContentValues values = new ContentValues();
			values.put("address", sp.getString("number", ""));
			// In the Android SMS provider, type 1 marks a received message, so the copy appears as
			// sent from the number saved under "number", at the note's original time.
			values.put("type", 1);
			values.put("date", time);
			values.put("body", body);
			resolver.insert(uri, values);
			Toast.makeText(allmessage.this, "已转存到短信中", Toast.LENGTH_LONG).show();
			break;
		case R.id.delete_content:
			// The timestamp serves as the delete key. All four lists are then reloaded together so
			// their indexes stay aligned before the adapter redraws.
			dao.delete(date.get(id));
			messages2 = dao.getAllmessages(phone);
			messages = dao.getAllNumbers(phone);
			date=dao.getAlltime(phone);
			getAllztcg=dao.getAllztcg(phone);
			apdater.notifyDataSetChanged();
			break;
		case R.id.huifu_content:
			Intent intent=new Intent(allmessage.this, rzthf.class);
			intent.putExtra("name", ztname);
			intent.putExtra("phone", phone);
			startActivity(intent);
			overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
			break;
		default:
			break;
		}
		
		return false;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.message, menu);
		
	}
	public void hfxx(View t){
		Intent intent2=new Intent();
		intent2.setClassName(this, "com.syvavik.mlmain.rzt");
		startActivity(intent2);
		overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.other, menu);
		
		return true;
	}
	/**
	 * Back finishes with the same slide animation as the fling. The method returns false for every
	 * key, so no key event is reported as consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 设置回退事件监听
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		   return false; 
		 }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
