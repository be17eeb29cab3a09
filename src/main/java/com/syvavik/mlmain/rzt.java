/*
 * Screen for composing a short note sent by SMS to a contact, with an optional song name attached.
 * The song lives in the "ztcg" entry of the "config" preferences, so the title-button dialog, the
 * character counter and the send method all read and write that one value. Sending is refused
 * unless friendDao.find accepts the recipient. Recipients come from the picker started by
 * ztselect, and songs are typed in or chosen from selectmusiclist; both results return through
 * onActivityResult. A right swipe or the back key closes the screen with a slide animation.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.miyoulistDao;

import java.util.ArrayList;

/*扔纸条*/
public class rzt extends Activity implements AdapterView.OnItemClickListener {
	private EditText et_content;
	EditText ztphone;
	TextView txtname, zinum;
	Button titlebt;
	String phone;
	miyoulistDao friendDao;
	/**
	 * Per-note character budget shown by the counter; an attached song name and its four-character
	 * "ZtcG" separator count against it.
	 */
	final int MAX_LENGTH = 63;
	int Rest_Length = MAX_LENGTH;// 还能输入的字符数;
	/**
	 * Number of characters over MAX_LENGTH. It is only recomputed while Rest_Length is negative,
	 * so it keeps its last value once the text fits again.
	 */
	int x = 0;
	Dialog dialog;
	/**
	 * Rebuilt each time the add-song dialog is created; onActivityResult writes a picked song name
	 * into it.
	 */
	EditText songInput;
	String pendingSong;
	private SharedPreferences configPrefs;
	private SharedPreferences server;
	GestureDetector gestureDetector;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configPrefs = getSharedPreferences("config", MODE_PRIVATE);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.dxfs);
		server = getSharedPreferences("server", MODE_PRIVATE);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		txtname = (TextView) findViewById(R.id.titlename);
		zinum = (TextView) findViewById(R.id.zi_num);
		ztphone = (EditText) findViewById(R.id.ztphone);
		et_content = (EditText) findViewById(R.id.ztnr);
		txtname.setText("扔纸条");
		friendDao = new miyoulistDao(this);
		titlebt = (Button) findViewById(R.id.title_bt_you);
		titlebt.setBackgroundResource(R.drawable.ztmusic);
		titlebt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// An empty "ztcg" means no song is attached, so the add dialog opens. Otherwise
				// the remove dialog opens, which keeps a note to at most one song.
				if (configPrefs.getString("ztcg", "").equals("")) {
					dialog = new Dialog(rzt.this, R.style.mydialog);
					View view2 = View.inflate(rzt.this, R.layout.dgdialog, null);
					songInput = (EditText) view2.findViewById(R.id.shu);
					TextView zhutxt = (TextView) view2.findViewById(R.id.dglog_zhutxt);
					TextView futxt = (TextView) view2.findViewById(R.id.dglog_futxt);
					zhutxt.setText("纸条传歌");
					futxt.setText("请输入要往纸条中添加的歌曲");
					if (server.getString("huant", "").equals("黄色")) {
						zhutxt.setBackgroundResource(R.color.yellow);
					}
					Button bt_yes = (Button) view2.findViewById(R.id.bt_yes);
					Button bt_no = (Button) view2.findViewById(R.id.bt_no);
					bt_no.setText("选择");
					bt_yes.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							String gem = songInput.getText().toString().trim();
							// Only a non-blank name is stored. A blank entry leaves "ztcg"
							// unchanged, and the dialog closes either way.
							if (!gem.equals("")) {
								SharedPreferences.Editor editor = configPrefs.edit();
								editor.putString("ztcg", gem);
								editor.commit();
								Toast.makeText(rzt.this, "已添加至纸条", Toast.LENGTH_SHORT).show();
							} else {
								songInput.setText("点歌失败了哎，此处不能为空，歌名");
							}
							dialog.dismiss();
						}
					});
					bt_no.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							// Opens the recipient's song list for a result. The chosen name returns
							// as the "gem" extra and fills the song field.
							Intent it = new Intent(rzt.this, selectmusiclist.class);
							it.putExtra("dgphone", ztphone.getText().toString().trim());
							startActivityForResult(it, 0);
						}
					});
					dialog.setContentView(view2);
					dialog.show();
				} else {
					dialog = new Dialog(rzt.this, R.style.mydialog);
					View view3 = View.inflate(rzt.this, R.layout.txtdialog, null);
					TextView txtlog = (TextView) view3.findViewById(R.id.txtlog);
					if (server.getString("huant", "").equals("黄色")) {
						txtlog.setBackgroundResource(R.color.yellow);
					}
					TextView txtlog_content = (TextView) view3.findViewById(R.id.txtlog_content);
					Button bt_txtyes = (Button) view3.findViewById(R.id.bt_txtyes);
					Button bt_txtno = (Button) view3.findViewById(R.id.bt_txtno);
					txtlog_content.setText("你已经在纸条上添加了一首:" + configPrefs.getString("ztcg", "") + ",不可以重复添加,如果要取消纸条歌曲，请点击确定");
					bt_txtyes.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							SharedPreferences.Editor editor = configPrefs.edit();
							// Storing the empty string marks the note as songless for every other
							// "ztcg" check in this class.
							editor.putString("ztcg", "");
							editor.commit();
							Toast.makeText(rzt.this, "已将歌曲从纸条移除", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					});
					bt_txtno.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					dialog.setContentView(view3);
					dialog.show();
				}
			}
		});
		gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Flings with more than 100 px of vertical travel are ignored. A left-to-right
				// fling longer than 100 px and faster than 100 px/s closes the screen.
				if (Math.abs(e1.getY() - e2.getY()) > 100) {
					return false;
				} else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 100) {
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					return false;
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		});
		// 监听输入情况
		et_content.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 记录文本框中是否已经添加了纸条传歌内容
				if (!configPrefs.getString("ztcg", "").equals("")) {
					// The 4 is the length of the "ZtcG" separator added at send time. Example: 50
					// typed characters with the song "abc" leave 63 - (50 + 3 + 4) = 6.
					Rest_Length = MAX_LENGTH - (et_content.getText().length() + configPrefs.getString("ztcg", "").length() + 4);
				} else {
					Rest_Length = MAX_LENGTH - et_content.getText().length();
				}
				if (Rest_Length < 0) {
					if (!configPrefs.getString("ztcg", "").equals("")) {
						// Example: 60 typed characters with "abc" attached give x = 60 + 3 + 4 -
						// 63 = 4.
						x = et_content.getText().length() + configPrefs.getString("ztcg", "").length() + 4 - MAX_LENGTH;
					} else {
						x = et_content.getText().length() - MAX_LENGTH;
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Runs before onTextChanged, so it shows the count from the previous edit;
				// afterTextChanged then shows the current one.
				if (Rest_Length <= MAX_LENGTH && Rest_Length >= 0) {
					zinum.setText("还可以输入" + Rest_Length + "个字");
				} else if (Rest_Length < 0) {
					zinum.setText("已超出" + x + "个字");
				}
			}

			public void afterTextChanged(Editable s) {
				if (Rest_Length < (MAX_LENGTH + 1) && Rest_Length >= 0) {
					zinum.setText("还可以输入" + Rest_Length + "个字");
				} else if (Rest_Length < 0) {
					// The part count uses only the typed length: 70 characters give 70 / 63 + 1 =
					// 2.
					zinum.setText("已超出" + x + "个字，将分为" + (et_content.getText().length() / MAX_LENGTH + 1) + "个纸条发送");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Both pickers use request code 0, so the "selectmyfh" flag in config decides whether
			// the result is a phone number or a song. The flag is cleared after use, so the next
			// result is read as a song.
			if (!configPrefs.getString("selectmyfh", "").equals("")) {// 表示我选择了好友电话号码
				String number = data.getStringExtra("phone");
				ztphone.setText(number);
				SharedPreferences.Editor edit = configPrefs.edit();
				edit.putString("selectmyfh", "");
				edit.commit();
			} else {
				String gem = data.getStringExtra("gem");
				songInput.setText(gem);
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the detector first so swipe-to-close works, and normal touch
		// handling still runs afterwards.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent1 = null;
		switch (position) {
		// Only position 0 has an action: it opens the mysms screen by class name with a translate
		// animation.
		case 0:
			intent1 = new Intent();
			intent1.setClassName(rzt.this, "com.syvavik.mlmain.mysms");
			rzt.this.startActivity(intent1);
			rzt.this.overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
			break;
		}
	}

	// 选择电话号码
	public void ztselect(View v) {
		Intent intent = new Intent(rzt.this, shoujlist.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * 发送纸条传歌
	 */
	public void wtjzt(View view) {
		phone = ztphone.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		// Both recipient and text must be non-blank after trimming, or nothing is sent.
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(phone)) {
			Toast.makeText(rzt.this, "收件人或纸条内容为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The recipient must be found by friendDao; any other number only gets a toast.
		if (friendDao.find(phone)) {
			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits the content, with the song prefix when a song is attached, into
			// SMS-sized parts, and each part is sent as its own message.
			ArrayList<String> messages = smsManager.divideMessage(configPrefs.getString("ztcg", "").equals("") ? content : configPrefs.getString("ztcg", "") + "ZtcG" + content);
			for (String message : messages) {
				// No sent or delivery intents are passed, so no per-part result comes back to this
				// screen.
				smsManager.sendTextMessage(phone, null, message, null, null);
				if (configPrefs.getString("ztcg", "").equals("")) {
					Toast.makeText(rzt.this, "haha~丢出去了", Toast.LENGTH_LONG).show();
				}
				// The song is cleared inside the loop; only the first part holds the song prefix.
				SharedPreferences.Editor editor = configPrefs.edit();
				editor.putString("ztcg", "");
				editor.commit();

				Toast.makeText(rzt.this, "haha~丢出去了", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(rzt.this, "收件人不是你的秘友", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("update", "ok");
			// Sets RESULT_CANCELED with "update" = "ok" before finish so the caller receives it.
			this.setResult(RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
