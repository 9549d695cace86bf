/*
 * Stand-in for the native library "prilelor-charset" that org.prilelor.api.encoding.Charsets loads
 * (the original can't be had here). It exports the one native method, Charsets.detect, and hands the
 * text to Debian's charset detector, libuchardet: the text's bytes as the JVM holds them in modified
 * UTF-8, and the detector's answer comes back as the charset name ("" when it finds none).
 */
#include <jni.h>
#include <string.h>
#include <uchardet/uchardet.h>

JNIEXPORT jstring JNICALL
Java_org_prilelor_api_encoding_Charsets_detect(JNIEnv *env, jclass cls, jstring text)
{
	const char *bytes;
	const char *name;
	jstring result;
	uchardet_t detector;

	if (text == NULL) {
		return NULL;
	}
	bytes = (*env)->GetStringUTFChars(env, text, NULL);
	if (bytes == NULL) {
		return NULL;
	}
	detector = uchardet_new();
	uchardet_handle_data(detector, bytes, strlen(bytes));
	uchardet_data_end(detector);
	name = uchardet_get_charset(detector);
	result = (*env)->NewStringUTF(env, name);
	uchardet_delete(detector);
	(*env)->ReleaseStringUTFChars(env, text, bytes);
	return result;
}
