/*
 * Queues a pull-link-profile request. The packet is an up-unit of type 3 with a new sequence id
 * and the current time, and it runs as a Succession task. The reply reaches the optional callback
 * through ApplyLinkTask.notifyResult on the main thread. execute, by contrast, calls onSuccess
 * directly.
 */
package com.lanritia.linkcore.im.impb.dispatch;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.molive.impb.util.SeqIdGenerator;
import com.talvetra.molive.impb.packet.PbPacket;
import com.talvetra.molive.impb.packet.PbSendTaskDispatcher;
import com.talvetra.molive.impb.packet.TaskType;
import com.lanritia.cache.LinkLog;
import com.lanritia.linkcore.im.impb.bean.PullLinkProfile;
import com.lanritia.linkcore.im.impb.bean.Ret;
import com.lanritia.linkcore.im.impb.bean.UpUnit;

public class PullLinkProfileTask extends PbSendTask {

    private final LinkCallback callback;

    public static void request(LinkCallback callback) {
        LinkLog.debug("PullLinkProfileTask#request");
        // Logged at debug level and added to the shared dispatcher queue.
        PbSendTaskDispatcher.getInstance().put(new PullLinkProfileTask(callback));
    }

    private PullLinkProfileTask(LinkCallback callback) {
        super(TaskType.Succession);
        this.callback = callback;
    }

    @Override
    public PbPacket createPacket(AbsConnection connection) {
        UpUnit upUnit = new UpUnit.UpUnitBuilder()
                .setType(UpUnit.Type.PullLinkProfile)
                .setMsgid(String.valueOf(SeqIdGenerator.nextSeqId()))
                .setMsgTime(Long.valueOf(System.currentTimeMillis()))
                .setPullLinkProfile(new PullLinkProfile.PullLinkProfileBuilder()
                        .build())
                .buildUnit();
        return new PbPacket((byte) 3, upUnit.encode());
    }

    @Override
    public void postResult(Ret ret) {
        ApplyLinkTask.notifyResult(ret, callback);
    }

    @Override
    public void execute() {
        // Unlike the other link tasks, it invokes the callback on whatever thread calls execute
        // instead of posting to the main thread.
        if (callback != null) {
            callback.onSuccess();
        }
    }

}
