/*
 * Drives chat windows through the host's typed commands and checks the one-click button and the
 * Tools item against the meeting tool's list of keys. Each test queues a dialog answer, then runs
 * the command whose prompt it answers. It then reads chat text, labels and the plug-in's window
 * state to follow a meeting from its start to its end.
 */
package com.elsavel.realtime.meeting;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.elsavel.realtime.meeting.chatwndmgr.WbxChatWnd;

/** Jobs 7 to 11: the chat window's button and Tools item, n-way partners, labels. */
class ChatWindowJobsTest extends HostFixture {
	/**
	 * These are the three labels the button and the Tools item switch between; the tests compare
	 * against them by equality.
	 */
	static final String START = "Start an Online Meeting";
	static final String INVITE = "Invite to My Online Meeting";
	static final String AGAIN = "Send the Meeting Link Again";

	@Test
	void theButtonStartsAMeetingInvitesAgainAndIsResetWhenTheMeetingEnds() throws Exception {
		start();
		run("open alex");
		// The answer is queued before run, because the confirm dialog appears only while run pumps
		// the display.
		answer("Yes");
		run("button c1");
		// meetings() lists the tool's keys, and with one meeting started, index 0 is that meeting.
		String key = meetings().get(0);
		assertTrue(chat("c1").startsWith("Please join my online meeting:"));
		// The link carries the site, the meeting key and the partner's display name, with the
		// space in "Alex Smith" form-encoded as a plus.
		assertTrue(chat("c1").contains("https://meet.example.test/team/join?key=" + key + "&name=Alex+Smith"));
		answer("Yes");
		run("button c1");
		// Splitting on the key and subtracting one counts its occurrences: two sends give three
		// pieces, so the result is two.
		assertEquals(2, chat("c1").split("key=" + key).length - 1);
		// Ending the meeting in the tool must clear the window's meeting and reset its status. The
		// next press then starts a new meeting with a different key.
		run("tool end " + key);
		WbxChatWnd window = plugInWindow("c1");
		assertNull(window.getMeeting());
		assertEquals(WbxChatWnd.CW_STATUS_START_WEBEX_MEETING, window.getCWStatus());
		answer("Yes");
		run("button c1");
		assertNotEquals(key, meetings().get(0));
		assertTrue(chat("c1").contains("key=" + meetings().get(0)));
	}

	@Test
	void inAnNwayChatTheButtonSendsOneSharedLinkAndTheWindowOwnsTheMeeting() throws Exception {
		start();
		run("nway alex bea");
		answer("Yes");
		run("button c1");
		// The n-way prompt says everyone selected gets the link, unlike the one-partner wording
		// checked in InviteJobsTest.
		assertTrue(output().contains("will be sent to everyone selected"));
		// endsWith shows that a single shared link without a per-person name is the last text
		// sent. No private window c2 is opened.
		assertTrue(chat("c1").endsWith("/team/join?key=" + meetings().get(0) + "\n"));
		assertTrue(plugInWindow("c1").isMeetingOwner());
		assertNull(host.window("c2"));
	}

	@Test
	void theToolsItemDoesWhatTheButtonDoesAndItsLabelFollowsTheState() throws Exception {
		start();
		run("open alex");
		// label reads the last line of the host's labels listing that starts with the window id
		// and the action name.
		assertEquals(START, label("c1 WbxChatWindowToolsAction"));
		answer("Yes");
		run("tools c1");
		assertTrue(chat("c1").contains("key=" + meetings().get(0)));
		assertEquals(AGAIN, label("c1 WbxChatWindowToolsAction"));
		run("open bea");
		// A second window opened while the meeting runs offers to invite rather than start, while
		// c1 stays on send again.
		assertEquals(INVITE, label("c2 WbxChatWindowToolsAction"));
		run("tool end " + meetings().get(0));
		assertEquals(START, label("c1 WbxChatWindowToolsAction"));
		assertEquals(START, label("c2 WbxChatWindowToolsAction"));
	}

	@Test
	void aPartnerJoiningAnOwnedNwayChatIsInvitedPrivatelyAndALeaverIsDropped() throws Exception {
		start();
		run("nway alex bea");
		answer("Yes");
		run("button c1");
		// A partner who joins after the link was sent gets a private window c2 with a link naming
		// them, and after the wait that window is closed.
		run("join c1 dana");
		assertTrue(chat("c2").contains("key=" + meetings().get(0) + "&name=Dana+White"));
		run("wait 3");
		assertNull(host.window("c2"));
		// Joining again without leaving opens nothing, since the person counts as invited. Leaving
		// and then joining clears that, so c3 opens.
		run("join c1 dana");
		assertNull(host.window("c3"), "already invited");
		run("leave c1 dana", "join c1 dana");
		assertTrue(chat("c3").contains("name=Dana+White"));
	}

	@Test
	void labelsFollowTheMeetingStateAndALateObserverGetsItReplayed() throws Exception {
		start();
		// Both contact-list prompts are refused, yet the labels read invite and a meeting key
		// exists afterwards, so these commands start a meeting before they ask.
		answer("No");
		run("person alex");
		answer("No");
		run("group team");
		assertEquals(INVITE, label("right-click com.ibm.collaboration.realtime.livenames.PersonSelection"));
		assertEquals(INVITE, label("right-click com.ibm.collaboration.realtime.livenames.GroupSelection"));
		run("open carl");
		assertEquals(INVITE, label("c1 WbxChatWindowToolsAction"));
		run("tool end " + meetings().get(0));
		assertEquals(START, label("right-click com.ibm.collaboration.realtime.livenames.PersonSelection"));
		assertEquals(START, label("right-click com.ibm.collaboration.realtime.livenames.GroupSelection"));
		assertEquals(START, label("c1 WbxChatWindowToolsAction"));
		// Starting a meeting from the tool alone, with no plug-in command, brings the labels back
		// to invite.
		run("tool start");
		assertEquals(INVITE, label("right-click com.ibm.collaboration.realtime.livenames.PersonSelection"));
	}
}
