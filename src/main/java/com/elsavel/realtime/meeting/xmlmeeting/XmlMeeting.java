/*
 * Loads the ptwbxjni native library and exposes its functions as static native calls. Static On*
 * and PT*Error methods forward each incoming event to the single IXmlMeeting receiver. Initialize
 * must run first: it loads the library, stores the receiver in m_XmlMeeting and then calls native
 * init. The forwarding methods do not check for a receiver, so they rely on Initialize having
 * stored one.
 */
package com.elsavel.realtime.meeting.xmlmeeting;

import com.elsavel.realtime.meeting.Activator;
import com.elsavel.realtime.meeting.TraceTool;

public class XmlMeeting 
{
  static IXmlMeeting	m_XmlMeeting;
  /**
   * Set only after a successful load; a failed load leaves it false, so the next call tries again.
   */
  private static boolean _bDllLoaded = false;

  public static final int  START_MEET_STATE_SUCCESS  		= 0;
  public static final int  START_MEET_STATE_NO_SERVICE 		= 1;
  public static final int  START_MEET_NOT_LOGIN        		= 2;
  public static final int  START_MEET_SYSTEM_ERROR     		= 3;

  public static void loadNativeDll()
  {
      if (_bDllLoaded) {
          return;
      }

      try {
          System.loadLibrary("ptwbxjni");
          _bDllLoaded = true;
      } catch (Exception | UnsatisfiedLinkError e) {
          Activator.getAppInstance().getWbxMeetingServiceMgr().setAsDllLoadFail(true);
          TraceTool.Trace("Load library got problem! detail please see stack: \r\n" + e.toString());
      }
  }

  
  /**
   * The library must be loaded before the native init, and the receiver set before init, so any
   * callback raised during init has a target. Init is skipped when the library failed to load.
   */
  public static void Initialize( IXmlMeeting meet)
  {
	    loadNativeDll();
		m_XmlMeeting = meet;
		if (_bDllLoaded)
			init(Thread.currentThread().getThreadGroup());
  }
  
  /**
   * Given the ThreadGroup of whichever thread called Initialize.
   */
  private native static int init( Object group );


  public native static void unload();
  public native static int getAccount();
  public native static int openPreference();
  public native static int closePreference();
  public native static int joinMeeting( String data );
  
  public native static int startMeet();
  public native static int getScheduled();
  public native static int getStarted();
  public native static int inviteto( String data );
  
  public native static int getInviteUrl( String data );
  
  public native static int getActiveWindow();
  
  public native static int setPromptBfSendURL( boolean data );
  public native static int needPromptBfSendURL();
  public native static int getLocaleType();
  public native static int isTspVersion();

  /**
   * Each forwarder from here on passes its argument unchanged to the receiver method of the same
   * name.
   */
  public static void OnPTPrefOpen( String data )
  {
    m_XmlMeeting.OnPTPrefOpen(data);
 }
  
  public static void OnPTPrefClose()
  {
	  m_XmlMeeting.OnPTPrefClose();
  }
  public static void OnPTLogon()
  {
	  m_XmlMeeting.OnPTLogon();
  }
  
  public static void OnPTAccountInfor(  String data )
  {
	  m_XmlMeeting.OnPTAccountInfor(data);
  }
  
  public static void OnPTMeetingChanged( String data )
  {
	  m_XmlMeeting.OnPTMeetingChanged(data);	  
  }
  
  public static void OnPTMeetingSearched( String data )
  {
	  m_XmlMeeting.OnPTMeetingSearched(data);
  }
  
  public static void OnPTInviteToMeet( String data )
  {
	  m_XmlMeeting.OnPTInviteToMeet(data);  
  }
  
  public static void OnPTInviteURLReturn( String data )
  {
	  m_XmlMeeting.OnPTInviteURLReturn(data);    
  }
  
  public static void PTAccountError( String data )
  {
	  m_XmlMeeting.PTAccountError(data);
  }
  
  public static void PTMeetingError( String data )
  {
	  m_XmlMeeting.PTMeetingError(data);    
  }
}
