/*
 * Declares the gift-sending contract: a sender is set up with init(Context), sends a gift
 * described by id, room, receiver, count and payload, can build an over-diamond gift request, and
 * is torn down with release(). SenderDefaults adds a static entry point that fills default values
 * into the trailing arguments of createSendOverDiamondGiftRequest from a bit mask, then forwards
 * the call to the given sender.
 */
package com.talvetra.vchat.roomlink.gift;

import android.content.Context;
import android.view.View;

import com.talvetra.vchat.roomlink.room.api.response.CpInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public interface GiftSender {
    void init(Context context);

    void sendGift(View view, String giftId, String roomId, String receiverId, String giftName, String giftImg, int giftCount,
                  String giftJson, int roomTag, boolean decDiamond, CpInfo cpInfo, String key, String roomSource);

    void createSendOverDiamondGiftRequest(String name, String giftId, String imgUrl, String desc, int price, int useBag, CpInfo cpInfo, String key,
                                          String roomId, int livekitId);

    void release();

    @Metadata
    final class SenderDefaults {
        /**
         * Passed to PatchProxy.proxy below; when that proxy result is supported, the helper
         * returns without forwarding anything.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        // Fills in default arguments; each bit of defaultMask marks an argument left out by the caller.
        public static void createSendOverDiamondGiftRequest(
                GiftSender giftSender,
                String name,
                String giftId,
                String imgUrl,
                String desc,
                int price,
                int useBag,
                CpInfo cpInfo,
                String key,
                String roomId,
                int livekitId,
                int defaultMask,
                Object superMarker) {
            if (PatchProxy.proxy(new Object[]{giftSender, name, giftId, imgUrl, desc, new Integer(price),
                    new Integer(useBag), cpInfo, key, roomId, new Integer(livekitId), new Integer(defaultMask), superMarker}, null,
                    changeQuickRedirect, true, 59517,
                    new Class[]{GiftSender.class, String.class, String.class, String.class, String.class,
                            int.class, int.class, CpInfo.class, String.class, String.class, int.class,
                            int.class, Object.class}, Void.TYPE).isSupported) {
                return;
            }
            // A non-null superMarker is rejected with UnsupportedOperationException, so only
            // ordinary calls reach the sender.
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createSendOverDiamondGiftRequest");
            }
            // Only bits 64, 128, 256 and 512 are tested, for cpInfo, key, roomId and livekitId;
            // the first six arguments always pass through unchanged. E.g. defaultMask 576 (64 |
            // 512) forwards cpInfo as null and livekitId as 0, while key and roomId keep the
            // caller's values.
            giftSender.createSendOverDiamondGiftRequest(name, giftId, imgUrl, desc, price, useBag,
                    (defaultMask & 64) != 0 ? null : cpInfo,
                    (defaultMask & 128) != 0 ? null : key,
                    (defaultMask & 256) != 0 ? null : roomId,
                    (defaultMask & 512) != 0 ? 0 : livekitId);
        }
    }
}
