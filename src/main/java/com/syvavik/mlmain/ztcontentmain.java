/*
 * Shows the note box as a two-tab host titled "纸条箱": an "all" tab running qdmain and a "list" tab
 * running ztlist. Each tab's indicator is inflated from tab_main_nav and given the icon and label
 * passed to getIndicatorView. The "config" and "server" preferences are opened into fields after
 * the tabs are added.
 */
package com.syvavik.mlmain;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * 这个是纸条箱界面
 */
public class ztcontentmain extends TabActivity {

	private TabHost mTabhost;
	private LayoutInflater inflater;
	SharedPreferences configPrefs;
	SharedPreferences server;
	TextView txtname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question_main);
		mTabhost=getTabHost();
		inflater=LayoutInflater.from(this);
		//添加选项卡
		mTabhost.addTab(createAllTab());
		mTabhost.addTab(createListTab());

		// The window has no title feature here, so the titlename view must come from the
		// question_main layout itself.
		TextView titleName = (TextView) findViewById(R.id.titlename);
		titleName.setText("纸条箱");

		//状态信息栏
		configPrefs=getSharedPreferences("config", MODE_PRIVATE);
		server=getSharedPreferences("server", MODE_PRIVATE);
	}

	private TabHost.TabSpec createAllTab(){
		TabHost.TabSpec spec=mTabhost.newTabSpec("all");
		Intent intent=new Intent(this,qdmain.class);
		spec.setContent(intent);
		spec.setIndicator(getIndicatorView("全部",R.drawable.shouj));
		return spec;
	}
	private TabHost.TabSpec createListTab(){
		TabHost.TabSpec spec=mTabhost.newTabSpec("list");
		Intent intent=new Intent(this,ztlist.class);
		spec.setContent(intent);
		spec.setIndicator(getIndicatorView("列表",R.drawable.dongtai));
		return spec;
	}
	/** 获取Tab indicator的视图 **/
	private View getIndicatorView(String name,int iconid){
		//加载tab选项卡布局
		View view=inflater.inflate(R.layout.tab_main_nav, null);
		//获取图标
		ImageView ivicon=(ImageView)view.findViewById(R.id.ivIcon);
		//获取标题
		TextView tvtitle=(TextView)view.findViewById(R.id.tvTitle);
		//选项卡图标
		ivicon.setImageResource(iconid);
		//选项卡标题
		tvtitle.setText(name);
		// A new view is returned on each call because one view can have only one parent, so the
		// two tabs cannot share an indicator.
		return view;

	}
}
