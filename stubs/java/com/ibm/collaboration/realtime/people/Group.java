/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.people;

public class Group {
	private final Person[] persons;

	public Group(Person[] persons) {
		this.persons = persons;
	}

	public Person[] getPersons() {
		return persons;
	}
}
