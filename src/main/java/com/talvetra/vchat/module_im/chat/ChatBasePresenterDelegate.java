/*
 * Implements the callbacks that presenters, MessageSendHelper, the photo and audio uploaders and
 * the EventTransmitter bus invoke for a chat screen, and turns each result into changes on shared
 * state held by ChatBasePresenter, ChatBusinessVariableConfig and ChatViewHelper. Received
 * messages enter through onEvent, outgoing send states through onSendStateChanged, and finished
 * uploads through onPhotoUploaded and onAudioUploaded, which place the message on
 * MessageSendHelper's send queue. Work that needs an activity, such as dialogs, fragment managers,
 * navigation or finish(), runs only when eventListener is a ChatActivity. The four public helper
 * fields and eventListener must be set before callbacks arrive, and chatDestroyAction removes the
 * receive and send-state registrations when the chat closes.
 */
package com.talvetra.vchat.module_im.chat;

import com.talvetra.vchat.module_im.activity.ChatActivity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.bumptech.glide.Glide;
import com.talvetra.base.EventListener2;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.talvetra.vchat.app.common.api.response.AddBlackListResponse;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.app.common.api.response.AudioUploadResponse;
import com.talvetra.vchat.app.common.api.response.BlackListResponse;
import com.talvetra.vchat.app.common.api.response.CompanionFettleResponse;
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.app.common.api.response.ProfileEditResponse;
import com.talvetra.vchat.app.common.api.response.PushSettingInfo;
import com.talvetra.vchat.app.common.api.response.RoomFettleBean;
import com.talvetra.vchat.app.common.api.response.SetCompanionFettleResponse;
import com.talvetra.vchat.app.common.api.response.SettingCommonSwitchResponse;
import com.talvetra.vchat.app.common.api.response.SettingRoomFettleResponse;
import com.talvetra.vchat.app.common.api.response.UserInRoomInfoResponse;
import com.talvetra.vchat.app.common.api.response.UserProfileDataResponse;
import com.talvetra.vchat.app.common.api.response.UserProfileResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.ImDynamicImageBean;
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse;
import com.talvetra.vchat.bb.common.entity.NewUserAvatarInfo;
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean;
import com.talvetra.vchat.bb.common.entity.RelationType;
import com.talvetra.vchat.bb.common.entity.ValentineCPEntity;
import com.talvetra.vchat.bb.common.entity.gift.GiftCategoryEnum;
import com.talvetra.vchat.bb.common.entity.profile.ProfileFetureInfo;
import com.talvetra.vchat.bb.common.event.DeleteSessionEvent;
import com.talvetra.vchat.bb.common.event.FollowRelationEvent;
import com.talvetra.vchat.bb.common.event.UserCenterLikeEvent;
import com.talvetra.vchat.app.common.event.UserRelationsEvent;
import com.talvetra.vchat.bb.common.group.GroupHelper;
import com.talvetra.vchat.bb.common.helper.DecoratorHelper;
import com.talvetra.vchat.bb.common.justice.JusticeHelper;
import com.talvetra.vchat.bb.common.view.UserProfileView;
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator;
import com.talvetra.vchat.bb.common.service.GotoHelperService;
import com.talvetra.vchat.chat.common.util.BroadcastUtil;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.view.BlackListView;
import com.talvetra.vchat.bb.common.presenter.SettingsView;
import com.talvetra.vchat.bb.common.view.BatchFollowView;
import com.talvetra.vchat.bb.common.view.CommonViewHook;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.BackgroundExecutor;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.res.R;
import com.talvetra.vchat.module_im.view.AudioUploadView;
import com.talvetra.vchat.module_group.GroupInfoManager;
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo;
import com.talvetra.vchat.module_im.GotoHelper2;
import com.talvetra.vchat.module_im.MessageSendHelper;
import com.talvetra.vchat.module_im.ValentineCpManager;
import com.talvetra.vchat.module_im.api.response.BreakHullResponse;
import com.talvetra.vchat.module_im.api.response.ChatImUploadPhotoResponse;
import com.talvetra.vchat.module_im.api.response.ChatQueryBirthdayImResponse;
import com.talvetra.vchat.module_im.api.response.GroupMiniCardResponse;
import com.talvetra.vchat.module_im.api.response.IMQaQuestionResponse;
import com.talvetra.vchat.module_im.api.response.ImEmojiEffectBean;
import com.talvetra.vchat.module_im.api.response.ImGifImageBean;
import com.talvetra.vchat.module_im.api.response.ValentineInfoResponse;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.contract.ChatMessageView;
import com.talvetra.vchat.module_im.view.ImPhotoUploadCallback;
import com.talvetra.vchat.module_im.presenter.ValentineView;
import com.talvetra.vchat.module_im.cosmos.CosmosImSendState;
import com.talvetra.vchat.module_im.db.UserHeadwearDbHelper;
import com.talvetra.vchat.module_im.db.VchatUserHelper;
import com.talvetra.vchat.module_im.dialog.FamliyMiniCardDialog;
import com.talvetra.vchat.module_im.entity.ImMessageInterestTagCard;
import com.talvetra.vchat.module_im.entity.ImResonanceLikedEntity;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatMessageSendStateInfo;
import com.talvetra.vchat.module_im.entity.VchatPhotoExchangeServerMessage;
import com.talvetra.vchat.module_im.entity.VchatRelationReplyMessage;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.talvetra.vchat.module_im.friendloginback.FriendLoginBackCache;
import com.talvetra.vchat.module_im.gift.GiftInviteFollowChatPanel;
import com.talvetra.vchat.module_im.gift.GiftUnlockChatPanel;
import com.talvetra.vchat.module_im.service.ServiceManager;
import com.talvetra.vchat.roomlink.room.entity.RoomGiftGiveNum;
import com.talvetra.vchat.roomlink.room.entity.RoomGiftSubTab;
import com.talvetra.vchat.roomlink.room.entity.RoomGiftTab;
import com.talvetra.vchat.satistics.constants.LogConstants;
import com.talvetra.vchat.satistics.log.DressUpLog;
import com.talvetra.vchat.satistics.log.ChatLogger;
import com.talvetra.vchat.satistics.log.ChatEventLogger;
import com.talvetra.vchat.satistics.log.GiftAndRoomLogger;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;

/**
 * 聊天业务实现代理
 */
public class ChatBasePresenterDelegate implements EventListener2, UserProfileView,
        BlackListView, BatchFollowView, SettingsView, ChatMessageView,
        MessageSendHelper.SendStateListener, ValentineView, CommonViewHook,
        AudioUploadView, ImPhotoUploadCallback {
    /**
     * Robust redirect hook handed to every PatchProxy.proxy call below; when the proxy result
     * reports isSupported, the method returns that result (or just returns) and its own body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds chatAdapter, mImMessagePresenter and valentinePresenter used throughout; chatAdapter
     * can be null, so most adapter calls here check it first.
     */
    public ChatBasePresenter chatBasePresenter;
    /**
     * Per-chat state shared with the other helpers: the target id toUserId (a group id in group
     * chats), group flags, blacklist flags, the cached VchatUser and profile; methods here both
     * read and overwrite it.
     */
    public ChatBusinessVariableConfig chatBusinessVariableConfig;
    /**
     * View side of the chat; its chatViewVariableConfig holds the list, panels, dialogs and
     * layouts that this class creates, shows, hides and clears.
     */
    public ChatViewHelper chatViewHelper;
    /**
     * Runs the received-message checks and owns the empty-match counter that is reset before every
     * upload is queued for sending.
     */
    public ChatBusinessMessageHelper chatBusinessMessageHelper;

    /**
     * Host screen callback. When it is a ChatActivity it also supplies the context, fragment
     * manager, runOnUiThread and finish() used by many methods below.
     */
    public EventListener eventListener;

    /**
     * Host callbacks: a refresh request after some received content types, and one handler per
     * send error code that onSendStateChanged calls on the UI thread after dismissing the
     * send-fail tips dialog and hiding the keyboard.
     */
    public interface EventListener {

        /**
         * Called from onEvent after a message of content type 27 or 34 is received, and only when
         * the listener is non-null.
         */
        void onMessageRefresh();

        /**
         * Each of these four receives the full send-state info, including errorCode and the UI
         * message, for the matching code.
         */
        void onSendErrorCode420(VchatMessageSendStateInfo vchatUIMessage);

        void onSendErrorCode421(VchatMessageSendStateInfo vchatUIMessage);

        void onSendErrorCode422(VchatMessageSendStateInfo vchatUIMessage);

        void onSendErrorCode415(VchatMessageSendStateInfo vchatUIMessage);
    }

    /**
     * Handles a receive event from the bus; payloads that are not VchatMessage are ignored.
     * Relation-reply types only update the agree state of the reply. Other messages clear the
     * opening remark when sent by the current user, pass the receive checks, are appended to the
     * list with a scroll to the end, may refresh the group profile, mark the user as communicated,
     * may ask the host to refresh, and drop the user from the login-back cache.
     */
    @Override
    public void onEvent(String action, Object data) {
        // Redirect check with this method's id and argument types; the same pattern opens each
        // non-trivial method and lambda below with its own id, and a supported result ends the
        // method at once.
        if (PatchProxy.proxy(new Object[]{action, data}, this, changeQuickRedirect, false, 28072, new Class[]{String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!(data instanceof VchatMessage)) return;
        final VchatMessage vchatMessage = (VchatMessage) data;
        // Content types 39 and 82 return here, so the append, scroll, communicated flag, host
        // refresh and cache removal below never run for them; a null reply message does nothing at
        // all.
        if (vchatMessage.getContentType() == 39 || vchatMessage.getContentType() == 82) {
            final VchatRelationReplyMessage replyMessage = vchatMessage.getRelationReplyMessage();
            if (replyMessage != null) {
                // The adapter is used without a null check on this path, unlike the append step
                // below.
                chatBasePresenter.chatAdapter.updateRelationAgreeState(replyMessage.getMessageId(), replyMessage.getStatus());
            }
            return;
        }
        //首次发送消息清空OpeningRemark
        if (chatBusinessVariableConfig.isOpeningRemarkShow && TextUtils.equals(vchatMessage.getFrom(), AccountHelper.getCurrentUserId())) {
            chatViewHelper.clearOpeningRemark();
        }

        // Runs before the adapter append, so the checks see the message even when addMessage later
        // returns null.
        chatBusinessMessageHelper.checkReceiveMessage(vchatMessage);
        if (chatBasePresenter.chatAdapter != null) {
            // A null result from addMessage ends the handler, so the group refresh, communicated
            // update, host refresh and cache removal are skipped as well.
            VchatUIMessage vchatUIMessage = chatBasePresenter.chatAdapter.addMessage(vchatMessage);
            if (vchatUIMessage == null) {
                return;
            }
            // Target is the last row. Example: 12 items after the append gives position 11.
            int pos = chatBasePresenter.chatAdapter.getItemCount() - 1;
            this.chatViewHelper.chatViewVariableConfig.chatList.smoothScrollToPosition(pos);
        }

        // Message type 2 is the value onPhotoUploaded assigns to group messages. The group profile
        // is refreshed, with false as the second argument, only for a GP group whose first bottom
        // input layout exists and is not visible.
        if (vchatMessage.getMessageType() == 2) {
            if (GroupHelper.isGpGroup(chatBusinessVariableConfig.toUserId) && this.chatViewHelper.chatViewVariableConfig.inputBottomFistLayout != null && this.chatViewHelper.chatViewVariableConfig.inputBottomFistLayout.getVisibility() != View.VISIBLE) {
                GroupInfoManager.Companion.getInstance().refreshGroupProfile(chatBusinessVariableConfig.toUserId, false);
            }
        }

        // Content type 13 does not mark the user as communicated. The flag is set in memory before
        // the write is scheduled, and the database update runs on BackgroundExecutor rather than
        // on the calling thread.
        if (this.chatBusinessVariableConfig.mVchatUser != null && !chatBusinessVariableConfig.mVchatUser.isCommunicated() && vchatMessage.getContentType() != 13) {
            this.chatBusinessVariableConfig.mVchatUser.setIsCommunicated(1);
            // The task reads mVchatUser when it runs, so it saves whatever that field holds at
            // that moment.
            BackgroundExecutor.SchedulerHolder.execute(() -> {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28117, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                BackgroundExecutor.SchedulerHolder.setThreadName("Thread-ChatAct-receive");
                VchatUserHelper.getInstance().updateUser(chatBusinessVariableConfig.mVchatUser);
            });
        }
        final int contentType = vchatMessage.getContentType();

        // Only content types 27 and 34 trigger the host refresh, and a null listener skips it.
        if (this.eventListener != null && (contentType == 27
                || contentType == 34)) {
            this.eventListener.onMessageRefresh();
        }
        //将该用户移除对话挽留缓存
        if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat) {
            FriendLoginBackCache.INSTANCE.removeUid(chatBusinessVariableConfig.toUserId);
        }
    }

    /**
     * Opens the gift panel window for friendId. The show event is logged first on every call, then
     * the ChatActivity check and the null window field decide whether anything is built. Tabs come
     * from the cloud config, or three built-in tabs when that list is null or empty, and five
     * fixed give-count choices are listed. The window is created through
     * ServiceManager.roomGiftWindowService with the gift id, count and group details, then shown
     * with the activity's fragment manager.
     */
    public boolean showGiftPanel(String friendId, Boolean isGift, List<String> blokeList, String fromPage, String giftId, int giftNum) {
        // The proxy result carries a Boolean that is unboxed as the return value when supported.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{friendId, isGift, blokeList, fromPage, giftId, new Integer(giftNum)}, this, changeQuickRedirect, false, 28071, new Class[]{String.class, Boolean.class, List.class, String.class, String.class, Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Null and empty fromPage both become "im" before the log call, so the logger never gets
        // an empty page name from here.
        if (TextUtils.isEmpty(fromPage)) {
            fromPage = "im";
        }
        GiftAndRoomLogger.INSTANCE.logGiftPanelShow(fromPage, "");
        // The panel needs an activity and its fragment manager, so it only opens when the listener
        // is ChatActivity. Every path returns false.
        if(!(eventListener instanceof ChatActivity)){
            return false;
        }
        ChatActivity activity=(ChatActivity)eventListener;
        // The panel is only built when this window field is null; it is cleared when the panel hides.
        if (chatViewHelper.chatViewVariableConfig.mRoomGiftPanelWindow == null) {
            List<RoomGiftTab> tabList = new ArrayList<>();
            List<RoomGiftGiveNum> giveNumList = new ArrayList<>();
            // Cloud-configured tabs; each entry becomes one RoomGiftTab in the same order.
            List<AppConfigResponse.ImGiftTabInfo> gitTabList = VchatCloundConfig.INSTANCE.getImGiftTabs();

            if (gitTabList != null && gitTabList.size() > 0) {
                for (AppConfigResponse.ImGiftTabInfo tabInfo : gitTabList) {
                    boolean showRechargeBtn = false;
                    boolean showNewGiftIcon = false;
                    // Only the "diamond" tab gets a recharge button and only the "package" tab can
                    // get the new-gift icon; any other type gets neither.
                    if ("diamond".equals(tabInfo.type)) {
                        showRechargeBtn = true;
                    } else if ("package".equals(tabInfo.type)) {
                        showNewGiftIcon = this.chatViewHelper.chatViewGiftHelper.hasPageNewGift;
                    }
                    RoomGiftSubTab subTab = null;
                    // A sub-banner is kept only when it has a non-empty image; a null gotoAction
                    // becomes an empty string.
                    if (tabInfo.subBanner != null && !TextUtils.isEmpty(tabInfo.subBanner.img)) {
                        subTab = new RoomGiftSubTab(tabInfo.subBanner.img, tabInfo.subBanner.gotoAction == null ? "" : tabInfo.subBanner.gotoAction);
                    }
                    tabList.add(new RoomGiftTab(tabInfo.tabName, tabInfo.type, subTab, showRechargeBtn, showNewGiftIcon, tabInfo.categoryId));
                }
            } else {
                // Fallback set used when the cloud list is null or empty; the package tab's
                // new-gift icon follows chatViewGiftHelper.hasPageNewGift as in the configured
                // path.
                tabList.add(new RoomGiftTab("礼物", "diamond", null, true, false, "11103"));
                tabList.add(new RoomGiftTab("装扮", "dressup", null, false, false, "11105"));
                tabList.add(new RoomGiftTab("背包", "package", null, false, this.chatViewHelper.chatViewGiftHelper.hasPageNewGift, ""));
            }

            // Give-count choices in ascending order: 1, 52, 99, 288 and 1314, each paired with its
            // label.
            giveNumList.add(new RoomGiftGiveNum(1, "一心一意"));
            giveNumList.add(new RoomGiftGiveNum(52, "只爱你"));
            giveNumList.add(new RoomGiftGiveNum(99, "长长久久"));
            giveNumList.add(new RoomGiftGiveNum(288, "要抱抱"));
            giveNumList.add(new RoomGiftGiveNum(1314, "一生一世"));

            // Stored before the service check, so the last target is updated even when no window
            // can be created.
            this.chatBusinessVariableConfig.lastSendGiftTargetUserId = friendId;

            // Without a registered gift window service the method returns with
            // mRoomGiftPanelWindow still null, so a later call tries again from the start.
            if (ServiceManager.roomGiftWindowService == null) {
                return false;
            }
            // The group id and group owner id are passed only for new-style group chats, and the
            // owner id also needs mGroupProfileResponse; otherwise both are null. The category is
            // always the single-chat value.
            chatViewHelper.chatViewVariableConfig.mRoomGiftPanelWindow = ServiceManager.roomGiftWindowService.createRoomGiftPanelWindowV2(activity, false, fromPage, friendId, null, null, null, 1, giftId, giftNum, false,GiftCategoryEnum.CATEGORY_FOR_SINGLE_CHAT.getValue(),chatBusinessVariableConfig.isGroupNewChat ? chatBusinessVariableConfig.toUserId : null,chatBusinessVariableConfig.isGroupNewChat && chatBusinessVariableConfig.mGroupProfileResponse != null ? chatBusinessVariableConfig.mGroupProfileResponse.getGroupOwnerId(): null, null, null);
            // Only a visibility change to false resets the field; a show event leaves it set, so
            // repeated calls while the panel is up build nothing.
            chatViewHelper.chatViewVariableConfig.mRoomGiftPanelWindow.setStateListener(visible -> { if (!visible) chatViewHelper.chatViewVariableConfig.mRoomGiftPanelWindow = null; });
            chatViewHelper.chatViewVariableConfig.mRoomGiftPanelWindow.show(activity.getSupportFragmentManager(), "RoomGiftPanelWindowV2");
            // Logged only when a window was actually created and shown, unlike the panel-show log
            // at the top.
            GiftAndRoomLogger.INSTANCE.logGiftButtonClick(LogConstants.GiftPanelShowScene.CHAT_IM);
        }
        return false;
    }

    /**
     * Handles the server check made before messaging, and only with a ChatActivity listener. A
     * failed response with an error text toasts it and still runs the invite-follow check; a null
     * response or a failure without text toasts a network error and closes the chat. On success,
     * status 2 opens the gift-unlock panel, status 3 toasts the server text and closes the chat,
     * and any other status or null data falls through to the invite-follow check.
     */
    @Override
    public void showMessageCheckSendResult(VchatResponse<MessageCheckSendResponse> vchatResponse) {
        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 28073, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!(eventListener instanceof ChatActivity)) {
            return;
        }
        ChatActivity newActivity = (ChatActivity) eventListener;
        if (vchatResponse == null || !vchatResponse.isOk()) {
            if (vchatResponse != null && !TextUtils.isEmpty(vchatResponse.getEm())) {
                ToastUtil.INSTANCE.show(vchatResponse.getEm());
                // The invite-follow check is skipped for chats opened from the feed and while the
                // opening remark is shown; the success path at the end uses the same condition.
                if (chatBasePresenter.mImMessagePresenter != null && !chatBusinessVariableConfig.isFromFeedChat && !chatBusinessVariableConfig.isOpeningRemarkShow) {
                    chatBasePresenter.mImMessagePresenter.checkInviteFollow(chatBusinessVariableConfig.toUserId);
                }
                return;
            }

            ToastUtil.INSTANCE.show("网络错误，请稍后重试");
            newActivity.finish();
            return;
        }


        MessageCheckSendResponse data = vchatResponse.getData();
        if (data != null) {
            // Status 2 and 3 both return, so neither runs the invite-follow check.
            if (data.getStatus() == 2) {
                //打开弹窗
                if (this.chatViewHelper.chatViewVariableConfig.mGiftUnlockChatPanel == null) {
                    this.chatViewHelper.chatViewVariableConfig.mGiftUnlockChatPanel = new GiftUnlockChatPanel(newActivity, (ViewGroup) newActivity.getWindow().getDecorView(), this.chatBusinessVariableConfig.toUserId, this.chatBusinessVariableConfig.source);
                    this.chatViewHelper.chatViewVariableConfig.mGiftUnlockChatPanel.setListener(() -> {
                        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28116, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        ToastUtil.INSTANCE.showCenter("恭喜你成功解锁对话");
                    });
                }
                this.chatViewHelper.chatViewVariableConfig.mGiftUnlockChatPanel.bindGiftPanel(data.getGiftPanel());
                return;
            } else if (data.getStatus() == 3) {
                //toast并关闭页面
                ToastUtil.INSTANCE.show(data.getEm());
                newActivity.finish();
                return;
            }
        }

        // Reached for any status other than 2 and 3, and for a successful response whose data is
        // null.
        if (chatBasePresenter.mImMessagePresenter != null && !chatBusinessVariableConfig.isFromFeedChat && !chatBusinessVariableConfig.isOpeningRemarkShow) {
            chatBasePresenter.mImMessagePresenter.checkInviteFollow(chatBusinessVariableConfig.toUserId);
        }
    }

    /**
     * Shows the invite-follow gift panel for a successful check that carries data, and only with a
     * ChatActivity listener. Failures only toast a non-empty error text. Any previous panel is
     * dismissed and destroyed first, so mGiftInviteFollowChatPanel holds at most one live
     * instance.
     */
    @Override
    public void showInviteFollowCheckSendResult(VchatResponse<MessageCheckSendResponse> vchatResponse) {
        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 28074, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!(eventListener instanceof ChatActivity)) {
            return;
        }

        ChatActivity newActivity = (ChatActivity) eventListener;
        if (vchatResponse == null || !vchatResponse.isOk() || vchatResponse.getData() == null) {
            if (vchatResponse != null && !TextUtils.isEmpty(vchatResponse.getEm())) {
                ToastUtil.INSTANCE.show(vchatResponse.getEm());
                return;
            }

            return;
        }

        MessageCheckSendResponse data = vchatResponse.getData();
        // Unlike the unlock panel, this panel is rebuilt on every successful result, so the old
        // one must be torn down before the field is replaced.
        if (this.chatViewHelper.chatViewVariableConfig.mGiftInviteFollowChatPanel != null) {
            this.chatViewHelper.chatViewVariableConfig.mGiftInviteFollowChatPanel.dismiss();
            this.chatViewHelper.chatViewVariableConfig.mGiftInviteFollowChatPanel.onDestroy();
        }

        // Arguments after the ids fix the page as "chat" and pass false for the last flag.
        this.chatViewHelper.chatViewVariableConfig.mGiftInviteFollowChatPanel = new GiftInviteFollowChatPanel(newActivity, (ViewGroup) newActivity.getWindow().getDecorView(), this.chatBusinessVariableConfig.toUserId, this.chatBusinessVariableConfig.source, "chat", false);
        this.chatViewHelper.chatViewVariableConfig.mGiftInviteFollowChatPanel.setSendListener(() -> {
            if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28115, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            ToastUtil.INSTANCE.showCenter("已邀请关注");
        });
        // Binding with the response's gift panel data is what fills the new panel.
        this.chatViewHelper.chatViewVariableConfig.mGiftInviteFollowChatPanel.bindGiftPanel(data.getGiftPanel());

    }

    /**
     * Receives send-state updates for messages in this chat and does all its work inside
     * runOnUiThread of the ChatActivity; with any other listener it returns at once. First the
     * state decides on logs, toasts or a host error callback, then the adapter is updated for the
     * message the state refers to.
     */
    @Override
    public void onSendStateChanged(VchatMessageSendStateInfo vchatUIMessage) {
        if (PatchProxy.proxy(new Object[]{vchatUIMessage}, this, changeQuickRedirect, false, 28075, new Class[]{VchatMessageSendStateInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!(eventListener instanceof ChatActivity)) {
            return;
        }
        ChatActivity activity = (ChatActivity) eventListener;
        activity.runOnUiThread(() -> {
            if (PatchProxy.proxy(new Object[]{vchatUIMessage, activity}, this, changeQuickRedirect, false, 28114, new Class[]{VchatMessageSendStateInfo.class, ChatActivity.class}, Void.TYPE).isSupported) {
                return;
            }
            // States 1 and 2 only write debug logs, and only with the feature switch on; any state
            // not listed skips straight to the adapter step.
            switch (vchatUIMessage.state) {
                case 1:
                    if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                        VLog.debug("ChatActivity", "发送中...");
                    }
                    break;
                case 2:
                    if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                        VLog.debug("ChatActivity", "发送成功");
                    }
                    break;

                case 3:
                    // Error 406 only toasts. Errors 420, 421, 422 and 415 each dismiss the
                    // send-fail tips dialog by its tag, hide the keyboard from the input field and
                    // pass the state to the matching listener method. Any other code toasts a
                    // generic failure only when the feature switch is on and the code is not 413.
                    if (vchatUIMessage.errorCode == 406) {
                        ToastUtil.INSTANCE.show("群主解散了群");
                    } else if (vchatUIMessage.errorCode == 420) {
                        CommonConfirmDialog.dismiss(activity.getSupportFragmentManager(), chatBusinessVariableConfig.mSendMessageFailTipsDialogTag);
                        KeyboardUtil.hideKeyboard(chatViewHelper.chatViewVariableConfig.inputMsgTest);
                        eventListener.onSendErrorCode420(vchatUIMessage);
                    } else if (vchatUIMessage.errorCode == 421) {
                        CommonConfirmDialog.dismiss(activity.getSupportFragmentManager(), chatBusinessVariableConfig.mSendMessageFailTipsDialogTag);
                        KeyboardUtil.hideKeyboard(chatViewHelper.chatViewVariableConfig.inputMsgTest);
                        eventListener.onSendErrorCode421(vchatUIMessage);
                    } else if (vchatUIMessage.errorCode == 422) {
                        CommonConfirmDialog.dismiss(activity.getSupportFragmentManager(), chatBusinessVariableConfig.mSendMessageFailTipsDialogTag);
                        KeyboardUtil.hideKeyboard(chatViewHelper.chatViewVariableConfig.inputMsgTest);
                        eventListener.onSendErrorCode422(vchatUIMessage);
                    } else if (vchatUIMessage.errorCode == 415) {
                        CommonConfirmDialog.dismiss(activity.getSupportFragmentManager(), chatBusinessVariableConfig.mSendMessageFailTipsDialogTag);
                        KeyboardUtil.hideKeyboard(chatViewHelper.chatViewVariableConfig.inputMsgTest);
                        eventListener.onSendErrorCode415(vchatUIMessage);
                    } else if(FeatureSwitch.INSTANCE.isFeatureEnabled() && vchatUIMessage.errorCode != 413) {
                        ToastUtil.INSTANCE.show("发送失败");
                    }
                    break;
            }

            // Without an adapter the method stops after the toast or callback part.
            if (chatBasePresenter.chatAdapter == null) {
                return;
            }
            // Content type 34 is not updated in place. On success it is saved through the message
            // cache's send handler, appended, scrolled to and followed by the shake and vibrate
            // effect; on any other state it is only logged with "2", plus a toast for error 410
            // with a non-empty errorString.
            if (vchatUIMessage.vchatUIMessage != null && vchatUIMessage.vchatUIMessage.getMessage() != null && vchatUIMessage.vchatUIMessage.getMessage().getContentType() == 34) {
                if (vchatUIMessage.state == 2) {
                    ChatEventLogger.logTakeClick("1");
                    //添加消息到聊天列表
                    VchatMessageCache.getInstance().sendSaveMsgHandler(vchatUIMessage.vchatUIMessage.getMessage());
                    VchatUIMessage message = chatBasePresenter.chatAdapter.addMessage(vchatUIMessage.vchatUIMessage.getMessage());
                    if (message != null) {
                        int pos = chatBasePresenter.chatAdapter.getItemCount() - 1;
                        chatViewHelper.chatViewVariableConfig.chatList.smoothScrollToPosition(pos);
                        chatBasePresenter.selfPaiPaiOtherShakeAndVibrator();
                    }
                } else {
                    ChatEventLogger.logTakeClick("2");
                    //提示拍一拍次数达到上限
                    if (vchatUIMessage.errorCode == 410 && !TextUtils.isEmpty(vchatUIMessage.errorString)) {
                        ToastUtil.INSTANCE.show(vchatUIMessage.errorString);
                    }
                }
            } else if (vchatUIMessage.vchatUIMessage != null) {
                // Other messages replace their adapter entry, then the whole list is redrawn and
                // scrolled to the last item.
                chatBasePresenter.chatAdapter.updateMessage(vchatUIMessage.vchatUIMessage.getMessage());
                chatBasePresenter.chatAdapter.notifyDataSetChanged();

                // Any exception thrown while scrolling is swallowed, so the state update above
                // still stands.
                try {
                    int pos = chatBasePresenter.chatAdapter.getItemCount() - 1;
                    chatViewHelper.chatViewVariableConfig.chatList.smoothScrollToPosition(pos);
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Completes a photo send after upload. Failure only toasts. On success the server file name
     * becomes the message guid, the message type is set for group or single chat, and the local
     * file path is sent to JusticeHelper for an image check whose outcome goes to
     * handleJusticeImage.
     */
    @Override
    public void onPhotoUploaded(boolean isSuccess, final VchatUIMessage vchatUIMessage, final ChatImUploadPhotoResponse response) {
        // The boolean is boxed as a Byte of 1 or 0 for the proxy call; the same is done wherever a
        // boolean is passed below.
        if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0), vchatUIMessage, response}, this, changeQuickRedirect, false, 28076, new Class[]{Boolean.TYPE, VchatUIMessage.class, ChatImUploadPhotoResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (isSuccess) {
            if (AppEnvironment.isDebug()) {
                ToastUtil.INSTANCE.show("上传图片成功");
            }
            // A null UI message stops here after the debug toast, so nothing is checked or sent.
            if (vchatUIMessage == null) return;

            // The response is read without a null check, so a successful upload must come with a
            // response.
            vchatUIMessage.getMessage().setGuid(response.filename);
            // a photo-exchange message (type 93) carries the uploaded photo in its exchange payload too
            VchatPhotoExchangeServerMessage exchange = vchatUIMessage.getMessage().getPhotoExchangeServerMessage();
            if (vchatUIMessage.getMessage().getContentType() == 93 && exchange != null && exchange.getPhotoExchangeMessage() != null) {
                exchange.getPhotoExchangeMessage().setGuid(response.filename);
                exchange.setPhotoExchangeMessage(exchange.getPhotoExchangeMessage());
                // The whole exchange object is serialised back into the message text so the new
                // guid is part of what is sent.
                vchatUIMessage.getMessage().setText(GsonUtils.toJson(exchange));
            }
            // Read before the check because handleJusticeImage may delete the file and clear this
            // path from the message.
            final String filePath = vchatUIMessage.getMessage().getFilePath();
            // Both group flags give message type 2; a one-to-one chat gives 1.
            vchatUIMessage.getMessage().setMessageType(chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat ? 2 : 1);

            // Both callbacks end in handleJusticeImage, and onUnavailable counts as not spam, so
            // the photo is still sent when the check cannot run.
            JusticeHelper.INSTANCE.checkImageUrl(filePath, new JusticeHelper.SpamCheckCallback() {
                @Override
                public void onResult(boolean isSpam) {
                    if (PatchProxy.proxy(new Object[]{new Byte(isSpam ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 28119, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    handleJusticeImage(isSpam, response, filePath, vchatUIMessage);
                }

                @Override
                public void onUnavailable() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28120, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    handleJusticeImage(false, response, filePath, vchatUIMessage);
                }
            });
        } else {
            // A failed upload only toasts; the message's status is not changed here.
            ToastUtil.INSTANCE.show("上传图片失败");
        }
    }

    /**
     * Decides what happens to a checked photo. If the upload produced a file name and the local
     * file lies in the temp dir, that file is deleted and its path cleared. A spam image gets
     * status 5 and a new random message id, is saved, and is reported as SEND_SUCCESS without
     * being queued. A clean image resets the empty-match counter, is queued as a group or single
     * message, and the send is logged.
     */
    private void handleJusticeImage(boolean isSpam, ChatImUploadPhotoResponse response, String filePath, VchatUIMessage vchatUIMessage) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSpam ? (byte) 1 : (byte) 0), response, filePath, vchatUIMessage}, this, changeQuickRedirect, false, 28077, new Class[]{Boolean.TYPE, ChatImUploadPhotoResponse.class, String.class, VchatUIMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        boolean isNeedSave = false;
        // Both the server file name and the local path must be non-empty; a photo whose path is
        // outside the temp dir keeps its file and path.
        if (!TextUtils.isEmpty(response.filename) && !TextUtils.isEmpty(filePath)) {
            if (filePath.startsWith(StoragePaths.getTempDir())) {
                FileUtils.deleteFile(filePath);
                vchatUIMessage.getMessage().setFilePath(null);
                isNeedSave = true;
            }
        }

        // Status and the new id are set before the single cache update below, so one save stores
        // both.
        if (isSpam) {
            vchatUIMessage.getMessage().setMessageStatusType(5);
            vchatUIMessage.getMessage().setMessageID(UUID.randomUUID().toString());
            isNeedSave = true;
        }

        // The cache is written only when something changed. Example: a clean photo whose path is
        // outside the temp dir skips this block and goes straight to sending; a clean temp-dir
        // photo is saved first and then sent.
        if (isNeedSave) {
            VchatMessageCache.getInstance().updateMessage(vchatUIMessage.getMessage());
            if (isSpam) {
                // Reported with the SEND_SUCCESS code and the new message id, although the message
                // never enters the send queue.
                MessageSendHelper.getInstance().notifySendState(vchatUIMessage.getMessage(), vchatUIMessage, vchatUIMessage.getMessage().getMessageID(), CosmosImSendState.SEND_SUCCESS.getCode(), 0, null, false);
            }
        }

        // The counter reset and the queue call happen only for images that are not spam.
        if (!isSpam) {
            this.chatBusinessMessageHelper.resetMatchEmptyNumAndTime();
            //将消息入队列发送
            MessageSendHelper.getInstance().sendMessage(vchatUIMessage, this.chatBusinessVariableConfig.isGroupChat || this.chatBusinessVariableConfig.isGroupNewChat ? true : false);
            ChatLogger.INSTANCE.logSendMessage(this.chatBusinessVariableConfig.isGroupChat || this.chatBusinessVariableConfig.isGroupNewChat ? "group" : "chat");
        } else {
            if (AppEnvironment.isDebug()) {
                ToastUtil.INSTANCE.show("spam图片");
            }
            // The guid is the server file name set in onPhotoUploaded; it is reported with the
            // JUSTICE_IMAGE_SPAM error value only when an environment callback is registered.
            String guid = vchatUIMessage.getMessage() != null ? vchatUIMessage.getMessage().getGuid() : "";
            if (AppEnvironment.INSTANCE.getCallback() != null) {
                AppEnvironment.INSTANCE.getCallback().onEvent("Justice", "spam guid=" + guid, VchatLocalErrorType.JUSTICE_IMAGE_SPAM.getValue());
            }
        }
    }

    /**
     * Finishes a voice message after upload; a null UI message does nothing. An ec of 0 with data
     * and a non-empty extension sets the guid to the server file name, resets the empty-match
     * counter and queues the message. An ec of 0 with no data or no extension returns and leaves
     * the message untouched. A non-zero ec or a null response marks the message with status 2 in
     * its adapter row and in the cache, and a non-zero ec also toasts a non-empty error text.
     */
    @Override
    public void onAudioUploaded(VchatResponse<AudioUploadResponse> vchatResponse, VchatUIMessage vchatUIMessage) {
        if (PatchProxy.proxy(new Object[]{vchatResponse, vchatUIMessage}, this, changeQuickRedirect, false, 28078, new Class[]{VchatResponse.class, VchatUIMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        if (vchatUIMessage != null) {
            VchatMessage msg = vchatUIMessage.getMessage();
            // updateMessageAt targets this stored position rather than searching the adapter, so
            // the position must still point at this message's row.
            int adapterPosition = vchatUIMessage.position;
            if (vchatResponse != null) {
                if (vchatResponse.getEc() == 0) {
                    AudioUploadResponse audioUploadResponse = vchatResponse.getData();
                    // The extension serves only as a presence check; it is not copied onto the
                    // message.
                    if (audioUploadResponse == null || TextUtils.isEmpty(audioUploadResponse.extension)) {
                        return;
                    }
                    msg.setGuid(audioUploadResponse.filename);
                    this.chatBusinessMessageHelper.resetMatchEmptyNumAndTime();
                    //将消息入队列发送
                    MessageSendHelper.getInstance().sendMessage(vchatUIMessage, this.chatBusinessVariableConfig.isGroupChat || this.chatBusinessVariableConfig.isGroupNewChat ? true : false);
                    ChatLogger.INSTANCE.logSendMessage(this.chatBusinessVariableConfig.isGroupChat || this.chatBusinessVariableConfig.isGroupNewChat ? "group" : "chat");
                } else {
                    // Status 2 is written to the message object first, so both the adapter row and
                    // the cache receive it.
                    msg.setMessageStatusType(2);
                    if (this.chatBasePresenter.chatAdapter != null) {
                        chatBasePresenter.chatAdapter.updateMessageAt(msg, adapterPosition);
                    }
                    VchatMessageCache cache = VchatMessageCache.getInstance();
                    cache.updateMessage(msg);
                    if (!TextUtils.isEmpty(vchatResponse.getEm())) {
                        ToastUtil.INSTANCE.show(vchatResponse.getEm());
                    }
                }
            } else {
                // A null response takes the same status-2 path as a server error, but shows no
                // toast.
                msg.setMessageStatusType(2);
                if (this.chatBasePresenter.chatAdapter != null) {
                    chatBasePresenter.chatAdapter.updateMessageAt(msg, adapterPosition);
                }
                VchatMessageCache cache = VchatMessageCache.getInstance();
                cache.updateMessage(msg);
            }
        }
    }

    /**
     * Marks a voice message with status 2 in its adapter row at the stored position and in the
     * cache, the same steps as a failed upload in onAudioUploaded. Both the message and the
     * adapter must be present; otherwise nothing is updated, not even the cache.
     */
    @Override
    public void onAudioMessageReady(VchatUIMessage vchatUIMessage) {
        if (PatchProxy.proxy(new Object[]{vchatUIMessage}, this, changeQuickRedirect, false, 28079, new Class[]{VchatUIMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        if (vchatUIMessage != null && chatBasePresenter.chatAdapter != null) {
            VchatMessage msg = vchatUIMessage.getMessage();
            int adapterPosition = vchatUIMessage.position;
            msg.setMessageStatusType(2);
            chatBasePresenter.chatAdapter.updateMessageAt(msg, adapterPosition);
            VchatMessageCache cache = VchatMessageCache.getInstance();
            cache.updateMessage(msg);
        }
    }

    /**
     * Toasts msg without an empty check, unlike showErrorMessageResult.
     */
    @Override
    public void showMessage(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 28080, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        ToastUtil.INSTANCE.show(msg);
    }

    /**
     * Shows the shared server-error string resource rather than any text from the failed request.
     */
    @Override
    public void onUserProfileLoadFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28081, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ToastUtil.INSTANCE.show(com.talvetra.vchat.bb.common.dimen.ResourcesKtKt.getString(R.string.bbc_server_error, null));
    }

    /**
     * Returns the ChatActivity listener when there is one, otherwise the top activity reported by
     * ActivityTracker, which need not be this chat.
     */
    @Override
    public Context getContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28082, new Class[0], Context.class);
        if (result.isSupported) {
            return (Context) result.result;
        }
        if (eventListener != null && (eventListener instanceof ChatActivity)) {
            return (ChatActivity) eventListener;
        }
        return ActivityTracker.INSTANCE.getTopActivity();
    }

    /**
     * Hands the GIF list to the emoji panel; a null response, a failed one or missing data passes
     * null instead.
     */
    public void showGifListResult(VchatResponse<ImGifImageBean> vchatResponse) {
        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 28083, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (vchatResponse != null && vchatResponse.isOk() && vchatResponse.getData() != null) {
            this.chatViewHelper.chatViewVariableConfig.mEmojiPanelViewHelper.setGifImages(vchatResponse.getData().getList());
        } else {
            this.chatViewHelper.chatViewVariableConfig.mEmojiPanelViewHelper.setGifImages((List) null);
        }
    }

    /**
     * Keeps isMyBlackUser in step with the result: 0 after a successful unblock, 1 after a failed
     * one, then mirrors it into the profile more-dialog when that dialog exists.
     */
    @Override
    public void onUnblocked(boolean isSuccess, BlackListResponse.BlackListItem blackListData) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0), blackListData}, this, changeQuickRedirect, false, 28084, new Class[]{Boolean.TYPE, BlackListResponse.BlackListItem.class}, Void.TYPE).isSupported) {
            return;
        }
        if (isSuccess) {
            this.chatBusinessVariableConfig.isMyBlackUser = 0;
            ToastUtil.INSTANCE.show("解除黑名单成功");
        } else {
            this.chatBusinessVariableConfig.isMyBlackUser = 1;
            ToastUtil.INSTANCE.show("解除黑名单失败");
        }

        if (this.chatViewHelper.chatViewVariableConfig.profileMoreDialog != null) {
            this.chatViewHelper.chatViewVariableConfig.profileMoreDialog.setBlacklisted(1 == this.chatBusinessVariableConfig.isMyBlackUser);
        }
    }

    /**
     * Only with a ChatActivity listener. On success it toasts by source, clears cached messages
     * for this session id, broadcasts a relation refresh, sets isMyBlackUser to 1, updates the
     * more-dialog and closes the chat. Failure only toasts.
     */
    @Override
    public void onBlocked(boolean isSuccess, BlackListResponse.BlackListItem blackListData, AddBlackListResponse response) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0), blackListData, response}, this, changeQuickRedirect, false, 28085, new Class[]{Boolean.TYPE, BlackListResponse.BlackListItem.class, AddBlackListResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!(eventListener instanceof ChatActivity)) {
            return;
        }
        ChatActivity newActivity = (ChatActivity) eventListener;
        if (isSuccess) {
            // A block made from "report" gets its own toast text; every other source gets the
            // plain success text.
            if ("report".equals(blackListData.from)) {
                ToastUtil.INSTANCE.show("已自动将用户拉黑，如有需要可去黑名单设置");
            } else {
                ToastUtil.INSTANCE.show("拉黑成功");
            }
            //清除本地缓存
            VchatMessageCache.getInstance().clearCacheByUserId(chatBusinessVariableConfig.getSessionId());
            //发送广播
            BroadcastUtil.sendRelationRefresh(newActivity);

            this.chatBusinessVariableConfig.isMyBlackUser = 1;
            if (this.chatViewHelper.chatViewVariableConfig.profileMoreDialog != null) {
                this.chatViewHelper.chatViewVariableConfig.profileMoreDialog.setBlacklisted(true);
            }
            // Closing comes last, after the cache, broadcast and flags are updated.
            newActivity.finish();
        } else {
            ToastUtil.INSTANCE.show("拉黑失败");
        }

    }

    /**
     * Opens the target user's profile after a load. A null response does nothing and a failed one
     * toasts a non-empty error text; a non-ChatActivity listener also stops it. A non-empty
     * gotoAction on the profile navigates there; otherwise a FollowerEntity is filled from the
     * profile and opened with ProfileNavigator.
     */
    @Override
    public void onUserProfileLoaded(VchatResponse<UserProfileResponse> resp) {
        if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 28086, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (resp == null) {
            return;
        }

        if (!resp.isOk()) {
            if (!TextUtils.isEmpty(resp.getEm())) {
                ToastUtil.INSTANCE.show(resp.getEm());
            }
            return;
        }

        if (!(eventListener instanceof ChatActivity)) {
            return;
        }

        ChatActivity newActivity = (ChatActivity) eventListener;
        UserProfileResponse userProfileResponse = resp.getData();
        // gotoAction wins over the profile card, and in that branch the blacklist flags and
        // portrait URL are not updated.
        if (userProfileResponse != null && userProfileResponse.profile != null && !TextUtils.isEmpty(userProfileResponse.profile.gotoAction)) {
            GotoHelper2.INSTANCE.jumpTo(newActivity, userProfileResponse.profile.gotoAction);
        } else {
            // 打开资料卡
            List<FollowerEntity> dataList = new ArrayList<>();
            FollowerEntity item = new FollowerEntity();

            // Any exception while copying is logged, not thrown: fields set before the failing one
            // stay on item and the card still opens with it, while flags after that point keep
            // their old values.
            try {
                if (userProfileResponse != null && userProfileResponse.profile != null) {
                    item.userid = userProfileResponse.profile.userid;
                    item.sex = userProfileResponse.profile.sex;
                    item.birthday = userProfileResponse.profile.birthday;
                    item.name = userProfileResponse.profile.name;
                    item.avatar = userProfileResponse.profile.avatar;
                    item.sign = userProfileResponse.profile.sign;
                    item.age = userProfileResponse.profile.age;
                    item.constellation = userProfileResponse.profile.constellation;
                    // The small-size portrait URL is cached on the shared config; onProfileLoaded
                    // later passes it to the love-match avatar.
                    this.chatBusinessVariableConfig.toUserPortraitUrl = UrlUtil.getImageUrl(userProfileResponse.profile.avatar, UrlUtil.ImageSizeType.SMALL);
                    BaseProfileNoCompanionResponse.City profileCity = new BaseProfileNoCompanionResponse.City();
                    profileCity.name = userProfileResponse.profile.city.name;
                    profileCity.type = userProfileResponse.profile.city.type;
                    item.city = profileCity;
                    // Copied only when positive, so zero or a negative value leaves the entity's
                    // own value.
                    if (userProfileResponse.profile.companion_time > 0) {
                        item.companion_time = userProfileResponse.profile.companion_time;
                    }

                    // Both blacklist flags come from the profile here; the more-dialog shows
                    // blacklisted only when isMyBlackUser is exactly 1.
                    this.chatBusinessVariableConfig.isMyBlackUser = userProfileResponse.profile.isMyBlackUser;
                    this.chatBusinessVariableConfig.isBlocked = userProfileResponse.profile.isBlocked;
                    if (this.chatViewHelper.chatViewVariableConfig.profileMoreDialog != null) {
                        this.chatViewHelper.chatViewVariableConfig.profileMoreDialog.setBlacklisted(1 == this.chatBusinessVariableConfig.isMyBlackUser);
                    }
                }
            } catch (Exception e) {
                VLog.error(e.toString());
            }

            // The list only ever holds this single item, which is read straight back.
            dataList.add(item);

            FollowerEntity followerEntity = dataList.get(0);
            // In group chats toUserId is the group id, so it is passed as the group context;
            // one-to-one chats pass null.
            String groupId = chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat ? chatBusinessVariableConfig.toUserId : null;
            ProfileNavigator.Companion.openFollowerProfileWithSource(newActivity, followerEntity, groupId, "");
        }
    }

    /**
     * Success clears the opening remark, with a toast only when the feature switch is on; failure
     * toasts a non-empty error text.
     */
    @Override
    public void showHiTextMessageResult(VchatResponse<Object> vchatResponse) {
        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 28087, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (vchatResponse != null && vchatResponse.isOk()) {
            if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                ToastUtil.INSTANCE.show("发送成功");
            }

            this.chatViewHelper.clearOpeningRemark();
        } else if (vchatResponse != null && !TextUtils.isEmpty(vchatResponse.getEm())) {
            ToastUtil.INSTANCE.show(vchatResponse.getEm());
        }
    }

    /**
     * Applies a follow toggle result. Failures toast a non-empty error text. On success the new
     * relation is stored on the cached user and written to the database in the background, the
     * follow header is refreshed, and "friend" or "follow" posts a FollowRelationEvent; any other
     * relation, including null, toasts a follow-failed text.
     */
    @Override
    public void onFollowToggled(VchatResponse<FollowToggleResponse> vchatResponse) {

        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 28088, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;

        }
        if (vchatResponse == null || !vchatResponse.isOk() || vchatResponse.getData() == null) {
            if (vchatResponse != null && !TextUtils.isEmpty(vchatResponse.getEm())) {
                ToastUtil.INSTANCE.show(vchatResponse.getEm());
            }

            return;
        }

        FollowToggleResponse response = vchatResponse.getData();
        String relation = response.relation;
        //更新数据库
        if (this.chatBusinessVariableConfig.mVchatUser != null) {
            // Set in memory before the write is scheduled; with no cached user nothing is saved,
            // but the header refresh and event still run.
            this.chatBusinessVariableConfig.mVchatUser.setRelation(vchatResponse.getData().relation);
            BackgroundExecutor.SchedulerHolder.execute(() -> {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28113, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                BackgroundExecutor.SchedulerHolder.setThreadName("Thread-ChatAct-follow");
                VchatUserHelper.getInstance().updateUser(this.chatBusinessVariableConfig.mVchatUser);
            });
        }
        this.chatViewHelper.refreshFollowOtherHeaderView();

        // Only "friend" and "follow" count as success, so a toggle that yields any other relation
        // is reported as a failed follow.
        if ("friend".equals(relation) || "follow".equals(relation)) {
            OtherUserProfileBean bean = new OtherUserProfileBean();
            bean.userid = response.userId;
            bean.relation = relation;
            EventBusUtil.postEvent(new FollowRelationEvent(bean));
        } else {
            ToastUtil.INSTANCE.show("关注不成功，请重新点击关注");
        }
    }

    /**
     * The per-user variant of this callback does nothing in the chat.
     */
    @Override
    public void onFollowToggled(String userId, VchatResponse<FollowToggleResponse> resp) {
    }

    /**
     * Refreshes chat state from the target's profile; a null response or a non-ChatActivity
     * listener stops it. In order it works out the relation-change reminder, reloads the cached
     * user and binds name, avatar and official flag, updates master/worker and label views, closes
     * the chat for logged-off or banned users, stores block and media permissions, applies
     * decorators, then updates the love-match avatar, danger tips, intimacy plan and resonance
     * tag.
     */
    @Override
    public void onProfileLoaded(String userId, OtherProfileResponse profileResponse) {
        if (PatchProxy.proxy(new Object[]{userId, profileResponse}, this, changeQuickRedirect, false, 28090, new Class[]{String.class, OtherProfileResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (profileResponse == null) {
            return;
        }
        if (!(eventListener instanceof ChatActivity)) {
            return;
        }
        ChatActivity newActivity=(ChatActivity)eventListener;

        // True only with a profile, the activity's reminder setting on, a known originRelation
        // that isFollowOrFriend rejects, and a new relation that differs from it. Example: an
        // origin of "friend" always gives false; an origin rejected by isFollowOrFriend gives true
        // when the new relation is "follow".
        chatBusinessVariableConfig.isRelationChangeRemind = profileResponse.profile != null && newActivity.isRelationRemindEnabled() && chatBusinessVariableConfig.originRelation != null && !RelationType.isFollowOrFriend(chatBusinessVariableConfig.originRelation) && !TextUtils.equals(chatBusinessVariableConfig.originRelation, profileResponse.profile.relation);
        // Read from the database on the calling thread; a null user skips the name, avatar, list
        // refresh and header steps, but everything after still runs.
        this.chatBusinessVariableConfig.mVchatUser = VchatUserHelper.getInstance().getUser(chatBusinessVariableConfig.toUserId);
        if (this.chatBusinessVariableConfig.mVchatUser != null) {
            chatBusinessVariableConfig.toNickName = this.chatBusinessVariableConfig.mVchatUser.getPsName();
            chatBusinessVariableConfig.toUserAvatar = this.chatBusinessVariableConfig.mVchatUser.getAvatar();
            chatBusinessVariableConfig.toUserPortraitUrl = UrlUtil.getImageUrl(chatBusinessVariableConfig.toUserAvatar, UrlUtil.ImageSizeType.SMALL);
            chatBusinessVariableConfig.offical = this.chatBusinessVariableConfig.mVchatUser.getOffical();
            this.chatViewHelper.bindLocalData();
            // Only offical == 1 marks the chat as official in the cloud config; any other value
            // sets it false.
            VchatCloundConfig.INSTANCE.setOfficialChat(chatBusinessVariableConfig.offical == 1);
            // One-to-one chats only, and only with both adapter and list view present: the list is
            // redrawn, then a jump without animation to the last item is posted on the root view
            // 50 ms later.
            if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat && chatBasePresenter.chatAdapter != null && chatViewHelper.chatViewVariableConfig.chatList != null) {
                this.chatBasePresenter.chatAdapter.notifyDataSetChanged();
                chatViewHelper.chatViewVariableConfig.chatRootView.postDelayed(() -> {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28112, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    int pos = chatBasePresenter.chatAdapter.getItemCount() - 1;
                    chatViewHelper.chatViewVariableConfig.chatList.scrollToPosition(pos);
                }, 50);
            }
            this.chatViewHelper.refreshFollowOtherHeaderView();
        }
        // Runs with or without a profile; the helper receives the whole response.
        this.chatViewHelper.handlerMasterWorkerView(profileResponse);
        // The relations event, label icons and stored mProfile are all skipped when the response
        // has no profile.
        if (profileResponse.profile != null) {
            EventBusUtil.postEvent(new UserRelationsEvent(profileResponse.profile.userid, profileResponse.profile.userRelations));
            this.chatViewHelper.updateLabelIcons(profileResponse.profile.userRelations);
            this.chatBusinessVariableConfig.mProfile = profileResponse.profile;
        }


        // A logged-off user with a non-empty id gets a toast, a DeleteSessionEvent for that id,
        // and the chat is finished.
        if (profileResponse.profile != null && profileResponse.profile.logoff == 1 && !TextUtils.isEmpty(profileResponse.profile.userid)) {
            ToastUtil.INSTANCE.show("当前用户不存在");
            EventBusUtil.postEvent(new DeleteSessionEvent(profileResponse.profile.userid));
            newActivity.finish();
        }

        if (profileResponse.profile != null) {
            // is_spam 1 closes the chat and returns, so the block flag, media permission and
            // everything below are not updated.
            if (profileResponse.profile.is_spam == 1) {
                ToastUtil.INSTANCE.show("该用户涉嫌违规，已被封禁");
                newActivity.finish();
                return;
            }
            // Only "friend" allows images and voice; "follow" and every other relation turn it
            // off.
            chatBusinessVariableConfig.isBlocked = profileResponse.profile.isBlocked;
            //判断是否有权限发送图片和语音
            this.chatBusinessVariableConfig.canSendImageAndVoice = "friend".equals(profileResponse.profile.relation);
        }

        if (profileResponse.profile != null && chatBasePresenter.chatAdapter != null) {
            // The current user's decorators come from the in-memory map; when the entry is missing
            // or empty they are read from the headwear database and applied in its callback,
            // otherwise both lists are applied at once.
            List<String> targetDecorators = (List) DecoratorHelper.INSTANCE.getDecoratorMap().get(AccountHelper.getCurrentUserId());
            if (targetDecorators == null || targetDecorators.isEmpty()) {
                //此时缓存中还没有我的挂件，需要手动从数据库中再读取一次数据
                UserHeadwearDbHelper.INSTANCE.getUserHeadwear(AccountHelper.getCurrentUserId(), decorators -> {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{profileResponse, decorators}, this, changeQuickRedirect, false, 28111, new Class[]{OtherProfileResponse.class, List.class}, Unit.class);
                    if (result.isSupported) {
                        return (Unit) result.result;
                    }
                    chatBasePresenter.chatAdapter.updateDelegateStates(profileResponse.profile.decorators, decorators);

                    return null;
                });

            } else {
                chatBasePresenter.chatAdapter.updateDelegateStates(profileResponse.profile.decorators, targetDecorators);
            }
        }

        // toUserPortraitUrl is refreshed above only when the cached user exists; otherwise the
        // value from an earlier load is shown.
        if (chatViewHelper.chatLoveMatchViewHelper != null) {
            chatViewHelper.chatLoveMatchViewHelper.showAvatar(chatBusinessVariableConfig.toUserPortraitUrl);
        }
        // is_spam_doubt 2 shows the danger tips; any other value or a missing profile hides them.
        if (profileResponse.profile != null && profileResponse.profile.is_spam_doubt == 2) {
            chatViewHelper.showDangerTipsView();
        } else {
            chatViewHelper.hideDangerTipsView();
        }
        //显示亲密计划
        OtherProfileResponse.RelationGraphInfo myRelation = profileResponse.myRelation;
        // The top-level relation wins; the copy inside the profile is used only when the top-level
        // one is null.
        if (myRelation == null && profileResponse.profile != null && profileResponse.profile.myRelation != null) {
            myRelation = profileResponse.profile.myRelation;
        }

        // The intimacy plan is skipped with no profile and for official users; guardRatioIcon from
        // the response is copied onto the relation before it is handled.
        if (profileResponse.profile != null && !profileResponse.profile.isOffical()) {
            if (myRelation != null) {
                myRelation.guardRatioIcon = profileResponse.guardRatioIcon;
            }
            this.chatViewHelper.handleIntimacyPlan(myRelation);
        }
        // With no relation the tag is reset with null icon, null name and level 0.
        if (this.chatViewHelper.chatViewVariableConfig.mChatResonanceView != null) {
            if (myRelation != null) {
                this.chatViewHelper.chatViewVariableConfig.mChatResonanceView.setRelationTag(myRelation.relationNameBgIcon, myRelation.relationName, myRelation.relationLevel);
            } else {
                this.chatViewHelper.chatViewVariableConfig.mChatResonanceView.setRelationTag(null, null, 0);
            }
        }
    }

    /**
     * Only redraws the message list; the refreshed profile itself is not read here.
     */
    @Override
    public void onProfileRefreshed(String userId, OtherProfileResponse profileResponse) {
        if (PatchProxy.proxy(new Object[]{userId, profileResponse}, this, changeQuickRedirect, false, 28089, new Class[]{String.class, OtherProfileResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (chatBasePresenter.chatAdapter != null) {
            this.chatBasePresenter.chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Load failures are ignored in the chat; nothing is shown.
     */
    @Override
    public void onProfileLoadFailed(String userId, VchatResponse<OtherProfileResponse> vchatResponse) {
    }

    /**
     * Shows the first room label as the self in-room tag. A null response, an empty label list or
     * any exception clears the tag; a failed response or null data leaves the current tag as it
     * is.
     */
    @Override
    public void showUserInRoomInfo(VchatResponse<UserInRoomInfoResponse> vchatResponse) {
        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 28091, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (vchatResponse != null) {
                if (vchatResponse.isOk()) {
                    UserInRoomInfoResponse infoResponse = vchatResponse.getData();
                    if (infoResponse != null) {
                        // Only the first label is used even when several are returned.
                        List<RoomFettleBean> fettleBeanList = infoResponse.getLabels();
                        if (fettleBeanList != null && !fettleBeanList.isEmpty()) {
                            RoomFettleBean fettleBean = fettleBeanList.get(0);
                            this.chatViewHelper.showSelfInRoomTag(fettleBean);
                        } else {
                            this.chatViewHelper.showSelfInRoomTag(null);
                        }
                    }
                }
            } else {
                this.chatViewHelper.showSelfInRoomTag(null);
            }
        } catch (Exception e) {
            // Exceptions from the view helper are caught too, so the tag is cleared on any
            // failure.
            this.chatViewHelper.showSelfInRoomTag(null);
            e.printStackTrace();
        }
    }

    /**
     * Success does nothing; errors show a toast prefixed "Debug:" only when the feature switch is
     * on, using the server text when it is non-empty.
     */
    public void showProfileCardResult(VchatResponse<Object> vchatResponse) {
        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 28092, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (vchatResponse != null && vchatResponse.isOk()) {
        } else if (vchatResponse != null && !TextUtils.isEmpty(vchatResponse.getEm())) {
            if(FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                ToastUtil.INSTANCE.show("Debug:" + vchatResponse.getEm());
            }
        } else {
            if(FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                ToastUtil.INSTANCE.show("Debug:获取资料卡失败");
            }
        }
    }

    /**
     * Signature edits are not reflected in the chat.
     */
    public void showEditSignatureResult(VchatResponse<ProfileEditResponse> vchatResponse) {
    }

    /**
     * Null and empty texts are dropped; showError and onMessage route here, so they inherit that
     * check.
     */
    @Override
    public void showErrorMessageResult(String em) {
        if (PatchProxy.proxy(new Object[]{em}, this, changeQuickRedirect, false, 28093, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(em)) {
            ToastUtil.INSTANCE.show(em);
        }
    }

    /**
     * A successful voice invite call clears the opening remark, as a message from the current user
     * does in onEvent.
     */
    @Override
    public void showCreateVoiceInviteCallSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28094, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.chatViewHelper.clearOpeningRemark();
    }

    /**
     * The two steps are independent: the invite row is updated when adapter and message exist, and
     * navigation happens when gotoAction is non-empty and the host is a ChatActivity.
     */
    @Override
    public void handleVoiceInviteMessageChange(VchatUIMessage vchatUIMessage, String gotoAction) {
        if (PatchProxy.proxy(new Object[]{vchatUIMessage, gotoAction}, this, changeQuickRedirect, false, 28095, new Class[]{VchatUIMessage.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (chatBasePresenter.chatAdapter != null && vchatUIMessage != null && vchatUIMessage.getMessage() != null) {
            chatBasePresenter.chatAdapter.updateMessage(vchatUIMessage.getMessage());
        }

        if (!TextUtils.isEmpty(gotoAction) && eventListener instanceof ChatActivity) {
            GotoHelper2.INSTANCE.jumpTo((ChatActivity) eventListener, gotoAction);
        }
    }

    /**
     * In group chats this is the group id, since toUserId holds it there.
     */
    @Override
    public String getRemoteUserId() {
        return chatBusinessVariableConfig.toUserId;
    }

    /**
     * Invitation sent: toasts, then reloads valentine info with action "join".
     */
    @Override
    public void showResponse(VchatResponse<Object> vchatResponse) {
        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 28100, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        ToastUtil.INSTANCE.show("已向对方发出邀请，等ta回复吧！");
        chatBasePresenter.valentinePresenter.loadValentineInfo(chatBusinessVariableConfig.toUserId, "join");
    }

    /**
     * A null response is ignored, but null data is passed on to the dialog helper unchanged.
     */
    @Override
    public void showQAQuestionResult(VchatResponse<IMQaQuestionResponse> vchatResponse, String userId) {
        if (PatchProxy.proxy(new Object[]{vchatResponse, userId}, this, changeQuickRedirect, false, 28096, new Class[]{VchatResponse.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (vchatResponse == null) return;
        this.chatViewHelper.chatViewDialogHelper.createQAContentDialog(vchatResponse.getData(), userId);
    }

    /**
     * Hides the voice press hint only when the resonance view has been created.
     */
    @Override
    public void hideTvPress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28097, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.chatViewHelper.chatViewVariableConfig.mChatResonanceView != null) {
            this.chatViewHelper.chatViewVariableConfig.mChatResonanceView.hideVoicePress();
        }
    }

    /**
     * Inflates and shows the valentine layout on every call. For "join" it stores the info, loads
     * the core icon, shows the receive dialog when its goto is non-empty, sizes the layout, and
     * saves the CP entity for CP or BEST_CP status; any other action runs the valentine button
     * handler instead.
     */
    @Override
    public void showValentineInfo(ValentineInfoResponse valentineInfo, String action) {
        if (PatchProxy.proxy(new Object[]{valentineInfo, action}, this, changeQuickRedirect, false, 28098, new Class[]{ValentineInfoResponse.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.chatViewHelper.inflateValentineLayout();
        this.chatViewHelper.chatViewVariableConfig.valentineLayout.setVisibility(View.VISIBLE);

        if ("join".equals(action)) {
            this.chatBusinessVariableConfig.valentineInfo = valentineInfo;

            Glide.with(this.chatViewHelper.chatViewVariableConfig.valentineIcon).load(valentineInfo.getCpcoreicon()).into(this.chatViewHelper.chatViewVariableConfig.valentineIcon);

            // The receive dialog appears only when there is a receive entry with a non-empty goto;
            // it is opened with the tag "accept_dialog".
            if (this.chatBusinessVariableConfig.valentineInfo.getCprecv() != null) {
                String action1 = this.chatBusinessVariableConfig.valentineInfo.getCprecv().getGoto();
                if (!TextUtils.isEmpty(action1)) {
                    this.chatViewHelper.chatViewDialogHelper.showValentineDialog(this.chatBusinessVariableConfig.valentineInfo.getCprecv(), "accept_dialog");
                }
            }

            //计算亲密值
            ViewGroup.LayoutParams layoutParams = this.chatViewHelper.chatViewVariableConfig.valentineLayout.getLayoutParams();
            // Only "CP" shows the score bar and fixes the height at 75 dp. Example: cpscore 40 and
            // cpmaxscore 100 give a bar at 40 of 100 and a label ending in 40. Every other status
            // hides both and uses wrap content.
            if ("CP".equals(this.chatBusinessVariableConfig.valentineInfo.getCpstatus())) {
                this.chatViewHelper.chatViewVariableConfig.valentineBar.setVisibility(View.VISIBLE);
                this.chatViewHelper.chatViewVariableConfig.valentineBarLabel.setVisibility(View.VISIBLE);
                this.chatViewHelper.chatViewVariableConfig.valentineBarLabel.setText("亲密值：" + this.chatBusinessVariableConfig.valentineInfo.getCpscore());
                this.chatViewHelper.chatViewVariableConfig.valentineBar.setMax(this.chatBusinessVariableConfig.valentineInfo.getCpmaxscore());
                this.chatViewHelper.chatViewVariableConfig.valentineBar.setProgress(this.chatBusinessVariableConfig.valentineInfo.getCpscore());
                layoutParams.height = DensityUtil.dpToPx(getContext(), 75.0f);
            } else {
                this.chatViewHelper.chatViewVariableConfig.valentineBar.setVisibility(View.GONE);
                this.chatViewHelper.chatViewVariableConfig.valentineBarLabel.setVisibility(View.GONE);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            this.chatViewHelper.chatViewVariableConfig.valentineLayout.setLayoutParams(layoutParams);

            //cp组队成功后保存cp信息
            if ("CP".equals(this.chatBusinessVariableConfig.valentineInfo.getCpstatus()) || "BEST_CP".equals(this.chatBusinessVariableConfig.valentineInfo.getCpstatus())) {
                // Saved under toUserId with its session icon and status, for both CP and BEST_CP.
                ValentineCPEntity valentineCPEntity = new ValentineCPEntity();
                valentineCPEntity.setCpIcon(this.chatBusinessVariableConfig.valentineInfo.getCpsessionicon());
                valentineCPEntity.setCpStatus(this.chatBusinessVariableConfig.valentineInfo.getCpstatus());
                valentineCPEntity.setRemoteId(this.chatBusinessVariableConfig.toUserId);

                ValentineCpManager.saveCpEntity(this.chatBusinessVariableConfig.toUserId, valentineCPEntity);

                if ("BEST_CP".equals(this.chatBusinessVariableConfig.valentineInfo.getCpstatus())) {
                    // The stored flag defaults to false, so the dialog shows only when the
                    // preference holds true; it is set to false before the dialog opens, so later
                    // calls skip it.
                    Boolean isShowPrize = (Boolean) PreferenceCache.getInstance().get("sp_key_4_best_cp_dialog", false);
                    if (isShowPrize) {
                        PreferenceCache.getInstance().put("sp_key_4_best_cp_dialog", false);
                        this.chatViewHelper.chatViewDialogHelper.showValentineBestCpDialog();
                    }
                }
            }
        } else {
            // Actions other than "join" do not store the info, so valentineInfo keeps its earlier
            // value.
            this.chatViewHelper.chatViewDialogHelper.handleValentineBtnClick();
        }
    }

    /**
     * Toasts only for a successful "agree"; whatever the outcome, valentine info is reloaded with
     * "join" afterwards.
     */
    @Override
    public void showResult(VchatResponse<Object> vchatResponse, String action) {
        if (PatchProxy.proxy(new Object[]{vchatResponse, action}, this, changeQuickRedirect, false, 28099, new Class[]{VchatResponse.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (vchatResponse != null && vchatResponse.isOk() && "agree".equals(action)) {
            ToastUtil.INSTANCE.show("已结为3日cp，开始甜蜜任务吧！");
        }
        chatBasePresenter.valentinePresenter.loadValentineInfo(chatBusinessVariableConfig.toUserId, "join");
    }

    /**
     * Posts the liked flag for the user center; failures show a non-empty error text as a centred
     * toast.
     */
    @Override
    public void showUserCenterLike(VchatResponse<ImResonanceLikedEntity> vchatResponse) {
        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 28101, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (vchatResponse != null && vchatResponse.isOk() && vchatResponse.getData() != null) {
            //发送用户中心是否喜欢事件
            EventBusUtil.postEvent(new UserCenterLikeEvent(vchatResponse.getData().getLiked()));
        } else if (vchatResponse != null && !TextUtils.isEmpty(vchatResponse.getEm())) {
            ToastUtil.INSTANCE.showCenter(vchatResponse.getEm());
        }
    }

    /**
     * Builds the resonance layout from the card, then picks the opening flow. Profile-entry chats,
     * or chats where hasOnlyOne60Message() is true, show the opening remark. Love-match entries or
     * source "like_find_match" show the interest-topic guide when the peer's question is
     * non-empty, otherwise the opening remark. Any other chat gets only the resonance layout.
     */
    @Override
    public void showImMessageInterestTagCardResult(VchatResponse<ImMessageInterestTagCard> vchatResponse) {
        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 28102, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (vchatResponse == null || !vchatResponse.isOk() || vchatResponse.getData() == null) {
            return;
        }
        this.chatViewHelper.inflateResonanceLayout(vchatResponse);
        // The profile check is tested first, so a love-match chat that also matches it shows the
        // opening remark, not the topic guide.
        if (chatBusinessVariableConfig.isFromProfileChat || chatBusinessVariableConfig.hasOnlyOne60Message()) {
            this.chatViewHelper.handleOpeningRemarkShow(vchatResponse);
        } else if (chatBusinessVariableConfig.isFromLoveMatchChat || "like_find_match".equals(chatBusinessVariableConfig.source)) {
            // 从强共鸣席位进入，展示动态兴趣话题引导
            if (!TextUtils.isEmpty(vchatResponse.getData().getTaInterestQuestion())) {
                this.chatBusinessMessageHelper.handleInterestTopicQuestionGuide(vchatResponse);
            } else {
                this.chatViewHelper.handleOpeningRemarkShow(vchatResponse);
            }
        }
    }

    /**
     * Shows the birthday send-gift bar with a background image, avatar with frame, close button
     * and gift button.
     */
    @Override
    public void showQueryBirthdayImResult(VchatResponse<ChatQueryBirthdayImResponse> vchatResponse) {
        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 28103, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // Skipped for failures, missing data, an empty background URL, feed-entered chats and
        // while the opening remark is shown.
        if (vchatResponse == null || !vchatResponse.isOk() || vchatResponse.getData() == null || TextUtils.isEmpty(vchatResponse.getData().getBackgroundUrl()) || chatBusinessVariableConfig.isFromFeedChat || chatBusinessVariableConfig.isOpeningRemarkShow) {
            return;
        }

        final ChatQueryBirthdayImResponse data = vchatResponse.getData();
        // A ViewStub can be inflated only once, so the inflated layout is kept and later calls
        // only make it visible again.
        if (this.chatViewHelper.chatViewVariableConfig.birthdaySendGiftLayout == null) {
            this.chatViewHelper.chatViewVariableConfig.birthdaySendGiftLayout = this.chatViewHelper.chatViewVariableConfig.birthdaySendGiftViewStub.inflate();
        } else {
            this.chatViewHelper.chatViewVariableConfig.birthdaySendGiftLayout.setVisibility(View.VISIBLE);
        }

        // Tracks whether the bar is up; the close button sets it back to false.
        this.chatBusinessVariableConfig.isBirthdaySendGiftShow = true;

        // Views are looked up and listeners set again on each call, replacing the earlier
        // listeners.
        ImageView closeIv = this.chatViewHelper.chatViewVariableConfig.birthdaySendGiftLayout.findViewById(R.id.chat_im_birthday_send_gift_close_iv);
        PortraitView ppv = this.chatViewHelper.chatViewVariableConfig.birthdaySendGiftLayout.findViewById(R.id.chat_im_birthday_send_gift_avatar);
        ImageView backgroundIv = this.chatViewHelper.chatViewVariableConfig.birthdaySendGiftLayout.findViewById(R.id.chat_im_birthday_send_gift_bg_iv);
        TextView sendGiftBtn = this.chatViewHelper.chatViewVariableConfig.birthdaySendGiftLayout.findViewById(R.id.chat_im_birthday_send_gift_btn);

        GlideManagers.with(backgroundIv).load(data.getBackgroundUrl()).into(backgroundIv);
        GlideManagers.with(ppv.mCircleImageView).load(UrlUtil.getImageUrl(data.getAvatar(), UrlUtil.ImageSizeType.SMALL)).into(ppv.mCircleImageView);

        // Close hides the bar and clears the flag; a tap rejected by DoubleClickInterceptor does
        // nothing.
        closeIv.setOnClickListener(view -> {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 28110, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return;
            if (this.chatViewHelper.chatViewVariableConfig.birthdaySendGiftLayout != null) {
                this.chatViewHelper.chatViewVariableConfig.birthdaySendGiftLayout.setVisibility(View.GONE);
            }
            this.chatBusinessVariableConfig.isBirthdaySendGiftShow = false;
        });

        ppv.setDecorators(data.getAvatarFrame());

        // Navigates only with a non-empty button URL and a registered goto service; the click is
        // logged either way.
        sendGiftBtn.setOnClickListener((view) -> {
            if (PatchProxy.proxy(new Object[]{data, view}, null, changeQuickRedirect, true, 28109, new Class[]{ChatQueryBirthdayImResponse.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            GotoHelperService gotoHelperService = com.talvetra.vchat.bb.common.service.ServiceManager.gotoHelperService;
            if (!TextUtils.isEmpty(data.getButtonGotoUrl()) && gotoHelperService != null) {
                gotoHelperService.gotoPage(view.getContext(), data.getButtonGotoUrl());
            }
            DressUpLog.instance.usersBirthdayBlessbuttonClick();
        });
    }

    /**
     * Rebuilds roomStatusMap from scratch: each member id maps to whether inRoom equals 1, and a
     * repeated id keeps the last member's value. A null list leaves the map empty and the adapter
     * untouched.
     */
    @Override
    public void getGroupRoomState(List<GroupProfileMemberInfo> groupMemberList) {
        if (PatchProxy.proxy(new Object[]{groupMemberList}, this, changeQuickRedirect, false, 28104, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        chatBusinessVariableConfig.roomStatusMap.clear();
        if (groupMemberList != null) {
            for (GroupProfileMemberInfo memberInfo : groupMemberList) {
                // Example: members A with inRoom 1 and B with inRoom 0 give {A=true, B=false}.
                chatBusinessVariableConfig.roomStatusMap.put(memberInfo.getUserId(), memberInfo.getInRoom() == 1);
            }
            if (chatBasePresenter.chatAdapter != null) {
                chatBasePresenter.chatAdapter.updateMemberInfo(chatBusinessVariableConfig.roomStatusMap, groupMemberList);
            }
        }
    }

    /**
     * Shows the family mini card with the group id, the adapter's source and the viewer's master
     * flag, only with a ChatActivity host.
     */
    @Override
    public void getGroupMiniCard(GroupMiniCardResponse groupMiniCardResponse) {
        if (PatchProxy.proxy(new Object[]{groupMiniCardResponse}, this, changeQuickRedirect, false, 28105, new Class[]{GroupMiniCardResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (eventListener instanceof ChatActivity) {
            boolean isGroupMaster;
            // Without a loaded group profile the viewer is treated as group master; otherwise the
            // role value decides.
            if (chatBusinessVariableConfig.mGroupProfileResponse == null) {
                isGroupMaster = true;
            } else {
                isGroupMaster = GroupHelper.isGroupMaster(chatBusinessVariableConfig.mGroupProfileResponse.getRoleValue());
            }
            FamliyMiniCardDialog.Companion.show(((ChatActivity) eventListener).getSupportFragmentManager(), groupMiniCardResponse, chatBusinessVariableConfig.toUserId, chatBasePresenter.chatAdapter.getSource(), isGroupMaster);
        }
    }

    /**
     * Removes this delegate from both sources it listens to, so no further receive events or send
     * states reach it once the chat is closed.
     */
    public void chatDestroyAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28106, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The key is "receive_action_" followed by mRegisterAction, so that field must hold the
        // same value it had when the listener was added.
        EventTransmitter.INSTANCE.unregister(new String[]{String.format("receive_action_%s", this.chatBusinessVariableConfig.mRegisterAction)}, this);
        // Example: toUserId "123" gives the key "send_action_123".
        MessageSendHelper.getInstance().removeSendStateListener(String.format("send_action_%s", this.chatBusinessVariableConfig.toUserId), this);
    }

    /**
     * Passes the member list straight to the view helper.
     */
    @Override
    public void showGroupListTip(List<GroupProfileMemberInfo> groupMemberList) {
        if (PatchProxy.proxy(new Object[]{groupMemberList}, this, changeQuickRedirect, false, 28107, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.chatViewHelper.showGroupListTip(groupMemberList);
    }

    /**
     * Hands the effect list to the emoji panel; a null response, a failed one or missing data
     * passes null instead.
     */
    @Override
    public void showEmojiEffectListResult(VchatResponse<ImEmojiEffectBean> vchatResponse) {
        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 28108, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (vchatResponse != null && vchatResponse.isOk() && vchatResponse.getData() != null) {
            this.chatViewHelper.chatViewVariableConfig.mEmojiPanelViewHelper.setEffectImages(vchatResponse.getData().getList());
        } else {
            this.chatViewHelper.chatViewVariableConfig.mEmojiPanelViewHelper.setEffectImages(null);
        }
    }

    /**
     * This and the following empty methods make no change to the chat when called.
     */
    public void showDynamicImageListResult(VchatResponse<List<ImDynamicImageBean>> vchatResponse) {
    }

    public void showBottomEmojiEffectListResult(VchatResponse<ImEmojiEffectBean> vchatResponse) {
    }

    /**
     * Settings callbacks required by SettingsView; the chat screen shows no settings, so these
     * bodies are empty.
     */
    @Override
    public void showCommonSwitch(VchatResponse<SettingCommonSwitchResponse> vchatResponse) {
    }

    @Override
    public void showRoomFettleUpdate(VchatResponse<SettingRoomFettleResponse> vchatResponse) {
    }

    @Override
    public void showRoomFettle(VchatResponse<SettingRoomFettleResponse> vchatResponse) {
    }

    @Override
    public void showCompanionFettleSaved(VchatResponse<SetCompanionFettleResponse> vchatResponse) {
    }

    @Override
    public void showCompanionFettle(VchatResponse<CompanionFettleResponse> vchatResponse) {
    }

    /**
     * Profile page results have no view in the chat and are ignored.
     */
    public void bindMyRank(VchatResponse<Object> vchatResponse) {
    }

    public void bindMyCharm(VchatResponse<Object> vchatResponse) {
    }

    public void bindGifWall(VchatResponse<Object> vchatResponse) {
    }

    public void bindGuardDrank(VchatResponse<Object> vchatResponse) {
    }

    /**
     * Batch follow results are ignored in the chat.
     */
    @Override
    public void onFollowBatchLoaded(VchatResponse<List<FollowBatchInfo>> vchatResponse) {
    }

    public void bindOpenHullInfo(VchatResponse<BreakHullResponse> vchatResponse) {
    }

    public void bindBreakHullInfo(VchatResponse<BreakHullResponse> vchatResponse) {
    }

    public void showNewUserAvatarView(NewUserAvatarInfo resp) {
    }

    public void showInterestCardResult(VchatResponse<Object> vchatResponse) {
    }

    public void showUserProfileView(String userId, UserProfileResponse resp) {
    }

    /**
     * Single follow results arrive through onFollowToggled instead; this callback does nothing.
     */
    @Override
    public void onFollowResult(String userId, boolean isSuccess, String em) {
    }

    @Override
    public void showPushSettings(List<PushSettingInfo> pushSettingList) {
    }

    @Override
    public void showPushSetting(boolean isPush, boolean isSameDay, int startTime, int endTime, PushSettingInfo pushSettingInfo) {
    }

    @Override
    public void setSwitchState(boolean isClosePush) {
    }

    /**
     * Loading indicators are not shown by this delegate.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onLoadingFinished() {
    }

    @Override
    public void onRequestFailed() {
    }

    @Override
    public void onRequestError() {
    }

    /**
     * Blacklist list loads are ignored; only block and unblock results are handled above.
     */
    @Override
    public void onBlackListLoaded(boolean isFollow, boolean iSPull, BlackListResponse response) {
    }

    @Override
    public void onLoadFailed(boolean isFollow) {
    }

    public void bindProfileData(VchatResponse<UserProfileDataResponse> vchatResponse) {
    }

    public void bindProfileFeture(VchatResponse<List<ProfileFetureInfo>> vchatResponse) {
    }

    @Override
    public void showRoomSettings(boolean isOpen,int startTime, int endTime) {
    }

    public void onSuccessSetDisturb() {
    }

    public void onFailSetDisturb() {
    }

    /**
     * Routes through showErrorMessageResult, so a null or empty message shows nothing.
     */
    @Override
    public void showError(String message) {
        showErrorMessageResult(message);
    }

    @Override
    public void netDisconnect() {
    }

    @Override
    public void showEmpty() {
    }

    /**
     * Same routing as showError: a non-empty text becomes a toast.
     */
    @Override
    public void onMessage(String msg) {
        showErrorMessageResult(msg);
    }

    @Override
    public void onLoadError() {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFinish() {
    }

    /**
     * Login events are ignored here.
     */
    @Override
    public void onLoginEvent() {
    }

    @Override
    public void showResult(VchatResponse<Object> response) {
    }

    @Override
    public void showSaveResult(VchatResponse<Object> response) {
    }

    @Override
    public void showCommonResult(VchatResponse<Object> response) {
    }

    /**
     * Generic result callbacks from CommonViewHook; the chat ignores all four.
     */
    @Override
    public void showToggleResult(VchatResponse<Object> response) {
    }
}
