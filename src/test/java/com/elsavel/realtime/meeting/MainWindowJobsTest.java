/*
 * Checks the main window's start button and Tools item, the account menus and log-on, and how the
 * plug-in behaves when the tool refuses or fails a start. Tool behaviour is switched through the
 * settings file between commands.
 */
package com.elsavel.realtime.meeting;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.elsavel.realtime.meeting.chatwndmgr.WbxChatWnd;

/** Jobs 3, 4 and 14: starting from the main window, account settings, the tool's errors. */
class MainWindowJobsTest extends HostFixture {

	@Test
	void theButtonStartsAMeetingAndTheToolsMenuThenSaysOneExists() throws Exception {
		start();
		// No answer is queued: starting from the main window prompts nothing and leaves one
		// meeting.
		run("main button");
		assertEquals(1, meetings().size());
		answer("OK");
		// A second start from the Tools menu shows a message needing OK and leaves the count at
		// one.
		run("main tools");
		assertTrue(output().contains("A meeting is already running."));
		assertEquals(1, meetings().size());
	}

	@Test
	void theAccountMenusOpenThePreferencePageAndLoggingOnRereadsAccountAndMeetings() throws Exception {
		start();
		run("tool start", "quit");
		// A meeting is left running in the tool and the plug-in restarts logged off. The user ID
		// is empty and no own meeting shows until the account menu logs on and the data is read
		// again.
		start("loggedOn=0");
		assertEquals("", meetingData().getUserID());
		assertFalse(meetingData().existMeetingOfMyself());
		run("main account");
		assertEquals("pat", meetingData().getUserID());
		assertTrue(meetingData().existMeetingOfMyself());
		// Logging off again in the settings shows that the chat window's account item logs on as
		// well.
		setting("loggedOn", "0");
		run("open alex", "account c1");
		assertEquals("1", setting("loggedOn"));
	}

	@Test
	void notLoggedOnAsksFirstAndOpensThePreferencePageOnlyOnYes() throws Exception {
		// While logged off, a start first asks. No leaves the setting alone and starts nothing,
		// while Yes logs on and then carries out the start.
		start("loggedOn=0");
		answer("No");
		run("main button");
		assertTrue(output().contains("You are not logged on"));
		assertEquals("0", setting("loggedOn"));
		assertTrue(meetings().isEmpty());
		answer("Yes");
		run("main button");
		assertEquals("1", setting("loggedOn"));
		assertEquals(1, meetings().size(), "the start asked for is carried out once logged on");
	}

	@Test
	void noRightOrAnotherFailureStartsNothingAndLeavesNothingHalfDone() throws Exception {
		// mayStart=0, and then serverReachable=0, each make the start fail. The window must send
		// nothing and stay in the start status, and once the server is reachable the same window
		// starts and sends normally.
		start("mayStart=0");
		run("open alex", "button c1");
		setting("mayStart", "1");
		setting("serverReachable", "0");
		run("button c1");
		assertTrue(meetings().isEmpty());
		assertEquals("", chat("c1"));
		WbxChatWnd window = plugInWindow("c1");
		assertEquals(WbxChatWnd.CW_STATUS_START_WEBEX_MEETING, window.getCWStatus());
		setting("serverReachable", "1");
		answer("Yes");
		run("button c1");
		assertTrue(chat("c1").contains("join?key=" + meetings().get(0)));
	}
}
