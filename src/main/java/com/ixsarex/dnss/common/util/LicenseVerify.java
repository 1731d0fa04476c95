/*
 * Java binding to a native library called LicenseVerify: the static block loads it when the class
 * is initialized, and all three methods are implemented natively.
 */
package com.ixsarex.dnss.common.util;

public class LicenseVerify {
  static {
    System.loadLibrary("LicenseVerify");
  }

  public native int getLicenseKey(byte licenseKey[], String filePath);

  public native void encodeMachineInfo(byte machineInfo[], int index,
                                       byte licenseKey[]);

  public native int verify(byte machineInfo[], byte licenseKey[],
                           int keyIndex, byte signature[], int signOffset);
}
