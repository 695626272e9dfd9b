/*
 * Stand-in for libRuna, FMUtil's native library (not available here). Only Runa(String) is
 * called: it answers the MD5 (FMUtil.getMD5Str32) of its argument joined with the seven values
 * of FMUtil.ra7(), so the key depends on the text and on the app's key parts.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jstring JNICALL Java_com_albetra_feimaor_util_FMUtil_Runa(JNIEnv *env, jobject self, jstring text)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	jintArray parts = (jintArray) (*env)->CallObjectMethod(env, self,
			(*env)->GetMethodID(env, cls, "ra7", "()[I"));
	if ((*env)->ExceptionCheck(env))
		return NULL;
	jint values[7];
	(*env)->GetIntArrayRegion(env, parts, 0, 7, values);

	const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
	size_t size = strlen(chars) + 7 * 12 + 1;
	char *joined = malloc(size);
	int n = snprintf(joined, size, "%s", chars);
	for (int i = 0; i < 7; i++)
		n += snprintf(joined + n, size - n, ":%d", values[i]);
	(*env)->ReleaseStringUTFChars(env, text, chars);

	jstring input = (*env)->NewStringUTF(env, joined);
	free(joined);
	return (jstring) (*env)->CallObjectMethod(env, self,
			(*env)->GetMethodID(env, cls, "getMD5Str32", "(Ljava/lang/String;)Ljava/lang/String;"), input);
}
