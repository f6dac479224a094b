/*
 * Declares the receiver for events and errors that XmlMeeting's static methods forward one to one;
 * most carry a String, two take none.
 */
package com.elsavel.realtime.meeting.xmlmeeting;

public interface IXmlMeeting 
{
	public void OnPTPrefOpen( String data );
	public void OnPTPrefClose();
	public void OnPTLogon();
	public void OnPTAccountInfor( String data );
	public void OnPTMeetingChanged( String data );
	public void OnPTMeetingSearched( String data );
	public void OnPTInviteToMeet( String data );
	
	public void OnPTInviteURLReturn( String data );
	
	public void PTAccountError( String error );
	public void PTMeetingError( String error) ;
}
