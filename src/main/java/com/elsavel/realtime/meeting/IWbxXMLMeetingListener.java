/*
 * Declares two final methods with empty bodies, so calling them does nothing.
 */
package com.elsavel.realtime.meeting;

public class IWbxXMLMeetingListener {
	public final void confirmMeetingChanged()
	{
	}
	public final void Error(int type, String param)
	{
	}
}
