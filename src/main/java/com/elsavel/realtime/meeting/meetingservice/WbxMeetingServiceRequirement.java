/*
 * Holds the single pending meeting request (type, source and chat window) and acts on it. do_req
 * either finishes the request at once or starts or looks up a meeting and leaves the request
 * stored until the manager's callbacks call ConfirmMeetingStarted or ConfirmInviteToMeeting. Both
 * confirm methods act only on REQ_INVITE_TO_MEETING and reset afterwards. The manager also calls
 * reset on errors.
 */
package com.elsavel.realtime.meeting.meetingservice;

import com.elsavel.realtime.meeting.Activator;
import com.elsavel.realtime.meeting.TraceTool;
import com.elsavel.realtime.meeting.actions.WbxActionMgr;
import com.elsavel.realtime.meeting.chatwndmgr.WbxChatWnd;

public class WbxMeetingServiceRequirement {
	
	public static final int REQ_NOTHING = 0;
	public static final int REQ_START_MEETING = 1 ;
	public static final int REQ_INVITE_TO_MEETING = 2;
	public static final int REQ_INVITE_AGAIN = 3;
	
	/**
	 * _type is REQ_NOTHING whenever no request is pending; reset restores that value and clears
	 * _src and _chatWnd with it.
	 */
	private int _type = REQ_NOTHING;
	private int _src = 0;
	private WbxChatWnd _chatWnd = null;
	private WbxMeetingServiceManager _mgr = null;
	public WbxMeetingServiceRequirement(WbxMeetingServiceManager mgr){
		_mgr = mgr;
	}
	
	public void reset() {
		_type = REQ_NOTHING;
		_src = 0;
		_chatWnd = null;
	}
	
	public int getType() { return _type;}
	public int getSrc() { return _src; }
	public WbxChatWnd getChatWnd() { return _chatWnd; }
		
	public void do_req(int type, int src, WbxChatWnd wnd){
		TraceTool.Trace("WbxMeetingServiceRequirement::do_req, param: type: "+type+" src: "+src
				+" chatwnd = null? "+(null==wnd));
		WbxActionMgr actionMgr = Activator.getAppInstance().getWbxOCActionMgr();
		
		// The request is stored before acting, so callbacks that run during the calls below can
		// read it.
		_type = type;
		_src = src;
		_chatWnd = wnd;
		switch(_type) {
			case REQ_START_MEETING:
				_mgr.JNIStartMeet();
				// A start request is reset as soon as JNIStartMeet returns, so it is not kept
				// pending for later callbacks.
				reset();
			break;
			case REQ_INVITE_TO_MEETING:
				if(null != wnd){
					// With no owned meeting, a meeting is started and the request stays pending,
					// unless JNIStartMeet resets it, until ConfirmMeetingStarted sends the
					// invitations.
					if(!_mgr.getMeetingData().existMeetingOfMyself()) { //HasNoMeeting
						_mgr.JNIStartMeet();
					} else {
						WbxMeeting meet = _mgr.getMeetingData().getFirstMeeting();
						// Exactly one owned meeting is used directly. With any other count, the
						// manager sends an invite request and ConfirmInviteToMeeting completes the
						// request later.
						if(_mgr.getMeetingData().getMeetingCount() != 1) {
							meet = null;
							_mgr.getInvitMeeting();
						} 
						if(null != meet) {
							if(_chatWnd.isNwayChatWindow()) {
								actionMgr.invitePersons(meet, _chatWnd.getParticipants(), _chatWnd, false,true);
							}else {
								actionMgr.invitePerson(meet, _chatWnd.getPartner(), _chatWnd, false,true);
							}
							reset();
						}
					}
				}else {
					// Without a chat window the same choices apply, but the invitation goes
					// through invitingRightClickSelected.
					if(!_mgr.getMeetingData().existMeetingOfMyself()) { //HasNoMeeting
						_mgr.JNIStartMeet();
					} else {
						WbxMeeting meet = _mgr.getMeetingData().getFirstMeeting();
						if(_mgr.getMeetingData().getMeetingCount() != 1) {
							meet = null;
							_mgr.getInvitMeeting();
						} 
						if(null != meet) {
							Activator.getAppInstance().getWbxOCActionMgr().invitingRightClickSelected(meet);
							reset();
						}
					}
				}
				
			break;
			default:
			break;
		}
	}
	
	/**
	 * Invites the pending targets into the newly created meeting and passes true to
	 * setAsMeetingOwner. ConfirmInviteToMeeting does the same but passes false.
	 */
	public void ConfirmMeetingStarted(WbxMeeting meet){
		TraceTool.Trace("ConfirmMeetingStarted");
		switch(_type){
			case REQ_INVITE_TO_MEETING:
				WbxActionMgr actionMgr = Activator.getAppInstance().getWbxOCActionMgr();
				if(null != _chatWnd){
					if(_chatWnd.isNwayChatWindow()) {
						actionMgr.invitePersons(meet, _chatWnd.getParticipants(), _chatWnd, false,true);
					}else {
						actionMgr.invitePerson(meet, _chatWnd.getPartner(), _chatWnd, false,true);
					}
					_chatWnd.setAsMeetingOwner(true);
				}else {
					// Without a chat window, only the right-click sources lead to an invitation.
					if(_src == WbxActionMgr.ACTION_RIGHT_CLICK_PERSON || _src == WbxActionMgr.ACTION_RIGHT_CLICK_GROUP)
						actionMgr.invitingRightClickSelected(meet);
				}
			break;
			default:
			break;
		}
		// Reset runs for every type, so any confirmation clears the request, even one that was not
		// an invite.
		this.reset();
	}
	
	public void ConfirmInviteToMeeting(WbxMeeting meet){
		TraceTool.Trace("ConfirmInviteToMeeting");
		switch(_type){
			case REQ_INVITE_TO_MEETING:
				WbxActionMgr actionMgr = Activator.getAppInstance().getWbxOCActionMgr();
				if(null != _chatWnd){
					if(_chatWnd.isNwayChatWindow()) {
						actionMgr.invitePersons(meet, _chatWnd.getParticipants(), _chatWnd, false,true);
					}else {
						actionMgr.invitePerson(meet, _chatWnd.getPartner(), _chatWnd, false,true);
					}
					_chatWnd.setAsMeetingOwner(false);
				}else {
					if(_src == WbxActionMgr.ACTION_RIGHT_CLICK_PERSON || _src == WbxActionMgr.ACTION_RIGHT_CLICK_GROUP)
						actionMgr.invitingRightClickSelected(meet);
				}
			break;
			default:
			break;
		}
		this.reset();
	}
	
}
