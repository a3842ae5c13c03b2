package com.talvetra.im.client.packet;

/** The marker the packet writer puts into its queue to end the writing loop; it is never sent. */
public final class QuitListPacket implements Packet {
    @Override
    public byte[] getBody() {
        // Empty arrays and id rather than null, so code reading packets needs no null checks.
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
