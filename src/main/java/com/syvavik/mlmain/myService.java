/*
 * Reacts to one incoming text message that another component has saved in the "config"
 * preferences, reading the body and the sender from there. Each start checks the body for command
 * markers in a fixed order: song requests and playback control, questions, pokes, prank settings,
 * a check for unknown senders, music notes, song lists, and finally plain notes. Handled messages
 * update per-sender counters and activity text through miyoulistDao, store records in other DAOs,
 * and post notifications or system-alert dialogs. The single MediaPlayer field mp is created only
 * by a song request and is reused by later playback commands, so those commands need an earlier
 * request. MyPhoneListener pauses and resumes that player around calls through the position field,
 * and the reply dialog's buttons lead to onClick, which texts the typed answer back to sender.
 */
package com.syvavik.mlmain;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.BlackNumberDao;
import com.syvavik.db.diangeDao;
import com.syvavik.db.dongtaiDao;
import com.syvavik.db.miyoulistDao;
import com.syvavik.db.mymusicDao;
import com.syvavik.db.questionDao;
import com.syvavik.db.todayDao;
import com.syvavik.io.LoginService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class myService extends Service implements View.OnClickListener{
	 private MediaPlayer mp;
	 /**
	  * Shared with MyPhoneListener: set when a call rings or is answered while music plays, read
	  * and reset to 0 when the phone goes idle; 0 means there is nothing to resume.
	  */
	 private int position;//将连接电话前歌曲播放的位置赋值给这个变量保存
	String sender;
	mymusicDao mdao;
	String path;
	private Dialog dialog;
	/**
	 * sp is "config" and holds sms, sender, name, questionnum and zttixin; server is "server" and
	 * holds the listen, zhengd, zmzt, huant and miji settings.
	 */
	private SharedPreferences sp,server;
	dongtaiDao dtDao;
	miyoulistDao myltdao;
	String ztgem,ztpath;//用于纸条音乐纸条
	private String gem;
	private String gequ;
	diangeDao gedandao;
	todayDao todao;
	/**
	 * Holds the pieces of the body most recently split by the ZtcG or miy_gd branch.
	 */
	private String[] arr=null;
	BlackNumberDao dao;
	EditText shu;
	questionDao qsdao;
	/**
	 * The DAOs are opened again on every start. The first matching branch wins, so order matters:
	 * a body with "miyou-diang" never reaches the unknown-sender check, while ZtcG, miy_gd and
	 * plain bodies only run for senders that myltdao.find knows. Every path, including the early
	 * returns, gives START_STICKY_COMPATIBILITY.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
			
		sp = getSharedPreferences("config", MODE_PRIVATE);//接收短信的内容
		String sms=sp.getString("sms", "");
		sender = sp.getString("sender", "");//接收短信的发送者
		
		dtDao = new dongtaiDao(this);
		dao = new BlackNumberDao(this);
		mdao = new mymusicDao(this);
		gedandao = new diangeDao(this);
		todao=new todayDao(this);
		myltdao=new miyoulistDao(this);
		server = getSharedPreferences("server",MODE_PRIVATE);
		// "开启" or an unset (empty) value turns on notification sound (listen) and vibration
		// (zhengd); any other value turns them off.
		final String listen = server.getString("listen", "");
		final String zhengd = server.getString("zhengd", "");
		//添加点歌功能
		if (sms.contains("miyou-diang"))
		{
			
				// The control words only act when sender is longer than 15 characters; otherwise a
				// body such as "miyou-diang停止" falls into the request branch and "停止" is looked up
				// as a song name.
				if (sms.contains("停止")&&sender.length()>15)
				{
					mp.stop();
					Toast.makeText(this, "已经停止播放", Toast.LENGTH_SHORT).show();
				}
				else if (sms.contains("暂停")&&sender.length()>15)
				{
					mp.pause();
					Toast.makeText(this, "暂停", Toast.LENGTH_SHORT).show();
				}
				else if (sms.contains("开始")&&sender.length()>15)
				{
					mp.start();
					Toast.makeText(this, "开始", Toast.LENGTH_SHORT).show();
				}
			else
				{
				// Time stamp of month, day and time of day with no year, used in the activity
				// text.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
				final String date = sDateFormat.format(new java.util.Date());
				// Counters are read-modify-write: findnum reads the "diangnum" column for this
				// sender and updatenum writes it back plus one.
				long num=myltdao.findnum(sender, "diangnum");
				myltdao.updatenum(sender, num+1, "diangnum");
				myltdao.updatehuod(sender, "在"+date+"为你点了一首歌曲");
				// Each request replaces mp, so later stop, pause and start commands act on the
				// newest player only.
				mp = new MediaPlayer();
				 //获取系统的电话服务
		        TelephonyManager telmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		        //侦听电话的状态	
		        telmanager.listen(new MyPhoneListener(), PhoneStateListener.LISTEN_CALL_STATE);//为了避免与电话产生冲突而去侦听 如果产生电话状态就停止播放
				// The song name is the body with the first marker removed, e.g. "miyou-diangabc"
				// gives "abc"; mdao.select maps the name to a file path, and null means the song
				// is not known.
				gequ = sms.replaceFirst("miyou-diang", "");
				path = mdao.select(gequ);
				if (path!=null) 
					{
						Toast.makeText(this, myltdao.findname(sender)+"为你点了一首歌", Toast.LENGTH_SHORT).show();
						NotificationManager manager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
						Notification.Builder builder=new Notification.Builder(this);
						builder.setTicker("致友"+myltdao.findname(sender)+"为你点了一首歌 ");
						builder.setSmallIcon(R.drawable.diange);//设置小图标 
						builder.setContentTitle(myltdao.findname(sender)+"点歌");//设置通知的标题
						// The following setContentText replaces this text, so the notification
						// shows gequ.
						builder.setContentText(gem);//设置通知的内容  
						builder.setContentText(gequ);//设置通知的内容  
						server = getSharedPreferences("server", MODE_PRIVATE);
						
						Intent pt= new Intent(this,dgcaozuo.class);
	                	// Request code 1 with FLAG_UPDATE_CURRENT makes every such notification
	                	// share one PendingIntent that opens dgcaozuo.
	                	PendingIntent contentIntent=PendingIntent.getActivity(this, 1, pt, PendingIntent.FLAG_UPDATE_CURRENT);
	                	builder.setContentIntent(contentIntent);
						Notification notification= builder.getNotification();//创建一个通知
						// The id comes from the clock, cast to int (its low 32 bits), so each
						// notification gets a new id and does not replace earlier ones.
						manager.notify((int) System.currentTimeMillis(), notification);//显示通知
				    
						
						// setDataSource, prepare and start must run in this order; prepare blocks
						// until the file is ready, and any failure is only printed, leaving the
						// request without playback.
						try {
							mp.setDataSource(path);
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
					else
						{
						
							Toast.makeText(this, myltdao.findname(sender)+"为你点了一首歌,播放失败", Toast.LENGTH_SHORT).show();
							NotificationManager manager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
							Notification.Builder builder=new Notification.Builder(this);
							builder.setTicker("致友"+myltdao.findname(sender)+"为你点了一首歌 ");
							builder.setSmallIcon(R.drawable.diange);//设置小图标 
							builder.setContentTitle(myltdao.findname(sender)+"点歌");//设置通知的标题
							builder.setContentText("未在你的内存卡上发现这首歌："+gequ );//设置通知的内容  
							server = getSharedPreferences("server", MODE_PRIVATE);
							
							Notification notification= builder.getNotification();//创建一个通知
							manager.notify((int) System.currentTimeMillis(), notification);//显示通知
						}
				}
		}

		else if (sms.equals("musicstop")) 
		{
			// reset returns the player to its idle state and clears its data source, unlike the
			// stop used by the control words above.
			mp.reset();
			Toast.makeText(this, "停止播放", Toast.LENGTH_SHORT).show();
		}
		else if (sms.equals("musicpause")) 
		{
			mp.pause();
			Toast.makeText(this, "暂停播放", Toast.LENGTH_SHORT).show();
		}
		else if (sms.equals("musicstart")) 
		{
			mp.start();
			Toast.makeText(this, "开始播放", Toast.LENGTH_SHORT).show();
		}
		else if (sms.contains("qsto")) 
		{
			Toast.makeText(this,"致友收到一个提问", Toast.LENGTH_SHORT).show();
			NotificationManager manager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder=new Notification.Builder(this);
			builder.setTicker("致友"+myltdao.findname(sender)+"问了你一个问题");
			builder.setSmallIcon(R.drawable.diange);//设置小图标 
			// Sound is added only when listen allows it; the ticker and title still show the
			// sender's name.
			if (listen.equals("开启")||listen.equals("")) 
			{
				
				builder.setDefaults(Notification.DEFAULT_SOUND);
			}
			builder.setContentTitle(myltdao.findname(sender)+"问问");//设置通知的标题
			builder.setContentText("轻轻的一个问");//设置通知的内容  
			
			Notification notification= builder.getNotification();//创建一个通知
			manager.notify((int) System.currentTimeMillis(), notification);//显示通知
			
			// After "qsto" is removed, fields are split on "&". A body containing "tk" needs three
			// fields (question, answer, password), e.g. "Qtk&Y&P" gives ["Qtk","Y","P"] with "tk"
			// kept in the question; any other body needs five (question, option a, option b,
			// answer, password). Too few fields return early, after the notification has already
			// been posted.
			String wen = sms.replaceFirst("qsto", "");
			if (wen.contains("tk"))
			{
				String[] parts = wen.split("&");
				if (parts.length < 3)
				{
					return START_STICKY_COMPATIBILITY;
				}
				String qst = parts[0]; String yes = parts[1];
				String password = parts[2];
				qsdao = new questionDao(this);
				SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
				final String date = sDateFormat.format(new java.util.Date());
				// Questions with three fields are stored with empty options; both forms are stored
				// with the flag "1" and the receive time.
				qsdao.add(sender, qst,  "", "", yes, password, date, "1");
				Editor edit = sp.edit();
				// The questionnum counter in config counts stored questions, with 0 if none were
				// stored before.
				edit.putInt("questionnum", sp.getInt("questionnum", 0) + 1);
				edit.commit();
			} else
			{
				String[] parts = wen.split("&");
				if (parts.length < 5)
				{
					return START_STICKY_COMPATIBILITY;
				}
				String qst = parts[0]; String a = parts[1]; String b = parts[2]; String yes = parts[3];
				String password = parts[4];
				qsdao = new questionDao(this);
				SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
				final String date = sDateFormat.format(new java.util.Date());
				qsdao.add(sender, qst, a, b, yes, password, date, "1");
				Editor edit = sp.edit();
				edit.putInt("questionnum", sp.getInt("questionnum", 0) + 1);
				edit.commit();
			}
		}
		else if (sms.equals("miyou-qcfj")) 
		{
			SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
			final String date = sDateFormat.format(new java.util.Date());
			// The result of findhuod is not used.
			myltdao.findhuod(sender);
			long num=myltdao.findnum(sender, "diannum");
			num=num+1;
			myltdao.updatenum(sender, num, "diannum");
			myltdao.updatehuod(sender, "在"+date+"电了你一下");
			final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			if (zhengd.equals("开启")||zhengd.equals("")) 
			{
				// The pattern waits 100 ms, vibrates 400 ms, waits 100 ms, vibrates 400 ms; repeat
				// index 2 loops the last pause and buzz until vibrator.cancel runs from the
				// dialog.
				vibrator.vibrate(new long[]{100, 400,100,400}, 2);
			}
			Toast.makeText(this,myltdao.findname(sender)+"电电了你一下", Toast.LENGTH_SHORT).show();
			// The positive button stops the vibration; the negative button only dismisses the
			// dialog.
			AlertDialog d=new AlertDialog.Builder(this)
			   .setTitle("电电")
			   .setPositiveButton("停止电电", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					vibrator.cancel();
				}
			})
			   
			   .setNegativeButton("电话", new DialogInterface.OnClickListener() {
					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					
				}
			})
			.create();
			d.setMessage(myltdao.findname(sender)+"在"+date+"电了你一下");
			// TYPE_SYSTEM_ALERT lets the dialog appear from a Service that has no activity window;
			// Android requires the overlay permission for this.
			d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);//窗口的类型
			d.show();
		
		NotificationManager manager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder=new Notification.Builder(this);
		// The ticker uses the local "name" from config, while the content text uses the sender's
		// stored name.
		builder.setTicker("致友"+sp.getString("name", "")+"电电");
		builder.setSmallIcon(R.drawable.dian);//设置小图标 
		builder.setContentTitle("致友电电");//设置通知的标题
		builder.setContentText("嗯哼，致友"+myltdao.findname(sender)+"电了一下你哎。");//设置通知的内容  
		server = getSharedPreferences("server", MODE_PRIVATE);
		if (listen.equals("开启")||listen.equals("")) 
		{
			
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		
		Notification notification= builder.getNotification();//创建一个通知
		manager.notify((int) System.currentTimeMillis(), notification);//显示通知
		}
		
		else if (sms.contains("miyou-miji")) 
		{
			SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
			final String date = sDateFormat.format(new java.util.Date());
			long num=myltdao.findnum(sender, "mijinum");
			num=num+1;
			myltdao.updatenum(sender, num, "mijinum");
			myltdao.updatehuod(sender, "在"+date+"秘击了你一下");
			server = getSharedPreferences("server", MODE_PRIVATE);
			// "bddh" stores the sender's number under "miji" in server; a payload containing
			// "zuom" stores the whole payload, "zuom" included. Other payloads change no setting
			// but still update counters and post the notification.
			String miji = sms.replaceFirst("miyou-miji", "");
			
			if (miji.equals("bddh")) 
			{
				Editor editor = server.edit();
				editor.putString("miji", sender);
				editor.commit();
			}
			else if (miji.contains("zuom")) 
			{
				server = getSharedPreferences("server", MODE_PRIVATE);
				String zuom = sms.replaceFirst("miyou-miji", "");
				
				Editor editor = server.edit();
				editor.putString("miji", zuom);
				editor.commit();
			}
			
			NotificationManager manager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder=new Notification.Builder(this);
			builder.setTicker("秘击被搞，快去看看吧");
			builder.setSmallIcon(R.drawable.miji);//设置小图标 
			builder.setContentTitle("秘击恶搞");//设置通知的标题
			builder.setContentText("不解释。。。。。");//设置通知的内容  
			server = getSharedPreferences("server", MODE_PRIVATE);
			if (listen.equals("开启")||listen.equals("")) 
			{
				
				builder.setDefaults(Notification.DEFAULT_SOUND);
			}
			Notification notification= builder.getNotification();//创建一个通知
			manager.notify((int) System.currentTimeMillis(), notification);//显示通知
			Toast.makeText(this, "啊~秘击被搞了", Toast.LENGTH_SHORT).show();
		}
		else if (!myltdao.find(sender))
			{
			
				NotificationManager manager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				Notification.Builder builder=new Notification.Builder(this);
				builder.setTicker("致友");
				builder.setSmallIcon(R.drawable.shouj);//设置小图标 
				builder.setContentTitle("致友");//设置通知的标题
				builder.setContentText("收到一个陌生人的慰问");//设置通知的内容  
				
				if (listen.equals("开启")||listen.equals("")) 
				{
					
					builder.setDefaults(Notification.DEFAULT_SOUND);
				}

		        // With no saved login, tapping opens ZiMain once (FLAG_ONE_SHOT) and removes the
		        // notification; with a login, the notification has no tap action.
		        if (LoginService.readUserInfo(myService.this) == null) //若不存在 则出登陆界面
			    {
		        	Intent pt= new Intent(this,ZiMain.class);
		        	PendingIntent contentIntent=PendingIntent.getActivity(this, 1, pt, PendingIntent.FLAG_ONE_SHOT);
		        	builder.setContentIntent(contentIntent);
					builder.setAutoCancel(true);
			    }
				
				
				Notification notification= builder.getNotification();//创建一个通知
				manager.notify((int) System.currentTimeMillis(), notification);//显示通知
				Toast.makeText(this, "致友新消息", Toast.LENGTH_SHORT).show();
			}
		else if (sms.contains("ZtcG")) 
		{
			// A limit of -1 keeps trailing empty strings, so "abcZtcG" gives ["abc",""] and arr[1]
			// exists whenever the marker is present; arr[0] is the song name, arr[1] the note, and
			// any parts after a second marker are ignored.
			arr= sms.split("ZtcG", -1);
			ztgem=arr[0];
			final String msg = arr[1];
		 // The song's path is stored as the last field of the record; if the song is not known, a
		 // failure text with the song name is stored there instead.
		 if (mdao.select(ztgem)!=null) 
		 {
			 dao.add(myltdao.findname(sender), sender, msg, System.currentTimeMillis(), mdao.select(ztgem));
		}
		 else
		 {
			 dao.add(myltdao.findname(sender), sender, msg, System.currentTimeMillis(), "播放失败 没有在你的内存卡中找到"+ztgem+"这首歌");
		 }
			Editor edit = sp.edit();
			// zttixin "1" records that a new note has arrived.
			edit.putString("zttixin", "1");
			edit.commit();
			
			 final String date;
			 SimpleDateFormat sDateFormat =new SimpleDateFormat("MM-dd HH:mm:ss");
			 date  = sDateFormat.format(new java.util.Date());
			 long num=myltdao.findnum(sender, "zhitnum");
			 num=num+1;
			 myltdao.updatenum(sender,num, "zhitnum");
			 myltdao.updatehuod(sender, "在"+date+"给你扔了一个纸条");
			 
					NotificationManager manager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
					Notification.Builder builder=new Notification.Builder(this);
					builder.setTicker("致友");
					builder.setSmallIcon(R.drawable.shouj);//设置小图标 
					builder.setContentTitle("致友");//设置通知的标题
					builder.setContentText("收到了一个来自"+myltdao.findname(sender)+"的音乐纸条哦~" );//设置通知的内容  
					
					
					if (listen.equals("开启")||listen.equals("")) 
					{
						
						builder.setDefaults(Notification.DEFAULT_SOUND);
					}
					
					Notification notification= builder.getNotification();//创建一个通知
					manager.notify((int) System.currentTimeMillis(), notification);//显示通知
					Toast.makeText(this, "致友新消息", Toast.LENGTH_SHORT).show();
		}
		else if (sms.contains("miy_gd")) 
		{
			// The marker is removed and the rest is split on literal dots, one list entry per
			// piece for this sender, e.g. "miy_gda.b.c" adds three entries and shows "3"; trailing
			// empty pieces are dropped by split.
			sms = sms.replace("miy_gd", "");
			arr =sms.split("\\.");
			for (int x = 0; x < arr.length; x++) 
			{
				gedandao.add(sender, arr[x]);
			}
			Toast.makeText(this, String.valueOf(arr.length), Toast.LENGTH_SHORT).show();
		}
				else
				{
					//先插入到收信息箱数据库
					dao.add(myltdao.findname(sender), sender, sms, System.currentTimeMillis(), "");
					// Plain bodies are stored as notes (above), logged as a dongtaiDao event and
					// counted under "zhitnum".
					SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
					final String date = sDateFormat.format(new java.util.Date());
					dtDao.add(myltdao.findname(sender), "收到了一个纸条", date);
					long num=myltdao.findnum(sender, "zhitnum");
					num=num+1;
					myltdao.updatenum(sender, num, "zhitnum");
					myltdao.updatehuod(sender, "在"+date+"给你扔了一个纸条");
					Editor edit = sp.edit();
					edit.putString("zttixin", "1");
					edit.commit();
					// When zmzt is "开启", a reply dialog is laid over the screen; both of its
					// buttons lead to this service's onClick.
					if (server.getString("zmzt", "").equals("开启"))
					{
						//外弹纸条
						 SimpleDateFormat sDateFormat1 = new SimpleDateFormat("MM-dd HH:mm:ss");
						 final String date1 = sDateFormat1.format(new java.util.Date());
						dialog = new Dialog(myService.this,R.style.mydialog);
					     View view2 = View.inflate(myService.this, R.layout.dgdialog, null);
					     shu = (EditText) view2.findViewById(R.id.shu);
					     shu.setHint(R.string.kshf);
					     TextView zhutxt = (TextView)view2.findViewById(R.id.dglog_zhutxt);//声明一个文本显示空间
					     TextView futxt = (TextView)view2.findViewById(R.id.dglog_futxt);
					     zhutxt.setText("纸条信息");//向文本空间填充数据
					     // Shows the receive time and the raw body from config.
					     futxt.setText(date1+"\r\n"+sp.getString("sms", ""));
					     Button bt_yes = (Button)view2.findViewById(R.id.bt_yes);
					     Button bt_no = (Button)view2.findViewById(R.id.bt_no);
					    
					     bt_yes.setOnClickListener(this);
					     bt_no.setOnClickListener(this);
					     // With huant "黄色" the title band is yellow; otherwise the layout's own
					     // background stays.
					     if (server.getString("huant", "").equals("黄色"))
					     
						{
							zhutxt.setBackgroundResource(R.color.yellow);
						}
					     bt_yes.setText("发送");
					     bt_no.setText("取消");
					     
					     dialog.setContentView(view2);
					     dialog.getWindow().setType(
							    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);// 设置窗口类型：这里设置的是系统类型
						    dialog.show();
					}
					//弹出通知提醒
					NotificationManager manager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
					Notification.Builder builder=new Notification.Builder(this);
					builder.setTicker("致友");
					builder.setSmallIcon(R.drawable.shouj);//设置小图标 
					builder.setContentTitle("致友");//设置通知的标题
					builder.setContentText("收到了一个来自"+myltdao.findname(sender)+"的小纸条哦~");//设置通知的内容  
					if (listen.equals("开启")||listen.equals("")) 
					{
						
						builder.setDefaults(Notification.DEFAULT_SOUND);
					}
					// The tap target depends on whether login info is stored: qdmain without it,
					// MainActivity with it; both fire once and remove the notification.
					if (LoginService.readUserInfo(this) == null) {
						// 若未登录
						Intent pt= new Intent(this,qdmain.class);
						PendingIntent contentIntent=PendingIntent.getActivity(this, 1, pt, PendingIntent.FLAG_ONE_SHOT);
						builder.setContentIntent(contentIntent);
						builder.setAutoCancel(true);
						} else {//若已登录 点击通知则直接进入主界面
							Intent pt= new Intent(this,MainActivity.class);
						PendingIntent contentIntent=PendingIntent.getActivity(this, 1, pt, PendingIntent.FLAG_ONE_SHOT);
						builder.setContentIntent(contentIntent);
						builder.setAutoCancel(true);
						}
					
					Notification notification= builder.getNotification();//创建一个通知
					manager.notify((int) System.currentTimeMillis(), notification);//显示通知
					Toast.makeText(this, "致友新消息", Toast.LENGTH_SHORT).show();
					}
	
		return START_STICKY_COMPATIBILITY;
	}
	@Override
	public void onDestroy() 
	{
	Toast.makeText(this,"destroy", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Started-only service; returning null refuses binding.
	 */
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	/**
	 * Starts a recursive search of /sdcard for a file whose name contains ztgem.
	 */
	private void readFile1()
	 {
	        File[] file = new File("/sdcard").listFiles();
	        readFile1(file);
	 }
	 /**
	  * Null arrays (unreadable or missing folders) end the loop at once. Each matching .mp3 or
	  * .m4a file overwrites ztpath, so the last match found wins; ztgem must be non-null before
	  * the search.
	  */
	 private void readFile1(File[] file) 
	 {
	        for(int i=0;file!=null&&i<file.length;i++)
	        {

	            if(file[i].isFile()&&file[i].getName().contains(ztgem))
	            {
	                if(file[i].getName().endsWith(".mp3")||file[i].getName().endsWith(".m4a"))
	                {
	                    ztpath = file[i].getAbsolutePath();
	                  
	                }
	            }
	            else if(file[i].isDirectory())
	            {
	                File[] newFileList = new File(file[i].getAbsolutePath()).listFiles();
	                readFile1(newFileList);
	            }
	        }
	 }
	
	private void readFile()
	 {
	        File[] file = new File("/sdcard").listFiles();
	        readFile(file);
	 }
	 /**
	  * Each match sets path and gem and feeds the file to mp. Every subfolder is scanned on a new
	  * thread, so the call returns before deeper levels finish and matches can arrive in any
	  * order.
	  */
	 private void readFile(final File[] file) 
	 {
		 
		
	        for(int i=0;file!=null&&i<file.length;i++)
	        {
	            
	            if(file[i].isFile()&&file[i].getName().contains(gequ))
	            {
	                if(file[i].getName().endsWith(".mp3")||file[i].getName().endsWith(".m4a"))
	                {
	                    path = file[i].getAbsolutePath();
	                    gem = file[i].getName();
	                  
						try {
							mp.setDataSource(path);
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
	            }
	            else if(file[i].isDirectory())
	            {
	                final File[] newFileList = new File(file[i].getAbsolutePath()).listFiles();
	                new Thread(new Runnable() {
						
						@Override
						public void run() {
							readFile(newFileList);
							
						}
					}).start();
	            }
	        }
	 }
	 /**
	     * 此方法实现对着MP3播放功能
	     * 
	     * @param position
	     *            播放的开始位置
	     */
	    private void play(int position) 
	    {
	        // Called by the phone listener with the saved position: reset clears the old source,
	        // then the same path is loaded again and the listener is attached.
	        try {
	            mp.reset();
	            mp.setDataSource(path);
	            mp.prepare();
	            mp.setOnPreparedListener(new prepareListener(position));
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    /**
	     * 准备完成后开始播放，并跳到保存的位置
	     */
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
	    /**
	     * 来电或通话时停止播放，挂断后从原位置继续播放
	     */
	    private final class MyPhoneListener extends PhoneStateListener 
	    {
	        /*
	         * state - 从服务返回的当前手机的状态. e.g., CALL_STATE_IDLE, CALL_STATE_RINGING, CALL_STATE_OFFHOOK
	         * incomingNumber --来电号码

	         */
	        public void onCallStateChanged(int state, String incomingNumber) {
	            // Ringing and answering both save the position only if music is playing, then
	            // stop. Idle resumes only when a position and path exist, then sets position to 0
	            // so a second idle event does not replay; e.g. a ring at 42000 ms saves 42000, and
	            // hanging up plays again from 42000.
	            switch (state) {
	            case TelephonyManager.CALL_STATE_RINGING://电话状态为响铃的时候
	                if (mp.isPlaying()) 
	               {//在停止前记录停止播放的位置
	                    position = mp.getCurrentPosition();
	                }
	                mp.stop();
	                break;
	            case TelephonyManager.CALL_STATE_IDLE://电话状态为空闲的时候
	                if (position > 0 && path != null) 
	                {//挂断电话时重新回到之前播放的情况
	                    play(position);
	                    position = 0;
	                }
	                break;
	            case TelephonyManager.CALL_STATE_OFFHOOK://电话状态为接听的时候
	                if (mp.isPlaying()) {
	                    position = mp.getCurrentPosition();
	                }
	                mp.stop();
	                break;
	            }
			}
	    }
		@Override
		public void onClick(View v) {
			// Uses the shu view and the sender field from the latest message, so a message that
			// arrives while the dialog is open changes who gets the reply.
			switch (v.getId()) 
			{
			case R.id.bt_yes://向纸条发送者回复短信
				String shuchu = shu.getText().toString().trim();
				if (!shuchu.equals("")) 
				{
					SmsManager smsManager = SmsManager.getDefault();
					// divideMessage cuts the text into SMS-sized parts, e.g. 300 GSM characters
					// give two parts of at most 153, and each part is sent alone with no sent or
					// delivery intents.
					ArrayList<String> contents = smsManager.divideMessage(shuchu);
					for(String sms : contents){
						smsManager.sendTextMessage(sender, null, sms, null, null);
					}
					
					Toast.makeText(this, "haha~丢出去了",   Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(this, "纸条内容不能为空",   Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
				break;
			case R.id.bt_no:
				// Cancel shows the same empty-note warning as a blank reply, then closes the
				// dialog.
				Toast.makeText(this, "纸条内容不能为空",   Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			}
		}

}
