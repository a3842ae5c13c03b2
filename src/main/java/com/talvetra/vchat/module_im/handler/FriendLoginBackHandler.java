/*
 * Records a returning invited friend. handle parses the message body as JSON and reads userId. If
 * the value is non-empty, it adds it to InviteWelcomeCache. A malformed body or a missing key
 * leaves the cache unchanged.
 */
package com.talvetra.vchat.module_im.handler;

import android.text.TextUtils;

import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.friendloginback.InviteWelcomeCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

/**
 * 好友回归处理器 (type=86)
 *
 * 业务逻辑：
 * 1. 从消息体解析 userId
 * 2. 写入 InviteWelcomeCache
 */
public class FriendLoginBackHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final FriendLoginBackHandler INSTANCE = new FriendLoginBackHandler();

    private FriendLoginBackHandler() {
    }

    public static FriendLoginBackHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37489,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        // It starts as null so that a parse failure falls through to the emptiness check below,
        // and nothing is added.
        String inviteeId = null;
        try {
            JSONObject body = new JSONObject(message.getBody());
            // optString gives an empty string for a missing key, which isEmpty rejects. For
            // example, {"userId":"42"} caches "42", and {} caches nothing.
            inviteeId = body.optString("userId");
        } catch (Exception ignored) {
            // 解析失败时忽略
        }
        if (!TextUtils.isEmpty(inviteeId)) {
            InviteWelcomeCache.INSTANCE.addInvitee(inviteeId);
        }
    }

    @Override
    public int getType() {
        return 86;
    }
}
