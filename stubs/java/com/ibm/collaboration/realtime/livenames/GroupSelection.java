/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.livenames;

import com.ibm.collaboration.realtime.people.Group;

/** A group picked in the contact list. */
public class GroupSelection {
	private final Group group;

	public GroupSelection(Group group) {
		this.group = group;
	}

	public Group getGroup() {
		return group;
	}
}
