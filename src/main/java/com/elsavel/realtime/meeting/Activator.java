package com.elsavel.realtime.meeting;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.elsavel.realtime.meeting";

	// The shared instance
	private static Activator plugin;
	
	private WbxPluginApp _appInstance;
	
	/**
	 * The constructor
	 */
	public Activator() {
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The first trace loads TraceTool, which opens its log under this plug-in's state
		// location. The constructor has already set plugin, so that lookup works.
		TraceTool.Trace("------------------Plugin start !-----------");

		_appInstance = new WbxPluginApp();
		_appInstance.start();
	}

	public void stop(BundleContext context) throws Exception {
		// The app is stopped before plugin is cleared, because its shutdown still reaches
		// getDefault().
		_appInstance.stop();
		
		TraceTool.Trace("------------------Plugin stop !-------------");
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
	
	public static WbxPluginApp getAppInstance()
	{
		return Activator.getDefault()._appInstance;
	}
}
