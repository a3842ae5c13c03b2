/*
 * Declares the callbacks that drive the auction room UI: dialogs, room messages, messages to show,
 * state refresh, and auction end or stop. The nested DefaultImpls fills in defaults for the two
 * methods that take optional arguments. The caller passes a bit mask saying which arguments to
 * replace, and the call is then forwarded to the given callback.
 */
package com.talvetra.vchat.module_room.auction;

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;

/**
 * 交友拍卖相关的回调
 *
 */
public interface AuctionCallback {

    void dismissDialog();

    void onRoomMessage(RoomMessage roomMessage);

    void sellerShowSettingDialog(Boolean animated);

    void showGiftSendDialogStartAuction(Integer position, RoomMemberInfo toUser);

    /**
     * 显示提示
     */
    void showMessage(String message);

    void refreshAuctionState();

    void showSellerApplyDialog();

    void onAuctionEnd();

    void onAuctionStop();

    void showAuctionEntry();

    /**
     * Applies the default arguments of the callback methods.
     */
    final class DefaultImpls {

        /**
         * A non-null handler throws UnsupportedOperationException. Otherwise bit 0 of mask
         * replaces animated with false, so mask 1 calls sellerShowSettingDialog(false) whatever
         * was passed, while mask 0 forwards animated unchanged.
         */
        public static void sellerShowSettingDialog$default(AuctionCallback callback, Boolean animated, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sellerShowSettingDialog");
            }
            callback.sellerShowSettingDialog((mask & 1) != 0 ? Boolean.valueOf(false) : animated);
        }

        public static void showGiftSendDialogStartAuction$default(AuctionCallback callback, Integer position, RoomMemberInfo toUser, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showGiftSendDialogStartAuction");
            }
            // Bit 0 replaces position with 1 and bit 1 replaces toUser with null. For example,
            // mask 3 forwards (1, null), and mask 2 keeps the given position but sends a null
            // user.
            callback.showGiftSendDialogStartAuction((mask & 1) != 0 ? Integer.valueOf(1) : position, (mask & 2) != 0 ? null : toUser);
        }
    }
}
