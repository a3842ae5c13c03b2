/*
 * Room management panel: turns taps on feature-grid items into room actions such as exit, close,
 * mute, clear screen, effect blocking, privacy changes, dialogs and page navigation.
 * dispatchItemClick maps each RoomFeatureInfo id to one handler. Some handlers forward to
 * PanelActionListener, passing this panel as the RoomCallback. Others change global state in
 * RoomStateManager and then refresh the adapter, or start requests on RoomOperatePanelPresenter.
 * Exit and close flows share closeConfirmed, which finishSettle reads to choose between
 * presenter.closeRoom and presenter.blockUser. Most handlers end by calling hideLoading, which
 * hides loadingView and resets the status bar colour.
 */
package com.talvetra.vchat.module_room;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.RoomSettlePushStateResponse;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.dialog.RoomMKSettingDialog;
import com.talvetra.vchat.bb.common.dialog.SuperRoomEditDialog;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.service.GotoHelperService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.JsonUtil;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.framework.util.StatusBarUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.adapter.RoomFeatureAdapter;
import com.talvetra.vchat.module_room.allpk.data.AllPkManager;
import com.talvetra.vchat.module_room.dialog.CloseRoomDialog;
import com.talvetra.vchat.module_room.dialog.RoomSettlePushDisableSwitchDialog;
import com.talvetra.vchat.module_room.eventcenter.event.RoomWelcomeEvent;
import com.talvetra.vchat.module_room.presenter.RoomOperatePanelPresenter;
import com.talvetra.vchat.module_room.widget.popupwindow.StuckFeedbackPopup;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.roomlink.room.entity.RoomFeatureInfo;
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager;
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager;
import com.talvetra.vchat.satistics.log.StatisticsLogger;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Receives feature-item clicks as an ItemClickListener and presenter or listener notifications as
 * a RoomCallback. Every method first asks PatchProxy.proxy whether the call is supported, and
 * skips its own body when it is.
 */
public class RoomManagePanel implements ItemClickListener<RoomFeatureInfo>, RoomCallback {
    /**
     * Static redirect handle passed to every PatchProxy.proxy call in this class, including the
     * static setRoomSettlePush.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Actions the panel hands off to its host. Most methods receive the panel as a RoomCallback,
     * so the host can call notifyChanged back. setManager, banMember and kickMember receive the
     * panel itself.
     */
    public interface PanelActionListener {
        void openRoleSetting(RoomCallback callback);

        void openMemberSetting(RoomCallback callback);

        void openSettle(RoomCallback callback);

        void openNotice(RoomCallback callback);

        void closeRoom(RoomCallback callback);

        void requestRoomData(RoomCallback callback);

        void roomSettle(RoomCallback callback);

        void openPermission(RoomCallback callback);

        void showFeedback(RoomCallback callback);

        void showEditDialog(RoomCallback callback);

        void showPrivacy(RoomCallback callback);

        void showMkSetting(RoomCallback callback);

        void openMemberList(RoomCallback callback);

        void setManager(RoomManagePanel panel);

        void banMember(RoomManagePanel panel);

        void kickMember(RoomManagePanel panel);
    }

    private RoomFeatureAdapter featureAdapter;
    private PanelActionListener actionListener;
    private CloseRoomDialog closeAlertDialog;
    /**
     * Used as the host for dialogs. Parts of the code cast it to AppCompatActivity or
     * RoomActivity, so it must be one of those for the dialog and edit paths to work.
     */
    private Activity activity;
    private StuckFeedbackPopup feedbackPopup;
    /**
     * Its context is used for navigation and the feedback popup, so gotoCreateGroup and
     * showFeedback need it to be non-null. hideLoading tolerates null.
     */
    private View loadingView;
    private RoomOperatePanelPresenter presenter;
    private RoomSettlePushStateResponse settlePushState;
    /**
     * Boxed flag shared by the exit flows. true makes finishSettle close the room; false makes it
     * call blockUser. It is read only after one of the exit paths has set it.
     */
    private Boolean closeConfirmed;
    /**
     * Its context is checked for RoomActivity when the close alert is confirmed while there is no
     * room id.
     */
    LinearLayout container;
    /**
     * Handed to RoomModuleManager.interceptExit when the user leaves the room.
     */
    private Function1<String, Unit> confirmCallback;

    @Override
    public void onItemClick(View itemView, int position, RoomFeatureInfo item) {
      // Forwards the tap unchanged to dispatchItemClick, which does the id-based routing.
      if (!PatchProxy.proxy(new Object[]{itemView, new Integer(position), item}, this, changeQuickRedirect, false, 42178, new Class[]{View.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
          dispatchItemClick(itemView, position, item);
      }
    }

    /**
     * Empty body, so a long press on a feature item leaves the panel and room unchanged.
     */
    public void onItemLongClickHandled(View itemView, int position, RoomFeatureInfo item) {
    }

    @Override
    public void onItemLongClick(View itemView, int position, RoomFeatureInfo item) {
        if (!PatchProxy.proxy(new Object[]{itemView, new Integer(position), item}, this, changeQuickRedirect, false, 42177, new Class[]{View.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            onItemLongClickHandled(itemView, position, item);
        }
    }

    /**
     * Hides loading before handing settlement to the listener, so the spinner is gone even when no
     * listener is set.
     */
    void onRoomSettle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42137, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        hideLoading();
        if (actionListener != null) {
            actionListener.roomSettle(this);
        }
    }

    void gotoCreateGroup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42138, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        StatisticsLogger.instance.log("room");
        hideLoading();
        Map<String, String> params = new HashMap<>();
        // Fixed source parameter sent with the goto_check_create_group command. The command is
        // routed using loadingView's context.
        params.put("source", "3");
        JsonUtil.sendGotoCommand(loadingView.getContext(), "goto_check_create_group", params);
    }

    private void confirmSetPrivateRoom() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42139, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The confirm listener goes to onPrivateConfirmed, and the dialog is marked non-cancelable
        // so the user has to answer it.
        HAlertDialog hAlertDialog = HAlertDialog.create(this.activity, "设置为私密房间？", "房间设为私密后，房成员通过邀请才能加入", null, v -> onPrivateConfirmed(v));
        hAlertDialog.setCancelable(false);
        hAlertDialog.show();
    }

    private void onPrivateConfirmed(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 42187, new Class[]{View.class}, Void.TYPE).isSupported) {
            // The double-click check keeps a rapid second tap from sending a second privacy
            // request for the same room.
            if (DoubleClickInterceptor.isNoDoubleClick(view)) {
                // Extra "1" requests private mode and "0" (in onPublicConfirmed) requests public
                // mode. Both use the current room id.
                presenter.requestWithExtra("1", RoomStateManager.getInstance().roomId);
            }
        }
    }

    private void confirmSetPublicRoom() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42140, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        HAlertDialog hAlertDialog = HAlertDialog.create(this.activity, "设置为公开房间？", "房间设为公开后，所有人有机会加入", null, v -> onPublicConfirmed(v));
        hAlertDialog.setCancelable(false);
        hAlertDialog.show();
    }

    private void onPublicConfirmed(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 42186, new Class[]{View.class}, Void.TYPE).isSupported) {
            // Unlike the private path, there is no double-click check before this request.
            presenter.requestWithExtra("0", RoomStateManager.getInstance().roomId);
        }
    }

    /**
     * Flips RoomStateManager.clearScreenEnabled and relabels the clear-screen item, id 115.
     * Example: false becomes true, the icon switches to the "cancel" drawable and a "hidden" toast
     * shows. If no item has id 115, the state is not flipped, but the adapter is still refreshed.
     */
    private void toggleClearScreen() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42141, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        hideLoading();
        // An empty or missing adapter means no item to relabel. Returning here also leaves the
        // global flag untouched.
        if (this.featureAdapter == null || featureAdapter.getCount() <= 0) {
            return;
        }
        List<RoomFeatureInfo> data = this.featureAdapter.getFeatures();
        if (data == null) {
            return;
        }
        for (RoomFeatureInfo feature : data) {
            if (feature != null && feature.id == 115) {
                // The state changes only inside the loop, so the flag flips once per call, for the
                // first matching item.
                RoomStateManager.getInstance().clearScreenEnabled = !RoomStateManager.getInstance().clearScreenEnabled;
                if (RoomStateManager.getInstance().clearScreenEnabled) {
                    feature.name = "清屏";
                    feature.id = 115;
                    feature.localInfo = true;
                    feature.localInfoIconRes = R.drawable.icon_panel_room_clear_screen_all_cancel;
                    ToastUtil.show("已隐藏该聊天室的通知内容");
                } else {
                    feature.name = "清屏";
                    feature.id = 115;
                    feature.localInfo = true;
                    feature.localInfoIconRes = R.drawable.icon_panel_room_clear_screen_all_tt;
                    ToastUtil.show("已取消清屏");
                }
                // Posted after the flag changes so receivers see the new clearScreenEnabled value.
                EventBusUtil.postEvent(new RoomWelcomeEvent());
                break;
            }
        }
        // Redraws the grid so the changed name and icon show up.
        featureAdapter.notifyDataSetChanged();

    }

    /**
     * Same pattern as toggleClearScreen, but for item id 117 and the gift-effect flag, read and
     * written through the RoomStateManager accessors.
     */
    private void toggleGiftEffect() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42142, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        hideLoading();
        if (this.featureAdapter == null || featureAdapter.getCount() <= 0) {
            return;
        }
        List<RoomFeatureInfo> data = this.featureAdapter.getFeatures();
        if (data == null) {
            return;
        }
        for (RoomFeatureInfo feature : data) {
            if (feature != null && feature.id == 117) {
                // The toggle writes the negated current value, then reads it back to pick the
                // label and toast, so the UI matches the stored state.
                RoomStateManager.getInstance().setGiftEffectDisabled(!RoomStateManager.getInstance().isGiftEffectDisabled());
                if (RoomStateManager.getInstance().isGiftEffectDisabled()) {
                    feature.name = "屏蔽动效";
                    feature.id = 117;
                    feature.localInfo = true;
                    feature.localInfoIconRes = R.drawable.icon_panel_room_disable_gift_effect_new_cancel;
                    ToastUtil.show("已屏蔽，不再展示相关动效");
                } else {
                    feature.name = "屏蔽动效";
                    feature.id = 117;
                    feature.localInfo = true;
                    feature.localInfoIconRes = R.drawable.icon_panel_room_disable_gift_effect_new;
                    ToastUtil.show("已取消屏蔽");
                }
                break;
            }
        }
        featureAdapter.notifyDataSetChanged();

    }

    /**
     * Same pattern for item id 118 and the seat-effect flag; the label is the same in both states
     * and only the icon and toast change.
     */
    private void toggleSeatEffect() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42143, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        hideLoading();
        if (this.featureAdapter == null || featureAdapter.getCount() <= 0) {
            return;
        }
        List<RoomFeatureInfo> data = this.featureAdapter.getFeatures();
        if (data == null) {
            return;
        }
        for (RoomFeatureInfo feature : data) {
            if (feature != null && feature.id == 118) {
                RoomStateManager.getInstance().setSeatEffectDisabled(!RoomStateManager.getInstance().isSeatEffectDisabled());
                if (RoomStateManager.getInstance().isSeatEffectDisabled()) {
                    feature.name = "屏蔽座驾动效";
                    feature.id = 118;
                    feature.localInfo = true;
                    feature.localInfoIconRes = R.drawable.icon_panel_room_disable_in_room_seat_effect_cancel;
                    ToastUtil.show("已屏蔽，不再展示相关动效");
                } else {
                    feature.name = "屏蔽座驾动效";
                    feature.id = 118;
                    feature.localInfo = true;
                    feature.localInfoIconRes = R.drawable.icon_panel_room_disable_in_room_seat_effect;
                    ToastUtil.show("已取消屏蔽");
                }
                break;
            }
        }
        featureAdapter.notifyDataSetChanged();

    }

    /**
     * Toggles the room-wide mute for item id 112 and reapplies audio volume for whatever is
     * playing. Example: roomMuted goes from false to true, open becomes false, volume is reset to
     * closed, and the item becomes "取消静音".
     */
    private void toggleMuteAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42144, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        hideLoading();
        if (this.featureAdapter == null || featureAdapter.getCount() <= 0) {
            return;
        }
        List<RoomFeatureInfo> data = this.featureAdapter.getFeatures();
        if (data == null) {
            return;
        }
        for (RoomFeatureInfo feature : data) {
            if (feature != null && feature.id == 112) {
                // The state flag is flipped first; setRoomMute and the volume reset below all read
                // the new value.
                RoomStateManager.getInstance().roomMuted = !RoomStateManager.getInstance().roomMuted;
                RoomLanriTiaHelper.getInstance().setRoomMute(RoomStateManager.getInstance().roomMuted);
                boolean open = !RoomStateManager.getInstance().roomMuted;
                // Only one volume path runs: KTV takes priority over movie playback, which takes
                // priority over the default reset.
                if (RoomKtvPlayManager.getInstance().isKtvPlaying()) {
                    RoomLanriTiaHelper.getInstance().resetKtvVolume(open);
                } else if (RoomKtvPlayManager.getInstance().isMoviePlaying()) {
                    RoomLanriTiaHelper.getInstance().resetMovieVolume(open);
                } else {
                    RoomLanriTiaHelper.getInstance().resetVolume(open);
                }
                // Opponent mics are refreshed only when unmuting in the all-PK layout with all
                // mics open.
                if (!RoomStateManager.getInstance().roomMuted && AllPkManager.INSTANCE.isAllPkLayout() && AllPkManager.INSTANCE.isAllMicOpen()) {
                    AllPkManager.INSTANCE.refreshOpponentMics();
                }
                if (RoomStateManager.getInstance().roomMuted) {
                    feature.name = "取消静音";
                    feature.id = 112;
                    feature.localInfo = true;
                    feature.localInfoIconRes = R.drawable.icon_panel_cancel_mute_all;
                    ToastUtil.show("已关闭当前房间声音");
                } else {
                    feature.name = "静音";
                    feature.id = 112;
                    feature.localInfo = true;
                    feature.localInfoIconRes = R.drawable.icon_panel_mute_all;
                    ToastUtil.show("已取消静音");
                }
                break;
            }
        }
        featureAdapter.notifyDataSetChanged();
    }

    /**
     * The listener check sits in the same guard, so without a listener nothing happens.
     */
    void requestRoomData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42145, new Class[0], Void.TYPE).isSupported || actionListener == null) {
            return;
        }
        actionListener.requestRoomData(this);
    }

    /**
     * Picks the exit confirmation by room kind. Romantic rooms show a CommonConfirmDialog whose
     * text depends on whether a partner is on mic. Other rooms show a CloseRoomDialog.
     */
    void onExitRoomClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42146, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (RoomStateManager.getInstance().isRomanticRoom()) {
            AppCompatActivity activity = (AppCompatActivity) this.activity;
            // A partner on mic leads to onExitPrivateConfirmed, which closes the room. With no
            // partner, onExitNoConfirmed takes the blockUser path.
            if (RoomMemberManager.getInstance().hasPartnerOnMic()) {
                CommonConfirmDialog.show(activity.getSupportFragmentManager(), "RomanticHostCloseRoomDialogTag",
                        "退出提醒",
                        "退出房间后贵宾也被强制踢出约会，请与对方协商后再退出",
                        null,
                        view -> onExitPrivateConfirmed(view),
                        "取消",
                        "退出",
                        false,
                        true,
                        false);
            } else {
                CommonConfirmDialog.show(activity.getSupportFragmentManager(), "RomanticHostCloseRoomDialogTag",
                        "退出提醒",
                        "退出房间将结束约会，不可再次进入确定要退出吗？",
                        null,
                        view -> onExitNoConfirmed(view),
                        "取消",
                        "退出",
                        false,
                        true,
                        false);
            }
        } else {
            // Dismisses any close dialog that is still showing before the field is replaced, so
            // the old one is not left on screen.
            if (closeAlertDialog != null && closeAlertDialog.isShowing()) {
                closeAlertDialog.dismiss();
            }
            // The alert content comes from the shared CreatAndJoinRoomResponse.mInstance, so that
            // instance must be set before this runs.
            closeAlertDialog = new CloseRoomDialog(this.activity, CreatAndJoinRoomResponse.mInstance.closeAlert, view -> onCloseAlertConfirmed(view));
            closeAlertDialog.show();
        }
        // Runs after a dialog has been shown in every branch, so the loading view is cleared while
        // the user decides.
        hideLoading();
    }

    private void onExitPrivateConfirmed(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 42185, new Class[]{View.class}, Void.TYPE).isSupported) {
            // Setting the flag to true makes finishSettle call presenter.closeRoom.
            closeConfirmed = true;
            finishSettle();
        }
    }

    private void onExitNoConfirmed(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 42184, new Class[]{View.class}, Void.TYPE).isSupported) {
            // Setting the flag to false makes finishSettle call presenter.blockUser.
            closeConfirmed = false;
            finishSettle();
        }
    }

    /**
     * Confirm handler of CloseRoomDialog.
     */
    private void onCloseAlertConfirmed(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 42183, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // With no room id there is nothing to close on the server. The activity is finished
        // directly, and only if the container's context is a RoomActivity.
        if (TextUtils.isEmpty(RoomStateManager.getInstance().roomId)) {
            if (this.container.getContext() instanceof RoomActivity) {
                ((RoomActivity) container.getContext()).finishRoom();
                VchatCloundConfig.INSTANCE.setGuestSwitchEnabled(true);
            }
        } else {
            // The dialog is dismissed and the close intent recorded before checkMemberSettle,
            // because finishSettle may run synchronously from there.
            closeAlertDialog.dismiss();
            closeConfirmed = true;
            checkMemberSettle();
        }
    }

    /**
     * Decides whether to close right away or first load profiles of other on-mic users. Example:
     * on-mic members [self, A, B] give ["A","B"], and loadProfiles receives that array as a JSON
     * string. If only self is on mic the array is empty and finishSettle runs.
     */
    private void checkMemberSettle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42147, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Until the connect timeout has elapsed, member profiles are skipped and settlement runs
        // directly.
        if (!VchatCloundConfig.INSTANCE.isConnectTimeoutElapsed()) {
            finishSettle();
        } else {
            List<RoomMemberInfo> list = RoomMemberManager.getInstance().getAllOnMicMembers();
            JsonArray params = new JsonArray();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    RoomMemberInfo info = list.get(i);
                    // The current user is left out, so being the only one on mic counts as an
                    // empty list.
                    if (!TextUtils.equals(info.userid, AccountHelper.getSelfUserId())) {
                        params.add(info.userid);
                    }
                }
            }
            if (params.size() < 1) {
                finishSettle();
            } else {
                // In this branch finishSettle is not called here; the presenter receives the id
                // list.
                presenter.loadProfiles(params.toString());
            }
        }
    }

    /**
     * Both branches re-enable the guest switch and hide loading. They differ only in the request:
     * closeRoom when closeConfirmed is true, blockUser when it is false.
     */
    private void finishSettle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42148, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (closeConfirmed) {
            VchatCloundConfig.INSTANCE.setGuestSwitchEnabled(true);
            presenter.closeRoom(RoomStateManager.getInstance().roomId);
            hideLoading();
        } else {
            VchatCloundConfig.INSTANCE.setGuestSwitchEnabled(true);
            presenter.blockUser(RoomStateManager.getInstance().roomId);
            hideLoading();
        }
    }

    /**
     * Does nothing beyond hiding loading when the room config has no feedback options. The popup
     * is built once and reused with fresh options on later calls.
     */
    void showFeedback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42149, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        hideLoading();
        if (RoomStateManager.getInstance().roomConfig == null || CollectionUtil.isEmpty(RoomStateManager.getInstance().roomConfig.feedback)) {
            return;
        }
        if (feedbackPopup == null) {
            feedbackPopup = new StuckFeedbackPopup(loadingView.getContext());
        }
        feedbackPopup.setOptions(RoomStateManager.getInstance().roomConfig.feedback);
        feedbackPopup.applyBackgroundMask();
    }

    void showRoomEditDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42150, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The dialog is shown through RoomActivity's fragment manager, so other activity types get
        // neither the dialog nor the hideLoading call.
        if (activity instanceof RoomActivity) {
            // Seeded with the current id, name, cover, notice and tags from RoomStateManager.
            // showNow attaches the dialog synchronously.
            SuperRoomEditDialog
                    .Companion
                    .newInstance(
                            RoomStateManager.getInstance().roomId,
                            RoomStateManager.getInstance().roomName,
                            RoomStateManager.getInstance().roomCover,
                            RoomStateManager.getInstance().roomNotice,
                            RoomStateManager.getInstance().getRoomTags()
                    )
                    .showNow(((RoomActivity) this.activity).getSupportFragmentManager(), SuperRoomEditDialog.class.getSimpleName());
            hideLoading();
        }
    }

    void openManagePermissions() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42151, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        // Super rooms always send type 2; other rooms send their own roomType. Example: a
        // non-super room with roomType 1 sends 1.
        int roomType = RoomStateManager.getInstance().isSuperRoom() ? 2 : RoomStateManager.getInstance().roomType;
        bundle.putInt("bundle_key_4_room_type", roomType);
        bundle.putString("bundle_key_4_room_id", RoomStateManager.getInstance().roomId);
        ARouter.getInstance().build("/room_module/setRoomManagementPermissionsActivity").with(bundle).navigation();
        hideLoading();
    }

    void showMkSettingDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42152, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (activity instanceof RoomActivity) {
            // Passes the room id and the current mic-free state, and shows the dialog only from a
            // RoomActivity.
            RoomMKSettingDialog.Companion.newInstance(RoomStateManager.getInstance().roomId, RoomStateManager.getInstance().isMicFree()).showNow(((RoomActivity) this.activity).getSupportFragmentManager(), RoomMKSettingDialog.class.getSimpleName());
            hideLoading();
        }
    }

    /**
     * Entry point for the plain exit item (id 94). closeConfirmed is reset to false so a later
     * finishSettle takes the blockUser path rather than closing the room.
     */
    void onExitRoom() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42153, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        closeConfirmed = false;
        // A non-host leaving a video room while video plays must confirm first, because leaving
        // stops the video.
        if (RoomStateManager.getInstance().isVideoRoom()
                && !RoomMemberManager.getInstance().isHost()
                && RoomMemberManager.getInstance().isVideoPlaying()) {
            HAlertDialog.create(this.activity, "退出房间", "视频正在播放，离开房间后该视频将停止播放", null,
                    view -> onExitConfirmed(view)).show();
        } else if (!RoomModuleManager.INSTANCE.interceptExit(this.activity, confirmCallback)) {
            exitRoomNow();
        }
    }

    private void onExitConfirmed(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 42182, new Class[]{View.class}, Void.TYPE).isSupported) {
            exitRoomNow();
        }
    }

    /**
     * Leaves the room, re-enabling the guest switch in every branch. If the activity is gone or
     * finishing, only that happens. With no room id the RoomActivity is finished locally.
     * Otherwise it follows the same on-mic member check as checkMemberSettle before finishSettle.
     */
    public void exitRoomNow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42155, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.activity == null || this.activity.isFinishing()) {
            VchatCloundConfig.INSTANCE.setGuestSwitchEnabled(true);
            return;
        }
        if (TextUtils.isEmpty(RoomStateManager.getInstance().roomId)) {
            VchatCloundConfig.INSTANCE.setGuestSwitchEnabled(true);
            if (this.activity instanceof RoomActivity) {
                ((RoomActivity) this.activity).finishRoom();
            }
            hideLoading();
        } else if (VchatCloundConfig.INSTANCE.isConnectTimeoutElapsed()) {
            List<RoomMemberInfo> list = RoomMemberManager.getInstance().getAllOnMicMembers();
            JsonArray params = new JsonArray();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    RoomMemberInfo info = list.get(i);
                    if (!TextUtils.equals(info.userid, AccountHelper.getSelfUserId())) {
                        params.add(info.userid);
                    }
                }
            }
            if (params.size() < 1) {
                finishSettle();
            } else {
                presenter.loadProfiles(params.toString());
            }
        } else {
            finishSettle();
        }
    }

    /**
     * Routes a tapped feature item by its id. A null item or an unlisted id does nothing. Ids 2,
     * 5, 6, 7 and 8 are forwarded to the listener, ids 106–108 and 105 go through private helpers
     * that also hide loading, and the rest run local handlers.
     */
    public void dispatchItemClick(View itemView, int position, RoomFeatureInfo item) {
        if (PatchProxy.proxy(new Object[]{itemView, new Integer(position), item}, this, changeQuickRedirect, false, 42163, new Class[]{View.class, Integer.TYPE, RoomFeatureInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (item != null) {
            switch (item.id) {
                case 2:
                    if (actionListener != null) {
                        actionListener.openMemberSetting(this);
                    }
                    break;

                case 5:
                    if (actionListener != null) {
                        actionListener.openRoleSetting(this);
                    }
                    break;

                case 6:
                    if (actionListener != null) {
                        actionListener.openNotice(this);
                    }
                    break;

                case 7:
                    if (actionListener != null) {
                        actionListener.showPrivacy(this);
                    }
                    break;

                case 8:
                    if (actionListener != null) {
                        actionListener.openSettle(this);
                    }
                    break;

                case 94://退出房间
                    onExitRoom();
                    break;

                case 95:
                    onRoomSettle();
                    break;

                case 96://反馈
                    showFeedback();
                    break;

                case 97:
                    onExitRoomClick();
                    break;

                case 98:
                    requestRoomData();
                    break;

                case 99://设置为公开房间
                    confirmSetPublicRoom();
                    break;

                case 100://设置为私密房间
                    confirmSetPrivateRoom();
                    break;

                case 101:
                    gotoCreateGroup();
                    break;

                case 102://房间编辑
                    showRoomEditDialog();
                    break;

                case 103:
                    showMkSettingDialog();
                    break;

                case 104://房间权限
                    openManagePermissions();
                    break;

                case 105:
                    onOpenMemberList();
                    break;

                case 106:
                    onSetManager();
                    break;

                case 107:
                    onBanMember();
                    break;

                case 108:
                    onKickMember();
                    break;

                case 109://房主数据
                    openRoomOwnerWeb(itemView);
                    break;

                case 110:
                    // Ids 110 and 111 open the same settle-push dialog, passing false and true
                    // respectively as isDisable.
                    showSettlePushSwitch(false);
                    break;
                case 111:
                    showSettlePushSwitch(true);
                    break;
                case 112://静音
                    toggleMuteAll();
                    break;
                case 113://黑名单
                    // The blacklist page opens through ARouter without hiding loading.
                    ARouter.getInstance().build("/room_module/RoomBlackListActivity").navigation();
                    break;

                case 115://清屏
                    toggleClearScreen();
                    break;
                case 116:
                    // The fire power clear is only requested here. The result arrives through the
                    // presenter.
                    presenter.clearRoomFirePower(RoomStateManager.getInstance().roomId);
                    break;
                case 117://屏蔽动效
                    toggleGiftEffect();
                    break;
                case 118://屏蔽座驾动效
                    toggleSeatEffect();
                    break;
            }
        }
    }

    /**
     * Shows the settle-push switch dialog with the last known settlePushState, cast through
     * AppCompatActivity for its fragment manager.
     */
    private void showSettlePushSwitch(boolean isDisable) {
        if (!PatchProxy.proxy(new Object[]{new Byte(isDisable ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 42164, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            hideLoading();
            RoomSettlePushDisableSwitchDialog dialog = RoomSettlePushDisableSwitchDialog
                    .Companion
                    .show(((AppCompatActivity) this.activity).getSupportFragmentManager(), isDisable, settlePushState);
            // The companion show may return null; the switch listener is attached only when a
            // dialog was created.
            if (dialog != null) {
                dialog.setOnSwitchListener(isOpen -> setRoomSettlePush(isOpen));
            }
        }
    }

    /**
     * Static because it uses only the room id and the push flag; PatchProxy gets a null receiver
     * and the static flag true.
     */
    private static void setRoomSettlePush(boolean isOpen) {
        if (!PatchProxy.proxy(new Object[]{new Byte(isOpen ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 42179, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            SettlePushManager.INSTANCE.setPushEnabled(RoomStateManager.getInstance().roomId, isOpen);
        }
    }

    /**
     * Opens the room-owner data web page through a goto command JSON handed to GotoHelperService,
     * using the tapped view's context.
     */
    private void openRoomOwnerWeb(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 42165, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        hideLoading();
        // Without a registered GotoHelperService the tap only hides loading.
        GotoHelperService service = ServiceManager.gotoHelperService;
        if (service != null) {
            service.handleGoto(view.getContext(),
                    "{\"m\":{\"t\":\"房主数据\",\"a\":\"goto_web\",\"prm\":\"https://h5.app.example/fep/pages/guild.html?_ui_mode=2#/roomowner\",\"a_id\":\"\",\"gio\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}");
        }
    }

    /**
     * Each of the four member helpers below hides loading, then forwards to the listener with the
     * panel itself, or does nothing if there is no listener.
     */
    private void onKickMember() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42166, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        hideLoading();
        if (actionListener != null) {
            actionListener.kickMember(this);
        }
    }

    private void onBanMember() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42167, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        hideLoading();
        if (actionListener != null) {
            actionListener.banMember(this);
        }
    }

    private void onSetManager() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42168, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        hideLoading();
        if (actionListener != null) {
            actionListener.setManager(this);
        }
    }

    private void onOpenMemberList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42169, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        hideLoading();
        if (actionListener != null) {
            actionListener.openMemberList(this);
        }
    }

    /**
     * Safe to call repeatedly: when loadingView is null it does nothing, and otherwise it only
     * hides the view again.
     */
    public void hideLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42171, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (loadingView != null) {
            // Casts loadingView's context to Activity to reset the status bar, so loadingView must
            // be attached to an Activity context.
            StatusBarUtil.setStatusBarColor((Activity) loadingView.getContext(), R.color.transparent);
            loadingView.setVisibility(View.GONE);
        }
    }


    /**
     * RoomCallback notification; the panel responds by hiding its loading view.
     */
    @Override
    public void notifyChanged() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42174, new Class[0], Void.TYPE).isSupported) {
            hideLoading();
        }
    }
}
