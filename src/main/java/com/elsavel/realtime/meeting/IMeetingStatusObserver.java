/*
 * Callback contract for meeting status changes; the STATUS_ constants record which callback was
 * last delivered, and STATUS_INIT means none has been delivered yet.
 */
package com.elsavel.realtime.meeting;

import com.elsavel.realtime.meeting.meetingservice.WbxMeeting;

public interface IMeetingStatusObserver {

	public final static int STATUS_INIT = 0;
	public final static int STATUS_ACCOUNT_CHANGE_WITH_MEETING = 1;
	public final static int STATUS_ACCOUNT_CHANGE_NO_MEETING = 2;
	public final static int STATUS_EXIST_MEETING = 3;
	public final static int STATUS_NO_MEETING = 4;
	
	void AccountChanged(boolean isExistActiveMeeting);
	void ExistMeeting();
	void NoMeeting();
	void MeetingEnd(WbxMeeting meeting);
}
