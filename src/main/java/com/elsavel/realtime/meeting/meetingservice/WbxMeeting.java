/*
 * Holds one meeting record parsed from an XML element and answers whether a user hosts it or may
 * invite others to it. The constructor fills each field from a named child element and keeps the
 * empty-string default when that child is absent. sameMeeting defines identity for matching
 * records across updates, and updateMeetingData refreshes the user-specific fields of a matched
 * record. WbxMeetingMgr uses the exist flag to mark the records seen during one status update and
 * drop the rest.
 */
package com.elsavel.realtime.meeting.meetingservice;

import com.elsavel.realtime.meeting.TraceTool;
import com.elsavel.realtime.meeting.WbxStUtil;

import java.io.PrintStream;
import java.util.Set;

import org.w3c.dom.Element;

public class WbxMeeting {
	private String m_hwnd			= "";
	private String m_userType		= "";
	private String m_meetingKey		= "";
	private String m_psw			= "";
	private String m_meetingName	= "";
	private String m_siteName		= "";
	private String m_userName		= "";
	private String m_userID			= "";
	private String m_telepInfo		= "";
	private String m_meetingType	= "";
	private boolean m_isHost		= false;

	
	/**
	 * Cleared before each status update and set again when the same meeting appears, so a false
	 * value afterwards marks a meeting that is no longer reported.
	 */
	private boolean m_alsoExist = false;

	public void DumpTo( PrintStream odsOut )
	{
		if( null == odsOut ) return;
		
		odsOut.println("*********-------- DUMPING MEETING INSTANCE >>>>>>>>>>>>>>>>>>");
		odsOut.println("HWND:\t\t\t" + m_hwnd );
		odsOut.println("User Type:\t\t" + m_userType );
		odsOut.println("Meeting Key:\t" + m_meetingKey );
		// the password itself is never written out
		odsOut.println("Password:\t\t" + ( m_psw.length() > 0 ? "****" : "" ) );
		odsOut.println("Meeting Name:\t" + m_meetingName );
		odsOut.println("Site Name:\t\t" + m_siteName );
		odsOut.println("User Name:\t\t" + m_userName );
		odsOut.println("User ID:\t\t" + m_userID );
		odsOut.println("Telep Info:\t\t" + m_telepInfo );
		odsOut.println("Meeting  Type:\t" + m_meetingType );
		odsOut.println("Is Host:\t\t" + m_isHost );
		odsOut.println(">>>>>>>>>>>>>>>> DUMPING MEETING INSTANCE --------*********");
	}
	
	// constructor
	public WbxMeeting(Element elem)
	{
		if( null != elem )
		{
			String text = WbxStUtil.getChildElemData(elem, "MeetingHWnd");
			if( null != text ) m_hwnd = text;
			
			text = WbxStUtil.getChildElemData(elem, "UserType");
			if( null != text ) m_userType = text;
			
			text = WbxStUtil.getChildElemData(elem, "MeetingKey");
			if( null != text ) m_meetingKey = text;
			
			text = WbxStUtil.getChildElemData(elem, "MeetingPSW");
			if( null != text ) m_psw = text;
			
			text = WbxStUtil.getChildElemData(elem, "MeetingName");
			if( null != text ) m_meetingName = text;
			
			text = WbxStUtil.getChildElemData(elem, "SiteName");
			if( null != text ) m_siteName = text;
			
			text = WbxStUtil.getChildElemData(elem, "UserName");
			if( null != text ) m_userName = text;
			
			text = WbxStUtil.getChildElemData(elem, "UserID");
			if( null != text ) m_userID = text;
			
			text = WbxStUtil.getChildElemData(elem, "TelepInfo");
			if( null != text ) m_telepInfo = text;
			
			text = WbxStUtil.getChildElemData(elem, "MeetingType");
			if( null != text ) m_meetingType = text;
			
			text = WbxStUtil.getChildElemData(elem, "IsHost");
			if( null != text ) {
				// A non-numeric value throws NumberFormatException out of the constructor. "1"
				// makes the user host, and any other integer, such as "0" or "2", does not.
				int iTmp = Integer.parseInt(text);
				if( 1 == iTmp )	m_isHost = true;
				else			m_isHost = false;
			}
		}
		else
		{
			TraceTool.Trace("Meeting Element is NULL!!!!");
		}
	}
	
	/**
	 * Check whether the meeting is on any site accessable by current user.
	 * @param meetingSiteURL The url of the site
	 * @param siteNames All accessable sites by the user.
	 * @return
	 */
	public boolean meetingOnSite( String meetingSiteURL, Set siteNames ) {
		if( meetingSiteURL == null || siteNames == null )
			return false;
		
		int pos = meetingSiteURL.lastIndexOf("/");
		if(pos >= 0)
			return siteNames.contains(meetingSiteURL.substring(pos+1));
		else
			return false;
	}
	
	public boolean sameMeeting(WbxMeeting m2)
	{
		// Identity is window handle, meeting key, site name and user ID together; meeting name,
		// password and host flag do not count. m2 must not be null.
		if( m2 == this )
			return true;
		
		boolean bRet = false;
		if( m2.m_hwnd.equals(m_hwnd)
				&& (m2.m_meetingKey.equals(m_meetingKey))
				&& (m2.m_siteName.equals(m_siteName)) 
				&& (m2.m_userID.equals(m_userID)))
		{
			bRet = true;
		}
		
		return bRet;
	}
	
	public boolean hostOf(String userID, Set siteNames)
	{
		boolean isHost = false;
		
		// Both arguments null means no user filter, so the meeting counts as hosted. If only one
		// is null, the check below fails, because either the ID comparison or the site lookup
		// returns false.
		if( null == userID && null == siteNames ) {
			isHost = true;
		}
		else if( m_userID.equals(userID) && meetingOnSite(m_siteName, siteNames) && true == m_isHost )
		{
			isHost = true;
		}
		
		return isHost;
	}
	
	public boolean canInvite( String userID, Set siteNames, WbxOneClickMeetingData oc )
	{
		if( true == hostOf(userID, siteNames) )
			return true;
		
		// A non-host may still invite when the one-click data allows attendee invites, the
		// meeting's site is accessible and its user ID equals userID.
		if( null != oc && meetingOnSite(m_siteName, siteNames) && m_userID.equals(userID) && true == oc.canAttendeeInvite() )
		{
			return true;
		}
		
		return false;
	}
	
	public void updateMeetingData( WbxMeeting m2 )
	{
		if( null == m2 ) return;
		
		// Meeting key, window handle, site, name, password and type are kept; only the user fields
		// and the host flag are taken from m2.
		m_userType = m2.getUserType();
		m_userName = m2.getUserName();
		m_userID = m2.m_userID;
		m_telepInfo = m2.getTelepInfo();
		m_isHost  = m2.isHost();
	}
	
	public String getUserName() { return m_userName; }

	public String getSiteName() { return m_siteName; }
	
	public String getMeetingName() { return m_meetingName; }
	
	public String getMeetingKey() { return m_meetingKey; }
	
	public String getPsw() { return m_psw; }
	
	public boolean isHost() { return m_isHost; }
	
	public String getUserType() { return m_userType; }
	
	public String getTelepInfo() { return m_telepInfo; }
	
	public boolean alsoExist() { return m_alsoExist; }
	
	public void setAsExist() { m_alsoExist = true; }
	
	public void resetExistFlag() { m_alsoExist = false; }
}
