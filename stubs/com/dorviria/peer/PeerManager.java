package com.dorviria.peer;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the vendor media SDK's P2P peer manager (not served by any registry): remembers
 * the ids of the peers a live task has connected to.
 */
public final class PeerManager {
    private static final PeerManager INSTANCE = new PeerManager();

    private final Set<String> connectedPeers = Collections.synchronizedSet(new LinkedHashSet<String>());

    private PeerManager() {
    }

    public static PeerManager getInstance() {
        return INSTANCE;
    }

    public void addConnectedPeer(String peerId) {
        if (peerId != null) {
            connectedPeers.add(peerId);
        }
    }
}
