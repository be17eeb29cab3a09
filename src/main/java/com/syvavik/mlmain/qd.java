/*
 * Picks the first screen by whether LoginService holds a username, then finishes so that back
 * never returns here.
 */
package com.syvavik.mlmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvavik.io.LoginService;

/**
 * 启动: opens the tabs when no account is stored, else the lock screen, then closes.
 */
public class qd extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent;
		// readUserInfo is also null after the account was cancelled by saving an empty username.
		if (LoginService.readUserInfo(this) == null) {
			intent = new Intent(this, ZiMain.class);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
