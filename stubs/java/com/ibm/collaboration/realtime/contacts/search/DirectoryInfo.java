/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.contacts.search;

import java.util.Map;

/** A person's directory entry; the mail address is under "MailAddress". */
public class DirectoryInfo {
	private final Map<String, Object> entries;

	public DirectoryInfo(Map<String, Object> entries) {
		this.entries = entries;
	}

	public Object get(String key) {
		return entries.get(key);
	}

	public boolean hasKey(String key) {
		return entries.containsKey(key);
	}
}
