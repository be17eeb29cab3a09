/*
 * Lists contacts read through miyoulistDao as name-and-phone rows and returns the tapped one to
 * the caller. Names and phones come from two separate DAO queries and are paired only by index.
 * The adapter takes its row count from the name list. On a tap the activity also writes
 * "selectmyfh" = "g" to the "config" preferences before it finishes.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvavik.db.miyoulistDao;

import java.util.List;

public class shoujlist extends Activity {

	private SharedPreferences sp;
	miyoulistDao midao;
	List<String> name;
	List<String> phone;
	ListView lv;
	myapdapter apdapter;
	TextView txtname;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 需要放在setContentView之前
		setContentView(R.layout.shoujlist);
		midao = new miyoulistDao(this);
		// Row i shows name i beside phone i, so the two query results must be in the same order
		// and phone must have at least as many entries as name.
		name = midao.getAllNames();
		phone = midao.getAllphone();
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		txtname = (TextView) this.findViewById(R.id.titlename);
		txtname.setText("选择致友");
		sp = getSharedPreferences("config", MODE_PRIVATE);
		getSharedPreferences("server", MODE_PRIVATE);
		lv = (ListView) findViewById(R.id.shouj_list);
		apdapter = new myapdapter();
		lv.setAdapter(apdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The result code is RESULT_CANCELED, so the caller gets the pick from the "phone"
				// and "name" extras.
				intent.putExtra("phone", phone.get(position));
				intent.putExtra("name", name.get(position));
				setResult(RESULT_CANCELED, intent);
				// commit writes synchronously, so the marker is stored before finish runs.
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("selectmyfh", "g");
				edit.commit();
				finish();
			}
		});
	}

	private class myapdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows the name list only, and each row also reads phone at the same
			// position.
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
			// A new row is inflated on every call, and every row gets the same tjia icon.
			View view = View.inflate(shoujlist.this, R.layout.weiji_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.wei_tu);
			iv.setBackgroundResource(R.drawable.tjia);
			TextView nameText = (TextView) view.findViewById(R.id.weiji_txt);
			nameText.setText(name.get(position));
			TextView phoneText = (TextView) view.findViewById(R.id.weiji_time);
			phoneText.setText(phone.get(position));
			return view;
		}
	}

}
