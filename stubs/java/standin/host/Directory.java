/*
 * Stand-in for the chat client host's people service: the local user, persons and groups read
 * from a small data file (stubs/people.properties).
 */
package standin.host;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;

class Directory implements PeopleService {
	final String community;
	final Person local;
	final Map<String, Person> persons = new TreeMap<>();
	final Map<String, Group> groups = new TreeMap<>();
	private final ChatClientHost host;

	Directory(Path file, ChatClientHost host) throws IOException {
		this.host = host;
		Properties data = new Properties();
		try (Reader reader = Files.newBufferedReader(file)) {
			data.load(reader);
		}
		community = data.getProperty("community");
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith("person.")) {
				String[] nameAndMail = data.getProperty(key).split(";");
				Map<String, Object> entries = new HashMap<>();
				entries.put("MailAddress", nameAndMail[1]);
				String id = key.substring("person.".length());
				persons.put(id, new Person(id, community, nameAndMail[0], new DirectoryInfo(entries)));
			}
		}
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith("group.")) {
				groups.put(key.substring("group.".length()), new Group(find(data.getProperty(key).split(","))));
			}
		}
		local = persons.get(data.getProperty("local"));
	}

	/** The persons of these ids; an unknown id is an error. */
	Person[] find(String[] ids) {
		List<Person> found = new ArrayList<>();
		for (String id : ids) {
			Person person = persons.get(id);
			if (person == null) {
				throw new IllegalArgumentException("no person " + id);
			}
			found.add(person);
		}
		return found.toArray(new Person[0]);
	}

	@Override
	public Person getPerson(String contactId, String communityId) {
		return community.equals(communityId) ? persons.get(contactId) : null;
	}

	/** The window opens once the current action is done, as the client's does. */
	@Override
	public void createConversation(Person person) {
		host.display.asyncExec(() -> host.openChat(new Person[] { person }));
	}
}
