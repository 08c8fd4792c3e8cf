/*
 * Stand-in for libuic, the native configuration library of com.utils.UICManager.
 * getUICParameters(id) answers this project's own values, the params[] table below: cloud base URL
 * from the environment variable SMARTHOME_CLOUD_URL (default http://127.0.0.1:18080, read at each
 * call), cloud and gateway API paths served by the stand-in servers; unknown ids give "".
 */
#include <jni.h>
#include <stdlib.h>

#define DEFAULT_CLOUD_URL "http://127.0.0.1:18080"

static const struct { int id; const char *value; } params[] = {
	{ 51, "100000000051" }, { 52, "standin-api-key" },
	{ 61, "UICP2P-" }, { 62, "/127.0.0.1" },
	{ 103, "/api/app/user/register" }, { 104, "/api/app/user/available" },
	{ 105, "/api/app/login" }, { 106, "/api/app/logout" },
	{ 107, "/api/app/sg/" }, { 108, "/owner" }, { 109, "/ownership" },
	{ 110, "/api/app/pairing" }, { 111, "/api/app/unpairing" },
	{ 112, "/api/app/user/forgetPwd" }, { 113, "/api/app/sessions" },
	{ 114, "/api/app/sgList" }, { 115, "/api/app/sgList/network" },
	{ 116, "/api/app/regId" }, { 117, "/api/app/notifications" },
	{ 118, "/api/app/user/search" }, { 119, "/api/app/users" },
	{ 120, "/xg/" }, { 121, "/contactGroup" }, { 122, "/api/app/contactGroup/" },
	{ 123, "/api/app/contact/" }, { 124, "/clone" }, { 125, "/api/app/myInfo" },
	{ 126, "/api/app/networkInfo" }, { 127, "/api/app/networkInfo/update" },
	{ 128, "/api/app/eventContact" }, { 129, "/api/app/sgLocation" },
	{ 130, "/api/app/appInfo" }, { 131, "/api/app/log/icAlert" },
	{ 132, "/api/app/log/icUsage" }, { 133, "/api/app/appInfo/v2" },
	{ 134, "/api/app/heInfoList" }, { 135, "/api/app/log/gdo" },
	{ 136, "/api/app/log/icWatering" }, { 137, "/api/app/log/sd" },
	{ 138, "/api/app/users/v2" }, { 139, "/api/app/e2t/carriers" },
	{ 140, "/api/app/e2t/pin/request" }, { 141, "/api/app/e2t/pin/validate" },
	{ 142, "/api/app/alertSetting/user/" }, { 143, "/api/app/alertSetting/sg/" },
	{ 144, "/api/app/heInfo" }, { 145, "/snapshot" }, { 146, "/snapshot" },
	{ 147, "/api/app/ifttt" }, { 148, "/api/app/ifttt" }, { 149, "/api/app/log/app" },
	{ 201, "/api/ag/confirmAddDevice" }, { 202, "/api/ag/deviceInfoList" },
	{ 203, "/api/ag/devStatus/" }, { 204, "/api/ag/setDevStatus" },
	{ 205, "/api/ag/setDevName" }, { 206, "/api/ag/fwVerList" },
	{ 207, "/api/ag/notifyFwUpgrade" }, { 208, "/api/ag/removeDevices" },
	{ 209, "/api/ag/apList" }, { 210, "/api/ag/setConnection" },
	{ 212, "/api/ag/notifyUserListChanged" }, { 213, "/api/ag/testAlert" },
	{ 214, "/api/ag/ircMainStatus/" }, { 215, "/api/ag/setIRCStatus" },
	{ 216, "/api/ag/setIRCStatus_v2" }, { 217, "/api/ag/ircZoneRenaming/" },
	{ 218, "/api/ag/ircWaterSaving/" }, { 219, "/api/ag/ircProgramList/" },
	{ 220, "/api/ag/ircProgramContents" }, { 221, "/api/ag/setLocationTestMode" },
	{ 222, "/api/ag/locationTestResult" }, { 223, "/api/ag/hasNewFirmware" },
	{ 224, "/api/ag/hasNewFirmware_v2" }, { 225, "/api/ag/keypadInfo" },
	{ 226, "/api/ag/setKeypadStatus" }, { 227, "/api/ag/setConnection_v2" },
	{ 228, "/api/ag/setLastBatteryChangeDate" }, { 229, "/api/ag/hasNewFirmware_v3" },
	{ 230, "/api/ag/setAutoUpgrade" }, { 231, "/api/ag/ircMainStatus_v2/" },
	{ 232, "/api/ag/setIRCWateringNow" }, { 233, "/api/ag/II/deviceInfoList" },
	{ 234, "/api/ag/II/setDevStatus" }, { 299, "/api/ag/video?" },
};

JNIEXPORT jint JNICALL Java_com_utils_UICManager_testUICLibJNI(JNIEnv *env, jclass cls)
{
	return 1;
}

JNIEXPORT jint JNICALL Java_com_utils_UICManager_initLibJNI(JNIEnv *env, jclass cls)
{
	return 1;
}

JNIEXPORT jstring JNICALL Java_com_utils_UICManager_getUICParameters(JNIEnv *env, jclass cls, jint id)
{
	if (id == 101 || id == 102 || id == 150) {
		const char *url = getenv("SMARTHOME_CLOUD_URL");
		return (*env)->NewStringUTF(env, url && *url ? url : DEFAULT_CLOUD_URL);
	}
	for (size_t i = 0; i < sizeof(params) / sizeof(params[0]); i++)
		if (params[i].id == id)
			return (*env)->NewStringUTF(env, params[i].value);
	return (*env)->NewStringUTF(env, "");
}
