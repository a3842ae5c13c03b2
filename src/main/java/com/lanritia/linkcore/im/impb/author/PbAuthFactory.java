/*
 * Supplies the connection's authentication step: each call creates a new LinkPbAuthAction bound to
 * the given connection, so no wait state is shared between calls.
 */
package com.lanritia.linkcore.im.impb.author;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.auth.AuthenticationFactory;
import com.talvetra.im.client.auth.IAuthentication;

public class PbAuthFactory extends AuthenticationFactory {

    @Override
    public IAuthentication getAuthentication(AbsConnection connection) {
        return new LinkPbAuthAction(connection);
    }
}
