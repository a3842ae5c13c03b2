/*
 * Queues a close-link request on the shared dispatcher. The packet is an up-unit of type 3
 * carrying an empty close-link body, a new sequence id and the current time. The server's reply,
 * or a not-connected failure when none was decoded, reaches the optional callback on the main
 * thread through ApplyLinkTask's helpers.
 */
package com.lanritia.linkcore.im.impb.dispatch;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.molive.impb.util.SeqIdGenerator;
import com.talvetra.molive.impb.packet.PbPacket;
import com.talvetra.molive.impb.packet.PbSendTaskDispatcher;
import com.talvetra.molive.impb.packet.TaskType;
import com.lanritia.cache.LinkLog;
import com.lanritia.linkcore.im.impb.bean.CloseLink;
import com.lanritia.linkcore.im.impb.bean.Ret;
import com.lanritia.linkcore.im.impb.bean.UpUnit;

public class CloseLinkTask extends PbSendTask {

    private final LinkCallback callback;

    public static void request(LinkCallback callback) {
        LinkLog.debug("CloseLinkTask#request");
        // Runs as a Succession task; resend interval and retry limits come from PbSendTask.
        PbSendTaskDispatcher.getInstance().put(new CloseLinkTask(callback));
    }

    /**
     * Private so a task can only be created through request, which also enqueues it.
     */
    private CloseLinkTask(LinkCallback callback) {
        super(TaskType.Succession);
        this.callback = callback;
    }

    @Override
    public PbPacket createPacket(AbsConnection connection) {
        UpUnit upUnit = new UpUnit.UpUnitBuilder()
                .setType(UpUnit.Type.CloseLink)
                .setMsgid(String.valueOf(SeqIdGenerator.nextSeqId()))
                .setMsgTime(Long.valueOf(System.currentTimeMillis()))
                .setCloseLink(new CloseLink.CloseLinkBuilder().buildCloseLink())
                .buildUnit();
        return new PbPacket((byte) 3, upUnit.encode());
    }

    @Override
    public void postResult(Ret ret) {
        ApplyLinkTask.notifyResult(ret, callback);
    }

    @Override
    public void execute() {
        // Reports success without looking at any Ret.
        ApplyLinkTask.notifySuccess(callback);
    }
}
