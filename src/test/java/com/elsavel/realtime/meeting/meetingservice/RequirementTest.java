package com.elsavel.realtime.meeting.meetingservice;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.elsavel.realtime.meeting.HostFixture;
import com.elsavel.realtime.meeting.actions.WbxActionMgr;

/** The pending request: what each type and source does, and when it is dropped. */
class RequirementTest extends HostFixture {
	private WbxMeetingServiceManager manager;
	private WbxMeetingServiceRequirement request;

	@BeforeEach
	void startPlugIn() throws Exception {
		start();
		manager = app().getWbxMeetingServiceMgr();
		request = new WbxMeetingServiceRequirement(manager);
	}

	@Test
	void aStartIsDroppedOnceStartedAndInviteAgainStaysStored() {
		request.do_req(WbxMeetingServiceRequirement.REQ_START_MEETING, 1, null);
		assertEquals(1, meetings().size());
		assertEquals(WbxMeetingServiceRequirement.REQ_NOTHING, request.getType());
		request.do_req(WbxMeetingServiceRequirement.REQ_INVITE_AGAIN, 7, null);
		assertEquals(WbxMeetingServiceRequirement.REQ_INVITE_AGAIN, request.getType());
		assertEquals(7, request.getSrc());
	}

	@Test
	void anInviteFromAChatWithOneMeetingSendsAtOnce() {
		run("tool start", "open alex");
		answer("Yes");
		request.do_req(WbxMeetingServiceRequirement.REQ_INVITE_TO_MEETING, 7, plugInWindow("c1"));
		assertTrue(chat("c1").contains("key=" + meetings().get(0)));
		assertEquals(WbxMeetingServiceRequirement.REQ_NOTHING, request.getType());
	}

	@Test
	void withSeveralMeetingsTheInviteWaitsForTheChoiceAndOnlyRightClickSourcesInviteWithoutAWindow() {
		run("tool start", "tool start");
		request.do_req(WbxMeetingServiceRequirement.REQ_INVITE_TO_MEETING, 7, null);
		assertEquals(WbxMeetingServiceRequirement.REQ_INVITE_TO_MEETING, request.getType());
		request.ConfirmInviteToMeeting(manager.getMeetingData().getFirstMeeting());
		run();
		// Source 7 is not a right-click source and no window was passed, so confirming opens no
		// chat. c1 is the name the first chat the host opens would get.
		assertNull(host.window("c1"));
		assertEquals(WbxMeetingServiceRequirement.REQ_NOTHING, request.getType());
	}

	@Test
	void accountAndMeetingErrorsDropThePendingRequest() throws Exception {
		// The manager's own pending request is read by reflection, since the request built before
		// each test is a separate object that the manager's error handlers never see.
		Field pending = WbxMeetingServiceManager.class.getDeclaredField("_req");
		pending.setAccessible(true);
		WbxMeetingServiceRequirement managers = (WbxMeetingServiceRequirement) pending.get(manager);
		manager.doRequirement(WbxMeetingServiceRequirement.REQ_INVITE_AGAIN, WbxActionMgr.ACTION_RIGHT_CLICK_PERSON, null);
		manager.PTAccountError("not logged on");
		assertEquals(WbxMeetingServiceRequirement.REQ_NOTHING, managers.getType());
		// The request is stored again before the second error, so the meeting-error check cannot
		// pass on the clearing the account error already did.
		manager.doRequirement(WbxMeetingServiceRequirement.REQ_INVITE_AGAIN, WbxActionMgr.ACTION_RIGHT_CLICK_PERSON, null);
		manager.PTMeetingError("no meeting");
		assertEquals(WbxMeetingServiceRequirement.REQ_NOTHING, managers.getType());
	}
}
