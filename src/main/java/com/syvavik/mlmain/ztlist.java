/*
 * Lists the names returned by the black-number DAO, one row each with a phone icon, the name and
 * the time of that name's latest entry. Row positions match the getAllname list loaded in
 * onCreate, so a tap takes the name at the same index, fetches its phone from the DAO and opens
 * ztcontent with both as extras. An empty list swaps the header icon for an empty-state picture,
 * and back closes the screen with a slide-right transition.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvavik.db.BlackNumberDao;

import java.text.SimpleDateFormat;
import java.util.List;

public class ztlist extends Activity {
	BlackNumberDao dao;
	ImageView ico;
	ListView lv;
	TextView txtname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicriji);
		dao=new BlackNumberDao(this);
		// Loaded once here, and both the adapter rows and the click positions index into this same
		// list, so they stay in step.
		getAllname=dao.getlistnames();
		ico=(ImageView)findViewById(R.id.weiji_ico);
		findViewById(R.id.tjztmusic).setVisibility(View.GONE);
		ListView lv=(ListView) findViewById(R.id.music_rjlist);
		apdater=new MyAdapter();
		// getCount is the list size, so a list with no names shows the empty-state icon.
		if(apdater.getCount()==0){
			ico.setBackgroundResource(R.drawable.ztnull);
		}
		lv.setAdapter(apdater);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				String name=getAllname.get(position);
				phone=dao.getlistphones(name);
				Intent intent=new Intent(ztlist.this,ztcontent.class);
				intent.putExtra("phone", phone);
				intent.putExtra("name", name);
				// Request code 0; the sliding transition must come right after the start call to
				// apply to this switch.
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
			}
		});
	}
	String phone;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		// Returns false for every key, and only back has an effect.
		return false;
	}
	private List<String> getAllname;
	MyAdapter apdater;
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
				return getAllname.size();
		}

		@Override
		public Object getItem(int arg0) {
			return getAllname.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=View.inflate(ztlist.this, R.layout.weiji_item, null);
			TextView timeText= (TextView) view.findViewById(R.id.weiji_time);
			// HH is the 24-hour field, so 14:07:09 on 5 March prints as "03月05日 14:07:09".
			SimpleDateFormat sDateFormat   =  new SimpleDateFormat("MM月dd日 HH:mm:ss");
			TextView nameText= (TextView) view.findViewById(R.id.weiji_txt);
			ImageView image=(ImageView) view.findViewById(R.id.wei_tu);
			image.setImageResource(R.drawable.shouj);
			nameText.setText(getAllname.get(position));
			// Shows the last time of this name's phone, which has a note whenever the name is listed.
			List<Long> times=dao.getAlltime(dao.getlistphones(getAllname.get(position)));
			// The time values are read as millisecond timestamps by the formatter, and the last
			// element of the DAO's list is the one shown.
			timeText.setText(sDateFormat.format(times.get(times.size()-1)));
			return view;
		}
		
	}

}
