/*
 * An interruptible authentication step whose authenticate call may throw any exception on failure.
 */
package com.talvetra.im.client.auth;

import com.talvetra.im.client.IInterruptable;

public interface IAuthentication extends IInterruptable {
    void authenticate() throws Exception;
}
