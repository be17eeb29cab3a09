/*
 * Starts myService whenever this receiver gets any broadcast; the incoming intent's action is not
 * checked.
 */
package com.syvavik.mlmain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent arg1) {
		/**启动service*/
		Intent intent2 = new Intent(context,myService.class);
		context.startService(intent2);
	}

}
