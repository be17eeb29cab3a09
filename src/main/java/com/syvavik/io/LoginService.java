/*
 * Saves and reads one username and password pair in the private userinfo preferences. An empty
 * username counts as no account.
 */
package com.syvavik.io;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the lock's username and password in the app's private preferences.
 */
public class LoginService {

	// 保存账号密码, 返回是否成功
	public static boolean saveUserInfo(Context context, String username, String password) {
		SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// commit writes at once and returns whether the write succeeded.
		return sp.edit().putString("username", username).putString("password", password).commit();
	}

	// 读取账号密码, 没有或账号为空时为null
	public static Map<String, String> readUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		String username = sp.getString("username", "");
		// Saving an empty username is therefore how a stored account is cancelled.
		if (username.equals("")) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", sp.getString("password", ""));
		return map;
	}
}
