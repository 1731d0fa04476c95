/*
 * Stand-in for the native licence check LicenseVerify that com.ixsarex.dnss.common.util.
 * LicenseVerify loads (its real build is not part of this code base). It always refuses: no
 * licence key is ever found, machine info is left as it is, and no signature verifies. It makes
 * no key.
 */
#include <jni.h>

/* 0: no licence key file found. */
JNIEXPORT jint JNICALL
Java_com_ixsarex_dnss_common_util_LicenseVerify_getLicenseKey(JNIEnv *env, jobject self,
		jbyteArray licenseKey, jstring filePath)
{
	return 0;
}

/* Leaves machineInfo unchanged: without a key there is nothing to encode with. */
JNIEXPORT void JNICALL
Java_com_ixsarex_dnss_common_util_LicenseVerify_encodeMachineInfo(JNIEnv *env, jobject self,
		jbyteArray machineInfo, jint index, jbyteArray licenseKey)
{
}

/* 0: the signature does not verify. */
JNIEXPORT jint JNICALL
Java_com_ixsarex_dnss_common_util_LicenseVerify_verify(JNIEnv *env, jobject self,
		jbyteArray machineInfo, jbyteArray licenseKey, jint keyIndex, jbyteArray signature,
		jint signOffset)
{
	return 0;
}
