/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.livenames;

import com.ibm.collaboration.realtime.people.Person;

/** A person picked in the contact list. */
public class PersonSelection {
	private final Person person;

	public PersonSelection(Person person) {
		this.person = person;
	}

	public Person getPerson() {
		return person;
	}
}
