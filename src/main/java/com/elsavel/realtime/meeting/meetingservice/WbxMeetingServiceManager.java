/*
 * Connects the plugin to a native meeting library. Public methods and the JNI* wrappers call
 * XmlMeeting, and the IXmlMeeting callbacks (OnPT*, PT*Error) feed results into the one-click
 * meeting data and into the pending request held in _req. The wrappers other than the locale and
 * TSP queries first return a fallback when _dllLoadFail is set, then call initMeetingService while
 * _jniReady is false. A start or invite request runs do_req, then JNIStartMeet; meetingDataUpdated
 * later notices a newly owned meeting and confirms it through _req. getURL4Meet returns whatever
 * OnPTInviteURLReturn has stored in _inviteURL by the time JNIGetInviteURL returns, or null.
 */
package com.elsavel.realtime.meeting.meetingservice;

import com.elsavel.realtime.meeting.Activator;
import com.elsavel.realtime.meeting.TraceTool;
import com.elsavel.realtime.meeting.WbxPluginApp;
import com.elsavel.realtime.meeting.WbxStUtil;
import com.elsavel.realtime.meeting.chatwndmgr.WbxChatWnd;
import com.elsavel.realtime.meeting.xmlmeeting.IXmlMeeting;
import com.elsavel.realtime.meeting.xmlmeeting.XmlMeeting;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;

public class WbxMeetingServiceManager implements IXmlMeeting {
	private WbxOneClickMeetingData _ocMeetingData; //one-click meeting data, using for save the data getting from meeting center.
	private WbxMeetingServiceRequirement _req; //using to save the operations which user want to perform.
	
	private String _inviteURL = null; //using to save the inviting-url, user can paste this url to invite others join the web conference.
	/**
	 * Set to true only inside the UI-thread task that initMeetingService dispatches; until then
	 * every JNI* wrapper calls initMeetingService again.
	 */
	private boolean _jniReady = false;
	/**
	 * True only while OnPTLogon's JNIGetAccount call runs; during that time meetingDataUpdated
	 * uses the snapshot in _existMeetingBeforeAccoutUpdated instead of re-reading the current
	 * data.
	 */
	private boolean _duringAccountChange = false; //using to identify if user is loging on/off
	private boolean _existMeetingBeforeAccoutUpdated = false; // using to mark if there is any meeting belong to current user while do account updating
	
	/**
	 * The JNI* wrappers check this first; when it is true they return a fallback (-1, 0, true or
	 * false) without calling XmlMeeting.
	 */
	private boolean _dllLoadFail = false; //load the jni dll fail.
	
	
	public WbxMeetingServiceManager() {
		_ocMeetingData = new WbxOneClickMeetingData();
		_req = new WbxMeetingServiceRequirement(this);
	}
	
	/**
	 * Dispatches native initialization to the UI thread and returns without waiting for it.
	 * _jniReady turns true only when that task runs, so each call made before then dispatches its
	 * own task.
	 */
	public synchronized void initMeetingService(){
		if(!_jniReady) {			
			WbxPluginApp.dispatchTaskToUIThread(new Runnable(){
				public void run(){
					TraceTool.Trace("/**********call WbxMeetingServiceManager::initMeetingService start**********/");
					XmlMeeting.Initialize(Activator.getAppInstance().getWbxMeetingServiceMgr());
					// _jniReady is set before JNIGetAccount so that this call goes straight to
					// XmlMeeting instead of dispatching another initialization.
					_jniReady = true;
					JNIGetAccount();					
					TraceTool.Trace("/**********call WbxMeetingServiceManager::initMeetingService end**********/");
				}				
			});
		} 
	}
	
	public boolean isDllLoadFail() {
		return _dllLoadFail;
	}
	public void setAsDllLoadFail(boolean _b) {
		_dllLoadFail = _b;
	}
	
	public void doRequirement(int type,int src,WbxChatWnd wnd) {
		_req.do_req(type, src, wnd);
	}	
	public void changeSiteURL(String str){
		_ocMeetingData.setSiteName(str);
	}
	public WbxOneClickMeetingData getMeetingData() {
		return _ocMeetingData;
	}
	
	/**
	 * Puts the STR_URL_INDICATION resource text and a CRLF in front of the URL from getURL4Meet.
	 * It returns null when that URL is null or at most one character long, for example an empty
	 * string.
	 */
	public String getInvitingURL(WbxMeeting meet,String strEmail,String strName) {
		StringBuffer buf = new StringBuffer(WbxPluginApp.getResString("STR_URL_INDICATION"));
		buf.append("\r\n");
		String str = getURL4Meet( meet,strEmail,strName);
		buf.append(str);
		if(str == null || str.length() <= 1)
			return null;
		return buf.toString();
	}
	/**
	 * Sends an invite request with no invitee or e-mail. do_req uses this when the user owns some
	 * number of meetings other than one, and the answer arrives in OnPTInviteToMeet.
	 */
	public void getInvitMeeting() {
		doInvitingRequest(null,null);
	}
	public void setUserName(String strName){
		_ocMeetingData.setUserName(strName);
	}
	public void setSiteURL(String strSiteURL){
		_ocMeetingData.setSiteName(strSiteURL);
	}
	public void openPreferencePage(){
		TraceTool.Trace("WbxMeetingServiceManager::openPreferencePage");
		JNIOpenPreference();
	}
	
	public void closePreferencePage(){
		JNIClosePreference();
	}
	
	/**
	 * _inviteURL is cleared before the native call so that a URL left over from an earlier call is
	 * never returned; the result is only what OnPTInviteURLReturn sets in the meantime.
	 */
	public String getURL4Meet(WbxMeeting meet,String strEmail,String strName){
		String str = null;	
		_inviteURL = null;
		str = getMeetingData().xmlInviteFuncCall(meet, strName, strEmail);
		JNIGetInviteURL(str);
		return _inviteURL;
	}
	/**
	 * The invite XML carries the native active-window handle; when the DLL failed to load,
	 * JNIGetActiveWindow returns 0 and that 0 goes into the request.
	 */
	public void doInvitingRequest(String strInvitee,String strEmail){
		int iHwnd = JNIGetActiveWindow();
		String str = getMeetingData().xmlInviteRequest(strInvitee, strEmail, iHwnd);
		JNIInviteTo(str);
	}
	//—————————————IXmlMeeting———————————————————————————
	public void OnPTPrefOpen(String PTPreferenceXML) {
		TraceTool.Trace("confirm: OnPTPrefOpen, param: \n"+PTPreferenceXML);
	}
	public void OnPTPrefClose() {
		TraceTool.Trace("confirm: OnPTPrefClose");
	}
	/**
	 * Records whether the user owned a meeting before the account is refreshed. Meeting callbacks
	 * that arrive while _duringAccountChange is true then compare against the state before logon,
	 * not against data the refresh has already changed.
	 */
	public void OnPTLogon(){
		TraceTool.Trace("confirm: OnPTLogon");
		this._duringAccountChange = true;
		this._existMeetingBeforeAccoutUpdated = this.getMeetingData().existMeetingOfMyself();
		this.JNIGetAccount();
		this._duringAccountChange = false;
	} 
	public void OnPTAccountInfor(String accountXML) {
		TraceTool.Trace("confirm: OnPTAccountInfor\n");
		getMeetingData().accountChanged(accountXML);
		// Start and invite requests both need a meeting started once account info arrives.
		// Any other type calls JNIGetStarted instead.
		if(WbxMeetingServiceRequirement.REQ_START_MEETING == this._req.getType()) {
			this.JNIStartMeet();
		} else if(WbxMeetingServiceRequirement.REQ_INVITE_TO_MEETING == this._req.getType()){
			this.JNIStartMeet();
		} else {
			this.JNIGetStarted();
		}
	}
	public void OnPTMeetingChanged(String meetingXML) {
		meetingDataUpdated(meetingXML);
	}
	public void OnPTMeetingSearched(String meetingXML) {
		meetingDataUpdated(meetingXML);
	}
	/**
	 * Compares ownership of a meeting before and after applying the XML. A change from false to
	 * true calls ExistMeeting, a change from true to false calls NoMeeting, and no change notifies
	 * nothing. Example: with no meeting and REQ_INVITE_TO_MEETING pending, XML that adds the
	 * user's meeting gives existBefore=false and existNow=true, so ExistMeeting fires and the
	 * first meeting is confirmed to _req.
	 */
	private void meetingDataUpdated(String meetingXML) {
		try{
			TraceTool.Trace("confirm: OnPTMeetingChanged\n");
			// Outside an account change, the before state is read from the current data just
			// before the update.
			boolean existBefore = this._existMeetingBeforeAccoutUpdated;
			if(!this._duringAccountChange) {
				existBefore = this.getMeetingData().existMeetingOfMyself();				
			}
			getMeetingData().meetingChanged(meetingXML);
			boolean existNow = this.getMeetingData().existMeetingOfMyself();
			if( !existBefore && existNow ){
				Activator.getAppInstance().ExistMeeting();
			}else if(existBefore && !existNow){
				Activator.getAppInstance().NoMeeting();
			}
			if(_req.getType()==WbxMeetingServiceRequirement.REQ_START_MEETING
					|| _req.getType()==WbxMeetingServiceRequirement.REQ_INVITE_TO_MEETING){
				if(existNow && !existBefore) {//created a meeting
					_req.ConfirmMeetingStarted(getMeetingData().getFirstMeeting());
				}
			}
		}catch(Exception e){
			TraceTool.Trace("exception in meetingDataUpdated: ");
			TraceTool.traceException(e);
		}
	}
	/**
	 * Parses the confirmation XML, picks the meeting it refers to, and hands that meeting to _req,
	 * which invites the pending targets and then resets.
	 */
	public void OnPTInviteToMeet(String confirmXML) {
		Document doc = WbxStUtil.getDocFromXMLData(confirmXML);
		WbxMeeting meet = getMeetingData().getMeetMgr().getInviteMeeting(doc);
		_req.ConfirmInviteToMeeting(meet);
	}
	public void OnPTInviteURLReturn(String strurl) {
		TraceTool.Trace("confirm: OnPTInviteURLReturn\n");
		_inviteURL = strurl;
	}
	public void PTAccountError(String str) {
		TraceTool.Trace("confirm: PTAccountError\n");
		_req.reset();//can't get account, should reset the req.
	}
	/**
	 * A meeting error also drops any pending request, so later meeting updates cannot confirm it.
	 */
	public void PTMeetingError(String str) {
		TraceTool.Trace("confirm: PTMeetingError\n");
		_req.reset();
	}
	//—————————————JNIFunction—————————————————————
	public void JNIUnLoad() {
		if(this._dllLoadFail) return;
		if(!this._jniReady) {initMeetingService();}
		TraceTool.Trace("/**********call XmlMeeting.JNIUnLoad start**********/");
		XmlMeeting.unload();
		TraceTool.Trace("/**********call XmlMeeting.JNIUnLoad end**********/");
	}
	public int JNIGetAccount() {
		if(this._dllLoadFail) return -1;
		if(!this._jniReady) 
			initMeetingService();
		TraceTool.Trace("/**********call XmlMeeting.getAccount start**********/");
		int ret = XmlMeeting.getAccount();
		TraceTool.Trace("/**********call XmlMeeting.getAccount end**********/");
		return ret;
	}
	public int JNIInviteTo(String str) {
		if(this._dllLoadFail) return -1;
		if(!this._jniReady) {initMeetingService();}
		TraceTool.Trace("/**********call XmlMeeting.JNIInviteTo start**********/");
		int ret = XmlMeeting.inviteto(str);
		TraceTool.Trace("/**********call XmlMeeting.JNIInviteTo end**********/");
		return ret;
	}
	public int JNIOpenPreference(){
		if(this._dllLoadFail) return -1;
		if(!this._jniReady) {initMeetingService();}
		TraceTool.Trace("/**********call XmlMeeting.openPreference start**********/");
		int ret = XmlMeeting.openPreference();
		TraceTool.Trace("/**********call XmlMeeting.openPreference end**********/");
		return ret;		
	}
	
	public int JNIClosePreference(){
		if(this._dllLoadFail) return -1;
		if(!this._jniReady) {initMeetingService();}
		TraceTool.Trace("/**********call XmlMeeting.closePreference start**********/");
		int ret = XmlMeeting.closePreference();
		TraceTool.Trace("/**********call XmlMeeting.closePreference end**********/");
		return ret;
	}
	
	/**
	 * Refuses to start when existMeetingForAll reports any meeting: it shows an information
	 * dialog, resets _req and returns -1 without calling startMeet.
	 */
	public int JNIStartMeet(){
		if(this._dllLoadFail) return -1;
		if(!this._jniReady) {initMeetingService();}
		if(this.getMeetingData().existMeetingForAll()) {
			MessageDialog.openInformation(WbxPluginApp.getActiveShell(),
					WbxPluginApp.getResString("DIALOG_INFORMATION_TITLE"), 
					WbxPluginApp.getResString("STR_DLG_INFOR_MEET_EXIST"));			
			_req.reset();//get account result invoke data saved here, clear just now.
			return -1;
		}
		TraceTool.Trace("/**********call XmlMeeting.startMeet start**********/");		
		int ret = XmlMeeting.startMeet();
		TraceTool.Trace("/**********call XmlMeeting.startMeet end and return "+ret+"**********/");
		// Only success keeps the request pending for meetingDataUpdated to confirm; every other
		// result resets it.
		switch (ret) {
			case XmlMeeting.START_MEET_STATE_SUCCESS://crete meeting success
				break;
			case XmlMeeting.START_MEET_STATE_NO_SERVICE://user have no right
				_req.reset();//can't just leave the req hanging there, need to reset the req.
				break;
			case XmlMeeting.START_MEET_NOT_LOGIN://user not login
				// For a user who is not logged in, accepting the prompt opens the preference page;
				// the request is reset whichever button is chosen.
				if (MessageDialog.openQuestion(
						Display.getCurrent().getActiveShell(),
						WbxPluginApp.getResString("DIALOG_INFORMATION_TITLE"), 
						WbxPluginApp.getResString("STR_DLG_PROMPT_TO_LOGIN")))
				{
					this.openPreferencePage();
				}
				_req.reset();
				break;
			case XmlMeeting.START_MEET_SYSTEM_ERROR://timeout when making connection with server
				_req.reset();
				break;
			default:
				_req.reset();
				break;
		}
		return ret;
	}
	public int JNIGetInviteURL(String str) {
		if(this._dllLoadFail) return -1;
		if(!this._jniReady) {
			initMeetingService();
		}
		TraceTool.Trace("/**********call XmlMeeting.getInviteURL start**********/");
		int ret = XmlMeeting.getInviteUrl(str);
		TraceTool.Trace("/**********call XmlMeeting.getInviteURL end**********/");
		return ret;
	}
	public int JNIGetStarted(){
		if(this._dllLoadFail) return -1;
		if(!this._jniReady) {
			initMeetingService();
		}
		TraceTool.Trace("/**********call XmlMeeting.JNIGetStarted start**********/");
		int ret = XmlMeeting.getStarted();
		TraceTool.Trace("/**********call XmlMeeting.JNIGetStarted end**********/");
		return ret;		
	}
	public int JNIGetActiveWindow(){
		// When the DLL failed to load, 0 is returned as the window handle.
		if(this._dllLoadFail) return 0;
		if(!this._jniReady) {
			initMeetingService();
		}
		TraceTool.Trace("/**********call XmlMeeting.JNIGetActiveWindow start**********/");		
		int ret = XmlMeeting.getActiveWindow();
		TraceTool.Trace("/**********call XmlMeeting.JNIGetActiveWindow end, return "+ret+"**********/");
		return ret;		
	}	
	public boolean JNINeedPromptBfSendURL(){
		// When the DLL failed to load, this reports that a prompt is needed.
		if(this._dllLoadFail) return true;
		if(!this._jniReady) {
			initMeetingService();
		}

		TraceTool.Trace("/**********call XmlMeeting.JNINeedPromptBeforeSendURL start **********/");		
		// Only a native result of exactly 1 counts as true; any other value gives false.
		boolean ret = (1 == XmlMeeting.needPromptBfSendURL());
		TraceTool.Trace("/**********call XmlMeeting.JNINeedPromptBeforeSendURL End **********/");
		return ret;
	}
	public boolean JNISetPromptBfSendURL(boolean bPrompt){
		if(this._dllLoadFail) return false;
		if(!this._jniReady) {
			initMeetingService();
		}

		TraceTool.Trace("/**********call XmlMeeting.JNINeedPromptBeforeSendURL start **********/");		
		boolean ret = (1 == XmlMeeting.setPromptBfSendURL(bPrompt));
		if(ret == false)
			TraceTool.Trace("/**********call XmlMeeting.JNINeedPromptBeforeSendURL failed **********/");
		TraceTool.Trace("/**********call XmlMeeting.JNINeedPromptBeforeSendURL End **********/");
		return ret;
	}
	/**
	 * Unlike the other wrappers, this calls loadNativeDll itself and never calls
	 * initMeetingService. It checks _dllLoadFail only after that load and returns 0 in that case.
	 */
	public int JNIGetLocaleType(){		
		XmlMeeting.loadNativeDll();
		if(this._dllLoadFail) return 0;
		
		TraceTool.Trace("/**********call XmlMeeting.JNIGetLocaleType start **********/");		
		int iLocale = XmlMeeting.getLocaleType();
		TraceTool.Trace("Locale type = "+iLocale);
		TraceTool.Trace("/**********call XmlMeeting.JNIGetLocaleType End **********/");
		return iLocale;
	}
	
	/**
	 * Follows the same pattern as JNIGetLocaleType: it loads the DLL, checks _dllLoadFail, and
	 * returns 0 if the load failed.
	 */
	public int JNIIsTspVersion(){
		XmlMeeting.loadNativeDll();
		if(this._dllLoadFail) return 0;
		
		TraceTool.Trace("/**********call XmlMeeting.JNIIsTspVersion start **********/");		
		int iTspVersion = XmlMeeting.isTspVersion();
		TraceTool.Trace("Is Tsp Version = "+iTspVersion);
		TraceTool.Trace("/**********call XmlMeeting.JNIIsTspVersion End **********/");
		return iTspVersion;
	}
}
