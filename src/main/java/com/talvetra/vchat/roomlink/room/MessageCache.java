/*
 * Keeps a process-wide, ID-keyed set of messages that RoomMessageManager.addMessage checks for
 * incoming user messages. When a user message's ID is found here, addMessage removes the entry and
 * drops that message, so each cached ID suppresses one arrival. Every method except getInstance
 * first offers the call to PatchProxy and returns early when it reports isSupported.
 */
package com.talvetra.vchat.roomlink.room;

import com.talvetra.vchat.roomlink.room.entity.AbstractRoomVchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class MessageCache {
	public static ChangeQuickRedirect changeQuickRedirect;
	private static MessageCache instance = new MessageCache();
	/**
	 * A plain HashMap with no locking, so callers must use it from one thread at a time.
	 */
	private Map<String, AbstractRoomVchatMessage> messagesById = new HashMap<>();

	private MessageCache() {}

	public static MessageCache getInstance() {
		return instance;
	}

	public void putMessage(String messageID, AbstractRoomVchatMessage message) {
		if (PatchProxy.proxy(new Object[]{messageID, message}, this, changeQuickRedirect, false, 59825, new Class[]{String.class, AbstractRoomVchatMessage.class}, Void.TYPE).isSupported) {
			return;
		}
		messagesById.put(messageID, message);
	}

	public boolean containsMessage(String messageID) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{messageID}, this, changeQuickRedirect, false, 59826, new Class[]{String.class}, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// Checks get(...) != null rather than containsKey, so an ID stored with a null message
		// counts as absent.
		return messagesById.get(messageID) != null;
	}

	public void removeMessage(String messageID) {
		if (PatchProxy.proxy(new Object[]{messageID}, this, changeQuickRedirect, false, 59827, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		messagesById.remove(messageID);
	}

	public void clearMessages() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59828, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		messagesById.clear();
	}
}
