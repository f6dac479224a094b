/*
 * Window-level action delegate that, when run, writes a trace line and passes the tool menu
 * constant to the action manager. Its menu text is filled in from resources on first selection.
 */
package com.elsavel.realtime.meeting.actions;

import com.elsavel.realtime.meeting.Activator;
import com.elsavel.realtime.meeting.TraceTool;
import com.elsavel.realtime.meeting.WbxPluginApp;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Window action that forwards ACTION_MAIN_WND_TOOL_MENU to the action manager, with no selection or
 * person data.
 */
public class WbxMainWindowToolAction implements IWorkbenchWindowActionDelegate {
	/**
	 * Acts as a one-shot flag: the label is fetched and set once, and later selection changes are
	 * ignored.
	 */
	String initText = null;
	public WbxMainWindowToolAction() {
	}

	public void run(IAction action) {
		TraceTool.Trace("WbxMainWindowToolAction::run");
		// No selection data is forwarded, since selectionChanged only sets the label.
		Activator.getAppInstance().getWbxOCActionMgr().actionPerformed(WbxActionMgr.ACTION_MAIN_WND_TOOL_MENU, null, null,null);
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if(null == initText){
			initText = WbxPluginApp.getResString("MENU_TEXT_WEBEX_MEETING");
			action.setText(initText);
		}
	}

	public void dispose() {
	}
	public void init(IWorkbenchWindow window) {
	}
}
