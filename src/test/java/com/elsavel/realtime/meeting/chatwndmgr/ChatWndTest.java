/*
 * Drives WbxChatWnd.sendMsgFromWindow against a chat handler written in the test, inside the
 * running plug-in. It checks each send status in turn and the HTML the handler receives.
 */
package com.elsavel.realtime.meeting.chatwndmgr;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.elsavel.realtime.meeting.HostFixture;
import com.elsavel.realtime.meeting.actions.ChatPopupAddOnOneClickAction;
import com.ibm.collaboration.realtime.chatwindow.ChatPartner;
import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;
import com.ibm.collaboration.realtime.people.Person;

/** Sending from a chat window: the HTML form of the text, and each result. */
class ChatWndTest extends HostFixture {
	/**
	 * html keeps the last HTML the handler received, and failing makes sendText throw.
	 */
	private String html;
	private boolean failing;

	private final ChatWindowHandler handler = new ChatWindowHandler() {
		public Person[] getParticipants() {
			return new Person[] { new Person("alex", "example", "Alex", null) };
		}
		public ChatPartner getFirstPartner() {
			return new ChatPartner(getParticipants()[0]);
		}
		public ChatPartner getLocalPartner() {
			return null;
		}
		public void sendText(String text, String htmlText) {
			if (failing) {
				throw new IllegalStateException("the window is gone");
			}
			html = htmlText;
		}
		public void close() {
		}
		public String getConversationId() {
			return "t1";
		}
	};

	@Test
	void sendingEscapesTheHtmlAndReportsEachResult() throws Exception {
		start();
		// The button registers its own window with the manager, and a second WbxChatWnd wraps the
		// same button. With no handler set yet, a send reports that there is no handle.
		ChatPopupAddOnOneClickAction button = new ChatPopupAddOnOneClickAction();
		WbxChatWnd window = new WbxChatWnd(button);
		assertEquals(WbxChatWnd.SEND_STATUS_NO_CWHANDLE, window.sendMsgFromWindow("x", false), "not open yet");
		button.setChatWindowHandler(handler);
		// The HTML form escapes <, >, & and double quotes, and a successful send moves the window
		// to the send-again status.
		assertEquals(WbxChatWnd.SEND_STATUS_SUCCESS, window.sendMsgFromWindow("a<b & \"c\">", false));
		assertEquals("a&lt;b &amp; &quot;c&quot;&gt;", html);
		assertEquals(WbxChatWnd.CW_STATUS_INVITE_AGAIN, window.getCWStatus());
		answer("No");
		// Passing true asks first, and the queued No makes the send a user cancel.
		assertEquals(WbxChatWnd.SEND_STATUS_USER_CANCEL, window.sendMsgFromWindow("x", true));
		failing = true;
		// A handler that throws gives a system failure, and afterwards the window is no longer
		// marked as sending.
		assertEquals(WbxChatWnd.SEND_STATUS_SYSTEM_FAIL, window.sendMsgFromWindow("x", false));
		assertFalse(window.duringSendingURL());
	}
}
