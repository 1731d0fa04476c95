#!/usr/bin/env bash
# Builds the native stand-ins of stubs/native into target/native (libMacUtil.so,
# libLicenseVerify.so) with gcc against the JDK's JNI headers; programs find them through
# -Djava.library.path=target/native.
set -e
top="$(cd "$(dirname "$0")/.." && pwd)"
jdk="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$top/target/native"
for lib in MacUtil LicenseVerify; do
	gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
		-o "$top/target/native/lib$lib.so" "$top/stubs/native/$lib.c"
done
