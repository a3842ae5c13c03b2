/*
 * Host and port pair set once in the constructor, which BackupIms.setImServers reads when it
 * builds its parcelable server list.
 */
package com.talvetra.molive.impb.bean;

import com.meituan.robust.ChangeQuickRedirect;

public class ServerAddress {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int port;
    private String host;

    public ServerAddress(String host, int port) {
        this.port = port;
        this.host = host;
    }

    public int getPort() {
        return this.port;
    }

    public String getHost() {
        return this.host;
    }
}
