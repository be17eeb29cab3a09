/*
 * Reply screen for a note: it sends SMS text to the number passed in the "phone" extra of its
 * starting intent. It shares the "config" preference entry "ztcg" with rzt for the attached song,
 * and uses the same add/remove song dialog, character counter and swipe-to-close handling. Unlike
 * rzt, it has no recipient field, friend check or phone picker, so onActivityResult treats every
 * result as a song name from selectmusiclist.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/*纸条回复*/
public class rzthf extends Activity{
	private EditText et_content;
	TextView txtname,zinum;
	String pendingSong;
	Button titlebt;
	/**
	 * phone is set once from the intent and serves as both the SMS destination and the "dgphone"
	 * extra for the song list.
	 */
	String phone,path;
	final int MAX_LENGTH = 63; 
	int Rest_Length =MAX_LENGTH;// 还能输入的字符数;
	int x=0;
	Dialog dialog;
	EditText songInput,ztphone;
	private SharedPreferences configPrefs;
	private SharedPreferences server;
	GestureDetector gestureDetector;
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configPrefs=getSharedPreferences("config",MODE_PRIVATE);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.rzthf);
        Intent intent=getIntent();
        // The reply target comes only from this extra; the screen has no field to change it.
        phone=intent.getStringExtra("phone");
        pendingSong=intent.getStringExtra("gem");
        server=getSharedPreferences("server", MODE_PRIVATE);
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title);
    	txtname=(TextView) findViewById(R.id.titlename);
    	zinum=(TextView) findViewById(R.id.zi_num);
    	
    	txtname.setText("扔纸条");

		titlebt=(Button) findViewById(R.id.title_bt_you);
		titlebt.setBackgroundResource(R.drawable.ztmusic);
		titlebt.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// An empty "ztcg" opens the add dialog; a stored song opens the remove dialog
				// instead, so a note holds at most one song.
				if(configPrefs.getString("ztcg","").equals("")){
					dialog=new Dialog(rzthf.this, R.style.mydialog);
					View view2 = View.inflate(rzthf.this, R.layout.dgdialog, null);
					songInput=(EditText) view2.findViewById(R.id.shu);
					TextView zhutxt=(TextView) view2.findViewById(R.id.dglog_zhutxt);
					TextView futxt=(TextView) view2.findViewById(R.id.dglog_futxt);
					zhutxt.setText("纸条传歌");
					futxt.setText("请输入要往纸条中添加的歌曲");
					if (server.getString("huant", "").equals("黄色")) {
						zhutxt.setBackgroundResource(R.color.yellow);
					}
					Button bt_yes=(Button) view2.findViewById(R.id.bt_yes);
					Button bt_no=(Button) view2.findViewById(R.id.bt_no);
					bt_no.setText("选择");
					bt_yes.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							String gem=songInput.getText().toString().trim();
							// A blank entry stores nothing, and the dialog is dismissed in both
							// branches.
							if(!gem.equals("")){
								SharedPreferences.Editor editor = configPrefs.edit();
								editor.putString("ztcg",gem);
								editor.commit();
								Toast.makeText(rzthf.this, "已添加至纸条", Toast.LENGTH_SHORT).show();
							}else{
								songInput.setText("点歌失败了哎，此处不能为空，歌名");
							}
							dialog.dismiss();
						}
					});
					bt_no.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							Intent it = new Intent(rzthf.this,selectmusiclist.class);
							// Passes the fixed reply number, whereas rzt passes the typed
							// recipient.
							it.putExtra("dgphone", phone);
							rzthf.this.startActivityForResult(it, 0);
							rzthf.this.overridePendingTransition(R.anim.fd_in,
							R.anim.fd_out);
						}
					});
					dialog.setContentView(view2);
					dialog.show();
					}else{
						dialog=new Dialog(rzthf.this, R.style.mydialog);
						View view3 = View.inflate(rzthf.this, R.layout.txtdialog, null);
						TextView txtlog=(TextView) view3.findViewById(R.id.txtlog);
						if(server.getString("huant","").equals("黄色")){
							txtlog.setBackgroundResource(R.color.yellow);	
						}
						TextView txtlog_content=(TextView) view3.findViewById(R.id.txtlog_content);
						Button bt_txtyes=(Button) view3.findViewById(R.id.bt_txtyes);
						Button bt_txtno=(Button) view3.findViewById(R.id.bt_txtno);
						txtlog_content.setText("你已经在纸条上添加了一首:"+configPrefs.getString("ztcg", "")+",不可以重复添加,如果要取消纸条歌曲，请点击确定");
						bt_txtyes.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								SharedPreferences.Editor editor = configPrefs.edit();
								// The empty string is the "no song" marker that the counter and
								// wtjzt test for.
								editor.putString("ztcg","");
								editor.commit();
								Toast.makeText(rzthf.this, "已将歌曲从纸条移除", Toast.LENGTH_SHORT).show();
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
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// More than 100 px of vertical drift means the fling is not treated as a
				// horizontal swipe.
				if (Math.abs(e1.getY() - e2.getY()) > 100)
					return false;
				if (e2.getX() - e1.getX() > 100
						&& Math.abs(velocityX) > 100) {// 从左向右滑动（左进右出）
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					return false;
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		});
        et_content = (EditText) findViewById(R.id.ztnr);
        //监听输入情况
        et_content.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//记录文本框中是否已经添加了纸条传歌内容
				if(!configPrefs.getString("ztcg", "").equals("")){
					// The 4 is the "ZtcG" separator length. Example: 40 typed characters with a
					// 4-character song leave 63 - (40 + 4 + 4) = 15.
					Rest_Length=MAX_LENGTH-(et_content.getText().length()+configPrefs.getString("ztcg","").length()+4);
				}else{
					Rest_Length = MAX_LENGTH - et_content.getText().length();
				}
				if (Rest_Length < 0) {
					if(!configPrefs.getString("ztcg", "").equals("")){
						// Example: 60 typed characters with a 4-character song give x = 60 + 4 + 4
						// - 63 = 5.
						x = et_content.getText().length() + configPrefs.getString("ztcg","").length()+4 - MAX_LENGTH;
					}else{
						x = et_content.getText().length() - MAX_LENGTH;
					}
				}

			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after
					) {			
				// Shows the count only once fewer than 10 characters remain, while
				// afterTextChanged shows it across the whole range. It reflects the previous edit
				// because it runs before onTextChanged.
				if (Rest_Length < 10&&Rest_Length>=0) {
					zinum.setText("还可以输入"+Rest_Length+"个字");
				} else if (Rest_Length < 0) {
					zinum.setText("已超出" + x + "个字");
				}
			}

			public void afterTextChanged(Editable s) {
					if (Rest_Length < (MAX_LENGTH+1)&&Rest_Length>=0) {
						zinum.setText("还可以输入"+Rest_Length+"个字");
					} else if (Rest_Length < 0) {
						// The part count uses only the typed length: 130 characters give 130 / 63
						// + 1 = 3.
						zinum.setText("已超出" + x + "个字，将分为"+(et_content.getText().length()/MAX_LENGTH+1)+"个纸条发送");
					}
			}
		}
		);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any non-null result is taken as a song name, since this screen starts no other picker
    	// for a result.
    	if (data!=null ) {
				String gem = data.getStringExtra("gem");
				songInput.setText(gem);
			}
		
	}
    

    /**
	 * 发送纸条传歌
	 */
	public void wtjzt(View view){
		String content = et_content.getText().toString().trim();
	// Only the text is checked; the destination is whatever number the starting intent carried.
	if (TextUtils.isEmpty(content)){
		Toast.makeText(rzthf.this, "纸条内容为空", Toast.LENGTH_SHORT).show();
		return;
	}
	SmsManager smsManager = SmsManager.getDefault();
	// divideMessage splits the content, with the song prefix when a song is attached, into
	// SMS-sized parts, and each part is sent separately.
	ArrayList<String> messages = smsManager.divideMessage(configPrefs.getString("ztcg","").equals("") ? content : configPrefs.getString("ztcg","")+"ZtcG"+content);
	for (String message : messages) {
	// Each part from divideMessage goes out as a separate SMS to the same number.
	smsManager.sendTextMessage(phone, null, message, null, null);
		if(configPrefs.getString("ztcg","").equals("")){
	Toast.makeText(rzthf.this, "haha~丢出去了", Toast.LENGTH_LONG).show();
		}
		// The song is cleared inside the loop; only the first part holds the song prefix.
		SharedPreferences.Editor editor = configPrefs.edit();
		editor.putString("ztcg","");
		editor.commit();
		path=null;
	Toast.makeText(rzthf.this, "haha~丢出去了", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes without setting a result, using the same fd animation that the song picker opens
		// with.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.fd_in,
			R.anim.fd_out);
		}
		return false;
	}
	

}
