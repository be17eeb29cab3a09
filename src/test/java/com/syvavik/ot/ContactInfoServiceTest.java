/*
 * Checks that ContactInfoService copies the device contacts into contactDao, with names and phone
 * numbers kept in the same order in two parallel lists.
 */
package com.syvavik.ot;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.syvavik.db.contactDao;
import com.syvavik.mlmain.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoServiceTest {

	@Test
	public void contactsFillContactDao() {
		// Arguments alternate name, number, so this seeds two contacts.
		StartApp.contacts("张三", "13800000001", "李四", "13800000002");
		new ContactInfoService(RuntimeEnvironment.getApplication()).getContactInfos();
		contactDao d = new contactDao(RuntimeEnvironment.getApplication());
		assertEquals(asList("张三", "李四"), d.getAllnames());
		assertEquals(asList("13800000001", "13800000002"), d.getAllphones());
	}
}
