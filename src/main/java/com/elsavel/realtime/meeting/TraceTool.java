/*
 * Writes timestamped trace lines to a log file in the plug-in state location through one shared
 * static stream, and sends exceptions to a java.util.logging logger. If the file cannot be opened,
 * every call here quietly does nothing.
 */
package com.elsavel.realtime.meeting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TraceTool {
    private static Logger LOGGER = Logger.getLogger(TraceTool.class.getName());
	
	private static PrintStream s_out = null;
	
	public static final String TRACE_FILE_NAME = "WebEx STI.log";
	
	/**
	 * Runs once, on first use, and needs Activator.getDefault() to be non-null; otherwise the
	 * exception is caught, s_out stays null and tracing is off for the session.
	 */
	static
	{
		try 
		{
			// The true flag enables autoflush, and this FileOutputStream constructor truncates the
			// existing log each time the class loads.
			s_out = new PrintStream(new FileOutputStream(getFileName()) , true);
			s_out.print("Version: 2007-08-30\r\n");
			s_out.flush();
		} 
		catch (Exception e) 
		{			
			s_out = null;
		} 
	}
	
	private static synchronized String getFileName()
	{
		return Activator.getDefault().getStateLocation() + File.separator + TRACE_FILE_NAME;
	}
    
    public static synchronized void Trace(String str)
    {
    	try 
    	{
			if(null != s_out)
			{
				if(null != str)
				{
					// Each line is Date.toString(), a tab, the message and CRLF; a null message
					// writes nothing.
					Date day = new Date();
					String strToWrite = day.toString() + "\t" + str;
					s_out.print(strToWrite +  "\r\n");
					s_out.flush();
				}
			}
		} 
    	catch (Exception e) 
		{
		} 
    }
    
	public static synchronized PrintStream getPrintStream()
	{
		return s_out;
	}
	
	/**
	 * Method exposed for other modules to record the exceptions
	 * 
	 * @param e the exception
	 */
	public static synchronized void traceException(Exception e) {
		try {
			if (null != s_out) {
				// Only a marker goes to the trace file, and the stack trace goes to the logger;
				// nothing is logged at all when the file failed to open.
				TraceTool.Trace("Exception occur, see log:"); 
		        LOGGER.log(Level.SEVERE, e.getMessage(), e); 
			}
		} catch (Exception e1) {
		}
	}
}
