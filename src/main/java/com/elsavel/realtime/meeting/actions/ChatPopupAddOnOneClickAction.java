package com.elsavel.realtime.meeting.actions;

import com.ibm.collaboration.realtime.chat.actions.ChatWindowAction;
import com.elsavel.realtime.meeting.Activator;
import com.elsavel.realtime.meeting.TraceTool;
import com.elsavel.realtime.meeting.WbxPluginApp;
import com.elsavel.realtime.meeting.chatwndmgr.WbxChatWnd;

/**
 * Chat-window meeting button. Each instance stands for one chat window: it registers the window
 * with the chat window manager on creation and removes it on dispose.
 */
public class ChatPopupAddOnOneClickAction extends ChatWindowAction {
	
	private WbxChatWnd _chatWnd = null;
	
	public ChatPopupAddOnOneClickAction() {
		super();
		_chatWnd = Activator.getAppInstance().getWbxChatWndMgr().addChatWindow(this);
		refreshUI();
	}
	
	@Override
	public void dispose() {
		Activator.getAppInstance().getWbxChatWndMgr().removeChatWindow(this);
		super.dispose();
	}
	
	@Override
	public void run() {
		TraceTool.Trace("ChatPopupAddOnOneClickAction::run");
		Activator.getAppInstance().getWbxOCActionMgr().actionPerformed(WbxActionMgr.ACTION_CHAT_WND_ONE_CLICK, null, _chatWnd, null);
		refreshUI();
	}
	
	/**
	 * Text and tooltip follow the window's state: invite again once it has sent a link, invite to
	 * the meeting while the user has one, else start a meeting.
	 */
	public void refreshUI() {
		String text = null;
		if( WbxChatWnd.CW_STATUS_INVITE_AGAIN == _chatWnd.getCWStatus() ) {
			text = WbxPluginApp.getResString("TOOLTIP_CW_INVITE_AGAIN");
		} else if( Activator.getAppInstance().getWbxMeetingServiceMgr().getMeetingData().existMeetingOfMyself() ) {
			text = WbxPluginApp.getResString("MENU_TEXT_INVITE_TO_MEETING");
		} else {
			text = WbxPluginApp.getResString("MENU_TEXT_WEBEX_MEETING");
		}
		setText(text);
		setToolTipText(text);
	}
}
