/*
 * Builds a four-tab home screen. onCreate removes the title bar, loads the layout, then adds one
 * tab per builder method. Each tab hosts its own activity and shows a custom label-and-icon
 * indicator made by getIndicatorView. The inflater must be set before the builders run. A back key
 * press is redirected to the device home screen instead of reaching this activity.
 */
package com.syvavik.mlmain;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.musicriji.weijimain;

public class ZiMain extends TabActivity{
	private TabHost mTabhost;
	  Dialog dialog;
	TextView txtname;
	/**
	 * Assigned once in onCreate and shared by every getIndicatorView call.
	 */
	private LayoutInflater inflater;// 从其他的xml中填充的内容
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main2);
	
		mTabhost = getTabHost();


		// Must come before the addTab calls, because each tab builder inflates its indicator
		// through this field and would fail on null.
		inflater = LayoutInflater.from(this);
		// Tabs appear in the order added, so this first tab is the one shown when the screen
		// opens.
		mTabhost.addTab(getmiyou());
		mTabhost.addTab(getzhi());
		mTabhost.addTab(getwei());
		mTabhost.addTab(getset());

		getSharedPreferences("config", MODE_PRIVATE);
		getSharedPreferences("server", MODE_PRIVATE);
	}

	/**
	 * Each of the four builders follows this pattern and differs only in tag, hosted activity
	 * class, label and icon.
	 */
	private TabHost.TabSpec getmiyou() {
		TabHost.TabSpec newSpec = mTabhost.newTabSpec("miyou");
		Intent intent = new Intent(this, miyoulist.class);
		newSpec.setContent(intent);
		View view = getIndicatorView("我的致友", R.drawable.xia_friend);
		newSpec.setIndicator(view);
		return newSpec;
	}

	private TabHost.TabSpec getzhi() {
		TabHost.TabSpec newSpec = mTabhost.newTabSpec("zhi");
		Intent intent = new Intent(this, ztactivity.class);
		newSpec.setContent(intent);
		View view = getIndicatorView("消息", R.drawable.xia_msg);
		newSpec.setIndicator(view);
		return newSpec;
	}

	private TabHost.TabSpec getwei() {
		TabHost.TabSpec newSpec = mTabhost.newTabSpec("wei");
		Intent intent = new Intent(this, weijimain.class);
		newSpec.setContent(intent);
		View view = getIndicatorView("微记", R.drawable.xia_weiji);
		newSpec.setIndicator(view);
		return newSpec;
	}

	private TabHost.TabSpec getset() {
		TabHost.TabSpec newSpec = mTabhost.newTabSpec("set");
		Intent intent = new Intent(this, time.class);
		newSpec.setContent(intent);
		View view = getIndicatorView("设置", R.drawable.xia_set);
		newSpec.setIndicator(view);
		return newSpec;
	}

	// tab按钮们
	private View getIndicatorView(String name, int iconId) {
		// A fresh view is inflated on every call, because one view cannot serve as the indicator
		// of two tabs.
		View view = inflater.inflate(R.layout.tab_main_nav, null, false);

		ImageView ivicon = (ImageView) view.findViewById(R.id.ivIcon);
		TextView tvtitle = (TextView) view.findViewById(R.id.tvTitle);
		ivicon.setImageResource(iconId);
		tvtitle.setText(name);

		return view;
	}

	// 按返回键不退出程序,回到桌面留在后台
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down half of a back press is intercepted; the key-up event still goes
		// through the default dispatch below.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(Intent.ACTION_MAIN);

			// The home launcher runs in its own task, so this task is left intact in the
			// background rather than closed.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			// Returning without calling super keeps the back press from reaching the default
			// handling, so this activity is not finished.
			return false;
		}
		return super.dispatchKeyEvent(event);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Toast.makeText(ZiMain.this, "返回", Toast.LENGTH_SHORT).show();
	}
}
