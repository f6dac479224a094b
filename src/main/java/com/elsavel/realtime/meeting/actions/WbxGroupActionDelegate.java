/*
 * Connects a workbench object action to the plugin's action manager and keeps the menu label in
 * step with meeting state. Each selection goes into a WbxSelectionDecoder, which is decoded lazily
 * only when run asks for persons. The first IAction seen by either selectionChanged or run is
 * kept, and the delegate registers itself as a meeting status observer at that point. Until then,
 * every status callback does nothing.
 */
package com.elsavel.realtime.meeting.actions;

import com.elsavel.realtime.meeting.Activator;
import com.elsavel.realtime.meeting.IMeetingStatusObserver;
import com.elsavel.realtime.meeting.WbxPluginApp;
import com.elsavel.realtime.meeting.meetingservice.WbxMeeting;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Context-menu delegate for group selections. It sends ACTION_RIGHT_CLICK_GROUP with every person
 * in the selection and retitles its menu item as the meeting status changes.
 */
public class WbxGroupActionDelegate implements IObjectActionDelegate, IMeetingStatusObserver{
	public WbxGroupActionDelegate()
	{
		super();
	}
	/**
	 * Built with no selection. If run happens before any selectionChanged, the decoder has nothing
	 * to decode and null is passed as the person array.
	 */
	WbxSelectionDecoder decoder = new WbxSelectionDecoder(null);
	IAction _action = null;
	String _initText = null;
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		Activator.getAppInstance().getWbxOCActionMgr().actionPerformed(WbxActionMgr.ACTION_RIGHT_CLICK_GROUP, null, null, decoder.getAllSelectedPerson());
		// The null check makes registration happen once, whichever entry point sees the action
		// first. Here the persons are sent before registering.
		if(_action == null){
			_action = action;
			Activator.getAppInstance().registerMeetingStatusObserver(this);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// The label is set only on the first selection change, so later selection changes never
		// overwrite a label chosen by a status callback.
		if(null == _initText){
			_initText = WbxPluginApp.getResString("MENU_TEXT_WEBEX_MEETING");
			action.setText(_initText);
		}
		decoder.setNewSelection(selection);
		if(_action == null){
			_action = action;
			Activator.getAppInstance().registerMeetingStatusObserver(this);
		}
	}
	//IMeetingStatusObserver
	@Override
	public void AccountChanged(boolean isLoggedIn) {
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
			// The ended meeting argument is ignored. The label depends on whether the meeting
			// service still reports a meeting of one's own, so it can stay on the invite text.
			if (Activator.getAppInstance().getWbxMeetingServiceMgr().getMeetingData().existMeetingOfMyself()){
				_action.setText(WbxPluginApp.getResString("MENU_TEXT_INVITE_TO_MEETING"));
			}else{
				_action.setText(WbxPluginApp.getResString("MENU_TEXT_WEBEX_MEETING"));
			}	
		}
	}
}
