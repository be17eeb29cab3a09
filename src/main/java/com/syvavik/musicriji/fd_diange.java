/*
 * Shows the song list stored in diangeDao for the phone number passed in the Intent. The user adds
 * songs through the mygedan dialog and deletes them from the list's context menu. The title button
 * lists audio file names found directly in /sdcard. The gems list is shared by all of these: after
 * each add or delete it is fetched again and MyAdapter is notified. The dialog field holds
 * whichever dialog opened last, and onClick dismisses it. A rightward swipe closes the screen.
 */
package com.syvavik.musicriji;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.diangeDao;
import com.syvavik.mlmain.R;

import java.io.File;
import java.util.List;

public class fd_diange extends Activity implements View.OnClickListener {
	MyAdapter apdater;
	Button getmusic;
	EditText shu;
	private List<String> gems;
	diangeDao dgdao;
	GestureDetector gtc;
	String phone;
	TextView txtname,name;
	/**
	 * Replaced each time a dialog opens; onClick and the confirm handler dismiss whatever dialog
	 * it holds at that moment.
	 */
	Dialog dialog;
	private SharedPreferences server;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title request must come before setContentView, and setFeatureInt must come
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.fd_gedan);
		ListView lv = (ListView) findViewById(R.id.fd_gdlist);
		// //添加标题栏===========================================================
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
						R.layout.title);
				txtname = (TextView) findViewById(R.id.titlename);
				//获取主题色
				server = getSharedPreferences("server", MODE_PRIVATE);
				//设置标题
				txtname.setText("秘友歌单");
		// A long press on a row opens the context menu handled in onContextItemSelected.
		registerForContextMenu(lv);
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		getmusic=(Button) findViewById(R.id.title_bt_you);
		getmusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog = new Dialog(fd_diange.this, R.style.mydialog);
				View view2 = View.inflate(fd_diange.this, R.layout.txtdialog,
						null);
				Button bt_txtyes = (Button) view2
						.findViewById(R.id.bt_txtyes);
				Button bt_txtno = (Button) view2
						.findViewById(R.id.bt_txtno);
				TextView content = (TextView) view2
						.findViewById(R.id.txtlog_content);
				content.setText("你将要获取对方手机中的部分歌单");
				bt_txtyes.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String gem=readFile();
						Toast.makeText(fd_diange.this, gem, Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				});
				// The decline button goes through the shared onClick under bt_txtno.
				bt_txtno.setOnClickListener(fd_diange.this);
				dialog.setContentView(view2);
				dialog.show();
			}
		});
		dgdao = new diangeDao(this);
		// gems must be loaded before the adapter is set, because getCount reads it directly.
		gems = dgdao.getAllgem(phone);
		apdater = new MyAdapter();
		lv.setAdapter(apdater);
		gtc = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A fling that drifts more than 100 px vertically is ignored; otherwise a
						// rightward swipe of more than 100 px, faster than 100 px/s, closes the
						// screen.
						if (Math.abs((e1.getY()) - (e2.getY())) > 100) {
							return false;
						} else if ((e2.getX() - e1.getX()) > 100
								&& Math.abs(velocityX) > 100) {
							finish();
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
							return false;
						}
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});

	}

	/**
	 * Builds the add-song dialog; shu is stored in a field because onClick reads its text when
	 * bt_yes is pressed.
	 */
	public void mygedan(View v) {
		dialog = new Dialog(fd_diange.this, R.style.mydialog);
		View view2 = View.inflate(fd_diange.this, R.layout.dgdialog,null);
		shu = (EditText) view2
				.findViewById(R.id.shu);
		TextView zhutxt = (TextView) view2
				.findViewById(R.id.dglog_zhutxt);
		// Only an exact match of the "huant" preference changes the header colour; a missing key
		// gives no match.
		if(server.getString("huant", "").equals("黄色"))zhutxt.setBackgroundResource(R.color.yellow);
		TextView futxt = (TextView) view2
				.findViewById(R.id.dglog_futxt);
		zhutxt.setText("提示");
		futxt.setText("请输入要添加的歌名");
		Button bt_yes = (Button) view2.findViewById(R.id.bt_yes);
		Button bt_no = (Button) view2.findViewById(R.id.bt_no);
		bt_yes.setOnClickListener(this);
		bt_no.setOnClickListener(this);
		dialog.setContentView(view2);
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
		}
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater menuin = getMenuInflater();
		menuin.inflate(R.menu.other, menu);// 创建menu
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.delet:
			// menuInfo.id comes from getItemId, which returns the row position, so it indexes gems
			// directly; for example, the third row gives 2.
			int id = (int) menuInfo.id;
			dgdao.delete(gems.get(id));
			Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show();
			// Refetching before notifying keeps the adapter's view of gems in step with the
			// database.
			gems = dgdao.getAllgem(phone);
			apdater.notifyDataSetChanged();
			break;
		}
		return false;
	}
	@SuppressLint("SdCardPath")
	private String readFile() {
		// Only the top level of /sdcard is listed; readFile(File[]) passes over subdirectories.
		File file = new File("/sdcard");
		File[] files = file.listFiles();
		return readFile(files);
	}

	private String readFile(File[] files) {
		String gem = null;
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					if (files[i].getName().endsWith(".mp3")
							|| files[i].getName().endsWith(".m4a")){
						// Names are joined with no separator, and every "mp3" is cut out: "a.mp3"
						// then "b.m4a" gives "a.b.m4a".
						gem = (gem == null ? "" : gem) + (files[i].getName().replace("mp3", ""));
					}
				} else if (files[i].isDirectory()) {
					// 子目录不做扫描
				}
			}
		}
		// null when the listing fails or no matching file is found.
		return gem;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gtc.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_yes:
			// The trimmed text is stored under the current phone number, then the list is
			// reloaded.
			String gem = shu.getText().toString().trim();
			dgdao.add(phone, gem);
			gems = dgdao.getAllgem(phone);
			apdater.notifyDataSetChanged();
			dialog.dismiss();
			break;
		// Both decline buttons fall through to the same dismissal.
		case R.id.bt_txtno:
		case R.id.bt_no:
			dialog.dismiss();
			break;
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return gems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return gems.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the row id, which onContextItemSelected relies on.
			return arg0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// Inflates a new row on each call and leaves the recycled view unused.
			View view = View.inflate(fd_diange.this, R.layout.gedan_item, null);
			TextView name = (TextView) view.findViewById(R.id.gedan_name);
			name.setText(gems.get(position));
			return view;
		}

	}
}
