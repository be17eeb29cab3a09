/*
 * Shows the friends stored by miyoulistDao in a list whose rows come from two parallel lists,
 * names and phones. A tap stores that row's name and phone in namer and phoner and opens a dialog
 * with three buttons. onClick then uses these values to open the friend's profile, or passes the
 * phone through the config preferences to the song request or question screens. The lists are read
 * again when the profile screen returns a result, so a deleted friend drops out of the list.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvavik.db.miyoulistDao;

import java.util.List;

/**
 * Lists the stored friends. Tapping one offers its profile, a song request or a question to that
 * friend.
 */
public class miyoulist extends Activity implements View.OnClickListener {

	/**
	 * Shared config preferences, used to hand the chosen phone to the next screen.
	 */
	private SharedPreferences sp;
	miyoulistDao midao;
	List<String> name;
	List<String> phone;
	ListView lv;
	ImageView ico;
	myapdapter apdapter;
	TextView txtname;
	Dialog dialog;
	/**
	 * Set on each row tap and read by onClick, so the buttons always act on the last tapped row.
	 */
	String namer;
	String phoner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.miyoulist);
		txtname = (TextView) findViewById(R.id.titlename);
		txtname.setText("我的致友");
		sp = getSharedPreferences("config", MODE_PRIVATE);
		midao = new miyoulistDao(this);
		// Names and phones are matched by index, as in shoujlist.
		name = midao.getAllNames();
		phone = midao.getAllphone();
		ico = (ImageView) findViewById(R.id.hynullicon);
		lv = (ListView) findViewById(R.id.mylist_tab);
		apdapter = new myapdapter();
		// An empty table shows the ztnull picture instead of rows.
		if (apdapter.getCount() == 0) {
			ico.setBackgroundResource(R.drawable.ztnull);
		}
		lv.setAdapter(apdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				namer = name.get(position);
				phoner = phone.get(position);
				// Built on the tab host, like DongTai's dialogs.
				dialog = new Dialog(getParent(), R.style.mydialog);
				View view = View.inflate(miyoulist.this, R.layout.miyoucz, null);
				Button bt_zl = (Button) view.findViewById(R.id.miyoucz_zl);
				Button bt_dg = (Button) view.findViewById(R.id.miyoucz_dg);
				Button bt_tw = (Button) view.findViewById(R.id.miyoucz_tw);
				// All three buttons go to this activity's onClick, which tells them apart by id.
				bt_zl.setOnClickListener(miyoulist.this);
				bt_dg.setOnClickListener(miyoulist.this);
				bt_tw.setOnClickListener(miyoulist.this);
				dialog.setContentView(view);
				dialog.show();
			}
		});
	}

	/**
	 * 添加致友
	 */
	public void tjhy(View v) {
		Intent intent = new Intent(this, tjhy.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
	}

	@Override
	public void onClick(View v) {
		// An editor is made for every button, but only the dg and tw cases write to it.
		SharedPreferences.Editor edit = sp.edit();
		switch (v.getId()) {
		case R.id.miyoucz_zl:
			Intent intent = new Intent(this, FriendZl.class);
			intent.putExtra("name", namer);
			intent.putExtra("phone", phoner);
			// hua is read fresh from the database at tap time, not taken from the list.
			intent.putExtra("hua", midao.findhua(phoner));
			// Started for a result so that onActivityResult can reload the list afterwards.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
			break;
		case R.id.miyoucz_dg:
			// dgmain sends to the number stored under "number".
			edit.putString("number", phoner);
			// commit finishes before dgmain starts, so the new number is already stored when
			// dgmain reads it.
			edit.commit();
			startActivity(new Intent(this, dgmain.class));
			overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
			break;
		case R.id.miyoucz_tw:
			// questionselect and questiontiankong send to "qstphone".
			edit.putString("qstphone", phoner);
			edit.commit();
			startActivity(new Intent(this, questionmain.class));
			overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
			break;

		default:
			break;
		}
		// Every button closes the dialog after acting.
		dialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FriendZl returns an Intent after back and after deleting the friend.
		if (data != null) {
			// The adapter reads the name and phone fields directly, so reassigning them and
			// calling notifyDataSetChanged is enough to show the new rows.
			name = midao.getAllNames();
			phone = midao.getAllphone();
			apdapter.notifyDataSetChanged();
			if (apdapter.getCount() == 0) {
				ico.setBackgroundResource(R.drawable.ztnull);
			}
		}
	}

	private class myapdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows names, so phones must have the same length for getView to work.
			return name.size();
		}

		@Override
		public Object getItem(int position) {
			return name.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(miyoulist.this, R.layout.miyoulist_item, null);
			TextView name1 = (TextView) view.findViewById(R.id.mylt_name);
			name1.setText(name.get(position));
			TextView phone1 = (TextView) view.findViewById(R.id.mylt_phone);
			phone1.setText(phone.get(position));
			return view;
		}
	}

}
