package com.elsavel.realtime.meeting.meetingservice;

import com.elsavel.realtime.meeting.Activator;
import com.elsavel.realtime.meeting.TraceTool;
import com.elsavel.realtime.meeting.WbxStUtil;

import java.util.ArrayList;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Keeps meetings across status updates. m_ocData must be non-null before checkMeetingStatus runs.
 */
public class WbxMeetingMgr {
	private ArrayList m_arrMeeting = null;
	private WbxOneClickMeetingData m_ocData = null;

	public WbxMeetingMgr( WbxOneClickMeetingData ocData )
	{
		m_arrMeeting = new ArrayList();
		
		m_ocData = ocData;
	}

	/**
	 * Check whether at least one meeting exists with the specified user's id.
	 * @param userID User id
	 * @param siteNames All accessable sites by the user.
	 * @return
	 */
	public boolean existMeeting(String userID, Set siteNames) {
		boolean bRet = false;
		
		int size = m_arrMeeting.size();
		for( int i = 0; i < size; ++ i )
		{
			WbxMeeting m = (WbxMeeting) m_arrMeeting.get(i);
			if( null != m )
			{
				if( m.canInvite(userID, siteNames, m_ocData) )
				{
					bRet = true;
					break;
				}
			}
		}
		
		return bRet;
	}

	/**
	 * Update the known meetings from a meeting status XML document.
	 * @param strMeetingStatus the XML document
	 */
	public void meetingStatusChanged(String strMeetingStatus)
	{
		Document meetingStatusDoc = WbxStUtil.getDocFromXMLData(strMeetingStatus);
		// An unparsable document returns before any flag is reset, so no meeting is ended.
		if( null == meetingStatusDoc )	return;
		
		// Flags are cleared first, so meetings missing from this document stay unflagged and are
		// ended below.
		resetExistFlag();
		Element docEl = meetingStatusDoc.getDocumentElement();
		if( null != docEl )
		{
			Element meetingDataEl = WbxStUtil.getFirstChildElement(docEl, "Meeting_Data");
			if( null != meetingDataEl )
			{
				Element meetingCountEl = WbxStUtil.getFirstChildElement(meetingDataEl, "MeetingCount");
				if( null != meetingCountEl )
				{
					String strCount = WbxStUtil.getElemText(meetingCountEl);				
					int meetingCount = Integer.parseInt( strCount );
					for( int i = 0; i < meetingCount; ++i )
					{
						// Children are named MeetingID_0 up to MeetingID_{count-1}. For a count of
						// 3 that is MeetingID_0, _1 and _2, and missing ones are skipped.
						Element meetingEl = WbxStUtil.getFirstChildElement(meetingDataEl, "MeetingID"+"_"+i);
						if( null != meetingEl )
						{
							handleMeeting(meetingEl);
						}
					}
				}
			}
		}
		else
		{
			TraceTool.Trace("meetingStatusChanged\t-- root is NULL");
		}
		
		// Runs even without a root or Meeting_Data element, in which case every known meeting is
		// ended and removed.
		checkMeetingStatus();
	}
	
	/**
	 * An already known meeting is updated in place, so the object others hold stays current.
	 */
	private void handleMeeting(Element elem)
	{
		WbxMeeting meet = new WbxMeeting( elem );
		int pos = posOf(meet);
		if( -1 == pos )
		{
			m_arrMeeting.add(meet);
			meet.setAsExist();
		}
		else
		{
			WbxMeeting m = (WbxMeeting) m_arrMeeting.get(pos);
			m.updateMeetingData(meet);
			m.setAsExist();
		}
	}

	private int posOf( WbxMeeting meet )
	{
		int pos = -1;
		
		for( int i = 0; i < m_arrMeeting.size(); ++i )
		{
			WbxMeeting m = (WbxMeeting) m_arrMeeting.get(i);
			if( null != m )
			{
				if( m.sameMeeting(meet) )
				{
					pos = i;
					break;
				}
			}
		}
		
		return pos;
	}
	
	/**
	 * Matches on meeting key alone and returns the first match.
	 */
	private WbxMeeting findMeet(String meetingKey)
	{
		WbxMeeting meet = null;
		if( null == meetingKey ) return meet;
		
		for( int i = 0; i < m_arrMeeting.size(); ++i )
		{
			WbxMeeting m = (WbxMeeting) m_arrMeeting.get(i);
			if( null != m )
			{
				if( m.getMeetingKey().equals(meetingKey) )
				{
					meet = m;
					break;
				}
			}
		}
		
		return meet;
	}

	/**
	 * Get the first meeting that the user can invite others to join.
	 * @param userID User id
	 * @param siteNames All accessable sites by the user.
	 * @return The first meeting in the valid meetings.
	 */
	public WbxMeeting getFirstMeeting(String userID, Set siteNames) {
		for( int i = 0; i < m_arrMeeting.size(); ++i )
		{
			WbxMeeting m = (WbxMeeting) m_arrMeeting.get(i);
			if( null != m )
			{
				if( m.canInvite(userID, siteNames, m_ocData) )
				{
					return m;
				}
			}
		}
		
		return null;
	}

	/**
	 * Get the count of meetings that the user can invite others to join.
	 * @param userID User id
	 * @param siteNames All accessable sites by the user.
	 */
	public int count(String userID, Set siteNames) {
		int iCount = 0;
		
		if( null != m_arrMeeting )
		{
			for(int i = 0; i < m_arrMeeting.size(); ++ i )
			{
				WbxMeeting m = (WbxMeeting) m_arrMeeting.get(i);
				if( null != m )
				{
					if( m.canInvite(userID, siteNames, m_ocData) )
					{
						iCount++;
					}
				}
			}
			
		}
		
		return iCount;
	}
	
	public void resetExistFlag()
	{
		for( int i = 0; i < m_arrMeeting.size(); ++ i )
		{
			WbxMeeting m = (WbxMeeting) m_arrMeeting.get(i);
			if( null != m )
			{
				m.resetExistFlag();
			}
		}
	}
	
	public void checkMeetingStatus()
	{
		for( int i = 0; i < m_arrMeeting.size(); ++ i )
		{
			WbxMeeting m = (WbxMeeting) m_arrMeeting.get(i);
			if( null != m )
			{
				if( ! m.alsoExist() )
				{
					Activator.getAppInstance().MeetingEnd( m );
					// Stepping back keeps the loop from skipping the element that shifted into
					// this index.
					m_arrMeeting.remove(i);
					--i; 
				}
				else if( ! m.canInvite(m_ocData.getUserID(), m_ocData.getSiteNameSet(), m_ocData) )
				{
					Activator.getAppInstance().MeetingEnd( m );
				}
			}
		}
	}
	
	/**
	 * Fetch the element about meeting from incoming request. And then found out 
	 * that which meeting this is about.
	 * @param document XML document that send to plugin as requset
	 * @return The meeting about which this document is.
	 */
	public WbxMeeting getInviteMeeting(Document document) {
		WbxMeeting meet = null;
		
		if( null != document )
		{
			Element root = document.getDocumentElement();
			if( null != root )
			{
				Element elemFuncParam = WbxStUtil.getFirstChildElement(root, "Func_Params");
				if( null != elemFuncParam )
				{
					// A missing MeetingKey gives null, so no meeting is returned.
					String strMeetingKey = WbxStUtil.getChildElemData(elemFuncParam, "MeetingKey");
					meet = findMeet(strMeetingKey);
					if( null == meet )
					{
						TraceTool.Trace("fetchTelephoneInfor, can't find the meeting");
					}
				}
				else
				{
					TraceTool.Trace("fetchTelephoneInfor, elemFuncParam is null");
				}
			}
			else
			{
				TraceTool.Trace("fetchTelephoneInfor, root is null");
			}
		}
		
		return meet;
	}	
}
