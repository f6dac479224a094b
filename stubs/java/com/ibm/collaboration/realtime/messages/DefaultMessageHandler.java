/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.messages;

/** A handler's handleMessage overloads take the types it knows; the rest come here. */
public abstract class DefaultMessageHandler {
	public abstract void handleDefaultMessage(Message message);
}
