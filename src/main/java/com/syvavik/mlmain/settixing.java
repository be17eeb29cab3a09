/*
 * Reminder settings screen with three on/off switches (listen, vibration and a global switch),
 * each stored in the "server" preferences. init draws each switch from the stored values and makes
 * this activity the click listener of all three rows. onClick flips a switch by adding one to its
 * counter and writing a matching 开启/关闭 string, then redraws the icon. The listen and vibration
 * icons follow their stored string, but the global switch's icon depends only on whether its
 * counter is odd.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class settixing extends Activity implements OnClickListener {
	SharedPreferences server;
	LinearLayout zt_listen, zt_quanju;
	LinearLayout zt_zhenzd;
	SharedPreferences sp;
	ImageView zt_selectqj, zt_selectsy, zt_selectzd;
	GestureDetector gtc;
	TextView txtname;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 需要放在setContentView之前
		setContentView(R.layout.tixing);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		txtname = (TextView) this.findViewById(R.id.titlename);
		txtname.setText("提醒");
		zt_selectqj = (ImageView) findViewById(R.id.tixin_select_quanju);
		zt_selectsy = (ImageView) findViewById(R.id.tixin_selectlis);
		zt_selectzd = (ImageView) findViewById(R.id.tixin_select_zhengdong);
		// 定义SharedPreferences对象
		server = getSharedPreferences("server", MODE_PRIVATE);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		init();
	}

	public void init() {
		zt_listen = (LinearLayout) findViewById(R.id.tixin_zt_listen);
		// A missing "listen" value reads as the empty default and counts as on, so the switch
		// shows on before its first tap.
		if (server.getString("listen", "").equals("开启")
				|| server.getString("listen", "").equals("")) {
			zt_selectsy.setBackgroundResource(R.drawable.slip_bg_on);
		} else {
			zt_selectsy.setBackgroundResource(R.drawable.slip_bg_off);

		}
		zt_listen.setOnClickListener(this);
		zt_zhenzd = (LinearLayout) findViewById(R.id.tixing_zt_zhengdong);
		if (server.getString("zhengd", "").equals("开启")
				|| server.getString("zhengd", "").equals("")) {
			zt_selectzd.setBackgroundResource(R.drawable.slip_bg_on);
		} else {
			zt_selectzd.setBackgroundResource(R.drawable.slip_bg_off);

		}
		zt_zhenzd.setOnClickListener(this);
		zt_quanju = (LinearLayout) findViewById(R.id.tixin_zt_quanju);
		// The global switch shows on only when ztnum is odd, so 0 (never tapped) or any even count
		// shows off.
		if (server.getInt("ztnum", 0) % 2 != 0
				&& server.getInt("ztnum", 0) != 0) {
			zt_selectqj.setBackgroundResource(R.drawable.slip_bg_on);
		} else {
			zt_selectqj.setBackgroundResource(R.drawable.slip_bg_off);
		}
		zt_quanju.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tixin_zt_listen:
			SharedPreferences.Editor server1 = server.edit();
			// listennum starts at 0, so the first tap takes the even branch and stores 关闭, which
			// turns the default-on switch off. On the second tap the count is 1 (odd), so 开启 is
			// stored and the count becomes 2.
			int num3 = server.getInt("listennum", 0);
			if (num3 % 2 != 0) {
				server1.putString("listen", "开启");
				num3++;
				server1.putInt("listennum", num3);
				server1.commit();
			} else {
				server1.putString("listen", "关闭");
				num3++;
				server1.putInt("listennum", num3);
				server1.commit();
			}
			// The icon is drawn from the string that was just committed, so it always matches the
			// stored state.
			if (server.getString("listen", "").equals("开启")) {
				zt_selectsy.setBackgroundResource(R.drawable.slip_bg_on);
			} else {
				zt_selectsy.setBackgroundResource(R.drawable.slip_bg_off);
			}
			break;
		case R.id.tixing_zt_zhengdong:
			SharedPreferences.Editor server2 = server.edit();
			// Vibration uses the same scheme with "zhengdnum" and "zhengd", so it also starts on
			// and the first tap turns it off.
			int num5 = server.getInt("zhengdnum", 0);
			if (num5 % 2 != 0) {
				server2.putString("zhengd", "开启");
				num5++;
				server2.putInt("zhengdnum", num5);
				server2.commit();
			} else {
				server2.putString("zhengd", "关闭");
				num5++;
				server2.putInt("zhengdnum", num5);
				server2.commit();
			}
			if (server.getString("zhengd", "").equals("开启")) {
				zt_selectzd.setBackgroundResource(R.drawable.slip_bg_on);
			} else {
				zt_selectzd.setBackgroundResource(R.drawable.slip_bg_off);
			}
			break;
		case R.id.tixin_zt_quanju:
			SharedPreferences.Editor server3 = server.edit();
			// This case sets the icon before it writes, and it stores the string under "zmzt". For
			// example, ztnum 0 turns on and becomes 1, and the next tap turns off and becomes 2,
			// which matches init's odd-means-on rule.
			int num = server.getInt("ztnum", 0);
			if (num % 2 == 0) {
				zt_selectqj.setBackgroundResource(R.drawable.slip_bg_on);
				server3.putString("zmzt", "开启");
				num++;
				server3.putInt("ztnum", num);
				server3.commit();
			} else if (num % 2 != 0) {
				zt_selectqj.setBackgroundResource(R.drawable.slip_bg_off);
				server3.putString("zmzt", "关闭");
				num++;
				server3.putInt("ztnum", num);
				server3.commit();
			}
			break;
		default:
			break;
		}
	}
}
