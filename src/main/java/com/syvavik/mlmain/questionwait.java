/*
 * Lists the questions that questionDao returns for the "1" filter and opens each one in a detail
 * screen. Seven parallel lists hold the texts, options A and B, answers, sender keys, delete
 * passwords and times. They are loaded together and read at the same position, so every reload
 * refreshes all of them before the adapter is notified. A long press asks for a password in a
 * dialog whose buttons come back to onClick with the time and password saved by
 * onContextItemSelected. Back returns to questionmains.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.miyoulistDao;
import com.syvavik.db.questionDao;

import java.util.List;

public class questionwait extends Activity implements View.OnClickListener{
	private ListView zjlist;
	/**
	 * Question texts. Their count is the row count, and a text containing "tk" marks a fill-in
	 * question.
	 */
	private List<String> messages;
	questionDao qstdao;
	miyoulistDao mydao;
	private List<String> AllA;
	private List<String> AllB;
	private List<String> Allyes;
	private List<String> Allname;
	private List<String> Allpassword;
	private List<String> date;
	GestureDetector gtc;
	int x=0;
	int y=1;
	zjAdapter apdater;
	String sender;
	TextView txtname;
	String time;
	ImageView zticon;
	EditText shu;
	String password;
	Dialog dialog;
	/**
	 * Compared with "A" by the bt_txtyes case and with "B" by the bt_txtno case of onClick.
	 */
	String yes;
	private SharedPreferences sp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds the "sender" value read below, with an empty string when it is absent.
		sp=this.getSharedPreferences("config", MODE_PRIVATE);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 声明使用自定义标题
		setContentView(R.layout.zimain);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		txtname=(TextView) findViewById(R.id.titlename);
		txtname.setText("待解提问");
		sender=sp.getString("sender", "");
		mydao=new miyoulistDao(this);
		qstdao=new questionDao(this);
		messages=qstdao.getAllwen("1");
		zjlist=(ListView) findViewById(R.id.zjlist);
		zticon=(ImageView) findViewById(R.id.ztnull_icon);
		registerForContextMenu(zjlist);
		apdater=new zjAdapter();
		// Each list below is fetched with the same "1" argument as messages, so index i in every
		// list describes the same question.
		AllA=qstdao.getAllA("1");
		AllB=qstdao.getAllB("1");
		Allyes=qstdao.getAllyes("1");
		Allname=qstdao.getAllnames("1");
		Allpassword=qstdao.getAllpassword("1");
		date=qstdao.getAlltime("1");
		zjlist.setAdapter(apdater);
		// An empty result sets the placeholder icon behind the list.
		if(apdater.getCount()==0){
			zticon.setBackgroundResource(R.drawable.ztnull);
		}
		// Selecting index getCount() scrolls the list to its last row.
		zjlist.setSelection(apdater.getCount());
		zjlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				String wen=messages.get(position);
				String a=AllA.get(position);
				String b=AllB.get(position);
				String yes=Allyes.get(position);
				// The sender key stored with the question is turned into a display name through
				// miyoulistDao.
				String name=mydao.findname(Allname.get(position));
				String time=date.get(position);
				// Texts without the "tk" marker are choice questions and pass both options.
				// Fill-in questions go to questiontkcontent with the marker stripped and no
				// options.
				if(!wen.contains("tk")){
					Intent intent=new Intent(questionwait.this,questioncontent.class);
					intent.putExtra("wen", wen);
					intent.putExtra("name", name);
					intent.putExtra("a", a);
					intent.putExtra("b", b);
					intent.putExtra("yes", yes);
					intent.putExtra("time", time);
					// Request code 0. onActivityResult reloads the lists only when the child
					// returned an intent.
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.fd_in,R.anim.fd_out);
				}else{
					Intent intent=new Intent(questionwait.this,questiontkcontent.class);
					intent.putExtra("wen", wen.replace("tk", ""));
					intent.putExtra("name", name);
					intent.putExtra("yes", yes);
					intent.putExtra("time", time);
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.fd_in,R.anim.fd_out);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child that finished without result data leaves the lists and rows as they were.
		if(data!=null){
			messages=qstdao.getAllwen("1");
			date=qstdao.getAlltime("1");
			Allname=qstdao.getAllnames("1");
			AllA=qstdao.getAllA("1");
			AllB=qstdao.getAllB("1");
			Allyes=qstdao.getAllyes("1");
			Allpassword=qstdao.getAllpassword("1");
			
			apdater.notifyDataSetChanged();
			if(apdater.getCount()==0){
				zticon.setBackgroundResource(R.drawable.ztnull);
			}
		}
	}
	private class zjAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count follows messages alone, so the other lists must be at least as long
			// for getView and the click handler to index them.
			return messages.size();
		}

		@Override
		public Object getItem(int arg0) {
			return  messages.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The id equals the position, and onContextItemSelected relies on this to index the
			// lists.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated on every call, and convertView is not reused.
			View view = View.inflate(questionwait.this, R.layout.question_item, null);
			TextView name=(TextView) view.findViewById(R.id.question_txt_name);
			name.setText(mydao.findname(Allname.get(position)));
			TextView wen=(TextView) view.findViewById(R.id.question_txt_wen);
			TextView type=(TextView) view.findViewById(R.id.question_txt_type);
			// This is the same "tk" test as the click handler: the marker is removed for display
			// and the type label reads fill-in instead of choice.
			if(messages.get(position).contains("tk")){
				String qst=messages.get(position).replace("tk","");
				wen.setText(qst);
				type.setText("填空");
			}else{
				wen.setText(messages.get(position));
				type.setText("选择");
			}
			TextView time=(TextView) view.findViewById(R.id.question_txt_time);
			time.setText(date.get(position));
			return view;
		}

	}
	/**
	 * Shows the password dialog for the pressed row and records that row's time and password. The
	 * delete itself happens later in onClick, when bt_yes is pressed.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info= (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		
		case R.id.delet:
		dialog=new Dialog(this, R.style.mydialog);
		View view2=View.inflate(this, R.layout.dgdialog, null);
		shu=(EditText) view2.findViewById(R.id.shu);
		TextView zhutxt=(TextView) view2.findViewById(R.id.dglog_zhutxt);
		TextView futxt=(TextView) view2.findViewById(R.id.dglog_futxt);
		zhutxt.setText("验证");
		futxt.setText("请输入删除密码：");
		Button bt_yes=(Button) view2.findViewById(R.id.bt_yes);
		Button bt_no=(Button) view2.findViewById(R.id.bt_no);
		// Both dialog buttons are handled by this activity's onClick.
		bt_yes.setOnClickListener(this);
		bt_no.setOnClickListener(this);
		dialog.setContentView(view2);
		dialog.show();
		// info.id is the adapter's getItemId result, which is the row position.
		int id=(int) info.id;
		time=date.get(id);
		password=Allpassword.get(id);
			break;

		default:
			break;
		}
		return false;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.other, menu);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens questionmains and closes this screen. The method returns false for every key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent(this,questionmains.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fd_in,R.anim.fd_out);
		}
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// no gesture detector is created for this screen
		if(gtc!=null){
			gtc.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_yes:
			// The entered text is trimmed before it is compared with the stored password of the
			// pressed row.
			String mima=shu.getText().toString().trim();
				if(mima.equals(password)){
					// Rows are deleted by their time value, so the time serves as the key.
					qstdao.delete(time);
					Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show();
					messages=qstdao.getAllwen("1");
					date=qstdao.getAlltime("1");
					Allname=qstdao.getAllnames("1");
					AllA=qstdao.getAllA("1");
					AllB=qstdao.getAllB("1");
					Allyes=qstdao.getAllyes("1");
					Allpassword=qstdao.getAllpassword("1");
					apdater.notifyDataSetChanged();
					if(apdater.getCount()==0){
						zticon.setBackgroundResource(R.drawable.ztnull);
					}
				}else{
					Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
				}
				// The dialog closes whether or not the password matched.
				dialog.dismiss();	
			break;
		case R.id.bt_no:
			dialog.dismiss();
			break;
		case R.id.bt_txtyes:
			if(yes.equals("A")){
				Toast.makeText(this, "yse", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "no", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_txtno:
			if(yes.equals("B")){
				Toast.makeText(this, "yse", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "no", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
