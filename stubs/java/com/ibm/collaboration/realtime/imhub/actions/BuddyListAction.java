/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.imhub.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;

/** A button of the main window's contact list; the host keeps it told of the list's selection. */
public class BuddyListAction extends Action {
	private ISelection currentSelection;

	public ISelection getCurrentSelection() {
		return currentSelection;
	}

	public void setCurrentSelection(ISelection selection) {
		currentSelection = selection;
	}
}
