package com.syvavik.ot;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.syvavik.db.contactDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoServiceTest {

	// the phone's contacts: a name and number a row, served for the projection asked
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			if (!u.toString().startsWith(Phone.CONTENT_URI.toString())) return null;
			MatrixCursor c = new MatrixCursor(p != null ? p : new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			c.newRow().add(Phone.DISPLAY_NAME, "张三").add(Phone.NUMBER, "13800000001");
			c.newRow().add(Phone.DISPLAY_NAME, "李四").add(Phone.NUMBER, "13800000002");
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void contactsFillContactDao() {
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		new ContactInfoService(RuntimeEnvironment.getApplication()).getContactInfos();
		contactDao d = new contactDao(RuntimeEnvironment.getApplication());
		assertEquals(asList("张三", "李四"), d.getAllnames());
		assertEquals(asList("13800000001", "13800000002"), d.getAllphones());
	}
}
