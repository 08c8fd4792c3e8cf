/*
 * Stand-in for libuicp2p_wrapper, the native P2P tunnel library of
 * com.melnovex.smartgenie.p2p.p2pCtrl (static natives) and p2pCtrl.UICP2PService (instance natives).
 * A small tunnel service on this machine: init/setters keep state, login(sessionId) gives a session
 * key derived from it, and a tunnel to a callee gives the local port where the gateway stand-in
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
static int initialized, logged_in, tunnels, calls, debug_level, tz_offset;
static int error_code;
static char error_message[128] = "OK";
static char server[256], net_interface[256], session_key[40];
static char device_info[9][128];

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
		tunnels++;
		*call_id = ++calls;
		set_error(ERR_OK, "OK");
	}
	pthread_mutex_unlock(&lock);
	return port;
}

static jboolean do_stop_tunnels(void)
{
	pthread_mutex_lock(&lock);
	tunnels = 0;
	pthread_mutex_unlock(&lock);
	return JNI_TRUE;
}

static void do_init(void)
{
	pthread_mutex_lock(&lock);
	initialized = 1;
	set_error(ERR_OK, "OK");
	pthread_mutex_unlock(&lock);
}

static void do_uninit(void)
{
	pthread_mutex_lock(&lock);
	initialized = logged_in = tunnels = 0;
	session_key[0] = 0;
	pthread_mutex_unlock(&lock);
}

static void do_set_device_info(JNIEnv *env, jstring *values)
{
	char tmp[9][128];
	for (int i = 0; i < 9; i++)
		copy_jstring(env, values[i], tmp[i], sizeof(tmp[i]));
	pthread_mutex_lock(&lock);
	memcpy(device_info, tmp, sizeof(device_info));
	pthread_mutex_unlock(&lock);
}

static void do_set_string(JNIEnv *env, jstring s, char *dst, size_t size)
{
	char tmp[256];
	copy_jstring(env, s, tmp, sizeof(tmp));
	pthread_mutex_lock(&lock);
	snprintf(dst, size, "%s", tmp);
	pthread_mutex_unlock(&lock);
}

static jstring get_error_message(JNIEnv *env)
{
	char tmp[128];
	pthread_mutex_lock(&lock);
	memcpy(tmp, error_message, sizeof(tmp));
	pthread_mutex_unlock(&lock);
	return (*env)->NewStringUTF(env, tmp);
}

/* NAT type: 0 unknown before login, 1 (open) once logged in to the stand-in service. */
static jint get_nat_type(void)
{
	return logged_in ? 1 : 0;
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
	return do_stop_tunnels();
}

JNIEXPORT void JNICALL P2P(uicp2p_1setDebugLevel)(JNIEnv *env, jclass cls, jint level)
{
	debug_level = level;
}

JNIEXPORT void JNICALL P2P(uicp2p_1setDeviceInfo)(JNIEnv *env, jclass cls, jstring a, jstring b,
		jstring c, jstring d, jstring e, jstring f, jstring g, jstring h, jstring i)
{
	jstring values[9] = { a, b, c, d, e, f, g, h, i };
	do_set_device_info(env, values);
}

JNIEXPORT void JNICALL P2P(uicp2p_1setTimezoneOffset)(JNIEnv *env, jclass cls, jint minutes)
{
	tz_offset = minutes;
}

JNIEXPORT void JNICALL P2P(uicp2p_1setNetworkInterface)(JNIEnv *env, jclass cls, jstring name)
{
	do_set_string(env, name, net_interface, sizeof(net_interface));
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
	do_init();
}

JNIEXPORT jint JNICALL P2P(uicp2p_1getNatType)(JNIEnv *env, jclass cls)
{
	return get_nat_type();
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
	do_set_string(env, address, server, sizeof(server));
}

JNIEXPORT jint JNICALL P2P(uicp2p_1getErrorCode)(JNIEnv *env, jclass cls)
{
	return error_code;
}

JNIEXPORT jstring JNICALL P2P(uicp2p_1getErrorMessage)(JNIEnv *env, jclass cls)
{
	return get_error_message(env);
}

JNIEXPORT void JNICALL P2P(uicp2p_1unInit)(JNIEnv *env, jclass cls)
{
	do_uninit();
}

/* ---- com.melnovex.smartgenie.p2p.UICP2PService (instance) ---- */

#define SVC(name) Java_com_melnovex_smartgenie_p2p_UICP2PService_##name

JNIEXPORT jstring JNICALL SVC(uicp2p_1getVersion)(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, VERSION);
}

JNIEXPORT void JNICALL SVC(uicp2p_1init)(JNIEnv *env, jobject self)
{
	do_init();
}

JNIEXPORT void JNICALL SVC(uicp2p_1unInit)(JNIEnv *env, jobject self)
{
	do_uninit();
}

JNIEXPORT jint JNICALL SVC(uicp2p_1getErrorCode)(JNIEnv *env, jobject self)
{
	return error_code;
}

JNIEXPORT jstring JNICALL SVC(uicp2p_1getErrorMessage)(JNIEnv *env, jobject self)
{
	return get_error_message(env);
}

JNIEXPORT jint JNICALL SVC(uicp2p_1getNatType)(JNIEnv *env, jobject self)
{
	return get_nat_type();
}

JNIEXPORT jint JNICALL SVC(uicp2p_1startTunnel)(JNIEnv *env, jobject self, jstring target, jint port)
{
	int call_id = 0;
	return do_start_tunnel(env, target, &call_id);
}

JNIEXPORT jboolean JNICALL SVC(uicp2p_1stopTunnels)(JNIEnv *env, jobject self)
{
	return do_stop_tunnels();
}

JNIEXPORT void JNICALL SVC(uicp2p_1setDebugLevel)(JNIEnv *env, jobject self, jint level)
{
	debug_level = level;
}

JNIEXPORT void JNICALL SVC(uicp2p_1setTimezoneOffset)(JNIEnv *env, jobject self, jint offset)
{
	tz_offset = offset;
}

JNIEXPORT void JNICALL SVC(uicp2p_1setNetworkInterface)(JNIEnv *env, jobject self, jstring path)
{
	do_set_string(env, path, net_interface, sizeof(net_interface));
}

JNIEXPORT void JNICALL SVC(uicp2p_1setDeviceInfo)(JNIEnv *env, jobject self, jstring a, jstring b,
		jstring c, jstring d, jstring e, jstring f, jstring g, jstring h, jstring i)
{
	jstring values[9] = { a, b, c, d, e, f, g, h, i };
	do_set_device_info(env, values);
}

JNIEXPORT void JNICALL SVC(uicp2p_1setP2PServerAddress)(JNIEnv *env, jobject self, jstring url)
{
	do_set_string(env, url, server, sizeof(server));
}

JNIEXPORT jboolean JNICALL SVC(uicp2p_1login)(JNIEnv *env, jobject self, jstring key)
{
	return do_login(env, key) ? JNI_TRUE : JNI_FALSE;
}
