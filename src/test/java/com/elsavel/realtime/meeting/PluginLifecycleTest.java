package com.elsavel.realtime.meeting;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import standin.meetingtool.MeetingTool;

/** Jobs 1, 2 and 15: start and stop, connecting the meeting service, other host messages. */
class PluginLifecycleTest extends HostFixture {

	@Test
	void startLoadsTheResourcesAndStopSavesTheSettingAndUnloads() throws Exception {
		start();
		assertEquals("Online Meeting Account Settings...", label("main window menu com.elsavel.realtime.meeting.actions.wbxmainwindowaccountaction"));
		host.exec("quit");
		assertTrue(Files.readString(settings).contains("meeting tool stand-in settings"), "saved by the tool");
		assertTrue(MeetingTool.startFromTool().endsWith("(no plug-in connected)"));
	}

	@Test
	void aTspToolGetsTheTspResources() throws Exception {
		start("tsp=1");
		assertEquals("Meeting with Phone Conference Account Settings...", label("main window menu com.elsavel.realtime.meeting.actions.wbxmainwindowaccountaction"));
	}

	@Test
	void logOnReadsTheAccountListsRunningMeetingsAndInitialisesOnce() throws Exception {
		start();
		assertEquals("pat", meetingData().getUserID());
		run("quit", "tool start");
		start();
		assertTrue(meetingData().existMeetingOfMyself(), "the running meeting was listed at log-on");
		ByteArrayOutputStream trace = captureTrace();
		run("message InitializeCommandMessage", "message ImConnectedMessage", "status c1 alex");
		assertFalse(trace.toString().contains("initMeetingService start"));
	}

	@Test
	void idleTrackingIsIgnoredOthersTracedUnknownTypesGoToTheDefaultHandler() throws Exception {
		start();
		ByteArrayOutputStream trace = captureTrace();
		run("message UserIdleTrackMessage", "message ImTextReceivedMessage", "message Message");
		assertFalse(trace.toString().contains("UserIdleTrack"));
		assertTrue(trace.toString().contains("handleMessage(ImTextReceivedMessage message)"));
		assertTrue(trace.toString().contains("handleDefaultMessage(Message message)"));
		assertTrue(trace.toString().contains("com.ibm.collaboration.realtime.messages.Message\r\n"));
	}
}
