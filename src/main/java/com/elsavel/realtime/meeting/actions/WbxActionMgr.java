package com.elsavel.realtime.meeting.actions;

import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;
import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.elsavel.realtime.meeting.Activator;
import com.elsavel.realtime.meeting.TraceTool;
import com.elsavel.realtime.meeting.WbxPluginApp;
import com.elsavel.realtime.meeting.chatwndmgr.WbxChatWindowMgr;
import com.elsavel.realtime.meeting.chatwndmgr.WbxChatWnd;
import com.elsavel.realtime.meeting.meetingservice.WbxMeeting;
import com.elsavel.realtime.meeting.meetingservice.WbxMeetingServiceManager;
import com.elsavel.realtime.meeting.meetingservice.WbxMeetingServiceRequirement;
import com.elsavel.realtime.meeting.meetingservice.WbxOneClickMeetingData;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;

/**
 * Routes menu, button and chat-window actions to the meeting service, and tracks who is still
 * waiting to be invited. Each invitation batch gets one PersonInvitingMgr.
 */
public class WbxActionMgr {
	
	public static final int ACTION_UNKNOWN = 0;
	
	public static final int ACTION_MAIN_WND_TOOL_MENU = 1;
	
	public static final int ACTION_MAIN_WND_TOOL_ACCOUNT = 2;
	
	public static final int ACTION_MAIN_WND_VIEW_BUTTON = 3;
	
	public static final int ACTION_RIGHT_CLICK_PERSON = 4;
	
	public static final int ACTION_RIGHT_CLICK_GROUP = 5;
	
	/**
	 * 总是绑定到聊天窗口
	 */
	public static final int ACTION_CHAT_WND_ONE_CLICK = 6;
	
	public static final int ACTION_CHAT_WND_TOOL_MENU = 7;
	
	public static final int ACTION_CHAT_WND_TOOL_ACCOUNT = 8;
	
	/**
	 * Overwritten on every actionPerformed call, so it only reflects the most recent action.
	 */
	int _actionType = ACTION_UNKNOWN;
	
	//右键菜单中选中的人员
	Person[] _currRCMenuSelected = null;
	
	WbxSelectionDecoder _selectionDecoder = null;
	
	ArrayList<PersonInvitingMgr> _invitingMgrList = null;
	ArrayList<IInviteSuccessObserver> _inviteSuccessObservers = null;
	

	/**
	 * Tracks one batch of invitees for a single meeting. _invited runs parallel to _personlist, so
	 * index i refers to the same person in both arrays.
	 */
	class PersonInvitingMgr {
		
		/**
		 * cached the result, optimize the iterate perform
		 */
		class CachedSearchResult {
			CachedSearchResult() {
				_idx = -1;
				_uniqueID = null;
			}
			//people index, start from 0
			int _idx = -1;
			//user id of the cached search
			String _uniqueID = null;
		}
		
		private boolean _invited[] = null;
		private boolean _wndNeedCloseIn2S = false;
		private Person[] _personlist = null;
		private int _invitedCount = 0;
		
		private CachedSearchResult _cachedResult = null;
		
		/**
		 * meeting we invite people to join
		 */
		private WbxMeeting _meet = null;
		
		/**
		 * init _personlist = null; _invited = null; _wndNeedCloseIn2S = false; _invitedCount = 0; _cachedResult = new CachedSearchResult();
		 * _meet = null;
		 */
		PersonInvitingMgr() {
			_personlist = null;
			_invited = null;
			_wndNeedCloseIn2S = false;
			_invitedCount = 0;
			_cachedResult = new CachedSearchResult();
			_meet = null;
		}
		
		/**
		 * save the meet, invite people, close window flag; the cached search of an earlier list is dropped
		 * @param meet
		 * @param persons
		 * @param closeIn2S
		 */
		void toInvitePersons(WbxMeeting meet, Person[] persons, boolean closeIn2S) {
			_meet = meet;
			_cachedResult = new CachedSearchResult();
			if( null != persons ) {
				_wndNeedCloseIn2S = closeIn2S;
				_personlist = persons;
				_invited = new boolean[_personlist.length];
				_invitedCount = 0;
			} else {
				_wndNeedCloseIn2S = false;
				_personlist = null;
				_invited = null;
				_invitedCount = 0;
			}
		}
		
		/**
		 *
		 * @return the destination meeting we are inviting people to
		 */
		public WbxMeeting getDestMeeting() {
			return _meet;
		}
		
		/**
		 * True only when the user is in this batch and the batch was started with closeIn2S. Users
		 * outside the batch always get false.
		 */
		boolean isWndNeedCloseIn2S(String userID) {
			boolean needClose = false;
			int idx = getPersonIndex(userID);
			if( idx != -1 && _wndNeedCloseIn2S ) {
				needClose = true;
			}
			return needClose;
		}
		
		/**
		 * People in this batch not yet marked invited, or 0 when there is no list. For example, 3
		 * persons with 1 invited gives 2.
		 */
		int uninvitedCount() {
			return ((null != _personlist) && (_personlist.length - _invitedCount >= 0)) ? (_personlist.length - _invitedCount) : 0;
		}
		
		/**
		 * When the person is found, this also records their index and id in _cachedResult for a
		 * following personInvited call. Null or unknown ids return false and leave the cache as it
		 * was.
		 */
		boolean isPersonNeedInvite(String userID) {
			boolean needInvite = false;
			
			int idx = getPersonIndex(userID);
			if( -1 != idx ) {
				_cachedResult._idx = idx;
				_cachedResult._uniqueID = userID;
				if( false == _invited[idx] ) {
					needInvite = true;
				}
			}
			
			return needInvite;
		}
		
		/**
		 * Returns true only the first time a person is marked, so _invitedCount counts each person
		 * once. Repeat calls for the same id return false, as do null or unknown ids.
		 */
		boolean personInvited(String userID) {
			int idx = -1;
			
			if( null != userID ) {
				if( _cachedResult._uniqueID == userID ) {
					idx = _cachedResult._idx;
				} else {
					idx = getPersonIndex(userID);
				}
			}
			
			boolean firstInvited = false;
			if( -1 != idx ) {
				if( false == _invited[idx] ) {
					firstInvited = true;
					_invitedCount++;
				}
				_invited[idx] = true;
			}
			return firstInvited;
		}
		
		/**
		 * A batch with no list counts as complete. Otherwise it is complete once every slot has
		 * been marked invited.
		 */
		boolean inviteComplete() {
			boolean isComplete = true;
			if( null != _personlist ) {
				if( _personlist.length == _invitedCount ) {
					isComplete = true;
				} else {
					isComplete = false;
				}
			} else {
				isComplete = true;
			}
			return isComplete;
		}
		
		/**
		 * Compares by reference first, then by equals. Null entries are skipped.
		 */
		boolean personInList(String userID) {
			boolean in = false;
			if( null != userID && null != _personlist ) {
				int i = 0;
				for( ; i < _personlist.length;i++ ) {
					if( null == _personlist[i] ) {
						continue;
					}
					if( userID == _personlist[i].getId() || userID.equals(_personlist[i].getId())) {
						in = true;
						break;
					}
				}
			}
			return in;
		}
		
		/**
		 * iterate the list to find idx of given id.
		 * @param id
		 * @return -1, not found.
		 */
		private int getPersonIndex(String id) {
			int idx = -1;
			if( null != id && null != _personlist ) {
				int i = 0;
				for( ; i < _personlist.length; i++) {
					// Null entries can never be found, so they are never marked invited.
					if( null == _personlist[i] ) {
						continue;
					}
					if( id == _personlist[i].getId() || (id.equals(_personlist[i].getId())) ) {
						idx = i;
						break;
					}
				}
			}
			return idx;
		}
		
	}
	
 	public WbxActionMgr() {
 		_selectionDecoder = new WbxSelectionDecoder(null);
 		_invitingMgrList = new ArrayList<PersonInvitingMgr>();
 		_inviteSuccessObservers = new ArrayList<IInviteSuccessObserver>();
	}
	
 	public WbxSelectionDecoder getDecoder() {
 		return _selectionDecoder;
 	}
 	
	/**
	 * Entry point for every plugin action. The active shell is recorded and the window's
	 * meeting-owner flag is cleared before dispatch, so the handlers below see both.
	 */
	public void actionPerformed(int actionType, ISelection selection, WbxChatWnd chatWnd, Person[] currRCMenuSelected) {
		
		//set current active shell
		WbxPluginApp.setActiveShell( Display.getDefault().getActiveShell() );
		
		_actionType = actionType;
		
		//reset the meeting owner flag of the chat window
		if( null != chatWnd ) {
			chatWnd.setAsMeetingOwner(false);
		}
		WbxMeetingServiceManager mtgServiceMgr = Activator.getAppInstance().getWbxMeetingServiceMgr();
		
		// Unknown action types match no case and do nothing beyond the shell and owner-flag reset.
		switch (actionType) {
		case ACTION_RIGHT_CLICK_PERSON:
		case ACTION_RIGHT_CLICK_GROUP:
			// The right-click cases require a non-null currRCMenuSelected. Its length is read
			// here, and the array is kept for invitingRightClickSelected.
			TraceTool.Trace("WbxActionMgr::groupPersonActionRun, selected person count is: " + currRCMenuSelected.length);
			
			// A right-click starts from scratch: all earlier batches are dropped before the new
			// selection is stored.
			this.clearOldInviting();
			_currRCMenuSelected = currRCMenuSelected;
			mtgServiceMgr.doRequirement(WbxMeetingServiceRequirement.REQ_INVITE_TO_MEETING, ACTION_RIGHT_CLICK_GROUP, null);
			break;
		case ACTION_MAIN_WND_TOOL_MENU:
		case ACTION_MAIN_WND_VIEW_BUTTON:
			mtgServiceMgr.doRequirement(WbxMeetingServiceRequirement.REQ_START_MEETING, ACTION_MAIN_WND_TOOL_MENU, null);
			break;
		case ACTION_MAIN_WND_TOOL_ACCOUNT:
		case ACTION_CHAT_WND_TOOL_ACCOUNT:
			Activator.getAppInstance().getWbxMeetingServiceMgr().openPreferencePage();
			break;
		case ACTION_CHAT_WND_ONE_CLICK:
			this.chatWndMeetingAction(chatWnd);
			break;
		case ACTION_CHAT_WND_TOOL_MENU:
			this.chatWndMeetingAction(chatWnd);		
			break;
		}
	}
	
	/**
	 * Zero or one participant, or a null participant list, takes the one-to-one path. Two or more
	 * take the multi-user path. A null window does nothing.
	 */
	private void chatWndMeetingAction(WbxChatWnd chatWnd) {
		if( null != chatWnd ) {
			ChatWindowHandler chatHandler = chatWnd.getChatWndHandler();
			if( chatHandler.getParticipants() != null ) {
				switch ( chatHandler.getParticipants().length ) {
				case 0:
					clickOnNormalChatWindow(chatWnd);
					break;
				case 1:
					clickOnNormalChatWindow(chatWnd);
					break;
				default:
					clickOnMultiChatWindow(chatWnd);
					break;
				}
			} else {
				clickOnNormalChatWindow(chatWnd);
			}
		}
	}
	
	
	/**
	 * True if any batch holding the user was started with the close flag. The first match wins.
	 */
	public boolean needCloseWndIn2S(String userID) {
		boolean need = false;
		int count = _invitingMgrList.size();
		for( int i = 0; i < count; i++) {
			PersonInvitingMgr mgr = _invitingMgrList.get(i);
			if( null != mgr && mgr.isWndNeedCloseIn2S(userID) ) {
				need = true;
				break;
			}
		}
		return need;
	}
	
	/**
	 * Asks batches in list order and stops at the first that still needs the user. Each batch
	 * checked that holds the user updates its cache.
	 */
	public boolean needInviteUser(String userID) {
		boolean need = false;
		
		int count = _invitingMgrList.size();
		for( int i = 0; i < count; i++) {
			PersonInvitingMgr mgr = _invitingMgrList.get(i);
			if( null != mgr && mgr.isPersonNeedInvite(userID) ) {
				need = true;
				break;
			}
		}
		
		return need;
	}
	
	/**
	 * Return the meeting we are inviting the given person to join
	 * @param userID
	 * @return null, meeting not found, otherwise return related meeting 
	 */
	public WbxMeeting getDestMeeting(String userID) {
		WbxMeeting meeting = null;
		
		int count = _invitingMgrList.size();
		for( int i = 0; i < count; i++) {
			PersonInvitingMgr mgr = _invitingMgrList.get(i);
			if( null != mgr && mgr.personInList(userID) ) {
				meeting = mgr.getDestMeeting();
				break;
			}
		}
		
		return meeting;
	}
	
	/**
	 * @return positive integer if we had uninvited users, otherwise return 0
	 */
	public int getUninvitedCount() {
		
		int uninvitedCount = 0;
		int count = _invitingMgrList.size();
		for( int i = 0; i < count; i++ ) {
			PersonInvitingMgr mgr = _invitingMgrList.get(i);
			if( null != mgr ) {
				uninvitedCount += mgr.uninvitedCount();
			}
		}
		
		return uninvitedCount;
	}
	
	/**
	 * Handle the event that a person was invited. Marks the person as invited in the first inviting manager
	 * that had not invited the person yet.
	 * @param id
	 */
	public void personInvitedComplete(String id) {
		int count = _invitingMgrList.size();
		for( int i = 0; i < count; i++ ) {
			PersonInvitingMgr mgr = _invitingMgrList.get(i);
			if( null != mgr && mgr.personInvited(id) ) {
				break;
			}
		}
	}
	
	

	//When user click one click meeting icon in a one-to-one chat window
	private void clickOnNormalChatWindow(WbxChatWnd chatWnd) {
		// The action depends on the window status, and an unrecognised status does nothing.
		// CW_STATUS_INVITE_TO_MEETING without a meeting issues the same request as
		// CW_STATUS_START_WEBEX_MEETING.
		TraceTool.Trace("WbxActionMgr::clickOnNormalChatWindow -- START");
		
		if( null != chatWnd ) {
			if( WbxChatWnd.CW_STATUS_START_WEBEX_MEETING == chatWnd.getCWStatus() ) {
				getOcmMgr().doRequirement(WbxMeetingServiceRequirement.REQ_INVITE_TO_MEETING, ACTION_CHAT_WND_TOOL_MENU, chatWnd);
			} else if( WbxChatWnd.CW_STATUS_INVITE_TO_MEETING == chatWnd.getCWStatus() ) {
				if( null != chatWnd.getMeeting() ) {
					ChatWindowHandler chatHandler = chatWnd.getChatWndHandler();
					// Only the first partner is invited, with closeWndIn2s false and bCheck true.
					invitePerson(chatWnd.getMeeting(),  chatHandler.getFirstPartner().getPerson(), chatWnd, false, true);
				} else {
					//should not run into here
					getOcmMgr().doRequirement(WbxMeetingServiceRequirement.REQ_INVITE_TO_MEETING, ACTION_CHAT_WND_TOOL_MENU, chatWnd);
				}
			} else if( WbxChatWnd.CW_STATUS_INVITE_AGAIN == chatWnd.getCWStatus() ) {
				ChatWindowHandler chatHandler = chatWnd.getChatWndHandler();
				invitePerson(chatWnd.getMeeting(), chatHandler.getFirstPartner().getPerson(), chatWnd, false, true);
			}
		}
		
		TraceTool.Trace("WbxActionMgr::clickOnNormalChatWindow -- END");
	}

	// Send meeting url to all parterner in multi-user conversation window.
	private void clickOnMultiChatWindow(WbxChatWnd chatWnd) {
		TraceTool.Trace("WbxActionMgr::clickOnMultiChatWindow -- START");
		
		if( null != chatWnd ) {
			TraceTool.Trace("WbxActionMgr::clickOnMultiChatWindow chat window status: " + chatWnd.getCWStatus());
			if( WbxChatWnd.CW_STATUS_START_WEBEX_MEETING == chatWnd.getCWStatus() ) {
				getOcmMgr().doRequirement(WbxMeetingServiceRequirement.REQ_INVITE_TO_MEETING, ACTION_CHAT_WND_TOOL_MENU, chatWnd);
			} else if( WbxChatWnd.CW_STATUS_INVITE_TO_MEETING == chatWnd.getCWStatus() ) {
				if( null != chatWnd.getMeeting() ) {
					ChatWindowHandler chatHandler = chatWnd.getChatWndHandler();
					invitePersons(chatWnd.getMeeting(), chatHandler.getParticipants(), chatWnd, false, true);
				} else {
					// should not run into here
					getOcmMgr().doRequirement(WbxMeetingServiceRequirement.REQ_INVITE_TO_MEETING, ACTION_CHAT_WND_TOOL_MENU, chatWnd);
				}
			} else if( WbxChatWnd.CW_STATUS_INVITE_AGAIN == chatWnd.getCWStatus() ) {
				ChatWindowHandler chatHandler = chatWnd.getChatWndHandler();
				invitePersons(chatWnd.getMeeting(), chatHandler.getParticipants(), chatWnd, false, true);
			}
		}
		TraceTool.Trace("WbxActionMgr::clickOnMultiChatWindow -- END");
	}

	/**
	 * When user want inviting. We add the person to the inviting list.
	 * 聊天窗口发起单人邀请
	 * @param meeting
	 * @param person
	 * @param chatWnd
	 * @param closeWndIn2s
	 * @param bCheck
	 */
	public void invitePerson(WbxMeeting meeting, Person person, WbxChatWnd chatWnd, final boolean closeWndIn2s, final boolean bCheck) {
		int ret = WbxChatWnd.SEND_STATUS_SYSTEM_FAIL;
		if( null != person ) {
			final Person[] personlist = new Person[] { person };
			String sInviteURL = getInvitingURL(meeting, person);
			if( null != chatWnd ) {
				ret = chatWnd.sendMsgFromWindow(sInviteURL, bCheck);
			}
			
			//if it is new partner, we need to invite them again
			if( WbxChatWnd.SEND_STATUS_NO_CWHANDLE == ret || WbxChatWnd.SEND_STATUS_SYSTEM_FAIL == ret ) {
				PersonInvitingMgr mgr = getInvitingMgr();
				mgr.toInvitePersons( meeting, personlist, closeWndIn2s);
				//pop the chat window
				this.popupChatWindow(meeting, person, bCheck);
			} else if( WbxChatWnd.SEND_STATUS_SUCCESS == ret ){
				//set the meeting of the window
				chatWnd.setCurrMeeting(meeting);
			}
		}
	}

	/**
	 * 聊天窗口发起多人邀请
	 * @param chatWnd
	 */
	public void invitePersons(WbxMeeting meeting, Person[] persons, WbxChatWnd chatWnd, final boolean closeWndIn2s, final boolean bCheck){
		
		if( null != persons && persons.length > 0 ) {
			String inviteURL = null;
			int ret = WbxChatWnd.SEND_STATUS_NO_CWHANDLE;
			if( null != chatWnd && null != meeting ) {
				if( persons.length == 1) {
					inviteURL = getInvitingURL(meeting, persons[0]);
					ret = chatWnd.sendMsgFromWindow(inviteURL, bCheck);
				} else if( persons.length > 1 ) {
					inviteURL = getInvitingURL(meeting, null);
					ret = chatWnd.sendMsgFromWindow(inviteURL, bCheck);
				}
			}
			if( WbxChatWnd.SEND_STATUS_NO_CWHANDLE == ret || WbxChatWnd.SEND_STATUS_SYSTEM_FAIL == ret ) {
				PersonInvitingMgr mgr = getInvitingMgr();
				mgr.toInvitePersons( meeting, persons, closeWndIn2s);
				//pop the chat window
				this.popupChatWindow(meeting, persons, bCheck);
			} else if( WbxChatWnd.SEND_STATUS_SUCCESS == ret ) {
				//set the current meeting of the window
				chatWnd.setCurrMeeting(meeting);
			}
		}
	}
	
	/**
	 * 清除旧的邀请记录
	 */
	public void clearOldInviting() {
		_invitingMgrList.clear();
	}
	
	/**
	 * 查看是否存在已经邀请完成，等待下一次邀请，否则从新建一个
	 */
	private PersonInvitingMgr getInvitingMgr() {
		boolean found = false;
		PersonInvitingMgr mgr = null;
		for( int i = 0; i < this._invitingMgrList.size(); i++ ) {
			PersonInvitingMgr element = _invitingMgrList.get(i);
			if( element != null && element.inviteComplete() ) {
				found = true;
				mgr = element;
				break;
			}
		}
		if( !found ) { //no inviting management object found, new one
			mgr = new PersonInvitingMgr();
			_invitingMgrList.add(mgr);
		}
		return mgr;
	}
	
	
	/**
	 * 将邀请链接内容和被邀请用户发送给聊天窗口（可以是独立的窗口），并激活窗口
	 */
	private void popupChatWindow(WbxMeeting meeting, Person[] persons, boolean bCheck) {
		if( null != persons && persons.length > 0 ) {
			for( int i = 0; i < persons.length;i++ ) {
				this.popupChatWindow(meeting, persons[i], bCheck);
			}
		}
	}
	
	/**
	 * SEND_STATUS_SUCCESS and SEND_STATUS_USER_CANCEL count the person as invited at once.
	 * SEND_STATUS_NO_CWHANDLE and SEND_STATUS_SYSTEM_FAIL open a new conversation and leave the
	 * person pending. Other values do nothing. A ServiceException is traced, not
	 * rethrown.
	 */
	private void popupChatWindow(WbxMeeting meeting, Person person, boolean bCheck) {
		if( person == null ) {
			return;
		}
		
		try {	
			//1. create chat window handler and set appropriate information and open chat window
			//2. chat window will notify us the open completed
			int ret = Activator.getAppInstance().getWbxChatWndMgr().tryToSendInvitingMessage(meeting, person, bCheck);
			
			if( WbxChatWnd.SEND_STATUS_SUCCESS != ret && WbxChatWnd.SEND_STATUS_USER_CANCEL != ret ) {
				if( WbxChatWnd.SEND_STATUS_NO_CWHANDLE == ret || WbxChatWnd.SEND_STATUS_SYSTEM_FAIL == ret ) {
					PeopleService peopleService = (PeopleService) ServiceHub.getService( PeopleService.SERVICE_TYPE );
					peopleService.createConversation( person );
				}
			} else {
				//没有新的邀请，聊天窗口已经被打开或者激活
				personInvitedComplete(person.getId());
			}
		} catch (ServiceException e) {
			TraceTool.Trace("fail to invite user:" + person.getDisplayName());
			TraceTool.traceException(e);
		}
		
	}
	
	protected WbxMeetingServiceManager getOcmMgr() {
		return Activator.getAppInstance().getWbxMeetingServiceMgr();
	}
	
	protected WbxOneClickMeetingData getOcmData() {
		return getOcmMgr().getMeetingData();
	}
	
	protected WbxChatWindowMgr getChatWndMgr() {
		return Activator.getAppInstance().getWbxChatWndMgr();
	}

	/**
	 * A null person yields the shared multi-user link. Otherwise the directory "MailAddress" is
	 * used, or an empty string when it is missing or there is no directory info.
	 */
	public String getInvitingURL(WbxMeeting meeting, Person person) {
		
		String sInviteURL = null;
		String sAddress = null;
		String personName = null;
		
		if (null == person) {
			// send meeting url for multi-user conversation
			sInviteURL = getOcmMgr().getInvitingURL(meeting, null, null);
		} else {
			DirectoryInfo directoryInfo = person.getDirectoryInfo();
			personName = person.getDisplayName();

			// if you want to get all the key that is in the directory, we need call
			// directoryInfo.keys() function, then foreach the keys;
			if (directoryInfo != null) {
				sAddress = (String) directoryInfo.get("MailAddress");

				if (directoryInfo.hasKey("MailAddress")) {

				}
			}
			
			if( sAddress != null ) {
				sInviteURL = getOcmMgr().getInvitingURL(meeting, sAddress, personName);
			} else {
				sInviteURL = getOcmMgr().getInvitingURL(meeting, "", personName);
			}
		}
		
		return sInviteURL;
	}
	
	/**
	 * 主页面右键选择人员发起邀请
	 */
	public void invitingRightClickSelected(WbxMeeting meeting) {
		// 右表中选择人员发起邀请
		// 1个人员，邀请后不关闭窗口
		// 其他情况，邀请后关闭窗口
		boolean closeWndIn2s = (_currRCMenuSelected.length == 1) ? false : true;
		TraceTool.Trace("Selected person count is: " + _currRCMenuSelected.length + " close widnow in 2s ? " + closeWndIn2s );
		
		int nSendTo;
		if( _currRCMenuSelected.length == 1 ) {
			nSendTo = WbxPluginApp.SEND_TO_SINGLE;
		} else {
			nSendTo = WbxPluginApp.SEND_TO_MULTI;
		}
		
		if( WbxPluginApp.willSendInviteURL(nSendTo) ) {
			invitePersons( meeting,  _currRCMenuSelected, null, closeWndIn2s, false );
		}
	}

	/**
	 * Null and duplicate observers are ignored, so each registered observer is notified once per
	 * event.
	 */
	public void registerInviteSuccessObserver(IInviteSuccessObserver observer) {
		if (observer != null) {
			if (_inviteSuccessObservers != null
					&& !_inviteSuccessObservers.contains(observer)) {
				_inviteSuccessObservers.add(observer);
			}
		}
	}

	public void unregisterInviteSuccessObserver(IInviteSuccessObserver observer) {
		if (_inviteSuccessObservers != null) {
			if (observer != null) {
				_inviteSuccessObservers.remove(observer);
			}
		}
	}

	/**
	 * Notifies observers in registration order.
	 */
	public void inviteSuccess(ChatWindowHandler handler) {
		if (null != _inviteSuccessObservers
				&& _inviteSuccessObservers.size() > 0) {
			int totalObserver = _inviteSuccessObservers.size();
			for (int i = 0; i < totalObserver; i++) {
				IInviteSuccessObserver observer = null;
				if (_inviteSuccessObservers.get(i) instanceof IInviteSuccessObserver) {
					observer = _inviteSuccessObservers.get(i);
					observer.inviteSuccess(handler);
				}

			}
		}
	}
}
