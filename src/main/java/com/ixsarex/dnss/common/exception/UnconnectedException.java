/*
 * Checked exception for a broken device link; sendMessageWithAck catches it from sendNeMsg and
 * counts each one as a disconnect.
 */
package com.ixsarex.dnss.common.exception;

public class UnconnectedException extends Exception 
{
    public UnconnectedException() {
        super("device disconnected error");
    }
    
    public UnconnectedException(String name) {
        super(name);
    }
}
