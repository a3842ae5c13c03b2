/*
 * Abstract factory that builds the IAuthentication to run for a given AbsConnection; each subclass
 * chooses the concrete authentication.
 */
package com.talvetra.im.client.auth;

import com.talvetra.im.client.AbsConnection;
import com.meituan.robust.ChangeQuickRedirect;

public abstract class AuthenticationFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    public AuthenticationFactory() {
    }

    public abstract IAuthentication getAuthentication(AbsConnection connection);
}
