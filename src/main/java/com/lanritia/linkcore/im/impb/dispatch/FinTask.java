/*
 * Queues a fin packet that tells the server a message level for the Msg type. Unlike the up-unit
 * tasks, it encodes the Fin body directly as packet type 5 and runs as a SuccessionLongtime task.
 * The reply goes to the optional callback on the main thread through ApplyLinkTask's helpers.
 */
package com.lanritia.linkcore.im.impb.dispatch;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.molive.impb.util.SeqIdGenerator;
import com.talvetra.molive.impb.packet.PbPacket;
import com.talvetra.molive.impb.packet.PbSendTaskDispatcher;
import com.talvetra.molive.impb.packet.TaskType;
import com.lanritia.linkcore.im.impb.bean.Fin;
import com.lanritia.linkcore.im.impb.bean.MsgLvs;
import com.lanritia.linkcore.im.impb.bean.MsgType;
import com.lanritia.linkcore.im.impb.bean.Ret;

import java.util.Collections;

public class FinTask extends PbSendTask {

    private final LinkCallback callback;

    /**
     * Sent as the level of the single MsgLvs entry; request(12, cb) sends one entry with level 12
     * and type Msg.
     */
    private final int count;

    public static void request(int count, LinkCallback callback) {
        PbSendTaskDispatcher.getInstance().put(new FinTask(callback, count));
    }

    private FinTask(LinkCallback callback, int count) {
        // Uses the long-running task type, like SyncTask, rather than Succession.
        super(TaskType.SuccessionLongtime);
        this.callback = callback;
        this.count = count;
    }

    @Override
    public PbPacket createPacket(AbsConnection connection) {
        Fin fin = new Fin.FinBuilder()
                .setMsgid(String.valueOf(SeqIdGenerator.nextSeqId()))
                .setMsgTime(Long.valueOf(System.currentTimeMillis()))
                .setMsgLvs(Collections.singletonList(new MsgLvs.MsgLvsBuilder().setMsgLv(count).setMsgType(MsgType.Msg).build()))
                .buildFin();
        return new PbPacket((byte) 5, fin.encode());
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
