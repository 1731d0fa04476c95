/*
 * Checked exception signalling that a user already exists; it carries only a message.
 */
package com.ixsarex.common.db.dba;

public class UserExistException extends Exception {

    public UserExistException(String msg) {
        super(msg);
    }

}
