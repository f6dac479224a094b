package com.elsavel.realtime.meeting;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Job 12: "don't show again" stops the prompt, and the tool keeps the choice across a restart. */
class DontShowAgainTest extends HostFixture {

	@Test
	void theCheckboxStopsLaterPromptsAndTheToolKeepsTheChoice() throws Exception {
		start();
		run("open alex");
		answer("check", "Yes");
		run("button c1");
		assertTrue(chat("c1").contains("key="));
		answer("No");
		run("open bea", "button c2");
		assertTrue(chat("c2").contains("key="), "no prompt");
		run("quit");
		assertEquals("0", setting("promptBeforeSend"));
		start();
		answer("No");
		run("open carl", "button c1");
		assertTrue(chat("c1").contains("key="), "no prompt after the restart");
	}
}
