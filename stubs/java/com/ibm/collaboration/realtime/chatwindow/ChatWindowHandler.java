/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.chatwindow;

import com.ibm.collaboration.realtime.people.Person;

/** One open chat window, as the host shows it to plug-ins. */
public interface ChatWindowHandler {
	/** The other persons in the chat, the local user left out. */
	Person[] getParticipants();

	ChatPartner getFirstPartner();

	ChatPartner getLocalPartner();

	void sendText(String text, String html);

	void close();

	String getConversationId();
}
