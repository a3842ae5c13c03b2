/*
 * Connects IM messages to room features. Room messages go to RoomMessageRouter, while emotion
 * messages are posted as an EmotionEvent and, when no room activity is active, also submitted
 * straight to DynamicEmotionImageView. Linking is controlled by a flag held in RoomLinkApi, and
 * linkRoom turns two Runnables into the dialog's CloseResultListener through
 * RunnableCloseCallback. Every method except init and isInRoom first checks Robust's PatchProxy.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.talvetra.vchat.bb.common.dialog2.CloseResultListener;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.service.ImRoomLinkService;
import com.talvetra.vchat.module_room.message.RoomMessageRouter;
import com.talvetra.vchat.module_room_template_base.event.EmotionEvent;
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionImageView;
import com.talvetra.vchat.room.api.RoomLinkApi;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo;
import com.talvetra.vchat.roomlink.room.entity.AbstractRoomVchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public final class ImRoomLinkServiceImpl implements ImRoomLinkService {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    @java.lang.Override()
    public void init(Context context) {
    }
    
    @java.lang.Override()
    public void pushMessage(VchatMessage msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 62112,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        // The cast requires msg to be an AbstractRoomVchatMessage. Any other VchatMessage subtype
        // throws ClassCastException here, while null passes the cast.
        RoomMessageRouter.getInstance().dispatchMessage((AbstractRoomVchatMessage) msg);
    }
    
    @java.lang.Override()
    public void reportMessage(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 62113,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        // messageId falls back to an empty string when the message or its remote id is null, so
        // EmotionEvent never gets a null id.
        String messageId = "";
        if (message != null) {
            String remoteId = message.getRemoteId();
            if (remoteId != null) {
                messageId = remoteId;
            }
        }
        RoomEmotionInfo defaultInfo = null;
        // The emotion info may be null, and it is forwarded as is.
        RoomEmotionInfo emotionInfo = message == null ? null : message.getRoomEmotionInfo();
        // The event is posted in every case, even for a null message. The direct submit below runs
        // only when RoomLanriTiaHelper reports no active room activity, so with a room open only
        // the event path runs.
        EventBusUtil.postEvent((BaseEvent) new EmotionEvent(messageId, emotionInfo));
        if (!RoomLanriTiaHelper.getInstance().isRoomActivityActive()) {
            // Unlike messageId above, the remote id is passed raw here and may be null.
            // defaultInfo stays null, so a null message gives all three arguments as null.
            DynamicEmotionImageView.Companion.submitEmotion(message == null ? null : message.getTo(),
                    message == null ? null : message.getRemoteId(),
                    message != null ? message.getRoomEmotionInfo() : defaultInfo);
        }
    }
    
    @java.lang.Override()
    public void setLinkEnabled(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                62114, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        RoomLinkApi.setLinkEnabled(enabled);
    }
    
    @java.lang.Override()
    public void linkRoom(Context context, Runnable onConfirm, Runnable onCancel) {
        if (PatchProxy.proxy(new Object[]{context, onConfirm, onCancel}, this, changeQuickRedirect, false, 62115,
                new Class[]{Context.class, Runnable.class, Runnable.class}, void.class).isSupported) {
            return;
        }
        // When the dialog closes, the listener runs onConfirm or onCancel to match its result, and
        // either Runnable may be null.
        RoomLinkApi.linkRoom(context, (CloseResultListener) new RunnableCloseCallback(onConfirm, onCancel));
    }
    
    @java.lang.Override()
    public boolean isLinkEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62116, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return RoomLinkApi.isLinkEnabled();
    }

    @java.lang.Override()
    public boolean isInRoom() {
        // Uses the same room-activity check as reportMessage, with no PatchProxy step.
        return RoomLanriTiaHelper.getInstance().isRoomActivityActive();
    }
    
    public ImRoomLinkServiceImpl() {
        super();
    }
}
