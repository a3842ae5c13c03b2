package com.galravan.photon.baseim.im;

/**
 * Handles received packets: true when the packet was taken.
 */
public interface IMessageHandler {
    /**
     * Returns false to leave the packet untaken; may throw any exception.
     */
    boolean matchReceive(IMJPacket imjPacket) throws Exception;
}
