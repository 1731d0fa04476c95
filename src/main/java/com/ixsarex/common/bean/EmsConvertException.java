/*
 * Checked exception for ConvertTool conversions, with constructors for a message, a cause, both,
 * or neither.
 */
package com.ixsarex.common.bean;

public class EmsConvertException extends Exception {
    public EmsConvertException() {
        super();
    }

    public EmsConvertException(String msg) {
        super(msg);
    }

    public EmsConvertException(Throwable cause) {
        super(cause);
    }

    public EmsConvertException(String msg, Throwable cause) {
        super(msg, cause);
    }


}
