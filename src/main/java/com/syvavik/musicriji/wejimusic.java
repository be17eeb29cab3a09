/*
 * Shows the user's "m"-type entries from todayDao as a list, with each row pairing a text, a
 * timestamp and a song or audio path held in three parallel lists that are reloaded from the DAO
 * after changes. Tapping a row opens musicplay with that row's path, text and position. The
 * context menu deletes an entry by its timestamp, edits its text, or toasts its details. A chooser
 * dialog, opened from the options menu or the menu_recommend view, leads to one dialog that adds a
 * song entry looked up through mymusicDao and another that adds a microphone recording made with a
 * shared MediaRecorder. Flags in the "config" preferences control whether voice entries are listed
 * and whether received notes are saved, and a right fling or Back closes the activity with a slide
 * animation.
 */
package com.syvavik.musicriji;

import android.annotation.SuppressLint;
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
import android.view.GestureDetector.SimpleOnGestureListener;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class wejimusic extends Activity implements OnClickListener{
	/**
	 * message, date and zt are parallel lists, so index i in each describes the same entry; the
	 * adapter and the handlers index them by row position, so all three must be reassigned
	 * together from matching queries.
	 */
	private List<String> message;// 存放信息
	
	private List<Long> date;// 存放时间
	ImageView ico;
	private List<String> zt;// 存放音乐
	private SharedPreferences sp;
	private SharedPreferences server;
	Dialog dialog;
	mymusicDao mdao;
	ListView lv;
	todayDao mydao;
	EditText shu;
	EditText shu1;
	EditText shu2;
	TextView txtname;
	public MyAdapter apdater;
	LinearLayout weijimusic;
	LinearLayout weijiaudio;
	EditText audio_shu;
	String path;
	String music;
    /**
     * time is captured when the edit action opens its dialog and read later by bt_yes to pick the
     * row to update, so that dialog must come first.
     */
    Long time;
    int recordingState = 0 ;  // 是否在录音
	String filename = "" ; // 录音后存放的文件名(不包括存放路径)
	String number1;
	 GestureDetector gtc;
	    TextView tv;
	    boolean enabled = true;
    //实例化了一个MediaRecorder对象recorder
    MediaRecorder recorder = new MediaRecorder();
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.musicriji);
			// The list is looked up into a local variable here, which is the one given the adapter
			// and registered for the context menu.
			ListView lv = (ListView) findViewById(R.id.music_rjlist);
			ico=(ImageView) findViewById(R.id.weiji_ico);
			sp = getSharedPreferences("config", Context.MODE_PRIVATE);
			server = getSharedPreferences("server", Context.MODE_PRIVATE);
			mdao = new mymusicDao(wejimusic.this);
			mydao = new todayDao(wejimusic.this);
			// The initial load uses the "m" queries whatever "audiofl" currently holds.
			message = mydao.getAllaudio("m");
			date = mydao.getAlltime("m");
			zt = mydao.getAllztcg("m");
			registerForContextMenu(lv);
			apdater = new MyAdapter();
			// An empty list shows the ztnull background on ico; the add handlers clear it with
			// resource 0 once rows exist.
			if(apdater.getCount()==0)
			{
				ico.setBackgroundResource(R.drawable.ztnull);
			}
			lv.setAdapter(apdater);
			lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row position indexes zt and message directly, which holds because
					// getItemId returns the position and the lists share one order.
					String songPath = zt.get(position);
					String smsnr = message.get(position);
					Intent mplay = new Intent(wejimusic.this,musicplay.class);
					mplay.putExtra("path", songPath);
					mplay.putExtra("smsnr", smsnr);
					mplay.putExtra("position", position);
					startActivity(mplay);
					overridePendingTransition(R.anim.translate_in,R.anim.translate_out);	
				}
			});
			// The detector sees only the events passed to it from onTouchEvent.
			gtc= new GestureDetector(new SimpleOnGestureListener()
	        {
	            @Override
	            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	                                   float velocityY)
	            {
	            	 	// A vertical drift over 100 px ignores the gesture; otherwise a rightward
	            	 	// move over 100 px with horizontal speed over 100 closes the activity. For
	            	 	// example, start (50,200) and end (200,240) give dy 40 and dx 150, so with
	            	 	// velocityX 300 it finishes. Other gestures go to the default handler, and
	            	 	// the finishing branch still returns false.
	            	 	boolean result = false;
	                   // e1是开始的地方  e2是结束的地方
	                   //纵向滑动不处理
	                   if (Math.abs(e1.getY() - e2.getY()) > 100)
	                   {
	                     
	                   }
	                   else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 100)       //向右滑动
	                   {
	                   	finish();
	                   	overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	                     
	                   }
	                   else
	                   {
	                	   result= super.onFling(e1, e2, velocityX, velocityY);
	                   }
	               
	                return result;
	            }
	        });
		}
		public void tjztmusic(View v)
	    {
	    	// An unset "weiji_zt" or "1" means saving is off, so a confirm dialog offers to turn
	    	// it on (bt_txtyes writes "0"); any other value, such as "0", is switched to "1" and
	    	// the toast reports it closed.
	    	if(sp.getString("weiji_zt", "").equals("1")||sp.getString("weiji_zt", "").equals(""))
	    	{
	    		dialog = new Dialog(wejimusic.this,R.style.mydialog);			
				  View view3=View.inflate(this,R.layout.txtdialog, null);
				  TextView txtlog=(TextView)view3.findViewById(R.id.txtlog);
					  // The title turns yellow only when the "server" preference "huant" holds
					  // exactly that colour name.
					  if (server.getString("huant","").equals("黄色")) 
				        {
				        	txtlog.setBackgroundResource(R.color.yellow);		        	
				        	
				        }
					  TextView txtlog_content=(TextView)view3.findViewById(R.id.txtlog_content);
					  Button bt_txtyes=(Button)view3.findViewById(R.id.bt_txtyes);
					  Button bt_txtno=(Button)view3.findViewById(R.id.bt_txtno);
					  txtlog_content.setText("确定以后将秘友发送给你的音乐纸条同时收录到微记吗？");
					  bt_txtyes.setOnClickListener(this);
					  bt_txtno.setOnClickListener(this);
				      dialog.setContentView(view3); //自定义布局应该在这里添
				      dialog.show();
	    	}else{ //参数要保存
	    		 Editor edit = sp.edit();
	             edit.putString("weiji_zt", "1");
	             edit.commit();
	             Toast.makeText(wejimusic.this, "已关闭，对方发送的音乐纸条将不会转存到微记", 1000).show();
	    	}
	    }
		public void selectao(View v)
		{
			// An unset "audiofl" counts as "0". Each call flips the flag between "0" and "1" and
			// reloads the three lists: music entries only while voice entries are hidden, else all.
			if(sp.getString("audiofl", "").equals("0")||sp.getString("audiofl", "").equals(""))
			{
				Editor edit = sp.edit();
                edit.putString("audiofl", "1");
                message = mydao.getAllaudio("m");
    			date = mydao.getAlltime("m");
    			zt = mydao.getAllztcg("m");
    			apdater.notifyDataSetChanged();
                edit.commit();
                Toast.makeText(wejimusic.this, "已将语音微记隐藏", Toast.LENGTH_SHORT).show();
			}else if(sp.getString("audiofl", "").equals("1")){//参数要保存
	    		 Editor edit = sp.edit();
	             edit.putString("audiofl", "0");
	             edit.commit();
	             message = mydao.getAllNumbers();
	 			 date = mydao.getAlltime();
	 			 zt = mydao.getAllztcg();
	 			 apdater.notifyDataSetChanged();
	            Toast.makeText(wejimusic.this, "已将语音微记显示", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			// info.id is the adapter's item id, which equals the row position.
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
			switch (item.getItemId()) {
			case R.id.delete_content:
				int id = (int) info.id;// 删除哪个信息
				// The entry's timestamp serves as its key for mydao.delete here and for
				// mydao.update in the edit flow.
				Long times = date.get(id);// 获取需要删除条目的date值
				// 通过date删除数据记录
				mydao.delete(times);	
			    // The reload uses the "m" queries regardless of "audiofl".
			    message = mydao.getAllaudio("m");
			    date = mydao.getAlltime("m");
				zt=mydao.getAllztcg("m");
				apdater.notifyDataSetChanged();	
				 if(apdater.getCount()==0)
					{
						ico.setBackgroundResource(R.drawable.ztnull);
					}
				break;
			case R.id.update_content:
				int position= (int) info.id; 
				 // The "001" marker is stripped before the text goes into the editor, and entries
				 // whose text contains "ztmusic" are refused instead of edited.
				 number1= message.get(position).replace("001", "");	
				 time = date.get(position);     
			       if (number1.contains("ztmusic"))//如果是对方的音乐推荐	     	 
			       {
			    	   Toast.makeText(this, "你不能修改对方创建的微记", Toast.LENGTH_SHORT).show();
			       }else{
			       
			    	   
			    	   dialog = new Dialog(this,R.style.mydialog);
			    			
			    	   View view3=View.inflate(this,R.layout.dgdialog, null);
			    	   
						  shu1=(EditText)view3.findViewById(R.id.shu);
						  TextView zhutxt=(TextView)view3.findViewById(R.id.dglog_zhutxt);
						  TextView futxt=(TextView)view3.findViewById(R.id.dglog_futxt);
						  Button bt_yes=(Button)view3.findViewById(R.id.bt_yes);
						  Button bt_no=(Button)view3.findViewById(R.id.bt_no);
						  futxt.setText("请在输入框中修改你的微记录："); 
						  zhutxt.setText("修改");
						  shu1.setText(number1);
						 bt_yes.setOnClickListener(this);
						  bt_no.setOnClickListener(this);
					      dialog.setContentView(view3); //自定义布局应该在这里添
					      dialog.show();
		       }
				break;
			case R.id.more_content:
				int position2= (int) info.id;	
				// Details re-query the DAO instead of using the cached lists, strip the "ztmusic"
				// and "001" markers, and show only the last path segment: "/sdcard/a/b.mp3" splits
				// on "/" into "", "sdcard", "a", "b.mp3", giving "b.mp3", while a path without "/"
				// is shown whole.
				String sms= mydao.getAllaudio("m").get(position2).replace("ztmusic", "");
			    sms= sms.replace("001", "");
			    
				String music=mydao.getAllztcg("m").get(position2);
				String name= mydao.getAllnames("m").get(position2);
				
				    String[] parts = music.split("/");
				
				String bgSong= parts[parts.length - 1];
				Toast.makeText(this, "内容:"+sms+"\r\n"+"背景歌曲:"+bgSong+"\r\n"+"创建者:"+name, Toast.LENGTH_SHORT).show();
				break;
			}
			// Every menu item returns false after its action.
			return false;
		}
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			getMenuInflater().inflate(R.menu.musicrj, menu);			
		}	
		 @Override
		    public boolean onKeyDown(int keyCode, KeyEvent event)
		    {
		        // Back finishes with the right-slide animation, and the method returns false for
		        // every key, Back included.
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		        	
		        	finish();
		        	overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		            
		        }
		        return false;
		    }
		    @Override
		    public boolean onTouchEvent(MotionEvent event)
		    {
		        // Every touch goes to the gesture detector first and then to the default handling.
		        gtc.onTouchEvent(event);
		        return super.onTouchEvent(event);
		    }
		@Override
		public void onClick(View v) {
			switch (v.getId()) {		
			case R.id.bt_audioyes:
				// filename is "" until record is tapped in this dialog, so an audio entry needs a
				// recording.
				if(filename.equals(""))
				{
					Toast.makeText(wejimusic.this, "请先录音", Toast.LENGTH_SHORT).show();
					break;
				}
				// The trimmed text may be empty; only the recording is required.
				String txt1 = audio_shu.getText().toString().trim();//user
				// The path uses the filename set by this dialog's last tap on record, and "001" marks
				// the text as an audio entry.
				mydao.addaudio(txt1+"001", System.currentTimeMillis(), "/sdcard/miyou/audio/" + filename, "自己", "a");
				 // When "audiofl" is "1" the list is not reloaded.
				 if(sp.getString("audiofl", "").equals("1"))
				 {
					 
				 }else{
					 message = mydao.getAllaudio("m");
						date = mydao.getAlltime("m");
						zt = mydao.getAllztcg("m");
						apdater.notifyDataSetChanged();
						if(apdater.getCount()!=0)
						{
							ico.setBackgroundResource(0);
						}
				 }				
			dialog.dismiss();			
				
				break;
			case R.id.bt_audiono:
				dialog.dismiss();		
				break;
			case R.id.bt_yes:
				// Saves the trimmed text under the timestamp captured by the edit action, then
				// reloads the music lists.
				String txt3 = shu1.getText().toString().trim();//user
				mydao.update(time, txt3);
				message = mydao.getAllaudio("m");
				date = mydao.getAlltime("m");
				zt = mydao.getAllztcg("m");
				apdater.notifyDataSetChanged();
				dialog.dismiss();
				break;
			case R.id.bt_no:
				dialog.dismiss();	
				break;
			case R.id.rjbt_yes:
				 String txt = shu.getText().toString().trim();//user
				 // A song name is required; mdao.select maps it to a path, and null means no
				 // match, in which case the dialog stays open for another try.
				 music= shu2.getText().toString().trim();
				 if(music.equals(""))
				 {
					 Toast.makeText(wejimusic.this, "请输入要插入的歌曲名称", Toast.LENGTH_SHORT).show();	 
				 }else{				 
					  path = mdao.select(music);
				    if(path == null)
				    {
				    	Toast.makeText(wejimusic.this, "该歌曲不存在", Toast.LENGTH_SHORT).show();	
				    }else{
				    
				    	  mydao.addaudio(txt, System.currentTimeMillis(), path, "自己", "m");				
							message = mydao.getAllaudio("m");
							date = mydao.getAlltime("m");
							zt = mydao.getAllztcg("m");
							apdater.notifyDataSetChanged();
							if(apdater.getCount()!=0)
							{
								ico.setBackgroundResource(0);
							}
						dialog.dismiss();
						// path is cleared after a successful save.
						path = null;
				    }
		
				 }
				
				break;
			case R.id.rjbt_no:
				dialog.dismiss();	
				break;
			case R.id.bt_txtyes:
				
				// "0" is the value tjztmusic treats as enabled, so its next call turns saving off.
				Editor edit = sp.edit();
                edit.putString("weiji_zt", "0");
                edit.commit();
				dialog.dismiss();	
				break;
			case R.id.bt_txtno:
				dialog.dismiss();	
				break;
			case R.id.weiji_music:	
				// The chooser is dismissed before the field is pointed at the new dialog, since
				// dialog holds only one at a time.
				dialog.dismiss();
				// The dialog is built on getParent(), so this path relies on the activity being
				// embedded in a parent activity.
				dialog = new Dialog(getParent(),R.style.mydialog);				
			     View view2=View.inflate(this,R.layout.rijilog, null);
			  shu=(EditText)view2.findViewById(R.id.rj_shu);
			  shu2=(EditText)view2.findViewById(R.id.rj_shu2);
			  TextView zhutxt=(TextView)view2.findViewById(R.id.rjlog_zhutxt);
			  zhutxt.setText("添加音乐微记");
			  if (server.getString("huant","").equals("黄色")) 
		        {
		        	zhutxt.setBackgroundResource(R.color.yellow);		        	
		        	
		        }
			  Button bt_yes=(Button)view2.findViewById(R.id.rjbt_yes);
			  Button bt_no=(Button)view2.findViewById(R.id.rjbt_no);
			  bt_yes.setOnClickListener(this);
			  bt_no.setOnClickListener(this);
		      dialog.setContentView(view2); 
		      dialog.show();		      
				break;
			case R.id.weiji_audio:
				dialog.dismiss();
				dialog = new Dialog(getParent(),R.style.mydialog);				
			    View view4=View.inflate(this,R.layout.audiolog, null);
			    audio_shu=(EditText)view4.findViewById(R.id.audio_shu);
			    TextView audio_zhutxt=(TextView)view4.findViewById(R.id.audio_zhutxt);
			    if (server.getString("huant","").equals("黄色")) 
		        {
		        	audio_zhutxt.setBackgroundResource(R.color.yellow);		        	
		        	
		        }
			  Button audio_yes=(Button)view4.findViewById(R.id.bt_audioyes);
			  Button audio_no=(Button)view4.findViewById(R.id.bt_audiono);
			  Button bt_audio=(Button)view4.findViewById(R.id.bt_audio);
			  bt_audio.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint("SdCardPath")
					@Override
					public void onClick(View v) {
				        // Makes sure the audio folder under external storage exists before
				        // recording into it.
				        File da=Environment.getExternalStorageDirectory();			       
				        String audioDir = da.getPath()+"/miyou"+"/audio";
				        File fil = new File(audioDir);			    
				        if(!fil.exists())							
						{
							fil.mkdir();//自动创建文件夹
						}
				        
				        // recordingState toggles the button: 0 starts a recording and 1 stops it.
				        if( recordingState == 0 ) {
			                // 点击则开始录音
				        	
			                    Toast.makeText(wejimusic.this, "正在录制中。。", 1000).show();
			                // The name is the current millisecond count plus ".amr", for example
			                // "1234.amr" for a clock reading of 1234; it is kept in the field so
			                // bt_audioyes can store the path.
			                filename = new Date().getTime() + ".amr";
			                // Reset comes first so a used recorder can be configured again, and
			                // source, format, encoder, output file and prepare follow in the order
			                // MediaRecorder requires.
			                recorder.reset();
			                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			                recorder.setOutputFormat(
			                        MediaRecorder.OutputFormat.THREE_GPP);
			                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			                recorder.setOutputFile("/sdcard/miyou/audio/" + filename);
			                try {
			                    recorder.prepare();
			                } catch (Exception e) {
			                    // On failure recordingState stays 0, so the next tap tries to
			                    // start again.
			                    Toast.makeText(wejimusic.this, "请在试一次!", 1000).show();
			                    // 准备失败时不能开始录音
			                    return;
			                }
			                recorder.start();
			                recordingState = 1;
			                
			            } 
				        else {
			                // 点击则停止录音
			                recorder.stop();
			                // Stop followed by reset returns the recorder to its initial state,
			                // while filename keeps the finished file's name for saving.
			                recorder.reset();
			                
			                Toast.makeText(wejimusic.this, "已停止录制", 1000).show();
			                recordingState = 0;					                
			           } 
			        }
			    });
			  // Closing the dialog, by its buttons or Back, ends a running recording, and the next
			  // entry needs a new one.
			  dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface d) {
						if( recordingState == 1 ) {
							recorder.stop();
							recorder.reset();
							recordingState = 0;
						}
						filename = "";
					}
				});
			  audio_yes.setOnClickListener(this);
			  audio_no.setOnClickListener(this);
		      dialog.setContentView(view4); 
		      dialog.show();				
				break;
			
			case R.id.menu_recommend:
				// Opens the same chooser as onOptionsItemSelected, but built on this activity's
				// own context.
				dialog = new Dialog(wejimusic.this,R.style.mydialog);
				 View view=View.inflate(wejimusic.this,R.layout.weijilog, null);
				 weijimusic=(LinearLayout)view.findViewById(R.id.weiji_music);
				 weijiaudio=(LinearLayout)view.findViewById(R.id.weiji_audio);
				 weijimusic.setOnClickListener(this);
				 weijiaudio.setOnClickListener(this);
			     dialog.setContentView(view); //自定义布局应该在这里添加，要在setContentView之后
			     dialog.show();
			     
				break;		
			default:
				break;
			}	
		}
		private class MyAdapter extends BaseAdapter {

			@Override
			public int getCount() {

				// The row count comes from message alone, so date and zt must be at least as long.
				return message.size();
			}

			@Override
			public Object getItem(int position) {
				// 返回第pos行数据
				return message.get(position);
			}

			@Override
			public long getItemId(int position) {
				
				// The id equals the position, which the context-menu handlers use as a list index.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// 1.创建view对象[一行布局]
				View v1 = View.inflate(wejimusic.this, R.layout.weiji_item, null);

				// 动态添加数据
				// 2.根据ID查找控件
				TextView timeText = (TextView) v1.findViewById(R.id.weiji_time);
				// Each call inflates a fresh row without reusing convertView; times show as month,
				// day and 24-hour time with seconds.
				SimpleDateFormat sDateFormat = new SimpleDateFormat(      
					  "MM月dd日 HH:mm:ss");   

				TextView messaget = (TextView) v1.findViewById(R.id.weiji_txt);
				ImageView tu = (ImageView)v1.findViewById(R.id.wei_tu);	
				tu.setImageResource(R.drawable.diange);                           
				// The "001" marker is removed for display, so audio and music rows look alike
				// under the same fixed icon.
				messaget.setText(message.get(position).replace("001", ""));
				timeText.setText(sDateFormat.format( date.get(position)));
		
				return v1;
			}
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Releasing also ends a recording still running, which frees the microphone.
			recorder.release();
		}
		// 机身的menu见硬件按钮
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			// The options menu comes from R.menu.main.
			getMenuInflater().inflate(R.menu.main, menu);
			return true;
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Any options item opens the chooser dialog, built on getParent() like the add
			// dialogs, and is reported as handled.
			dialog = new Dialog(getParent(),R.style.mydialog);
			 View view=View.inflate(wejimusic.this,R.layout.weijilog, null);
			 weijimusic=(LinearLayout)view.findViewById(R.id.weiji_music);
			 weijiaudio=(LinearLayout)view.findViewById(R.id.weiji_audio);
			 weijimusic.setOnClickListener(this);
			 weijiaudio.setOnClickListener(this);
		     dialog.setContentView(view); //自定义布局应该在这里添加，要在setContentView之后
		     dialog.show();
		     return true;		
	}
}
