/*
 * Keeps the signed-in account's user, site and server details and answers meeting queries for that
 * account through a WbxMeetingMgr it creates. Account XML passed to accountChanged is parsed by
 * the inner AccountDecoder. The decoder fills the fields through the package-private setters and
 * then rebuilds the site name set. Meeting queries pass the user ID and that set to the manager,
 * so they reflect the latest accountChanged call. The two xmlInvite methods build request XML from
 * the shared call template and return it as a string.
 */
package com.elsavel.realtime.meeting.meetingservice;

import com.elsavel.realtime.meeting.TraceTool;
import com.elsavel.realtime.meeting.WbxStUtil;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WbxOneClickMeetingData
{

	private String _userName;
	private String _userID;
	private String _siteName;
	private String _siteBrandName;
	private String _serverName;
	private WbxMeetingMgr _meetingMgr;
	/**
	 * Holds the site name plus each brand name; every decode rebuilds it, and getSiteNameSet hands
	 * it out directly.
	 */
	private Set _siteNameSet;
	private boolean _canAttendeeInvite;

	class AccountDecoder
	{
		/**
		 * Reads the enclosing object's fields, not the decode argument; accountChanged passes
		 * this, so both are the same object. Example: site "a" with brand list "b;a" gives the set
		 * {a, b}, because the duplicate collapses in the Set.
		 */
		private void updateSiteNameSet()
		{
			_siteNameSet.clear();
			if (_siteName != null) {
				_siteNameSet.add(_siteName);
			}
			if (_siteBrandName != null) {
				String brands[] = _siteBrandName.split(";");
				for (int i = 0; i < brands.length; i++) {
					_siteNameSet.add(brands[i]);
				}
			}
		}
													
		public void decode(String data, WbxOneClickMeetingData oneClickMeetingData)
		{
			// Null data or a null target leaves every field and the set unchanged.
			if (null == data || oneClickMeetingData == null) {
				return;
			}

			Document doc = WbxStUtil.getDocFromXMLData(data);
			Element docElement = doc.getDocumentElement();
			// When the root or Func_Params element is missing, no setter runs, but the set is
			// still rebuilt from the values already held.
			if (docElement != null) {
				Element paramsElement = WbxStUtil.getFirstChildElement(docElement, "Func_Params");
				if(null != paramsElement)
				{
					oneClickMeetingData.setServerName(WbxStUtil.getChildElemData(paramsElement, "ServerName"));
					oneClickMeetingData.setUserName( WbxStUtil.getChildElemData( paramsElement, "UserName"));
					oneClickMeetingData.setUserID( WbxStUtil.getChildElemData( paramsElement, "UserID"));
					oneClickMeetingData.setSiteName( WbxStUtil.getChildElemData( paramsElement, "SiteName"));
					// Only the exact text "1" turns invite on; any other value turns it off.
					oneClickMeetingData.enableAttendeeInvite( WbxStUtil.getChildElemData( paramsElement, "AttendeeInviteEnable").equals( "1"));
					oneClickMeetingData.setSiteBrandName(WbxStUtil.getChildElemData( paramsElement, "SiteBrandNameList"));
				}
			}

			updateSiteNameSet();
		}
	}

	public WbxOneClickMeetingData()
	{
		_userName = "";
		_userID = "";
		_siteName = "";
		_serverName = "";
		_siteBrandName = "";
		_canAttendeeInvite = false;
		_siteNameSet = new HashSet();

		// Created last, so every field is already set when the manager receives this.
		_meetingMgr = new WbxMeetingMgr(this);
	}

	public void meetingChanged(String meetingInfo)
	{
		_meetingMgr.meetingStatusChanged(meetingInfo);
	}

	public boolean existMeetingOfMyself()
	{
		boolean ret = _meetingMgr.existMeeting(_userID, _siteNameSet);
		TraceTool.Trace("**************call WbxOneClickMeetingData::existMeetingOfMyself, return: " + ret);
		return ret;
	}
	
	public boolean existMeetingForAll()
	{
		// Passes null for both the user and site filters, where existMeetingOfMyself passes the
		// account's own values.
		boolean ret = _meetingMgr.existMeeting(null, null);
		TraceTool.Trace("**************call WbxOneClickMeetingData::existMeetingForAll, return: " + ret);
		return ret;
	}
	
	public WbxMeeting getFirstMeeting()
	{
		return getMeetMgr().getFirstMeeting(_userID, _siteNameSet);
	}
	public int getMeetingCount()
	{
		return getMeetMgr().count(_userID, _siteNameSet);
	}
	
	public String getSiteName()
	{
		return _siteName;
	}

	void setSiteName(String siteName)
	{
		_siteName = siteName;
	}

	public String getUserName()
	{
		return _userName;
	}

	void setUserName(String userName)
	{
		_userName = userName;
	}

	public String getSiteBrandName()
	{
		return _siteBrandName;
	}

	void setSiteBrandName(String siteBrandName)
	{
		_siteBrandName = siteBrandName;
	}

	public boolean canAttendeeInvite()
	{
		return _canAttendeeInvite;
	}

	void enableAttendeeInvite(boolean enable)
	{
		_canAttendeeInvite = enable;
	}

	public String getUserID()
	{
		return _userID;
	}

	void setUserID(String userID)
	{
		_userID = userID;
	}

	public String getServerName()
	{
		return _serverName;
	}

	void setServerName(String serverName)
	{
		_serverName = serverName;
	}

	public void accountChanged(String data)
	{
		new AccountDecoder().decode(data, this);
	}

	public WbxMeetingMgr getMeetMgr()
	{
		return _meetingMgr;
	}

	public String xmlInviteFuncCall(WbxMeeting meeting, String buddyName, String buddyEmail)
	{
		Document document = WbxStUtil.getTemplateFuncCall();
		if (null != document) {
			Element paramsElement = WbxStUtil.getFirstChildElement(document.getDocumentElement(), "Func_Params");
			if (null != paramsElement) {
				// Key and password are always added; Email is added only when buddyName is
				// present, so an email given without a name is dropped.
				WbxStUtil.addChildElement(paramsElement, "MeetingKey", meeting.getMeetingKey());
				WbxStUtil.addChildElement(paramsElement, "MeetingPassword", meeting.getPsw());

				if (null != buddyName) {
					WbxStUtil.addChildElement(paramsElement, "UserName", buddyName);

					if (buddyEmail != null) {
						WbxStUtil.addChildElement(paramsElement, "Email", buddyEmail);
					}

				}
			}
		}
		return WbxStUtil.getDataFromDocument(document);
	}

	public String xmlInviteRequest(String name, String email, int parentHwnd)
	{
		Element paramsElement;
		Document document = WbxStUtil.getTemplateFuncCall();
		if (null != document) {
			paramsElement = WbxStUtil.getFirstChildElement(document.getDocumentElement(), "Func_Params");
			if (null != paramsElement) {
				Element inviteeInfo = WbxStUtil.addChildElement(paramsElement, "InviteesInfo");
				// ParentHWnd is a sibling of InviteesInfo, holding parentHwnd as a decimal string,
				// e.g. 42 gives "42".
				WbxStUtil.addChildElement(paramsElement, "ParentHWnd", Integer.toString(parentHwnd));

				if (inviteeInfo != null) {
					// The count is fixed at 1, matching the single Buddy_0 entry.
					WbxStUtil.addChildElement(inviteeInfo, "InviteCount", Integer.toString(1));
					Element buddy0 = WbxStUtil.addChildElement(inviteeInfo, "Buddy_0");
					if (null != buddy0) {
						if (name != null) {
							WbxStUtil.addChildElement(buddy0, "UserName", name);
						}
						if (email != null) {
							WbxStUtil.addChildElement(buddy0, "Email", email);
						}
					}
				}
			}
		}
		return WbxStUtil.getDataFromDocument(document);
	}

	/**
	 * Returns the field itself, so the caller sees later rebuilds, and any change it makes alters
	 * the set used by the meeting queries.
	 */
	public Set getSiteNameSet()
	{
		return _siteNameSet;
	}
}
