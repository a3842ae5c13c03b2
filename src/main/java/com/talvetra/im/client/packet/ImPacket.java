/*
 * Abstract packet type that AckPacket can wrap; subclasses add clear.
 */
package com.talvetra.im.client.packet;

import com.meituan.robust.ChangeQuickRedirect;

public abstract class ImPacket implements Packet {
	
	public static ChangeQuickRedirect changeQuickRedirect;

	public abstract void clear();

}
