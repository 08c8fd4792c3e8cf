/*
 * Stand-in for libuicp2p_wrapper, the native P2P tunnel library of
 * com.melnovex.smartgenie.p2p.p2pCtrl (static natives).
 * A small tunnel service on this machine: init clears the error, the setters are accepted and
 * ignored, login(sessionId) gives a session key derived from it, and a tunnel to a callee gives the local port where the gateway stand-in
 * listens (environment variable SMARTHOME_GATEWAY_PORT, default 18081), as "port,callID,type".
 * Only the gateway the gateway stand-in plays (StandIns.GATEWAY_MAC) is online; a tunnel to any
 * other callee fails.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define DEFAULT_GATEWAY_PORT 18081
#define VERSION "standin-1.0"
#define ONLINE_CALLEE "00:30:f0:a1:b2:c3"

#define ERR_OK           0
#define ERR_NO_SESSION   -2
#define ERR_NOT_LOGGED_IN -3
#define ERR_NO_CALLEE    -4
#define ERR_CALLEE_OFFLINE -5

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int logged_in, calls;
static int error_code;
static char error_message[128] = "OK";
static char session_key[40];

static void copy_jstring(JNIEnv *env, jstring s, char *dst, size_t size)
{
	dst[0] = 0;
	if (s == NULL)
		return;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL)
		return;
	snprintf(dst, size, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

static void set_error(int code, const char *message)
{
	error_code = code;
	snprintf(error_message, sizeof(error_message), "%s", message);
}

static int gateway_port(void)
{
	const char *p = getenv("SMARTHOME_GATEWAY_PORT");
	int port = p ? atoi(p) : 0;
	return port > 0 && port < 65536 ? port : DEFAULT_GATEWAY_PORT;
}

/* Logs in with the app's session id; the key is an FNV-1a hash of it. Returns 1 on success. */
static int do_login(JNIEnv *env, jstring sessionId)
{
	char sid[256];
	copy_jstring(env, sessionId, sid, sizeof(sid));
	pthread_mutex_lock(&lock);
	int ok = sid[0] != 0;
	if (ok) {
		unsigned long long h = 1469598103934665603ULL;
		for (const char *c = sid; *c; c++)
			h = (h ^ (unsigned char)*c) * 1099511628211ULL;
		snprintf(session_key, sizeof(session_key), "sk%016llx", h);
		logged_in = 1;
		set_error(ERR_OK, "OK");
	} else {
		logged_in = 0;
		set_error(ERR_NO_SESSION, "login failed: empty session id");
	}
	pthread_mutex_unlock(&lock);
	return ok;
}

/* Opens a tunnel to the callee; returns the local port, or 0 on failure (error code/message set). */
static int do_start_tunnel(JNIEnv *env, jstring callee, int *call_id)
{
	char id[128];
	copy_jstring(env, callee, id, sizeof(id));
	pthread_mutex_lock(&lock);
	int port = 0;
	if (!logged_in) {
		set_error(ERR_NOT_LOGGED_IN, "start tunnel failed: not logged in");
	} else if (id[0] == 0) {
		set_error(ERR_NO_CALLEE, "start tunnel failed: empty callee id");
	} else if (strcasecmp(id, ONLINE_CALLEE) != 0) {
		set_error(ERR_CALLEE_OFFLINE, "start tunnel failed: callee not online");
	} else {
		port = gateway_port();
		*call_id = ++calls;
		set_error(ERR_OK, "OK");
	}
	pthread_mutex_unlock(&lock);
	return port;
}

static jstring get_error_message(JNIEnv *env)
{
	char tmp[128];
	pthread_mutex_lock(&lock);
	memcpy(tmp, error_message, sizeof(tmp));
	pthread_mutex_unlock(&lock);
	return (*env)->NewStringUTF(env, tmp);
}

/* ---- com.melnovex.smartgenie.p2p.p2pCtrl (static) ---- */

#define P2P(name) Java_com_melnovex_smartgenie_p2p_p2pCtrl_##name

JNIEXPORT jstring JNICALL P2P(uicp2p_1startTunnel)(JNIEnv *env, jclass cls, jstring publicAddr,
		jint tunnelPort, jint startPort, jint tunnelOptions)
{
	char result[64];
	int call_id = 0;
	int port = do_start_tunnel(env, publicAddr, &call_id);
	if (port != 0)
		snprintf(result, sizeof(result), "%d,call-%d,P2P", port, call_id);
	else
		snprintf(result, sizeof(result), "0,,P2P");
	return (*env)->NewStringUTF(env, result);
}

JNIEXPORT jboolean JNICALL P2P(uicp2p_1stopTunnels)(JNIEnv *env, jclass cls)
{
	return JNI_TRUE;
}

JNIEXPORT void JNICALL P2P(uicp2p_1setDeviceInfo)(JNIEnv *env, jclass cls, jstring a, jstring b,
		jstring c, jstring d, jstring e, jstring f, jstring g, jstring h, jstring i)
{
}

JNIEXPORT jstring JNICALL P2P(uicp2p_1login)(JNIEnv *env, jclass cls, jstring appSessionId)
{
	char key[40];
	if (!do_login(env, appSessionId))
		return NULL;
	pthread_mutex_lock(&lock);
	memcpy(key, session_key, sizeof(key));
	pthread_mutex_unlock(&lock);
	return (*env)->NewStringUTF(env, key);
}

JNIEXPORT void JNICALL P2P(uicp2p_1init)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	set_error(ERR_OK, "OK");
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL P2P(uicp2p_1getVersion)(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, VERSION);
}

JNIEXPORT jstring JNICALL P2P(getABI)(JNIEnv *env, jclass cls)
{
#if defined(__x86_64__)
	return (*env)->NewStringUTF(env, "x86_64");
#elif defined(__i386__)
	return (*env)->NewStringUTF(env, "x86");
#elif defined(__aarch64__)
	return (*env)->NewStringUTF(env, "arm64-v8a");
#else
	return (*env)->NewStringUTF(env, "armeabi-v7a");
#endif
}

JNIEXPORT void JNICALL P2P(uicp2p_1setP2PServerAddress)(JNIEnv *env, jclass cls, jstring address)
{
}

JNIEXPORT jint JNICALL P2P(uicp2p_1getErrorCode)(JNIEnv *env, jclass cls)
{
	return error_code;
}

JNIEXPORT jstring JNICALL P2P(uicp2p_1getErrorMessage)(JNIEnv *env, jclass cls)
{
	return get_error_message(env);
}
