/*
 * Shows a list of song names for the phone number passed in the "dgphone" extra and returns the
 * tapped name to the calling activity. onCreate loads the names through diangeDao before it builds
 * the adapter, so the inner adapter and the click listener read the same gems list by position. A
 * tap copies that entry into the "gem" extra and finishes the activity.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvavik.db.diangeDao;

import java.util.List;

public class selectmusiclist extends Activity {

	SharedPreferences sp;
	SharedPreferences server;
	/**
	 * Song names in display order. The adapter's rows and the click handler both index into this
	 * list by position, so it must be filled before setAdapter.
	 */
	List<String> gems;
	ListView lv;
	myapdapter apdapter;
	diangeDao dgdao;
	TextView txtname;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 需要放在setContentView之前
		setContentView(R.layout.shoujlist);
		String dgphone = getIntent().getStringExtra("dgphone");
		dgdao = new diangeDao(this);
		gems = dgdao.getAllgem(dgphone);
		// The custom title layout is set after setContentView, and titlename is looked up only
		// after this call so that findViewById can find it in the title bar.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		txtname = (TextView) this.findViewById(R.id.titlename);
		txtname.setText("选择歌曲");
		// Neither preference object is read anywhere else in this class.
		sp = getSharedPreferences("config", MODE_PRIVATE);
		server = getSharedPreferences("server", MODE_PRIVATE);
		lv = (ListView) findViewById(R.id.shouj_list);
		apdapter = new myapdapter();
		lv.setAdapter(apdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("gem", gems.get(position));
				// The result code is RESULT_CANCELED, so callers have to look for the "gem" extra
				// rather than test for RESULT_OK.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}

	private class myapdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Each name becomes one row, so an empty list shows an empty screen and no tap can
			// return a result.
			return gems.size();
		}

		@Override
		public Object getItem(int position) {
			return gems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			View view = View.inflate(selectmusiclist.this, R.layout.gedan_item,
					null);
			TextView name = (TextView) view.findViewById(R.id.gedan_name);
			name.setText(gems.get(position));
			return view;
		}
	}

}
