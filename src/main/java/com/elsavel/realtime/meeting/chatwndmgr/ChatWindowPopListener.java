/*
 * Single-callback interface, implemented by WbxChatWindowMgr, which registers itself with the
 * application instance to receive it.
 */
package com.elsavel.realtime.meeting.chatwndmgr;

public interface ChatWindowPopListener {
	public void chatWindowPopedConfirm();
}
