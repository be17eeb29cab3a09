/*
 * Builds a two-tab screen where each tab hosts its own activity: one for writing a two-option
 * choice question and one for a fill-in-the-blank question. onCreate must get the TabHost and the
 * inflater before adding tabs, because both tab builders and the shared indicator builder read
 * those fields.
 */
package com.syvavik.mlmain;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

public class questionmain extends TabActivity 
{

	/**
	 * Set once in onCreate; getselect and gettiankong call newTabSpec on it, so they fail if
	 * called before it is assigned.
	 */
	private TabHost mTabhost; 
	 private LayoutInflater inflater;
	 TextView txtname;
	 TextView tt;
	 SharedPreferences sp,server;
	 
	 @Override 
		protected void onCreate(Bundle savedInstanceState) { 
			 super.onCreate(savedInstanceState); 
			 requestWindowFeature(Window.FEATURE_NO_TITLE);
			 setContentView(R.layout.ztactivity);
			 
			 tt = (TextView) this.findViewById(R.id.titlename); 
			 tt.setText("提问");
			 
			 mTabhost=this.getTabHost(); 
			 inflater=LayoutInflater.from(this);
			 
			 // The order of addTab calls sets the tab order, and the first tab added is the one
			 // shown at start.
			 mTabhost.addTab(getselect()); 
			 mTabhost.addTab(gettiankong());
			 
			 sp=this.getSharedPreferences("config", MODE_PRIVATE); 
			 server=this.getSharedPreferences("server", MODE_PRIVATE);

		}
	 
	 private TabHost.TabSpec getselect() { 
		 TabHost.TabSpec tabSpec=mTabhost.newTabSpec("select"); 
		 Intent intent=new Intent(this,questionselect.class); 
		 tabSpec.setContent(intent); // 设置内容 
		 tabSpec.setIndicator(
				 getIndicatorView("选择题",R.drawable.shouj)); 
		 return tabSpec; 
		 } 
		 private TabHost.TabSpec gettiankong() { 
		 TabHost.TabSpec tabSpec=mTabhost.newTabSpec("tiankong"); 
		 Intent intent=new Intent(this,questiontiankong.class); 
		 tabSpec.setContent(intent);
		 tabSpec.setIndicator(
				 getIndicatorView("填空题",R.drawable.dongtai));
		 return tabSpec; 
		 }
		 
		/**
		 * Inflates a new indicator view on each call, because a view can have only one parent and
		 * so cannot serve two tabs. The null parent means no layout params come from a container.
		 */
		private View getIndicatorView(String name, int iconid) {
			View tabIndicator = inflater.inflate(R.layout.tab_on_nav, null);
			TextView tvTitle = (TextView) tabIndicator.findViewById(R.id.tvTitle);
			tvTitle.setText(name);
			return tabIndicator;
		}
}
