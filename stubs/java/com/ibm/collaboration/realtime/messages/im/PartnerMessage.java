/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.messages.im;

import com.ibm.collaboration.realtime.messages.Message;

/** A message about one partner of one chat. */
public abstract class PartnerMessage extends Message {
	private final String conversationId;
	private final String partnerContactId;
	private final String communityId;

	protected PartnerMessage(String conversationId, String partnerContactId, String communityId) {
		this.conversationId = conversationId;
		this.partnerContactId = partnerContactId;
		this.communityId = communityId;
	}

	public String getConversationId() {
		return conversationId;
	}

	public String getPartnerContactId() {
		return partnerContactId;
	}

	public String getCommunityId() {
		return communityId;
	}
}
