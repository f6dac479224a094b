/*
 * Wraps one chat window's button action. The window counts as popped once that action yields a
 * handler, and the flag then stays set. A window with more than one participant is n-way,
 * otherwise two-way. Text is sent through the handler on the display thread, after an optional
 * confirmation, and the result is one of the SEND_STATUS codes. The wrapper also tracks joined
 * Person objects, an invite stage, the meeting and owner flag, and a limited number of UI
 * refreshes.
 */
package com.elsavel.realtime.meeting.chatwndmgr;

import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;
import com.ibm.collaboration.realtime.people.Person;
import com.elsavel.realtime.meeting.Activator;
import com.elsavel.realtime.meeting.TraceTool;
import com.elsavel.realtime.meeting.WbxPluginApp;
import com.elsavel.realtime.meeting.actions.ChatPopupAddOnOneClickAction;
import com.elsavel.realtime.meeting.actions.WbxChatWindowToolsAction;
import com.elsavel.realtime.meeting.meetingservice.WbxMeeting;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Display;

public class WbxChatWnd {

	// 发送URL的结果
	public final static int SEND_STATUS_SUCCESS = 0;
	public final static int SEND_STATUS_NO_CWHANDLE = 1;
	public final static int SEND_STATUS_USER_CANCEL = 2;
	public final static int SEND_STATUS_SYSTEM_FAIL = 3;
	public final static int SEND_STATUS_TO_MYSELF = 4;

	private ChatPopupAddOnOneClickAction _actionButton;
	private WbxChatWindowToolsAction _actionMenu;
	private WbxMeeting _chatWndMeeting;
	/**
	 * Latched by isPoped: once true it stays true; only setWindowDelegate resets it.
	 */
	private boolean _poped;
	private boolean _isMeetingOwner;
	/**
	 * Raw list of Person objects, compared by reference in userJoin and userLeave.
	 */
	private ArrayList _userList;
	/**
	 * Caps updateActionUI at two real refreshes.
	 */
	private int _extraPaintTime = 2;

	// 拆开来独立发送的状态分别是：
	public final static int CW_STATUS_START_WEBEX_MEETING = 0;
	public final static int CW_STATUS_INVITE_TO_MEETING = 1;
	public final static int CW_STATUS_INVITE_AGAIN = 2;
	/**
	 * Starts at START_WEBEX_MEETING; every successful send through the public sendMsgFromWindow
	 * sets it to INVITE_AGAIN.
	 */
	private int _cwStatus = CW_STATUS_START_WEBEX_MEETING;
	public int getCWStatus()
	{
		return _cwStatus;
	}
	/** 本功能主要是用于处理 再次邀请的次数状态。 */
	public void setCWStatus(int status)
	{
		_cwStatus = status;
	}



	/**
	 * True only while the public sendMsgFromWindow is running its synchronous send.
	 */
	private boolean _duringSendingURL = false; // 是否是正在发送URL的状态呢？
	/**
	 * 是否正在发送URL
	 * @return
	 */
	public boolean duringSendingURL()
	{
		return _duringSendingURL;
	}
	public void startSendingURL()
	{
		_duringSendingURL = true;
	}
	public void endSendingURL()
	{
		_duringSendingURL = false;
	}

	public WbxMeeting getMeeting()
	{
		return _chatWndMeeting;
	}
	public void setCurrMeeting(WbxMeeting wm)
	{
		_chatWndMeeting = wm;
	}
	public boolean isMeetingOwner()
	{
		TraceTool.Trace("WbxChatWnd::isMeetingOwner, return " + _isMeetingOwner);
		return _isMeetingOwner;
	}
	/**
	 * Only an n-way window (more than one participant) can return true; a participant matches by
	 * reference or by equals.
	 */
	public boolean isPersonInChatWnd(Person p)
	{
		boolean rget = false;
		if(isPoped() )
		{

			Person[] arr= getChatWndHandler().getParticipants();
			if(null != arr && arr.length > 1)
			{
				for (int i=0; i<arr.length; i++)
				{
					if(null==arr[i])
					{
						continue;
					}
				   if(p == arr[i] || p.equals(arr[i]))
				   {
				   	rget = true;
				   	break;
				   }
				}
			}
		}

		return rget;
	}
	public void setAsMeetingOwner(boolean bOwner)
	{
		_isMeetingOwner = bOwner;
	}
	public boolean isNwayChatWindow()
	{
		boolean rget = false;
		if(isPoped() )
		{
			// For example, one partner gives a two-way window; a local user plus two others gives
			// n-way.
			Person[] arr= getChatWndHandler().getParticipants();
			if(null != arr && arr.length > 1)
		  {
		  	rget = true;
		  }
		}

		return rget;
	}


  public WbxChatWnd(ChatPopupAddOnOneClickAction action)
  {
  	_actionMenu = null;
  	_chatWndMeeting = null;
  	_poped = false;
  	_isMeetingOwner = false;
  	_userList = new ArrayList();
  	_actionButton = action;
  	_poped = false;
  }
  public WbxChatWnd()
  {
  	_actionMenu = null;
  	_chatWndMeeting = null;
  	_poped = false;
  	_isMeetingOwner = false;
  	_userList = new ArrayList();
  	_actionButton = null;
  	_poped = false;
  }

  boolean sameInstance(ChatPopupAddOnOneClickAction action)
  {
    return _actionButton == action;
  }

	/**
	 * Rebinds to another action, clears the users and resets the pop latch; the meeting, owner
	 * flag and menu stay as they were.
	 */
	void setWindowDelegate(ChatPopupAddOnOneClickAction action)
  {
  	_userList = new ArrayList();
  	_actionButton = action;
  	_poped = false;
  }

  /**
   * Popping is detected lazily: the first call after the action returns a handler sets the latch.
   */
  boolean isPoped()
  {
    if(!_poped && null != _actionButton && null != tryToGetCWH() )
    {
    	_poped = true;
    }
    return _poped;
  }

  /**
   * Returns null for a window that has not popped or is n-way; otherwise returns the first
   * partner's person.
   */
  public Person getPartner()
  {
  	Person rget = null;
  	if(isPoped())
  	{
  		if(isNwayChatWindow())
  		{
  			return null;
  		}
  		rget = getChatWndHandler().getFirstPartner().getPerson();
  	}
  	return rget;
  }

  public Person[] getParticipants()
  {
  	Person[] rget = null;
  	if(isNwayChatWindow() )
  	{
  		rget = getChatWndHandler().getParticipants();
  	}
  	return rget;
  }

	/**
	 * Returns NO_CWHANDLE when the window has not popped; on success it also notifies the action
	 * manager with this window's handler.
	 */
	public int sendMsgFromWindow(final String txt, final boolean bCheck )
	{
		int rget = WbxChatWnd.SEND_STATUS_SYSTEM_FAIL;
		if(isPoped() )
		{
			startSendingURL();
			boolean isNWay = isNwayChatWindow();
			rget = sendMsgFromWindow(txt, getChatWndHandler(), isNWay, bCheck);
			endSendingURL();
		} else {
			rget = WbxChatWnd.SEND_STATUS_NO_CWHANDLE;
		}

		if(WbxChatWnd.SEND_STATUS_SUCCESS == rget)
		{
			setCWStatus(CW_STATUS_INVITE_AGAIN);
			// throw out the notification!
			Activator.getAppInstance().getWbxOCActionMgr().inviteSuccess(getChatWndHandler());
		}

		return rget;
	}

	/**
	 * 根据是否two-way 和 n-way，和是否需要check的标准决定
	 * 是否真正发送。
	 *  3: 系统出错
	 *  2: 用户取消发送
	 *  1: 没有ChatWindowHandler
	 *  0: 发送成功
	 */
  private static int sendMsgFromWindow(final String txt, final ChatWindowHandler cwh, final boolean bNway, final boolean bCheck)
  {
  	// Stays SYSTEM_FAIL only if an exception is caught.
  	int rget = WbxChatWnd.SEND_STATUS_SYSTEM_FAIL;

  	try{
			if(null != cwh )
			{
				// Set before anything is sent, so SUCCESS is also returned when the display is
				// null or disposed and the send step is skipped.
				rget = WbxChatWnd.SEND_STATUS_SUCCESS;
	  		// Tells willSendInviteURL the kind of window: single for two-way, multi for n-way.
	  		int msgFor = -1;
	  		if(bNway)
		  	{
		  	  msgFor = WbxPluginApp.SEND_TO_MULTI;
		  	} else {
		  		msgFor = WbxPluginApp.SEND_TO_SINGLE;
		  	}

		    boolean bSend = true;
		    // Without bCheck the user is not asked and the text is always sent.
		    if(bCheck)
		    {
		    	bSend = WbxPluginApp.willSendInviteURL(msgFor);
		    }
		    if(!bSend)
		    {
		    	rget = WbxChatWnd.SEND_STATUS_USER_CANCEL;
		    } else {

				  final Display display = Display.getDefault();
				  if(null != display && !display.isDisposed())
				  {
		        // syncExec blocks until the UI thread has called sendText with the raw text and
		        // its escaped form.
		        display.syncExec(new Runnable(){
			        public void run()
			        {
				        	String escapestr = addHTMLEscapes(txt);
				        	cwh.sendText(txt, escapestr);
			        }
		        });
		      }
	      }
			} else {
				TraceTool.Trace("ChatWindowHandler is also null!");
				rget = WbxChatWnd.SEND_STATUS_NO_CWHANDLE;
			}
    }catch(Exception e)
    {
    	TraceTool.Trace("Send message got error, stack infor as:");
    	TraceTool.traceException(e);
    	rget = WbxChatWnd.SEND_STATUS_SYSTEM_FAIL;
    }

    return rget;
  }

	/**
	 * Matches by identity or by equals; a null argument or a window that has not popped gives
	 * false.
	 */
	public boolean sameInstance(ChatWindowHandler chw)
  {
    boolean rget = false;
    if(null != chw && isPoped()  )
    {
    	if(getChatWndHandler() == chw)
    		{
    			rget = true;
    		} else if(getChatWndHandler().equals(chw) )
    		{
    			rget = true;
    		}
    }
    return rget;
  }

  public ChatWindowHandler getChatWndHandler()
  {
  	if(isPoped())
  	{
  	  return _actionButton.getChatWindowHandler();
  	}
  		return null;
  }

	/**
	 * The conversation id is compared by identity or by equals, and only for popped windows.
	 */
	public boolean sameInstance(String conversationId)
	{
		boolean rget = false;
		if(isPoped())
	  {
		  String localConversationId = getChatWndHandler().getConversationId();
		  if(localConversationId == conversationId || localConversationId.equals(conversationId) )
		  {
			  rget = true;
		  }
	  }
	  return rget;
	}

	/**
	 * Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String addHTMLEscapes(String txt)
	{
		// Escape the HTML special characters; "&" has to be replaced first.
		Pattern p1 = Pattern.compile("&");  
        Matcher m1 = p1.matcher(txt);
		txt = m1.replaceAll("&amp;");

		Pattern p2 = Pattern.compile("<");  
        Matcher m2 = p2.matcher(txt);
		txt = m2.replaceAll("&lt;");

		Pattern p3 = Pattern.compile(">");  
        Matcher m3 = p3.matcher(txt);
        txt = m3.replaceAll("&gt;");

		// Apostrophes are not escaped.
		Pattern p4 = Pattern.compile("\"");  
        Matcher m4 = p4.matcher(txt);
        txt = m4.replaceAll("&quot;");

		return txt;
	}

	/**
	 * Returns true and adds p only when the same object is not already listed; a null p never
	 * matches, so it is added each time. Trace: list [a]; join(a) gives false with no refresh;
	 * join(b) adds b and refreshes.
	 */
	boolean userJoin(Person p)
	{
		boolean rget = false;
		int idx = -1;
		for(int i=0; i<_userList.size(); i++)
		{
			if(null != p && p == _userList.get(i))
			{
				idx = i;
				break;
			}
		}

		if(idx==-1)
		{
			rget = true;
			_userList.add(p);
		}

		if(rget)
		{
			updateActionUI();
		}

		return rget;
	}

	/**
	 * Removes the first entry that is the same object as p; returns false when it is absent or p
	 * is null.
	 */
	boolean userLeave(Person p)
	{
		boolean rget = false;
		int idx = -1;
		for(int i=0; i<_userList.size(); i++)
		{
			if(null != p && p == _userList.get(i))
			{
				idx = i;
				break;
			}
		}
		if(idx!=-1)
		{
			rget = true;
			_userList.remove(idx);
		}
		return rget;
	}


  /**
   * Unlike getChatWndHandler, this does not require the popped state, so isPoped can use it to
   * detect the pop.
   */
  private ChatWindowHandler tryToGetCWH()
  {
  	if(null != _actionButton)
  	{
  		return _actionButton.getChatWindowHandler();
  	}
  	return null;
  }

  public void addMenu(WbxChatWindowToolsAction wcwta)
  {
  	_actionMenu = wcwta;
  }

  /**
   * The counter starts at 2: the first call refreshes and leaves 1, the second leaves 0, and later
   * calls do nothing.
   */
  public void updateActionUI()
  {
  	if(_extraPaintTime>0)
  	{
	  	if(null != _actionButton)
	  	{
	  		_actionButton.refreshUI();
	  	}
	  	if(null != _actionMenu)
	  	{
	  		_actionMenu.refreshUI();
	  	}
	  	_extraPaintTime--;
  	}
  }

}
