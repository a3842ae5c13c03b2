/*
 * Runs the push–sync–finish cycle for decoded IM packets. A push opens a sync round unless one is
 * already open; if one is open, the push is only queued. Each ack sends a finish request at the
 * highest level seen so far and, if more remains, syncs again at once. Sync results arrive through
 * this object's own callbacks, and updateSendState then retries, re-syncs for a queued push, or
 * closes the round.
 */
package com.lanritia.linkcore.im.impb.packethandler;

import com.talvetra.im.client.IMessageHandler;
import com.talvetra.molive.impb.packet.PbPacket;
import com.lanritia.cache.LinkLog;
import com.lanritia.linkcore.im.impb.bean.Ack;
import com.lanritia.linkcore.im.impb.bean.MsgLvs;
import com.lanritia.linkcore.im.impb.bean.Psh;
import com.lanritia.linkcore.im.impb.codec.MessageDecoder;
import com.lanritia.linkcore.im.impb.dispatch.FinTask;
import com.lanritia.linkcore.im.impb.dispatch.LinkCallback;
import com.lanritia.linkcore.im.impb.dispatch.SyncTask;
import com.squareup.wire.Message;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class PbPshAckHandler implements IMessageHandler<PbPacket>, LinkCallback, Closeable {

    private volatile boolean pushPending = false;
    /**
     * True while a sync round is open; cleared only in updateSendState, when the round closes or
     * retries run out.
     */
    private volatile boolean pushPending2 = false;
    /**
     * Marks a push that arrived during an open round, so the end of that round syncs once more.
     */
    private volatile boolean queued = false;
    /**
     * Never lowered: acks at level 2 then 1 still finish at 2.
     */
    private int msgLevel = 0;
    private AtomicInteger failCount = new AtomicInteger(0);


    public PbPshAckHandler() {
    }

    @Override
    public void registerHandler(Object handler, IMessageHandler handlerCallback) {

    }

    @Override
    public boolean matchReceive(PbPacket pbPacket) throws Exception {
        Message msg = MessageDecoder.decode(pbPacket);
        if (msg instanceof Psh) {
            if (pushPending2) {
                queued = true;
                return true;
            } else {
                pushPending2 = true;
                SyncTask.request(this);
            }
        } else if (msg instanceof Ack) {
            Ack ack = (Ack) msg;
            int priority = 0;
            // Only the first entry is read; no list, an empty list or an entry without a level
            // leaves priority at 0.
            if(ack.lvs != null && !ack.lvs.isEmpty()) {
                MsgLvs msgLvs = ack.lvs.get(0);
                if(msgLvs.msgLv != null) {
                    priority = msgLvs.msgLv;
                }
            }
            pushPending = ack.remain;
            // Kept in a final local because the callback runs later, after a newer ack may have
            // changed pushPending.
            final boolean remain = pushPending;
            updateMsgLevel(priority);
            // Without remain, both outcomes of the finish request go through updateSendState(false),
            // so only a queued push can trigger another sync here; with remain, the new sync's own
            // ack ends the round.
            FinTask.request(msgLevel, new LinkCallback() {
                @Override
                public void onSuccess() {
                    if (!remain) {
                        updateSendState(false);
                    }
                }

                @Override
                public void onFailure(int errCode, String msg) {
                    if (!remain) {
                        updateSendState(false);
                    }
                }
            });
             if (pushPending) {
                SyncTask.request(this);
                 pushPending2 = true;
            }
        }
        return true;
    }

    @Override
    public void onSuccess() {
        pushPending2 = true;
    }

    @Override
    public void onFailure(int errCode, String msg) {
        // When disconnected it only logs, leaving every flag as it is.
        if(com.talvetra.molive.impb.ImStatus.connected) {
            LinkLog.logConnection("PbPshAckHandler#Failed，回调处理");
            updateSendState(true);
        } else {
            LinkLog.logConnection("PbPshAckHandler#Failed，socket已断开");
        }
    }

    private synchronized void updateSendState(boolean isFailed) {
        if(queued || isFailed) {
            queued = false;
            // getAndIncrement yields the old count, so failures one and two see 0 and 1 and retry;
            // the third sees 2, resets the count, closes the round and gives up.
            if (isFailed && (failCount.getAndIncrement() > 1)) {
                failCount.set(0);
                pushPending2 = false;
                return;
            }
            SyncTask.request(this);
        } else {
            // Nothing queued and no failure means the round is closed, so the next push can start
            // a sync.
            failCount.set(0);
            pushPending2 = false;
        }
    }

    private synchronized void updateMsgLevel(int msgLevel) {
        this.msgLevel = Math.max(this.msgLevel, msgLevel);
    }

    @Override
    public void close() throws IOException {

    }
}
