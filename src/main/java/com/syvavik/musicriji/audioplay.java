/*
 * Plays one saved audio diary entry, shows its text, and lets swipes step to neighbouring entries,
 * pause or resume, or switch the background colour. onCreate reads the audio path, text and list
 * index from the Intent and starts a MediaPlayer through rjmusic.setSource. Vertical flings reload
 * the entry lists from todayDao and start a new audioplay at the next or previous index.
 * MyPhoneListener stops playback during a call and saves the position; when the call ends, play
 * and prepareListener resume from that position. onDestroy unregisters the listener and releases
 * the player.
 */
package com.syvavik.musicriji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.todayDao;
import com.syvavik.mlmain.R;
import com.syvavik.mlmain.rjmusic;

import java.io.IOException;
import java.util.List;

public class audioplay extends Activity {
	MediaPlayer mp;
	TextView txtname,tv;
	GestureDetector gtc;
	/**
	 * backCount counts Back presses within the current two-second window.
	 */
	int pauseState=0,bgState=0,backCount=0;
	private List<String> zt, message;
	List<Long> date;
	todayDao mydao;
	LinearLayout lin;
	String path;
	/**
	 * Index into the lists that todayDao returns for "a"; it arrives and leaves as the "position"
	 * extra, which defaults to 0.
	 */
	int recordIndex;
	// 用于记录正在播放的音乐所处的位置
	private int position;
	/**
	 * Kept in a field so that onDestroy can unregister the same instance that onCreate registers.
	 */
	MyPhoneListener phoneListener = new MyPhoneListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mydao = new todayDao(this);
		setContentView(R.layout.rjmusic);
		// ============对电话进行监听=============
		TelephonyManager telmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telmanager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		txtname = (TextView) findViewById(R.id.titlename);
		tv = (TextView) findViewById(R.id.musicsms);
		lin = (LinearLayout) findViewById(R.id.riji_lin);
		Intent intent = getIntent();
		String smsnr = intent.getStringExtra("smsnr");
		path = intent.getStringExtra("path");
		recordIndex = intent.getIntExtra("position", 0);
		if (path == null) {
			Toast.makeText(this, "亲，歌曲不存在哎，小秘给你来一首吧", Toast.LENGTH_SHORT)
					.show();
			// When no path is given, a bundled asset track plays instead; rjmusic.setSource opens it.
			path = "///android_asset/huluwa.mp3";
		}
		// Each marker is removed wherever it occurs, so "ztmusic hi001" is shown as " hi".
		if (smsnr.contains("001")) {
			smsnr = smsnr.replace("001", "");
		}
		if (smsnr.contains("ztmusic")) {
			smsnr = smsnr.replace("ztmusic", "");
		}
		tv.setText(smsnr);
		//播放音频
		mp = new MediaPlayer();
		// prepare runs synchronously before start; any of these failures is only printed, which
		// leaves the screen showing its text with no sound.
		try {
			rjmusic.setSource(this, mp, path);
			mp.prepare();
			mp.start();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		//手势识别（滑动短信切换）
		gtc = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A downward fling of more than 100 px in Y, faster than 200 px/s
						// vertically, moves to the next entry.
						if ((e2.getY() - e1.getY()) > 100
								&& Math.abs(velocityY) > 200) {
							message = mydao.getAllaudio("a");
							// The last valid index is size - 1; with 5 entries, index 4 only shows
							// the toast.
							if (recordIndex >= message.size() - 1) {
								Toast.makeText(audioplay.this, "已经是最后一条记录", Toast.LENGTH_SHORT).show();
							} else {
								// This screen closes and a fresh audioplay opens for the
								// neighbour; path and text come from the same index of two lists
								// fetched with the same "a" argument.
								mp.reset();
								recordIndex = recordIndex + 1;
								finish();
								mp.release();
								mp=null;
								date = mydao.getAlltime();
								zt = mydao.getAllztcg("a");
								Intent intent = new Intent(audioplay.this,
										audioplay.class);
								intent.putExtra("path", zt.get(recordIndex));
								intent.putExtra("smsnr", message.get(recordIndex));
								intent.putExtra("position", recordIndex);
								startActivity(intent);
								overridePendingTransition(R.anim.translate_in,
										R.anim.translate_out);
							}
							return false;
						} else if ((e1.getY() - e2.getY()) > 100
								&& Math.abs(velocityY) > 200) {
							message=mydao.getAllaudio("a");
							if(recordIndex<=0){
								Toast.makeText(audioplay.this, "已经是第一条记录", Toast.LENGTH_SHORT).show();
							}else{
								mp.reset();
								recordIndex = recordIndex - 1;
								finish();
								date = mydao.getAlltime();
								zt = mydao.getAllztcg("a");
								Intent intent = new Intent(audioplay.this,
										audioplay.class);
								intent.putExtra("path", zt.get(recordIndex));
								intent.putExtra("smsnr", message.get(recordIndex));
								intent.putExtra("position", recordIndex);
								startActivity(intent);
								overridePendingTransition(R.anim.push_right_in,
										R.anim.push_right_out);
							}
							return false;
						} else if ((e2.getX() - e1.getX()) > 100
								&& Math.abs(velocityX) > 200) {
							// pauseState is 1 while paused by a fling and 0 otherwise.
							if (pauseState == 0) {
								mp.pause();
								pauseState = 1;
							} else {
								mp.start();
								pauseState = 0;
							}
							return false;
						} else if ((e1.getX() - e2.getX()) > 100
								&& Math.abs(velocityX) > 200) {
							// bgState records which of the two background colours is shown.
							if (bgState == 0) {
								bgState = 1;
								lin.setBackgroundResource(R.color.textcolor);
							} else {
								lin.setBackgroundResource(R.color.backgroudcolor);
								bgState = 0;
							}
							return false;
						}
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});

	}
	/**
	 * Resets the player and prepares the same path again, then hands the saved offset to
	 * prepareListener, which starts playback.
	 */
	private void play(int position) {
        try {
            mp.reset();
			rjmusic.setSource(this, mp, path);
			mp.prepare();//进行缓冲
			mp.setOnPreparedListener(new prepareListener(position));//注册一个监听器
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press schedules backCount back to 0 after 2 seconds. Two Back presses inside
		// that window are therefore needed to close the screen.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				backCount = 0;
			}

		}, 2000);
		if(keyCode == KeyEvent.KEYCODE_BACK){
			backCount++;
			// A second Back press before the delayed reset closes the screen; the first press only
			// animates the text and shows a hint.
			if (backCount == 2) {
				mp.reset();
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.myanim);
				tv.startAnimation(anim);
				Toast.makeText(this, "再按一次返回", Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches must reach the detector, or onFling never fires.
		gtc.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	/** A finished screen stops hearing calls, which would otherwise reach its released player. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		if (mp != null) {
			mp.release();
		}
	}
	private final class MyPhoneListener extends PhoneStateListener{
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Ringing and off-hook both save the offset only while audio is actually playing, then
			// stop the player.
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				if (mp.isPlaying()) {
					position = mp.getCurrentPosition();
				}
				mp.stop();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (mp.isPlaying()) {
					position = mp.getCurrentPosition();
				}
				mp.stop();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// A positive offset means a call interrupted playback; clearing it afterwards
				// stops later idle events from replaying.
				if (position > 0 && path != null) {
					play(position);
					position = 0;
				}
				break;
			}
		}
		
	}
	
	/**
	 * Carries the offset into the prepared callback so that playback can continue where it
	 * stopped.
	 */
	private final class prepareListener implements MediaPlayer.OnPreparedListener {
		private int position;
		public prepareListener(int position){
			this.position  = position;
		}
		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();
			// An offset of 0 leaves playback at the start.
			if(position > 0){
				mp.seekTo(position);//从上次停止的位置继续播放
			}
			
		}
	}

}
