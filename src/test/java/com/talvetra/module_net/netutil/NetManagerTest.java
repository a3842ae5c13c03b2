package com.talvetra.module_net.netutil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Appeal pages skip the encrypted route: the path (without query, scheme and host) must be an appeal path. */
public class NetManagerTest {

    @Test
    public void appealPathMatchesWithoutQueryOrHost() {
        // The query is ignored.
        assertTrue(NetManager.isWhitelistedPath("https://api.example/aliyun/certifyv2/appealstart?token=1", "api.example"));
        // http passes as well as https.
        assertTrue(NetManager.isWhitelistedPath("http://api.example/aliyun/certifyv2/appealfinish", "api.example"));
    }

    @Test
    public void otherPathsAndSchemesDoNotMatch() {
        // The whole last path segment must match; a longer name does not.
        assertFalse(NetManager.isWhitelistedPath("https://api.example/aliyun/certifyv2/appealstartx", "api.example"));
        assertFalse(NetManager.isWhitelistedPath("https://api.example/account/login", "api.example"));
        // The appeal path does not pass with an ftp scheme.
        assertFalse(NetManager.isWhitelistedPath("ftp://api.example/aliyun/certifyv2/appealstart", "api.example"));
        // An empty URL gives false, with no exception.
        assertFalse(NetManager.isWhitelistedPath("", "api.example"));
    }
}
