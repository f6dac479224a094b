/*
 * Stand-in for one of the chat client host's chat windows: a plain Shell showing the text sent in
 * it, with the plug-in's chat window actions bound to it.
 */
package standin.host;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.ibm.collaboration.realtime.chat.actions.ChatWindowAction;
import com.ibm.collaboration.realtime.chatwindow.ChatPartner;
import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;
import com.ibm.collaboration.realtime.people.Person;

public class ChatWindow implements ChatWindowHandler {
	final String id;
	final List<Person> partners = new ArrayList<>();
	final List<ChatWindowAction> actions = new ArrayList<>();
	final Shell shell;
	private final Text transcript;
	private final ChatClientHost host;

	ChatWindow(ChatClientHost host, String id, Person[] partners) {
		this.host = host;
		this.id = id;
		this.partners.addAll(List.of(partners));
		shell = new Shell(host.display);
		shell.setText(id + ": " + names());
		shell.setLayout(new FillLayout());
		transcript = new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		shell.setSize(400, 200);
		shell.open();
	}

	String names() {
		List<String> names = new ArrayList<>();
		for (Person partner : partners) {
			names.add(partner.getDisplayName());
		}
		return String.join(", ", names);
	}

	/** Everything sent in this window so far. */
	public String text() {
		return transcript.getText();
	}

	@Override
	public Person[] getParticipants() {
		return partners.toArray(new Person[0]);
	}

	@Override
	public ChatPartner getFirstPartner() {
		return new ChatPartner(partners.get(0));
	}

	@Override
	public ChatPartner getLocalPartner() {
		return new ChatPartner(host.directory.local);
	}

	@Override
	public void sendText(String text, String html) {
		transcript.append(text + "\n");
		host.out.println(id + " <- " + text.replace("\r\n", " | "));
	}

	@Override
	public void close() {
		shell.dispose();
		for (ChatWindowAction action : actions) {
			action.dispose();
		}
		host.windows.remove(id);
		host.out.println("closed chat " + id);
	}

	@Override
	public String getConversationId() {
		return id;
	}
}
