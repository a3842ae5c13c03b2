/*
 * Contract for sending a gift to one receiver or to several receivers. setCallback attaches a
 * GiftSendCallback. DefaultImpls lets Java callers use the Kotlin default-argument form of
 * sendMultiplayerDiamondGift, passing a bit mask that marks which arguments fall back to defaults.
 */
package com.talvetra.vchat.module_gift.app;

import android.view.View;

import com.talvetra.vchat.module_gift.request.SendOverDiamondGiftRequest;
import com.talvetra.vchat.roomlink.room.api.response.CpInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface GiftSender {
    void dismiss();

    void sendGift(View view, String giftId, String receiverId, String roomId, String source, String scene, int count, String category, int type, boolean flag, CpInfo cpInfo, String extra, String traceId);

    void sendMultiplayerDiamondGift(View view, String giftId, List<String> receiverIds, String roomId, String source, String scene, int comboCount, String category, int comboType, int duration, CpInfo cpInfo, String extra);

    void setCallback(GiftSendCallback callback);

    void sendRequest(SendOverDiamondGiftRequest sendOverDiamondGiftRequest);

    @Metadata
    public static final class DefaultImpls {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * One mask bit per parameter in declaration order, starting with view at bit 0, so cpInfo
         * at bit 10 is 0x400. It is the only parameter with a default (null), so any other bit has
         * no effect. For example, mask 0x400 passes null even when cpInfo is non-null.
         */
        public static void sendMultiplayerDiamondGift$default(GiftSender sender, View view, String giftId, List receiverIds, String roomId, String source, String scene, int comboCount, String category, int comboType, int duration, CpInfo cpInfo, String extra, int mask, Object handler) {
            if (PatchProxy.proxy(new Object[]{sender, view, giftId, receiverIds, roomId, source, scene, new Integer(comboCount), category, new Integer(comboType), new Integer(duration), cpInfo, extra, new Integer(mask), handler}, null, changeQuickRedirect, true, 31246, new Class[]{GiftSender.class, View.class, String.class, List.class, String.class, String.class, String.class, int.class, String.class, int.class, int.class, CpInfo.class, String.class, int.class, Object.class}, Void.TYPE).isSupported) {
                return;
            }
            // A non-null handler signals a super call, which this bridge rejects.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendMultiplayerDiamondGift");
            }
            sender.sendMultiplayerDiamondGift(view, giftId, receiverIds, roomId, source, scene, comboCount, category, comboType, duration, (mask & 0x400) != 0 ? null : cpInfo, extra);
        }
    }
}
