/*
 * Queues a sync request as packet type 4 with a new sequence id and the current time. It encodes
 * the Sync body directly rather than inside an up-unit, and runs as a SuccessionLongtime task. The
 * outcome reaches the optional callback on the main thread through ApplyLinkTask's helpers.
 */
package com.lanritia.linkcore.im.impb.dispatch;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.molive.impb.util.SeqIdGenerator;
import com.talvetra.molive.impb.packet.PbPacket;
import com.talvetra.molive.impb.packet.PbSendTaskDispatcher;
import com.talvetra.molive.impb.packet.TaskType;
import com.lanritia.linkcore.im.impb.bean.Ret;
import com.lanritia.linkcore.im.impb.bean.Sync;

public class SyncTask extends PbSendTask {

    private final LinkCallback callback;

    public static void request(LinkCallback callback) {
        PbSendTaskDispatcher.getInstance().put(new SyncTask(callback));
    }

    private SyncTask(LinkCallback callback) {
        super(TaskType.SuccessionLongtime);
        this.callback = callback;
    }

    @Override
    public PbPacket createPacket(AbsConnection connection) {
        Sync sync = new Sync.SyncBuilder()
                .setMsgid(String.valueOf(SeqIdGenerator.nextSeqId()))
                .setMsgTime(Long.valueOf(System.currentTimeMillis()))
                .buildSync();
        // Packet type 4 sets it apart from the up-unit tasks (3) and FinTask (5).
        return new PbPacket((byte) 4, sync.encode());
    }

    @Override
    public void postResult(Ret ret) {
        ApplyLinkTask.notifyResult(ret, callback);
    }

    @Override
    public void execute() {
        ApplyLinkTask.notifySuccess(callback);
    }
}
