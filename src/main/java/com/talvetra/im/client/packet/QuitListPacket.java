package com.talvetra.im.client.packet;

/**
 * The marker the packet writer puts into its queue to wake its thread when it is released; it is
 * never written.
 */
public class QuitListPacket implements Packet {

    @Override
    public byte[] getBody() {
        return new byte[0];
    }

    @Override
    public byte[] getData() {
        return new byte[0];
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public String getPacketType() {
        return "quit";
    }
}
