/*
 * Shows a fixed four-row menu and routes each tap by row position: row 0 opens rzt, row 1 opens
 * ztcontentmain, row 2 opens questionmains with a slide, and row 3 dials a number stored in the
 * "server" preferences. Row 1 carries a reminder badge when the "zttixin" string in "config" is
 * non-empty, and row 2 carries one when the question DAO returns any entries for "1". Opening row
 * 1 clears that string and removes its badge at once. The tixin field is shared by the adapter and
 * the click handler, so each one reassigns it before use.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavik.db.questionDao;

public class ztmain extends Activity{
					SharedPreferences sp;
					zjAdapter adapter;
					SharedPreferences server;
					ImageView tixin;
					@Override
					protected void onCreate(Bundle savedInstanceState) {
						super.onCreate(savedInstanceState);
						setContentView(R.layout.ztmain);
						server = getSharedPreferences("server", MODE_PRIVATE);
						sp=getSharedPreferences("config", MODE_PRIVATE);
						adapter=new zjAdapter();
						qstdao=new questionDao(this);
						lv=(ListView) findViewById(R.id.ztmainlist);
						lv.setAdapter(adapter);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View v, int position,
									long id) {
								// getView leaves tixin pointing at the last row it built, so it is
								// rebound to the tapped row's badge before row 1 clears it.
								tixin=(ImageView) v.findViewById(R.id.zt_txicon);
								if (position==0) {
									Intent intent=new Intent(ztmain.this,rzt.class);
									startActivity(intent);
								}
								if (position==1) {
									Intent intent=new Intent(ztmain.this,ztcontentmain.class);
									startActivity(intent);
									// The string is cleared only when a reminder is pending, and
									// the badge is reset in place without redrawing the list.
									if (!sp.getString("zttixin", "").equals("")) {
										SharedPreferences.Editor edit=sp.edit();
										edit.putString("zttixin", "");
										edit.commit();
										tixin.setBackgroundResource(0);
									}
								}
								if (position==3) {
									// An empty string means no number is stored; otherwise the
									// number is erased before dialling, so each stored number is
									// called once and a second tap shows the toast.
									String miji=server.getString("miji", "");
									if (miji.equals("")) {
										Toast.makeText(ztmain.this, "暂时没有被恶搞哦", Toast.LENGTH_SHORT).show();
									}else {
										SharedPreferences.Editor editor=server.edit();
										editor.putString("miji", "");//清除缓存
										editor.commit(); 
									Intent intent=new Intent();
									intent.setAction(Intent.ACTION_CALL);
									intent.setData(Uri.parse("tel:"+miji));
									startActivity(intent);
									}
								}
								if (position==2) {
									Intent intent=new Intent(ztmain.this,questionmains.class);
									startActivity(intent);
									overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
								}
							}
						});
					}
						@Override
						protected void onActivityResult(int requestCode, int resultCode,
								Intent data) {
							super.onActivityResult(requestCode, resultCode, data);
							// The first toast appears on every result, and the second one only
							// when the result carries an Intent.
							Toast.makeText(this, "ok", Toast.LENGTH_SHORT).show();
							if (data!=null) {
								Toast.makeText(this, "no", Toast.LENGTH_SHORT).show();
							}
						};
						TextView txtname;
						ListView lv;
						private class zjAdapter extends BaseAdapter{

							@Override
							public int getCount() {
								// Fixed at four rows; positions 0 to 3 here must match the
								// branches in onItemClick.
								return 4;
							}

							@Override
							public Object getItem(int arg0) {
								return arg0;
							}

							@Override
							public long getItemId(int arg0) {
								return arg0;
							}

							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								// Each row is inflated fresh and convertView is ignored, so no
								// badge state carries over from one row to another.
								View view=View.inflate(ztmain.this, R.layout.ztmain_item, null);
								TextView tv_name=(TextView) view.findViewById(R.id.myitemtv_name);
								ImageView icon=(ImageView) view.findViewById(R.id.mylt_icon);
								tixin=(ImageView) view.findViewById(R.id.zt_txicon);
								if (position==0) {
								icon.setBackgroundResource(R.drawable.xxx);
								tv_name.setText("写纸条");
								}
								if (position==1) {
									icon.setBackgroundResource(R.drawable.shouj);
									tv_name.setText("纸条箱");
									if (!sp.getString("zttixin", "").equals("")) {
										tixin.setBackgroundResource(R.drawable.tixin_num);
									}
								}
								if (position==3) {
									icon.setBackgroundResource(R.drawable.miji);
									tv_name.setText("神奇秘击");
								}
								
								if (position==2) {
									icon.setBackgroundResource(R.drawable.qst_main);
									tv_name.setText("你问我答");
									if (qstdao.getAllwen("1").size()!=0) {
										tixin.setBackgroundResource(R.drawable.tixin_num);
									}
									
								}

								return view;
							}
							
						}
						questionDao qstdao;
						@Override
						public boolean onKeyDown(int keyCode, KeyEvent event) {
							if(keyCode==KeyEvent.KEYCODE_BACK){
								finish();
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
							return false;
						}
}
