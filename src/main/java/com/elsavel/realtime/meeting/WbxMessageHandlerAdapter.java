/*
 * Wraps a new WbxMessageHandler in MessageHandlerAdapter, creating one handler per adapter
 * instance.
 */
package com.elsavel.realtime.meeting;

import com.ibm.collaboration.realtime.messages.MessageHandlerAdapter;

public class WbxMessageHandlerAdapter extends MessageHandlerAdapter {

	public WbxMessageHandlerAdapter() {
		super(new WbxMessageHandler());
	}
}
