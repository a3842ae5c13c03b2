/*
 * Turns an intimacy update into a BreakHullEvent on EventBus. It does so only for a logged-in user
 * whose ID equals the message's remote ID. The payload crosses between two separate classes by a
 * Gson round trip, so values move only where the JSON field names agree.
 */
package com.talvetra.vchat.module_im.handler;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.api.response.BreakHullResponse;
import com.talvetra.vchat.module_im.entity.IntimacyMessage;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.event.BreakHullEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

/**
 * 亲密度消息处理器 (type=12)
 *
 * 处理流程：
 * - 校验用户ID是否匹配
 * - 从message.getIntimacyMessage()获取消息体
 * - 反序列化为BreakHullResponse对象
 * - 通过EventBus发布BreakHullEvent事件
 */
public class IntimacyMessageHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final IntimacyMessageHandler INSTANCE = new IntimacyMessageHandler();

    private IntimacyMessageHandler() {
    }

    public static IntimacyMessageHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37485,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        // Without this guard, a null local ID would pass the equality check below for a message
        // whose remote ID is also null, because TextUtils.equals treats two nulls as equal.
        if (TextUtils.isEmpty(AccountHelper.getAccountService().getUserId())) {
            return;
        }
        // 校验用户是否匹配
        if (!TextUtils.equals(AccountHelper.getAccountService().getUserId(), message.getRemoteId())) {
            return;
        }

        // 获取消息体
        IntimacyMessage intimacyMessage = message.getIntimacyMessage();
        if (intimacyMessage != null) {
            // 反序列化为 BreakHullResponse
            String gsonStr = new Gson().toJson(intimacyMessage);
            BreakHullResponse breakHullResponse = new Gson().fromJson(gsonStr, BreakHullResponse.class);

            // 发布 EventBus 事件
            EventBusUtil.postEvent(new BreakHullEvent(breakHullResponse));
        }
    }

    @Override
    public int getType() {
        return 12;
    }
}
