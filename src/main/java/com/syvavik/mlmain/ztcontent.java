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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.BlackNumberDao;

import java.text.SimpleDateFormat;
import java.util.List;

public class ztcontent extends Activity {

	private ListView zjlist;
	BlackNumberDao dao;
	private List<String> messages;
	/**
	 * Holds one millisecond timestamp per note, at the same index as its body in messages; delete
	 * and updateleixin both take this value to pick the note.
	 */
	private List<Long> date;
	zjAdapter apdater;
	private List<String> getAllphone;
	private List<String> getAllname;
	String phone;
	String sender;
	String name1;
	TextView txtname;
	/**
	 * Holds one song path per note, where an empty string means the note has no song; it is loaded
	 * once without a phone in onCreate and reloaded for this phone in getView and after changes.
	 */
	private List<String> getAllztcg;
	/**
	 * Holds one read type per note, where 1 means the song note has been opened; it is assigned
	 * only in getView, so a tap relies on the list having drawn at least once.
	 */
	private List<Long> getAllztlx;
	ImageView zticon;
	GestureDetector gestureDetector;
	//声明友爱守护数据配置文件对象
	private SharedPreferences configPrefs;
	
	int x=0;
	int y=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//友爱守护配置文件
		configPrefs=getSharedPreferences("config", MODE_PRIVATE);
		
		//设置标题布局
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.zimain);
        //标题布局
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title);

        txtname=(TextView) findViewById(R.id.titlename);
		
		// 给标题设置内容
		txtname.setText("纸条列表");
		
        
        Intent it=getIntent();
        phone=it.getStringExtra("phone");
        name1=it.getStringExtra("name");
        
        //初始化字符串
        sender=configPrefs.getString("sender", "");

        
        // 创建数据库和数据表 获取数据库访问对象
        dao = new BlackNumberDao(this);
		
		 getAllztcg = dao.getAllztcg();
        
        //创建手势接听实例
		gestureDetector = new GestureDetector(
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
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
                        return false;
                    }
                });
        
        // 获取列表对象
        zjlist = (ListView) findViewById(R.id.zjlist);
        //获取空纸条图标
        zticon=(ImageView)findViewById(R.id.ztnull_icon);
        // Long-pressing a row opens the menu inflated from R.menu.message in onCreateContextMenu.
        registerForContextMenu(zjlist);

        // 数据适配器
        apdater = new zjAdapter();
        // 获取纸条内容
        messages = dao.getAllNumbers(phone);
        date = dao.getAlltime(phone);
        
        // 给列表控件设置一个数据适配器
        zjlist.setAdapter(apdater);
        
        //设置默认背景,
        if(apdater.getCount()==0){
        	// The empty-box image is shown only when the contact has no notes.
        	zticon.setBackgroundResource(R.drawable.ztnull);
        }
        // Selecting position getCount() scrolls the list to its last row.
        zjlist.setSelection(apdater.getCount());
        
      //列表项点击事件
        zjlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				 //获取该项
				String smsnr=messages.get(position);
				// Position indexes messages, date, getAllztcg and getAllztlx alike, so each must
				// return rows in the same order and count.
				String name=name1;
				 //定义时间
				Long time = date.get(position);
				//获取歌曲路径
				String content=getAllztcg.get(position);
				// A non-empty song path opens the player with the note's body, time and sender
				// name; an empty path only shows the toast.
				if(!content.equals("")){
					Intent it = new Intent(ztcontent.this,ztmusic.class);
					//把纸条数据传递过去
					it.putExtra("path", content);
					it.putExtra("smsnr", smsnr);
					it.putExtra("time", time);
					it.putExtra("name", name);
					// Started for a result, so onActivityResult reloads the lists when ztmusic
					// returns an intent.
					startActivityForResult(it, 0);
					overridePendingTransition(R.anim.translate_in,
							R.anim.translate_out);
					
					// Notes whose type is already 1 are not rewritten; any other value is set to
					// 1, keyed by this note's timestamp, and that changes what getView shows for
					// the note.
					if(getAllztlx.get(position)!=1){
						//修改数据数据库
						dao.updateleixin(1L,date.get(position));
					}
				}else{
					Toast.makeText(ztcontent.this, "纸条上没有歌曲", Toast.LENGTH_LONG).show();
				}
	        }
		});
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		//获取菜单名
		int id=item.getItemId();
		//执行消息操作类
		AdapterView.AdapterContextMenuInfo info = 
				(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (id) {
		case R.id.huifu_content:
			Intent intent1 = new Intent(this, rzthf.class);
			intent1.putExtra("name", name1);
			intent1.putExtra("phone", phone);
			startActivity(intent1);
			overridePendingTransition(R.anim.translate_in,
					R.anim.translate_out);
			break;
		// info.id comes from getItemId, which is the row position, so it indexes date directly.
		// The note is deleted by its timestamp, then the three lists are reloaded for this phone
		// before the adapter is notified.
		case R.id.delete_content:
			//长点击的项，是在ListView中的位置
			int aposition = (int)info.id;
			//获取删除条目
			Long time=date.get(aposition);
			//执行删除操作
			dao.delete(time);
			//刷新页面
			messages=dao.getAllNumbers(phone);
			date = dao.getAlltime(phone);
			getAllztcg=dao.getAllztcg(phone);
			// 完成数据通知更新ListView
			apdater.notifyDataSetChanged();
            //设置默认背景,
            if(apdater.getCount()==0){
    			zticon.setBackgroundResource(R.drawable.ztnull);
            }
			break;
		// The note is inserted into the SMS provider as type 1, a received message, with the
		// contact's phone as the address and the note's own time as the date, so it appears as an
		// incoming SMS.
		case R.id.save_content:
			//长点击的项，是在ListView中的位置
			int spo = (int)info.id;
			getAllphone=dao.getphones();
			//消息条
		    String message=messages.get(spo);
		    //获取时间
		    Long time1=date.get(spo);
			ContentResolver resolver = getContentResolver();  
	        Uri uri = Uri.parse("content://sms/");  
	        ContentValues values = new ContentValues();  
	        values.put("address", phone);  
	        values.put("type", 1);  
	        values.put("date", time1);  
	        values.put("body", message);  
	        resolver.insert(uri, values);  
	
			Toast.makeText(this, "已转存到短信中", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
		// Returning false lets normal menu processing continue after this handler.
		return false;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.message, menu);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result reloads bodies, times and song paths; a null intent leaves the list
		// unchanged.
		if (data != null) {
    		messages = dao.getAllNumbers(phone);
            date=dao.getAlltime(phone);
            getAllztcg=dao.getAllztcg(phone);
    		apdater.notifyDataSetChanged();
		}
	}
	/**
	 * Opens rzt by its class-name string without passing any extras.
	 */
	public void hfxx(View view){
		Intent intent2 = new Intent();
		intent2.setClassName(this, "com.syvavik.mlmain.rzt");
		startActivity(intent2);
		overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 获取菜单文件的布局对象
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.other, menu);
		// Returning true makes the options menu inflated from R.menu.other appear.
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back returns a non-null intent carrying the "ztmain" extra.
			Intent in1 = new Intent();
			in1.putExtra("ztmain", "zm");
			// 返回提交执行内容:resultcode
			setResult(RESULT_CANCELED, in1);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;
	}
	
	 @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        gestureDetector.onTouchEvent(event);
	        return super.onTouchEvent(event);
	   }
	// listview数据适配器
	private class zjAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows messages alone, so date, the song paths and the read types
			// must hold at least as many entries.
			return messages.size();
		}

		@Override
		public Object getItem(int arg0) {
			return messages.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row id is the position itself, and onContextItemSelected reads it back as
			// info.id.
			return arg0;
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call without reusing convertView, so every row drawn
			// builds fresh views.
			View v = View.inflate(ztcontent.this, R.layout.allmessage, null);
			TextView name=(TextView)v.findViewById(R.id.name);
		
			//时间格式化
			SimpleDateFormat sDateFormat   =   new   SimpleDateFormat("MM月dd日 HH:mm:ss");
			
			// Song paths and read types are queried again for each row drawn, so rows reflect
			// updateleixin changes and deletes.
			getAllztcg = dao.getAllztcg(phone);
			getAllztlx=dao.getAllztlx(phone);
			
			// HH is the 24-hour clock, so a time of 14:05:09 shows as 14:05:09.
			name.setText(name1+"\r\n"+sDateFormat.format(date.get(position)));
			//获取信条
			TextView message=(TextView)v.findViewById(R.id.message);  
			//设置图标
			ImageView msg_icon=(ImageView)v.findViewById(R.id.msg_icon);
		
			
			// Example: a song note with type 0 shows the fixed prompt instead of its body until it
			// is tapped. Once its type is 1, or for a note without a song, the body itself is
			// shown.
			if(!getAllztcg.get(position).equals("")){
				msg_icon.setImageResource(R.drawable.ztmusic);
				if(getAllztlx.get(position)!=1){
					message.setText("这是一条音乐纸条，请尽情的戳我吧");
				}else{
					message.setText(messages.get(position));
				}
			}else{
				message.setText(messages.get(position));
			}
			return v;
		}
	}
}
