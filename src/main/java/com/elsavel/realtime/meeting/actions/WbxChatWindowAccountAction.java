/*
 * Chat-window menu action whose label is fixed to the account-setting resource string; running it
 * passes ACTION_CHAT_WND_TOOL_ACCOUNT to the shared action manager, which opens the
 * meeting-service preference page.
 */
package com.elsavel.realtime.meeting.actions;

import com.ibm.collaboration.realtime.chat.actions.ChatWindowAction;
import com.elsavel.realtime.meeting.Activator;
import com.elsavel.realtime.meeting.TraceTool;
import com.elsavel.realtime.meeting.WbxPluginApp;

public class WbxChatWindowAccountAction extends ChatWindowAction {

	public WbxChatWindowAccountAction() {
		super();
		setText( WbxPluginApp.getResString("MENU_TEXT_ACCOUNT_SETTING") );
	}
	
	@Override
	public void setText(String text) {
		// The given text is ignored, so any caller gets the same label.
		super.setText( WbxPluginApp.getResString("MENU_TEXT_ACCOUNT_SETTING") );
	}
	
	@Override
	public void run() {
		// Null selection, window and persons are enough, since the account branch of
		// actionPerformed uses none of them.
		TraceTool.Trace("WbxChatWindowAccountAction::run");
		//can open the preference page directly
		Activator.getAppInstance().getWbxOCActionMgr().actionPerformed(WbxActionMgr.ACTION_CHAT_WND_TOOL_ACCOUNT, null, null, null);
	}

}
