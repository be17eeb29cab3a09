/*
 * Lists entries from dongtaiDao as three parallel lists (names, times, contents) that the inner
 * adapter reads at the same position. Tapping an entry whose name contains "陌生人" opens a dialog.
 * Its yes button, handled in onClick, saves the stripped number as a new miyoulistDao record and
 * renames the matching dongtaiDao entries. delet empties the dongtaiDao store after confirmation.
 * Both dialogs use getParent() as their context, and the back key returns RESULT_CANCELED with a
 * "dongtai" extra.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.dongtaiDao;
import com.syvavik.db.miyoulistDao;

import java.util.List;

public class DongTai extends Activity implements View.OnClickListener {
	ListView lv;
	dtadapter adapter;
	/**
	 * Parallel to times and contents: index i in each of the three lists describes the same entry,
	 * so they are reloaded together and must stay equal in length.
	 */
	List<String> names;
	List<String> times;
	List<String> contents;
	dongtaiDao dtdao;
	miyoulistDao myltdao;
	Dialog dialog;
	EditText name;
	EditText hua;
	/**
	 * Number of the tapped stranger entry, set by the item click and read later by onClick when
	 * the dialog's yes button is pressed.
	 */
	String mophone;
	TextView txtname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongtai);
		dtdao = new dongtaiDao(this);
		myltdao = new miyoulistDao(this);
		names = dtdao.getAllnames();
		times = dtdao.getAlltime();
		contents = dtdao.getAllcontent();
		adapter = new dtadapter();
		lv = (ListView) findViewById(R.id.dongtailist);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (names.get(position).contains("陌生人")) {
					// Strips the prefix with its full-width colon to get the number, e.g.
					// "陌生人：12345" becomes "12345"; onClick rebuilds the same prefix to find the
					// entry again.
					mophone = names.get(position).replace("陌生人：", "");
					dialog = new Dialog(getParent(), R.style.mydialog);
					View view = View.inflate(DongTai.this,
							R.layout.dongtailog, null);
					name = (EditText) view.findViewById(R.id.dongtai_name);
					hua = (EditText) view.findViewById(R.id.dongtai_hua);
					Button bt_yes = (Button) view.findViewById(R.id.dongtai_yes);
					Button bt_no = (Button) view.findViewById(R.id.dongtai_no);
					// Both dialog buttons route to this activity's onClick, which tells them apart
					// by view id.
					bt_yes.setOnClickListener(DongTai.this);
					bt_no.setOnClickListener(DongTai.this);
					dialog.setContentView(view);
					dialog.show();
					Toast.makeText(DongTai.this,
							names.get(position).replace("陌生人", ""),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		// Selects position getCount(), one past the last index, to move the list toward its end.
		lv.setSelection(adapter.getCount());
	}

	/**
	 * Reads the activity's list fields directly on each call, so replacing those fields and
	 * calling notifyDataSetChanged is enough to refresh the rows.
	 */
	public class dtadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entry's data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without reusing convertView; the row shows name
			// and time on two lines above the content.
			View view = View.inflate(DongTai.this, R.layout.allmessage, null);
			TextView tv_name = (TextView) view.findViewById(R.id.name);
			tv_name.setText(names.get(position) + "\r\n" + times.get(position));
			TextView tv_message = (TextView) view.findViewById(R.id.message);
			tv_message.setText(contents.get(position));
			return view;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent();
			mIntent.putExtra("dongtai", "ok");
			// Finishes with a slide-right animation; false is returned for every key, back
			// included.
			setResult(RESULT_CANCELED, mIntent);
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		return false;
	}

	/**
	 * 清空动态箱
	 */
	public void delet(View v) {
		dialog = new Dialog(getParent(), R.style.mydialog);
		View view = View.inflate(DongTai.this, R.layout.txtdialog, null);
		TextView txtlog_content = (TextView) view
				.findViewById(R.id.txtlog_content);
		Button bt_txtyes = (Button) view.findViewById(R.id.bt_txtyes);
		Button bt_txtno = (Button) view.findViewById(R.id.bt_txtno);
		txtlog_content.setText("清空动态箱？");
		bt_txtyes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Deletes everything through dtdao, then reloads all three lists so the adapter's
				// parallel lists stay the same length.
				dtdao.delete();
				names = dtdao.getAllnames();
				times = dtdao.getAlltime();
				contents = dtdao.getAllcontent();
				adapter.notifyDataSetChanged();
				dialog.dismiss();

			}
		});
		bt_txtno.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
		dialog.setContentView(view);
		dialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dongtai_yes:
			// Trimmed inputs are stored as typed, empty strings included, and the new record gets
			// a default activity text.
			String moname = name.getText().toString().trim();
			String mohua = hua.getText().toString().trim();
			myltdao.add(moname, mophone, mohua, "暂时没有活动记录");
			// Rebuilds the "陌生人：" prefix stripped in the item click so update can match the stored
			// entry name and replace it with moname.
			dtdao.update("陌生人："+mophone, moname);
			names = dtdao.getAllnames();
			adapter.notifyDataSetChanged();
			dialog.dismiss();
			break;
		case R.id.dongtai_no:
			dialog.dismiss();
			break;

		default:
			break;
		}
	}

}
