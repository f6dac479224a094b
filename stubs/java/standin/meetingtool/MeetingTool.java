/*
 * Stand-in for the desktop meeting tool behind the native library ptwbxjni (the real tool and its
 * meeting service can't be had). stubs/native/ptwbxjni.c hands each native call of XmlMeeting to
 * the static method of the same name here. The account and settings live in a properties file
 * whose path is the system property ptwbxjni.settings (sample: stubs/meetingtool.properties); the
 * meetings run in the tool itself, so they outlive the plug-in's session (init to unload). Answers go back through XmlMeeting's
 * callbacks, synchronously, inside the call that asked.
 */
package standin.meetingtool;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.elsavel.realtime.meeting.xmlmeeting.XmlMeeting;

public class MeetingTool {
	public static final String SETTINGS_PROPERTY = "ptwbxjni.settings";

	/** A running meeting: its key and the site URL it runs on. */
	private static class Meeting {
		final int number;
		final String key;
		final String siteUrl;
		final String userName;
		final String userId;

		Meeting(int number, Properties settings) {
			this.number = number;
			this.key = String.valueOf(100000000 + number);
			this.siteUrl = "https://" + settings.getProperty("server") + "/" + settings.getProperty("site");
			this.userName = settings.getProperty("userName");
			this.userId = settings.getProperty("userId");
		}
	}

	private static final List<Meeting> meetings = new ArrayList<>();
	private static int meetingsStarted = 0;
	private static boolean inSession = false;

	// ---- the natives of XmlMeeting ----

	public static synchronized int init(Object threadGroup) {
		inSession = true;
		return 0;
	}

	public static synchronized int unload() {
		inSession = false;
		return 0;
	}

	public static synchronized int getAccount() {
		Properties settings = settings();
		if (!isOn(settings, "loggedOn")) {
			XmlMeeting.PTAccountError("not logged on");
			return 1;
		}
		XmlMeeting.OnPTAccountInfor("<Account><Func_Params>"
				+ element("ServerName", settings.getProperty("server"))
				+ element("UserName", settings.getProperty("userName"))
				+ element("UserID", settings.getProperty("userId"))
				+ element("SiteName", settings.getProperty("site"))
				+ element("AttendeeInviteEnable", isOn(settings, "attendeeInvite") ? "1" : "0")
				+ element("SiteBrandNameList", settings.getProperty("brandSites", ""))
				+ "</Func_Params></Account>");
		return 0;
	}

	/** The preference page: shows the settings, logs the configured account on and saves. */
	public static synchronized int openPreference() {
		Properties settings = settings();
		StringBuilder xml = new StringBuilder("<Preference>");
		for (String name : settings.stringPropertyNames()) {
			xml.append(element(name, settings.getProperty(name)));
		}
		XmlMeeting.OnPTPrefOpen(xml.append("</Preference>").toString());
		settings.setProperty("loggedOn", "1");
		save(settings);
		System.out.println("meeting tool: preference page, logged on as " + settings.getProperty("userId"));
		XmlMeeting.OnPTLogon();
		return 0;
	}

	public static synchronized int closePreference() {
		XmlMeeting.OnPTPrefClose();
		return 0;
	}

	/** 0 started, 1 no right to start, 2 not logged on, 3 the meeting server can't be reached. */
	public static synchronized int startMeet() {
		Properties settings = settings();
		if (!isOn(settings, "loggedOn")) {
			return 2;
		}
		if (!isOn(settings, "mayStart")) {
			return 1;
		}
		if (!isOn(settings, "serverReachable")) {
			return 3;
		}
		meetings.add(new Meeting(++meetingsStarted, settings));
		meetingsChanged();
		return 0;
	}

	public static synchronized int getStarted() {
		XmlMeeting.OnPTMeetingChanged(meetingsXml());
		return 0;
	}

	/** Names the meeting to invite into: the most recent one. */
	public static synchronized int inviteto(String request) {
		if (meetings.isEmpty()) {
			XmlMeeting.PTMeetingError("no meeting to invite to");
			return 1;
		}
		Meeting latest = meetings.get(meetings.size() - 1);
		XmlMeeting.OnPTInviteToMeet("<Func_Call><Func_Params>" + element("MeetingKey", latest.key) + "</Func_Params></Func_Call>");
		return 0;
	}

	public static synchronized int getInviteUrl(String request) {
		Document doc = parse(request);
		Meeting meeting = find(text(doc, "MeetingKey"));
		if (meeting == null) {
			XmlMeeting.PTMeetingError("no meeting with that key");
			return 1;
		}
		StringBuilder url = new StringBuilder(meeting.siteUrl).append("/join?key=").append(meeting.key);
		String name = text(doc, "UserName");
		String email = text(doc, "Email");
		if (name != null) {
			url.append("&name=").append(URLEncoder.encode(name, StandardCharsets.UTF_8));
		}
		if (email != null && !email.isEmpty()) {
			url.append("&email=").append(URLEncoder.encode(email, StandardCharsets.UTF_8));
		}
		XmlMeeting.OnPTInviteURLReturn(url.toString());
		return 0;
	}

	/** There is no native window here. */
	public static int getActiveWindow() {
		return 0;
	}

	public static synchronized int setPromptBfSendURL(boolean prompt) {
		Properties settings = settings();
		settings.setProperty("promptBeforeSend", prompt ? "1" : "0");
		save(settings);
		return 1;
	}

	public static synchronized int needPromptBfSendURL() {
		return isOn(settings(), "promptBeforeSend") ? 1 : 0;
	}

	public static synchronized int getLocaleType() {
		return Integer.parseInt(settings().getProperty("locale", "1"));
	}

	public static synchronized int isTspVersion() {
		return isOn(settings(), "tsp") ? 1 : 0;
	}

	// ---- the tool's own window, reached through the host's "tool" commands ----

	/** Starts a meeting from the tool itself; says why when it can't. */
	public static synchronized String startFromTool() {
		int ret = startMeet();
		return (ret == 0 ? "started meeting " + meetings.get(meetings.size() - 1).key : "can't start a meeting (" + ret + ")")
				+ (inSession ? "" : " (no plug-in connected)");
	}

	public static synchronized String end(String key) {
		Meeting meeting = find(key);
		if (meeting == null) {
			return "no meeting " + key;
		}
		meetings.remove(meeting);
		meetingsChanged();
		return "ended meeting " + key;
	}

	public static synchronized List<String> meetingKeys() {
		List<String> keys = new ArrayList<>();
		for (Meeting meeting : meetings) {
			keys.add(meeting.key);
		}
		return keys;
	}

	// ---- helpers ----

	/** Tells the plug-in, while it is connected. */
	private static void meetingsChanged() {
		if (inSession) {
			XmlMeeting.OnPTMeetingChanged(meetingsXml());
		}
	}

	private static String meetingsXml() {
		StringBuilder xml = new StringBuilder("<Meetings><Meeting_Data>").append(element("MeetingCount", meetings.size()));
		for (int i = 0; i < meetings.size(); i++) {
			Meeting m = meetings.get(i);
			xml.append("<MeetingID_").append(i).append('>')
					.append(element("MeetingHWnd", m.number))
					.append(element("UserType", "host"))
					.append(element("MeetingKey", m.key))
					.append(element("MeetingPSW", ""))
					.append(element("MeetingName", m.userName + " meeting " + m.number))
					.append(element("SiteName", m.siteUrl))
					.append(element("UserName", m.userName))
					.append(element("UserID", m.userId))
					.append(element("TelepInfo", ""))
					.append(element("MeetingType", "instant"))
					.append(element("IsHost", "1"))
					.append("</MeetingID_").append(i).append('>');
		}
		return xml.append("</Meeting_Data></Meetings>").toString();
	}

	private static Meeting find(String key) {
		for (Meeting meeting : meetings) {
			if (meeting.key.equals(key)) {
				return meeting;
			}
		}
		return null;
	}

	private static String element(String name, Object value) {
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}

	private static Document parse(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new IllegalArgumentException("not XML: " + xml, e);
		}
	}

	private static String text(Document doc, String tag) {
		NodeList nodes = doc.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	private static boolean isOn(Properties settings, String name) {
		return "1".equals(settings.getProperty(name));
	}

	private static Path settingsPath() {
		return Paths.get(System.getProperty(SETTINGS_PROPERTY, "target/meetingtool.properties"));
	}

	private static Properties settings() {
		Properties settings = new Properties();
		try (Reader reader = Files.newBufferedReader(settingsPath())) {
			settings.load(reader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return settings;
	}

	private static void save(Properties settings) {
		try (Writer writer = Files.newBufferedWriter(settingsPath())) {
			settings.store(writer, "meeting tool stand-in settings");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
