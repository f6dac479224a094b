/*
 * Checks inviting from the contact list. The person and group commands prompt once, then send each
 * invitee a link with their name and, where known, their email. The link goes into an existing
 * chat or into a new window per invitee.
 */
package com.elsavel.realtime.meeting;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Jobs 5, 6 and 13: inviting persons and groups from the contact list, several own meetings. */
class InviteJobsTest extends HostFixture {

	@Test
	void invitingSeveralPersonsSendsEachTheLinkThenClosesTheirWindows() throws Exception {
		start();
		answer("Yes");
		// With no chat open to either person, each gets a new window, c1 and c2, in command order.
		run("person alex bea");
		assertTrue(output().contains("will be sent to everyone selected"));
		String key = meetings().get(0);
		// The @ of the email appears as %40 because the link parameters are form-encoded.
		assertTrue(chat("c1").contains("join?key=" + key + "&name=Alex+Smith&email=alex%40example.test"));
		assertTrue(chat("c2").contains("join?key=" + key + "&name=Bea+Jones"));
		// Waiting lets the windows close themselves after sending, and the action manager is then
		// left with no one still to invite.
		run("wait 3");
		assertNull(host.window("c1"));
		assertNull(host.window("c2"));
		assertEquals(0, app().getWbxOCActionMgr().getUninvitedCount());
	}

	@Test
	void invitingOnePersonSendsIntoTheOpenChatAndKeepsIt() throws Exception {
		start();
		run("open alex");
		answer("Yes");
		// With a chat already open to the only invitee, the link goes into c1, which stays open,
		// and no second window is made.
		run("person alex");
		assertTrue(output().contains("will be sent to the person you chat with"));
		assertTrue(chat("c1").contains("join?key=" + meetings().get(0)));
		run("wait 3");
		assertNotNull(host.window("c1"));
		assertNull(host.window("c2"));
	}

	@Test
	void refusingThePromptSendsNothing() throws Exception {
		start();
		answer("No");
		run("person alex bea");
		assertNull(host.window("c1"));
	}

	@Test
	void invitingAGroupSendsEachMemberTheLink() throws Exception {
		start();
		answer("Yes");
		run("group team");
		assertTrue(chat("c1").contains("name=Alex+Smith"));
		assertTrue(chat("c2").contains("name=Bea+Jones"));
		assertTrue(chat("c3").contains("name=Carl+Brown"));
	}

	@Test
	void withSeveralMeetingsTheToolNamesTheOneToInviteInto() throws Exception {
		start();
		// With two meetings running in the tool, the link carries the second key, the one the tool
		// names.
		run("tool start", "tool start");
		answer("Yes");
		run("person alex");
		assertTrue(chat("c1").contains("join?key=" + meetings().get(1)));
	}
}
