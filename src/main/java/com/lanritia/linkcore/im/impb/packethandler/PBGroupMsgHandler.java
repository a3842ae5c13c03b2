/*
 * Decodes each received packet and, when the result is a group message, extracts its items and
 * dispatches each item whose message id has not been seen recently, logging and skipping repeats.
 * The seen-id list is shared across calls and trimmed as it grows.
 */
package com.lanritia.linkcore.im.impb.packethandler;

import com.talvetra.im.client.IMessageHandler;
import com.talvetra.molive.impb.packet.PbPacket;
import com.lanritia.cache.LinkLog;
import com.lanritia.linkcore.im.dispatch.MessageDispatcher;
import com.lanritia.linkcore.im.model.GroupMessageItem;
import com.lanritia.linkcore.im.impb.parser.GroupMessageExtractor;
import com.lanritia.linkcore.im.impb.codec.MessageDecoder;
import com.lanritia.linkcore.im.impb.bean.Group;
import com.squareup.wire.Message;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;

public class PBGroupMsgHandler implements IMessageHandler<PbPacket>, Closeable {
    /**
     * Ids are kept in arrival order, oldest first; contains scans linearly, so the cap bounds each
     * lookup.
     */
    private ArrayList<String> seenMsgIds = new ArrayList<>();

    @Override
    public void registerHandler(final Object handler, final IMessageHandler callback) {
    }

    @Override
    public boolean matchReceive(final PbPacket packet) throws Exception {
        handleGroupPacket(packet);
        // 不拦截后续处理
        return false;
    }

    private void handleGroupPacket(final PbPacket packet) {
        Message message = MessageDecoder.decode(packet);
        if (seenMsgIds == null) {
            seenMsgIds = new ArrayList<>();
        }
        if (message instanceof Group) {
            final Group group = (Group) message;
            final ArrayList<GroupMessageItem> items = new ArrayList<>();
            // Fills items from the decoded group; null entries are skipped below.
            GroupMessageExtractor.extract(group, items);
            for (GroupMessageItem item : items) {
                if (item == null) {
                    continue;
                }
                final String msgId = item.getMsgId();
                // 已处理过的消息不再分发
                if (seenMsgIds.contains(msgId)) {
                    LinkLog.debug("过滤: " + msgId);
                    continue;
                }
                // The id is recorded before dispatch, so a repeat is filtered even if dispatch
                // throws.
                seenMsgIds.add(msgId);
                // 超过1000条时丢弃最早的800条
                if (seenMsgIds.size() > 1000) {
                    // At 1001 ids, clearing indexes 0 to 799 keeps the newest 201.
                    seenMsgIds.subList(0, 800).clear();
                }
                MessageDispatcher.dispatch(item);
            }
            // Only packets that decoded to a group are cleared.
            packet.clear();
            items.clear();
        }
    }

    @Override
    public void close() throws IOException {

    }
}
