/*
 * Receives incoming SMS broadcasts and joins the PDU parts into one text. It then takes one of
 * three paths: the saved partner number or a miyoulistDao contact with forwarding on, the same
 * senders with forwarding off, or any other sender whose text carries a miyou, ZtcG or qsto
 * marker. Matching messages are withheld from lower-priority receivers with abortBroadcast and
 * recorded in "config" or dongtaiDao, and myService is started. The "sms" and "sender" keys
 * written here are the hand-off to that service.
 */
package com.syvavik.mlmain;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.syvavik.db.BlackNumberDao;
import com.syvavik.db.dongtaiDao;
import com.syvavik.db.miyoulistDao;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class dxlj extends BroadcastReceiver {
	String ss;
	String sms, sender;
	long time;
	int x = 0;
	private String[] arr1;
	private SharedPreferences sp;
	private SharedPreferences server;
	miyoulistDao myltdao;
	dongtaiDao dtdao;
	String body;
	String kk;
	String[] aer;
	String[] arr = null;

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onReceive(Context context, Intent intent) {
		System.out.println("拦截到了");
		myltdao = new miyoulistDao(context);
		new BlackNumberDao(context);
		dtdao = new dongtaiDao(context);
		// 然后获取短信内容
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");// 把短信中的数据放到Object类型的数组里面。

		System.out.println("内容" + pdus);
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		server = context.getSharedPreferences("server", Context.MODE_PRIVATE);
		String number = sp.getString("number", "");
		String fw = server.getString("server", "");
		// 通过循环遍历数组中的短信内容
		for (Object pdu : pdus) {
			// time, body and sender end up holding the last part only, while sms gathers every
			// part in order.
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
			this.time = sms.getTimestampMillis();// 获得当前短信时间
			this.body = sms.getMessageBody();// 获得当前短信内容
			this.sender = sms.getOriginatingAddress();// 获得当前短信发送方
			System.out.print(this.time);
			System.out.println("sender" + sender);
			if (pdus.length > 0) {
				// sms starts null, so concatenation prefixes the text "null"; for example, parts
				// "ab" and "cd" give "nullabcd". The replaceFirst below removes that prefix.
				this.sms += body;
			}
		}
		if (number.equals(sender) || myltdao.find(sender)) {
			// An empty "server" value is treated the same as 开启.
			if (fw.equals("开启") || fw.equals("")) {
				abortBroadcast();
				if (sms.contains("易信") && sms.contains(":")) {
					// Keeps the text after the first colon and strips the trailing tag; for
					// example, "nullname:hi" followed by the tag becomes "hi".
					arr1 = sms.split(":");
					sms = arr1[1].replace("【发自易信】", "");
				}
				this.sms = sms.replaceFirst("null", "");

				SharedPreferences.Editor editor3 = sp.edit();
				editor3.putString("sms", sms);
				editor3.putString("sender", sender);
				editor3.commit();
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"MM-dd HH:mm:ss");
				String date2 = sDateFormat.format(new Date());
				// body is the last part only, so equals here matches a single-part command
				// message.
				if (body.equals("miyou-qcfj")) {
					int diannum = sp.getInt("diannum", 0);
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("diannum", ++diannum);
					editor.putString("lasttime", date2 + "电了你一下");
					editor.commit();
				} else if (body.contains("miyou-diang")) {
					int genum = sp.getInt("genum", 0);
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("genum", ++genum);
					editor.putString("lasttime", date2 + "为你点了一首歌");
					editor.commit();
				}
				// 发送短信
				if (server.getString("zidnu", "").equals("开启")) {
					SmsManager sm = SmsManager.getDefault();
					sm.sendTextMessage(sender, null, sp.getString("hfnr", ""),
							null, null);
				}
				// 开启服务
				Intent serviceIntent = new Intent(context, myService.class);
				serviceIntent.setAction("SERVICE_ACTION");
				context.startService(serviceIntent);
			} else if (fw.equals("关闭")) {
				// With forwarding off, only command messages are withheld. Ordinary texts pass on,
				// and only the arrival time of each command is stored.
				if (body.equals("miyou-qcfj") || body.contains("miyou-diang")
						|| body.contains("miyou-miji")) {
					abortBroadcast();
				}
				SharedPreferences.Editor editor1 = sp.edit();
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"MM-dd HH:mm:ss");
				String date = sDateFormat.format(new Date());
				if (sms.contains("miyou-diang")) {
					String gequ = sms.replaceFirst("null", "").replaceFirst("miyou-diang", "");
					editor1.putString("dgtx", gequ);
					editor1.putString("getime", date);
					editor1.commit();
				}
				if (body.equals("miyou-qcfj")) {
					editor1.putString("diantime", date);
					editor1.commit();
				}
				if (body.contains("miyou-miji")) {
					editor1.putString("jitime", date);
					editor1.commit();
				}
			}
		} else {
			// dongtai stays null when the body has a bare miyou marker without one of the listed
			// commands.
			String dongtai = null;
			if (body.contains("miyou") || body.contains("ZtcG")||body.contains("qsto")) {
				abortBroadcast();
				SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
				String date = sDateFormat.format(new Date());
					if(body.contains("miyou-qcfj")){
						dongtai="对你使用了电电";
					}else if(body.contains("miyou-diang")) {
						dongtai="为你点了一首歌";
					}else if(body.contains("ZtcG")) {
						dongtai="发送了一个音乐纸条";
					}else if(body.contains("qsto")) {
						dongtai="向你提了一个问";
					}
				String name = myltdao.findname(sender);
				if (name != null) {
					dtdao.add(name, dongtai, date);
				} else {
					// Unknown senders are recorded with a stranger label, and the "dttixin" flag
					// is set to "u".
					dtdao.add("陌生人：" + sender, dongtai, date);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("dttixin", "u");
					editor.commit();
				}
				Intent serviceIntent = new Intent(context, myService.class);
				serviceIntent.setAction("SERVICE_ACTION");
				context.startService(serviceIntent);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("sender", sender);
				editor.commit();
			}
		}
	}
}
