/*
 * Runs the chat screen for a one-to-one or group conversation. A ChatBusinessVariableConfig, set
 * from outside because nothing here assigns it, holds the session state. The presenter builds the
 * sub-presenters and the ChatAdapter and reports progress to a ChatBaseView. The expected order is
 * initData, then initChatData (profile or group refresh, cache read, background pai-pai check),
 * then initEvent (remote loads and the send listener). onResume refreshes the profile and
 * blacklist state, and chatDestroyAction and onFinish tear down. Each method starts with a
 * PatchProxy guard that returns early, with its result if it has one, when a redirect handles the
 * call.
 */
package com.talvetra.vchat.module_im.chat;

import android.app.Activity;

import com.talvetra.vchat.module_im.activity.ChatActivity;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.entity.RelationType;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.bb.common.feed.FeedInfoResourceHolder;
import com.talvetra.vchat.bb.common.group.GroupHelper;
import com.talvetra.vchat.common.helper.BlackListManager;
import com.talvetra.vchat.bb.common.presenter.BlackListPresenter;
import com.talvetra.vchat.bb.common.presenter.OtherUserProfilePresenter;
import com.talvetra.vchat.bb.common.presenter.SettingPresenter;
import com.talvetra.vchat.bb.common.presenter.UserProfilePresenter;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.bb.common.service.GotoHelperService;
import com.talvetra.vchat.bb.common.service.MainTabInfo;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.SubTabInfo;
import com.talvetra.vchat.bb.common.service.LocationLogHelper;
import com.talvetra.vchat.chat.common.util.ThreadDispatcher;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.framework.thread.BackgroundExecutor;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.main.R;
import com.talvetra.vchat.module_group.GroupInfoManager;
import com.talvetra.vchat.module_group.presenter.ImFollowTogglePresenter;
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate;
import com.talvetra.vchat.module_im.adapter.ChatAdapter;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.db.VchatUserHelper;
import com.talvetra.vchat.module_im.entity.QAQuestionSourceType;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatUser;
import com.talvetra.vchat.module_im.MessageSendHelper;
import com.talvetra.vchat.module_im.presenter.IMUploadPhotoPresenter;
import com.talvetra.vchat.module_im.presenter.ImMessagePresenter;
import com.talvetra.vchat.module_im.presenter.UploadAudioPresenter;
import com.talvetra.vchat.module_im.presenter.ValentinePresenter;
import com.talvetra.vchat.module_im.DelegatingStringProvider;
import com.talvetra.vchat.satistics.log.ChatEventLogger;
import com.talvetra.vchat.satistics.log.VoiceCallTracker;
import com.talvetra.vchat.satistics.log.PrivityQaTracker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import org.json.JSONObject;

/**
 * Whether a chat counts as a group chat is decided everywhere here by isGroupChat or
 * isGroupNewChat being true; either flag sends the code down the group path.
 */
public class ChatBasePresenter extends BasePresenter<ChatBasePresenter.ChatBaseView> {
    /**
     * Passed to every PatchProxy guard in this class; the anonymous LabelProvider below declares
     * its own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until initChatAdapter runs, and that can be deferred while messages are pending to the
     * database; onFinish and chatClearData check for null, updateWelcomeStatus does not.
     */
    public ChatAdapter chatAdapter;
    /**
     * Shared session state read and written by every method here; it must be set before any of
     * them is called.
     */
    public ChatBusinessVariableConfig chatBusinessVariableConfig;
    public BlackListPresenter mBlackListPresenter;
    public ImFollowTogglePresenter mFollowTogglePresenter;
    public ImMessagePresenter mImMessagePresenter;
    public IMUploadPhotoPresenter mImUploadPhotoPresenter;
    public OtherUserProfilePresenter mOtherUserProfilePresenter;
    public SettingPresenter settingPresenter;
    public UploadAudioPresenter uploadAudioPresenter;
    public UserProfilePresenter userProfilePresenter;
    public ValentinePresenter valentinePresenter;
    /**
     * Handed to the ChatAdapter in place of the listener below, so chatDestroyAction can cut the
     * adapter's path to this presenter by clearing the delegate.
     */
    private DelegatingStringProvider mOnGetPortraitUrlWrapperListener = new DelegatingStringProvider();
    private BaseMessageDelegate.LabelProvider mOnGetPortraitUrlListener = new BaseMessageDelegate.LabelProvider() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getLabel() {
            // Read on every call rather than copied, so a later change to toUserPortraitUrl is
            // seen by the adapter without rebuilding it.
            return ChatBasePresenter.this.chatBusinessVariableConfig.toUserPortraitUrl;
        }
    };

    /**
     * Each call into this view is made only after getMvpView() is non-null, or after an instanceof
     * check, which a null view fails.
     */
    public interface ChatBaseView extends MvpView {
        void onChatAdapterReady();

        void showFeedGuide(FeedInfoResourceBean feedInfoResourceBean);

        void showVoiceInviteTip(String str);

        void showPendingDbLoading();

        void onSelfPaiPaiShake();

        void onOtherPaiPaiShake();

        void onEventBound();

        void showChatLoading();

        void onTargetProfileUpdated();
    }

    /**
     * Must run before initChatData and initEvent, which call the sub-presenters created here;
     * without it those calls would hit null fields.
     */
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28044, new Class[0], void.class).isSupported) {
            return;
        }
        // Built from the app name resource plus a fixed message, so the tip follows the app name.
        this.chatBusinessVariableConfig.permissionTips = DeviceInfo.INSTANCE.getString2(R.string.app_name) + "需要访问 \"设备信息\"、\"录音\",请到 \"应用信息 -> 权限\" 中授予！";
        this.mImUploadPhotoPresenter = new IMUploadPhotoPresenter();
        this.userProfilePresenter = new UserProfilePresenter();
        this.mImMessagePresenter = new ImMessagePresenter();
        this.mOtherUserProfilePresenter = new OtherUserProfilePresenter();
        this.settingPresenter = new SettingPresenter();
        this.valentinePresenter = new ValentinePresenter();
        this.uploadAudioPresenter = new UploadAudioPresenter();
        this.mBlackListPresenter = new BlackListPresenter();
        this.mFollowTogglePresenter = new ImFollowTogglePresenter();
    }

    /**
     * Chooses the profile source by chat kind, then either builds the adapter now or shows the
     * pending-database state, and finally schedules the pai-pai and opening-remark checks off the
     * calling thread.
     */
    public void initChatData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28045, new Class[0], void.class).isSupported) {
            return;
        }
        this.chatBusinessVariableConfig.initChatData();
        boolean z = this.chatBusinessVariableConfig.isGroupChat || this.chatBusinessVariableConfig.isGroupNewChat;
        if (!z) {
            // Snapshots the relation before any reload replaces mVchatUser; it stays null when the
            // user is not yet known locally.
            this.chatBusinessVariableConfig.originRelation = this.chatBusinessVariableConfig.mVchatUser == null ? null : this.chatBusinessVariableConfig.mVchatUser.getRelation();
            this.mOtherUserProfilePresenter.loadProfile(this.chatBusinessVariableConfig.toUserId, null, this.chatBusinessVariableConfig.source, 0);
        } else if (this.chatBusinessVariableConfig.isGroupNewChat) {
            // The flag set next tells the first onResume that this refresh already happened, so it
            // is not sent twice.
            GroupInfoManager.Companion.getInstance().refreshGroupProfile(this.chatBusinessVariableConfig.toUserId, false);
            this.chatBusinessVariableConfig.isGroupProfileRequested = true;
        }
        if (getMvpView() != null) {
            getMvpView().showChatLoading();
        }
        readChatDataFromCache();
        // Runs after readChatDataFromCache, so the pai-pai check and the opening-remark check run
        // whether or not the adapter was built.
        BackgroundExecutor.SchedulerHolder.post(() -> {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28070, new Class[0], void.class).isSupported) {
                return;
            }
            checkHasPaiPaiUnReadMessage();
            this.chatBusinessVariableConfig.checkHasOpeningRemarkMessageAndNoReply();
        });
    }

    /**
     * When the cache reports the session's messages are still waiting to reach the database, the
     * adapter is not built here, and chatAdapter stays null until initChatAdapter is invoked
     * again.
     */
    private void readChatDataFromCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28046, new Class[0], void.class).isSupported) {
            return;
        }
        if (VchatMessageCache.getInstance().isMessageCachedPendingToDb(this.chatBusinessVariableConfig.getSessionId())) {
            // Records when the wait started; the pending-loading state is shown only if a view is
            // attached, but the time is recorded either way.
            this.chatBusinessVariableConfig.startPendingDbTime = System.currentTimeMillis();
            if (getMvpView() != null) {
                getMvpView().showPendingDbLoading();
                return;
            }
            return;
        }
        initChatAdapter();
    }

    /**
     * Runs on every resume: sets the location tabs for private chats, reloads the target profile
     * in the background, refreshes the blacklist flag and may refresh the group profile.
     */
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28047, new Class[0], void.class).isSupported) {
            return;
        }
        if (!(this.chatBusinessVariableConfig.isGroupChat || this.chatBusinessVariableConfig.isGroupNewChat)) {
            LocationLogHelper.INSTANCE.setMainTab(MainTabInfo.IM_TAB.getMainTab());
            LocationLogHelper.INSTANCE.setSubTab(SubTabInfo.ONE_BY_ONE.getSubTab());
        }
        reloadTargetUserProfile();
        // A non-empty result from getBlocked means the target is on the local blacklist.
        // isMyBlackUser then becomes 1, and createQaDialog later reads it.
        String blackUserId = BlackListManager.INSTANCE.getBlocked(this.chatBusinessVariableConfig.toUserId);
        if (!TextUtils.isEmpty(blackUserId)) {
            chatBusinessVariableConfig.isMyBlackUser = 1;
        } else {
            this.chatBusinessVariableConfig.isMyBlackUser = 0;
        }
        // Example for a new group that passes isGpGroup: initChatData refreshes and sets the flag,
        // the first onResume clears it and skips, and every later onResume refreshes again.
        if (this.chatBusinessVariableConfig.isGroupNewChat && GroupHelper.isGpGroup(this.chatBusinessVariableConfig.toUserId)) {
            if (this.chatBusinessVariableConfig.isGroupProfileRequested) {
                this.chatBusinessVariableConfig.isGroupProfileRequested = false;
            } else {
                GroupInfoManager.Companion.getInstance().refreshGroupProfile(this.chatBusinessVariableConfig.toUserId, false);
            }
        }
    }

    /**
     * Releases the adapter only if it was built; a session still pending to the database may never
     * have created one.
     */
    public void onFinish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28048, new Class[0], void.class).isSupported) {
            return;
        }
        if (this.chatAdapter != null) {
            this.chatAdapter.release();
        }
    }

    /**
     * Starts the remote loads for the chat, binds the send listener and then tells the view events
     * are bound. Group info is requested last.
     */
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28049, new Class[0], void.class).isSupported) {
            return;
        }
        boolean z = this.chatBusinessVariableConfig.isGroupChat || this.chatBusinessVariableConfig.isGroupNewChat;
        // Room info is loaded only for private chats whose offical value is not 1.
        if (!z && this.chatBusinessVariableConfig.offical != 1) {
            this.settingPresenter.loadUserInRoomInfo(null, this.chatBusinessVariableConfig.toUserId);
        }
        // Chat info and user info need a target id, so both are skipped when toUserId is empty.
        if (!z && !TextUtils.isEmpty(this.chatBusinessVariableConfig.toUserId)) {
            this.mImMessagePresenter.loadChatInfo(this.chatBusinessVariableConfig.toUserId, this.chatBusinessVariableConfig.source);
            this.mImMessagePresenter.loadUserInfo(this.chatBusinessVariableConfig.toUserId);
        }
        // Counts the messages sent in this chat
        MessageSendHelper.getInstance().setSendListener(() -> {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28069, new Class[0], void.class).isSupported) {
                return;
            }
            // The counter is incremented before obvaVioUploadByServer runs, so that call sees the
            // count that includes this send.
            this.chatBusinessVariableConfig.sendMsgCounter++;
            this.chatBusinessVariableConfig.obvaVioUploadByServer();
        });
        if (getMvpView() != null) {
            getMvpView().onEventBound();
        }
        // For isGroupChat the id is not checked; for isGroupNewChat the call needs a non-empty
        // toUserId. For example, isGroupChat with an empty id still loads.
        if (this.chatBusinessVariableConfig.isGroupChat || (this.chatBusinessVariableConfig.isGroupNewChat && !TextUtils.isEmpty(this.chatBusinessVariableConfig.toUserId))) {
            this.mImMessagePresenter.loadGroupChatInfo(this.chatBusinessVariableConfig.toUserId, "2");
        }
    }

    /**
     * Detaches six sub-presenters; each null check lets this run even if initData never did.
     */
    public void chatDestroyAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28050, new Class[0], void.class).isSupported) {
            return;
        }
        if (this.mImUploadPhotoPresenter != null) {
            this.mImUploadPhotoPresenter.detachView();
        }
        if (this.userProfilePresenter != null) {
            this.userProfilePresenter.detachView();
        }
        if (this.mImMessagePresenter != null) {
            this.mImMessagePresenter.detachView();
        }
        if (this.mBlackListPresenter != null) {
            this.mBlackListPresenter.detachView();
        }
        if (this.uploadAudioPresenter != null) {
            this.uploadAudioPresenter.detachView();
        }
        if (this.mOtherUserProfilePresenter != null) {
            this.mOtherUserProfilePresenter.detachView();
        }
        // After this the wrapper held by the adapter no longer points at this presenter's
        // listener, so portrait lookups stop reaching the config.
        this.mOnGetPortraitUrlWrapperListener.setDelegate(null);
    }

    public void chatClearData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28051, new Class[0], void.class).isSupported) {
            return;
        }
        // Does nothing before the adapter exists.
        if (this.chatAdapter != null) {
            this.chatAdapter.clearMessages();
        }
    }

    /**
     * Opens the relation-apply page through the goto service with the top activity. Nothing
     * happens when the service is absent, and JSON errors are only printed.
     */
    public void gotoApplyPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28052, new Class[0], void.class).isSupported) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("remoteId", this.chatBusinessVariableConfig.toUserId);
            jSONObject.put("innersource", "3");
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("a", "goto_relations_apply_new_page");
            // prm is stored as a JSON string, not a nested object, so the payload is
            // {"m":{"a":..., "prm":"{\"remoteId\":...}"}}.
            jSONObject2.put("prm", jSONObject.toString());
            JSONObject jSONObject3 = new JSONObject();
            jSONObject3.put("m", jSONObject2);
            GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
            if (gotoHelperService != null) {
                gotoHelperService.gotoPage(ActivityTracker.INSTANCE.getTopActivity(), jSONObject3.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the first page of cached messages and builds the adapter around them, then tells the
     * view the adapter is ready before running the no-reply and feed-guide checks.
     */
    public void initChatAdapter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28053, new Class[0], void.class).isSupported) {
            return;
        }
        VLog.log("MessageReadTest", "initChatAdapter");
        // The count of 10 requested here is the same threshold the hasMore check below compares
        // against.
        this.chatBusinessVariableConfig.vchatMessages = VchatMessageCache.getInstance().getSessionMessageList(this.chatBusinessVariableConfig.getSessionId(), 10);
        this.chatBusinessVariableConfig.initUnReadFirstMsgDbId();
        this.chatBusinessVariableConfig.meUserPortraitUrl = UrlUtil.getImageUrl(AccountHelper.getAvatar(), UrlUtil.ImageSizeType.SMALL);
        // The delegate is set before the adapter is built, so the first portrait lookup already
        // resolves.
        this.mOnGetPortraitUrlWrapperListener.setDelegate(this.mOnGetPortraitUrlListener);
        // The context is the view when it is an Activity, else the top activity. The official flag
        // is true when config.offical is 1 or the loaded user's offical is 1.
        ChatAdapter chatAdapter2 = new ChatAdapter(getMvpView() instanceof Activity ? (Activity) getMvpView() : ActivityTracker.INSTANCE.getTopActivity(), this.chatBusinessVariableConfig.vchatMessages, this.mOnGetPortraitUrlWrapperListener, this.chatBusinessVariableConfig.meUserPortraitUrl, this.chatBusinessVariableConfig.fakeUserId, this.chatBusinessVariableConfig.isGroupChat || this.chatBusinessVariableConfig.isGroupNewChat, this.chatBusinessVariableConfig.offical == 1 || (this.chatBusinessVariableConfig.mVchatUser != null && this.chatBusinessVariableConfig.mVchatUser.getOffical() == 1), null, null, false);
        this.chatAdapter = chatAdapter2;
        chatAdapter2.setToUserId(this.chatBusinessVariableConfig.toUserId);
        this.chatAdapter.setSource(this.chatBusinessVariableConfig.source);
        // Example: 7 cached messages is fewer than 10, so paging is turned off; exactly 10 leaves
        // hasMore at the adapter's own default.
        if (this.chatBusinessVariableConfig.vchatMessages == null || this.chatBusinessVariableConfig.vchatMessages.size() < 10) {
            this.chatAdapter.setHasMore(false);
        }
        if (getMvpView() != null) {
            getMvpView().onChatAdapterReady();
        }
        // Both checks run after onChatAdapterReady, so the feed guide is shown over a view that
        // already has its adapter.
        this.chatBusinessVariableConfig.checkNoReply();
        this.chatBusinessVariableConfig.hasGuideFromFeedChat = checkGuideFromFeedChat();
    }

    /**
     * Returns true, after showing the guide, only for a private chat opened from a feed whose held
     * resource exists and has text, pictures or an audio guid.
     */
    private boolean checkGuideFromFeedChat() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28054, new Class[0], boolean.class);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (this.chatBusinessVariableConfig.isGroupChat || this.chatBusinessVariableConfig.isGroupNewChat) {
            return false;
        } else {
            if (!this.chatBusinessVariableConfig.isFromFeedChat) {
                return false;
            }
            FeedInfoResourceBean feedInfo = FeedInfoResourceHolder.instance.getFeedResource();
            if (feedInfo == null) {
                return false;
            }
            // Example: empty content and no pictures but an audio guid of "a1" passes; empty
            // content, no pictures and no audio returns false.
            if (TextUtils.isEmpty(feedInfo.content) && (feedInfo.pics == null || feedInfo.pics.isEmpty())) {
                if (feedInfo.audio == null || TextUtils.isEmpty(feedInfo.audio.guid)) {
                    return false;
                }
            }
            if (getMvpView() != null) {
                getMvpView().showFeedGuide(feedInfo);
            }
            return true;
        }
    }

    /**
     * The first time, this only shows the tip and marks it shown; no call message is sent. Every
     * later call goes straight to proxySendCreateCallMsg with the same string.
     */
    public void handleCreateVoiceInvite(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 28055, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        if (!this.settingPresenter.isCreateCallDialogShown()) {
            if (getMvpView() != null) {
                getMvpView().showVoiceInviteTip(str);
            }
            this.settingPresenter.markCreateCallDialogShown();
            return;
        }
        proxySendCreateCallMsg(str);
    }

    /**
     * Needs a loaded target user whose relation is a friend type; otherwise a toast is shown and
     * nothing is sent.
     */
    public void proxySendCreateCallMsg(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 28056, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        if (this.chatBusinessVariableConfig.mVchatUser == null || !RelationType.isFriendType(this.chatBusinessVariableConfig.mVchatUser.getRelation())) {
            ToastUtil.INSTANCE.show("只有双向关注才可发起语音连麦");
        } else if (com.talvetra.vchat.module_im.service.ServiceManager.imRoomLinkService != null) {
            com.talvetra.vchat.module_im.service.ServiceManager.imRoomLinkService.linkRoom(ActivityTracker.INSTANCE.getTopActivity(), () -> {
                if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 28068, new Class[]{String.class}, void.class).isSupported) {
                    return;
                }
                // Runs only after linkRoom reports success, so the call message follows joining
                // the room; the failure callback only shows a toast.
                this.mImMessagePresenter.sendCreateCallMessage(str);
            }, () -> {
                if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28067, new Class[0], void.class).isSupported) {
                    return;
                }
                ToastUtil.INSTANCE.show("加入小屋失败，请重试");
            });
        }
    }

    public void inviteFollow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28057, new Class[0], void.class).isSupported) {
            return;
        }
        this.mImMessagePresenter.inviteFollow(this.chatBusinessVariableConfig.toUserId, this.chatBusinessVariableConfig.source);
        // Logged after the request is handed to the message presenter, with "chat" as the click
        // source.
        ChatEventLogger.logInviteFollowClick("chat");
    }

    /**
     * Builds the follow request from the config and marks the relation change for reminding before
     * the toggle is sent.
     */
    public void followToggle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28058, new Class[0], void.class).isSupported) {
            return;
        }
        FollowToggleRequest followToggleRequest = new FollowToggleRequest();
        followToggleRequest.remoteid = this.chatBusinessVariableConfig.toUserId;
        if (this.chatBusinessVariableConfig.mVchatUser != null) {
            // Age and gender are filled only when the target user is loaded; otherwise the request
            // keeps their defaults.
            followToggleRequest.age = "" + this.chatBusinessVariableConfig.mVchatUser.getAge();
            followToggleRequest.gender = this.chatBusinessVariableConfig.mVchatUser.getSex();
        }
        followToggleRequest.type = 6;
        followToggleRequest.source = this.chatBusinessVariableConfig.source;
        // scene copies source, so both carry the same value.
        followToggleRequest.scene = followToggleRequest.source;
        if (!this.chatBusinessVariableConfig.isGroupChat && !this.chatBusinessVariableConfig.isGroupNewChat) {
            followToggleRequest.scenePosition = "privateChat";
        }
        this.chatBusinessVariableConfig.isRelationChangeRemind = true;
        this.mFollowTogglePresenter.toggleFollow(followToggleRequest);
    }

    public void createCall() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28059, new Class[0], void.class).isSupported) {
            return;
        }
        // Proceeds when the match service is absent or reports it is not busy; a busy call
        // silently does nothing.
        if (ServiceManager.soulMatchHelperService == null || !ServiceManager.soulMatchHelperService.isCallBusy()) {
            VoiceCallTracker.INSTANCE.trackVoiceCallsClick();
            handleCreateVoiceInvite("");
        }
    }

    public void createQaDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28060, new Class[0], void.class).isSupported) {
            return;
        }
        // isMyBlackUser is refreshed in onResume, so this check reflects the blacklist as of the
        // last resume.
        if (this.chatBusinessVariableConfig.isMyBlackUser == 1) {
            ToastUtil.INSTANCE.show("对方在你的黑名单，无法发起问答");
        } else {
            this.mImMessagePresenter.createQaQuestion("", QAQuestionSourceType.IM_BUTTON.getType(), "");
            PrivityQaTracker.INSTANCE.trackSendProClick();
        }
    }

    /**
     * Only acts when the view is a ChatActivity. Each branch resets the session's unread state,
     * so the unread check must be read before the reset or it would always be false. The activity
     * is checked again after each reset, because this runs in the background and the screen may
     * already be closing.
     */
    private void checkHasPaiPaiUnReadMessage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28061, new Class[0], void.class).isSupported) {
            return;
        }
        if (getMvpView() instanceof ChatActivity) {
            ChatActivity chatNewActivity = (ChatActivity) getMvpView();
            String sessionId = this.chatBusinessVariableConfig.getSessionId();
            if (this.chatBusinessVariableConfig.mIsFromSelfPaiPaiOther) {
                VchatMessageCache.getInstance().resetSessionUnReadSync(sessionId);
                if (!chatNewActivity.isDestroyed() && !chatNewActivity.isFinishing()) {
                    selfPaiPaiOtherShakeAndVibrator();
                }
            } else {
                boolean hasPaiPaiUnRead = VchatMessageCache.getInstance().checkHasPaiPaiUnReadMessage(sessionId);
                VchatMessageCache.getInstance().resetSessionUnReadSync(sessionId);
                if (!chatNewActivity.isDestroyed() && !chatNewActivity.isFinishing()) {
                    if (hasPaiPaiUnRead) {
                        if (VchatMessageCache.getInstance().isSelfPaiPaiOther(sessionId)) {
                            selfPaiPaiOtherShakeAndVibrator();
                        } else {
                            otherPaiPaiSelfShakeAndVibrator();
                        }
                    } else {
                        boolean hasChatPaiPaiUnRead = VchatMessageCache.getInstance().checkHasChatPaiPaiUnReadMessage(sessionId);
                        VchatMessageCache.getInstance().resetSessionUnReadSync(sessionId);
                        if (!chatNewActivity.isDestroyed() && !chatNewActivity.isFinishing() && hasChatPaiPaiUnRead) {
                            if (VchatMessageCache.getInstance().isSelfChatPaiPaiOther(sessionId)) {
                                selfPaiPaiOtherShakeAndVibrator();
                            } else {
                                otherPaiPaiSelfShakeAndVibrator();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by the pai-pai check for both self-initiated paths.
     */
    public void selfPaiPaiOtherShakeAndVibrator() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28062, new Class[0], void.class).isSupported) {
            return;
        }
        if (getMvpView() != null) {
            getMvpView().onSelfPaiPaiShake();
        }
    }

    /**
     * Used when the pai-pai came from the other side.
     */
    private void otherPaiPaiSelfShakeAndVibrator() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28063, new Class[0], void.class).isSupported) {
            return;
        }
        if (getMvpView() != null) {
            getMvpView().onOtherPaiPaiShake();
        }
    }

    /**
     * Runs on each onResume; the database read happens on the dispatcher, off the caller's thread.
     */
    private void reloadTargetUserProfile() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28064, new Class[0], void.class).isSupported) {
            return;
        }
        ThreadDispatcher.INSTANCE.execute(() -> {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28066, new Class[0], void.class).isSupported) {
                return;
            }
            VchatUser user = VchatUserHelper.getInstance().getUser(this.chatBusinessVariableConfig.toUserId);
            // A missing record keeps the previously loaded user instead of clearing it, but the
            // view is notified in both cases.
            if (user != null) {
                this.chatBusinessVariableConfig.mVchatUser = user;
            }
            if (getMvpView() != null) {
                getMvpView().onTargetProfileUpdated();
            }
        });
    }

    /**
     * Sets the welcome status on the message, redraws it in the adapter and persists it to the
     * cache under the target id. It needs the adapter already built and a message with a welcome
     * object.
     */
    public void updateWelcomeStatus(VchatMessage vchatMessage, String str) {
        if (PatchProxy.proxy(new Object[]{vchatMessage, str}, this, changeQuickRedirect, false, 28065, new Class[]{VchatMessage.class, String.class}, void.class).isSupported) {
            return;
        }
        vchatMessage.getWelcomeNewMessage().setStatus(str);
        this.chatAdapter.updateWelcomeMessage(vchatMessage, vchatMessage.getContentType());
        VchatMessageCache.getInstance().updateContentTypeStatus(this.chatBusinessVariableConfig.toUserId, vchatMessage);
    }
}
