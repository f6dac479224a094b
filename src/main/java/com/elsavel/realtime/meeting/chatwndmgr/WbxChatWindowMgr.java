/*
 * Keeps a list of WbxChatWnd wrappers, one per chat-window button action, and finds them by
 * action, by handler or by conversation id. When a pop is confirmed, it walks the popped two-way
 * windows. For each partner the action manager still wants invited, it sends an inviting URL,
 * records the meeting and marks the invitation done. It may also start delayed threads that close
 * the window or clear old inviting state. N-way join and leave events update each window's user
 * list, and a window that owns the meeting invites newly joined persons. The constructor registers
 * the new object as a pop listener, so the application instance must already exist when it runs.
 */
package com.elsavel.realtime.meeting.chatwndmgr;

import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;
import com.ibm.collaboration.realtime.people.Person;
import com.elsavel.realtime.meeting.Activator;
import com.elsavel.realtime.meeting.TraceTool;
import com.elsavel.realtime.meeting.actions.ChatPopupAddOnOneClickAction;
import com.elsavel.realtime.meeting.actions.WbxActionMgr;
import com.elsavel.realtime.meeting.actions.WbxChatWindowToolsAction;
import com.elsavel.realtime.meeting.meetingservice.WbxMeeting;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Display;

/**
 * Chat window manager class.
 * <p>
 * This class contains following functions:
 * <ul>
 *    <li> Manage the chat window with extra WebEx function.</li>
 *    <li> Receive the notification when chat window open, and try to inject inviting URL automatically.
 *    <li> Receive the notification when nway chat window opened, invite the newly added partner to current meeting.
 * </ul>
 */
public class WbxChatWindowMgr  implements ChatWindowPopListener {

	/**
	 * Raw list of WbxChatWnd entries in insertion order; every lookup is a linear scan with a
	 * cast.
	 */
	private ArrayList arrChatWindow;

	public WbxChatWindowMgr()
	{
		arrChatWindow = new ArrayList();

		// The list is created before registering, so any callback that reaches this object finds
		// it initialized.
		Activator.getAppInstance().registerChatWndPopListener(this);
	}

	/**
	 * There is no duplicate check: adding the same action twice makes two entries, and
	 * removeChatWindow removes only the first.
	 */
	public WbxChatWnd addChatWindow(ChatPopupAddOnOneClickAction action)
	{
		WbxChatWnd wcw = new WbxChatWnd(action);

		arrChatWindow.add(wcw);

		return wcw;
	}

	public void addMenu(WbxChatWindowToolsAction action)
	{
	  // If no window's handler is the same object as the action's handler, the menu is dropped
	  // without notice.
	  if(null == action || arrChatWindow.size() <= 0)
	  {
	  	return;
	  }

		ChatWindowHandler cwh = action.getChatWindowHandler();

		WbxChatWnd wcw = null;
		for(int i=0; i<arrChatWindow.size(); i++)
		{
		    wcw = (WbxChatWnd)arrChatWindow.get(i);
		    // Matches by reference only, unlike findChatWnd(ChatWindowHandler), which also accepts
		    // equals.
		    if(null != wcw && cwh == wcw.getChatWndHandler() )
		    {
		      wcw.addMenu(action);
	  		break;
		    }
		}
	}

	/**
	 * Removes the first entry whose button action is the same reference; the break right after
	 * remove keeps the index loop valid.
	 */
	public void removeChatWindow(ChatPopupAddOnOneClickAction action)
	{
	  WbxChatWnd wcw = null;

		for(int i=0; i<arrChatWindow.size(); i++)
		{
		  wcw = (WbxChatWnd)arrChatWindow.get(i);
		  if(null != wcw && wcw.sameInstance(action))
		  {
		  	arrChatWindow.remove(i);
		  	break;
		  }
		}
	}

	public WbxChatWnd findChatWnd(ChatWindowHandler cwh)
	{
		// The flag is needed because tmp still holds the last scanned entry when nothing matched;
		// windows that have not popped never match, because sameInstance requires isPoped.
		boolean bFind = false;
		WbxChatWnd tmp = null;

		for(int i=0; i<arrChatWindow.size(); i++)
		{
			tmp = (WbxChatWnd)arrChatWindow.get(i);
			if(null != tmp && tmp.sameInstance(cwh) )
			{
				bFind = true;
				break;
			}
		}

		if(bFind)
		{
			return tmp;
		} else {
			return null;
		}
	}
	/**
	 * 当 nway chat window 有新成员加入时，记录该成员；如果本窗口是会议的发起者，就邀请该成员进入会议。
	 * 窗口是通过 conversation ID 找到的。
	 * @param p
	 */
	public void nwayChatWindowPartnerJoin(Person p, String conversationId)
	{
		TraceTool.Trace("nway chat window partner join, person name = " + p.getDisplayName() );

		  WbxChatWnd wcw = findChatWnd(conversationId);
		  // Only n-way windows qualify; getParticipants returns null unless more than one
		  // participant is reported.
		  if(null != wcw && null != wcw.getParticipants() && wcw.getParticipants().length > 1)
		  {
			  // userJoin compares Person objects by reference, so repeated join events for the
			  // same object invite only once.
			  final boolean bNewUser = wcw.userJoin(p);
			  if(bNewUser)
			  {
			  	TraceTool.Trace("Meeting status is Meeting in progress. and window is the meeting owner?" + wcw.isMeetingOwner() );
			  	if(wcw.isMeetingOwner())
			  	{
			  		WbxActionMgr ocAction = getWbxOCActionMgr();
						ocAction.invitePerson(wcw.getMeeting(), p, null, true, false);
			  	}
			  }
		  }
		  else
		  {
		  	TraceTool.Trace("Fail to find the chat wind, conversation ID = " + conversationId);
		  }
	}

	public void nwayChatWindowPartnerLeave(Person p, String conversationId)
	{
		TraceTool.Trace("nway chat window partner leave, person name = " + p.getDisplayName() );

		  WbxChatWnd wcw = findChatWnd(conversationId);
		  // Unlike the join path, this does not require an n-way window and only updates the user
		  // list; no meeting action follows.
		  if(null != wcw )
		  {
		  	boolean bRemove = wcw.userLeave(p);
		  	TraceTool.Trace("User leave, he is in buddy list? " + bRemove);
		  }
		  else
		  {
		  	TraceTool.Trace("Fail to find the chat wind, conversation ID = " + conversationId);
		  }
	}

	/** 这个会是个纯UI型群发动作 */
	public void chatWindowPopedConfirm()
	{
		// An exception thrown for one window ends the whole pass, and the windows after it are
		// skipped until the next confirmation.
		try{
		  if(arrChatWindow.size()<=0)
		  {
			  return;
		  }
		  WbxChatWnd wcw = null;
		  WbxActionMgr wbxMgr = getWbxOCActionMgr();
		  for(int i=0; i<arrChatWindow.size(); i++)
		  {
				wcw = (WbxChatWnd)arrChatWindow.get(i);
				if(null == wcw || !wcw.isPoped())
				{
					continue;
				}
				// Runs for every popped window, before the partner checks.
				Activator.getAppInstance().updateSelfRef(wcw.getChatWndHandler().getLocalPartner().getPerson());
				// getPartner is null for n-way windows, so only two-way windows get a URL; the
				// sending flag keeps a window from being sent to again while a send is in
				// progress.
				if(null != wcw.getPartner() && !wcw.duringSendingURL())
				{
					String uid = wcw.getPartner().getId();
					if(null != uid && wbxMgr.needInviteUser(uid))
					{
					  WbxMeeting wm = wbxMgr.getDestMeeting(uid);
					  String url = wbxMgr.getInvitingURL(wm, wcw.getPartner());
					  int sendStatus = wcw.sendMsgFromWindow(url, false );
					  TraceTool.Trace("UID " + uid + " send msg return " + sendStatus);
					  // Success and user cancel both mark the uid complete; NO_CWHANDLE and
					  // SYSTEM_FAIL leave it pending, so a later confirmation can try again.
					  if(WbxChatWnd.SEND_STATUS_SUCCESS == sendStatus)
					  {
                          wcw.setCurrMeeting(wm);// 成功了，就记录MEETING吧！
                          wbxMgr.personInvitedComplete(uid);
					  } else if(WbxChatWnd.SEND_STATUS_USER_CANCEL == sendStatus)
					  {
					  	wbxMgr.personInvitedComplete(uid);
					  }

					  // Checked whatever the send status was.
					  if(wbxMgr.needCloseWndIn2S(uid))
					  {
					  	TraceTool.Trace("UID " + uid + " call terminator");
              ChatWindowTerminator cwt = new ChatWindowTerminator(wcw.getChatWndHandler(), uid);
              cwt.start();
					  }

					  // Cleanup starts once the action manager reports at most one uninvited
					  // entry.
					  if(wbxMgr.getUninvitedCount() <= 1)
					  {
					  	// 如果剩余的需要处理的uid数量不超过1的话，则开始检查是否需要清除内存里的东西。
					  	TraceTool.Trace("call inviting mgr terminator");
					  	InvitingMgrTerminator imt = new InvitingMgrTerminator(wbxMgr);
					  	imt.start();
					  }
					}
				}// 检测窗口是否符合邀请条件
		  }// 遍历每个窗口
		}catch(Exception e)
		{
			TraceTool.Trace("Error occur, please see log: \r\n" + e.toString() );
		}
	}

	/**
	 * Waits 2.5 s off the UI thread, then closes the handler through syncExec, because SWT widgets
	 * must be touched on the display thread; if the display is disposed, nothing is closed.
	 */
	class ChatWindowTerminator extends Thread
	{
		ChatWindowHandler _cwh = null;
		String _userID = null;
		public ChatWindowTerminator(ChatWindowHandler chw, String userID)
		{
			_cwh = chw;
			_userID = userID;
		}
		public void run()
		{
			if(null != _cwh)
			{
				try{
				Thread.sleep(2500);
				final Display display = Display.getDefault();
				if(!display.isDisposed())
				{
		      display.syncExec(new Runnable(){
			      public void run()
			      {
							_cwh.close();
			      }
		      });
		    }
		    }catch(Exception e)
		    {
		    	TraceTool.Trace(e.toString());
		    }
			}
		}
	}

	/**
	 * Waits 2 s, then calls clearOldInviting on this background thread, not the UI thread.
	 */
	class InvitingMgrTerminator extends Thread
	{
		WbxActionMgr _target = null;
		public InvitingMgrTerminator(WbxActionMgr wam)
		{
			_target = wam;
		}
		public void run()
		{
			if(null != _target)
			{
				try{
				Thread.sleep(2000);
				_target.clearOldInviting();
		    }catch(Exception e)
		    {
		    	TraceTool.Trace(e.toString());
		    }
			}
		}
	}

	/**
	 * 有些情况下，用户可能会自己创建一个窗口（自己不是partner从auto popup 创建窗口），或者在与第三者对话时希望将这个URL
	 * 告诉第三者。
	 * 返回数据和sendMsgFromWindow一致。
	 * @param wm
	 * @param p
	 * @param bCheck
	 */
	public int tryToSendInvitingMessage(WbxMeeting wm, Person p, boolean bCheck)
	{
		int ret = WbxChatWnd.SEND_STATUS_SYSTEM_FAIL; //没有窗口，那就系统错误了
		if(arrChatWindow.size()<=0 || null == p)
		{
			return ret;
		}
		WbxChatWnd wcw = null;
		WbxActionMgr wbxMgr = getWbxOCActionMgr();
		// Only the first popped two-way window whose partner id matches gets the message; if none
		// matches, the result stays SYSTEM_FAIL.
		for(int i=0; i<arrChatWindow.size(); i++)
		{
			wcw = (WbxChatWnd)arrChatWindow.get(i);
			if(null != wcw && wcw.isPoped() && null != wcw.getPartner() )
			{
				if(wcw.getPartner().getId() == p.getId() ||
					wcw.getPartner().getId().equals(p.getId()) )
				{
				  String url = wbxMgr.getInvitingURL(wm, p);
				  // Unlike chatWindowPopedConfirm, this does not call personInvitedComplete, and
				  // bCheck is passed on to decide whether the user is asked first.
				  ret = wcw.sendMsgFromWindow(url, bCheck);
				  if(WbxChatWnd.SEND_STATUS_SUCCESS == ret)
				  {
				    wcw.setCurrMeeting(wm);
				  }
			  	break;
				}
			}
		}

		return ret;
	}

  private WbxActionMgr getWbxOCActionMgr()
  {
  	return Activator.getAppInstance().getWbxOCActionMgr();
  }

  /**
   * Unlike the public findChatWnd, this loop has no break, so the last matching window wins.
   */
  private WbxChatWnd findChatWnd(String conversationId)
  {
  	WbxChatWnd rget = null;

  	if(arrChatWindow.size()>0)
  	{
  		WbxChatWnd wcw = null;
  		for(int i=0; i<arrChatWindow.size(); i++)
  		{
  			wcw = (WbxChatWnd)arrChatWindow.get(i);
  			if(null != wcw && wcw.sameInstance(conversationId))
  			{
  				rget = wcw;
  			}
  		}
  	}
  	return rget;
  }
}
