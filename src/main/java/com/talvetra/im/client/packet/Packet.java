/*
 * Common packet contract: body and data bytes, an id and a type.
 */
package com.talvetra.im.client.packet;

public interface Packet {

	public byte[] getBody() throws Exception;
	
	public byte[] getData() throws Exception;
	
	public String getId();
	
	public String getPacketType();
}
