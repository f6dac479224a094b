/*
 * Stand-in for the chat client host program (an Eclipse-based instant-messaging client, which
 * can't be had here). It does the host's part and no more: it loads the plug-in as the client does
 * (Bundle-Activator from META-INF/MANIFEST.MF, contributions from plugin.xml), shows a main window
 * and chat windows, delivers messages to the plug-in's message handler, and takes the user's
 * actions as typed commands, one a line (see HELP).
 *
 * Start: java standin.host.ChatClientHost [plug-in folder] [people file]
 */
package standin.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.collaboration.realtime.chat.actions.ChatWindowAction;
import com.ibm.collaboration.realtime.imhub.actions.BuddyListAction;
import com.ibm.collaboration.realtime.livenames.GroupSelection;
import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.messages.InitializeCommandMessage;
import com.ibm.collaboration.realtime.messages.Message;
import com.ibm.collaboration.realtime.messages.MessageHandlerAdapter;
import com.ibm.collaboration.realtime.messages.im.ImConnectedMessage;
import com.ibm.collaboration.realtime.messages.im.ImWindowOpenedMessage;
import com.ibm.collaboration.realtime.messages.im.ManyToManyUserEnterExitMessage;
import com.ibm.collaboration.realtime.messages.im.PartnerStatusUpdateMessage;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

import standin.meetingtool.MeetingTool;

public class ChatClientHost {
	static final String HELP = String.join("\n",
			"open <person>                   open a chat with a person",
			"nway <person> <person>...       open an n-way chat",
			"button|tools|account <chat>     click the chat window's button, Tools item or account item",
			"main button|tools|account       click the main window's button, Tools item or account item",
			"person <person>...              right-click one or more persons and pick the meeting item",
			"group <group>                   right-click a group and pick the meeting item",
			"join|leave|status <chat> <person>  a partner joins, leaves or changes status in a chat",
			"message <Type>                  deliver any other message type by its name",
			"windows                         list the windows with their text",
			"labels                          show each contribution's text and tooltip",
			"dialog | press <button> | check show the open dialog, press its button, tick its checkbox",
			"tool start | tool end <key> | tool meetings   the meeting tool's own window",
			"wait <seconds>                  let the given time pass",
			"quit                            stop the plug-in and exit");

	final Display display;
	final PrintStream out;
	final Directory directory;
	final Shell mainWindow;
	final Map<String, ChatWindow> windows = new LinkedHashMap<>();
	private final Path pluginFolder;
	private BundleActivator activator;
	private BundleContext context;
	private MessageHandlerAdapter messageHandler;
	private BuddyListAction buddyListButton;
	private final Map<String, IAction> mainMenu = new LinkedHashMap<>();
	private final Map<String, IAction> popupMenu = new LinkedHashMap<>();
	private final List<String> chatActionClasses = new ArrayList<>();
	private int conversations = 0;
	private volatile boolean stopped = false;
	private volatile int dialogsShown = 0;

	/** A main window or popup menu item run by an action delegate, as the workbench gives it. */
	private static class DelegateAction extends Action {
		final IActionDelegate delegate;

		DelegateAction(String label, IActionDelegate delegate) {
			super(label);
			this.delegate = delegate;
		}

		@Override
		public void run() {
			delegate.run(this);
		}
	}

	public ChatClientHost(Display display, Path pluginFolder, Path peopleFile, PrintStream out) throws Exception {
		this.display = display;
		this.pluginFolder = pluginFolder;
		this.out = out;
		directory = new Directory(peopleFile, this);
		ServiceHub.register(PeopleService.SERVICE_TYPE, directory);
		mainWindow = new Shell(display);
		mainWindow.setText("Chat client (stand-in): " + directory.local.getDisplayName());
		mainWindow.setSize(300, 400);
		mainWindow.open();
	}

	/** Starts the plug-in, creates its contributions and logs on. */
	public void start() throws Exception {
		Manifest manifest = new Manifest(Files.newInputStream(pluginFolder.resolve("META-INF/MANIFEST.MF")));
		String symbolicName = manifest.getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0];
		context = (BundleContext) standIn(BundleContext.class, standIn(Bundle.class, symbolicName));
		activator = (BundleActivator) create(manifest.getMainAttributes().getValue("Bundle-Activator"));
		activator.start(context);
		out.println("started plug-in " + symbolicName);

		NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(pluginFolder.resolve("plugin.xml").toFile()).getElementsByTagName("extension");
		for (int i = 0; i < extensions.getLength(); i++) {
			Element extension = (Element) extensions.item(i);
			NodeList items = extension.getElementsByTagName("*");
			for (int j = 0; j < items.getLength(); j++) {
				Element item = (Element) items.item(j);
				if (!item.getAttribute("class").isEmpty()) {
					contribute(extension.getAttribute("point"), item);
				}
			}
		}
		deliver(new InitializeCommandMessage());
		deliver(new ImConnectedMessage());
	}

	private void contribute(String point, Element item) throws Exception {
		String className = item.getAttribute("class");
		switch (point) {
		case "com.ibm.collaboration.realtime.messages.MessageHandlerListener":
			messageHandler = (MessageHandlerAdapter) create(className);
			break;
		case "com.ibm.collaboration.realtime.imhub.buddyListActions":
			buddyListButton = (BuddyListAction) create(className);
			break;
		case "com.ibm.collaboration.realtime.chatwindow.chatActions":
			chatActionClasses.add(className);
			break;
		case "org.eclipse.ui.actionSets":
			// This host calls only selectionChanged on the delegate. The Eclipse workbench also
			// calls init with the workbench window on an IWorkbenchWindowActionDelegate, which
			// never happens here.
			DelegateAction action = new DelegateAction(item.getAttribute("label"), (IActionDelegate) create(className));
			action.delegate.selectionChanged(action, StructuredSelection.EMPTY);
			mainMenu.put(item.getAttribute("id"), action);
			break;
		case "org.eclipse.ui.popupMenus":
			String objectClass = ((Element) item.getParentNode()).getAttribute("objectClass");
			// The Eclipse workbench calls setActivePart on an IObjectActionDelegate before running
			// it, and this host never does.
			popupMenu.put(objectClass, new DelegateAction(item.getAttribute("label"), (IActionDelegate) create(className)));
			break;
		default:
			out.println("unknown extension point " + point);
		}
	}

	/** Quit: stops the plug-in through its activator. */
	public void stop() throws Exception {
		if (!stopped) {
			stopped = true;
			activator.stop(context);
			out.println("stopped plug-in");
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	public ChatWindow window(String id) {
		return windows.get(id);
	}

	/** Hands a message to the plug-in's message handler, as the client does. */
	public void deliver(Message message) throws Exception {
		messageHandler.handleMessage(message);
	}

	ChatWindow openChat(Person[] partners) {
		ChatWindow window = new ChatWindow(this, "c" + (++conversations), partners);
		windows.put(window.id, window);
		for (String className : chatActionClasses) {
			ChatWindowAction action = (ChatWindowAction) create(className);
			action.setChatWindowHandler(window);
			window.actions.add(action);
		}
		out.println("opened chat " + window.id + " with " + window.names());
		try {
			deliver(new ImWindowOpenedMessage());
		} catch (Exception e) {
			report(e);
		}
		return window;
	}

	/** Runs one typed command on the UI thread and prints what happened. */
	public void exec(String line) {
		String[] words = line.trim().split("\\s+");
		String[] rest = Arrays.copyOfRange(words, Math.min(words.length, 1), words.length);
		try {
			switch (words[0]) {
			case "":
				break;
			case "open":
			case "nway":
				openChat(directory.find(rest));
				break;
			case "button":
			case "tools":
			case "account":
				ChatWindow window = windows.get(rest[0]);
				if (window == null) {
					throw new IllegalArgumentException("no chat " + rest[0]);
				}
				window.actions.get(Arrays.asList("button", "tools", "account").indexOf(words[0])).run();
				break;
			case "main":
				if (rest[0].equals("button")) {
					buddyListButton.setCurrentSelection(StructuredSelection.EMPTY);
					buddyListButton.run();
				} else {
					new ArrayList<>(mainMenu.values()).get(Arrays.asList("tools", "account").indexOf(rest[0])).run();
				}
				break;
			case "person":
				rightClick(PersonSelection.class, Arrays.stream(directory.find(rest)).map(PersonSelection::new).toArray());
				break;
			case "group":
				rightClick(GroupSelection.class, new Object[] { new GroupSelection(directory.groups.get(rest[0])) });
				break;
			case "join":
			case "leave":
				ChatWindow chat = windows.get(rest[0]);
				Person partner = directory.find(new String[] { rest[1] })[0];
				if (words[0].equals("join")) {
					chat.partners.add(partner);
				} else {
					chat.partners.remove(partner);
				}
				deliver(new ManyToManyUserEnterExitMessage(rest[0], rest[1], directory.community, words[0].equals("join")));
				break;
			case "status":
				deliver(new PartnerStatusUpdateMessage(rest[0], rest[1], directory.community));
				break;
			case "message":
				deliver(messageByName(rest[0]));
				out.println("delivered " + rest[0]);
				break;
			case "windows":
				for (ChatWindow each : windows.values()) {
					out.println(each.id + " (" + each.names() + "):\n" + each.text().replaceAll("(?m)^", "    "));
				}
				break;
			case "labels":
				out.println("main window button: tooltip \"" + buddyListButton.getToolTipText() + "\"");
				mainMenu.forEach((id, action) -> out.println("main window menu " + id + ": \"" + action.getText() + "\""));
				popupMenu.forEach((type, action) -> out.println("right-click " + type + ": \"" + action.getText() + "\""));
				for (ChatWindow each : windows.values()) {
					for (ChatWindowAction action : each.actions) {
						out.println(each.id + " " + action.getClass().getSimpleName() + ": \"" + action.getText() + "\" tooltip \"" + action.getToolTipText() + "\"");
					}
				}
				break;
			case "dialog":
				out.println(describe(dialog()));
				break;
			case "press":
			case "check":
				press(words[0].equals("check") ? null : String.join(" ", rest));
				break;
			case "tool":
				out.println(rest[0].equals("start") ? MeetingTool.startFromTool()
						: rest[0].equals("end") ? MeetingTool.end(rest[1]) : "meetings: " + MeetingTool.meetingKeys());
				break;
			case "wait":
				long end = System.currentTimeMillis() + (long) (Double.parseDouble(rest[0]) * 1000);
				while (System.currentTimeMillis() < end) {
					if (!display.readAndDispatch()) {
						Thread.sleep(20);
					}
				}
				break;
			case "quit":
				Shell open = dialog();
				if (open != null) {
					// the plug-in takes a closed dialog as a No; it stops once the action that opened it is done
					open.close();
					display.asyncExec(() -> exec("quit"));
					break;
				}
				stop();
				for (Shell shell : display.getShells()) {
					shell.dispose();
				}
				break;
			default:
				out.println(HELP);
			}
		} catch (Throwable e) {
			report(e);
		}
	}

	private void rightClick(Class<?> objectClass, Object[] picked) {
		IAction action = popupMenu.get(objectClass.getName());
		((DelegateAction) action).delegate.selectionChanged(action, new StructuredSelection(picked));
		action.run();
	}

	private static Message messageByName(String type) throws Exception {
		for (String pkg : new String[] { "com.ibm.collaboration.realtime.messages.", "com.ibm.collaboration.realtime.messages.im." }) {
			try {
				return (Message) Class.forName(pkg + type).getDeclaredConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		throw new IllegalArgumentException("no message type " + type);
	}

	/** The open dialog: a visible shell that is neither the main window nor a chat window. */
	public Shell dialog() {
		for (Shell shell : display.getShells()) {
			if (shell != mainWindow && shell.isVisible() && windows.values().stream().noneMatch(w -> w.shell == shell)) {
				return shell;
			}
		}
		return null;
	}

	static String describe(Shell dialog) {
		if (dialog == null) {
			return "no dialog";
		}
		StringBuilder text = new StringBuilder("dialog \"" + dialog.getText() + "\":");
		describe(dialog, text);
		return text.toString();
	}

	private static void describe(Composite parent, StringBuilder text) {
		for (Control control : parent.getChildren()) {
			if (control instanceof Label && !((Label) control).getText().isEmpty()) {
				text.append(' ').append(((Label) control).getText());
			} else if (control instanceof Button) {
				Button button = (Button) control;
				String label = button.getText().replace("&", "").trim();
				text.append((button.getStyle() & SWT.CHECK) != 0 ? " [" + (button.getSelection() ? "x" : " ") + "] " + label : " [" + label + "]");
			} else if (control instanceof Composite) {
				describe((Composite) control, text);
			}
		}
	}

	/** Presses the open dialog's button of that label, or, for null, ticks its checkbox. */
	private void press(String label) {
		Button button = find(dialog(), label);
		if (button == null) {
			throw new IllegalStateException("no such button in " + describe(dialog()));
		}
		if (label == null) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static Button find(Composite parent, String label) {
		for (Control control : parent == null ? new Control[0] : parent.getChildren()) {
			if (control instanceof Button && (label == null ? (control.getStyle() & SWT.CHECK) != 0
					: ((Button) control).getText().replace("&", "").trim().equalsIgnoreCase(label))) {
				return (Button) control;
			}
			Button found = control instanceof Composite ? find((Composite) control, label) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void report(Throwable e) {
		out.println("error: " + e);
		for (StackTraceElement frame : Arrays.copyOf(e.getStackTrace(), Math.min(4, e.getStackTrace().length))) {
			out.println("    at " + frame);
		}
	}

	private static Object create(String className) {
		try {
			// Only the no-argument constructor is called. The Eclipse extension registry would
			// also call setInitializationData on a class that implements IExecutableExtension,
			// which this host never does.
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("can't create " + className, e);
		}
	}

	/** A framework object for a plug-in run without a framework: its bundle, and nothing to do. */
	private static Object standIn(Class<?> type, Object value) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getBundle":
			case "getSymbolicName":
				return value;
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return "stand-in " + type.getSimpleName();
			case "getState":
				return Bundle.ACTIVE;
			// Every other method returns false, zero or null and does nothing else. So
			// registerService, getServiceReference or addBundleListener called on this context
			// registers, finds or adds nothing, unlike an OSGi framework, which does each of
			// these.
			default:
				return method.getReturnType() == boolean.class ? Boolean.FALSE
						: method.getReturnType().isPrimitive() && method.getReturnType() != void.class ? 0 : null;
			}
		});
	}

	/**
	 * Reads the typed commands. Each runs on the UI thread; the next is read once it is done, or
	 * once a dialog has opened, so that the dialog can be answered; after quit, none is read.
	 */
	private void readCommands() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
			String line;
			while (!stopped && (line = in.readLine()) != null) {
				String command = line;
				AtomicBoolean done = new AtomicBoolean();
				int shown = dialogsShown;
				display.asyncExec(() -> {
					exec(command);
					done.set(true);
				});
				while (command.trim().equals("quit") ? !stopped : !done.get() && shown == dialogsShown) {
					Thread.sleep(50);
				}
			}
		} catch (Exception e) {
			report(e);
		}
		if (!stopped) {
			display.asyncExec(() -> exec("quit"));
		}
	}

	public static void main(String[] args) throws Exception {
		Display display = new Display();
		ChatClientHost host = new ChatClientHost(display, Paths.get(args.length > 0 ? args[0] : "target/classes"),
				Paths.get(args.length > 1 ? args[1] : "stubs/people.properties"), System.out);
		host.start();
		host.out.println("type commands, \"help\" lists them");
		// each dialog of the plug-in (a modal shell) is shown to the user once, when it opens
		display.addFilter(SWT.Show, event -> {
			if (event.widget instanceof Shell && (event.widget.getStyle() & SWT.APPLICATION_MODAL) != 0) {
				host.out.println(describe((Shell) event.widget));
				host.dialogsShown++;
			}
		});
		Thread reader = new Thread(host::readCommands, "commands");
		reader.setDaemon(true);
		reader.start();
		while (!host.stopped) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
