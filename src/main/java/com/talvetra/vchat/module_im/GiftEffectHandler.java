/*
 * Parses a gift-effect JSON payload and announces it on the event bus as a GiftEntityEvent. In
 * postOnly mode the parsed entity, possibly null, is posted straight away. Otherwise it is first
 * saved through GiftEffectsDbHelper, and it is posted only if a sender id is known.
 */
package com.talvetra.vchat.module_im;

import android.text.TextUtils;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.module_im.entity.GiftEffectsEntity;
import com.talvetra.vchat.module_im.event.GiftEntityEvent;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class GiftEffectHandler {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static final GiftEffectHandler instance = new GiftEffectHandler();

    private GiftEffectHandler() {}

    public final void handleGiftEffect(String targetId, String json, boolean postOnly) {
        // A null json returns before any parsing. A Robust patch that claims the call also skips
        // the body.
        if (PatchProxy.proxy(new Object[]{targetId, json, new Byte(postOnly ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32449, new Class[]{String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported || json == null) {
            return;
        }
        try {
            GiftEffectsEntity giftEffectsEntity = GsonUtils.fromJson(json, GiftEffectsEntity.class);
            if (giftEffectsEntity != null) {
                RoomMessage.User user = giftEffectsEntity.user;
                // Copies the nested user's id to the top-level userid, so the checks and the
                // storage key below need only the entity. It stays null when user is absent.
                giftEffectsEntity.userid = user == null ? null : user.userid;
            }
            if (postOnly) {
                EventBusUtil.postEvent((BaseEvent) new GiftEntityEvent(giftEffectsEntity, postOnly, targetId));
            } else if (giftEffectsEntity == null) {
                return;
            } else {
                if (giftEffectsEntity.userid != null) {
                    GiftEffectsDbHelper dbHelper = GiftEffectsDbHelper.INSTANCE;
                    // The storage key is targetId, or the sender's userid when targetId is null or
                    // empty. For example, targetId "" with userid "u1" stores under "u1".
                    dbHelper.saveGiftEffect(TextUtils.isEmpty(targetId) ? giftEffectsEntity.userid : targetId, giftEffectsEntity);
                    EventBusUtil.postEvent((BaseEvent) new GiftEntityEvent(giftEffectsEntity, postOnly, targetId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
