package com.syvavik.musicriji;

import android.app.Activity;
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

public class musicplay extends Activity {
	private int position;
	private List<String> message;
	private List<String> zt;
	String path;
	todayDao mydao;
	int recordIndex;
	TextView txtname;
	TextView tv;
	LinearLayout lin;
	GestureDetector gtc;
	MediaPlayer mp;
	int bgState = 0;
	int pauseState = 0;
	List<Long> date;
	int backCount = 0;
	MyPhoneListener phoneListener = new MyPhoneListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mydao = new todayDao(this);
		setContentView(R.layout.rjmusic);
		TelephonyManager telmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telmanager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		txtname = (TextView) this.findViewById(R.id.titlename);
		tv = (TextView) this.findViewById(R.id.musicsms);
		lin = (LinearLayout) this.findViewById(R.id.riji_lin);
		Intent intent = getIntent();
		String smsnr = intent.getStringExtra("smsnr");
		path = intent.getStringExtra("path");
		recordIndex = intent.getIntExtra("position", 0); // 歌的序号，可以根据该序号实现前进或后退
		if (path == null) {
			Toast.makeText(this, "亲，歌曲不存在哎，小秘给你来一首吧",
					Toast.LENGTH_SHORT).show();
			path = "///android_asset/huluwa.mp3"; // rjmusic.setSource opens it from the assets
		}
		// The "001" and "ztmusic" markers are removed before the text is shown.
		if (smsnr.contains("001")) {
			smsnr = smsnr.replace("001", "");
		}
		if (smsnr.contains("ztmusic")) {
			smsnr = smsnr.replace("ztmusic", "");
		}

		tv.setText(smsnr);
		mp = new MediaPlayer();
		try {
			rjmusic.setSource(this, mp, path);
			mp.prepare();
			mp.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		gtc = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// 向下滑动，下一条
						if (e2.getY() - e1.getY() > 100
								&& Math.abs(velocityY) > 200) {
							message = mydao.getAllaudio("m"); // 取出所有条目
							// 已到最后一条就不再继续
							if (recordIndex >= message.size() - 1) {
								Toast.makeText(musicplay.this, "已经是最后一条记录",
										Toast.LENGTH_SHORT).show();
							} else {
								mp.reset();
								// 开始下一条，将recordIndex++
								recordIndex++;
								// Each track runs in a fresh instance of this activity, so recordIndex
								// is handed on as "position" and read back in onCreate.
								finish(); // 退出当前activity，然后启动下一条
								mp.release();
								mp = null;
								date = mydao.getAlltime();
								zt = mydao.getAllztcg("m");

								// An entry whose text contains "001" is skipped by stepping one
								// more place in the same direction, unless it is the last; message
								// and zt are read with the same index recordIndex.
								if (message.get(recordIndex).contains("001") && recordIndex < message.size() - 1) {
									recordIndex = recordIndex + 1;
								}
								Intent in = new Intent(musicplay.this,
										musicplay.class); // 重新启动本activity
								in.putExtra("path", zt.get(recordIndex));
								in.putExtra("smsnr", message.get(recordIndex));
								in.putExtra("position", recordIndex);
								startActivity(in);

								overridePendingTransition(R.anim.translate_in,
										R.anim.translate_out);// 2个int参数:进入的动画,退出的动画
							}
						}
						// 向上滑动，上一条
						else if (e1.getY() - e2.getY() > 100
								&& Math.abs(velocityY) > 200) {
							message = mydao.getAllaudio("m"); // 取出所有条目
							// 已到第一条就不再后退
							if (recordIndex <= 0) {
								Toast.makeText(musicplay.this, "已经是第一条记录",
										Toast.LENGTH_SHORT).show();
							} else {
								mp.reset();
								recordIndex--;
								finish(); // 退出当前activity，然后启动上一条
								date = mydao.getAlltime();
								zt = mydao.getAllztcg("m");

								if (message.get(recordIndex).contains("001") && recordIndex > 0) {
									recordIndex = recordIndex - 1;
								}
								Intent in = new Intent(musicplay.this,
										musicplay.class); // 重新启动本activity
								in.putExtra("path", zt.get(recordIndex));
								in.putExtra("smsnr", message.get(recordIndex));
								in.putExtra("position", recordIndex);
								startActivity(in);
								overridePendingTransition(
										R.anim.push_right_in,
										R.anim.push_right_out);// 2个int参数:进入的动画,退出的动画
							}
						}
						// 水平向右滑，继续播放或者暂停
						else if (e2.getX() - e1.getX() > 100
								&& Math.abs(velocityX) > 200) {
							// pauseState is 0 while playing and 1 while paused by a right fling.
							if (pauseState == 0) {

								mp.pause();
								pauseState = 1;
							} else {
								mp.start();
								pauseState = 0;
							}

						}
						// 水平向左滑，切换背景色
						else if (e1.getX() - e2.getX() > 100
								&& Math.abs(velocityX) > 200) {
							// bgState records which of the two background colours is shown so each left
							// fling switches to the other.
							if (bgState == 0) {
								bgState = 1;
								lin.setBackgroundResource(R.color.textcolor);

							} else {
								lin.setBackgroundResource(R.color.backgroudcolor);
								bgState = 0;
							}
						} else {
							return super.onFling(e1, e2, velocityX, velocityY);
						}
						return false;
					}
				});
	}

	// 电话
	private final class MyPhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				if (mp.isPlaying()) {
					// Position is kept only if the track was playing, so a track paused before the
					// call keeps position 0 and is not resumed on idle.
					position = mp.getCurrentPosition();
				}
				mp.stop();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// After the call, playback restarts from the saved offset, then position is
				// cleared so a later idle state does nothing.
				if ((position > 0) && (path != null)) {
					play(position);
					position = 0;
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (mp.isPlaying()) {
					position = mp.getCurrentPosition();
				}
				mp.stop();
				break;
			}
		}
	}

	private final class prepareListener implements MediaPlayer.OnPreparedListener {
		private int position;

		public prepareListener(int position) {
			this.position = position;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();
			if (position > 0) {
				mp.seekTo(position);
			}
		}
	}

	// 往mediaplayer的source中放上新的音乐
	private void play(int position) {
		try {
			mp.reset();
			rjmusic.setSource(this, mp, path);
			mp.prepare();
			mp.setOnPreparedListener(new prepareListener(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press posts a reset of backCount after 2000 ms, so two back presses within about
		// two seconds are needed to leave; a single press only animates the text and shows a hint.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				backCount = 0;
			}
		}, 2000);

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backCount++;
			if (backCount == 2) {
				mp.reset();
				this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);// 2个int参数:进入的动画,退出的动画

			} else {
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.myanim);
				tv.startAnimation(anim);
				Toast.makeText(this, "再按一次返回", Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gtc.onTouchEvent(event);
		return super.onTouchEvent(event);

	}

	/** A finished screen stops hearing calls, which would otherwise reach its released player. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		if (mp != null) {
			mp.release();
		}
	}

}
