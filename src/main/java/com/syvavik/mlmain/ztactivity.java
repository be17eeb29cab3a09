/*
 * Builds a two-tab host with no title bar: an inbox tab running ztmain and a trends tab running
 * DongTai. Each tab's indicator is inflated from tab_on_nav and shows only its label text. The
 * "config" and "server" preferences are opened into fields. The back key sends the user to the
 * home screen instead of closing this activity.
 */
package com.syvavik.mlmain;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

//主要的tab选项卡
public class ztactivity extends TabActivity{
	
	private TabHost mTabhost;
	private LayoutInflater inflater;
	SharedPreferences configPrefs;
	SharedPreferences server;
	TextView txtname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//tab选项卡的布局
		setContentView(R.layout.ztactivity);
		mTabhost=getTabHost();
		inflater=LayoutInflater.from(this);
		//添加选项卡
		mTabhost.addTab(createInboxTab());
		mTabhost.addTab(createTrendsTab());
		
		//状态信息栏
		configPrefs=getSharedPreferences("config", MODE_PRIVATE);
		server=getSharedPreferences("server", MODE_PRIVATE);
	}
	
	private TabHost.TabSpec createInboxTab(){
		// The tag "inbox" identifies the tab to TabHost; tab order follows the addTab calls in
		// onCreate, so this tab comes first.
		TabHost.TabSpec spec=mTabhost.newTabSpec("inbox");
		Intent intent=new Intent(this,ztmain.class);
		spec.setContent(intent);
		spec.setIndicator(getIndicatorView("消息箱",R.drawable.shouj));
		return spec;
	} 
	private TabHost.TabSpec createTrendsTab(){
		TabHost.TabSpec spec=mTabhost.newTabSpec("trends");
		Intent intent=new Intent(this,DongTai.class);
		spec.setContent(intent);
		spec.setIndicator(getIndicatorView("动态",R.drawable.dongtai));
		return spec;
	}
	/** 获取Tab indicator的视图 **/
	private View getIndicatorView(String name,int iconid){
		//加载tab选项卡布局
		View view=inflater.inflate(R.layout.tab_on_nav, null);
		//获取标题
		TextView tvtitle=(TextView)view.findViewById(R.id.tvTitle);
		//选项卡标题
		tvtitle.setText(name);
		// A new view is returned on each call because one view can have only one parent, so the
		// two tabs cannot share an indicator.
		return view;
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
   		//按下返回键时回到桌面
        // Only the back key's ACTION_DOWN is intercepted. It brings up the home screen without
        // finishing this activity, while the matching ACTION_UP still goes to super.
        if(event.getAction()==KeyEvent.ACTION_DOWN&&event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            // ACTION_MAIN with CATEGORY_HOME starts the launcher, and FLAG_ACTIVITY_NEW_TASK
            // places it in its own task, outside this app's stack.
            Intent intent=new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            // Returning false without calling super reports the down event as unhandled and keeps
            // the default back behaviour from running.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
