/*
 * Queues a success-link request as an up-unit of type 3 with an empty success-link body, a new
 * sequence id and the current time. It runs as a Succession task with PbSendTask's retry rules.
 * The reply or a not-connected failure reaches the optional callback on the main thread.
 */
package com.lanritia.linkcore.im.impb.dispatch;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.molive.impb.util.SeqIdGenerator;
import com.talvetra.molive.impb.packet.PbPacket;
import com.talvetra.molive.impb.packet.PbSendTaskDispatcher;
import com.talvetra.molive.impb.packet.TaskType;
import com.lanritia.cache.LinkLog;
import com.lanritia.linkcore.im.impb.bean.Ret;
import com.lanritia.linkcore.im.impb.bean.SuccessLink;
import com.lanritia.linkcore.im.impb.bean.UpUnit;

public class SuccessLinkTask extends PbSendTask {

    private final LinkCallback callback;

    public static void request(LinkCallback callback) {
        LinkLog.debug("SuccessLinkTask#request");
        PbSendTaskDispatcher.getInstance().put(new SuccessLinkTask(callback));
    }

    /**
     * Private so a task can only be created through request, which also enqueues it.
     */
    private SuccessLinkTask(LinkCallback callback) {
        super(TaskType.Succession);
        this.callback = callback;
    }

    @Override
    public PbPacket createPacket(AbsConnection connection) {
        UpUnit upUnit = new UpUnit.UpUnitBuilder()
                .setType(UpUnit.Type.SuccessLink)
                .setMsgid(String.valueOf(SeqIdGenerator.nextSeqId()))
                .setMsgTime(Long.valueOf(System.currentTimeMillis()))
                .setSuccessLink(new SuccessLink.SuccessLinkBuilder().buildSuccessLink())
                .buildUnit();
        return new PbPacket((byte) 3, upUnit.encode());
    }

    @Override
    public void postResult(Ret ret) {
        // A null Ret, meaning nothing was decoded, is reported as IM_NOT_CONNECT; a zero ec as
        // success.
        ApplyLinkTask.notifyResult(ret, callback);
    }

    @Override
    public void execute() {
        ApplyLinkTask.notifySuccess(callback);
    }
}
