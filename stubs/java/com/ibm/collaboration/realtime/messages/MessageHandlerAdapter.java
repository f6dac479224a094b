/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.messages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** What the host registers for a plug-in's message handler. */
public class MessageHandlerAdapter {
	private final DefaultMessageHandler handler;

	public MessageHandlerAdapter(DefaultMessageHandler handler) {
		this.handler = handler;
	}

	/** Hands the message to the handler's handleMessage overload for its type, else to handleDefaultMessage. */
	public void handleMessage(Message message) throws Exception {
		Method method;
		try {
			method = handler.getClass().getMethod("handleMessage", message.getClass());
		} catch (NoSuchMethodException e) {
			handler.handleDefaultMessage(message);
			return;
		}
		try {
			method.invoke(handler, message);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (Exception) e.getCause();
		}
	}
}
