/*
 * Plays the audio file whose path arrives in the launching Intent and shows the message text that
 * comes with it. A path containing the failure marker is shown as a toast and no MediaPlayer is
 * created, which is why the other methods check mp or path first. Ringing or active calls stop
 * playback and remember the offset, and a return to idle reloads the file through play and seeks
 * back to it. The screen closes on a rightward swipe or on a second back press within two seconds.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.todayDao;

import java.io.IOException;

public class ztmusic extends Activity {
				MediaPlayer mp;
				String path;
				GestureDetector gtc;
				todayDao todao;
				SharedPreferences sp;
				private int position;
				MyPhoneListener phoneListener = new MyPhoneListener();
				@Override
				protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.ztmusic);
				TelephonyManager telmanager=(TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				telmanager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
				txtname=(TextView) findViewById(R.id.titlename);
				tv=(TextView) findViewById(R.id.musicsms);
				sp=getSharedPreferences("config", MODE_PRIVATE);
				todao=new todayDao(this);
				Intent intent=getIntent();
				String smsnr=intent.getStringExtra("smsnr");
				path=intent.getStringExtra("path");
				String name=intent.getStringExtra("name");
				Long time=intent.getLongExtra("time",0L);
				tv.setText(smsnr);
				if (path.contains("播放失败")) {
					Toast.makeText(this, path, Toast.LENGTH_SHORT).show();
				}else {
					// An entry is saved only when the "weiji_zt" setting is "0" and the DAO does
					// not already hold this time.
					if (sp.getString("weiji_zt", "").equals("0") && todao.findtime(time)!=true) {
						todao.add("ztmusic"+smsnr,time, path, name);
					}
					mp = new MediaPlayer(); 
					try {   
						mp.setDataSource(path);   
						// prepare is synchronous, so start can follow directly; a failure is only
						// printed, which leaves mp created but not playing.
						mp.prepare();   
						mp.start();   
					} catch (IllegalArgumentException e) {   
						e.printStackTrace();   
					} catch (IllegalStateException e) {   
						e.printStackTrace();   
					} catch (IOException e) {   
						e.printStackTrace();   
					}
				}
				
				gtc=new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if(Math.abs(e1.getY()-e2.getY())>100){
							//往对角线滑不做任何处理
						}else{
							// A rightward swipe of more than 100 pixels at over 100 px/s closes
							// the screen; for example, x going from 50 to 200 with 30 of vertical
							// drift at 500 px/s exits, while a leftward swipe goes to the default
							// handler.
							if(e2.getX()-e1.getX()>100&&Math.abs(velocityX)>100){
								if (mp != null) {
									mp.stop();
								}
								finish();
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}else{
								return super.onFling(e1, e2, velocityX, velocityY);
							}
						}	
						return false;
					}
				});
		}
	private void play(int position) {   
		try {   
			// reset returns the player to idle, so a new data source can be set after the stop
			// done by the call listener.
			mp.reset();   
			mp.setDataSource(path);   
			mp.prepare();  //在开始播放之前调用这个方法完成准备工作   
			mp.setOnPreparedListener(new prepareListener(position));   
			} catch (Exception e) {   
				e.printStackTrace();   
			}   
	}
				int backPressCount;
				@Override  
				public boolean onKeyDown(int keyCode, KeyEvent event)  
				{  
				  // A 2-second reset is posted on every key press, not only back; back at 0 s and
				  // 1.5 s counts to 2 and exits, while back at 0 s and 2.5 s sees the count zeroed
				  // at 2 s and only warns again.
				  Handler handler = new Handler();  
				  //如果2秒内 onKeyDown中的代码没有再次被执行，backPressCount就会被重置为0  
				  handler.postDelayed(new Runnable(){  
				   public void run() {  
				    backPressCount=0;  
				   }  
				  },2000);  
				  
				  if(keyCode==KeyEvent.KEYCODE_BACK)  
				  {   
				    ++backPressCount;  
				    
				    if(backPressCount==2)  
				    {  
						// On the failure path mp was never created, so reset is skipped.
						if (!path.contains("播放失败")) {
							mp.reset();
						}
				    	Intent intent=new Intent();
				    	intent.putExtra("ztmusic", "zm");
				    	setResult(RESULT_CANCELED,intent);
				    	finish();
				    	overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				    	  return false;  
				     }else{  
				    	 //第一次按返回键时播放提示动画
						Animation anim=AnimationUtils.loadAnimation(this, R.anim.myanim);
				    	tv.startAnimation(anim);   
				    	Toast.makeText(this, "再按一次返回", Toast.LENGTH_SHORT).show();  
				    }  
				   
				  }  
				  return false;  
				}  
				
				  
		private final class prepareListener implements MediaPlayer.OnPreparedListener { 
				   private int position;   
				   public prepareListener(int position) {   
					   this.position = position;   
				   }  
				   @Override 
				   public void onPrepared(MediaPlayer mp) { 
					   mp.start();   
					   // A saved offset of zero restarts playback from the beginning, so no seek
					   // is made.
					   if (position > 0) {  
						   mp.seekTo(position);   
					   }   
				   } 
		}
				TextView tv;
				@Override
				public boolean onTouchEvent(MotionEvent event) {
					// Touches must be passed to the detector for onFling to fire.
					gtc.onTouchEvent(event);
					return super.onTouchEvent(event);
				}
				private final class MyPhoneListener extends PhoneStateListener{ 
					   @Override 
					   public void onCallStateChanged(int state, String incomingNumber) {
						   if (mp == null) {
							   return;
						   }
						   switch (state) {
						   case TelephonyManager.CALL_STATE_IDLE: 
							   // position is non-zero only after a call cut into playing audio,
							   // and it is zeroed after resuming so a later idle state does not
							   // replay.
							   if(position > 0 && path != null){ 
								   play(position);
								   position = 0;
							   }
							   break;
						   case TelephonyManager.CALL_STATE_RINGING: 
							   if(mp.isPlaying()){ 
								   position = mp.getCurrentPosition(); 
							   } 
							   mp.stop();
							   break;
						   case TelephonyManager.CALL_STATE_OFFHOOK: 
							   if(mp.isPlaying()){ 
								   position = mp.getCurrentPosition(); 
							   } 
							   mp.stop();
							   break;
						   }
						}
				   
				}
				TextView txtname;
				// A finished screen stops hearing calls, which would otherwise keep it and its player.
				@Override
				protected void onDestroy() {
					super.onDestroy();
					((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
				}
}
