/*
 * Listener for NewFirstRechargeHelper that logs two analytics events through RoomEventLogger: one
 * when the gift-pack dialog appears and one when a product is picked. Both calls pass the same two
 * fixed code strings, so the two events can be matched.
 */
package com.talvetra.vchat.module_room.recharge;

import com.talvetra.vchat.bb.common.firstrecharge.NewFirstRechargeHelper;
import com.talvetra.vchat.satistics.log.RoomEventLogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class RechargeStatsCallback implements NewFirstRechargeHelper.RechargeActionListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onDialogShown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47900, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        RoomEventLogger.instance.logChargeGiftpackPopShow("1", "6");
    }

    @Override
    public void onProductSelected(String orderId) {
        if (PatchProxy.proxy(new Object[]{orderId}, this, changeQuickRedirect, false, 47901, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The order id goes to the logger as received, with no check for null or empty.
        RoomEventLogger.instance.logChargeGiftpackPopChargeClick("1", "6", orderId);
    }
}
