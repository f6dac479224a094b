package com.elsavel.realtime.meeting.actions;

import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;

/**
 * Told by WbxActionMgr when a chat window has sent an invitation link.
 */
public interface IInviteSuccessObserver {
	void inviteSuccess(ChatWindowHandler handler);
}
