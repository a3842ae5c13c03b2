/*
 * Base for protobuf requests sent through the dispatcher. trySend builds the packet, sends it as
 * an acknowledged packet and decodes the reply as a Ret. cancel either puts the task back in the
 * queue or hands the last Ret to postResult. It hands the Ret over once the task has finished, the
 * dispatcher has stopped or the retries are used up. Subclasses supply createPacket and usually
 * override postResult and execute.
 */
package com.lanritia.linkcore.im.impb.dispatch;

import com.galravan.mdlog.MDLog;
import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.packet.AckPacket;
import com.talvetra.molive.impb.packet.PbPacket;
import com.talvetra.molive.impb.packet.PbSendTaskDispatcher;
import com.talvetra.molive.impb.packet.PbTask;
import com.talvetra.molive.impb.packet.TaskType;
import com.lanritia.cache.LinkLog;
import com.lanritia.linkcore.im.impb.bean.Ret;
import com.lanritia.linkcore.im.impb.codec.MessageDecoder;

public abstract class PbSendTask extends PbTask {

    /**
     * 起始时间
     */
    private long startTime = 0;

    /**
     * Set only by finish, after a reply with a non-zero ec, so cancel stops re-queuing.
     */
    private boolean finished2 = false;

    /**
     * Latest decoded reply, overwritten on each attempt; it stays null if no reply was ever
     * decoded, which the helpers report as not connected.
     */
    private Ret lastRet;
    /**
     * 允许重试次数
     */
    private int maxRetries = 20;
    /**
     * Counted in cancel and compared before the increment: with maxRetries 20, values 0 through 19
     * pass, so the task is re-queued at most 20 times before postResult runs.
     */
    private int retryCount;

    /**
     * 0 keeps the AckPacket's own resend interval; the constructor sets 200 ms.
     */
    private int resendDelay = 0;

    public PbSendTask(TaskType type) {
        super(type);
        //默认重发间隔200
        setResendDelay(200);
    }

    @Override
    public boolean trySend(AbsConnection connection) {
        try {
            PbPacket packet = createPacket(connection);
            AckPacket ackPacket = new AckPacket<PbPacket>(connection, packet);
            if (resendDelay > 0) {
                ackPacket.setResendInterval(resendDelay);
            }
            if (!ackPacket.hasBody()) {
                MDLog.d("LINK_CORE_TAG", "packet not found 'body' field. --> " + ackPacket.toString());
            }
            // Set only on the first attempt, so it keeps the time sending began across retries.
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            LinkLog.info("PbSendTask#send process: " + ackPacket.getPacketType());
            Object result = ackPacket.send();
            PbPacket pbPacket = (PbPacket) result;
            this.lastRet = (Ret) MessageDecoder.decode(pbPacket);

            // ec 0 returns true. A non-zero ec calls finish, which goes through cancel straight to
            // postResult with that error Ret, and then returns false. A null Ret or an exception
            // returns false without calling cancel here.
            if (lastRet != null) {
                if (lastRet.ec != 0) {
                    //返回ret错误，加入重发队列也无效
                    finish();
                    return false;
                }
                LinkLog.info("PbSendTask#send process success: " + pbPacket.getPacketType());
                return true;
            }
            return false;
        } catch (Exception e) {
            LinkLog.info("PbSendTask#send fail" + e.toString());
        }
        return false;
    }

    public abstract PbPacket createPacket(AbsConnection connection);

    @Override
    public void execute() {

    }

    private void finish() {
        finished2 = true;
        cancel();
    }

    @Override
    public void cancel() {
        // The short-circuit means retryCount grows only while the task is unfinished and the
        // dispatcher is running.
        if (!finished2 && PbSendTaskDispatcher.getInstance().isStarted() && (retryCount++ < maxRetries)) {
            PbSendTaskDispatcher.getInstance().put(this);
        } else {
            postResult(lastRet);
        }
    }

    /**
     * Default delivery posts a non-null Ret on the default EventBus; the link tasks here override
     * it to use their callbacks.
     */
    public void postResult(Ret ret) {
        if (ret != null) {
            de.greenrobot.event.EventBus.getDefault().post(ret);
        }
    }

    public void setResendDelay(int delayMs) {
        resendDelay = delayMs;
    }
}
