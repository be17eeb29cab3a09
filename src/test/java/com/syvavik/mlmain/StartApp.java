/*
 * Runs the app under Robolectric as a phone and its launcher would, and gives the tests helpers
 * for the steps Robolectric does not do by itself. launch resolves the MAIN/LAUNCHER activity and
 * follows the screen it starts. start, follow, openTab and child build screens from intents that
 * have already been recorded, so a follow must come after the click or call that started the next
 * screen. receiveSms and runServices stand in for the telephony side and the system's service
 * handling, and they share one myService controller held in a static field. The start test prints
 * a screen's texts and draws it to target/start.png.
 */
package com.syvavik.mlmain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Not a test: the phone launcher's part (mvn test -Dtest=StartApp). Starts the manifest's
 * MAIN/LAUNCHER activity, follows the screen it opens, prints its texts and saves a PNG of it.
 * Its static helpers also drive the app in the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity screen = launch();
		System.out.println("Screen: " + screen.getClass().getName() + "\n" + texts(screen));
		if (screen instanceof TabActivity) {
			// Opens whichever tab is selected at start, not a fixed index.
			Activity tab = openTab((TabActivity) screen, ((TabActivity) screen).getTabHost().getCurrentTab());
			System.out.println("Tab: " + tab.getClass().getName() + "\n" + texts(tab));
			// As the tab host does, show the tab's window inside the tab content.
			View window = tab.getWindow().getDecorView();
			// The decor view is detached from the window manager first, because a view that still
			// has a parent cannot be added to another ViewGroup.
			tab.getWindowManager().removeViewImmediate(window);
			((ViewGroup) screen.findViewById(android.R.id.tabcontent)).addView(window);
		}
		save(screen, "target/start.png");
	}

	/** Starts the launcher activity and returns the screen that it opens. */
	public static Activity launch() throws Exception {
		// The SMS service is registered before the launcher's setup runs, so nothing the launcher
		// does with SmsManager finds it missing.
		smsService();
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // a new phone has sent nothing
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Takes the first match; get(0) throws if the manifest declares no launcher activity.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		Activity launcher = start(Class.forName(info.activityInfo.name), main);
		// The launcher has to start its next screen during setup; otherwise follow finds no intent
		// and throws.
		return follow(launcher);
	}

	/** Starts an activity; for a TabActivity, puts its tabs' indicators in its TabWidget. */
	public static Activity start(Class<?> type, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the returned activity is
		// already on screen.
		Activity a = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
		if (a instanceof TabActivity) {
			TabHost host = ((TabActivity) a).getTabHost();
			// Robolectric's TabHost holds the indicators itself: put them in the layout's TabWidget.
			List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(host), "tabSpecs");
			TabWidget widget = (TabWidget) a.findViewById(android.R.id.tabs);
			for (TabHost.TabSpec spec : specs) {
				View indicator = shadowOf(spec).getIndicatorAsView();
				host.removeView(indicator);
				// Zero width with weight 1 shares the widget's width equally among the tabs.
				widget.addView(indicator, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}
			// Marks the indicator that matches the host's current tab.
			widget.setCurrentTab(host.getCurrentTab());
		}
		return a;
	}

	/** Builds the activity that the given one started last, as the system would. */
	public static Activity follow(Activity from) throws Exception {
		// Takes the recorded intent off the activity's queue of starts, so each start is followed
		// only once; if nothing was started, next is null and getComponent throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		return start(Class.forName(next.getComponent().getClassName()), next);
	}

	/** Does the tab host's part: builds the activity of tab i with the TabActivity as parent. */
	public static Activity openTab(TabActivity tabs, int i) throws Exception {
		TabHost host = tabs.getTabHost();
		// Selecting the tab first makes it the current spec whose content intent is read next.
		host.setCurrentTab(i);
		Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		// The tab's activity is built with the TabActivity as its parent, so its getParent returns
		// that TabActivity.
		return child(tabs, Class.forName(content.getComponent().getClassName()), content);
	}

	/** From the launcher: the 消息 tab, then its tab i (0 消息箱, 1 动态). */
	public static Activity messages(int i) throws Exception {
		// Tab 1 of the launcher's tabs is itself a TabActivity, whose tab i is built in the same
		// way.
		return openTab((TabActivity) openTab((TabActivity) launch(), 1), i);
	}

	/** Builds an activity with the given parent, as a TabActivity hosts its screens. */
	public static Activity child(Activity parent, Class<?> type, Intent intent) {
		org.robolectric.android.controller.ActivityController<? extends Activity> c =
				Robolectric.buildActivity(type.asSubclass(Activity.class), intent);
		// The parent is set before setup, so onCreate already sees it.
		shadowOf(c.get()).setParent(parent);
		return c.setup().get();
	}

	/** The phone's part for an incoming SMS of one or more parts: an ordered SMS_RECEIVED broadcast, then the services it starts. */
	public static void receiveSms(String from, String... parts) throws Exception {
		// Builds one PDU per part, each with the same sender and with the text's byte count
		// written just before the text.
		Object[] pdus = new Object[parts.length];
		for (int p = 0; p < parts.length; p++) {
			java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
			pdu.write(new byte[] { 0, 4, (byte) from.length(), (byte) 0x81 });
			// The digits are packed two to a byte with each pair swapped, and an odd count is
			// padded with F. For example, "5551234" becomes "5551234F" and then the bytes 0x55,
			// 0x15, 0x32, 0xF4.
			String digits = from.length() % 2 == 0 ? from : from + "F";
			for (int i = 0; i < digits.length(); i += 2) {
				pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
			}
			// Each UTF-16BE code unit takes two bytes, so a 20-character text gives a length byte
			// of 40.
			byte[] text = parts[p].getBytes("UTF-16BE");
			pdu.write(new byte[] { 0, 8, 0x62, 0x21, 0x51, 0x21, 0, 0, 0, (byte) text.length });
			pdu.write(text);
			pdus[p] = pdu.toByteArray();
		}
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", pdus);
		// The phone makes a new receiver for each broadcast; Robolectric keeps one, so renew it.
		Application app = RuntimeEnvironment.getApplication();
		for (BroadcastReceiver old : shadowOf(app).getReceiversForIntent(sms)) {
			app.unregisterReceiver(old);
		}
		IntentFilter filter = new IntentFilter(sms.getAction());
		filter.setPriority(1000);
		app.registerReceiver(new dxlj(), filter);
		smsService();
		// The broadcast is ordered, as the phone sends SMS_RECEIVED. Idling the looper delivers it
		// to dxlj, and runServices then runs whatever service intents the receiver started.
		app.sendOrderedBroadcast(sms, null);
		shadowOf(Looper.getMainLooper()).idle();
		runServices();
	}

	/** The phone's SMS service, which Robolectric lacks and SmsManager.divideMessage asks for. */
	public static void smsService() {
		// The proxy delegates to an object whose only method is asBinder, which hands back a fresh
		// Binder.
		ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDelegatingProxy(ISms.class, new Object() {
			public IBinder asBinder() {
				return new Binder();
			}
		}));
	}

	/**
	 * One myService is kept across runServices calls, like a running system service.
	 */
	private static ServiceController<myService> service;

	/** Runs the service intents that were started, on one myService, as the system keeps it. */
	public static void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			// A different application means a new test, so the service is rebuilt; create runs
			// once per service and startCommand once per intent.
			if (service == null || service.get().getApplication() != app) {
				service = Robolectric.buildService(myService.class, i).create();
			}
			// Every intent is passed with flags 0 and start id 1.
			service.withIntent(i).startCommand(0, 1);
		}
	}

	/** Gives the phone contacts (name, number, name, number...) under "com.android.contacts". */
	public static void contacts(String... nameThenNumber) {
		ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts(nameThenNumber));
	}

	/** The phone's contacts provider: its rows, served for the projection asked. */
	static class Contacts extends ContentProvider {
		final String[] rows;
		Contacts(String[] rows) { this.rows = rows; }
		public boolean onCreate() { return true; }
		/**
		 * Only URIs under Phone.CONTENT_URI are answered; any other URI gets null. Selection and
		 * sort order are ignored, so every row comes back in the order given. Rows pair a name
		 * with the number after it, and a trailing name without a number is dropped because i + 1
		 * must stay in range. For example, contacts("张三", "13800000001") gives one row.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			if (!u.toString().startsWith(Phone.CONTENT_URI.toString())) return null;
			// With no projection given, the cursor has a name column and a number column.
			MatrixCursor c = new MatrixCursor(p != null ? p : new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			for (int i = 0; i + 1 < rows.length; i += 2) c.newRow().add(Phone.DISPLAY_NAME, rows[i]).add(Phone.NUMBER, rows[i + 1]);
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A context-menu item as chosen on row pos of a list (an AdapterContextMenuInfo for that row). */
	public static MenuItem menuItem(int id, int pos) {
		// The target view is null, and both position and id are pos, so a handler reading the
		// info's position gets pos.
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, pos, pos);
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	/** A touch fling by (dx, dy) on an activity: DOWN, MOVE halfway, UP. */
	public static void fling(Activity a, float dx, float dy) {
		// The fling starts at (300, 400). With dx 0 and dy 300, y goes 400, 550, 700 over 20 ms.
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, 400 + dy / 2, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300 + dx, 400 + dy, 0));
	}

	/** Taps row pos of the activity's ListView list (its rows made first); returns the activity. */
	public static Activity tap(Activity a, int list, int pos) {
		ListView lv = (ListView) a.findViewById(list);
		// The rows are made before the click; performItemClick then runs the list's
		// OnItemClickListener for row pos.
		shadowOf(lv).populateItems();
		shadowOf(lv).performItemClick(pos);
		return a;
	}

	/** Hands the result of a finished screen back to the one that started it. */
	public static void back(Activity caller, Activity done) {
		// The finished screen's own intent is passed as the request, together with the result code
		// and data it set.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** The texts of the visible TextViews (buttons and fields included) of a window. */
	public static String texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		// Texts are collected depth-first in child order and joined one per line.
		return String.join("\n", out);
	}

	private static void collect(View v, List<String> out) {
		// An invisible or gone view hides its whole subtree, so its children are not visited.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static void save(Activity a, String file) throws Exception {
		View root = a.getWindow().getDecorView();
		// Pending posts run first, then the window is measured and laid out at its current size so
		// the drawing shows the final views.
		shadowOf(Looper.getMainLooper()).idle();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		// The bitmap is ARGB_8888; PNG is lossless, so the quality of 100 has no effect.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}
}
