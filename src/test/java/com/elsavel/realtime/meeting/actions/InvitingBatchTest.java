/*
 * Tests WbxActionMgr's inviting batches directly, without the host, through the package-visible
 * PersonInvitingMgr and _invitingMgrList. batch() fills a batch and adds it to the list so that
 * the manager's lookups by user ID see it. personInvitedComplete then marks people done, and the
 * queries show which batch answers. The last test checks WbxSelectionDecoder, which turns a
 * selection into persons.
 */
package com.elsavel.realtime.meeting.actions;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.Test;

import com.elsavel.realtime.meeting.meetingservice.WbxMeeting;
import com.ibm.collaboration.realtime.livenames.GroupSelection;
import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

/** The inviting batches of WbxActionMgr, and the selection decoder that feeds them. */
class InvitingBatchTest {
	private final WbxActionMgr actions = new WbxActionMgr();

	static Person person(String id) {
		return new Person(id, "example", id, null);
	}

	private WbxActionMgr.PersonInvitingMgr batch(WbxMeeting meeting, boolean closeIn2S, Person... persons) {
		WbxActionMgr.PersonInvitingMgr batch = actions.new PersonInvitingMgr();
		batch.toInvitePersons(meeting, persons, closeIn2S);
		actions._invitingMgrList.add(batch);
		return batch;
	}

	@Test
	void aBatchKnowsWhoStillNeedsAnInviteAndCountsEachPersonOnce() {
		WbxMeeting meeting = new WbxMeeting(null);
		// The null slot still counts as someone uninvited: three slots give a count of three, and
		// two once a completes.
		WbxActionMgr.PersonInvitingMgr batch = batch(meeting, true, person("a"), null, person("b"));
		assertTrue(actions.needInviteUser("a"));
		assertFalse(actions.needInviteUser("x"));
		assertEquals(3, actions.getUninvitedCount());
		// Marking a twice lowers the count only once, since a person already marked is not found
		// again.
		actions.personInvitedComplete("a");
		actions.personInvitedComplete("a");
		assertFalse(actions.needInviteUser("a"));
		assertEquals(2, actions.getUninvitedCount());
		assertSame(meeting, actions.getDestMeeting("b"));
		assertNull(actions.getDestMeeting("x"));
		assertTrue(actions.needCloseWndIn2S("b"));
		assertFalse(actions.needCloseWndIn2S("x"));
		actions.personInvitedComplete("b");
		// Only the null slot remains and it can never be marked, so the batch never reports
		// complete.
		assertFalse(batch.inviteComplete(), "an empty slot is never invited");
	}

	@Test
	void aPersonInTwoBatchesIsMarkedInTheFirstThatStillNeedsThem() {
		WbxMeeting first = new WbxMeeting(null);
		batch(first, false, person("a"));
		// The meeting comes from the first batch, yet close-in-two-seconds is true although only
		// the second batch asked for it. Each completion marks a in one batch, so a is still
		// needed until the second call.
		batch(new WbxMeeting(null), true, person("a"));
		assertTrue(actions.needCloseWndIn2S("a"));
		assertSame(first, actions.getDestMeeting("a"));
		actions.personInvitedComplete("a");
		assertTrue(actions.needInviteUser("a"));
		actions.personInvitedComplete("a");
		assertFalse(actions.needInviteUser("a"));
		assertEquals(0, actions.getUninvitedCount());
		// Once both batches are complete, clearOldInviting drops them and the close flag for a is
		// gone.
		actions.clearOldInviting();
		assertFalse(actions.needCloseWndIn2S("a"));
	}

	@Test
	void aCompletedBatchTakenForANewListForgetsTheIndexItFoundInTheOldOne() {
		WbxActionMgr.PersonInvitingMgr batch = batch(new WbxMeeting(null), false, person("a"));
		assertTrue(actions.needInviteUser("a"));
		actions.personInvitedComplete("a");
		// The completed batch is refilled with b then a. Completing a must mark index 1 of the new
		// list; a stale index 0 would mark b instead, which the two assertions rule out.
		batch.toInvitePersons(new WbxMeeting(null), new Person[] { person("b"), person("a") }, false);
		actions.personInvitedComplete("a");
		assertTrue(actions.needInviteUser("b"));
		assertFalse(actions.needInviteUser("a"));
	}

	@Test
	void theDecoderGivesPickedPersonsLookedUpAgainPlusGroupMembers() {
		Person picked = person("a");
		Person known = person("a");
		Person member = person("b");
		// The people service knows only a and returns a different object for it, so the output
		// shows which persons were looked up again.
		ServiceHub.register(PeopleService.SERVICE_TYPE, new PeopleService() {
			public Person getPerson(String contactId, String communityId) {
				return contactId.equals("a") ? known : null;
			}
			public void createConversation(Person person) {
			}
		});
		WbxSelectionDecoder decoder = new WbxSelectionDecoder(new StructuredSelection(new Object[] {
				new PersonSelection(picked), new GroupSelection(new Group(new Person[] { member, null, picked })) }));
		// The picked person comes back as the looked-up object. Group members follow in group
		// order with the null member skipped, and the picked person inside the group is kept as
		// the original object and is not merged with the first.
		assertArrayEquals(new Person[] { known, member, picked }, decoder.getAllSelectedPerson());
		assertEquals(1, decoder.getSelectedGroups().length);
		// A null selection clears everything, giving no person array and a zero count.
		decoder.setNewSelection(null);
		assertNull(decoder.getAllSelectedPerson());
		assertEquals(0, decoder.getSelectedPersonCount());
	}
}
