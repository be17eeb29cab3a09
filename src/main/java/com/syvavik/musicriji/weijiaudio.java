/*
 * Shows the user's voice diary entries in a list and lets them be played, edited, deleted,
 * inspected and added. Three parallel lists (entry text, timestamp and media path) are loaded
 * together from todayDao with type "a" and feed MyAdapter by position, so every reload replaces
 * all three before notifyDataSetChanged. A single onClick handler serves every dialog button: the
 * menu opens a chooser, the chooser opens the music or voice dialog, and their confirm buttons
 * write through todayDao and reload. One MediaRecorder, toggled by recordState, is shared by every
 * voice dialog and released in onDestroy.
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
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class weijiaudio extends Activity implements OnClickListener{
	/**
	 * Entry texts, which may end in the "001" marker or contain "ztmusic"; index i here matches
	 * index i in date and zt.
	 */
	private List<String> message;
	/**
	 * Creation times in milliseconds; these values are also the key passed to todayDao.update and
	 * todayDao.delete.
	 */
	private List<Long> date;
	/**
	 * Media file path for each entry, handed to audioplay when a row is tapped.
	 */
	private List<String> zt;
	Dialog dialog;
	EditText shu;
	EditText shu1;
	EditText audio_shu;
	ListView lv;
	public MyAdapter apdater;
	GestureDetector gtc;
	ImageView ico;
	LinearLayout weijimusic;
	LinearLayout weijiaudio_2;
	mymusicDao mdao;
	todayDao mydao;
	/**
	 * number1 and time hold the entry chosen for editing until bt_yes saves it.
	 */
	String number1;
	String path;
	String music;
	EditText shu2;
	TextView tv;
	TextView txtname;
	private SharedPreferences sp;
	private SharedPreferences server;
	Long time;
	/**
	 * 0 while idle and 1 while recorder is running; only the record button and the dismiss
	 * listener change it.
	 */
	int recordState = 0;
	/**
	 * Name of the latest recording file under /sdcard/miyou/audio, or empty when no recording
	 * belongs to the open dialog.
	 */
	String filename = "";
	boolean enabled = true;
	MediaRecorder recorder = new MediaRecorder();
	@Override
	   protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.musicriji);
	      ListView lv = (ListView) findViewById(R.id.music_rjlist);
	      ico = (ImageView)findViewById(R.id.weiji_ico);
	      sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
	      server = this.getSharedPreferences("server", Context.MODE_PRIVATE);
	      mdao = new mymusicDao(this);
	      mydao = new todayDao(this);
	      // Type "a" limits the load to voice entries; all three calls use the same filter so the
	      // lists stay aligned by index.
	      message = mydao.getAllaudio("a");
	      date = mydao.getAlltime("a");
	      zt = mydao.getAllztcg("a");
	      //加入上下文菜单
	      // 注册上下文菜单到ListView组件
	      this.registerForContextMenu(lv);
	      apdater = new MyAdapter();
	      // With no entries, the header icon shows the empty picture; the add paths clear it again
	      // once the count is non-zero.
	      if(apdater.getCount()==0){
	      	ico.setBackgroundResource(R.drawable.ztnull);
	      }
	      lv.setAdapter(apdater);
	      lv.setOnItemClickListener(new OnItemClickListener(){
	    	    @Override
	    	    public void onItemClick(AdapterView<?> arg0, View v, int position,
	    	      long id) {
	    	     // Position indexes the same entry in zt and message, e.g. tapping row 2 sends
	    	     // zt.get(2) as the path and message.get(2) as the text.
	    	     String audioPath = zt.get(position);
	    	     String smsnr = weijiaudio.this.message.get(position);
	    	     Intent intent = new Intent(weijiaudio.this, audioplay.class);
	    	     intent.putExtra("path",audioPath);
	    	     intent.putExtra("smsnr",smsnr);
	    	     intent.putExtra("position", position);
	    	     startActivity(intent);
	    	    overridePendingTransition(R.anim.translate_in,
	    					R.anim.translate_out);
	    	    }
	    	   });
	      
	      // Rightward swipes close the screen: a drag from x=50 to x=200 with under 100 pixels of
	      // vertical travel and more than 100 px/s horizontal speed finishes with the slide-right
	      // animation, while more vertical travel is ignored.
	      gtc = new GestureDetector(new SimpleOnGestureListener() {
	    	    @Override
	    	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	    	      float velocityY) {
	    		
	    	    if(Math.abs(e1.getY() - e2.getY()) > 100)
	    	    {
	    		return false;
	    	    }
	    	    else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 100)
	    	    {
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
	    	    } else 
	    	    {
	    		return super.onFling(e1, e2, velocityX, velocityY);
	    	    }
	    	    return false;
	    	    }
	    	   });
	}
	/**
	 * Rows are built straight from the message and date lists, so date must hold at least
	 * getCount() items.
	 */
	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return message.size();
		}

		@Override
		public Object getItem(int arg0) {
			return message.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
		// The id is the position, which lets onContextItemSelected use info.id directly as a list
		// index.
		return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row view is inflated on every call; convertView is not reused.
		View view = View.inflate(weijiaudio.this, R.layout.weiji_item, null);
		TextView timeText = (TextView)view.findViewById(R.id.weiji_time);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss");
		TextView messaget = (TextView) view.findViewById(R.id.weiji_txt);
		ImageView image = (ImageView)view.findViewById(R.id.wei_tu);
		image.setImageResource(R.drawable.dian);
		// The marker is cut only at the end: "hi001" shows as "hi", while "001hi" is unchanged.
		messaget.setText(message.get(position).replaceAll("001$", ""));
		// The pattern shows month, day and 24-hour time, without the year.
		timeText.setText(sDateFormat.format(date.get(position)));
        return view;
		}
	}
	
	
	/**
	 * Toggles whether music notes from the other party are also saved to the diary. When
	 * "weiji_zt" is unset or "1" it asks for confirmation, and bt_txtyes then stores "0"; any
	 * other value is switched back to "1" at once.
	 */
	public void tjztmusic(View v){
		if (sp.getString("weiji_zt", "").equals("1")||sp.getString("weiji_zt", "").equals("")) {
		dialog = new Dialog(this,
					R.style.mydialog);
		View txtDialogView = View.inflate(this, R.layout.txtdialog,
					null);
		TextView txtlog = (TextView) txtDialogView
					.findViewById(R.id.txtlog);
		if(server.getString("huant", "").equals("黄色")){
	            txtlog.setBackgroundResource(R.color.yellow);
	            }
		TextView txtlog_content = (TextView) txtDialogView
					.findViewById(R.id.txtlog_content);
		Button bt_txtyes = (Button) txtDialogView
					.findViewById(R.id.bt_txtyes);
		Button bt_txtno = (Button) txtDialogView
					.findViewById(R.id.bt_txtno);
		txtlog_content.setText("确定以后将秘友发送给你的音乐纸条同时收录到微记吗？");
		bt_txtyes.setOnClickListener(this);
		bt_txtno.setOnClickListener(this);
		dialog.setContentView(txtDialogView);
		dialog.show();
		}
		else{
			Editor edit = sp.edit();
			edit.putString("weiji_zt", "1");
			edit.commit();
			Toast.makeText(weijiaudio.this, "已关闭，对方发送的音乐纸条将不会转存到微记", 1000).show();	
		}
	}
	
	
	/**
	 * Flips "audiofl" between "0" and "1" (unset counts as "0") and reloads the three lists from
	 * the unfiltered getters; onClick reads the same flag to decide whether a new voice entry
	 * refreshes the list.
	 */
	public void selectao(View v){
		if (sp.getString("audiofl", "").equals("0")||sp.getString("audiofl", "").equals("")){
			Editor edit = sp.edit();
			edit.putString("audiofl", "1");
			message = mydao.getAllNumbers();
			date = mydao.getAlltime();
			zt = mydao.getAllztcg();
			apdater.notifyDataSetChanged();
			edit.commit();
			Toast.makeText(weijiaudio.this, "已将语音微记隐藏", Toast.LENGTH_SHORT).show();
		}
		else if (sp.getString("audiofl", "").equals("1")){
			Editor edit = sp.edit();
			edit.putString("audiofl", "0");
			edit.commit();
			message = mydao.getAllNumbers();
			date = mydao.getAlltime();
			zt = mydao.getAllztcg();
			apdater.notifyDataSetChanged();
			Toast.makeText(weijiaudio.this, "已将语音微记显示", Toast.LENGTH_SHORT).show();
		}
	}
	
	 public boolean onContextItemSelected(MenuItem item){
	           //info.id得到listview中选择的条目绑定的id
	           AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			   switch(item.getItemId()){
	              
	                 case R.id.update_content:
	                	 int updateIndex = (int) info.id;
	                	 // The marker is stripped so the edit box shows plain text; bt_yes appends
	                	 // it again when saving.
	                	 number1 = message.get(updateIndex).replaceAll("001$", "");
	                	 time = date.get(updateIndex);
                		// Entries containing "ztmusic" came from the other party and are not
                		// opened for editing.
                		if(number1.contains("ztmusic")){
                			Toast.makeText(this, "你不能修改对方创建的微记", Toast.LENGTH_SHORT).show();
                		}
                		else{
	                	 dialog = new Dialog(this.getParent(),
	               					R.style.mydialog);
	               		View dialogView = View.inflate(this, R.layout.dgdialog,
	               					null);
	               		shu1 = (EditText) dialogView.findViewById(R.id.shu);
	               		TextView zhutxt = (TextView) dialogView.findViewById(R.id.dglog_zhutxt);
	               		TextView futxt = (TextView) dialogView.findViewById(R.id.dglog_futxt);
	               		if(server.getString("huant", "").equals("黄色")){
	               			zhutxt.setBackgroundResource(R.color.yellow);
	               		}
	               		Button bt_yes = (Button) dialogView.findViewById(R.id.bt_yes);
	               		Button bt_no = (Button) dialogView.findViewById(R.id.bt_no);
	               		futxt.setText("请在输入框中修改你的微记录：");
	               		zhutxt.setText("修改");
	               		shu1.setText(number1);
	               		bt_yes.setOnClickListener(this);
	               		bt_no.setOnClickListener(this);
	               		dialog.setContentView(dialogView);
	               		dialog.show();
                		}
	        	        break;
	        	     case R.id.delete_content:
	        	    	 // Deletion is keyed by the entry's timestamp, then all three lists are
	        	    	 // reloaded together so their indexes stay aligned.
	        	    	 int id = (int) info.id;
	        	    	 Long timer = date.get(id);
	        	    	 mydao.delete(timer);
	        	    	 message = mydao.getAllaudio("a");
	                     date = mydao.getAlltime("a");
	                     zt = mydao.getAllztcg("a");
	        	    	 apdater.notifyDataSetChanged();
	                     if(apdater.getCount()==0){
	                     	ico.setBackgroundResource(R.drawable.ztnull);
	                     }
	                     break;
	        	     case R.id.more_content:
	        	    	 int moreIndex = (int) info.id;
                		 // These values are fetched fresh from todayDao rather than from the
                		 // cached lists, including the creator names, which are loaded only here.
                		 String sms = mydao.getAllaudio("a").get(moreIndex).replace("ztmusic", "");
                		 sms = sms.replaceAll("001$", "");
                		 String audioPath = mydao.getAllztcg("a").get(moreIndex);
                		 String creat = mydao.getAllnames("a").get(moreIndex);
                		 // Only the file name is shown, e.g. "/sdcard/miyou/audio/123.amr" becomes
                		 // "123.amr".
                		 String[] parts = audioPath.split("/");
                		 audioPath = parts[parts.length-1];
                		 Toast.makeText(this, "内容:" + sms + "\r\n" + "背景歌曲:" + audioPath+ "\r\n" + "创建者:" + creat,
                                Toast.LENGTH_SHORT).show();
	        	    	 break;
	        	     }
	        	     // Returns false for every item after handling it.
	        	     return false;
	        	   }

	
		 // 创建快捷菜单触发的方法
		 public void onCreateContextMenu(ContextMenu menu, View v,
		 ContextMenu.ContextMenuInfo menuInfo) {
		 super.onCreateContextMenu(menu, v, menuInfo);
		 MenuInflater inflater = getMenuInflater();
		 // The menu is shown for the rows of the list registered in onCreate.
		 inflater.inflate(R.menu.musicrj, menu);
		 }
	 
	/**
	 * 捕捉返回事件按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same slide-right animation as a swipe; false is returned
		// for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
	    // Each touch goes to the gesture detector first so swipes are seen, then to the normal
	    // handling.
	    gtc.onTouchEvent(event);    
	    return super.onTouchEvent(event);   
	       }
	
public void onClick(View v) {
	// The ids come from several dialogs, and each case uses only the fields set up when its own
	// dialog was built, e.g. shu1 for bt_yes and audio_shu for bt_audioyes.
	switch(v.getId()){
	
	case R.id.bt_audioyes:
		// filename is "" until record is tapped in this dialog, so a voice entry needs a recording.
		if(filename.equals("")){
			Toast.makeText(this, "请先录音", Toast.LENGTH_SHORT).show();
			break;
		}
		String txt1 = audio_shu.getText().toString().trim();
        // The text gets the "001" marker, and type "a" marks a voice entry, unlike "m" for music.
        mydao.addaudio(txt1 + "001", System.currentTimeMillis(), "/sdcard/miyou/audio/" + filename, "自己", "a");
		// When "audiofl" is "1", the entry is saved but the list is left as it is.
		if(!sp.getString("audiofl", "").equals("1")){
            message = mydao.getAllaudio("a");
            date = mydao.getAlltime("a");
            zt = mydao.getAllztcg("a");
            apdater.notifyDataSetChanged();
            if(apdater.getCount()!=0){
            	ico.setBackgroundResource(0);
            }
		}
	    // Dismissing runs the dismiss listener, which clears filename, so the entry has to be
	    // added before this call.
	    dialog.dismiss();
		
		break;
	case R.id.bt_audiono:
		dialog.dismiss();
		break;	
		
	case R.id.bt_yes:
		String txt3 = shu1.getText().toString().trim();
        // Every entry here is a voice entry, so the "001" stripped for editing is put back.
        mydao.update(time, txt3 + "001");
        message = mydao.getAllaudio("a");
        date = mydao.getAlltime("a");
        zt = mydao.getAllztcg("a");
        apdater.notifyDataSetChanged();
        dialog.dismiss();
		break;
	
	case R.id.bt_no:
		dialog.dismiss();
		break;
		
		case R.id.rjbt_yes:
		// shu and shu2 come from the rijilog dialog built in the weiji_music case.
		String txt = shu.getText().toString().trim();
        music = shu2.getText().toString().trim();
        if(music.equals("")){
        	Toast.makeText(this, "请输入要插入的歌曲名称", Toast.LENGTH_SHORT).show();
        }
        else{
        	// mdao.select maps a song name to a stored path; null means no match, and the dialog
        	// stays open for another try.
        	path = mdao.select(music);
        	if(path==null){
        		Toast.makeText(this, "该歌曲不存在", Toast.LENGTH_SHORT).show();
        	}
        	else{
        	// Music entries are stored with type "m", and the list is then reloaded with the "a"
        	// filter like the other paths.
        	mydao.addaudio(txt, System.currentTimeMillis(), path, "自己", "m");
            message = mydao.getAllaudio("a");
            date = mydao.getAlltime("a");
            zt = mydao.getAllztcg("a");
            apdater.notifyDataSetChanged();
            if(apdater.getCount()!=0){
            	ico.setBackgroundResource(0);
            }
            dialog.dismiss();
            // path is cleared so nothing carries over to the next add.
            path = null;
        }
        }
		break;

	case R.id.rjbt_no:
		dialog.dismiss();
		break;
	
	case R.id.bt_txtyes:
		Editor edit = sp.edit();
		// "0" is the value tjztmusic treats as switched on.
		edit.putString("weiji_zt", "0");
		edit.commit();
		dialog.dismiss();
		break;
	
	case R.id.bt_txtno:
		dialog.dismiss();
		break;
 
	case R.id.weiji_music:
		// The chooser is closed first because the dialog field is about to be overwritten with the
		// new dialog.
		dialog.dismiss();
		dialog = new Dialog(this.getParent(),
				R.style.mydialog);
		View dialogView = View.inflate(this, R.layout.rijilog,
				null);
		shu = (EditText) dialogView.findViewById(R.id.rj_shu);
		shu2 = (EditText) dialogView.findViewById(R.id.rj_shu2);
		TextView zhutxt = (TextView) dialogView.findViewById(R.id.rjlog_zhutxt);
		zhutxt.setText("添加音乐微记");
		if(server.getString("huant", "").equals("黄色")){
			zhutxt.setBackgroundResource(R.color.yellow);
		}
		Button bt_yes = (Button) dialogView
				.findViewById(R.id.rjbt_yes);
		Button bt_no = (Button) dialogView
				.findViewById(R.id.rjbt_no);
		bt_yes.setOnClickListener(this);
		bt_no.setOnClickListener(this);
		dialog.setContentView(dialogView);
		dialog.show();
		break;
    case R.id.weiji_audio:
    	dialog.dismiss();
		dialog = new Dialog(this.getParent(),
				R.style.mydialog);
		View audioDialogView = View.inflate(this, R.layout.audiolog,
				null);
		audio_shu = (EditText) audioDialogView.findViewById(R.id.audio_shu);
		TextView zhutxt2 = (TextView) audioDialogView.findViewById(R.id.audio_zhutxt);
		if(server.getString("huant", "").equals("黄色")){
			zhutxt2.setBackgroundResource(R.color.yellow);
		}
		Button bt_yes2 = (Button) audioDialogView
				.findViewById(R.id.bt_audioyes);
		Button bt_no2 = (Button) audioDialogView
				.findViewById(R.id.bt_audiono);
		Button bt_audio = (Button) audioDialogView.findViewById(R.id.bt_audio);
	    bt_audio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
	    		// The recording folder is created on first use, since setOutputFile below writes
	    		// into it.
	    		File f = Environment.getExternalStorageDirectory();
	    		String path = f.getPath() + "/miyou/audio";
	    		File file = new File(path);
	    		if(!file.exists()){
	    			file.mkdir();
	    		}
		    	if(recordState == 0){
		    		Toast.makeText(weijiaudio.this, "正在录制中。。", 1000).show();
		    		// The file is named after the current time in milliseconds with an .amr
		    		// suffix.
		    		filename = new Date().getTime()+".amr";
		    		// MediaRecorder needs this order: reset, source, format, encoder, output file,
		    		// prepare, start. The reset makes the shared recorder reusable after an
		    		// earlier run.
		    		recorder.reset();
		    		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		    		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		    		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		    		recorder.setOutputFile("/sdcard/miyou/audio/"+filename);
		    		try {
		    			recorder.prepare();
		    		} catch (Exception e) {
		    			Toast.makeText(weijiaudio.this, "请在试一次!", 1000).show();
		    			// On failure recordState stays 0, so the next tap tries again.
		    			return;
		    		}
		    		//开始
		    		recorder.start();
		    		recordState = 1;
		    	}else{
		    		// A second tap stops and resets the recorder but leaves filename set, so
		    		// bt_audioyes can still save it.
		    		recorder.stop();//停止
		    		recorder.reset();//重置设置(可以继续录音)
		    		Toast.makeText(weijiaudio.this, "已停止录制", 1000).show();
		    		recordState = 0;
		    	}
			}
	    });
		// Closing the dialog, by its buttons or Back, ends a running recording, and the next
		// entry needs a new one.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				// stop is called only when recordState is 1, so an idle recorder is never stopped.
				if(recordState == 1){
					recorder.stop();
					recorder.reset();
					recordState = 0;
				}
				filename = "";
			}
		});
		bt_yes2.setOnClickListener(this);
		bt_no2.setOnClickListener(this);
		dialog.setContentView(audioDialogView);
		dialog.show();
		break;
	// Opens the chooser between a music entry and a voice entry; both rows route back to this
	// handler.
	case R.id.menu_recommend:
		dialog = new Dialog(this,
				R.style.mydialog);
		View menuDialogView = View.inflate(this, R.layout.weijilog,
				null);
		weijimusic = (LinearLayout)menuDialogView.findViewById(R.id.weiji_music);
  	    weijiaudio_2 = (LinearLayout)menuDialogView.findViewById(R.id.weiji_audio);
		weijimusic.setOnClickListener(this);
		weijiaudio_2.setOnClickListener(this);
		dialog.setContentView(menuDialogView);
		dialog.show();
		break;
	
	}
  }

@Override
protected void onDestroy() {
	super.onDestroy();
	// Releasing also ends a recording still running, which frees the microphone.
	recorder.release();
}

public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);
	MenuInflater inflater = getMenuInflater();
	// Returning true makes the options menu show.
	inflater.inflate(R.menu.main, menu);
	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// Any menu item opens the same chooser as menu_recommend.
	dialog = new Dialog(this.getParent(),
			R.style.mydialog);
	View menuDialogView = View.inflate(this, R.layout.weijilog,
			null);
	weijimusic = (LinearLayout)menuDialogView.findViewById(R.id.weiji_music);
	weijiaudio_2 = (LinearLayout)menuDialogView.findViewById(R.id.weiji_audio);
	weijimusic.setOnClickListener(this);
	weijiaudio_2.setOnClickListener(this);
	dialog.setContentView(menuDialogView);
	dialog.show();
	return true;
}
	
}
