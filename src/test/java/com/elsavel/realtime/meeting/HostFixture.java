package com.elsavel.realtime.meeting;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;

import com.elsavel.realtime.meeting.chatwndmgr.WbxChatWnd;
import com.elsavel.realtime.meeting.meetingservice.WbxOneClickMeetingData;

import standin.host.ChatClientHost;
import standin.meetingtool.MeetingTool;

/**
 * Runs the plug-in in the stand-in host with the meeting tool stand-in, and drives it with the
 * host's typed commands, on this (the UI) thread.
 */
public abstract class HostFixture {
	protected static final Display display = Display.getDefault();
	protected ChatClientHost host;
	protected Path settings;
	protected final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Runnable pendingAnswer;

	/** Starts the host and the plug-in; the tool's sample settings are changed by name=value pairs. */
	protected void start(String... changes) throws Exception {
		if (settings == null) {
			settings = Files.createTempFile("meetingtool", ".properties");
			Files.copy(Paths.get("stubs/meetingtool.properties"), settings, StandardCopyOption.REPLACE_EXISTING);
		}
		for (String change : changes) {
			setting(change.split("=")[0], change.split("=")[1]);
		}
		System.setProperty(MeetingTool.SETTINGS_PROPERTY, settings.toString());
		host = new ChatClientHost(display, Paths.get("target/classes"), Paths.get("stubs/people.properties"), new PrintStream(output, true));
		host.start();
	}

	@AfterEach
	public void quit() {
		if (host != null && !host.isStopped()) {
			for (String key : MeetingTool.meetingKeys()) {
				MeetingTool.end(key);
			}
			host.exec("quit");
		}
	}

	/** Runs the commands, then lets the windows they asked for open. */
	protected void run(String... commands) {
		for (String command : commands) {
			host.exec(command);
		}
		while (display.readAndDispatch()) {
		}
		if (pendingAnswer != null) {
			display.timerExec(-1, pendingAnswer);
			pendingAnswer = null;
		}
	}

	/** Answers the next dialog as a user would: shows it, then takes these steps (press X, check). */
	protected void answer(String... steps) {
		pendingAnswer = new Runnable() {
			public void run() {
				if (host.dialog() == null) {
					display.timerExec(50, this);
					return;
				}
				host.exec("dialog");
				for (String step : steps) {
					host.exec(step.equals("check") ? step : "press " + step);
				}
			}
		};
		display.timerExec(50, pendingAnswer);
	}

	protected String output() {
		return output.toString();
	}

	protected String chat(String id) {
		return host.window(id) == null ? null : host.window(id).text();
	}

	/** The text of the last label line, from the host's "labels" command, that starts so. */
	protected String label(String start) {
		host.exec("labels");
		String[] lines = output().split("\n");
		for (int i = lines.length - 1; i >= 0; i--) {
			if (lines[i].startsWith(start)) {
				return lines[i].split("\"")[1];
			}
		}
		return null;
	}

	protected static List<String> meetings() {
		return MeetingTool.meetingKeys();
	}

	protected static WbxPluginApp app() {
		return Activator.getAppInstance();
	}

	protected static WbxOneClickMeetingData meetingData() {
		return app().getWbxMeetingServiceMgr().getMeetingData();
	}

	protected WbxChatWnd plugInWindow(String id) {
		return app().getWbxChatWndMgr().findChatWnd(host.window(id));
	}

	private Properties settings() throws Exception {
		Properties values = new Properties();
		try (Reader reader = Files.newBufferedReader(settings)) {
			values.load(reader);
		}
		return values;
	}

	protected String setting(String name) throws Exception {
		return settings().getProperty(name);
	}

	protected void setting(String name, String value) throws Exception {
		Properties values = settings();
		values.setProperty(name, value);
		try (Writer writer = Files.newBufferedWriter(settings)) {
			values.store(writer, null);
		}
	}

	/** From now on the plug-in's trace lines go here too (outside a platform tracing is off). */
	protected static ByteArrayOutputStream captureTrace() throws Exception {
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		Field out = TraceTool.class.getDeclaredField("s_out");
		out.setAccessible(true);
		out.set(null, new PrintStream(trace, true));
		return trace;
	}
}
