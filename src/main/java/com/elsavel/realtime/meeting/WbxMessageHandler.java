/*
 * Handles platform messages with one handleMessage overload per message type, and acts on only a
 * few of them. Initialization, IM connection and partner status messages start the meeting service
 * through initJNI. A chat window opening notifies the registered pop listeners, and n-way chat
 * joins and leaves go to the chat window manager. Other overloads only write a trace line, and
 * handleDefaultMessage traces the class name of any other message. Work for the UI goes through
 * WbxPluginApp.dispatchTaskToUIThread, which blocks until the UI thread has run it.
 */
package com.elsavel.realtime.meeting;

import com.ibm.collaboration.realtime.messages.BuddySelectedMessage;
import com.ibm.collaboration.realtime.messages.DefaultMessageHandler;
import com.ibm.collaboration.realtime.messages.InitializeCommandMessage;
import com.ibm.collaboration.realtime.messages.Message;
import com.ibm.collaboration.realtime.messages.UserIdleTrackMessage;
import com.ibm.collaboration.realtime.messages.im.ImConnectedMessage;
import com.ibm.collaboration.realtime.messages.im.ImDisconnectedMessage;
import com.ibm.collaboration.realtime.messages.im.ImTextConnectionOpenSuccessMessage;
import com.ibm.collaboration.realtime.messages.im.ImTextReceivedMessage;
import com.ibm.collaboration.realtime.messages.im.ImTextSendMessage;
import com.ibm.collaboration.realtime.messages.im.ImWindowOpenedMessage;
import com.ibm.collaboration.realtime.messages.im.ManyToManyInviteMessage;
import com.ibm.collaboration.realtime.messages.im.ManyToManyInviteOthersMessage;
import com.ibm.collaboration.realtime.messages.im.ManyToManyTextReceivedMessage;
import com.ibm.collaboration.realtime.messages.im.ManyToManyTextSendMessage;
import com.ibm.collaboration.realtime.messages.im.ManyToManyUserEnterExitMessage;
import com.ibm.collaboration.realtime.messages.im.PartnerStatusUpdateMessage;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.elsavel.realtime.meeting.chatwndmgr.WbxChatWindowMgr;

public class WbxMessageHandler extends DefaultMessageHandler {

	/**
	 * The empty body means idle-tracking messages are neither traced nor acted on.
	 */
	public void handleMessage(UserIdleTrackMessage message)
	{
	}
	
	public void handleMessage(BuddySelectedMessage message)
	{
		TraceTool.Trace(" handleMessage(BuddySelectedMessage message)");
	}
	
	public void handleMessage(InitializeCommandMessage message)
	{
		TraceTool.Trace(" handleMessage(InitializeCommandMessage message)");
		// initJNI calls initMeetingService only while the service manager exists, that is, between
		// WbxPluginApp.start and stop.
		Activator.getAppInstance().initJNI();
	}
	
	public void handleMessage(ImConnectedMessage message)
	{
		TraceTool.Trace(" handleMessage(ImConnectedMessage message)");
		Activator.getAppInstance().initJNI();
	}
	
	public void handleMessage(ImDisconnectedMessage message)
	{
		TraceTool.Trace(" handleMessage(ImDisconnectedMessage message)");
	}
	
	public void handleMessage(ImTextConnectionOpenSuccessMessage message)
	{
		TraceTool.Trace(" handleMessage(ImTextConnectionOpenSuccessMessage message)");
	}
	
	public void handleMessage(ImTextReceivedMessage message)
	{
		TraceTool.Trace(" handleMessage(ImTextReceivedMessage message)");
	}
	
	public void handleMessage(ImTextSendMessage message)
	{
		TraceTool.Trace(" handleMessage(ImTextSendMessage message)");
	}
	
	public void handleMessage(ImWindowOpenedMessage message)
	{
		TraceTool.Trace(" handleMessage(ImWindowOpenedMessage message)");
		
		// syncExec blocks this handler until chatWndPoped has run on the UI thread; if the display
		// is disposed, the listeners are not notified.
		WbxPluginApp.dispatchTaskToUIThread( new Runnable() 
				{ 
					public void run()
					{
						Activator.getAppInstance().chatWndPoped();
					}
				});
	}
	
	public void handleMessage(ManyToManyInviteMessage message)
	{
		TraceTool.Trace(" handleMessage(ManyToManyInviteMessage message)");
	}
	
	public void handleMessage(ManyToManyInviteOthersMessage message)
	{
		TraceTool.Trace(" handleMessage(ManyToManyInviteOthersMessage message)");
	}
	
	public void handleMessage(ManyToManyTextReceivedMessage message)
	{
		TraceTool.Trace(" handleMessage(ManyToManyTextReceivedMessage message)");
	}
	
	public void handleMessage(ManyToManyTextSendMessage message)
	{
		TraceTool.Trace(" handleMessage(ManyToManyTextSendMessage message)");
	}
	
	public void handleMessage(final ManyToManyUserEnterExitMessage message)
	{
		TraceTool.Trace(" handleMessage(ManyToManyUserEnterExitMessage message)");
		final WbxChatWindowMgr chatWndMgr = Activator.getAppInstance().getWbxChatWndMgr();
		// The chat manager and both the partner and conversation IDs are required; if any of them
		// is missing, the message is only traced.
		if(null != chatWndMgr && null != message.getPartnerContactId() && null != message.getConversationId())
		{
			Person person = null;
	    	try
			{
				// A failed lookup is logged and leaves person null, so neither branch below runs.
				PeopleService ps = (PeopleService) ServiceHub.getService(
				                                         PeopleService.SERVICE_TYPE);
				person = ps.getPerson(message.getPartnerContactId(), message.getCommunityId());
			}
    		catch(Exception e)
    		{
    			TraceTool.traceException(e);
    		}
    		
    		// person is reassigned inside the try block, so it is not effectively final, and the
    		// anonymous Runnable needs this final copy.
    		final Person person_f = person;
    		final String conversationID_f = message.getConversationId();
    			
    		// A message that reports neither an enter nor an exit is dropped.
    		if(message.isEnter() && person != null)
    		{
    			WbxPluginApp.dispatchTaskToUIThread( new Runnable() 
    					{ 
    				public void run()
    				{
    					chatWndMgr.nwayChatWindowPartnerJoin(person_f,conversationID_f);
    				}
    		});
    		}
    		else if(message.isExit() && person != null)
    		{
    			WbxPluginApp.dispatchTaskToUIThread( new Runnable() 
    					{ 
    				public void run()
    				{
    					chatWndMgr.nwayChatWindowPartnerLeave(person_f,conversationID_f);
    				}
    		});

    		}
		}
	}
	
	public void handleMessage(PartnerStatusUpdateMessage message)
	{
		TraceTool.Trace(" handleMessage(PartnerStatusUpdateMessage message)");
		// A status update reuses the join path, so any partner that resolves is reported as
		// joining the conversation, whatever the new status is.
		Activator.getAppInstance().initJNI();
		
		
		final WbxChatWindowMgr chatWndMgr = Activator.getAppInstance().getWbxChatWndMgr();
		if(null != chatWndMgr && null != message.getConversationId())
		{
			Person person = null;
	    	try
			{
				PeopleService ps = (PeopleService) ServiceHub.getService(
				                                         PeopleService.SERVICE_TYPE);
				person = ps.getPerson(message.getPartnerContactId(), message.getCommunityId());
			}
    		catch(Exception e)
    		{
    			TraceTool.traceException(e);
    		}
    		
    		final Person person_f = person;
    		final String conversationID_f = message.getConversationId();
    			
    		if(person != null)
    		{
    			WbxPluginApp.dispatchTaskToUIThread( new Runnable() 
    					{ 
    				public void run()
    				{
    					chatWndMgr.nwayChatWindowPartnerJoin(person_f,conversationID_f);
    				}
    		});
    		}
		}		
	}
	
    /**
     * This is reached for message types that have no overload here, and the second trace line
     * records the concrete class name.
     */
    public void handleDefaultMessage(Message message) 
    {
    	TraceTool.Trace(" handleDefaultMessage(Message message)");
    	TraceTool.Trace(message.getClass().getName());
    }
}
