/*
 * Opens the room gift panel, choosing its source tag and gift category from the current room mode.
 * checkAndShowGiftPanel first requires a member on the first mic and shows a toast otherwise;
 * showGiftPanel opens the panel with both intimacy flags off; showGiftDialog does the work and can
 * post an event instead of opening anything. All methods are static and keep no state of their
 * own.
 */
package com.talvetra.vchat.module_room.banner;

import androidx.fragment.app.FragmentManager;

import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.entity.gift.GiftCategoryEnum;
import com.talvetra.vchat.app.common.event.IntEvent03;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GiftSender {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static void showGiftPanel(FragmentManager manager, boolean isReward) {
        // Each boolean is boxed as a Byte of 1 or 0 for the patch proxy; a handled call returns
        // early.
        if (PatchProxy.proxy(new Object[]{manager, new Byte(isReward ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 55309, new Class[]{FragmentManager.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        showGiftDialog(manager, isReward, false, false);
    }

    public static void checkAndShowGiftPanel(FragmentManager manager) {
        if (PatchProxy.proxy(new Object[]{manager}, null, changeQuickRedirect, true, 55310, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        // With no first-mic member, gifting is refused: a toast is shown and no panel opens.
        if (RoomMemberManager.getInstance().getFirstMicMember() == null) {
            ToastUtil.INSTANCE.show("房间未营业，不能送礼");
            return;
        }
        // Reaching here means the first mic is occupied, and the panel opens in reward mode
        // (isReward true).
        showGiftPanel(manager, true);
    }

    public static void showGiftDialog(FragmentManager manager, boolean isReward, boolean showGiftIntimacy, boolean showGiftIntimacySpecial) {
        if (PatchProxy.proxy(new Object[]{manager, new Byte(isReward ? (byte) 1 : (byte) 0), new Byte(showGiftIntimacy ? (byte) 1 : (byte) 0), new Byte(showGiftIntimacySpecial ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 55311, new Class[]{FragmentManager.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // When the bind-phone check is on and no phone is bound, event 88 is posted instead
        // of opening the panel.
        if (VchatCloundConfig.INSTANCE.isRoomMsgBindPhoneCheck() && !VchatCloundConfig.INSTANCE.hasBoundPhone()) {
            EventBusUtil.postEvent(new IntEvent03(88));
            return;
        }
        // Custom mode is checked before sweet room, so a room reporting both gets the "super_room"
        // tag. A sweet room uses the "room" tag with the super-room category; any other room gets
        // the normal-room category.
        if (RoomStateManager.getInstance().isCustomMode()) {
            RoomDialogHelper.showRoomGiftPanelWindow(manager, "super_room", "", null, null, false, isReward, showGiftIntimacy, showGiftIntimacySpecial, GiftCategoryEnum.CATEGORY_FOR_SUPER_ROOM.getValue());
        } else if (RoomStateManager.getInstance().isSweetRoom()) {
            RoomDialogHelper.showRoomGiftPanelWindow(manager, "room", "", null, null, false, isReward, showGiftIntimacy, showGiftIntimacySpecial, GiftCategoryEnum.CATEGORY_FOR_SUPER_ROOM.getValue());
        } else {
            RoomDialogHelper.showRoomGiftPanelWindow(manager, "room", "", null, null, false, isReward, showGiftIntimacy, showGiftIntimacySpecial, GiftCategoryEnum.CATEGORY_FOR_NORMAL_ROOM.getValue());
        }
    }

}
