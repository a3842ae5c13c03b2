/*
 * Reconnect manager for the session service. It turns the IM server entries into WeightedHost
 * entries for the base class's address list, and passes the session and the reconnect interval
 * straight to the base constructor.
 */
package com.lanritia.linkcore.im.im;

import com.talvetra.molive.impb.PbBaseConnectionManager;
import com.talvetra.molive.impb.PbBaseSessionService;
import com.talvetra.molive.impb.WeightedHost;
import com.talvetra.molive.impb.bean.UserSessionIMServer;

import java.util.ArrayList;
import java.util.List;

public class LinkConnectionManager extends PbBaseConnectionManager {
    LinkConnectionManager(PbBaseSessionService session, List<UserSessionIMServer> serverList, long reconnectInterval) {
        super(session, reconnectInterval);
        // addresses is inherited; assigning it here replaces whatever the base constructor left in
        // it.
        this.addresses = createServers(serverList);
    }

    private ArrayList<WeightedHost> createServers(List<UserSessionIMServer> servers) {
        // Null or empty input gives an empty list rather than null. Each server contributes only
        // its host and port, with no weight passed.
        if (servers == null || servers.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<WeightedHost> results = new ArrayList<WeightedHost>();
        for (UserSessionIMServer server : servers) {
            results.add(new WeightedHost(server.getHost(), server.getPort()));
        }
        return results;
    }
}
