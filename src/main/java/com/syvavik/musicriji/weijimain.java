/*
 * Hosts three tabs (all entries, music entries and voice entries), each running its own activity
 * from an Intent with a label built by getIndicatorView. onClick opens a dialog for adding a music
 * entry: it looks the song up in mymusicDao and stores the entry with todayDao. The preferences
 * are read in onCreate after the tabs are added, and onClick relies on server being set by then.
 */
package com.syvavik.musicriji;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.mymusicDao;
import com.syvavik.db.todayDao;
import com.syvavik.mlmain.R;

import java.util.List;

public class weijimain extends TabActivity implements OnClickListener{
	private TabHost mTabhost;
	private LayoutInflater inflater;
	mymusicDao mdao;
	todayDao mydao;
	String music;
	EditText shu2;
	TextView txtname;
	int recordState = 0;
	String filename = "";
	MediaRecorder recorder = new MediaRecorder();
	private SharedPreferences server;
	List<String> message;
	List<Long> date;
	List<String> zt;
	LinearLayout weijiaudio;
	LinearLayout weijimusic;
	EditText audio_shu;
	String path;
	Dialog dialog;
	ImageView ico;
	EditText shu;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView to take effect.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.weiji_main);
		mTabhost = getTabHost();
		inflater = LayoutInflater.from(this);
		mdao = new mymusicDao(this);
		mydao = new todayDao(this);
		ico = (ImageView)findViewById(R.id.weiji_ico);
		// The entry lists are loaded with the unfiltered getters at start.
		message = mydao.getAllNumbers();
	    date = mydao.getAlltime();
	    zt = mydao.getAllztcg();
		// Tabs appear in the order added (all, music, voice), and the first one added is shown
		// first.
		mTabhost.addTab(getmiyou());
		mTabhost.addTab(getzhi());
		mTabhost.addTab(getaudio());
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		server = this.getSharedPreferences("server", Context.MODE_PRIVATE);
	}
	
	private TabSpec getmiyou() {
		// Each tab has its own tag, so the tab host keeps each tab's screen apart.
		TabSpec tabSpec = mTabhost.newTabSpec("all");
		Intent intent = new Intent(this,musicrjmain.class);
		tabSpec.setContent(intent);
		tabSpec.setIndicator(getIndicatorView("全部"));
		return tabSpec;
	}

	private TabSpec getzhi() {
		TabSpec tabSpec = mTabhost.newTabSpec("music");
		Intent intent = new Intent(this, wejimusic.class);
		tabSpec.setContent(intent);
		tabSpec.setIndicator(getIndicatorView("音乐"));
		return tabSpec;
	}
	
	private TabSpec getaudio() {
		TabSpec tabSpec = mTabhost.newTabSpec("audio");
		Intent intent = new Intent(this, weijiaudio.class);
		tabSpec.setContent(intent);
		tabSpec.setIndicator(getIndicatorView("语音"));
		return tabSpec;
	}
	
	private View getIndicatorView(String name) {
		// Each indicator gets its own inflated view, because a view can have only one parent.
		View view = inflater.inflate(R.layout.tab_on_nav, null);
		TextView tvtitle = (TextView) view.findViewById(R.id.tvTitle);
		tvtitle.setText(name);
		return view;
	}
	
	/**
	 * Handles the music choice from the chooser by replacing it with the add-music dialog, and
	 * that dialog's buttons.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weiji_music:
			dialog.dismiss();
			dialog = new Dialog(this,
					R.style.mydialog);
			View dialogView = View.inflate(this, R.layout.rijilog,
					null);
			// shu and shu2 are kept in fields so the rjbt_yes case can read them after the user
			// types.
			shu = (EditText) dialogView.findViewById(R.id.rj_shu);
			shu2 = (EditText) dialogView.findViewById(R.id.rj_shu2);
			TextView zhutxt = (TextView) dialogView.findViewById(R.id.rjlog_zhutxt);
			zhutxt.setText("添加音乐微记");
			// With the "huant" setting "黄色", the title gets the yellow background, as in
			// weijiaudio.
			if(server.getString("huant", "").equals("黄色")){
				zhutxt.setBackgroundResource(R.color.yellow);
			}
			Button bt_yes = (Button) dialogView
					.findViewById(R.id.rjbt_yes);
			Button bt_no = (Button) dialogView
					.findViewById(R.id.rjbt_no);
			bt_yes.setOnClickListener(this);
			bt_no.setOnClickListener(this);
			dialog.setContentView(dialogView);
			dialog.show();
			break;
		case R.id.rjbt_yes:
			String txt = shu.getText().toString().trim();
			music = shu2.getText().toString().trim();
			// As in the tabs, an empty or unknown song name keeps the dialog open.
			if (music.equals("")) {
				Toast.makeText(this, "请输入要插入的歌曲名称", Toast.LENGTH_SHORT).show();
			} else {
				path = mdao.select(music);
				if (path == null) {
					Toast.makeText(this, "该歌曲不存在", Toast.LENGTH_SHORT).show();
				} else {
					// Saved with type "m" and the current time; unlike the tab screens, no list is
					// refreshed here.
					mydao.addaudio(txt, System.currentTimeMillis(), path, "自己", "m");
					dialog.dismiss();
					// path is cleared so nothing from this add is left over for the next one.
					path = null;
				}
			}
			break;
		case R.id.rjbt_no:
			dialog.dismiss();
			break;
		}
	  }

}
