package com.galravan.photon.baseim.im;

/**
 * A received packet, routed to a handler by its namespace.
 */
public interface IMJPacket {
    /**
     * Handlers compare this value to decide whether to take the packet.
     */
    String getNameSpace();
}
