/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.messages.im;

/** A partner in a chat changed status. */
public class PartnerStatusUpdateMessage extends PartnerMessage {
	public PartnerStatusUpdateMessage(String conversationId, String partnerContactId, String communityId) {
		super(conversationId, partnerContactId, communityId);
	}
}
