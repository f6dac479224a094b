/*
 * Turns a workbench selection into arrays of persons and groups, decoding lazily and caching the
 * result until a new selection is set. Person entries are looked up again in the people service by
 * contact id and community id. Group entries add the group and each of its non-null members.
 * setNewSelection clears the cache, and every getter calls DecodeSelections first, so results
 * follow the latest selection.
 */
package com.elsavel.realtime.meeting.actions;

import com.ibm.collaboration.realtime.livenames.GroupSelection;
import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.elsavel.realtime.meeting.TraceTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class WbxSelectionDecoder {
	IStructuredSelection ss = null;
	/**
	 * Set once the current selection has been decoded, so repeated getter calls reuse the arrays
	 * instead of repeating the service lookups.
	 */
	boolean decoded = false;
	Person[] arrTotalPerson = null;
	Group[] arrGroup = null;

	public WbxSelectionDecoder(ISelection selection){
		if(selection instanceof IStructuredSelection)
			this.ss = (IStructuredSelection)selection;
		else
			this.ss = null;
	}
	public void setNewSelection(ISelection selection)
	{
		//remove all private data
		if(selection instanceof IStructuredSelection)
			this.ss = (IStructuredSelection)selection;
		else
			this.ss = null;
		decoded = false;
		arrGroup = null;
		arrTotalPerson = null;
	}
	protected void DecodeSelections()
	{
		// With no structured selection the arrays stay null. The getters then return null rather
		// than empty arrays, and getSelectedPersonCount maps that to zero.
		if(ss == null || decoded )
			return;
		decoded = true;
		List selArray = ss.toList();
		Person[] personArray;
		List grouplist = new ArrayList();
		List personlist = new ArrayList();
		Group group;
		Iterator selectionIterator = selArray.iterator();
		while(selectionIterator.hasNext()){
			Object obj = selectionIterator.next();
			if(obj instanceof PersonSelection){
				Person pp = ((PersonSelection)obj).getPerson();
				// Whatever getPerson returns is added, including null, whereas null group members
				// are skipped below. A person chosen directly and also as a group member appears
				// twice.
				personlist.add(getPerson(pp.getContactId(), pp.getCommunityId()));
			}else if(obj instanceof GroupSelection){
				group = ((GroupSelection)obj).getGroup();
				grouplist.add(group);
				personArray = group.getPersons();
				TraceTool.Trace("selected persons is null?" + (personArray == null));
				TraceTool.Trace("selected persons count is "+(personArray == null ? 0 : personArray.length));
				if(personArray != null && personArray.length != 0){
					for(int i = 0; i < personArray.length; i++){
						if(personArray[i] != null)
							personlist.add(personArray[i]);
					}
				}
				
			}
		}
		// Example: one person entry plus a group whose three members include one null gives three
		// persons and one group.
		arrTotalPerson = (Person[])personlist.toArray(new Person[personlist.size()]);
		arrGroup	   = (Group[])grouplist.toArray(new Group[grouplist.size()]);
	}
	public Group[] getSelectedGroups()
	{
		DecodeSelections();
		return this.arrGroup;
	}
	public Person[] getAllSelectedPerson()
	{
		DecodeSelections();
		return this.arrTotalPerson;		
	}
	public int getSelectedPersonCount()
	{
		DecodeSelections();
		int count = 0;
		if(arrTotalPerson != null)
			count = arrTotalPerson.length;
		return count;
		
	}
	/**
	 * Looks up a fresh Person instance from the people service.
	 * @param contact the contact id
	 * @param cid the community id
	 * @return the person, or null if the service could not be obtained
	 */
	private Person getPerson(String contact, String cid)
	{
		Person per = null;
		try {
			// The service is fetched on every call, with no caching across lookups.
			PeopleService ps = (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
			per = ps.getPerson(contact, cid);
		} catch (ServiceException e) {
			TraceTool.Trace("WbxDecodeSelection:getPerson gotproblem!");
			TraceTool.traceException(e);
		}
		return per;
	}

}
