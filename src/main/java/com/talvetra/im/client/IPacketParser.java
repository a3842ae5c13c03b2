/*
 * Protocol hook held by a connection: decodeBuffer turns a ByteBuffer into a Packet,
 * generatePingPacket supplies a ping packet, and parseMessage handles a decoded packet for a given
 * connection.
 */
package com.talvetra.im.client;

import com.talvetra.im.client.packet.Packet;
import com.meituan.robust.ChangeQuickRedirect;

import java.nio.ByteBuffer;

public abstract class IPacketParser {
    public static ChangeQuickRedirect changeQuickRedirect;

    public abstract Packet decodeBuffer(ByteBuffer byteBuffer) throws Exception;

    public abstract Packet generatePingPacket();

    public abstract void parseMessage(AbsConnection absConnection, Packet packet) throws Exception;
}
