/*
 * Checked exception signalling that a named user does not exist; it carries only a message.
 */
package com.ixsarex.common.db.dba;

public class UserNotExistException extends Exception {

    public UserNotExistException(String msg) {
        super(msg);
    }

}
