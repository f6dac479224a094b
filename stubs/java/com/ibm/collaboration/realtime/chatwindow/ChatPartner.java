/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.chatwindow;

import com.ibm.collaboration.realtime.people.Person;

/** A person's place in a chat window. */
public class ChatPartner {
	private final Person person;

	public ChatPartner(Person person) {
		this.person = person;
	}

	public Person getPerson() {
		return person;
	}
}
