/*
 * Plays the audio attached to a diary record while showing its text, and lets flings move between
 * records. A downward or upward fling finishes this screen and starts a new instance for the next
 * or previous index. It passes the path, text and position taken from todayDao lists that share
 * one order. Sideways flings toggle pause and the background colour. A phone listener stops
 * playback during calls and resumes from the saved offset once the line is idle; onDestroy
 * unregisters it and releases the player.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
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

import java.io.IOException;
import java.util.List;

public class rjmusic extends Activity{

	MediaPlayer mp;
	TextView txtname,tv;
	private List<String> message;
	private List<String> zt;
	/**
	 * recordIndex is this record's place in the todayDao lists. pauseState and bgState are 0/1
	 * toggles, and backCount counts recent Back presses.
	 */
	int recordIndex,pauseState,bgState=0,backCount=0;
	String path;
	/**
	 * Playback offset in milliseconds, saved when a call interrupts. 0 means there is nothing to
	 * resume.
	 */
	private int position;
	GestureDetector gtc;
	LinearLayout lin;
	todayDao mydao;
	List<Long> date;
	MyPhoneListener phoneListener = new MyPhoneListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mydao=new todayDao(this);
		setContentView(R.layout.rjmusic);
		TelephonyManager telmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telmanager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		txtname=(TextView) findViewById(R.id.titlename);
		tv=(TextView) findViewById(R.id.musicsms);
		lin=(LinearLayout) findViewById(R.id.riji_lin);
		Intent intent=getIntent();
		String smsnr=intent.getStringExtra("smsnr");
		path=intent.getStringExtra("path");
		// The index defaults to 0 when the extra is absent.
		recordIndex=intent.getIntExtra("position", 0);
		if(path==null){
			Toast.makeText(this, "亲，歌曲不存在哎，小秘给你来一首吧", Toast.LENGTH_SHORT).show();
			// Falls back to a bundled asset when no path extra is given; setSource opens it.
			path="///android_asset/huluwa.mp3";
		}
		// The "001" and "ztmusic" markers are removed from the text before it is shown.
		if(smsnr.contains("001")){
			smsnr=smsnr.replace("001", "");
		}
		if(smsnr.contains("ztmusic")){
			smsnr=smsnr.replace("ztmusic", "");
		}tv.setText(smsnr);
		mp=new MediaPlayer();
		// Setup failures are only printed, so the screen still opens with a player that may not be
		// playing.
		try {
			setSource(this, mp, path);
			mp.prepare();
			mp.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		gtc=new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// A drag of more than 100 px downward at over 200 px/s moves to the next record.
				if(e2.getY()-e1.getY()>100&&Math.abs(velocityY)>200){
					message=mydao.getAllNumbers();
					// The last valid index is size-1. For example, with 5 records a fling at
					// recordIndex=4 only shows the toast.
					if(recordIndex>=message.size()-1){
						Toast.makeText(rjmusic.this, "已经是最后一条记录", Toast.LENGTH_SHORT).show();
					}else{
						mp.reset();
					recordIndex=recordIndex+1;
					finish();
					mp.release();
					mp=null;
					date=mydao.getAlltime();
					zt=mydao.getAllztcg();
					
					Intent intent = new Intent(rjmusic.this,rjmusic.class);
					// The path comes from getAllztcg and the text from getAllNumbers at the same
					// index, so both lists must keep one order.
					intent.putExtra("path", zt.get(recordIndex));
					intent.putExtra("smsnr", message.get(recordIndex));
					intent.putExtra("position",recordIndex);
					rjmusic.this.startActivity(intent);
					overridePendingTransition(R.anim.translate_in,R.anim.translate_out);
					}
					return false;
				}else if(e1.getY()-e2.getY()>100&&Math.abs(velocityY)>200){
					message=mydao.getAllNumbers();
					// Index 0 is the first record, so it has no previous one.
					if(recordIndex<=0){
						Toast.makeText(rjmusic.this, "已经是第一条记录", Toast.LENGTH_SHORT).show();
					}else{
						mp.reset();
					recordIndex=recordIndex-1;
					finish();
					date=mydao.getAlltime();
					zt=mydao.getAllztcg();
					
					Intent intent = new Intent(rjmusic.this,rjmusic.class);
					intent.putExtra("path", zt.get(recordIndex));
					intent.putExtra("smsnr", message.get(recordIndex));
					intent.putExtra("position",recordIndex);
					rjmusic.this.startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
					return false;
				}else if(e2.getX()-e1.getX()>100&&Math.abs(velocityX)>200){
					// pauseState: 0 means playing and 1 means paused.
					if(pauseState==0){
						mp.pause();
						pauseState=1;
					}else{
						mp.start();
						pauseState=0;
					}
					return false;
				}else if(e1.getX()-e2.getX()>100&&Math.abs(velocityX)>200){
				
					// A left fling swaps the layout background between the two colours, and
					// bgState remembers which one is showing.
					if(bgState==0){
						bgState=1;
					lin.setBackgroundResource(R.color.textcolor);
					}else{
						lin.setBackgroundResource(R.color.backgroudcolor);
						bgState=0;
					}
					return false;
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		});
	}
	/**
	 * Loads path into a reset player, prepares it synchronously, and attaches a prepareListener
	 * carrying the saved offset for starting and seeking.
	 */
	private void play(int position) {
		try {
			mp.reset();
			setSource(this, mp, path);
			mp.prepare();
			mp.setOnPreparedListener(new prepareListener(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives mp the song at path; the diary's players share it. The bundled song has no file path,
	 * so it is opened from the assets.
	 */
	public static void setSource(Context context, MediaPlayer mp, String path) throws IOException {
		if (path.startsWith("///android_asset/")) {
			// For example, "///android_asset/huluwa.mp3" loses its 17-character prefix and opens
			// "huluwa.mp3" from the assets. The descriptor's offset and length select just that
			// entry.
			AssetFileDescriptor afd = context.getAssets().openFd(path.substring("///android_asset/".length()));
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
		} else {
			mp.setDataSource(path);
		}
	}

	private final class MyPhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// Ringing and off-hook are handled the same way: the offset is saved if the player is
			// playing, then the player stops.
			case TelephonyManager.CALL_STATE_RINGING:// 电话响铃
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
				// Playback resumes only when an offset was saved. The offset is then cleared so
				// that later idle events do not replay.
				if (position > 0 && path != null) {
					play(position);
					position = 0;
				}
				break;
			}
		}
	}

	private final class prepareListener implements
			MediaPlayer.OnPreparedListener {
		/**
		 * This offset is its own copy, independent of the activity's position field.
		 */
		private int position;

		public prepareListener(int position) {
			this.position = position;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();
			// Playback starts first, and seeking happens only for an offset above 0.
			if (position > 0) {
				mp.seekTo(position);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press schedules backCount to reset after 2000 ms, so two Back presses within
		// 2 s close the screen.
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				backCount=0;					
			}
		}, 2000);
		if(keyCode==KeyEvent.KEYCODE_BACK){
			backCount=backCount+1;
			if(backCount==2){
				// On the second press within the window, the player is reset and the screen
				// finishes.
				mp.reset();
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}else{
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.myanim);
				tv.startAnimation(anim);
				Toast.makeText(this, "再按一次返回", Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// gtc is built in onCreate, so every touch reaches the fling handler.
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

}
