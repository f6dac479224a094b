/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.messages.im;

/** A partner joined (enter) or left an n-way chat. */
public class ManyToManyUserEnterExitMessage extends PartnerMessage {
	private final boolean enter;

	public ManyToManyUserEnterExitMessage(String conversationId, String partnerContactId, String communityId, boolean enter) {
		super(conversationId, partnerContactId, communityId);
		this.enter = enter;
	}

	public boolean isEnter() {
		return enter;
	}

	public boolean isExit() {
		return !enter;
	}
}
