/*
 * Contract for opening the gift panel and for checking whether a user is still in the room. The
 * nested class is the Kotlin default-argument bridge for showGiftPanel.
 */
package com.talvetra.vchat.module_gift.panel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface GiftPanelController {
    boolean showGiftPanel(String giftId, String source, Boolean selected, List<String> giftIds, String extra, String traceId, int tabIndex);

    /**
     * Whether the user is still in the room; the gift invite checks its target before it is sent.
     */
    boolean checkUserInRoom(String userId, String source, boolean fromGift);

    @Metadata
    public static final class RoomMembershipChecker {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Mask bits follow parameter order: giftId bit 0, source 0x2, selected 0x4, giftIds 0x8,
         * extra 0x10, traceId 0x20, tabIndex 0x40. Only source, giftIds, extra and traceId (null)
         * and tabIndex (0) have defaults. For example, mask 0x48 sends null giftIds and tab 0.
         */
        public static boolean showGiftPanel$default(GiftPanelController controller, String giftId, String source, Boolean selected, List giftIds, String extra, String traceId, int tabIndex, int mask, Object handler) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{controller, giftId, source, selected, giftIds, extra, traceId, new Integer(tabIndex), new Integer(mask), handler}, null, changeQuickRedirect, true, 31276, new Class[]{GiftPanelController.class, String.class, String.class, Boolean.class, List.class, String.class, String.class, Integer.TYPE, Integer.TYPE, Object.class}, Boolean.TYPE);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // A non-null handler signals a super call, which this bridge rejects.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showGiftPanel");
            }
            return controller.showGiftPanel(giftId, (mask & 2) != 0 ? null : source, selected, (mask & 8) != 0 ? null : giftIds, (mask & 0x10) != 0 ? null : extra, (mask & 0x20) != 0 ? null : traceId, (mask & 0x40) != 0 ? 0 : tabIndex);
        }
    }
}
