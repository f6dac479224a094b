/*
 * Object action delegate for person selections that forwards the decoded persons to the action
 * manager and retitles itself on meeting status changes. Selections are stored in a
 * WbxSelectionDecoder and decoded only when run asks for persons. The first IAction seen by run or
 * selectionChanged is captured, and the delegate then registers as a meeting status observer.
 * Status callbacks before that capture do nothing.
 */
package com.elsavel.realtime.meeting.actions;

import com.elsavel.realtime.meeting.Activator;
import com.elsavel.realtime.meeting.IMeetingStatusObserver;
import com.elsavel.realtime.meeting.TraceTool;
import com.elsavel.realtime.meeting.WbxPluginApp;
import com.elsavel.realtime.meeting.meetingservice.WbxMeeting;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Context-menu delegate for person selections. It sends ACTION_RIGHT_CLICK_PERSON with the selected
 * persons and retitles its menu item as the meeting status changes.
 */
public class WbxPersonActionDelegate implements IObjectActionDelegate, IMeetingStatusObserver{
	/**
	 * Created empty. A run before any selectionChanged therefore decodes nothing and sends a null
	 * person array.
	 */
	WbxSelectionDecoder decoder = new WbxSelectionDecoder(null);
	IAction _action = null;
	String _initText = null;
	public WbxPersonActionDelegate() {
		super();
	}
	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		TraceTool.Trace("WbxPersonActionDelegate::run(actions)");
		// Unlike the group delegate, this one registers before sending. The null guard keeps
		// registration to a single time.
		if(_action == null){
			_action = action;
			Activator.getAppInstance().registerMeetingStatusObserver(this);
		}
		Activator.getAppInstance().getWbxOCActionMgr().actionPerformed(WbxActionMgr.ACTION_RIGHT_CLICK_PERSON, null, null, decoder.getAllSelectedPerson());
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// The initial label is applied only once, so later selection changes don't undo a
		// status-driven label.
		if(null == _initText){
			_initText = WbxPluginApp.getResString("MENU_TEXT_WEBEX_MEETING");
			action.setText(_initText);
		}
		if(_action == null){
			_action = action;
			Activator.getAppInstance().registerMeetingStatusObserver(this);
		}
		// Replacing the selection also clears the decoder's cached arrays, so the next run decodes
		// this selection afresh.
		decoder.setNewSelection(selection);
	}
	
	//IMeetingStatusObserver
	@Override
	public void AccountChanged(boolean isLoggedIn) {
		// Logged in selects the invite text, logged out selects the default meeting text.
		if(null != _action){
			if(isLoggedIn)
				_action.setText(WbxPluginApp.getResString("MENU_TEXT_INVITE_TO_MEETING"));
			else
				_action.setText(WbxPluginApp.getResString("MENU_TEXT_WEBEX_MEETING"));
		}
	}
	@Override
	public void ExistMeeting(){
		if(null != _action)
			_action.setText(WbxPluginApp.getResString("MENU_TEXT_INVITE_TO_MEETING"));
	}
	@Override
	public void NoMeeting(){
		if(null != _action)
			_action.setText(WbxPluginApp.getResString("MENU_TEXT_WEBEX_MEETING"));
	}
	@Override
	public void MeetingEnd(WbxMeeting meetingData){
		if(null != _action){
			// Ignores meetingData and checks whether a meeting of one's own is still reported, for
			// example when another meeting ended while one's own continues.
			if (Activator.getAppInstance().getWbxMeetingServiceMgr().getMeetingData().existMeetingOfMyself()){
				_action.setText(WbxPluginApp.getResString("MENU_TEXT_INVITE_TO_MEETING"));
			}else{
				_action.setText(WbxPluginApp.getResString("MENU_TEXT_WEBEX_MEETING"));
			}
		}
	}
}
