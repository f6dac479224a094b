/*
 * Application object that Activator creates and starts. start builds the action, chat-window and
 * meeting-service managers and the observer lists, then loads a resource bundle chosen from values
 * the meeting service reports. stop saves the URL-prompt preference, drops these objects and
 * unloads the service. As an IMeetingStatusObserver, it records the latest status in
 * _currMeetingStatus, relays each event to registered observers and replays the recorded status to
 * observers that register later. Static helpers serve UI code: resource string lookup, finding a
 * parent shell, running tasks on the SWT UI thread and asking the user before an invite URL is
 * sent.
 */
package com.elsavel.realtime.meeting;

import com.ibm.collaboration.realtime.people.Person;
import com.elsavel.realtime.meeting.actions.WbxActionMgr;
import com.elsavel.realtime.meeting.chatwndmgr.ChatWindowPopListener;
import com.elsavel.realtime.meeting.chatwndmgr.WbxChatWindowMgr;
import com.elsavel.realtime.meeting.dialog.DlgWithCheckbox;
import com.elsavel.realtime.meeting.meetingservice.WbxMeeting;
import com.elsavel.realtime.meeting.meetingservice.WbxMeetingServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class WbxPluginApp implements IMeetingStatusObserver {
	
	//file property sotre
	public static final String PLUGIN_FILE_NAME = "WebEx Integration For PT.properties";
	
	/**
	 * The three managers are null before start and after stop, and the getters return that null,
	 * which is why WbxMessageHandler checks the chat manager before using it.
	 */
	private WbxActionMgr _actionMgr = null;
	private WbxChatWindowMgr _chatWndMgr = null;
	private WbxMeetingServiceManager _wbxMeetingService = null;
	
	/**
	 * Both lists are null outside start..stop, and register calls made then do nothing.
	 */
	private ArrayList _arrChatWindowPopListener = null;
	
	private ArrayList _arrMeetingStatusObserver = null;
	
	/**
	 * Holds one of the STATUS_ constants and stays STATUS_INIT until the first event; while it is
	 * INIT, new observers get no replayed callback.
	 */
	private int _currMeetingStatus = IMeetingStatusObserver.STATUS_INIT;
	
	//self reference
	private Person _myself = null;
	
	/**
	 * The bundle is static and shared, and getResString returns an empty string while it is null.
	 */
	private static ResourceBundle _res = null;
	
	/**
	 * When UI code has set this shell, getActiveShell returns it before trying any Display lookup.
	 */
	private static Shell _activeShell = null;
	
	/**
	 * These values select the prompt in willSendInviteURL; any value other than SEND_TO_MULTI gets
	 * the single-recipient text.
	 */
	public static final int SEND_TO_SINGLE = 0x01;
	public static final int SEND_TO_MULTI = 0x02;
	
	public static void setActiveShell(Shell shell)
	{
		_activeShell = shell;
	}
	
	/**
	 * When a bundle is loaded, a missing key makes ResourceBundle.getString throw
	 * MissingResourceException rather than return null, so the empty-string fallback covers only
	 * the case where no bundle is loaded.
	 */
	public static String getResString(String strKey)
	{
		String str = null;
		
		if(null != _res)
		{
			str = _res.getString(strKey);
		}
		
		if(null == str)
		{
			str = "";
		}
		
		return str;
	}
	
	public void initJNI()
	{
		if(null != _wbxMeetingService)
		{
			_wbxMeetingService.initMeetingService();
		}
		
	}
	
	/**
	 * A null user is ignored, so the previous reference is kept.
	 */
	public void updateSelfRef(Person currUser)
	{
		if(null != currUser)
		{
			_myself = currUser;
		}
	}
	
	public Person getMyself()
	{
		return _myself;
	}
	
	public void registerChatWndPopListener(ChatWindowPopListener listener)
	{
		// Nulls and duplicates are skipped, so each listener appears at most once and is notified
		// once per window pop.
		if( null == listener || null == _arrChatWindowPopListener)
		{
			return;
		}
		
		if(_arrChatWindowPopListener.contains(listener))
		{
			return;
		}
		
		_arrChatWindowPopListener.add(listener);
	}
	
	public void unregisterChatWndPopListener(ChatWindowPopListener listener)
	{
		if( null == _arrChatWindowPopListener || null == listener)
		{
			return;
		}
		
		 _arrChatWindowPopListener.remove(listener);
	}
	
	void chatWndPoped()
	{
		if( null != _arrChatWindowPopListener )
		{
			ChatWindowPopListener listener = null;
			// WbxMessageHandler runs this on the UI thread through syncExec, and null entries are
			// skipped.
			for(int i = 0; i < _arrChatWindowPopListener.size(); i++)
			{
				listener = (ChatWindowPopListener)_arrChatWindowPopListener.get(i);
				if(null != listener)
				{
					listener.chatWindowPopedConfirm();
				}
			}
		}
		return;
	}
	
	public void registerMeetingStatusObserver(IMeetingStatusObserver observer)
	{
		if(observer != null && _arrMeetingStatusObserver != null && !_arrMeetingStatusObserver.contains(observer))
		{
			_arrMeetingStatusObserver.add(observer);
			
			// Replays the current status so the new observer does not wait for the next event. For
			// example, after NoMeeting() a new observer immediately gets NoMeeting(); STATUS_INIT
			// matches no case and causes no call.
			switch(_currMeetingStatus)
			{
			case STATUS_ACCOUNT_CHANGE_WITH_MEETING:
				observer.AccountChanged(true);
				break;
			case STATUS_ACCOUNT_CHANGE_NO_MEETING:
				observer.AccountChanged(false);
				break;
			case STATUS_EXIST_MEETING:
				observer.ExistMeeting();
				break;
			case STATUS_NO_MEETING:
				observer.NoMeeting();
				break;
			}
		}
	}
	
	public void unregisterMeetingStatusObserver(IMeetingStatusObserver observer)
	{
		if( _arrMeetingStatusObserver != null && observer != null)
		{
			_arrMeetingStatusObserver.remove(observer);
		}
	}
	
	public void AccountChanged(boolean isExistActiveMeeting) 
	{
		TraceTool.Trace("WbxPluginApp::AccountChanged");
		if(isExistActiveMeeting)
		{
			_currMeetingStatus = STATUS_ACCOUNT_CHANGE_WITH_MEETING;
		}
		else
		{
			_currMeetingStatus = STATUS_ACCOUNT_CHANGE_NO_MEETING;
		}
		
		// The status is recorded before the broadcast, so an observer registering during the loop
		// receives it through replay; the size is read once, so observers added mid-loop are not
		// called again in this pass.
		if(null != _arrMeetingStatusObserver && _arrMeetingStatusObserver.size() > 0)
		{
			int nSize = _arrMeetingStatusObserver.size();
			
			IMeetingStatusObserver observer = null;
			
			for(int i = 0; i < nSize; ++i)
			{
				observer = null;
				
				// The list is raw, and registration only ever adds IMeetingStatusObserver
				// instances.
				if(_arrMeetingStatusObserver.get(i) instanceof IMeetingStatusObserver)
				{
					observer = (IMeetingStatusObserver) _arrMeetingStatusObserver.get(i);
					observer.AccountChanged(isExistActiveMeeting);
				}
			}
		}
	}

	public void ExistMeeting() {
		TraceTool.Trace("WbxPluginApp::ExistMeeting");
		// This follows the same record-then-broadcast pattern as AccountChanged.
		_currMeetingStatus = STATUS_EXIST_MEETING;
		if(null != _arrMeetingStatusObserver && _arrMeetingStatusObserver.size() > 0)
		{
			int nSize = _arrMeetingStatusObserver.size();
			
			IMeetingStatusObserver observer = null;
			
			for(int i = 0; i < nSize; ++i)
			{
				observer = null;
				
				if(_arrMeetingStatusObserver.get(i) instanceof IMeetingStatusObserver)
				{
					observer = (IMeetingStatusObserver) _arrMeetingStatusObserver.get(i);
					observer.ExistMeeting();
				}
			}
		}
	}
	
	public void NoMeeting() {
		TraceTool.Trace("WbxPluginApp::NoMeeting");
		// This follows the same record-then-broadcast pattern as AccountChanged.
		_currMeetingStatus = STATUS_NO_MEETING;
		if(null != _arrMeetingStatusObserver && _arrMeetingStatusObserver.size() > 0)
		{
			int nSize = _arrMeetingStatusObserver.size();
			
			IMeetingStatusObserver observer = null;
			
			for(int i = 0; i < nSize; ++i)
			{
				observer = null;
				
				if(_arrMeetingStatusObserver.get(i) instanceof IMeetingStatusObserver)
				{
					observer = (IMeetingStatusObserver) _arrMeetingStatusObserver.get(i);
					observer.NoMeeting();
				}
			}
		}
	}
	
	public void MeetingEnd(WbxMeeting meeting)
	{
		// The recorded status comes from the meeting data rather than from the event, and it is
		// set even when meeting is null, in which case only the broadcast is skipped. The service
		// manager is dereferenced directly, so this must run between start and stop.
		if( getWbxMeetingServiceMgr().getMeetingData().existMeetingOfMyself() )
		{
			_currMeetingStatus = STATUS_EXIST_MEETING;
		}
		else
		{
			_currMeetingStatus = STATUS_NO_MEETING;
		}
		
		if(null == meeting)
		{
			return;
		}
		
		if(null != _arrMeetingStatusObserver && _arrMeetingStatusObserver.size() > 0)
		{
			int nSize = _arrMeetingStatusObserver.size();
			
			IMeetingStatusObserver observer = null;
			
			for(int i = 0; i < nSize; ++i)
			{
				observer = null;
				
				if(_arrMeetingStatusObserver.get(i) instanceof IMeetingStatusObserver)
				{
					observer = (IMeetingStatusObserver) _arrMeetingStatusObserver.get(i);
					observer.MeetingEnd(meeting);
				}
			}
		}
	}
	
	/**
	 * The path is resolved within the bundle whose ID is PLGIN_DEMO_NAME, which equals
	 * Activator.PLUGIN_ID, so images come from this plug-in.
	 */
	public ImageDescriptor getImageDescriptor(String strName)
	{
		return AbstractUIPlugin.imageDescriptorFromPlugin(
				PluginIDConstants.PLGIN_DEMO_NAME, strName);
	}
	
	public WbxMeetingServiceManager getWbxMeetingServiceMgr()
	{
		return _wbxMeetingService;
	}
	
	public WbxActionMgr getWbxOCActionMgr()
	{
		return _actionMgr;
	}
	
	public WbxChatWindowMgr getWbxChatWndMgr()
	{
		return _chatWndMgr;
	}
	
	
	public String getFilePath()
	{
		return Activator.getDefault().getStateLocation() + File.separator + PLUGIN_FILE_NAME; 
	}
	
	/**
	 * Copies the stored flag from the meeting service into UserExperience;
	 * UserExperience.needNotifyBeforeSendURL calls this once, on its first read.
	 */
	public void LoadProperties()
	{
		try
		{
			if(null != _wbxMeetingService)
			{
				UserExperience.setNotifyBeforeSendURL(_wbxMeetingService.JNINeedPromptBfSendURL());
			}
		}
		catch(Exception e)
		{
			TraceTool.traceException(e);
		}
	}
	
	public void SaveProperties()
	{
		try
		{
			if(null != _wbxMeetingService)
			{
				// needNotifyBeforeSendURL runs LoadProperties first if no read has happened yet,
				// so saving without an earlier read writes the stored value back unchanged.
				_wbxMeetingService.JNISetPromptBfSendURL(UserExperience.needNotifyBeforeSendURL());
			}
		}
		catch(Exception e)
		{
			TraceTool.traceException(e);
		}
	}
	
	private void initResource()
	{
		if(null == _wbxMeetingService)
		{
			return;
		}
		
		// A nonzero TSP flag selects the WbxStiResources_tsp bundle for the default locale and
		// bypasses the language table.
		if(0 != _wbxMeetingService.JNIIsTspVersion())
		{
			//load tsp version
			_res = ResourceBundle.getBundle("WbxStiResources_tsp");
			return;
		}
		else
		{
			// The service's language code is mapped to a Locale, and unknown codes, including 0,
			// keep the JVM default. For example, code 5 gives ja_JP, so getBundle tries
			// WbxStiResources_ja_JP, then WbxStiResources_ja, then the default-locale variants,
			// and finally the base bundle.
			int nLanguage = _wbxMeetingService.JNIGetLocaleType();
			
			Locale currentLocale = Locale.getDefault();
			switch(nLanguage)
			{
			case 1:
				currentLocale = new Locale("en", "US");
				break;
			case 2:
				currentLocale = new Locale("en", "GB");
				break;
			case 3:
				currentLocale = new Locale("zh", "CN");
				break;
			case 4:
				currentLocale = new Locale("zh", "TW");
				break;
			case 5:
				currentLocale = new Locale("ja", "JP");
				break;
			case 6:
				currentLocale = new Locale("ko", "KR");
				break;
			case 7:
				currentLocale = new Locale("fr", "");
				break;
			case 8:
				currentLocale = new Locale("fr", "CA");
				break;
			case 9:
				currentLocale = new Locale("de", "DE");
				break;
			case 10:
				currentLocale = new Locale("it", "IT");
				break;
			case 11:
				currentLocale = new Locale("sp", "");
				break;
			case 12:
				currentLocale = new Locale("es", "");
				break;
			case 13:
				currentLocale = new Locale("sv", "");
				break;
			case 14:
				currentLocale = new Locale("nl", "");
				break;
			case 15:
				currentLocale = new Locale("pt", "BR");
				break;
			case 16:
				currentLocale = new Locale("ru", "");
				break;
			default:
				break;
			}
			
			TraceTool.Trace("lang: " + currentLocale.toString());
			_res = ResourceBundle.getBundle("WbxStiResources", currentLocale);
		}
	}
	
	/**
	 * The service manager must exist before initResource runs, because initResource loads no
	 * bundle when it is null.
	 */
	public void start() 
	{
		_arrMeetingStatusObserver = new ArrayList();
		_arrChatWindowPopListener = new ArrayList();
		_actionMgr = new WbxActionMgr();
		_chatWndMgr = new WbxChatWindowMgr();
		_wbxMeetingService = new WbxMeetingServiceManager();
		initResource();
	}

	/**
	 * SaveProperties runs first because it needs _wbxMeetingService, and JNIUnLoad runs before
	 * that reference is dropped; stop therefore requires an earlier start.
	 */
	public void stop() {
		SaveProperties();
		_actionMgr = null;
		_chatWndMgr = null;
		_arrMeetingStatusObserver = null;
		_arrChatWindowPopListener = null;
		
		_wbxMeetingService.JNIUnLoad();
		_wbxMeetingService = null;
		_res = null;
	}
	
	public static void openInformationDialog(String strMessage) 
	{
		if(null != strMessage )
		{
			// The dialog uses getActiveShell as its parent and a title from the resource bundle; a
			// null message shows nothing.
			MessageDialog.openInformation(getActiveShell(), getResString("DIALOG_INFORMATION_TITLE"), strMessage);
		}
	}
	
	/**
	 * The task runs on the SWT UI thread while the caller blocks until it finishes, and it runs
	 * inline when called from the UI thread; if the default display is disposed, the task is
	 * skipped.
	 */
	public static void dispatchTaskToUIThread(Runnable task )
	{
		Display display = Display.getDefault();
		
		if(!display.isDisposed())
		{
			display.syncExec(task);
		}
	}
	
	/**
	 * Tries, in order, the explicit shell, the current display's active shell, the default
	 * display's active shell and then the first enabled shell. Display.getCurrent() is null off
	 * the UI thread, so this must be called on the UI thread.
	 */
	public static Shell getActiveShell()
	{
		Shell window = _activeShell;
		
		if(null == window)
		{
			window = Display.getCurrent().getActiveShell();
		}
		
		if(null == window)
		{
			window = Display.getDefault().getActiveShell();
		}
		
		if(null == window)
		{
			Shell[] shells = Display.getDefault().getShells();
			if(null != shells && shells.length > 0)
			{
				for(int i=0; i<shells.length; i++)
				{
					if(null != shells[i])
					{
						if(shells[i].isEnabled())
						{
							window = shells[i];
							break;
						}
					}
				}
			}
		}
		
		return window;
	}
	
	/**
	 * Returns true without asking if the user opted out earlier; otherwise it shows a dialog and
	 * returns whether the user confirmed. The checkbox counts only on confirm, and that choice
	 * stays in memory until SaveProperties writes it at stop.
	 */
	public static boolean willSendInviteURL(int nSendTo)
	{
		boolean bSend = true;
		
		String strPrompt = null;
		
		switch(nSendTo)
		{
		case SEND_TO_MULTI:
			strPrompt = WbxPluginApp.getResString("STR_DLG_PROMPT_SEND_URL_MULTI");
			break;
		case SEND_TO_SINGLE:
		default:
			strPrompt = WbxPluginApp.getResString("STR_DLG_PROMPT_SEND_URL_SINGLE");
			break;
		}
		
		//collect user's preference
		if(UserExperience.needNotifyBeforeSendURL())
		{
			DlgWithCheckbox dialog = new DlgWithCheckbox(WbxPluginApp.getActiveShell(), WbxPluginApp.getResString("DIALOG_INFORMATION_TITLE"), strPrompt,WbxPluginApp.getResString("STR_DLG_DONT_SHOW_AGAIN"));
			boolean bConfirmOK = dialog.open();
			if(bConfirmOK)
			{
				bSend = true;
				if(dialog.checkboxChecked())
				{
					UserExperience.setNotifyBeforeSendURL(false);
				}
			}
			else
			{
				bSend = false;
			}
		}
		
		return bSend;
	}
	
	
}
