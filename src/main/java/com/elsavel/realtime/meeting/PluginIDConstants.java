/*
 * Holds string identifiers for the message handler, the branding merge points, the preference page
 * and the action contributions. They are compile-time constants, so classes using them get the
 * values inlined and must be recompiled when a value changes.
 */
package com.elsavel.realtime.meeting;

/**
 * Most IDs are PLGIN_DEMO_NAME plus a suffix, e.g. PLGID_MSGHANDLER is
 * "com.elsavel.realtime.meeting.msghandler". Renaming the base renames them all.
 */
public class PluginIDConstants {

    //プラグイン名
    public static final String PLGIN_DEMO_NAME = "com.elsavel.realtime.meeting";

    //MsgHandler扩展点ID
    public static final String PLGID_MSGHANDLER= PLGIN_DEMO_NAME + ".msghandler";

    //merge点ID
    public static final String PLGID_BRANDING_LOGIN = PLGIN_DEMO_NAME + ".branding.login";        //login
    /**
     * Unlike its neighbours, this ID is a full literal in another namespace rather than being
     * built from PLGIN_DEMO_NAME, so renaming the base leaves it unchanged.
     */
    public static final String PLGID_BRANDING_MAIN  = "com.ibm.collaboration.realtime.imhub";                   //main
    public static final String PLGID_BRANDING_CHAT  = PLGIN_DEMO_NAME + ".branding.chat";         //chat

    //参数定义
    public static final String PLGID_PREFERENCE_PAGE    = PLGIN_DEMO_NAME + ".WbxPreferencePage.page";    
    /**
     * Each action ID is the base plus an .actions. segment; for example, PLGID_VIEW_ACTION is
     * com.elsavel.realtime.meeting.actions.wbxoneclickmeetingaction.
     */
    public static final String PLGID_VIEW_ACTION        = PLGIN_DEMO_NAME + ".actions.wbxoneclickmeetingaction";
    public static final String PLGID_CHATWND_ONECLICK_ACTION = PLGIN_DEMO_NAME + ".actions.ChatPopupAddOnOneClickAction";
    public static final String PLGID_CHATWND_POPUP_ACTION = PLGIN_DEMO_NAME + ".actions.WbxOpenPopupAddOnAction";
    public static final String PLGID_MAINWND_TOOLS_MENU    = PLGIN_DEMO_NAME + ".actions.wbxmainwindowtoolaction";
    public static final String PLGID_MAINWND_ACCOUNT_MENU  = PLGIN_DEMO_NAME + ".actions.wbxmainwindowaccountaction";
    public static final String PLGID_CHATWND_TOOLS_MENU    = PLGIN_DEMO_NAME + ".actions.wbxchatwindowtToolsaction";
    public static final String PLGID_CHATWND_ACCOUNT_MENU  = PLGIN_DEMO_NAME + ".actions.wbxchatwindowtaccountaction";
}
