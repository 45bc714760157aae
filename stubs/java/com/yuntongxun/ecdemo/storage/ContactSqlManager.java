// Stand-in for the IM demo's contact table: kept in memory for the app process, keyed by account id.
package com.yuntongxun.ecdemo.storage;

import com.yuntongxun.ecdemo.ui.contact.ECContacts;

import java.util.HashMap;
import java.util.Map;

public class ContactSqlManager {

	private static final Map<String, ECContacts> contacts = new HashMap<String, ECContacts>();

	/**
	 * Stores the contact unless one with the same id is already stored. Returns false when nothing
	 * was stored.
	 */
	public static synchronized boolean insertContactIgnore(ECContacts contact) {
		if (contact == null || contact.getContactid() == null || contacts.containsKey(contact.getContactid())) {
			return false;
		}
		contacts.put(contact.getContactid(), contact);
		return true;
	}

	public static synchronized ECContacts getContact(String contactid) {
		return contactid == null ? null : contacts.get(contactid);
	}
}
