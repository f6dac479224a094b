/*
 * Stand-in for the chat client host's API, written from the plug-in's calls; the host program
 * in standin.host fills it.
 */
package com.ibm.collaboration.realtime.servicehub;

import java.util.HashMap;
import java.util.Map;

/** The host's services by type: the host registers them, plug-ins look them up. */
public class ServiceHub {
	private static final Map<String, Object> services = new HashMap<>();

	public static void register(String type, Object service) {
		services.put(type, service);
	}

	public static Object getService(String type) throws ServiceException {
		Object service = services.get(type);
		if (service == null) {
			throw new ServiceException("No service of type " + type);
		}
		return service;
	}
}
