/*
 * Shows the contacts stored by contactDao as a list of names and phone numbers, and hands the
 * tapped one back to the calling activity. The names and phones lists are parallel: they are read
 * together at creation and on refresh, and are indexed by the same row position. The title button
 * refreshes the list by clearing the table, reloading it through ContactInfoService, rereading
 * both lists and notifying the adapter. Tapping a row puts its number and name into the result
 * intent and writes "txl"="ok" to the "config" preferences before the activity finishes.
 */
package com.syvavik.ot;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvavik.db.contactDao;
import com.syvavik.mlmain.R;

import java.util.List;

public class SelectContactActivity extends Activity {

protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// 窗口类型：自定义标题
	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	// 加载窗口布局文件
	setContentView(R.layout.select_contact);

	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
			R.layout.title);
	// 得到组件
	txtname=(TextView) findViewById(R.id.titlename);
	lt=(LinearLayout) findViewById(R.id.selectcontent_loading);
	/** 操作对象 */
	cdao = new contactDao(this);
	sp=getSharedPreferences("config", MODE_PRIVATE);
	names=cdao.getAllnames();
	phones=cdao.getAllphones();
	// 设置标题
	txtname.setText("选择联系人");
	Button tb = (Button) findViewById(R.id.title_bt_you);
	tb.setText("刷新");
	// The refresh order matters: the table is cleared, then refilled by getContactInfos, then both
	// lists are reread, so the adapter never shows the old lists. lv is assigned during onCreate,
	// before any click can reach this handler.
	tb.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			cdao.delete();
			ContactInfoService co=new ContactInfoService(SelectContactActivity.this);
			co.getContactInfos();
			names=cdao.getAllnames();
			phones=cdao.getAllphones();
			SelectContactAdapter scadapter=(SelectContactAdapter) lv.getAdapter();
			scadapter.notifyDataSetChanged();
		}
	});
	lv = (ListView) findViewById(R.id.lv_select_contact);
	lv.setAdapter(new SelectContactAdapter());
	lv.setOnItemClickListener(new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			// The position indexes both lists, so row 2 yields the third name together with the
			// third phone.
			String number=phones.get(position);
			String name=names.get(position);
			intent.putExtra("number", number); // 返回联系人号码
			intent.putExtra("Name", name);
			// The extras are delivered with the RESULT_CANCELED result code.
			SelectContactActivity.this.setResult(RESULT_CANCELED, intent);
			Editor edit=sp.edit();
			edit.putString("txl", "ok");
			edit.commit();
			finish();
		}
	});
}

private class SelectContactAdapter extends BaseAdapter {

	public int getCount() {

		// The row count comes from names alone, so phones must be at least as long as names or
		// getView fails.
		return names.size();
	}

	public Object getItem(int position) {
		return names.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Each call inflates a new row, and convertView is not reused.
		View v = View.inflate(SelectContactActivity.this,
				R.layout.weiji_item, null);
		ImageView iv = (ImageView) v.findViewById(R.id.wei_tu);
		iv.setBackgroundResource(R.drawable.miyoutou);
		TextView tv = (TextView) v.findViewById(R.id.weiji_txt);
		tv.setText(names.get(position));
		TextView pho=(TextView) v.findViewById(R.id.weiji_time);
		pho.setText(phones.get(position));
		return v;
	}
}
TextView txtname;
LinearLayout lt;
private ListView lv;
SharedPreferences sp;
contactDao cdao;
private List<String> names;
private List<String> phones;

}
