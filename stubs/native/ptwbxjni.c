/*
 * Stand-in for the meeting tool's native library, libptwbxjni. A thin JNI layer: each native
 * method of com.elsavel.realtime.meeting.xmlmeeting.XmlMeeting is handed to the static method of
 * the same name in standin.meetingtool.MeetingTool, which keeps the account, meetings and
 * settings and calls XmlMeeting back inside the call.
 */
#include <jni.h>
#include <stdarg.h>

#define TOOL_CLASS "standin/meetingtool/MeetingTool"
#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_elsavel_realtime_meeting_xmlmeeting_XmlMeeting_##name

static jint forward(JNIEnv *env, const char *name, const char *signature, ...)
{
	jclass tool = (*env)->FindClass(env, TOOL_CLASS);
	if (tool == NULL) {
		return -1;
	}
	jmethodID method = (*env)->GetStaticMethodID(env, tool, name, signature);
	if (method == NULL) {
		return -1;
	}
	va_list args;
	va_start(args, signature);
	jint ret = (*env)->CallStaticIntMethodV(env, tool, method, args);
	va_end(args);
	return ret;
}

NATIVE(jint, init)(JNIEnv *env, jclass cls, jobject group)
{
	return forward(env, "init", "(Ljava/lang/Object;)I", group);
}

NATIVE(void, unload)(JNIEnv *env, jclass cls)
{
	forward(env, "unload", "()I");
}

NATIVE(jint, getAccount)(JNIEnv *env, jclass cls)
{
	return forward(env, "getAccount", "()I");
}

NATIVE(jint, openPreference)(JNIEnv *env, jclass cls)
{
	return forward(env, "openPreference", "()I");
}

NATIVE(jint, closePreference)(JNIEnv *env, jclass cls)
{
	return forward(env, "closePreference", "()I");
}

NATIVE(jint, startMeet)(JNIEnv *env, jclass cls)
{
	return forward(env, "startMeet", "()I");
}

NATIVE(jint, getStarted)(JNIEnv *env, jclass cls)
{
	return forward(env, "getStarted", "()I");
}

NATIVE(jint, inviteto)(JNIEnv *env, jclass cls, jstring data)
{
	return forward(env, "inviteto", "(Ljava/lang/String;)I", data);
}

NATIVE(jint, getInviteUrl)(JNIEnv *env, jclass cls, jstring data)
{
	return forward(env, "getInviteUrl", "(Ljava/lang/String;)I", data);
}

NATIVE(jint, getActiveWindow)(JNIEnv *env, jclass cls)
{
	return forward(env, "getActiveWindow", "()I");
}

NATIVE(jint, setPromptBfSendURL)(JNIEnv *env, jclass cls, jboolean prompt)
{
	return forward(env, "setPromptBfSendURL", "(Z)I", prompt);
}

NATIVE(jint, needPromptBfSendURL)(JNIEnv *env, jclass cls)
{
	return forward(env, "needPromptBfSendURL", "()I");
}

NATIVE(jint, getLocaleType)(JNIEnv *env, jclass cls)
{
	return forward(env, "getLocaleType", "()I");
}

NATIVE(jint, isTspVersion)(JNIEnv *env, jclass cls)
{
	return forward(env, "isTspVersion", "()I");
}
