/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.people;

import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;

public class Person {
	private final String contactId;
	private final String communityId;
	private final String displayName;
	private final DirectoryInfo directoryInfo;

	public Person(String contactId, String communityId, String displayName, DirectoryInfo directoryInfo) {
		this.contactId = contactId;
		this.communityId = communityId;
		this.displayName = displayName;
		this.directoryInfo = directoryInfo;
	}

	/** Unique within the community: the contact id. */
	public String getId() {
		return contactId;
	}

	public String getContactId() {
		return contactId;
	}

	public String getCommunityId() {
		return communityId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public DirectoryInfo getDirectoryInfo() {
		return directoryInfo;
	}
}
