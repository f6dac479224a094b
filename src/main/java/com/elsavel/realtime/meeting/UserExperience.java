/*
 * Holds the prompt-before-sending-URL flag, which defaults to true and is loaded once through
 * WbxPluginApp.LoadProperties on first read, even if that load fails.
 */
package com.elsavel.realtime.meeting;

public class UserExperience {
	private static boolean s_notifyBeforeSendURL = true;
	
	private static boolean s_loaded = false;
	
	public static void setNotifyBeforeSendURL(boolean b)
	{
		TraceTool.Trace("UserExperience::setNotifyBeforeSendURL as " + b);
		s_notifyBeforeSendURL = b;
	}
	
	public static boolean needNotifyBeforeSendURL()
	{
		if(!s_loaded)
		{
			Activator.getAppInstance().LoadProperties();
			s_loaded = true;
		}
		return s_notifyBeforeSendURL;
	}
}
