/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.people;

public interface PeopleService {
	String SERVICE_TYPE = "com.ibm.collaboration.realtime.people.PeopleService";

	/** The same Person object for the same person every time; null for one not known. */
	Person getPerson(String contactId, String communityId);

	/** Opens a chat window with the person. */
	void createConversation(Person person);
}
