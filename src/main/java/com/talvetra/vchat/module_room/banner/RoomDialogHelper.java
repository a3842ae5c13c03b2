/*
 * Opens, reopens and closes the room screen's dialogs, menus and bottom sheets, each found in a
 * FragmentManager by a fixed string tag. It also handles the quick-gift button and builds a
 * rounded background drawable. Most helpers first ask findFragment for an instance already
 * registered under their tag. "show" helpers then either reuse that instance or dismiss it and add
 * a fresh one under the same tag, while "dismiss" helpers close it only if it is still attached.
 * Room values such as the room id, room name, play type and owner avatar are read from the
 * RoomStateManager and RoomMemberManager singletons at the moment a dialog is built. Every method
 * first hands its arguments to PatchProxy.proxy with changeQuickRedirect; when the result reports
 * isSupported, the method returns at once (with that result, for non-void methods) and its own
 * body does not run.
 */
package com.talvetra.vchat.module_room.banner;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.RoomFunctionHandler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.dialog.RoomRelationInputDialog;
import com.talvetra.vchat.bb.common.dialog.SuperRoomCreateDialog;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.auction.dialog.AuctionPersonDialog;
import com.talvetra.vchat.module_room.auction.dialog.AuctionProductDialog;
import com.talvetra.vchat.module_room.auction.dialog.AuctionRankPageDialog;
import com.talvetra.vchat.module_room.dialog.RoomRankListBottomDialog;
import com.talvetra.vchat.module_room.dialog.funticon_entrance.RoomFunctionDialog;
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom;
import com.talvetra.vchat.module_room.emotion.RoomEmotionPopupWindow;
import com.talvetra.vchat.module_room.gift.GiftSender;
import com.talvetra.vchat.module_room.gift.QuickSendGiftDialog;
import com.talvetra.vchat.module_room.gift.v2.RoomGiftPanelWindowV2;
import com.talvetra.vchat.module_room.group.fragment.CreatGroupInRoomFragment;
import com.talvetra.vchat.module_room.ktv.fragment.KTVSongMenuFragment;
import com.talvetra.vchat.module_room.live.fragment.LiveMenuFragment;
import com.talvetra.vchat.module_room.movie.fragment.MovieMenuFragment;
import com.talvetra.vchat.module_room.quickreply.fragment.RoomQuickReplyFragment;
import com.talvetra.vchat.module_room.topic.fragment.RoomTopicMenuFragment;
import com.talvetra.vchat.module_room.ui.RoomNoticeBottomDialog;
import com.talvetra.vchat.module_room_template_auction.dialog.AuctionModeRuleDialog;
import com.talvetra.vchat.module_room_template_auction.widget.AuctionProductDialogV2;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.CpInfo;
import com.talvetra.vchat.satistics.log.DressUpLog;
import com.talvetra.vchat.satistics.log.HonorRankLog;
import com.talvetra.vchat.satistics.log.PersonalCardLogger;
import com.talvetra.vchat.satistics.log.RoomVipTracker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

/**
 * Holds only static helpers and keeps no per-dialog state; dialog instances live in the
 * FragmentManager passed to each call and are found again by tag.
 */
public class RoomDialogHelper {
    /**
     * Passed to PatchProxy.proxy at the start of every method here; whether a call is diverted
     * depends on what PatchProxy does with it, not on code in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Handles the quick-gift button: it either sends one gift straight to the current member or
     * opens QuickSendGiftDialog, depending on the cloud config flag.
     */
    public static void sendQuickGift(FragmentActivity activity, GiftPanelCustom panel) {
        if (PatchProxy.proxy(new Object[]{activity, panel}, null, changeQuickRedirect, true, 55262, new Class[]{FragmentActivity.class, GiftPanelCustom.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both analytics events are reported before any check, so a click is logged even when the
        // gift is later refused by one of the toasts below.
        DressUpLog.instance.quickgiftButtonClick(RoomStateManager.getInstance().getRoomModeName());
        RoomVipTracker.INSTANCE.reportRoomButtonTabClick("3", RoomStateManager.getInstance().getMicType(), RoomStateManager.getInstance().getMicOrder(), RoomStateManager.getInstance().getLinkType());

        // The recipient is whatever GiftSender currently reports. A null value is treated as the
        // room not being open, and the toast says gifts cannot be sent because the room is not
        // open for business.
        RoomMemberInfo memberInfo = GiftSender.INSTANCE.getCurrentMember();
        if (memberInfo == null) {
            ToastUtil.INSTANCE.show("房间未营业，不能送礼");
            return;
        }

        // Send directly when enabled by cloud config, otherwise open the quick-send dialog
        if (VchatCloundConfig.INSTANCE.isQuickGiftDialogShown()) {
            // In the direct-send branch the recipient must have a non-empty user id and must still
            // be in RoomMemberManager's cache. Either failure shows a toast ("no recipient,
            // sending failed" or "user has left the room") and returns before anything is sent or
            // logged by PersonalCardLogger.
            if (TextFormatUtils.isNullOrEmpty(memberInfo.userid)) {
                ToastUtil.INSTANCE.show("无收礼人，送礼失败");
                return;
            }

            if (RoomMemberManager.getInstance().getCachedMember(memberInfo.userid) == null) {
                ToastUtil.INSTANCE.show("用户已离开房间，无法送礼");
                return;
            }

            // Sends a count of 1 of the panel's gift to the checked member, using the activity as
            // the host.
            GiftSender.INSTANCE.sendCustomGift(activity, panel, memberInfo, 1);
        } else {
            // A new QuickSendGiftDialog is built on every call; no existing instance is looked up
            // under the "quicksend" tag. refreshGiftInfo runs after setGiftPanel, so it sees the
            // panel passed in.
            QuickSendGiftDialog dialog = new QuickSendGiftDialog();
            dialog.setGiftPanel(panel);
            dialog.refreshGiftInfo();
            dialog.show(activity.getSupportFragmentManager(), "quicksend");
        }
        // Reached only on paths that did not return early: after a direct send or after the dialog
        // is shown.
        PersonalCardLogger.INSTANCE.logPersonalCardPlaceholder("3");
    }

    /**
     * Returns the fragment registered under tag, or null when none is. The cast to T is unchecked
     * and erased, so a fragment of another type under that tag fails with ClassCastException only
     * where the caller assigns the result. When PatchProxy handles the call, its result is
     * returned, cast the same way.
     */
    public static <T extends Fragment> T findFragment(FragmentManager fragmentManager, String tag) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fragmentManager, tag}, null, changeQuickRedirect, true, 55263, new Class[]{FragmentManager.class, String.class}, Fragment.class);
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }
        Fragment dialog = fragmentManager.findFragmentByTag(tag);
        if (dialog != null) {
            return ((T) dialog);
        }
        return null;
    }

    /**
     * Closes the relation input dialog only when it exists and is still attached.
     * dismissAllowingStateLoss lets this run even after the host has saved its instance state;
     * that dismissal is then not kept if the state is restored. The auction, super room, notice,
     * topic, function, group and quick reply dismiss helpers below follow the same pattern.
     */
    public static void dismissRelationInputDialog(FragmentManager fragmentManager) {
        RoomRelationInputDialog dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55264, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "RoomRelationInputDialog");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public static void dismissAuctionModeRuleDialog(FragmentManager fragmentManager) {
        AuctionModeRuleDialog dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55265, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "AuctionModeRuleDialog");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public static void dismissAuctionPersonDialog(FragmentManager fragmentManager) {
        AuctionPersonDialog dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55266, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "AuctionPersonDialog");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public static void dismissAuctionProductDialog(FragmentManager fragmentManager) {
        AuctionProductDialog dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55267, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "AuctionProductDialog");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public static void dismissAuctionRankPageDialog(FragmentManager fragmentManager) {
        AuctionRankPageDialog dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55268, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "AuctionRankPageDialog");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public static void dismissSuperRoomCreateDialog(FragmentManager fragmentManager) {
        SuperRoomCreateDialog dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55269, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "SuperRoomCreateDialog");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * The listener is cleared and release() is called whenever the popup is found, even if it is
     * no longer attached, so its resources are let go in both cases. Only the dismissal itself
     * depends on isAdded.
     */
    public static void dismissRoomEmotionPopup(FragmentManager fragmentManager) {
        RoomEmotionPopupWindow popupWindow;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55270, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        popupWindow = RoomDialogHelper.findFragment(fragmentManager, "RoomEmotionPopupWindow");
        if (popupWindow != null) {
            popupWindow.setOnDynamicEmotionClickListener((RoomEmotionPopupWindow.OnDynamicEmotionClickListener) null);
            popupWindow.release();
            if (popupWindow.isAdded()) {
                popupWindow.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Unlike most dismiss helpers here it calls plain dismiss(). That commits without allowing
     * state loss, so it raises IllegalStateException if the host has already saved its state.
     */
    public static void dismissMovieMenu(FragmentManager fragmentManager) {
        MovieMenuFragment dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55272, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = (MovieMenuFragment) RoomDialogHelper.findFragment(fragmentManager, "MovieMenuFragment");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
        }
    }

    /**
     * A new menu gets "showPage" = "orderListPage" in its arguments. An existing one is instead
     * switched with showOrderListPage(), because arguments are only attached when the menu is
     * first created.
     */
    public static void showMovieOrderMenu(FragmentManager fragmentManager) {
        MovieMenuFragment dialog;
        Bundle bundle;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55273, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = (MovieMenuFragment) RoomDialogHelper.findFragment(fragmentManager, "MovieMenuFragment");
        if (dialog == null) {
            dialog = new MovieMenuFragment();
            bundle = new Bundle();
            bundle.putString("showPage", "orderListPage");
            dialog.setArguments(bundle);
        } else {
            dialog.showOrderListPage();
        }
        // Both paths then call show() under the "MovieMenuFragment" tag. The recommend variant and
        // dismissMovieMenu use the same tag, so all three act on one instance.
        dialog.show(fragmentManager, "MovieMenuFragment");
    }

    /**
     * Uses the same lookup as the order variant but with "recommendPage". An existing menu is
     * shown without any page switch being requested here.
     */
    public static void showMovieRecommendMenu(FragmentManager fragmentManager) {
        MovieMenuFragment dialog;
        Bundle bundle;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55274, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = (MovieMenuFragment) RoomDialogHelper.findFragment(fragmentManager, "MovieMenuFragment");
        if (dialog == null) {
            dialog = new MovieMenuFragment();
            bundle = new Bundle();
            bundle.putString("showPage", "recommendPage");
            dialog.setArguments(bundle);
        }
        dialog.show(fragmentManager, "MovieMenuFragment");
    }

    /**
     * Calls refreshSongSearch() on the attached menu before closing it. Like dismissMovieMenu, it
     * uses plain dismiss() rather than the state-loss variant.
     */
    public static void dismissKtvSongMenu(FragmentManager fragmentManager) {
        KTVSongMenuFragment dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55275, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "KTVSongMenuFragment");
        if (dialog != null && dialog.isAdded()) {
            dialog.refreshSongSearch();
            dialog.dismiss();
        }
    }

    /**
     * Reuses the registered song menu when there is one. The room id is attached only when a new
     * menu is created, so a reused menu keeps the id it was created with.
     */
    public static void showKtvSongMenu(FragmentManager fragmentManager) {
        KTVSongMenuFragment dialog;
        Bundle arguments;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55276, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "KTVSongMenuFragment");
        if (dialog == null) {
            dialog = new KTVSongMenuFragment();
            arguments = new Bundle();
            String roomId = RoomStateManager.getInstance().roomId;
            // A null room id is stored as "", so the "roomid" argument is always present.
            arguments.putString("roomid", roomId != null ? roomId : "");
            dialog.setArguments(arguments);
        }
        dialog.show(fragmentManager, "KTVSongMenuFragment");
    }

    /**
     * Any attached instance is dismissed and a new one is built from the current roomId. Both
     * transactions go to the same manager in order, so the old dialog is removed before the new
     * one is added under the same tag. The rule, rank, relation input, both product and super room
     * helpers use this same dismiss-then-recreate pattern.
     */
    public static void showAuctionPersonDialog(FragmentManager fragmentManager) {
        AuctionPersonDialog dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55277, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "AuctionPersonDialog");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        AuctionPersonDialog.Companion.newInstance(RoomStateManager.getInstance().roomId).show(fragmentManager, "AuctionPersonDialog");
    }

    /**
     * Delegates with tab index 0, which showRoomRankListTab treats as "set no tab argument".
     */
    public static void showRoomRankList(FragmentManager fragmentManager) {
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55278, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        RoomDialogHelper.showRoomRankListTab(fragmentManager, 0);
    }

    /**
     * The honor-rank visit is reported on every call, even when the dialog is already showing. The
     * instanceof test means a fragment of another type under the tag gets a new
     * RoomRankListBottomDialog instead of a failed cast.
     */
    public static void showRoomRankListTab(FragmentManager fragmentManager, int tabIndex) {
        RoomRankListBottomDialog dialog;
        Bundle bundle;
        Fragment dialogFragment;
        if (PatchProxy.proxy(new Object[]{fragmentManager, new Integer(tabIndex)}, null, changeQuickRedirect, true, 55279, new Class[]{FragmentManager.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        HonorRankLog.INSTANCE.reportVisitHonorRank();
        dialogFragment = fragmentManager.findFragmentByTag("RoomRankListBottomDialog");
        bundle = new Bundle();
        if (dialogFragment instanceof RoomRankListBottomDialog) {
            dialog = (RoomRankListBottomDialog) dialogFragment;
        } else {
            dialog = new RoomRankListBottomDialog();
        }
        // Only a positive index is stored; for example, tabIndex 2 puts default_show_tab_index = 2
        // into a fresh bundle. An index of 0 or below leaves the dialog's arguments untouched, so
        // a reused dialog keeps any index it was given earlier.
        if (tabIndex > 0) {
            bundle.putInt("default_show_tab_index", tabIndex);
            dialog.setArguments(bundle);
        }
        // The dialog is shown only when it is not already attached; an attached dialog is left as
        // it is.
        if (!dialog.isAdded()) {
            dialog.show(fragmentManager, "RoomRankListBottomDialog");
        }
    }

    public static void showAuctionModeRuleDialog(FragmentManager fragmentManager) {
        AuctionModeRuleDialog dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55280, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "AuctionModeRuleDialog");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        // The fresh instance comes from AuctionModeRuleDialog.getLoadingDialog() rather than a
        // newInstance factory, and is shown under the same tag that was just dismissed.
        AuctionModeRuleDialog.getLoadingDialog().show(fragmentManager, "AuctionModeRuleDialog");
    }

    public static void showAuctionRankPageDialog(FragmentManager fragmentManager) {
        AuctionRankPageDialog dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55281, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "AuctionRankPageDialog");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        // Builds the new instance with the literal 2, the signed-in user's id from AccountHelper,
        // and an empty string.
        AuctionRankPageDialog.newInstance(2, AccountHelper.getUserId(), "").show(fragmentManager, "AuctionRankPageDialog");
    }

    public static void showRoomRelationInputDialog(FragmentManager fragmentManager) {
        RoomRelationInputDialog dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55282, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "RoomRelationInputDialog");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        RoomRelationInputDialog.Companion.newInstance(RoomStateManager.getInstance().roomId).show(fragmentManager, "RoomRelationInputDialog");
    }

    public static void showAuctionProductDialog(FragmentManager fragmentManager) {
        AuctionProductDialog dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55283, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "AuctionProductDialog");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        AuctionProductDialog.Companion.newInstance(RoomStateManager.getInstance().roomId).show(fragmentManager, "AuctionProductDialog");
    }

    public static void showAuctionProductDialogV2(FragmentManager fragmentManager) {
        AuctionProductDialogV2 dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55284, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "AuctionProductDialogV2");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        // Unlike AuctionProductDialog, the V2 factory takes no room id.
        AuctionProductDialogV2.Companion.newInstance().show(fragmentManager, "AuctionProductDialogV2");
    }

    /**
     * Reuses a registered notice dialog or creates one, and shows it with no arguments.
     */
    public static void showRoomNoticeDialog(FragmentManager fragmentManager) {
        RoomNoticeBottomDialog dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55285, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "RoomNoticeBottomDialog");
        if (dialog == null) {
            dialog = new RoomNoticeBottomDialog();
        }
        dialog.show(fragmentManager, "RoomNoticeBottomDialog");
    }


    public static void showSuperRoomCreateDialog(FragmentManager fragmentManager) {
        SuperRoomCreateDialog dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55286, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "SuperRoomCreateDialog");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        // showNow commits synchronously, so the dialog is attached when this method returns,
        // unlike the show() used elsewhere. ownerMember is dereferenced without a check, so it
        // must be set before this is called.
        SuperRoomCreateDialog.Companion.newInstance(RoomStateManager.getInstance().roomId, RoomMemberManager.getInstance().ownerMember.avatar, RoomStateManager.getInstance().roomName).showNow(fragmentManager, "SuperRoomCreateDialog");
    }

    /**
     * Reuses a registered topic menu or creates one.
     */
    public static void showRoomTopicMenu(FragmentManager fragmentManager, String topicId) {
        if (PatchProxy.proxy(new Object[]{fragmentManager, topicId}, null, changeQuickRedirect, true, 55287, new Class[]{FragmentManager.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        RoomTopicMenuFragment topicMenuFragment = (RoomTopicMenuFragment) RoomDialogHelper.findFragment(fragmentManager, "RoomTopicMenuFragment");
        if (topicMenuFragment == null) {
            topicMenuFragment = new RoomTopicMenuFragment();
        }
        // setTopicType is called on new and reused menus alike, before show, so the menu always
        // gets the latest topicId.
        topicMenuFragment.setTopicType(topicId);
        topicMenuFragment.show(fragmentManager, "RoomTopicMenuFragment");
    }

    /**
     * Shows the function dialog and wires it to the activity's roomHelper.
     */
    public static void showRoomFunctionDialog(RoomActivity roomActivity, FragmentManager fragmentManager) {
        RoomFunctionDialog functionDialog;
        if (PatchProxy.proxy(new Object[]{roomActivity, fragmentManager}, null, changeQuickRedirect, true, 55288, new Class[]{RoomActivity.class, FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        functionDialog = (RoomFunctionDialog) RoomDialogHelper.findFragment(fragmentManager, "RoomFunctionDialog");
        if (functionDialog == null) {
            functionDialog = new RoomFunctionDialog();
        }
        // Returns with no changes if the dialog is already attached, so a repeated call neither
        // rewires nor shows it again.
        if (functionDialog.isAdded()) {
            return;
        }
        // roomHelper is created lazily when it is null. It must exist before the next two lines,
        // which dereference it.
        if (roomActivity.roomHelper == null) {
            roomActivity.initRoomHelper();
        }
        // Wires both directions: the dialog calls back into roomHelper, and roomHelper keeps a
        // reference to the dialog.
        functionDialog.setCallback(roomActivity.roomHelper);
        roomActivity.roomHelper.setFunctionDialog(functionDialog);
        functionDialog.show(fragmentManager, "RoomFunctionDialog");
    }

    /**
     * Short form of showRoomGiftPanelWindow that fixes showFullScreen, showMic and showScreen to
     * false.
     */
    public static void showRoomGiftPanel(FragmentManager fragmentManager, String uid, String roomId, String tabKey, CpInfo cpInfo, boolean showHeader, int loveGiftNum) {
        if (PatchProxy.proxy(new Object[]{fragmentManager, uid, roomId, tabKey, cpInfo, new Byte(showHeader ? (byte) 1 : (byte) 0), new Integer(loveGiftNum)}, null, changeQuickRedirect, true, 55289, new Class[]{FragmentManager.class, String.class, String.class, String.class, CpInfo.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        RoomDialogHelper.showRoomGiftPanelWindow(fragmentManager, uid, roomId, tabKey, cpInfo, showHeader, false, false, false, loveGiftNum);
    }

    public static void showRoomGiftPanelWindow(FragmentManager fragmentManager, String uid, String roomId, String tabKey, CpInfo cpInfo, boolean showHeader, boolean showFullScreen, boolean showMic, boolean showScreen, int loveGiftNum) {
        if (PatchProxy.proxy(new Object[]{fragmentManager, uid, roomId, tabKey, cpInfo, new Byte(showHeader ? (byte) 1 : (byte) 0), new Byte(showFullScreen ? (byte) 1 : (byte) 0), new Byte(showMic ? (byte) 1 : (byte) 0), new Byte(showScreen ? (byte) 1 : (byte) 0), new Integer(loveGiftNum)}, null, changeQuickRedirect, true, 55290, new Class[]{FragmentManager.class, String.class, String.class, String.class, CpInfo.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // An attached panel is always dismissed and a new one is always created; this helper never
        // reuses an existing instance.
        Fragment dialogFragment = fragmentManager.findFragmentByTag("RoomGiftPanelWindowV2");
        if (dialogFragment instanceof RoomGiftPanelWindowV2 && dialogFragment.isAdded()) {
            ((RoomGiftPanelWindowV2) dialogFragment).dismissAllowingStateLoss();
        }
        // The factory receives roomId before uid, the reverse of this method's parameter order.
        // cpInfo, tabKey, loveGiftNum, showFullScreen, showHeader and showMic fill their own
        // slots, and the play type is read from RoomStateManager. The remaining slots are null,
        // apart from a literal false before the play type.
        RoomGiftPanelWindowV2 giftPanelWindowV2 = RoomGiftPanelWindowV2.newInstance(null, null, roomId, uid, null, null, cpInfo, tabKey, null, null, null, loveGiftNum, null, null, null, showFullScreen, showHeader, showMic, false, RoomStateManager.getInstance().getPlayType());
        giftPanelWindowV2.show(fragmentManager, "RoomGiftPanelWindowV2");
    }

    /**
     * Dismisses a panel of the right type found under the tag. Unlike the other dismiss helpers,
     * it does not check isAdded first.
     */
    public static void dismissRoomGiftPanel(FragmentManager fragmentManager) {
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55291, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        Fragment dialogFragment = fragmentManager.findFragmentByTag("RoomGiftPanelWindowV2");
        if (dialogFragment instanceof RoomGiftPanelWindowV2) {
            ((RoomGiftPanelWindowV2) dialogFragment).dismissAllowingStateLoss();
        }
    }

    /**
     * When keepListener is true, the pick listener is set to null before the menu is dismissed;
     * when it is false, the listener is left in place. Dismissal itself still requires the menu to
     * be attached.
     */
    public static void dismissLiveMenu(FragmentManager fragmentManager, boolean keepListener) {
        LiveMenuFragment menuFragment;
        if (PatchProxy.proxy(new Object[]{fragmentManager, new Byte(keepListener ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 55292, new Class[]{FragmentManager.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        menuFragment = (LiveMenuFragment) RoomDialogHelper.findFragment(fragmentManager, "LiveMenuFragment");
        if (menuFragment != null) {
            if (keepListener) {
                menuFragment.setPickListener((LiveMenuFragment.OnChannelPickListener) null);
            }
            if (menuFragment.isAdded()) {
                menuFragment.dismissAllowingStateLoss();
            }
        }
    }

    public static void dismissRoomNoticeDialog(FragmentManager fragmentManager) {
        RoomNoticeBottomDialog dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55293, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "RoomNoticeBottomDialog");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public static void dismissRoomTopicMenu(FragmentManager fragmentManager) {
        RoomTopicMenuFragment dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55294, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "RoomTopicMenuFragment");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public static void dismissRoomFunctionDialog(FragmentManager fragmentManager) {
        RoomFunctionDialog dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55295, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "RoomFunctionDialog");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public static void dismissCreatGroupFragment(FragmentManager fragmentManager) {
        CreatGroupInRoomFragment dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55296, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "CreatGroupInRoomFragment");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public static void dismissQuickReplyFragment(FragmentManager fragmentManager) {
        RoomQuickReplyFragment dialog;
        if (PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 55297, new Class[]{FragmentManager.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog = RoomDialogHelper.findFragment(fragmentManager, "RoomQuickReplyFragment");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Builds a solid rectangle of the given color, passing cornerRadiusDp through DensityUtil.toPx
     * before setting the radius. For example, cornerRadiusDp 8f gives
     * setCornerRadius(DensityUtil.toPx(8f)).
     */
    public static GradientDrawable createRoundedBackground(int color, float cornerRadiusDp) {
        GradientDrawable gradientDrawable;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(color), new Float(cornerRadiusDp)}, null, changeQuickRedirect, true, 55298, new Class[]{Integer.TYPE, Float.TYPE}, GradientDrawable.class);
        if (proxyResult.isSupported) {
            return (GradientDrawable) proxyResult.result;
        }
        try {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(color);
            gradientDrawable.setCornerRadius(DensityUtil.toPx(cornerRadiusDp));
            return gradientDrawable;
        } catch (Exception e) {
            // If any step throws, an empty GradientDrawable with no color or radius is returned
            // instead, so the body never returns null.
            return new GradientDrawable();
        }
    }
}
