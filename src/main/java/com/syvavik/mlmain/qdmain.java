/*
 * Shows the notes stored through BlackNumberDao in a list and offers actions on each one. The code
 * keeps several lists that it reads from the dao in the same order, and it looks rows up in all of
 * them by list position. Tapping a note that has a song path opens ztmusic and sets the note's
 * type to 1, which changes what its row shows. A long press opens a context menu with four
 * choices: copy the note into the system SMS provider, delete it, save it to todayDao, or reply to
 * it in rzthf. Deleting a note or returning from a child activity reloads the lists and refreshes
 * the adapter.
 */
package com.syvavik.mlmain;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.BlackNumberDao;
import com.syvavik.db.todayDao;

import java.text.SimpleDateFormat;
import java.util.List;

public class qdmain extends Activity{
	/**
	 * Row text for each note, and the adapter's row count; messages and date are parallel lists
	 * indexed by list position.
	 */
	private List<String> messages;
	private List<String> getAllname;
	private List<String> getAllphone;
	private List<String> getAllztcg;
	/**
	 * Only getView fills this list, so it is loaded by the time a drawn row can be tapped.
	 */
	private List<Long> getAllztlx;
	private SharedPreferences configPrefs;
	private List<Long> date;
	BlackNumberDao dao;
	todayDao todao;
	
	GestureDetector gestureDetector;
	TextView txtname;
	String sender;
	private ListView zjlist;
	zjAdapter apdater;
	ImageView zticon;
	int x=0,y=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configPrefs=getSharedPreferences("config", MODE_PRIVATE);
		setContentView(R.layout.zimain);
		
		sender = configPrefs.getString("sender", ""); 
		dao = new BlackNumberDao(this);
		todao=new todayDao(this);
		
		// An empty string in this list means the note has no song attached.
		getAllztcg=dao.getAllztcg();
		zjlist=(ListView)findViewById(R.id.zjlist);
		zticon=(ImageView)findViewById(R.id.ztnull_icon);
		registerForContextMenu(zjlist);
		apdater = new zjAdapter();
		
		messages=dao.getAllNumbers();
		date=dao.getAlltime();
		
		zjlist.setAdapter(apdater);
		// When there are no rows, a placeholder image is shown instead.
		if (apdater.getCount()==0) {
			zticon.setBackgroundResource(R.drawable.ztnull);
		}
		// Asking for a position equal to the row count scrolls to the end of the list, so the last
		// note is visible on open.
		zjlist.setSelection(apdater.getCount());
		zjlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, final View v, int position,
					final long id) {
				String smsnr=messages.get(position);
				// Names are fetched again from the dao on every tap rather than kept in a field.
				String name=dao.getnames().get(position);
				Long time=date.get(position);
				String songPath=getAllztcg.get(position);
				if (!songPath.equals("")) {
					Intent intent = new Intent(qdmain.this, ztmusic.class);
					intent.putExtra("path",songPath);
					intent.putExtra("smsnr",smsnr);
					intent.putExtra("time",time);
					intent.putExtra("name",name);
				
					startActivityForResult(intent, 0);
					// After the player starts, a note whose type is not yet 1 is set to type 1,
					// keyed by its time. getView then shows the real text in place of the prompt.
					if (getAllztlx.get(position)!=1L) {
						dao.updateleixin(1L, date.get(position));
					}
				}else {
					Toast.makeText(qdmain.this,"纸条上没有歌曲",Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	// The lists are reloaded only when the child returned an Intent.
	    	if(data!=null){
	    		messages=dao.getAllNumbers();
	    		date=dao.getAlltime();
	    		getAllztcg=dao.getAllztcg();
	    		apdater.notifyDataSetChanged();
	    	}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.save_content:
			// info.id is the row position, because getItemId returns the position.
			int id = (int) info.id;
			getAllphone=dao.getphones();
			String phone=getAllphone.get(id);
			String body = messages.get(id);
			Long time = date.get(id);
			ContentResolver resolver = getContentResolver();
			// This inserts a row into the SMS content provider: the note's phone as address, type
			// 1, the note's time as date, and its text as body.
			Uri uri = Uri.parse("content://sms/");
			ContentValues values = new ContentValues();
			values.put("address", phone);
			values.put("type", 1);
			values.put("date", time);
			values.put("body",body);
			resolver.insert(uri, values);
			Toast.makeText(qdmain.this,"已转存到短信中",Toast.LENGTH_LONG).show();
			break;
		case R.id.delete_content:
			int id1 = (int) info.id;
			Long time1 = date.get(id1);
			// The dao deletes the row by its time value. The lists are then reloaded so that
			// positions stay aligned with the database.
			dao.delete(time1);
			messages=dao.getAllNumbers();
			date=dao.getAlltime();
			getAllztcg=dao.getAllztcg();
			apdater.notifyDataSetChanged();
			if (apdater.getCount()==0) {
				zticon.setBackgroundResource(R.drawable.ztnull);
			}
			break;
			
		case R.id.save_weiji:
			int id2 = (int) info.id;
			String smsnr=messages.get(id2);
			Long time11=date.get(id2);
			String name2=dao.getnames().get(id2);
			String songPath=getAllztcg.get(id2);
			if (!songPath.equals("")) {
				// The saved text gets a "ztmusic" prefix, together with the note's time, song path
				// and name.
				todao.add("ztmusic"+smsnr,time11,songPath,name2);
				Toast.makeText(qdmain.this,"已转存到微记",Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(qdmain.this,"转存失败 只有音乐纸条才能转为微记",Toast.LENGTH_SHORT).show();
			}			
			break;
		case R.id.huifu_content:
			int id3 = (int) info.id;
			getAllname=dao.getnames();
			getAllphone=dao.getphones();
			
			Intent intent = new Intent(this,
					rzthf.class);
			intent.putExtra("name", getAllname.get(id3));
			intent.putExtra("phone", getAllphone.get(id3));
			startActivity(intent);
			overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
			break;
		
		default:
			break;
		}

		// Returning false here does not mark the menu selection as handled.
		return false;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.message, menu);
	}
	public void hfxx(View view) {
		Intent intent1 = new Intent();
		// The reply screen is launched by its class name string.
		intent1.setClassName(this, "com.syvavik.mlmain.rzt");
		startActivity(intent1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sets RESULT_CANCELED with a "ztmain" extra and then finishes. The method
			// returns false for every key and does not call the superclass.
			Intent intent = new Intent();
			intent.putExtra("ztmain", "zm");
			qdmain.this.setResult(RESULT_CANCELED,intent);
			finish();
		}
		return false;
	}

	/**
	 * The row count follows the messages list. getItemId returns the position, and the context
	 * menu relies on that.
	 */
	private class zjAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int arg0) {
			return messages.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			View view = View.inflate(qdmain.this, R.layout.allmessage, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			// The pattern turns a time in milliseconds into text such as "03月05日 14:07:09".
			SimpleDateFormat sDateFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss"); 
			// Names, song paths and types are reloaded from the dao on each row draw. This is the
			// only place getAllztlx is assigned.
			getAllname=dao.getnames();
			getAllztcg=dao.getAllztcg();
			getAllztlx=dao.getAllztlx();
			name.setText(getAllname.get(position)+"\r\n"+sDateFormat.format(date.get(position)));
			TextView message = (TextView)view.findViewById(R.id.message);
			ImageView icon=(ImageView)view.findViewById(R.id.msg_icon);
			// A note with no song shows its text, and so does a song note whose type is 1. A song
			// note of any other type shows a fixed prompt.
			if (!getAllztcg.get(position).equals("")) {
				icon.setImageResource(R.drawable.ztmusic);
				if (getAllztlx.get(position)!=1L) {
					message.setText("这是一条音乐纸条，请尽情的戳我吧");
				}else{
					message.setText(messages.get(position));
				}
			}else{
				message.setText(messages.get(position));
			}
			return view;
		}
	}
	
}
