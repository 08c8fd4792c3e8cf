/*
 * Stand-in for libgtlib, the native RTSP player behind com.jalbevel.gtlib.android.GtMediaPlayer.
 * A plain renderer: playJni(url) starts "playing" (video only, no audio), and each
 * getVideoBufferJni call fills the caller's array with a generated RGB_565 frame (grey background
 * with a bar that moves a few pixels per frame) until stopJni.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

#define WIDTH  320
#define HEIGHT 180
#define FRAME_BYTES (WIDTH * HEIGHT * 2)
#define BAR_WIDTH 24

/* GtMediaPlayer status and error codes */
#define STATUS_STOP          0
#define STATUS_PLAY_VIDEO    3
#define ERROR_IS_PLAYING    -2
#define ERROR_OPEN          -5
#define ERROR_NULL_POINTER  -13

static volatile int status = STATUS_STOP;
static volatile int frame;

#define GT(name) Java_com_jalbevel_gtlib_android_GtMediaPlayer_##name

JNIEXPORT jint JNICALL GT(playJni)(JNIEnv *env, jclass cls, jstring url, jint option)
{
	if (url == NULL) {
		status = ERROR_NULL_POINTER;
		return ERROR_NULL_POINTER;
	}
	if (status > 0)
		return ERROR_IS_PLAYING;
	const char *u = (*env)->GetStringUTFChars(env, url, NULL);
	if (u == NULL)
		return ERROR_NULL_POINTER;
	int ok = strstr(u, "://") != NULL;
	(*env)->ReleaseStringUTFChars(env, url, u);
	if (!ok) {
		status = ERROR_OPEN;
		return ERROR_OPEN;
	}
	frame = 0;
	status = STATUS_PLAY_VIDEO;
	return STATUS_PLAY_VIDEO;
}

JNIEXPORT jint JNICALL GT(stopJni)(JNIEnv *env, jclass cls)
{
	status = STATUS_STOP;
	return 0;
}

JNIEXPORT jint JNICALL GT(getPlayStatusJni)(JNIEnv *env, jclass cls)
{
	return status;
}

JNIEXPORT jint JNICALL GT(getVideoWidthJni)(JNIEnv *env, jclass cls)
{
	return status > 0 ? WIDTH : 0;
}

JNIEXPORT jint JNICALL GT(getVideoHeightJni)(JNIEnv *env, jclass cls)
{
	return status > 0 ? HEIGHT : 0;
}

JNIEXPORT jint JNICALL GT(getVideoBufferSizeJni)(JNIEnv *env, jclass cls)
{
	return status > 0 ? FRAME_BYTES : 0;
}

/* Fills videoBuffer with one RGB_565 frame (native byte order, as Bitmap.copyPixelsFromBuffer reads). */
JNIEXPORT jint JNICALL GT(getVideoBufferJni)(JNIEnv *env, jclass cls, jbyteArray videoBuffer)
{
	if (status <= 0 || videoBuffer == NULL
			|| (*env)->GetArrayLength(env, videoBuffer) < FRAME_BYTES)
		return 0;
	uint16_t row[WIDTH];
	int bar = (frame++ * 4) % (WIDTH + BAR_WIDTH) - BAR_WIDTH;
	for (int x = 0; x < WIDTH; x++)
		row[x] = x >= bar && x < bar + BAR_WIDTH ? 0xF800 : 0x4208;
	for (int y = 0; y < HEIGHT; y++)
		(*env)->SetByteArrayRegion(env, videoBuffer, y * WIDTH * 2, WIDTH * 2, (const jbyte *) row);
	return FRAME_BYTES;
}
