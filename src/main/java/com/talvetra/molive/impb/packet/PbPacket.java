/*
 * Concrete packet that fills a header type and body from raw bytes or a Wire message, and parses
 * received buffers. decodeBuffer reads the 14-byte header and treats the rest of the backing array
 * as the body. It then picks how to unwrap that body from the header type: type 1 is kept as is,
 * type 2 goes through decryptPayload, and any other type goes through decryptHeader.
 */
package com.talvetra.molive.impb.packet;

import com.talvetra.molive.impb.crypto.SecureChannelManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.squareup.wire.Message;

import java.nio.ByteBuffer;

public class PbPacket extends PbPacketBase {
	public static ChangeQuickRedirect changeQuickRedirect;

	public PbPacket() {
	}

	public PbPacket(byte type, byte[] body) {
		initPacket(type, body);
	}

	public PbPacket(byte type, Message body) {
		// Message.encode serializes the Wire message to protobuf bytes before they become the
		// body.
		byte[] data = body.encode();
		initPacket(type, data);
	}

	/**
	 * Type goes into the shared header and the bytes are wrapped, not copied, as the body.
	 */
	public void initPacket(byte type, byte[] body) {
		if (changeQuickRedirect != null) {
			if (PatchProxy.proxy(new Object[] { Byte.valueOf(type), body }, this, changeQuickRedirect, false, 7999, new Class[] { Byte.TYPE, byte[].class }, Void.TYPE).isSupported) {
				return;
			}
		}
		setType(type);
		setData(body);
	}

	public static PbPacket decodeBuffer(ByteBuffer buffer) throws Exception {
		if (changeQuickRedirect != null) {
			PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { buffer }, null, changeQuickRedirect, true, 8000, new Class[] { ByteBuffer.class },
					PbPacket.class);
			if (patchProxyResult.isSupported) {
				return (PbPacket) patchProxyResult.result;
			}
		}
		PbPacket mPbPacket = new PbPacket();
		PbPacketHeader.decodeHeader(mPbPacket.getPacketHeader(), buffer);

		// Body length is the backing array size minus the 14 header bytes, so the buffer must
		// start a packet at array index 0 with no length prefix; a 30-byte array gives a 16-byte
		// body, and get throws BufferUnderflowException if fewer bytes remain.
		byte[] body = new byte[buffer.array().length - 14];
		buffer.get(body);
		if (mPbPacket.getPacketHeader().getType() == 1) {
			mPbPacket.setData(body);
		} else if (mPbPacket.getPacketHeader().getType() == 2) {
			body = SecureChannelManager.getInstance().decryptPayload(body);
			mPbPacket.setData(ByteBuffer.wrap(body));
		} else {
			body = SecureChannelManager.getInstance().decryptHeader(body);
			mPbPacket.setData(ByteBuffer.wrap(body));
		}
		return mPbPacket;
	}

	public boolean hasBody() {
		if (changeQuickRedirect != null) {
			PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8001, new Class[0], Boolean.TYPE);
			if (patchProxyResult.isSupported) {
				return ((Boolean) patchProxyResult.result).booleanValue();
			}
		}
		// Reports whether getData yields a non-null array.
		return getData() != null;
	}
}
