/*
 * Checks WbxPluginApp's replay of the current status to observers that register late, and how the
 * tool's locale code picks the language. Recorder logs each callback by name, so a test can
 * compare the exact call sequence.
 */
package com.elsavel.realtime.meeting;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.elsavel.realtime.meeting.meetingservice.WbxMeeting;

/** WbxPluginApp: the status replayed to observers that register late, and the locale choice. */
class PluginAppTest extends HostFixture {

	static class Recorder implements IMeetingStatusObserver {
		final StringBuilder calls = new StringBuilder();

		public void AccountChanged(boolean isExistActiveMeeting) {
			calls.append("AccountChanged(" + isExistActiveMeeting + ")");
		}
		public void ExistMeeting() {
			calls.append("ExistMeeting");
		}
		public void NoMeeting() {
			calls.append("NoMeeting");
		}
		public void MeetingEnd(WbxMeeting meeting) {
			calls.append("MeetingEnd");
		}
	}

	/**
	 * The same recorder is registered twice, and a result with a single call shows that the repeat
	 * registration adds no second replay.
	 */
	private String replayed() {
		Recorder late = new Recorder();
		app().registerMeetingStatusObserver(late);
		app().registerMeetingStatusObserver(late);
		return late.calls.toString();
	}

	@Test
	void aLateObserverGetsTheCurrentStatusOnce() throws Exception {
		start();
		// Before any status event there is nothing to replay, so the string is empty.
		assertEquals("", replayed());
		app().AccountChanged(true);
		assertEquals("AccountChanged(true)", replayed());
		// Only the latest event is replayed: after AccountChanged(false), the earlier true call is
		// not repeated.
		app().AccountChanged(false);
		assertEquals("AccountChanged(false)", replayed());
		app().ExistMeeting();
		assertEquals("ExistMeeting", replayed());
		app().NoMeeting();
		assertEquals("NoMeeting", replayed());
	}

	@Test
	void theToolsLocaleCodePicksTheLocale() throws Exception {
		start();
		// The trace is redirected before the restart so that the locale line written during
		// start-up is caught.
		ByteArrayOutputStream trace = captureTrace();
		run("quit");
		start("locale=3");
		assertTrue(trace.toString().contains("lang: zh_CN"));
		run("quit");
		// An unknown code falls back to the JVM's default locale.
		start("locale=99");
		assertTrue(trace.toString().contains("lang: " + Locale.getDefault()));
	}
}
