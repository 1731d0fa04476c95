/*
 * Checked exception for a message that cannot be encoded into bytes.
 */
package com.ixsarex.common.udp.Exception;

public class EncodeException extends Exception {

}
