/*
 * Checks the plug-in's start and stop, running without the tool's library, the resource set chosen
 * by the tool, log-on, and how each host message type is handled. Most tests restart through the
 * fixture and read the labels, the settings file or a captured trace.
 */
package com.elsavel.realtime.meeting;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import standin.meetingtool.MeetingTool;

/** Jobs 1, 2 and 15: start and stop, connecting the meeting service, other host messages. */
class PluginLifecycleTest extends HostFixture {

	@Test
	void startLoadsTheResourcesAndStopSavesTheSettingAndUnloads() throws Exception {
		start();
		// The account item's label comes from the loaded resources, so reading it shows they were
		// loaded at start.
		assertEquals("Online Meeting Account Settings...", label("main window menu com.elsavel.realtime.meeting.actions.wbxmainwindowaccountaction"));
		host.exec("quit");
		// After quit the settings file holds the text the tool writes when saving, and a start
		// from the tool finds no plug-in connected.
		assertTrue(Files.readString(settings).contains("meeting tool stand-in settings"), "saved by the tool");
		assertTrue(MeetingTool.startFromTool().endsWith("(no plug-in connected)"));
	}

	@Test
	void withoutTheToolsLibraryThePluginStillStartsAndStops() throws Exception {
		// Runs the host in a separate JVM from the compiled classes and the host classpath,
		// feeding commands on stdin. Closing stdin after quit lets the host finish reading.
		Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				"target/classes" + File.pathSeparator + Files.readString(Paths.get("target/host.classpath")).trim(), "standin.host.ChatClientHost")
				.redirectErrorStream(true).start();
		process.getOutputStream().write("open alex\nbutton c1\nquit\n".getBytes());
		process.getOutputStream().close();
		// readAllBytes blocks until the process closes its output. Because stderr is merged in,
		// any error text shows in the assertion message.
		String out = new String(process.getInputStream().readAllBytes());
		assertTrue(out.contains("opened chat c1") && out.contains("stopped plug-in"), out);
		assertFalse(out.contains("UnsatisfiedLinkError"), out);
	}

	@Test
	void aTspToolGetsTheTspResources() throws Exception {
		// tsp=1 makes the plug-in load the other resource set, which changes the account label.
		start("tsp=1");
		assertEquals("Meeting with Phone Conference Account Settings...", label("main window menu com.elsavel.realtime.meeting.actions.wbxmainwindowaccountaction"));
	}

	@Test
	void logOnReadsTheAccountListsRunningMeetingsAndInitialisesOnce() throws Exception {
		start();
		assertEquals("pat", meetingData().getUserID());
		// The meeting is started in the tool while the plug-in is stopped. It still shows after
		// the restart because log-on lists running meetings.
		run("quit", "tool start");
		start();
		assertTrue(meetingData().existMeetingOfMyself(), "the running meeting was listed at log-on");
		ByteArrayOutputStream trace = captureTrace();
		// Repeating the initialise and connected messages after start must not run initialisation
		// again, which would leave its start line in the trace.
		run("message InitializeCommandMessage", "message ImConnectedMessage", "status c1 alex");
		assertFalse(trace.toString().contains("initMeetingService start"));
	}

	@Test
	void idleTrackingIsIgnoredOthersTracedUnknownTypesGoToTheDefaultHandler() throws Exception {
		start();
		ByteArrayOutputStream trace = captureTrace();
		// Three message kinds are sent. Idle tracking leaves no trace, a known type reaches its
		// own handler, and the base type reaches the default handler, which traces the class name
		// ending in CRLF.
		run("message UserIdleTrackMessage", "message ImTextReceivedMessage", "message Message");
		assertFalse(trace.toString().contains("UserIdleTrack"));
		assertTrue(trace.toString().contains("handleMessage(ImTextReceivedMessage message)"));
		assertTrue(trace.toString().contains("handleDefaultMessage(Message message)"));
		assertTrue(trace.toString().contains("com.ibm.collaboration.realtime.messages.Message\r\n"));
	}
}
