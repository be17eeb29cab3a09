/*
 * Reads the name and number of every phone entry from the contacts provider and appends them to
 * the contact table.
 */
package com.syvavik.ot;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.syvavik.db.contactDao;

/**
 * Copies each contact's name and phone number from the phone's contacts into contactDao.
 */
public class ContactInfoService {
	private Context context;

	public ContactInfoService(Context context) {
		this.context = context;
	}

	public void getContactInfos() {
		contactDao dao = new contactDao(context);
		// Phone rows exist per number, so a contact with two numbers is added twice, once with
		// each number.
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// Rows are appended, so running this twice stores each number twice unless the table
			// is first emptied with contactDao.delete().
			dao.add(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();
	}
}
