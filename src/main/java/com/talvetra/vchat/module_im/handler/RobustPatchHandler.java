/*
 * Links IM delivery to Robust hot patching. Every message is checked against ALLOWED_SENDERS
 * before its raw body can reach CosmosImService.applyRobustPatch. A rejected sender produces one
 * info log line and nothing else. Because everything runs inside one try block, the caller never
 * sees an exception from this handler.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.bb.common.service.CosmosImService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Arrays;
import java.util.List;

/**
 * 只接受白名单发送者下发的补丁消息，并把消息体交给 CosmosImService。
 */
public class RobustPatchHandler implements MessageHandler {

    /**
     * handle itself goes through PatchProxy too, so a loaded patch that sets this field replaces
     * the sender check as well.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 只有这些发送者 ID 的消息会交给 applyRobustPatch；比较基于字符串相等，发送者为 null 时不在列表中。
     */
    private static final List<String> ALLOWED_SENDERS = Arrays.asList(
            "10182", "16099516", "10311", "10000", "10001");

    private static final RobustPatchHandler INSTANCE = new RobustPatchHandler();

    private RobustPatchHandler() {
    }

    public static RobustPatchHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37498,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        try {
            // contains uses equals, so IDs must match exactly. For example, "10000" passes, but "
            // 10000" or "010000" does not.
            if (!ALLOWED_SENDERS.contains(message.getFrom())) {
                VLog.info("Robust", "补丁下发不合法");
                return;
            }

            CosmosImService cosmosImService = ServiceManager.cosmosImService;
            // 服务尚未注册时静默丢弃；包括 applyRobustPatch 在内的任何异常都被吞掉，不会影响其他消息处理。
            if (cosmosImService != null) {
                cosmosImService.applyRobustPatch(message.getBody());
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getType() {
        return 30001;
    }
}
