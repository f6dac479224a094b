/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.servicehub;

public class ServiceException extends Exception {
	public ServiceException(String message) {
		super(message);
	}
}
