/*
 * An Android screen that lists diary entries held by todayDao and lets the user add, edit, delete
 * and inspect them. The entries arrive as three parallel lists (text, creation time, file path)
 * that the adapter reads by list position. After each change all three lists are reloaded from the
 * DAO before notifyDataSetChanged. An options-menu item opens a chooser dialog. It leads either to
 * a music dialog, which looks up a song path through mymusicDao, or to an audio dialog, which
 * records an AMR file with one shared MediaRecorder. The dialogs share the dialog, filename,
 * recordState and time fields. A rightward fling or Back closes the screen.
 */
package com.syvavik.musicriji;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.mymusicDao;
import com.syvavik.db.todayDao;
import com.syvavik.mlmain.R;
import com.syvavik.mlmain.rjmusic;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class musicrjmain extends Activity implements OnClickListener {
	TextView tv, txtname;
	String music, number1, path;
	EditText shu, shu1, shu2, audio_shu;
	public MyAdapter apdater;
	mymusicDao mdao;
	todayDao mydao;
	/**
	 * Creation time of the entry picked for editing in the context menu; the bt_yes branch of
	 * onClick later uses it as the key to update.
	 */
	Long time;
	private SharedPreferences sp, server;
	/**
	 * message and zt run parallel to date: index i in each list describes the same entry, so all
	 * three are always reloaded together.
	 */
	private List<String> message, zt;
	private List<Long> date;
	ListView lv;
	GestureDetector gtc;
	ImageView ico;
	/**
	 * Only the most recently shown dialog is held here; each new dialog overwrites it, and every
	 * dismiss in onClick acts on that latest one.
	 */
	Dialog dialog;
	String filename=""; // 音频文件名
	/**
	 * One recorder serves the whole activity: it is reset before each recording and released in
	 * onDestroy.
	 */
	MediaRecorder recorder = new MediaRecorder();// 声明并创建MediadRecorder
	int recordState = 0; // 0：未录音，1：录音中
	boolean isReady = true;
	LinearLayout weijiaudio;
	LinearLayout weijimusic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicriji);
		lv = (ListView) this.findViewById(R.id.music_rjlist);
		ico = (ImageView) this.findViewById(R.id.weiji_ico);
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		server = this.getSharedPreferences("server", Context.MODE_PRIVATE);
		mdao = new mymusicDao(this);
		mydao = new todayDao(this);
		message = mydao.getAllNumbers();
		date = mydao.getAlltime();

		zt = mydao.getAllztcg();
		this.registerForContextMenu(lv);
		apdater = new MyAdapter();

		// An empty list shows the placeholder icon; the add branches in onClick clear it again
		// once entries exist.
		if (apdater.getCount() == 0) {
			ico.setBackgroundResource(R.drawable.ztnull);
		}
		lv.setAdapter(apdater);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes zt and message directly, which relies on the DAO returning both
				// lists in the same order.
				String filePath = zt.get(position);
				String smsnr = message.get(position);
				Intent intent = new Intent(musicrjmain.this, rjmusic.class);
				intent.putExtra("path", filePath);
				intent.putExtra("smsnr", smsnr);
				intent.putExtra("position", position);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
			}
		});
		// The detector only sees the events that onTouchEvent passes to it.
		gtc = new GestureDetector(
				new android.view.GestureDetector.SimpleOnGestureListener() {
					// 监听用户滑动事件
					// 参数1：用户第一次按下的时候的那一个motionEvent
					// 参数2：用户离开屏幕的那一个瞬间的motionEvent
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {

						// 从左开始划到右边，打开上一个界面
						if (Math.abs(e1.getY() - e2.getY()) > 100) {
							return false;
						} else {
							// A swipe closes the screen only if it moves more than 100 px to the
							// right, at a speed over 100, with under 100 px of vertical drift. For
							// example, a drag from x=50 to x=300 with 40 px vertical drift
							// finishes the activity.
							if (e2.getX() - e1.getX() > 100
									&& Math.abs(velocityX) > 100) {
								musicrjmain.this.finish();
								overridePendingTransition(
										R.anim.push_right_in,
										R.anim.push_right_out);
								return false;

							}
							return super.onFling(e1, e2, velocityX, velocityY);
						}
					}
				});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows message, so date and zt must hold at least as many items for
			// getView and the click handler to stay in range.
			return message.size();
		}

		@Override
		public Object getItem(int position) {
			return message.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call and convertView is never reused.
			convertView = View.inflate(musicrjmain.this, R.layout.weiji_item, null);

			TextView timeText = (TextView) convertView.findViewById(R.id.weiji_time);

			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"MM月dd日 HH:mm:ss");

			// date holds epoch milliseconds, shown as month, day and time to the second.
			timeText.setText(sDateFormat.format(date.get(position)));

			TextView messaget = (TextView) convertView.findViewById(R.id.weiji_txt);

			ImageView tu = (ImageView) convertView.findViewById(R.id.wei_tu);
			// A "001" marker tags an audio entry and "ztmusic" tags one sent by the other party.
			// The markers are checked in that order, so text containing both gets the audio icon
			// and loses only "001".
			if (message.get(position).contains("001")) {
				tu.setImageResource(R.drawable.dian);
				messaget.setText(message.get(position).replace("001", ""));
			} else if (message.get(position).contains("ztmusic")) {
				tu.setImageResource(R.drawable.diange2);
				messaget.setText(message.get(position).replace("ztmusic", ""));
			} else {
				messaget.setText(message.get(position));
				tu.setImageResource(R.drawable.diange);
			}
			return convertView;

		}

	}

	/**
	 * 开启或关闭将对方发送的音乐纸条收录到微记
	 */
	public void tjztmusic(View v) {
		// An unset value or "1" means collection is off. That case asks for confirmation, and
		// bt_txtyes then stores "0". Otherwise the setting is switched off at once.
		if (sp.getString("weiji_zt", "").equals("1")
				|| sp.getString("weiji_zt", "").equals("")) {
			dialog = new Dialog(musicrjmain.this, R.style.mydialog);
			View view3 = View.inflate(musicrjmain.this, R.layout.txtdialog,
					null);
			TextView txtlog = (TextView) view3.findViewById(R.id.txtlog);
			if (server.getString("huant", "").equals("黄色")) {
				txtlog.setBackgroundResource(R.color.yellow);
			}

			TextView txtlog_content = (TextView) view3
					.findViewById(R.id.txtlog_content);
			Button bt_txtyes = (Button) view3.findViewById(R.id.bt_txtyes);
			Button bt_txtno = (Button) view3.findViewById(R.id.bt_txtno);
			txtlog_content.setText("确定以后将秘友发送给你的音乐纸条同时收录到微记吗？");
			bt_txtyes.setOnClickListener(musicrjmain.this);
			bt_txtno.setOnClickListener(musicrjmain.this);

			dialog.setContentView(view3);
			dialog.show();
		} else {
			Editor edit = sp.edit();
			edit.putString("weiji_zt", "1");
			edit.commit();
			Toast.makeText(musicrjmain.this, "已关闭，对方发送的音乐纸条将不会转存到微记",
					1000).show();
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 获取点中的item上下文相关信息
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {
		case R.id.update_content:
			// info.id equals the row position because getItemId returns the position.
			int id = (int) info.id;
			// The audio marker is removed so the edit box shows only the user's text.
			number1 = message.get(id).replace("001", "");
			time = date.get(id);
			// Entries tagged "ztmusic" come from the other party and cannot be edited here.
			if (number1.contains("ztmusic")) {
				Toast.makeText(this, "你不能修改对方创建的微记", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The dialog is built on the activity this screen is embedded in, not on this
				// activity.
				dialog = new Dialog(this.getParent(), R.style.mydialog);
				View view2 = View.inflate(musicrjmain.this, R.layout.dgdialog,
						null);
				shu1 = (EditText) view2.findViewById(R.id.shu);
				TextView zhutxt = (TextView) view2
						.findViewById(R.id.dglog_zhutxt);
				TextView futxt = (TextView) view2.findViewById(R.id.dglog_futxt);
				if (server.getString("huant", "").equals("黄色")) {
					zhutxt.setBackgroundResource(R.color.yellow);
				}
				Button bt_yes = (Button) view2.findViewById(R.id.bt_yes);
				Button bt_no = (Button) view2.findViewById(R.id.bt_no);
				futxt.setText("请在输入框中修改你的微记录：");
				zhutxt.setText("修改");
				shu1.setText(number1);
				bt_yes.setOnClickListener(this);
				bt_no.setOnClickListener(this);

				dialog.setContentView(view2);
				dialog.show();
			}
			break;
		case R.id.delete_content:
			int id1 = (int) info.id;
			// Deletion is keyed by creation time, so the timestamp serves as the entry's identity
			// in the DAO.
			Long timer = date.get(id1);
			mydao.delete(timer);
			message = mydao.getAllNumbers();
			date = mydao.getAlltime();

			zt = mydao.getAllztcg();
			apdater.notifyDataSetChanged();

			if (apdater.getCount() == 0) {
				ico.setBackgroundResource(R.drawable.ztnull);
			}

			break;
		case R.id.more_content:
			int id2 = (int) info.id;
			// Details are read from fresh DAO queries rather than the cached lists, with both
			// markers stripped from the text.
			String sms = mydao.getAllNumbers().get(id2).replace("ztmusic", "").replace("001", "");
			String music = mydao.getAllztcg().get(id2);
			String name = mydao.getAllnames().get(id2);
			// Only the last path segment is shown as the song name; for example,
			// "/sdcard/music/a.mp3" gives "a.mp3".
			String[] parts = music.split("/");
			String bgSong = parts[parts.length - 1];
			Toast.makeText(
					this,
					"内容:" + sms + "\r\n" + "背景歌曲:" + bgSong + "\r\n" + "创建者:"
							+ name, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 创建上下文菜单
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		this.getMenuInflater().inflate(R.menu.musicrj, menu);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide-right animation; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			musicrjmain.this.finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);

		}
		return false;
	}

	// 触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch goes to the gesture detector first so that flings are seen, then to the
		// default handling.
		gtc.onTouchEvent(event);
		return super.onTouchEvent(event);

	}

	// 处理菜单和对话框中的点击
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_audioyes:
			// filename is "" until record is tapped in this dialog, so an audio entry needs a recording.
			if (filename.equals("")) {
				Toast.makeText(this, "请先录音", Toast.LENGTH_SHORT).show();
				break;
			}
			String txt1 = audio_shu.getText().toString().trim();
			// The "001" suffix tags this entry as audio. The path uses the filename set by this
			// dialog's last tap on record.
			mydao.addaudio(txt1 + "001", System.currentTimeMillis(),
					"/sdcard/miyou/audio/" + filename, "自己", "a");
			// When "audiofl" is "1", the entry is still saved, but the visible list is left
			// unrefreshed here.
			if (!sp.getString("audiofl", "").equals("1")) {
				message = mydao.getAllNumbers();
				date = mydao.getAlltime();

				zt = mydao.getAllztcg();
				apdater.notifyDataSetChanged();

				// Clears the empty-list placeholder set in onCreate or after a delete.
				if (apdater.getCount() != 0)
					ico.setBackgroundResource(0);
			}
			dialog.dismiss();
			break;
		case R.id.bt_audiono:
			dialog.dismiss();
			break;
		case R.id.rjbt_yes:
			String txt = shu.getText().toString().trim();
			// music is also a field; an empty song name keeps the dialog open.
			music = shu2.getText().toString().trim();
			if (music.equals("")) {
				Toast.makeText(this, "请输入要插入的歌曲名称", Toast.LENGTH_SHORT).show();
				break;
			}
			// A null path from mymusicDao means the song name was not found; the dialog stays open
			// for another try.
			path = mdao.select(music);
			if (path == null) {
				Toast.makeText(this, "该歌曲不存在", Toast.LENGTH_SHORT).show();
				break;
			} 
			

			// Music entries are stored with kind "m" and no text marker.
			mydao.addaudio(txt, System.currentTimeMillis(), path, "自己", "m");

			message = mydao.getAllNumbers();
			date = mydao.getAlltime();

			zt = mydao.getAllztcg();
			apdater.notifyDataSetChanged();

			if (apdater.getCount() != 0)
				ico.setBackgroundResource(0);
			dialog.dismiss();
			// Clears the looked-up path so a later add starts without it.
			path = null;
			break;
		case R.id.rjbt_no:
			dialog.dismiss();
			break;
		case R.id.bt_yes:
			String txt3 = shu1.getText().toString().trim();
			// An audio entry gets back the "001" marker that update_content stripped for editing.
			if (mydao.getAlltime("a").contains(time)) {
				txt3 = txt3 + "001";
			}
			// The text is updated under the timestamp that the update_content branch of
			// onContextItemSelected saved in time.
			mydao.update(time, txt3);
			message = mydao.getAllNumbers();
			date = mydao.getAlltime();

			zt = mydao.getAllztcg();
			apdater.notifyDataSetChanged();
			dialog.dismiss();
			break;

		case R.id.bt_no:
			dialog.dismiss();
			break;
		case R.id.bt_txtyes:
			// "0" turns collection of the other party's music notes on, the opposite of the "1"
			// written in tjztmusic.
			Editor edit = sp.edit();
			edit.putString("weiji_zt", "0");
			edit.commit();
			dialog.dismiss();
			break;
		case R.id.bt_txtno:
			dialog.dismiss();
			break;
		case R.id.weiji_music:
			// The chooser dialog is dismissed before the field is replaced, since afterwards only
			// the new dialog can be reached.
			dialog.dismiss();
			dialog = new Dialog(this.getParent(), R.style.mydialog);
			View view2 = View.inflate(musicrjmain.this, R.layout.rijilog, null);
			shu = (EditText) view2.findViewById(R.id.rj_shu);
			shu2 = (EditText) view2.findViewById(R.id.rj_shu2);
			TextView zhutxt = (TextView) view2.findViewById(R.id.rjlog_zhutxt);
			zhutxt.setText("添加音乐微记");
			if (server.getString("huant", "").equals("黄色")) {
				zhutxt.setBackgroundResource(R.color.yellow);
			}
			Button bt_yes = (Button) view2.findViewById(R.id.rjbt_yes);
			Button bt_no = (Button) view2.findViewById(R.id.rjbt_no);

			bt_yes.setOnClickListener(this);
			bt_no.setOnClickListener(this);

			dialog.setContentView(view2);
			dialog.show();
			break;
		case R.id.weiji_audio:

			dialog.dismiss();

			dialog = new Dialog(this.getParent(), R.style.mydialog);
			View view3 = View.inflate(musicrjmain.this, R.layout.audiolog, null);
			audio_shu = (EditText) view3.findViewById(R.id.audio_shu);

			TextView zhutxt2 = (TextView) view3.findViewById(R.id.audio_zhutxt);
			if (server.getString("huant", "").equals("黄色")) {
				zhutxt2.setBackgroundResource(R.color.yellow);
			}
			Button bt_yes2 = (Button) view3.findViewById(R.id.bt_audioyes);
			Button bt_no2 = (Button) view3.findViewById(R.id.bt_audiono);
			Button bt_audio = (Button) view3.findViewById(R.id.bt_audio);

			bt_audio.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The folder is made under the external storage root, and mkdir creates only
					// the last level, so a missing "miyou" folder leaves it absent.
					File da = Environment.getExternalStorageDirectory();

					String path = da.getPath() + "/miyou/audio";
					File f = new File(path);
					if (!f.exists()) {
						f.mkdir();
					}
					// The record button toggles: a tap with recordState 0 starts a recording and a
					// tap with 1 stops it.
					if (recordState == 0) {
						Toast.makeText(musicrjmain.this, "正在录制中。。",
								1000).show();
						// The name is the current time in milliseconds plus ".amr", so each
						// recording gets a new file.
						filename = (new Date()).getTime()+".amr";// 获得当前时间作为文件名

						recorder.reset();
						recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音频源
						recorder
							.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);// 设置输出格式
						recorder
							.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置音频编码
						// bt_audioyes builds the stored path from this same fixed prefix plus
						// filename, so the two must stay in step.
						recorder.setOutputFile("/sdcard/miyou/audio/" + filename);
						try {
							recorder.prepare();// 准备录制
						} catch (Exception e) {
							Toast.makeText(musicrjmain.this, "请在试一次!",
									1000).show();
							// On failure recordState stays 0, so the next tap tries again.
							return;
						}
						recorder.start();// 开始录制
						recordState = 1;
					} else {

						// Stopping keeps filename set, so bt_audioyes can still save this
						// recording until the dialog closes.
						recorder.stop();
						recorder.reset(); // 停止录制
						Toast.makeText(musicrjmain.this, "已停止录制",
								1000).show();
						recordState = 0;

					}

				}
			});
			// Closing the dialog, by its buttons or Back, ends a running recording, and the next
			// entry needs a new one.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface d) {
					if (recordState == 1) {
						recorder.stop();
						recorder.reset();
						recordState = 0;
					}
					filename = "";
				}
			});
			// Save and cancel go to the activity's onClick, whose dismiss calls also trigger the
			// dismiss listener above.
			bt_yes2.setOnClickListener(this);
			bt_no2.setOnClickListener(this);
			dialog.setContentView(view3);
			dialog.show();
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing also ends a recording still running, which frees the microphone.
		recorder.release();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		super.onCreateOptionsMenu(menu);
		// Every item of this menu leads to the same chooser, because onOptionsItemSelected never
		// checks which item was chosen.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// 菜单
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opens the chooser whose two rows are routed to the weiji_music and weiji_audio branches
		// of onClick.
		dialog = new Dialog(this.getParent(), R.style.mydialog);
		View weijiView = View.inflate(musicrjmain.this,
				R.layout.weijilog, null);
		weijimusic = (LinearLayout) weijiView
				.findViewById(R.id.weiji_music);
		weijiaudio = (LinearLayout) weijiView
				.findViewById(R.id.weiji_audio);
		// Both rows use this activity as listener; onClick tells them apart by view id.
		weijimusic.setOnClickListener(this);
		weijiaudio.setOnClickListener(this);
		dialog.setContentView(weijiView);
		dialog.show();
		

		return true;
	}

}
