/*
 * Checked exception raised when a data type code has no mapped class.
 */
package com.ixsarex.common.udp.Exception;

public class NoSuchUdpClassException extends Exception {
}
