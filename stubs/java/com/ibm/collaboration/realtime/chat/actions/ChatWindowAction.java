/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.chat.actions;

import org.eclipse.jface.action.Action;

import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;

/** An action of one chat window; the host binds the window's handler, and disposes the action when the window closes. */
public class ChatWindowAction extends Action {
	private ChatWindowHandler chatWindowHandler;

	public ChatWindowHandler getChatWindowHandler() {
		return chatWindowHandler;
	}

	public void setChatWindowHandler(ChatWindowHandler handler) {
		chatWindowHandler = handler;
	}

	public void dispose() {
	}
}
