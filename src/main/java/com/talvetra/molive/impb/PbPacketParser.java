/*
 * Routes each incoming packet to a handler registered on the connection, turns raw buffers into
 * packets through the packet class, and supplies the ping packet.
 */
package com.talvetra.molive.impb;

import android.text.TextUtils;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.IMessageHandler;
import com.talvetra.im.client.IPacketParser;
import com.talvetra.im.client.packet.Packet;
import com.talvetra.molive.impb.packet.PbPacket;
import com.talvetra.molive.impb.packet.PbPingPacket;

import java.nio.ByteBuffer;

public class PbPacketParser extends IPacketParser {

    @Override
    public void parseMessage(AbsConnection connection, Packet packet) throws Exception {
        dispatchPacket(connection, packet);
    }

    /**
     * A packet with a non-empty id first goes to the handler registered under that id, and
     * dispatch ends if it accepts the packet. Lookup by packet type runs only when no id handler
     * was found, so an id handler that rejects the packet leaves it unhandled.
     */
    private static void dispatchPacket(AbsConnection connection, Packet packet) throws Exception {
        IMessageHandler foundHandler = null;
        try {
            if (!TextUtils.isEmpty(packet.getId())) {
                foundHandler = connection.findHandlerById("" + packet.getId());
                if (foundHandler != null) {
                    boolean matched = foundHandler.matchReceive(packet);
                    if (matched) {
                        return;
                    }
                }
            }

            if (foundHandler == null) {
                IMessageHandler packetHandler = connection.findHandlerByAction(packet.getPacketType());
                if (packetHandler != null) {
                    packetHandler.matchReceive(packet);
                }
            }
        } catch (NullPointerException e) {
            throw e;
        }

    }

    @Override
    public Packet decodeBuffer(ByteBuffer byteBuffer) throws Exception {
        return PbPacket.decodeBuffer(byteBuffer);
    }

    @Override
    public Packet generatePingPacket() {
        return new PbPingPacket();
    }
}
