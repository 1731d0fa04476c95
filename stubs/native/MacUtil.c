/*
 * Stand-in for the native library MacUtil that com.ixsarex.common.utils.MachineUtil loads (its
 * real build is not part of this code base). It does the real work: getLocalMacAddress lists the
 * hardware addresses of this machine's network interfaces, as a java.util.List of byte[6],
 * leaving out all-zero ones such as loopback.
 */
#include <jni.h>
#include <ifaddrs.h>
#include <netpacket/packet.h>
#include <string.h>
#include <sys/socket.h>

JNIEXPORT jobject JNICALL
Java_com_ixsarex_common_utils_MachineUtil_getLocalMacAddress(JNIEnv *env, jclass cls)
{
	jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
	jmethodID init = (*env)->GetMethodID(env, listClass, "<init>", "()V");
	jmethodID add = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
	jobject list = (*env)->NewObject(env, listClass, init);
	struct ifaddrs *addrs, *ifa;

	if (getifaddrs(&addrs) != 0) {
		return list;
	}
	for (ifa = addrs; ifa != NULL; ifa = ifa->ifa_next) {
		struct sockaddr_ll *ll = (struct sockaddr_ll *) ifa->ifa_addr;
		static const unsigned char zero[6];
		jbyteArray mac;

		if (ll == NULL || ll->sll_family != AF_PACKET || ll->sll_halen != 6
				|| memcmp(ll->sll_addr, zero, 6) == 0) {
			continue;
		}
		mac = (*env)->NewByteArray(env, 6);
		(*env)->SetByteArrayRegion(env, mac, 0, 6, (const jbyte *) ll->sll_addr);
		(*env)->CallBooleanMethod(env, list, add, mac);
		(*env)->DeleteLocalRef(env, mac);
	}
	freeifaddrs(addrs);
	return list;
}
