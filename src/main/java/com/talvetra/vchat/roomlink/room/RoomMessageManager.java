/*
 * Keeps the room's message list in display order, plus an ID index used to drop duplicates, and
 * reports each insertion to a listener or posts it on the event bus. addMessage drops user
 * messages whose ID is in MessageCache, consuming that entry. It also drops messages whose
 * non-empty ID is already indexed, after logging them. Otherwise it flags mentions of the current
 * account, inserts at the head (trimmed from over 500 to 400 entries) or at the tail, and records
 * the mention ID that findAtMeMessageIndex looks up later. removeMessage and clearMessages keep
 * the index in step with the list.
 */
package com.talvetra.vchat.roomlink.room;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.roomlink.event.EventMessage;
import com.talvetra.vchat.roomlink.event.RoomMessageSentEvent;
import com.talvetra.vchat.roomlink.room.entity.RichTextMessage;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RoomMessageManager {

	public static ChangeQuickRedirect changeQuickRedirect;
	private static RoomMessageManager instance = new RoomMessageManager();
	public LinkedList<RoomMessage> messages = new LinkedList<>();
	private Map<String, RoomMessage> messagesById = new HashMap<>();
	public String lastAtMeMessageId = "";

	private RoomMessageManager() {}

	public static RoomMessageManager getInstance() {
		return instance;
	}

	/**
	 * message must be non-null. The position reported is 0 for a head insert and size - 1 for a
	 * tail insert.
	 */
	void addMessage(RoomMessage message, RoomEventListener listener, boolean isAdapterData) {
		if (PatchProxy.proxy(new Object[]{message, listener, new Byte(isAdapterData ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 59803, new Class[]{RoomMessage.class, RoomEventListener.class, boolean.class}, Void.TYPE).isSupported) {
			return;
		}
		int index;
		boolean needToScrollBottom;
		if (message.isUserMessage && message.vchatMessage != null) {
			String messageID = message.vchatMessage.getMessageID();
			// Removing the cache entry means only the first arrival with that ID is suppressed. A
			// later one goes on to the duplicate check.
			if (messageID != null && MessageCache.getInstance().containsMessage(messageID)) {
				MessageCache.getInstance().removeMessage(messageID);
				return;
			}
		}
		if (message.vchatMessage != null) {
			String messageID = message.vchatMessage.getMessageID();
			// Messages without an ID skip the index, so they are never treated as duplicates.
			if (messageID != null && !TextUtils.isEmpty(messageID)) {
				if (messagesById.get(messageID) != null) {
					VLog.info("MOMOIMIO", "重复消息：" + message.vchatMessage.getMessageID() + " " + message
							.vchatMessage.getRealText());
					return;
				} else {
					messagesById.put(messageID, message);
				}
			}
		}

		if (message.vchatMessage != null) {
			List<RichTextMessage> messageList = message.vchatMessage.getRichTextMessageList();
			if (messageList != null && !messageList.isEmpty()) {
				// The flag is only ever set here, never cleared, so a message already marked stays
				// marked.
				for (int index1 = 0; index1 < messageList.size(); index1++) {
					// Marks the message as mentioning the current account when any rich-text part
					// contains "@" followed by AccountHelper.getNickName().
					if (messageList.get(index1).getText() != null && messageList.get(index1).getText().contains("@" + AccountHelper.getNickName())) {
						message.vchatMessage.setHasAtMe(true);
					}
				}
			}
		}
		if (isAdapterData) {
			messages.addFirst(message);
			int maxSize = 500;
			int reverseToMin = 400;
			// Example: after a head insert brings the list to 501 entries, the loop drops 101
			// entries from the tail to leave 400. It then asks for a scroll. Trimmed messages keep
			// their IDs in messagesById, so a later copy of one is still dropped as a duplicate.
			if (messages.size() > maxSize) {
				while (messages.size() > reverseToMin) {
					messages.removeLast();
				}
				needToScrollBottom = true;
			} else {
				needToScrollBottom = false;
			}
			// On head inserts the mention ID is set only while none is recorded and the
			// floating-window service exists, so the first mention seen is kept. Tail inserts
			// below always overwrite it with the newest.
			if(ServiceManager.roomFloatingWindowHelperService != null && TextFormatUtils.isNullOrEmpty(lastAtMeMessageId)){
				if(message.vchatMessage != null && message.vchatMessage.isHasAtMe()){
					lastAtMeMessageId = message.vchatMessage.getMessageID();
				}
			}
			index = 0;
		} else {
			messages.addLast(message);
			index = messages.size() - 1;
			needToScrollBottom = false;
			if (message.vchatMessage != null && message.vchatMessage.isHasAtMe()) {
				lastAtMeMessageId = message.vchatMessage.getMessageID();
			}
		}
		// A listener takes the position directly. Without one, the same position and scroll flag
		// go out as an InsertResult in a "ui_add_room_message" event.
		if (listener != null) {
			listener.onSeatChanged(index, needToScrollBottom);
		} else {
			EventBusUtil.postEvent(new EventMessage("ui_add_room_message",new InsertResult(index, needToScrollBottom)));
		}
	}

	public void removeMessage(RoomMessage message) {
		if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 59804, new Class[]{RoomMessage.class}, Void.TYPE).isSupported) {
			return;
		}
		if (message != null) {
			if (message.vchatMessage != null) {
				messagesById.remove(message.vchatMessage.getMessageID());
			}
		}
		// The sent event is posted only when the message was actually in the list.
		if (messages.remove(message)) {
			EventBusUtil.postEvent(new RoomMessageSentEvent(message));
		}
	}

	/**
	 * Payload of the "ui_add_room_message" event: the inserted position and whether the view
	 * should scroll.
	 */
	public static class InsertResult {
		public int position;
		public boolean needScroll;

		public InsertResult(int position, boolean needScroll) {
			this.position = position;
			this.needScroll = needScroll;
		}
	}

	public int findAtMeMessageIndex(){
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59805, new Class[0], Integer.TYPE);
		if (result.isSupported) {
			return (Integer) result.result;
		}
		// The loop goes on after a match, so the highest matching index is returned, or -1 when no
		// message has the recorded ID.
		int teamIndex = -1;
		for(int i = 0;i < messages.size(); i ++){
			if(messages.get(i).vchatMessage != null && lastAtMeMessageId.equals(messages.get(i).vchatMessage.getMessageID())){
				teamIndex = i;
			}
		}
		return teamIndex;
	}

	/**
	 * Registers an ID without adding to the list, so a later addMessage carrying that ID is
	 * dropped as a duplicate.
	 */
	public void cacheMessage(String messageId,RoomMessage message){
		if (PatchProxy.proxy(new Object[]{messageId, message}, this, changeQuickRedirect, false, 59806, new Class[]{String.class, RoomMessage.class}, Void.TYPE).isSupported) {
			return;
		}
		if(!TextUtils.isEmpty(messageId)){
			messagesById.put(messageId,message);
		}
	}

	public void clearMessages() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59807, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		lastAtMeMessageId = "";
		this.messages.clear();
		// Posts a sent event with a null message once the list is empty, before the ID index is
		// cleared.
		EventBusUtil.postEvent(new RoomMessageSentEvent(null));
		messagesById.clear();
	}

}
