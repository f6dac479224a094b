/*
 * Buddy list action that hands its current buddy list selection to the action manager as the view
 * button action, with a tooltip pinned to one resource string.
 */
package com.elsavel.realtime.meeting.actions;

import com.ibm.collaboration.realtime.imhub.actions.BuddyListAction;
import com.elsavel.realtime.meeting.Activator;
import com.elsavel.realtime.meeting.TraceTool;
import com.elsavel.realtime.meeting.WbxPluginApp;

public class WbxOneClickMeetingAction extends BuddyListAction  {
	public WbxOneClickMeetingAction() {
		super();
		super.setToolTipText(WbxPluginApp.getResString("TOOLTIP_MW_DEFAULT"));
	}
	/**
	 * Any tooltip passed in is discarded and replaced by the fixed resource text.
	 */
	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(WbxPluginApp.getResString("TOOLTIP_MW_DEFAULT"));
	}
	public void run()  {
		// Exceptions from the manager are traced and swallowed instead of being thrown to the
		// buddy list caller.
		try {
			getWbxOCActionMgr().actionPerformed(WbxActionMgr.ACTION_MAIN_WND_VIEW_BUTTON, this.getCurrentSelection(),null,null);
		} catch (Exception e) {			
			TraceTool.Trace("SampleBuddyListDelegate, fail to pop up dialog: ");
			TraceTool.traceException(e);
		}
	}
    private WbxActionMgr getWbxOCActionMgr()
    {
    	return Activator.getAppInstance().getWbxOCActionMgr();
    }
}
