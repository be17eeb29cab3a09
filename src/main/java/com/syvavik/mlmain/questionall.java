/*
 * Lists every question from questionDao and lets the user open or delete each one. Seven parallel
 * lists hold the question text, times, name keys, options A and B, correct answers and passwords,
 * all indexed by row position. A question whose text contains "tk" is treated as
 * fill-in-the-blank: it opens questiontkcontent, while other questions open questioncontent.
 * Deleting goes through a password dialog. The context menu saves the row's time and password in
 * fields, and onClick reads them when the confirm button is pressed. After a delete, or when a
 * child returns an Intent, all seven lists are reloaded together so their positions stay aligned.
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
import android.view.MenuInflater;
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

public class questionall extends Activity implements View.OnClickListener {
	/**
	 * Name keys; mydao.findname turns each key into a display name.
	 */
	private List<String> Allname;
	private List<String> date;
	private List<String> messages;
	private List<String> AllA;
	private List<String> AllB;
	private List<String> Allyes;

	private SharedPreferences configPrefs;

	GestureDetector gestureDetector;

	TextView txtname;
	String sender;

	private ListView zjlist;
	zjAdapter apdater;
	ImageView zticon;
	miyoulistDao mydao;
	questionDao qstdao;
	int x = 0, y = 1;
	/**
	 * These are the passwords per row, parallel to the other lists and checked by the delete
	 * dialog.
	 */
	private List<String> Allpassword;
	Dialog dialog;
	/**
	 * Set by the context menu for the row being deleted, and read later in onClick.
	 */
	String time,password;
	String yes;
	EditText passwordInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configPrefs = getSharedPreferences("config", MODE_PRIVATE);
		// A custom title must be requested before setContentView. The title layout is applied
		// afterwards with setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.zimain);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		txtname = (TextView) findViewById(R.id.titlename);
		txtname.setText("全部提问");
		sender = configPrefs.getString("sender", "");
		qstdao = new questionDao(this);
		mydao = new miyoulistDao(this);

		messages = qstdao.getAllwen();
		zjlist = (ListView) findViewById(R.id.zjlist);
		zticon = (ImageView) findViewById(R.id.ztnull_icon);
		registerForContextMenu(zjlist);
		apdater = new zjAdapter();

		AllA = qstdao.getAllA();
		AllB = qstdao.getAllB();
		Allyes = qstdao.getAllyes();
		
		Allname = qstdao.getAllnames();
		Allpassword = qstdao.getAllpassword();
		date = qstdao.getAlltime();
		zjlist.setAdapter(apdater);
		registerForContextMenu(zjlist);
		if (apdater.getCount() == 0) {
			zticon.setBackgroundResource(R.drawable.ztnull);
		}
		// A position equal to the count scrolls the list to its end.
		zjlist.setSelection(apdater.getCount());
		zjlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, final View v,
					int position, final long id) {
				String wen = messages.get(position);
				String a = AllA.get(position);
				String b = AllB.get(position);
				String yes=Allyes.get(position);
				// Each tap resolves the stored key to a display name through miyoulistDao.
				String name = mydao.findname(Allname.get(position));
				String time = date.get(position);
				// questions marked with "tk" are fill-in-the-blank
				if (!wen.contains("tk")) {
					Intent intent = new Intent(questionall.this,questioncontent.class);
					intent.putExtra("wen", wen);
					intent.putExtra("name", name);
					intent.putExtra("a", a);
					intent.putExtra("b", b);
					intent.putExtra("yes", yes);
					intent.putExtra("time", time);

					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
				} else {
					Intent intent = new Intent(questionall.this,questiontkcontent.class);
					// Every "tk" is removed from the text. For example, "tkWhat is 2+2?" becomes
					// "What is 2+2?".
					String wenw=wen.replace("tk", "");
					intent.putExtra("wen", wenw);
					intent.putExtra("name", name);
					// Fill-in-the-blank questions get no option extras, only the text, name,
					// answer and time.
					intent.putExtra("yes", yes);
	
					intent.putExtra("time", time);

					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All the row lists are reloaded, and only when the child returned an Intent.
		if (data != null) {
			messages = qstdao.getAllwen();
			date = qstdao.getAlltime();
			Allname = qstdao.getAllnames();
			AllA = qstdao.getAllA();
			AllB = qstdao.getAllB();
			Allyes = qstdao.getAllyes();
			Allpassword = qstdao.getAllpassword();
			apdater.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {

		case R.id.delet:
			// Builds the password dialog by hand. Its two buttons report to this activity's
			// onClick.
			dialog = new Dialog(questionall.this,
					R.style.mydialog);
			View view2 = View.inflate(questionall.this, R.layout.dgdialog, null);
			passwordInput = (EditText) view2.findViewById(R.id.shu);
			TextView zhutxt = (TextView) view2
					.findViewById(R.id.dglog_zhutxt);
			TextView futxt = (TextView) view2.findViewById(R.id.dglog_futxt);
			zhutxt.setText("验证");
			futxt.setText("请输入删除密码：");
			Button bt_yes = (Button) view2.findViewById(R.id.bt_yes);
			Button bt_no = (Button) view2.findViewById(R.id.bt_no);

			bt_yes.setOnClickListener(this);
			bt_no.setOnClickListener(this);
			dialog.setContentView(view2);
			dialog.show();
			// info.id equals the row position, because getItemId returns the position.
			int id = (int) info.id;
			
			// The button clicks can only run after this method returns, so these fields are set
			// before onClick reads them.
			time = date.get(id);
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
		MenuInflater inflater = getMenuInflater();
		// Questions use a different context menu resource than the note list.
		inflater.inflate(R.menu.other, menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens questionmains before finishing, instead of returning a result.
			Intent intent = new Intent(questionall.this,questionmains.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fd_in, R.anim.fd_out);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches reach a detector only when one has been set. Either way the event goes on to the
		// superclass.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	private class zjAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int arg0) {
			return messages.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call.
			View view = View.inflate(questionall.this,
					R.layout.question_item, null);
			TextView name = (TextView) view.findViewById(R.id.question_txt_name);
			name.setText(mydao.findname(Allname.get(position)));
			TextView wen = (TextView) view.findViewById(R.id.question_txt_wen);
			TextView type = (TextView) view.findViewById(R.id.question_txt_type);
			// A "tk" marker picks the fill-in label and is stripped from the shown text; otherwise
			// the choice label is used.
			if (messages.get(position).contains("tk")) {
				String qst=messages.get(position).replace("tk", "");
				wen.setText(qst);
				type.setText("填空");
			} else {
				wen.setText(messages.get(position));
				type.setText("选择");
			}
			TextView time = (TextView) view.findViewById(R.id.question_txt_time);
			time.setText(date.get(position));

			return view;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_yes:
			// Surrounding whitespace is trimmed, and then the input must match the stored password
			// exactly.
			String mima=passwordInput.getText().toString().trim();
			if (mima.equals(password)) {
				// The question is deleted by its time value. All seven lists are then reloaded so
				// the rows stay in step.
				qstdao.delete(time);
				
				Toast.makeText(this, "已删除",Toast.LENGTH_SHORT).show();
				messages = qstdao.getAllwen();
				date = qstdao.getAlltime();
				Allname = qstdao.getAllnames();
				AllA = qstdao.getAllA();
				AllB = qstdao.getAllB();
				Allyes = qstdao.getAllyes();
				Allpassword = qstdao.getAllpassword();
				apdater.notifyDataSetChanged();
				if (apdater.getCount() == 0) {
					zticon.setBackgroundResource(R.drawable.ztnull);
				}
			}else {
				Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
			}
			// The dialog closes after both a correct and a wrong password.
			dialog.dismiss();
			break;
		case R.id.bt_no:
			dialog.dismiss();
			break;
		// These two cases compare the yes field with "A" or "B" and show a toast for the result.
		case R.id.bt_txtyes:
			if (yes.equals("A")) {
				Toast.makeText(this, "yse", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, "no", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.bt_txtno:
			if (yes.equals("B")) {
				Toast.makeText(this, "yse", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, "no", Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}
}
