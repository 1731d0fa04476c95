/*
 * Checked exception for a byte buffer that cannot be decoded into messages.
 */
package com.ixsarex.common.udp.Exception;

public class DecodeException extends Exception {
}
