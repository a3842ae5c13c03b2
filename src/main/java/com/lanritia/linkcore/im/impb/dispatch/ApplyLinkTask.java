/*
 * Send task for an apply-link request, plus the two static helpers the other link tasks reuse to
 * report to a LinkCallback on the main thread. createPacket wraps an up-unit with a new sequence
 * id and the current time as packet type 3. The inherited send and retry logic then ends in
 * postResult with the last decoded Ret.
 */
package com.lanritia.linkcore.im.impb.dispatch;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.molive.impb.util.SeqIdGenerator;
import com.talvetra.molive.impb.packet.PbPacket;
import com.lanritia.linkcore.thread.MainThreadRunner;
import com.lanritia.linkcore.im.impb.bean.ApplyLink;
import com.lanritia.linkcore.im.impb.bean.Ret;
import com.lanritia.linkcore.im.impb.bean.UpUnit;
import com.lanritia.linkcore.media.callback.ErrorConstant;

public class ApplyLinkTask extends PbSendTask {

    /**
     * May be null; both helpers handle that.
     */
    private LinkCallback callback;

    protected ApplyLinkTask(LinkCallback callback) {
        // Passes no task type to the base class; unlike the other tasks, there is no request
        // method that enqueues it.
        super(null);
        this.callback = callback;
    }

    @Override
    public PbPacket createPacket(AbsConnection connection) {
        UpUnit upUnit = new UpUnit.UpUnitBuilder()
                .setType(UpUnit.Type.ApplyLink)
                .setMsgid(String.valueOf(SeqIdGenerator.nextSeqId()))
                .setMsgTime(Long.valueOf(System.currentTimeMillis()))
                .setApplyLink(new
                        ApplyLink.ApplyLinkBuilder()
                        .buildApplyLink())
                .buildUnit();
        return new PbPacket((byte) 3, upUnit.encode());
    }

    @Override
    public void postResult(Ret ret) {
        notifyResult(ret, callback);
    }

    @Override
    public void execute() {
        notifySuccess(callback);
    }

    /**
     * Always posts to the main thread; the null check runs inside the runnable.
     */
    static void notifySuccess(final LinkCallback callback) {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Maps the reply as follows. A null ret, meaning nothing was decoded, becomes IM_NOT_CONNECT.
     * ec 0 becomes onSuccess, and any other ec is passed through. For example, ec 5 with em "busy"
     * calls onFailure(5, "busy").
     */
    static void notifyResult(final Ret ret, final LinkCallback callback) {
        if (callback == null) {
            return;
        }
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (ret == null) {
                    callback.onFailure(ErrorConstant.IM_NOT_CONNECT.code(), ErrorConstant.IM_NOT_CONNECT.msg());
                } else if (ret.ec == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(ret.ec, ret.em);
                }
            }
        });
    }
}
