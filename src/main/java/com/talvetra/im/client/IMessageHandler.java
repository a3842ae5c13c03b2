/*
 * Handler stored in AbsConnection's id and action maps; matchReceive takes a packet and returns a
 * boolean.
 */
package com.talvetra.im.client;

import com.talvetra.im.client.packet.Packet;

public interface IMessageHandler<T extends Packet> {
    boolean matchReceive(T packet) throws Exception;

    void registerHandler(Object key, IMessageHandler handler);
}
