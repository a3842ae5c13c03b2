/*
 * Packet whose body is the Wire-encoded form of the given protobuf message, tagged with the type
 * byte.
 */
package com.talvetra.molive.impb.packet;

import com.talvetra.im.client.AbsConnection;
import com.squareup.wire.Message;

public class PbMessagePacket extends PbPacket {
	private static final int MESSAGE_TIME_OUT = 10;

	public PbMessagePacket(AbsConnection conn, byte type, Message msg) {
		super(type, msg);
	}
}
