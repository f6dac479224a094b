/*
 * Feeds account and meeting XML straight into a WbxOneClickMeetingData and checks which meetings
 * it keeps, how updates merge, when meetings end and the requests it writes. account and meetings
 * build the tool's documents from short strings. The plug-in is started first because the
 * ended-meeting test listens through observers registered with the app.
 */
package com.elsavel.realtime.meeting.meetingservice;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.elsavel.realtime.meeting.HostFixture;
import com.elsavel.realtime.meeting.IMeetingStatusObserver;

/** The rules under the meeting data: which meetings count, updates, ended meetings, the XML. */
class MeetingRulesTest extends HostFixture {
	/**
	 * This is a separate instance from the one the plug-in holds, built fresh for each test.
	 */
	private final WbxOneClickMeetingData data = new WbxOneClickMeetingData();

	/**
	 * The brand list is split on semicolons into extra site names, as the site set checked below
	 * shows.
	 */
	static String account(String attendeeInvite, String brands) {
		return "<Account><Func_Params><ServerName>meet.example.test</ServerName><UserName>Pat</UserName><UserID>pat</UserID>"
				+ "<SiteName>team</SiteName><AttendeeInviteEnable>" + attendeeInvite + "</AttendeeInviteEnable>"
				+ "<SiteBrandNameList>" + brands + "</SiteBrandNameList></Func_Params></Account>";
	}

	/** Meetings given as key,site,user,isHost,telephone. */
	static String meetings(String... meetings) {
		StringBuilder xml = new StringBuilder("<Meetings><Meeting_Data><MeetingCount>" + meetings.length + "</MeetingCount>");
		for (int i = 0; i < meetings.length; i++) {
			// The -1 limit keeps trailing empty fields, so "1,team,pat,1," gives five fields with
			// an empty telephone, and f[4] exists.
			String[] f = meetings[i].split(",", -1);
			// The key also fills MeetingHWnd, and the site is a URL whose last path segment is the
			// site name.
			xml.append("<MeetingID_" + i + "><MeetingHWnd>" + f[0] + "</MeetingHWnd><MeetingKey>" + f[0] + "</MeetingKey><SiteName>https://meet.example.test/"
					+ f[1] + "</SiteName><UserID>" + f[2] + "</UserID><IsHost>" + f[3] + "</IsHost><TelepInfo>" + f[4] + "</TelepInfo></MeetingID_" + i + ">");
		}
		return xml.append("</Meeting_Data></Meetings>").toString();
	}

	@BeforeEach
	void startPlugIn() throws Exception {
		start();
	}

	@Test
	void onlyMeetingsTheUserHostsOnTheirSitesCountUnlessAttendeesMayInvite() {
		data.accountChanged(account("0", "brand-a;brand-b"));
		// With attendee invites off and sites team, brand-a and brand-b, meetings 1 and 2 count.
		// Meeting 3 is on another site, 4 has another user and 5 is not hosted, which gives two.
		data.meetingChanged(meetings("1,team,pat,1,", "2,brand-b,pat,1,", "3,other,pat,1,", "4,team,sam,1,", "5,team,pat,0,"));
		assertEquals(2, data.getMeetingCount());
		assertEquals("1", data.getFirstMeeting().getMeetingKey());
		assertTrue(data.existMeetingForAll());
		// With attendee invites on and only brand-a left, 2 drops out and 5 now counts, so the
		// kept meetings are recomputed and the count stays two.
		data.accountChanged(account("1", "brand-a"));
		assertTrue(data.canAttendeeInvite());
		assertEquals(Set.of("team", "brand-a"), data.getSiteNameSet());
		assertEquals(2, data.getMeetingCount(), "brand-b is gone, the attendee meeting 5 counts");
	}

	@Test
	void aKnownMeetingIsUpdatedInPlaceAndOneMissingFromAnUpdateEnds() {
		List<WbxMeeting> ended = new ArrayList<>();
		app().registerMeetingStatusObserver(new IMeetingStatusObserver() {
			public void AccountChanged(boolean isExistActiveMeeting) {
			}
			public void ExistMeeting() {
			}
			public void NoMeeting() {
			}
			public void MeetingEnd(WbxMeeting meeting) {
				ended.add(meeting);
			}
		});
		data.accountChanged(account("0", ""));
		data.meetingChanged(meetings("1,team,pat,1,", "2,team,pat,1,"));
		WbxMeeting first = data.getFirstMeeting();
		// The same key in a new update keeps the same object and only refreshes its telephone
		// text.
		data.meetingChanged(meetings("1,team,pat,1,555-0100", "2,team,pat,1,"));
		assertSame(first, data.getFirstMeeting());
		assertEquals("555-0100", first.getTelepInfo());
		// Meeting 1 is missing from this update, so it ends and observers receive that same
		// object.
		data.meetingChanged(meetings("2,team,pat,1,"));
		assertEquals(List.of(first), ended);
		assertEquals("2", data.getFirstMeeting().getMeetingKey());
		// An unparseable update is dropped whole, so meeting 2 stays.
		data.meetingChanged("<not xml");
		assertEquals(1, data.getMeetingCount(), "an unreadable update ends nothing");
	}

	@Test
	void aMeetingsSiteIsTheTextAfterTheLastSlashOfItsUrl() {
		WbxMeeting meeting = new WbxMeeting(null);
		// The site is the text after the last slash. A trailing slash leaves it empty, no slash or
		// a null URL gives no match.
		assertTrue(meeting.meetingOnSite("https://meet.example.test/team", Set.of("team")));
		assertFalse(meeting.meetingOnSite("https://meet.example.test/team/", Set.of("team")));
		assertFalse(meeting.meetingOnSite("team", Set.of("team")));
		assertFalse(meeting.meetingOnSite(null, Set.of("team")));
		// With a null user and null sites, hostOf accepts every meeting.
		assertTrue(meeting.hostOf(null, null), "no user and no sites: every meeting counts");
	}

	@Test
	void theRequestsCarryTheMeetingAndTheInvitee() {
		data.accountChanged(account("0", ""));
		data.meetingChanged(meetings("7,team,pat,1,"));
		WbxMeeting meeting = data.getFirstMeeting();
		// The call carries the key, an empty password element, the name and the email. With a null
		// name the Email element is left out as well.
		String url = data.xmlInviteFuncCall(meeting, "Alex", "alex@example.test");
		assertTrue(url.contains("<Func_Params><MeetingKey>7</MeetingKey><MeetingPassword/><UserName>Alex</UserName><Email>alex@example.test</Email></Func_Params>"));
		assertFalse(data.xmlInviteFuncCall(meeting, null, "alex@example.test").contains("Email"));
		// With a null email the request lists one buddy with only a name and writes the parent
		// window number after the invitees.
		String invite = data.xmlInviteRequest("Alex", null, 42);
		assertTrue(invite.contains("<InviteesInfo><InviteCount>1</InviteCount><Buddy_0><UserName>Alex</UserName></Buddy_0></InviteesInfo><ParentHWnd>42</ParentHWnd>"));
	}
}
