package com.elsavel.realtime.meeting.actions;

import com.ibm.collaboration.realtime.chat.actions.ChatWindowAction;
import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;
import com.elsavel.realtime.meeting.Activator;
import com.elsavel.realtime.meeting.IMeetingStatusObserver;
import com.elsavel.realtime.meeting.TraceTool;
import com.elsavel.realtime.meeting.WbxPluginApp;
import com.elsavel.realtime.meeting.chatwndmgr.ChatWindowPopListener;
import com.elsavel.realtime.meeting.chatwndmgr.WbxChatWnd;
import com.elsavel.realtime.meeting.meetingservice.WbxMeeting;

/**
 * Chat-window menu item whose label follows meeting state and invite results. dispose removes all
 * three registrations; the pop listener is also removed in chatWindowPopedConfirm.
 */
public class WbxChatWindowToolsAction extends ChatWindowAction implements IMeetingStatusObserver, IInviteSuccessObserver, ChatWindowPopListener {
	
	private String _menuText = null;
	
	private void storeMenuText(String new_menu_text) {
		this._menuText = new_menu_text;
	}
	
	/**
	 * Loads the default label only when nothing has been stored yet. After that, the text saved by
	 * updateMenuText is what setText and refreshUI show.
	 */
	private String getMenuText() {
		if( null == _menuText ) {
			storeMenuText( WbxPluginApp.getResString("MENU_TEXT_WEBEX_MEETING") );
		}
		return _menuText;
	}
	
	public WbxChatWindowToolsAction() {
		super();
		
		//meeting status observer
		Activator.getAppInstance().registerMeetingStatusObserver(this);
		
		//listener the event that chat window has popup
		Activator.getAppInstance().registerChatWndPopListener(this);
		Activator.getAppInstance().getWbxOCActionMgr().registerInviteSuccessObserver(this);
		
		setText( getMenuText() );
	}
	
	//the given text is ignored, the stored menu text is always shown
	@Override
	public synchronized void setText(String text) {
		super.setText( getMenuText() );
	}
	
	@Override
	public void chatWindowPopedConfirm() {
		if( this.getChatWindowHandler() != null ) {
			Activator.getAppInstance().unregisterChatWndPopListener(this);	
			
			Activator.getAppInstance().getWbxChatWndMgr().addMenu(this);
		}
	}

	@Override
	public void dispose() {
		//unregister the state changed notifier
		Activator.getAppInstance().unregisterMeetingStatusObserver(this);
		
		Activator.getAppInstance().getWbxOCActionMgr().unregisterInviteSuccessObserver(this);
		
		Activator.getAppInstance().unregisterChatWndPopListener(this);
		
		super.dispose();
	}
	
	@Override
	public void run() {
		ChatWindowHandler handler = this.getChatWindowHandler();
		WbxChatWnd chatWnd = Activator.getAppInstance().getWbxChatWndMgr().findChatWnd(handler);
		Activator.getAppInstance().getWbxOCActionMgr().actionPerformed(WbxActionMgr.ACTION_CHAT_WND_TOOL_MENU, null, chatWnd, null);
	}
	
	public void refreshUI() {
		super.setText( getMenuText() );
	}

	@Override
	public void AccountChanged(boolean hasAccount) {
		
		TraceTool.Trace("WbxChatWindowToolsAction::AccountChanged");
		
		//no account
		if( false == hasAccount ) {
			this.updateMenuText( WbxPluginApp.getResString("MENU_TEXT_WEBEX_MEETING")); 
		} else { //2. account change to has account
			this.updateMenuText( WbxPluginApp.getResString("MENU_TEXT_INVITE_TO_MEETING") );
		}
	}

	@Override
	public void ExistMeeting() {
		
		TraceTool.Trace("WbxChatWindowToolsAction::ExistMeeting");
		
		//create meeting successful
		this.updateMenuText( WbxPluginApp.getResString("MENU_TEXT_INVITE_TO_MEETING") );
	}

	@Override
	public void NoMeeting() {
		
		TraceTool.Trace("WbxChatWindowToolsAction::NoMeeting");

		//meeting exit, no meeting
		this.updateMenuText( WbxPluginApp.getResString("MENU_TEXT_WEBEX_MEETING") );
	}

	@Override
	public void MeetingEnd(WbxMeeting meeting) {
		
		TraceTool.Trace("WbxChatWindowToolsAction::MeetingEnd");
		
		WbxPluginApp appInstance = Activator.getAppInstance();
		ChatWindowHandler chatHandle = this.getChatWindowHandler();
		WbxChatWnd wndOfAction = appInstance.getWbxChatWndMgr().findChatWnd(chatHandle);
		
		if( null != wndOfAction && null != meeting ) {
			// After a reset, the label depends on whether the user still has a meeting of their
			// own.
			boolean existMyMeeting = appInstance.getWbxMeetingServiceMgr().getMeetingData().existMeetingOfMyself();
			
			//T1: if the meeting is in the window, and the meeting is finished, we can reset the window
			if( wndOfAction.getMeeting() == meeting ) {
				//reset the chat window's meeting and status, so the next click starts a new meeting
				wndOfAction.setCurrMeeting(null);
				wndOfAction.setCWStatus(WbxChatWnd.CW_STATUS_START_WEBEX_MEETING);
				
				if( existMyMeeting ) {
					this.updateMenuText( WbxPluginApp.getResString("MENU_TEXT_INVITE_TO_MEETING") );
				} else {
					this.updateMenuText( WbxPluginApp.getResString("MENU_TEXT_WEBEX_MEETING") );
				}
			} else if( wndOfAction.getMeeting() == null ) {
				//T2: if there is no meeting in the window
				if( existMyMeeting ) {
					this.updateMenuText( WbxPluginApp.getResString("MENU_TEXT_INVITE_TO_MEETING") );
				} else {
					this.updateMenuText( WbxPluginApp.getResString("MENU_TEXT_WEBEX_MEETING") );
				}
			}
				
			//if other case, ignore it, because the meeting is in other wnd
		}
	}

	@Override
	public void inviteSuccess(ChatWindowHandler chatwndHandler) {
		// Only the action for the invited window changes its label. Handlers are compared by
		// reference.
		if( chatwndHandler == this.getChatWindowHandler() ) {
			this.updateMenuText( WbxPluginApp.getResString("TOOLTIP_CW_INVITE_AGAIN") );
		}
	}
	
	/**
	 * Shows the text and stores it, so a later setText or refreshUI keeps this label instead of
	 * the default. It is synchronized like setText.
	 */
	private synchronized void updateMenuText(String text) {
		super.setText(text);
		storeMenuText(text);
	}
}
