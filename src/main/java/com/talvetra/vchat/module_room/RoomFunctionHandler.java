/*
 * Backs a room's function panel. It builds the list of FunctionItem entries the current user may
 * see, and it turns a click on one of them into an action. buildFunctionItems chooses items from
 * RoomStateManager and RoomMemberManager state: room kind, role, permission and toggle flags.
 * dispatchFunctionClick then routes each item id to a local toggle, a dialog, router navigation, a
 * presenter request or a RoomFunctionListener callback. Leaving or closing a room goes through
 * exitRoom or notifyMembersBeforeClose, which either call submitRoomClose directly or ask the
 * presenter for on-mic profiles that showFollowMicUsers can take. register and unregisterListeners
 * bracket the settle-push listener, and setPresenter must run before any action that touches the
 * presenter.
 */
package com.talvetra.vchat.module_room;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.RoomSettlePushStateResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.dialog.RoomMKSettingDialog;
import com.talvetra.vchat.bb.common.dialog.SuperRoomEditDialog;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.service.GotoHelperService;
import com.talvetra.vchat.bb.common.service.ImSessionService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.JsonUtil;
import com.talvetra.vchat.bb.common.util.lua.LuaNavigator;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.ChannelUtils;
import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.allpk.data.AllPkManager;
import com.talvetra.vchat.module_room.dialog.CloseRoomDialog;
import com.talvetra.vchat.module_room.dialog.RoomFollowMicUsersDialog;
import com.talvetra.vchat.module_room.dialog.RoomSettlePushDisableSwitchDialog;
import com.talvetra.vchat.module_room.dialog.funticon_entrance.RoomFunctionDialog;
import com.talvetra.vchat.module_room.dialog.funticon_entrance.entity.FunctionItem;
import com.talvetra.vchat.module_room.eventcenter.event.RoomWelcomeEvent;
import com.talvetra.vchat.module_room.presenter.RoomOperatePanelPresenter;
import com.talvetra.vchat.module_room.widget.popupwindow.StuckFeedbackPopup;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager;
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager;
import com.talvetra.vchat.satistics.log.GroupLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Serves as the panel's ItemClickListener and as a RoomCallback, whose notifyChanged only closes
 * the panel dialog.
 */
public class RoomFunctionHandler implements ItemClickListener, RoomCallback {
    /**
     * Kept so a second closeRoom can dismiss the dialog that is still open before creating a new
     * one, and so unregisterListeners can dismiss it.
     */
    private CloseRoomDialog alertDialog;
    /**
     * Created lazily on the first feedback request and reused after that.
     */
    private StuckFeedbackPopup feedbackPopup;
    /**
     * Many paths cast this to AppCompatActivity or RoomActivity, so it must be one for dialogs
     * that need a FragmentManager; exitRoom also tolerates it being null.
     */
    private Activity activity;
    /**
     * Set through setPresenter; every network action (close, block, profiles, public/private,
     * clear fire power, auction lists) dereferences it without a null check.
     */
    private RoomOperatePanelPresenter presenter;
    /**
     * Selects the branch in submitRoomClose: true calls presenter.closeRoom, false calls
     * presenter.blockUser. Each close path sets it just before it calls into the close chain.
     */
    private Boolean privateRoom = false;
    /**
     * Optional; every callback through it is guarded by a null check, so with no listener those
     * items only dismiss the panel.
     */
    private RoomFunctionListener listener;

    /**
     * Set through setFunctionDialog; dismissFunctionDialog and isFunctionDialogShowing are no-ops
     * or false while it is null.
     */
    private RoomFunctionDialog functionDialog;


    /**
     * Last state from the settle-push manager's onSettled; it stays null until that callback fires
     * and is handed as is to the settle-push switch dialog.
     */
    private RoomSettlePushStateResponse settlePushState;

    @Override
    public void onItemClick(View v, int position, Object data) {
        // data must be a FunctionItem, otherwise the cast throws ClassCastException; a null data
        // reaches dispatchFunctionClick and is ignored there.
        dispatchFunctionClick(v, position, (FunctionItem) data);
    }

    @Override
    public void onItemLongClick(View v, int position, Object data) {
        onFunctionLongClicked(v, position, (FunctionItem) data);
    }

    /**
     * Closes the panel first, then hands the report flow to the listener; with no listener, only
     * the dismiss happens.
     */
    void reportRoom() {
        dismissFunctionDialog();
        if (listener != null) {
            listener.onReportRequested(this);
        }
    }

    public void setFunctionDialog(RoomFunctionDialog functionDialog) {
        this.functionDialog = functionDialog;
    }

    /**
     * Passed to RoomModuleManager.dispatchWithBlock by requestExitRoom. It maps action strings to
     * an exit or to presenter list loads for the current roomId, and unknown strings are ignored.
     */
    private Function1<String, Unit> actionHandler = new Function1<String, Unit>() {
        @Override
        public Unit invoke(String s) {
            if ("exitWithConfirm".equals(s)) {
                exitRoom();
            } else if ("auctionList".equals(s)) {
                presenter.loadAuctionSeller(RoomStateManager.getInstance().roomId);
            } else if ("auctionV2List".equals(s)) {
                presenter.loadAuctionCandidates(RoomStateManager.getInstance().roomId);
            } else if ("backYardList".equals(s)) {
                presenter.loadBackyardCandidates(RoomStateManager.getInstance().roomId);
            }
            return null;
        }
    };

    /**
     * Logs the group-creation event, then sends the goto command with source "3" before closing
     * the panel.
     */
    void createGroupChat() {
        GroupLog.instance.logCreateGroup("room");
        Map<String, String> params = new HashMap<>();
        params.put("source", "3");
        JsonUtil.sendGotoCommand(activity, "goto_check_create_group", params);
        dismissFunctionDialog();
    }


    /**
     * Confirming sends permission extra "1" for the current room; the result comes back through
     * onSetPublicResponse.
     */
    private void showSetPrivateDialog() {
        HAlertDialog dialog = HAlertDialog.createWithTwoTexts(activity, "设置为私密房间？", "房间设为私密后，房成员通过邀请才能加入", null, v -> {
            // Drops rapid repeated taps on the confirm button, so only one request is sent per tap
            // burst.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return;
            }
            presenter.requestWithExtra("1", RoomStateManager.getInstance().roomId);
        });
        // Not cancelable, so the dialog closes only through its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Counterpart of showSetPrivateDialog that sends extra "0"; it is reached from item id 99,
     * which buildFunctionItems assigns when the permission is "1".
     */
    private void showSetPublicDialog() {
        HAlertDialog dialog = HAlertDialog.createWithTwoTexts(activity, "设置为公开房间？", "房间设为公开后，所有人有机会加入", null, v -> {
            presenter.requestWithExtra("0", RoomStateManager.getInstance().roomId);
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Flips the shared seatFlag that buildFunctionItems reads to label the clear-screen item, then
     * shows a toast that matches the new value.
     */
    private void toggleClearScreen() {
        RoomStateManager.getInstance().seatFlag = !RoomStateManager.getInstance().seatFlag;
        if (RoomStateManager.getInstance().seatFlag) {
            ToastUtil.INSTANCE.show("已隐藏该聊天室的通知内容");
        } else {
            ToastUtil.INSTANCE.show("已取消清屏");
        }
        // Posts a RoomWelcomeEvent so subscribers on the event bus can react to the new
        // clear-screen state.
        EventBusUtil.postEvent(new RoomWelcomeEvent());
        dismissFunctionDialog();
    }

    /**
     * The state is read again after the setter so the toast reflects the new value; the next panel
     * build picks the matching icon and cancel flag.
     */
    private void toggleDisableGiftEffect() {
        RoomStateManager.getInstance().setGiftEffectDisabled(!RoomStateManager.getInstance().isGiftEffectDisabled());
        if (RoomStateManager.getInstance().isGiftEffectDisabled()) {
            ToastUtil.INSTANCE.show("已屏蔽，不再展示相关动效");
        } else {
            ToastUtil.INSTANCE.show("已取消屏蔽");
        }

        dismissFunctionDialog();
    }

    /**
     * Same flip-then-toast pattern as toggleDisableGiftEffect, applied to the seat-effect flag
     * that controls item id 118.
     */
    private void toggleDisableSeatEffect() {
        RoomStateManager.getInstance().setSeatEffectDisabled(!RoomStateManager.getInstance().isSeatEffectDisabled());
        if (RoomStateManager.getInstance().isSeatEffectDisabled()) {
            ToastUtil.INSTANCE.show("已屏蔽，不再展示相关动效");
        } else {
            ToastUtil.INSTANCE.show("已取消屏蔽");
        }

        dismissFunctionDialog();
    }

    /**
     * RoomStateManager.flag true means the room is muted. This flips it, applies it to local
     * audio, then resets playback volume with the inverse value, which is true when sound comes
     * back.
     */
    private void toggleMuteAll() {
        RoomStateManager.getInstance().flag = !RoomStateManager.getInstance().flag;
        RoomLanriTiaHelper.getInstance().setLocalMute(RoomStateManager.getInstance().flag);
        boolean flag = !RoomStateManager.getInstance().flag;
        // The volume reset depends on the page: the KTV page resets the slave volume, the movie
        // page the fixed slave volume, and any other page the master volume.
        if (RoomKtvPlayManager.getInstance().isKtvPage()) {
            RoomLanriTiaHelper.getInstance().resetSlaveVolume(flag);
        } else if (RoomKtvPlayManager.getInstance().isMoviePage()) {
            RoomLanriTiaHelper.getInstance().resetSlaveVolumeFixed(flag);
        } else {
            RoomLanriTiaHelper.getInstance().resetMasterVolume(flag);
        }

        // Only on unmute and only in an all-PK layout with all mics open are the opponents' mics
        // refreshed.
        if (!RoomStateManager.getInstance().flag && AllPkManager.INSTANCE.isAllPkLayout() && AllPkManager.INSTANCE.isAllMicOpen()) {
            AllPkManager.INSTANCE.refreshOpponentMics();

        }
        if (RoomStateManager.getInstance().flag) {
            ToastUtil.INSTANCE.show("已关闭当前房间声音");
        } else {
            ToastUtil.INSTANCE.show("已取消静音");
        }
        dismissFunctionDialog();
    }

    /**
     * Unlike most actions, this one does not dismiss the panel itself; the listener receives this
     * handler as its RoomCallback.
     */
    void packUpRoom() {
        if (listener != null) {
            listener.onPackUpRequested(this);
        }
    }

    /**
     * A sweet room confirms through CommonConfirmDialog and closes directly; any other room uses
     * CloseRoomDialog and goes through notifyMembersBeforeClose. The panel is dismissed right
     * after the dialog is shown, not on confirm.
     */
    void closeRoom() {
        if (RoomStateManager.getInstance().isSweetRoom()) {
            AppCompatActivity activity = (AppCompatActivity) this.activity;
            // The warning text depends on whether someone holds the first mic; in both cases
            // confirm goes straight to submitRoomClose with no profile lookup.
            if ((RoomMemberManager.getInstance().getFirstMicMember() != null)) {
                CommonConfirmDialog.show(activity.getSupportFragmentManager(), "RomanticHostCloseRoomDialogTag", "退出提醒", "退出房间后贵宾也被强制踢出约会，请与对方协商后再退出",
                        null, v -> {
                            // With a member on the first mic, confirm takes the
                            // presenter.closeRoom branch.
                            privateRoom = true;
                            submitRoomClose();
                        }, "取消", "退出", false, true, false);
            } else {
                CommonConfirmDialog.show(activity.getSupportFragmentManager(), "RomanticHostCloseRoomDialogTag", "退出提醒", "退出房间将结束约会，不可再次进入确定要退出吗？",
                        null, v -> {
                            // With no one on the first mic, confirm takes the presenter.blockUser
                            // branch.
                            privateRoom = false;
                            submitRoomClose();
                        }, "取消", "退出", false, true, false);
            }
        } else {
            // Dismisses an earlier close dialog that is still showing, so two of them never stack.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // The alert text comes from the static CreatAndJoinRoomResponse.mInstance, which must
            // be non-null here.
            alertDialog = new CloseRoomDialog(activity, CreatAndJoinRoomResponse.mInstance.closeAlert, v -> {
                // With no roomId there is nothing to close on the server, so the activity is
                // finished directly, and only when it is a RoomActivity.
                if (TextUtils.isEmpty(RoomStateManager.getInstance().roomId)) {
                    if (activity instanceof RoomActivity) {
                        ((RoomActivity) activity).finishRoom();
                        VchatCloundConfig.INSTANCE.setGuestSwitchEnabled(true);
                    }
                } else {
                    // Dismiss comes before the flag and the member check, so the dialog is gone
                    // before any follow-up dialog from showFollowMicUsers appears.
                    alertDialog.dismiss();
                    privateRoom = true;
                    notifyMembersBeforeClose();
                }
            });
            alertDialog.show();
        }
        dismissFunctionDialog();
    }

    /**
     * Does nothing, and leaves the panel open, unless the room response carries a non-empty
     * feedback list.
     */
    void showFeedbackPopup() {
        if (RoomStateManager.getInstance().roomResponse != null && !CollectionUtil.isEmpty(RoomStateManager.getInstance().roomResponse.feedback)) {
            if (feedbackPopup == null) {
                feedbackPopup = new StuckFeedbackPopup(activity);
            }
            feedbackPopup.setOptions(RoomStateManager.getInstance().roomResponse.feedback);
            feedbackPopup.applyBackgroundMask();
            dismissFunctionDialog();

        }
    }

    /**
     * The edit dialog opens only from a RoomActivity, but the panel is dismissed in every case.
     */
    void showRoomEditDialog() {
        if (activity instanceof RoomActivity) {
            SuperRoomEditDialog.Companion.newInstance(RoomStateManager.getInstance().roomId, RoomStateManager.getInstance().tagId, RoomStateManager.getInstance().roomName, RoomStateManager.getInstance().topic, RoomStateManager.getInstance().isCustomMode())
                    .showNow(((RoomActivity) activity).getSupportFragmentManager(), SuperRoomEditDialog.class.getSimpleName());
        }
        dismissFunctionDialog();
    }


    void openRoomManagement() {
        Bundle bundle = new Bundle();
        // Permanent rooms always pass type 2; other rooms pass their roomTypeCode.
        bundle.putInt("bundle_key_4_room_type", RoomStateManager.getInstance().isPermanentRoom() ? 2 : RoomStateManager.getInstance().roomTypeCode);
        bundle.putString("bundle_key_4_room_id", RoomStateManager.getInstance().roomId);
        ARouter.getInstance()
                .build("/room_module/setRoomManagementPermissionsActivity")
                .with(bundle)
                .navigation();
        dismissFunctionDialog();
    }


    /**
     * Unlike showRoomEditDialog, the panel is dismissed only when the activity is a RoomActivity.
     */
    void showMKSettingDialog() {
        if (activity instanceof RoomActivity) {
            RoomMKSettingDialog.Companion.newInstance(RoomStateManager.getInstance().roomId, RoomStateManager.getInstance().isMicFree())
                    .showNow(((RoomActivity) activity).getSupportFragmentManager(), RoomMKSettingDialog.class.getSimpleName());
            dismissFunctionDialog();
        }
    }

    /**
     * Entry point for item id 94. It clears privateRoom first, so any close reached from here
     * takes the blockUser branch of submitRoomClose.
     */
    void requestExitRoom() {
        privateRoom = false;
        // Warns only when the room has the movie function, the user is not the owner and the user
        // is singing; confirming exits.
        if (RoomStateManager.getInstance().isMovieFunction()
                && !RoomMemberManager.getInstance().isSelfOwnerNotRoom()
                && RoomMemberManager.getInstance().isSelfSinging()) {
            HAlertDialog.createWithTwoTexts(activity, "退出房间", "视频正在播放，离开房间后该视频将停止播放", null, v -> exitRoom()).show();
        } else {
            // Exits at once unless a room module takes over (returns true). actionHandler is
            // passed along, and its exitWithConfirm branch calls exitRoom.
            if (!RoomModuleManager.INSTANCE.dispatchWithBlock(activity, actionHandler)) {
                exitRoom();
            }

        }
    }

    /**
     * Dialogs, casts and navigation all go through this activity; the presenter and listener are
     * set separately.
     */
    public RoomFunctionHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reached from the non-sweet close dialog with privateRoom already true. It either closes at
     * once or sends the other on-mic members' ids to presenter.loadProfiles.
     */
    private void notifyMembersBeforeClose() {
        // When the connect-timeout check is not elapsed, the close is submitted without looking up
        // profiles.
        if (VchatCloundConfig.INSTANCE.isConnectTimeoutElapsed()) {
            List<RoomMemberInfo> onMicMembers = RoomMemberManager.getInstance().getAllOnMicMembers();
            JsonArray jsonElements = new JsonArray();
            if (onMicMembers != null) {
                for (int i = 0; i < onMicMembers.size(); i++) {
                    RoomMemberInfo userBean = onMicMembers.get(i);
                    // This skips the member whose userid equals AccountHelper.getSelfUserId(), so that
                    // entry is never sent to loadProfiles.
                    if (!TextUtils.equals(userBean.userid, AccountHelper.getSelfUserId())) {
                        jsonElements.add(userBean.userid);
                    }
                }
            }

            // If no one else is on mic (for example only the user), the profile lookup is skipped
            // and the close is submitted.
            if (jsonElements.size() < 1) {
                submitRoomClose();
            } else {
                //请求接口获取麦上成员的关系
                presenter.loadProfiles(jsonElements.toString());
            }
        } else {
            submitRoomClose();
        }
    }

    /**
     * Final step of every close path in this class. Both branches first re-enable the guest
     * switch, and the branch is chosen by privateRoom.
     */
    private void submitRoomClose() {
        if (privateRoom) {
            VchatCloundConfig.INSTANCE.setGuestSwitchEnabled(true);
            presenter.closeRoom(RoomStateManager.getInstance().roomId);
        } else {
            VchatCloundConfig.INSTANCE.setGuestSwitchEnabled(true);
            presenter.blockUser(RoomStateManager.getInstance().roomId);
        }
        dismissFunctionDialog();
    }

    /**
     * Must be called before any action that uses the presenter, which is every close, exit,
     * public/private and list request.
     */
    public void setPresenter(RoomOperatePanelPresenter presenter) {
        this.presenter = presenter;
    }


    private void refreshRoom() {
    }

    /**
     * On success a non-empty permission replaces the stored one, which flips the public/private
     * item on the next build. On failure the server message is toasted when present; a null
     * response is silent.
     */
    private void handleSetPublicResult(VchatResponse<Object> data, String permission) {
        if (data != null && data.isOk()) {
            if (!TextUtils.isEmpty(permission)) {
                RoomStateManager.getInstance().permission = permission;
            }
        } else if (data != null && !TextUtils.isEmpty(data.getEm())) {
            ToastUtil.INSTANCE.show(data.getEm());
        }

        refreshRoom();
    }

    /**
     * Appends, and does not clear, the items visible to the current user into functions, so the
     * caller passes a non-null, usually empty list. Ids set here are the ones
     * dispatchFunctionClick switches on.
     */
    public void buildFunctionItems(List<FunctionItem> functions) {
        FunctionItem nameEditor = new FunctionItem();
        nameEditor.setLocalInfo(true);
        nameEditor.setFunctionName("房间名称");
        nameEditor.setId(106);
        nameEditor.setType("9008");
        nameEditor.setLocalInfoIconRes(R.drawable.icon_panel_room_name);
        FunctionItem share = new FunctionItem();
        share.setLocalInfo(true);
        share.setFunctionName("分享房间");
        share.setType("9019");
        share.setId(119);
        share.setLocalInfoIconRes(R.drawable.icon_panel_room_share);
        FunctionItem topicEditor = new FunctionItem();
        topicEditor.setLocalInfo(true);
        topicEditor.setFunctionName("房间话题");
        topicEditor.setType("9009");
        topicEditor.setId(107);
        topicEditor.setLocalInfoIconRes(R.drawable.icon_panel_room_topic);
        FunctionItem noticeEditor = new FunctionItem();
        noticeEditor.setLocalInfo(true);
        noticeEditor.setFunctionName("房间公告");
        noticeEditor.setType("9010");
        noticeEditor.setId(108);
        noticeEditor.setLocalInfoIconRes(R.drawable.icon_panel_room_gonggao);
        FunctionItem group = new FunctionItem();
        group.setLocalInfo(true);
        group.setFunctionName("创建群聊");
        group.setType("9004");
        group.setId(101);
        group.setLocalInfoIconRes(R.drawable.icon_panel_creat_group);

        // One item, type 9000. With permission "1" it offers making the room public (id 99);
        // otherwise it offers making it private (id 100).
        FunctionItem set_public_private = new FunctionItem();
        set_public_private.setLocalInfo(true);
        set_public_private.setType("9000");

        if (TextUtils.equals("1", RoomStateManager.getInstance().permission)) {
            set_public_private.setFunctionName("设为公开");
            set_public_private.setId(99);
            set_public_private.setLocalInfoIconRes(R.drawable.icon_panel_public);

        } else {
            set_public_private.setFunctionName("设为私密");
            set_public_private.setId(100);
            set_public_private.setLocalInfoIconRes(R.drawable.icon_panel_privacy);
        }

        // Id 112 in both states; only name, icon and cancel flag follow the current mute flag.
        FunctionItem muteAll = new FunctionItem();
        muteAll.setLocalInfo(true);
        muteAll.setType("9013");
        if (RoomStateManager.getInstance().flag) {
            muteAll.setFunctionName("取消静音");
            muteAll.setId(112);
            muteAll.setLocalInfoIconRes(R.drawable.icon_panel_cancel_mute_all);
            muteAll.setCancel(1);
        } else {
            muteAll.setFunctionName("静音");
            muteAll.setId(112);
            muteAll.setLocalInfoIconRes(R.drawable.icon_panel_mute_all);
            muteAll.setCancel(0);
        }

        FunctionItem packUp = new FunctionItem();
        packUp.setLocalInfo(true);
        packUp.setType("9002");
        packUp.setFunctionName("收起房间");
        packUp.setId(98);
        packUp.setLocalInfoIconRes(R.drawable.icon_panel_packup);

        FunctionItem closeRoom = new FunctionItem();
        closeRoom.setLocalInfo(true);
        closeRoom.setType("9003");

        closeRoom.setFunctionName("关闭房间");
        closeRoom.setId(97);
        closeRoom.setLocalInfoIconRes(R.drawable.icon_panel_close);

        // Two items with type 9012: id 110 opens the switch dialog with push false, id 111 with
        // push true. buildFunctionItems adds at most one, by RoomStateManager.state 1 or 2.
        FunctionItem setFreeInterruptible = new FunctionItem();
        setFreeInterruptible.setLocalInfo(true);
        setFreeInterruptible.setFunctionName("入驻免打扰");
        setFreeInterruptible.setCancel(0);
        setFreeInterruptible.setType("9012");
        setFreeInterruptible.setId(110);
        setFreeInterruptible.setLocalInfoIconRes(R.drawable.icon_panel_room_settle_push_disable);

        FunctionItem cancelFreeInterruptible = new FunctionItem();
        cancelFreeInterruptible.setLocalInfo(true);
        cancelFreeInterruptible.setType("9012");
        cancelFreeInterruptible.setCancel(1);
        cancelFreeInterruptible.setFunctionName("取消免打扰");
        cancelFreeInterruptible.setId(111);
        cancelFreeInterruptible.setLocalInfoIconRes(R.drawable.icon_panel_room_settle_push_enable);


        FunctionItem seatManagement = new FunctionItem();
        seatManagement.setLocalInfo(true);
        seatManagement.setType("9006");

        seatManagement.setFunctionName("权限管理");
        seatManagement.setId(104);
        seatManagement.setLocalInfoIconRes(R.drawable.icon_panel_qx);

        FunctionItem mkSetting = new FunctionItem();
        mkSetting.setLocalInfo(true);
        mkSetting.setType("9007");

        mkSetting.setFunctionName("麦位控制");
        mkSetting.setId(103);
        mkSetting.setLocalInfoIconRes(R.drawable.icon_panel_mw);

        FunctionItem report = new FunctionItem();
        report.setLocalInfo(true);
        report.setType("9001");
        report.setFunctionName("举报");
        report.setId(95);
        report.setLocalInfoIconRes(R.drawable.icon_panel_report);


        FunctionItem leaveRoom = new FunctionItem();
        leaveRoom.setLocalInfo(true);
        leaveRoom.setType("9003");
        leaveRoom.setFunctionName("退出房间");
        leaveRoom.setId(94);
        leaveRoom.setLocalInfoIconRes(R.drawable.icon_panel_close);

        FunctionItem data = new FunctionItem();
        data.setLocalInfo(true);
        data.setType("9011");
        data.setFunctionName("房间数据");
        data.setId(109);
        data.setLocalInfoIconRes(R.drawable.icon_panel_room_data);
        FunctionItem blackList = new FunctionItem();
        blackList.setLocalInfo(true);
        blackList.setType("9014");
        blackList.setFunctionName("房间黑名单");
        blackList.setId(113);
        blackList.setLocalInfoIconRes(R.drawable.icon_panel_room_settle_black_list);

        FunctionItem clearMicValue = new FunctionItem();
        clearMicValue.setLocalInfo(true);
        clearMicValue.setType("9017");
        clearMicValue.setFunctionName("清空声量值");
        clearMicValue.setId(116);
        clearMicValue.setLocalInfoIconRes(R.drawable.icon_panel_room_settle_clear_value);
        // Name stays the same in both states; only the icon and cancel flag show whether gift
        // effects are currently disabled.
        FunctionItem disableGiftEffect = new FunctionItem();
        disableGiftEffect.setLocalInfo(true);
        disableGiftEffect.setType("9015");
        disableGiftEffect.setId(117);
        if (RoomStateManager.getInstance().isGiftEffectDisabled()) {
            disableGiftEffect.setFunctionName("屏蔽动效");
            disableGiftEffect.setCancel(1);
            disableGiftEffect.setLocalInfoIconRes(R.drawable.icon_panel_room_disable_gift_effect_new_cancel);
        } else {
            disableGiftEffect.setCancel(0);
            disableGiftEffect.setFunctionName("屏蔽动效");
            disableGiftEffect.setLocalInfoIconRes(R.drawable.icon_panel_room_disable_gift_effect_new);
        }
        FunctionItem disableSeatEffect = new FunctionItem();
        disableSeatEffect.setType("9016");
        disableSeatEffect.setLocalInfo(true);
        disableSeatEffect.setId(118);
        if (RoomStateManager.getInstance().isSeatEffectDisabled()) {
            disableSeatEffect.setFunctionName("屏蔽座驾动效");
            disableSeatEffect.setCancel(1);
            disableSeatEffect.setLocalInfoIconRes(R.drawable.icon_panel_room_disable_in_room_seat_effect_cancel);
        } else {
            disableSeatEffect.setCancel(0);
            disableSeatEffect.setFunctionName("屏蔽座驾动效");
            disableSeatEffect.setLocalInfoIconRes(R.drawable.icon_panel_room_disable_in_room_seat_effect);
        }

        // Label and icon follow seatFlag, so after toggleClearScreen the next build shows the
        // opposite action.
        FunctionItem clearScreenAll = new FunctionItem();
        clearScreenAll.setType("9018");
        clearScreenAll.setLocalInfo(true);
        clearScreenAll.setId(115);
        if (RoomStateManager.getInstance().seatFlag) {
            clearScreenAll.setFunctionName("取消清屏");
            clearScreenAll.setCancel(1);
            clearScreenAll.setLocalInfoIconRes(R.drawable.icon_panel_room_clear_screen_all_cancel);
        } else {
            clearScreenAll.setCancel(0);
            clearScreenAll.setFunctionName("清屏");
            clearScreenAll.setLocalInfoIconRes(R.drawable.icon_panel_room_clear_screen_all_tt);
        }

        // Four mutually exclusive layouts, checked in order: sweet room, permanent room, owner of
        // a non-permanent room, everyone else.
        if (RoomStateManager.getInstance().isSweetRoom()) {
            functions.add(closeRoom);
            // In a sweet room the report item appears only while no one holds the first mic.
            if (!(RoomMemberManager.getInstance().getFirstMicMember() != null)) {
                functions.add(report);
            }
            functions.add(packUp);
        } else if (RoomStateManager.getInstance().isPermanentRoom()) {
            functions.add(leaveRoom);
            // Example: a host in a permanent room with roomTypeCode 3 gets no public/private item,
            // no share and no black list.
            if (RoomMemberManager.getInstance().isSelfHostOrOwner() && RoomStateManager.getInstance().roomTypeCode != 3) {
                // On the "oppo" channel the item appears only when the room is already private
                // (permission "1"), so it can only be made public there; a failed channel lookup
                // yields "" and the item shows.
                if (!TextUtils.equals(getChannelName(AppEnvironment.INSTANCE.isDebug()), "oppo") || TextUtils.equals("1", RoomStateManager.getInstance().permission)) {
                    functions.add(set_public_private);
                }
            }
            functions.add(muteAll);
            functions.add(packUp);

            if (RoomStateManager.getInstance().roomTypeCode != 3) {
                functions.add(share);
            }

            if (RoomMemberManager.getInstance().isSelfHostOrOwner()) {
                functions.add(nameEditor);
                functions.add(topicEditor);
                functions.add(noticeEditor);
                functions.add(mkSetting);
                functions.add(seatManagement);
                if (RoomMemberManager.getInstance().isSelfOwner()) {
                    functions.add(data);
                }
                // State 1 adds the enable item (id 110) and state 2 the cancel item (id 111); any
                // other state adds neither.
                if (RoomStateManager.getInstance().state == 1) {
                    functions.add(setFreeInterruptible);
                } else if (RoomStateManager.getInstance().state == 2) {
                    functions.add(cancelFreeInterruptible);
                }
                if (RoomStateManager.getInstance().roomTypeCode != 3) {
                    functions.add(blackList);
                }
            } else {
                functions.add(report);
                if (RoomStateManager.getInstance().state == 1) {
                    functions.add(setFreeInterruptible);
                } else if (RoomStateManager.getInstance().state == 2) {
                    functions.add(cancelFreeInterruptible);
                }

                // A non-host sees the black list only when roomTypeCode is not 3, the user is a
                // manager, and the room is not a movie room.
                if (RoomStateManager.getInstance().roomTypeCode != 3 && RoomMemberManager.getInstance().isManagerById(AccountHelper.getSelfUserId()) && !RoomStateManager.getInstance().isMovieRoom()) {
                    functions.add(blackList);
                }
            }
            functions.add(disableGiftEffect);
            functions.add(disableSeatEffect);
            // Clearing the mic value needs the user on the host mic, a room that is not type
            // three, and one of the new-mic, pick-song or accompany layouts.
            if (RoomMemberManager.getInstance().isSelfOnHostMic() && !RoomStateManager.getInstance().isRoomTypeThree() && (RoomStateManager.getInstance().isNewMicLayout() || RoomStateManager.getInstance().isPickSongLayout() || RoomStateManager.getInstance().isAccompanyPlay())) {
                functions.add(clearMicValue);
            }
            functions.add(clearScreenAll);

        } else if (RoomMemberManager.getInstance().isSelfOwnerNotRoom()) {
            functions.add(closeRoom);
            if (RoomStateManager.getInstance().roomTypeCode != 3) {
                if (!TextUtils.equals(getChannelName(AppEnvironment.INSTANCE.isDebug()), "oppo") || TextUtils.equals("1", RoomStateManager.getInstance().permission)) {
                    functions.add(set_public_private);
                }
            }

            functions.add(muteAll);
            functions.add(packUp);
            if (RoomStateManager.getInstance().roomTypeCode != 3) {
                functions.add(share);
            }
            functions.add(nameEditor);
            functions.add(topicEditor);
            functions.add(noticeEditor);
            functions.add(mkSetting);
            if (RoomStateManager.getInstance().isMovieRoom()) {
                functions.add(seatManagement);
            }
            if (RoomStateManager.getInstance().state == 1) {
                functions.add(setFreeInterruptible);
            } else if (RoomStateManager.getInstance().state == 2) {
                functions.add(cancelFreeInterruptible);
            }
            if (RoomStateManager.getInstance().roomTypeCode != 3) {
                functions.add(blackList);
            }
            functions.add(disableGiftEffect);
            functions.add(disableSeatEffect);
            if (RoomMemberManager.getInstance().isSelfOnHostMic() && !RoomStateManager.getInstance().isRoomTypeThree() && (RoomStateManager.getInstance().isNewMicLayout() || RoomStateManager.getInstance().isPickSongLayout() || RoomStateManager.getInstance().isAccompanyPlay())) {
                functions.add(clearMicValue);
            }
            functions.add(clearScreenAll);

        } else {
            functions.add(leaveRoom);
            functions.add(muteAll);
            functions.add(packUp);
            if (RoomStateManager.getInstance().roomTypeCode != 3) {
                functions.add(share);
            }
            functions.add(report);
            if (RoomStateManager.getInstance().state == 1) {
                functions.add(setFreeInterruptible);
            } else if (RoomStateManager.getInstance().state == 2) {
                functions.add(cancelFreeInterruptible);
            }
            if (RoomStateManager.getInstance().roomTypeCode != 3 && RoomMemberManager.getInstance().isManagerById(AccountHelper.getSelfUserId()) && !RoomStateManager.getInstance().isMovieRoom()) {
                functions.add(blackList);
            }

            functions.add(disableGiftEffect);
            functions.add(disableSeatEffect);
            if (RoomMemberManager.getInstance().isSelfOnHostMic() && !RoomStateManager.getInstance().isRoomTypeThree() && (RoomStateManager.getInstance().isNewMicLayout() || RoomStateManager.getInstance().isPickSongLayout() || RoomStateManager.getInstance().isAccompanyPlay())) {
                functions.add(clearMicValue);
            }
            functions.add(clearScreenAll);

        }
    }

    /**
     * Returns "" when ChannelUtils throws or returns null, so callers can compare against a
     * channel name without a null check.
     */
    private String getChannelName(boolean isDebug) {
        String channel = "";
        try {
            channel = ChannelUtils.getChannel(isDebug);
        } catch (Exception ignored) {
        }
        if (channel == null) channel = "";
        return channel;
    }


    /**
     * Registered by register and removed by unregisterListeners; it keeps the latest settle state
     * for the switch dialog.
     */
    private SettlePushManager.SettlePushListener settlePushListener = new SettlePushManager.SettlePushListener() {
        @Override
        public void onSettled(int settlePushStage, RoomSettlePushStateResponse settlePushStateResponse) {
            // Stored before the stage update so a dialog opened afterwards gets this response.
            RoomFunctionHandler.this.settlePushState = settlePushStateResponse;
            updateSettlePushState(settlePushStage);
        }

        @Override
        public void onPushStateChanged(RoomSettlePushStateResponse settlePushStateResponse) {
            if (settlePushStateResponse != null) {
                // Enabled push maps to stage 1 and disabled push to stage 2.
                updateSettlePushState(settlePushStateResponse.getEnablePush() ? 1 : 2);
                ImSessionService imSessionService = ServiceManager.imSessionService;
                // After a push-state change the IM session is started when that service is
                // available.
                if (imSessionService != null) {
                    imSessionService.startSession();
                }
            }
        }
    };


    private void updateSettlePushState(int settlePushStage) {

    }

    /**
     * Installs the listener before requesting the settle state, so the response for this roomId is
     * not missed.
     */
    public void register() {
        SettlePushManager.INSTANCE.setListener(settlePushListener);
        SettlePushManager.INSTANCE.requestSettle(RoomStateManager.getInstance().roomId);
    }

    /**
     * Public entry for the result of a public/private request; it only forwards to
     * handleSetPublicResult.
     */
    public void onSetPublicResponse(VchatResponse<Object> data, String permission) {
        this.handleSetPublicResult(data, permission);
    }

    /**
     * A null item is ignored. Ids with no case, such as 114, fall through to default and do
     * nothing.
     */
    public void dispatchFunctionClick(View v, int position, FunctionItem item) {
        if (item != null) {
            // Dispatches on the FunctionItem id
            switch (item.getId()) {
                // Ids 2, 5, 6, 7 and 8 are pure listener forwards and do not dismiss the panel
                // here.
                case 2:
                    if (listener != null) {
                        listener.onRoomSettingsRequested(this);
                    }
                    break;
                case 5:
                    if (listener != null) {
                        listener.onSeatRequested(this);
                    }
                    break;
                case 6:
                    if (listener != null) {
                        listener.onMuteRequested(this);
                    }
                    break;
                case 7:
                    if (listener != null) {
                        listener.onMicRequested(this);
                    }
                    break;
                case 8:
                    if (listener != null) {
                        listener.onSeatSettingRequested(this);
                    }
                    break;
                case 94:
                    this.requestExitRoom();
                    break;
                case 95:
                    this.reportRoom();
                    break;
                case 96:
                    this.showFeedbackPopup();
                    break;
                case 97:
                    this.closeRoom();
                    break;
                case 98:
                    this.packUpRoom();
                    break;
                case 99:
                    this.showSetPublicDialog();
                    break;
                case 100:
                    this.showSetPrivateDialog();
                    break;
                case 101:
                    this.createGroupChat();
                    break;
                case 102:
                    this.showRoomEditDialog();
                    break;
                case 103:
                    this.showMKSettingDialog();
                    break;
                case 104:
                    this.openRoomManagement();
                    break;
                case 105:
                    this.openRoomOptions();
                    break;
                case 106:
                    this.editRoomName();
                    break;
                case 107:
                    this.openRoomTopic();
                    break;
                case 108:
                    this.openRoomNotice();
                    break;
                case 109:
                    this.openRoomOwnerData(v);
                    break;
                case 110:
                    // Id 110 opens the switch with push false and id 111 with push true, matching
                    // the two items built for RoomStateManager.state 1 and 2.
                    showSettlePushDisableSwitch(false);
                    break;
                case 111:
                    showSettlePushDisableSwitch(true);
                    break;
                case 112:
                    this.toggleMuteAll();
                    break;
                case 113:
                    // Opens the black-list screen by router path, then closes the panel.
                    ARouter.getInstance().build("/room_module/RoomBlackListActivity").navigation();
                    this.dismissFunctionDialog();
                    break;
                case 115:
                    this.toggleClearScreen();
                    break;
                case 116:
                    // Sends the clear request for the current room and leaves the panel open.
                    presenter.clearRoomFirePower(RoomStateManager.getInstance().roomId);
                    break;
                case 117:
                    this.toggleDisableGiftEffect();
                    break;
                case 118:
                    this.toggleDisableSeatEffect();
                    break;
                case 119:
                    this.shareRoom();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The activity must be an AppCompatActivity. The dialog gets the cached settlePushState, which
     * may still be null, and it may return null, in which case no listener is attached.
     */
    private void showSettlePushDisableSwitch(boolean push) {
        RoomSettlePushDisableSwitchDialog dialog = RoomSettlePushDisableSwitchDialog.Companion
                .show(((AppCompatActivity) activity).getSupportFragmentManager(), push, settlePushState);
        if (dialog != null) {
            // A static method reference, so the dialog's listener holds no reference to this
            // handler; it reads roomId when it fires.
            dialog.setListener(RoomFunctionHandler::setSettlePushDisabled);
        }

        dismissFunctionDialog();
    }

    /**
     * Sets push on or off for the room current at call time, not at dialog creation.
     */
    private static void setSettlePushDisabled(boolean push) {
        SettlePushManager.INSTANCE.setPushEnabled(RoomStateManager.getInstance().roomId, push);
    }

    /**
     * Needs both the goto service and a view with a context; without the service, only the panel
     * is dismissed.
     */
    private void openRoomOwnerData(View v) {
        GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
        if (gotoHelperService != null) {
            gotoHelperService.gotoPage(v.getContext(), "{\"m\":{\"t\":\"房主数据\",\"a\":\"goto_web\",\"prm\":\"https://h5.app.example/fep/pages/guild.html?_ui_mode=2#/roomowner\",\"a_id\":\"\",\"gio\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}");
        }
        dismissFunctionDialog();
    }

    /**
     * Hands the notice editor to the listener and closes the panel whether or not a listener is
     * set.
     */
    private void openRoomNotice() {
        if (listener != null) {
            listener.onNoticeRequested(this);
        }
        dismissFunctionDialog();
    }

    private void openRoomTopic() {
        if (listener != null) {
            listener.onTopicRequested(this);
        }
        dismissFunctionDialog();
    }

    /**
     * The panel is closed before the invitation page opens. Flags are passed as "1"/"0" strings,
     * and hostId only when someone holds the first mic.
     */
    private void shareRoom() {
        dismissFunctionDialog();
        HashMap<String, String> topicParams = new HashMap<>();
        topicParams.put("roomId", RoomStateManager.getInstance().roomId);
        topicParams.put("isHost", RoomMemberManager.getInstance().isSelfOnHostMic() ? "1" : "0");
        topicParams.put("isMicOwner",
                RoomMemberManager.getInstance().isSelfOwner() && RoomMemberManager.getInstance().isSelfOnMic() ? "1" : "0");
        if (RoomMemberManager.getInstance().getFirstMicMember() != null) {
            topicParams.put("hostId", RoomMemberManager.getInstance().getFirstMicMember().userid);
        }
        if (activity != null) {
            LuaNavigator.INSTANCE.openLua(activity, "roomInvitation", topicParams);
            // After opening the invitation page, a soft-input task is posted on the RoomActivity.
            if (activity instanceof RoomActivity) {
                ((RoomActivity) activity).postSoftInputTask(true, true);
            }
        }
    }


    private void editRoomName() {
        if (listener != null) {
            listener.onRoomNameRequested(this);
        }
        dismissFunctionDialog();
    }

    private void openRoomOptions() {
        if (listener != null) {
            listener.onOptionsRequested(this);
        }
        dismissFunctionDialog();
    }

    /**
     * Optional; a null listener turns listener-backed items into dismiss-only actions.
     */
    public void setListener(RoomFunctionListener listener) {
        this.listener = listener;
    }

    public void onFunctionLongClicked(View v, int position, FunctionItem item) {

    }

    /**
     * RoomCallback hook; listeners handed this handler can call it to close the panel.
     */
    @Override
    public void notifyChanged() {
        dismissFunctionDialog();
    }

    /**
     * Dismisses a close dialog that is still showing and detaches the settle-push listener; call
     * it when the screen goes away to balance register.
     */
    public void unregisterListeners() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        SettlePushManager.INSTANCE.removeListener(settlePushListener);
    }

    /**
     * dismissAllowingStateLoss lets this run even after the host has saved its state, where a
     * plain dismiss would throw.
     */
    public void dismissFunctionDialog() {
        if (functionDialog != null) {
            functionDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Uses isAdded, so it reports true while the dialog fragment is attached, not only while it is
     * visible.
     */
    public boolean isFunctionDialogShowing() {
        return functionDialog != null && functionDialog.isAdded();
    }

    /**
     * Actions the handler delegates to its host. Some receive the handler as a RoomCallback, while
     * the name, topic and notice editors receive the RoomFunctionHandler itself.
     */
    public interface RoomFunctionListener {
        void onReportRequested(RoomCallback callback);

        void onPackUpRequested(RoomCallback callback);

        void onSeatRequested(RoomCallback callback);

        void onMuteRequested(RoomCallback callback);

        void onRoomSettingsRequested(RoomCallback callback);

        void onSeatSettingRequested(RoomCallback callback);

        void onOptionsRequested(RoomCallback callback);

        void onRoomNameRequested(RoomFunctionHandler handler);

        void onTopicRequested(RoomFunctionHandler handler);

        void onNoticeRequested(RoomFunctionHandler handler);

        void onMicRequested(RoomCallback callback);
    }

    /**
     * Keeps only on-mic members whose profile relation is "none" or "follower". If none remain,
     * the close is submitted at once; otherwise a dialog lists them and its callback submits the
     * close.
     */
    public void showFollowMicUsers(List<BaseProfileNoCompanionResponse.Profile> profiles) {
        // profiles must not be null; an empty list means nobody to prompt for.
        if (profiles.isEmpty()) {
            submitRoomClose();
        } else {
            HashMap<String, String> rs = new HashMap<>();
            for (int i = 0; i < profiles.size(); i++) {
                BaseProfileNoCompanionResponse.Profile profile = profiles.get(i);
                // The map is keyed by userid and stores profile.relation, not the fixRelation used
                // to filter; a null relation therefore makes that member fail the lookup below.
                if (TextUtils.equals(profile.getFixRelation(), "none") || TextUtils.equals(profile.getFixRelation(), "follower"))
                    rs.put(profile.userid, profile.relation);
            }
            List<RoomMemberInfo> onMicMembers = RoomMemberManager.getInstance().getAllOnMicMembers();
            Map<String, RoomMemberInfo> needFollowMicUsers = new HashMap<>();
            List<RoomMemberInfo> needFollowMicUserList = new ArrayList<>();
            if (onMicMembers != null) {
                for (int j = 0; j < onMicMembers.size(); j++) {
                    RoomMemberInfo userBean = onMicMembers.get(j);
                    // The second map drops duplicate on-mic entries. Example: profiles A ("none")
                    // and B ("friend") with on-mic list A, B, A give the list [A].
                    if (rs.get(userBean.userid) != null && needFollowMicUsers.get(userBean.userid) == null) {
                        userBean.relation = rs.get(userBean.userid);
                        needFollowMicUserList.add(userBean);
                        needFollowMicUsers.put(userBean.userid, userBean);
                    }
                }
            }
            if (needFollowMicUserList.isEmpty()) {
                submitRoomClose();
            } else {
                // The activity must be an AppCompatActivity; the close happens only when the
                // dialog's callback runs.
                RoomFollowMicUsersDialog.showDialog(((AppCompatActivity) activity).getSupportFragmentManager(), RoomStateManager.getInstance().roomId, needFollowMicUserList, () -> submitRoomClose());
            }


        }
    }

    /**
     * Public exit path that also ends in submitRoomClose, with whichever branch privateRoom
     * currently selects; requestExitRoom clears it to false before reaching here.
     */
    public void exitRoom() {
        // With no usable activity, only the guest switch is re-enabled; nothing is closed and the
        // panel is not touched.
        if (activity == null || activity.isFinishing()) {
            VchatCloundConfig.INSTANCE.setGuestSwitchEnabled(true);
            return;
        }
        // With no roomId there is nothing to notify, so a RoomActivity is finished and the panel
        // dismissed.
        if (TextUtils.isEmpty(RoomStateManager.getInstance().roomId)) {
            VchatCloundConfig.INSTANCE.setGuestSwitchEnabled(true);
            if (activity instanceof RoomActivity) {
                ((RoomActivity) activity).finishRoom();
            }
            dismissFunctionDialog();
        } else {
            // Same flow as notifyMembersBeforeClose: after the timeout check, the other on-mic
            // members' ids go to loadProfiles, or the close is submitted when none remain.
            if (VchatCloundConfig.INSTANCE.isConnectTimeoutElapsed()) {
                List<RoomMemberInfo> onMicMembers = RoomMemberManager.getInstance().getAllOnMicMembers();
                JsonArray jsonElements = new JsonArray();
                if (onMicMembers != null) {
                    for (int i = 0; i < onMicMembers.size(); i++) {
                        RoomMemberInfo userBean = onMicMembers.get(i);
                        if (!TextUtils.equals(userBean.userid, AccountHelper.getSelfUserId())) {
                            jsonElements.add(userBean.userid);
                        }
                    }
                }
                if (jsonElements.size() < 1) {
                    submitRoomClose();
                } else {
                    presenter.loadProfiles(jsonElements.toString());
                }
            } else {
                submitRoomClose();
            }
        }
    }
}
