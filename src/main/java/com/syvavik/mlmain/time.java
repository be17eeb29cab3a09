/*
 * Settings screen that draws the state of the service, auto-reply and lock switches from stored
 * values. onClick sends each row tap to a toggle, a sub-screen, a data refresh or a share chooser.
 * Toggles keep an int counter in the "server" preferences that goes up by one on each tap, and its
 * parity together with a 开启/关闭 string records the state. The auto-reply text lives in "config"
 * under "hfnr" and is entered through the dialog that hfshow builds. That dialog's buttons are
 * also handled in onClick, so the bt_yes and bt_no cases depend on hfshow having set dialog and
 * shu first.
 */
package com.syvavik.mlmain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.contactDao;
import com.syvavik.db.mymusicDao;
import com.syvavik.io.LoginService;
import com.syvavik.ot.ContactInfoService;
import com.syvavik.ot.selectmusic;

import java.util.Map;

@SuppressLint("ShowToast")
public class time extends Activity implements OnClickListener {
	LinearLayout fuwu;
	LinearLayout hf;
	LinearLayout jiasuo;
	LinearLayout share;
	private SharedPreferences sp;
	GestureDetector gtc;
	LinearLayout about;
	LinearLayout tixin;
	private SharedPreferences server;
	LinearLayout update;
	LinearLayout zt, mobile;
	/**
	 * dialog and shu are assigned only in hfshow, and a new Dialog replaces the old one on each
	 * call.
	 */
	Dialog dialog;
	EditText shu;
	/**
	 * Set to the trimmed input on every bt_yes tap, including when it is empty.
	 */
	private String replyText;
	ImageView seticon;
	ImageView slecthf;
	ImageView slectjsuo;
	LinearLayout linbar;
	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		slecthf = (ImageView) findViewById(R.id.set_select_hf);
		seticon = (ImageView) findViewById(R.id.set_select);
		slectjsuo = (ImageView) findViewById(R.id.slectjsuo);
		// 定义SharedPreferences对象
		server = getSharedPreferences("server", MODE_PRIVATE);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		init();
	}

	public void init() {
		fuwu = (LinearLayout) findViewById(R.id.set_fuwu);
		// The service switch reverses the usual rule: servernnum 0 or even shows on and odd shows
		// off, so the service counts as on before its first tap.
		if (server.getInt("servernnum", 0) != 0
				&& server.getInt("servernnum", 0) % 2 != 0) {
			seticon.setBackgroundResource(R.drawable.slip_bg_off);
		} else {
			seticon.setBackgroundResource(R.drawable.slip_bg_on);
		}
		fuwu.setOnClickListener(this);
		hf = (LinearLayout) findViewById(R.id.set_hf);
		// Auto-reply is on only when zidnum is odd, so it shows off until the first switch-on.
		if (server.getInt("zidnum", 0) % 2 != 0
				&& server.getInt("zidnum", 0) != 0) {
			slecthf.setBackgroundResource(R.drawable.slip_bg_on);

		} else {
			slecthf.setBackgroundResource(R.drawable.slip_bg_off);
		}
		hf.setOnClickListener(this);
		jiasuo = (LinearLayout) findViewById(R.id.set_jsuo);
		// The lock switch has no counter. It shows on whenever LoginService returns user info and
		// off when it returns null.
		Map<String, String> userInfo = LoginService.readUserInfo(time.this);
		if (userInfo == null) {
			slectjsuo.setBackgroundResource(R.drawable.slip_bg_off);
		} else {
			slectjsuo.setBackgroundResource(R.drawable.slip_bg_on);
		}
		jiasuo.setOnClickListener(this);
		share = (LinearLayout) findViewById(R.id.set_share);
		share.setOnClickListener(this);
		about = (LinearLayout) findViewById(R.id.set_about);
		about.setOnClickListener(this);
		tixin = (LinearLayout) findViewById(R.id.set_listen);
		tixin.setOnClickListener(this);
		update = (LinearLayout) findViewById(R.id.set_update);
		update.setOnClickListener(this);
		mobile = (LinearLayout) findViewById(R.id.set_mobile);
		mobile.setOnClickListener(this);
	}

	public void bt_exit(View v) {
		// On confirm this opens the home screen, finishes this activity and then ends the process
		// with System.exit(0). setCancelable(false) means only the two buttons can close the
		// dialog.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("提示")
				.setMessage("确定要退出秘友了吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_HOME);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
						finish();
						System.exit(0);
					}
				})
				.setNegativeButton("取消 ", null).setCancelable(false).create()
				.show();
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_yes:
			// Input that is only whitespace trims to empty, so nothing is saved and no toast
			// appears, but the dialog still closes.
			replyText = shu.getText().toString().trim();
			if (!replyText.equals("")) {
				Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("hfnr", replyText);
				edit.commit();
			}
			dialog.dismiss();
			break;
		case R.id.bt_no:
			dialog.dismiss();
			break;
		case R.id.set_fuwu:
			SharedPreferences.Editor server1 = server.edit();
			// servernnum 0 takes the even branch, shows off and becomes 1, and the next tap (1,
			// odd) shows on and becomes 2. This agrees with init, where odd shows off.
			int num = server.getInt("servernnum", 0);
			if (num % 2 != 0) {
				seticon.setBackgroundResource(R.drawable.slip_bg_on);
				server1.putString("server", "开启");
				num++;
				server1.putInt("servernnum", num);
				server1.commit();
			} else if (num % 2 == 0) {
				seticon.setBackgroundResource(R.drawable.slip_bg_off);
				server1.putString("server", "关闭");
				num++;
				server1.putInt("servernnum", num);
				server1.commit();
			}
			break;
		case R.id.set_hf:
			// With no saved reply text, the tap only opens the input dialog and leaves the counter
			// unchanged, so the user must tap again after saving to switch auto-reply on.
			if (sp.getString("hfnr", "").equals("")) {
				Toast.makeText(this, "回复内容为空，请设置先,设置后请再单击按钮开启", Toast.LENGTH_SHORT).show();
				hfshow("自动回复", "请输入要回复的内容");
			} else {
				SharedPreferences.Editor server2 = server.edit();
				int num1 = server.getInt("zidnum", 0);
				// An even counter (shown off by init) switches on and writes "开启" under "zidnu".
				// The counter grows by one on every toggle.
				if (num1 % 2 == 0) {
					slecthf.setBackgroundResource(R.drawable.slip_bg_on);
					server2.putString("zidnu", "开启");
					num1++;
					server2.putInt("zidnum", num1);
					server2.commit();
					break;
				} else if (num1 % 2 != 0) {
					slecthf.setBackgroundResource(R.drawable.slip_bg_off);
					server2.putString("zidnu", "关闭");
					num1++;
					server2.putInt("zidnum", num1);
					server2.commit();
					break;
				}

				Toast.makeText(this, "你目前的选择状态：" + num1, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.set_jsuo:
			// User info is checked fresh on every tap. Null opens yhsq with the translate
			// animation; otherwise mimamanager opens.
			Map<String, String> userInfo = LoginService.readUserInfo(time.this);
			if (userInfo == null) {
				slectjsuo.setBackgroundResource(R.drawable.slip_bg_off);
				Intent jimainint = new Intent(this, yhsq.class);
				startActivity(jimainint);
				overridePendingTransition(R.anim.translate_in,
						R.anim.translate_out);
			} else {
				slectjsuo.setBackgroundResource(R.drawable.slip_bg_on);
				Intent intent = new Intent(this, mimamanager.class);
				startActivity(intent);
			}
			break;
		case R.id.set_listen:
			Intent tixinint = new Intent(this, settixing.class);
			startActivity(tixinint);
			break;
		case R.id.set_update:
			// Both DAOs' delete runs on the UI thread before the background thread starts. The
			// thread then runs getContactInfos and readFile, and this method does not wait for it
			// before showing the toast.
			contactDao cdao = new contactDao(this);
			cdao.delete();
			mymusicDao mdao = new mymusicDao(this);
			mdao.delete();
			new Thread() {
				@Override
				public void run() {
					ContactInfoService con = new ContactInfoService(time.this);
					con.getContactInfos();
					selectmusic sm = new selectmusic(time.this);
					sm.readFile();
				}
			}.start();
			Toast.makeText(this, "完成刷新", Toast.LENGTH_SHORT).show();
			break;
		case R.id.set_mobile:
			Intent tz = new Intent(this, mobile.class);
			startActivity(tz);
			break;
		case R.id.set_share:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT,
					"我发现了一个很好玩儿的应用，它还能让我为你免流量点歌呢，推荐你也来使用哦，这样我就能与你互动了。秘友下载地址：XXX.com");
			// Wrapping the send intent in a chooser makes the system ask for a target app every
			// time.
			intent = Intent.createChooser(intent, "分享");
			startActivity(intent);
			break;
		case R.id.set_about:
			Intent aboutint = new Intent(this, about.class);
			startActivity(aboutint);
			break;
		}
	}

	/**
	 * super is not called and every key returns false. For back, the activity finishes itself here
	 * with the push_right animations.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			time.this.finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;
	}

	public void hfshow(String s, String txt) {
		dialog = new Dialog(this, R.style.mydialog);
		View view2 = View.inflate(this, R.layout.dgdialog, null);
		shu = (EditText) view2.findViewById(R.id.shu);
		// This prefills the last text confirmed here. Before any confirmation, replyText is null.
		shu.setText(replyText);
		TextView zhutxt = (TextView) view2.findViewById(R.id.dglog_zhutxt);
		// Only a "huant" value of 黄色 gives the title a yellow background; any other value keeps
		// the layout's default.
		if (server.getString("huant", "").equals("黄色")) {
			zhutxt.setBackgroundResource(R.color.yellow);
		}
		TextView futxt = (TextView) view2.findViewById(R.id.dglog_futxt);
		zhutxt.setText(s);
		futxt.setText(txt);
		Button bt_yes = (Button) view2.findViewById(R.id.bt_yes);
		Button bt_no = (Button) view2.findViewById(R.id.bt_no);
		// Both buttons report to this activity's onClick, which tells them apart by view id.
		bt_yes.setOnClickListener(this);
		bt_no.setOnClickListener(this);
		dialog.setContentView(view2);
		dialog.show();
	}

	private void tz() {
		Intent intent = new Intent();
		intent.setClassName(this, "com.syvavik.mlmain.ZiMain");
		startActivity(intent);
		overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
	}
}
