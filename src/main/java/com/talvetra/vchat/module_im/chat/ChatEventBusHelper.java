/*
 * Connects app-wide bus events to one open chat screen. Each subscriber field is an anonymous
 * handler that drops events for another chat kind (the group flags) or another peer (toUserId,
 * which holds the group id in group chats). Handlers that pass hand the work to the view helper,
 * the presenters or the message helper. All handlers share the public collaborator fields and
 * chatBusinessVariableConfig, so the owner must fill those fields before initEvent. The teardown
 * order is unregisterAllEventSubscriber, then chatDestroyAction to close any open retry dialog.
 */
package com.talvetra.vchat.module_im.chat;

import com.talvetra.vchat.module_im.activity.ChatActivity;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.app.common.api.response.BlackListResponse;
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.bb.common.bus.AnswerResultSubscriber;
import com.talvetra.vchat.bb.common.bus.ChatSendGiftSuccessSubscriber;
import com.talvetra.vchat.bb.common.bus.ChatingStatusSubscriber;
import com.talvetra.vchat.bb.common.bus.GroupClearAllMessageSubscriber;
import com.talvetra.vchat.bb.common.bus.GroupInfoUpdateSubscriber;
import com.talvetra.vchat.bb.common.bus.GroupMemberInDbUpdateSubscriber;
import com.talvetra.vchat.bb.common.bus.GroupWelcomeMessageSubscriber;
import com.talvetra.vchat.bb.common.bus.ProfileRefreshSubscriber;
import com.talvetra.vchat.bb.common.bus.RelationChangeSubscriber;
import com.talvetra.vchat.bb.common.bus.ViewingProfileStatusSubscriber;
import com.talvetra.vchat.bb.common.entity.DiamondAddEvent;
import com.talvetra.vchat.bb.common.event.AnswerResultEvent;
import com.talvetra.vchat.bb.common.event.ChangeRemarksEvent;
import com.talvetra.vchat.bb.common.event.ChatingStatusEvent;
import com.talvetra.vchat.bb.common.event.GiftRedDotEvent;
import com.talvetra.vchat.bb.common.event.GroupClearAllMessageEvent;
import com.talvetra.vchat.bb.common.event.GroupInfoUpdateEvent;
import com.talvetra.vchat.bb.common.event.GroupMemberUpdateEvent;
import com.talvetra.vchat.bb.common.event.GroupWelcomeMessageEvent;
import com.talvetra.vchat.app.common.event.IntimacyValueEvent;
import com.talvetra.vchat.app.common.event.ProfileRefreshEvent;
import com.talvetra.vchat.app.common.event.RedPointEvent;
import com.talvetra.vchat.app.common.event.RedPointType;
import com.talvetra.vchat.app.common.event.RelationChangeEvent;
import com.talvetra.vchat.app.common.event.RelationsShowGiftPanelEvent;
import com.talvetra.vchat.app.common.event.ReportFinishEvent;
import com.talvetra.vchat.app.common.event.ReportSubmitEvent;
import com.talvetra.vchat.bb.common.subscriber.ActivityFinishSubscriber;
import com.talvetra.vchat.bb.common.event.SendGiftComboEvent;
import com.talvetra.vchat.bb.common.event.SendGiftSuccessEvent;
import com.talvetra.vchat.bb.common.event.SendMsgEvent;
import com.talvetra.vchat.bb.common.event.VoiceLikeEvent;
import com.talvetra.vchat.bb.common.event.ViewingProfileStatusEvent;
import com.talvetra.vchat.bb.common.event.AtUserEvent;
import com.talvetra.vchat.bb.common.group.GroupHelper;
import com.talvetra.vchat.bb.common.group.api.response.GroupProfileResponse;
import com.talvetra.vchat.bb.common.helper.DecoratorHelper;
import com.talvetra.vchat.bb.common.subscriber.ChangeRemarksSubscriber;
import com.talvetra.vchat.bb.common.subscriber.DiamondAddSubscriber;
import com.talvetra.vchat.bb.common.subscriber.GiftRedDotSubscriber;
import com.talvetra.vchat.bb.common.subscriber.IntimacyValueChangeSubscriber;
import com.talvetra.vchat.bb.common.subscriber.RedPointSubscriber;
import com.talvetra.vchat.bb.common.subscriber.RelationsShowGiftPanelSubscriber;
import com.talvetra.vchat.bb.common.subscriber.ReportFinishSubscriber;
import com.talvetra.vchat.bb.common.subscriber.SendMsgSubscriber;
import com.talvetra.vchat.bb.common.subscriber.ShowSendGiftComboViewSubscriber;
import com.talvetra.vchat.bb.common.subscriber.VoiceLikeSubscriber;
import com.talvetra.vchat.chat.common.util.TopPagManager;
import com.talvetra.vchat.framework.thread.BackgroundExecutor;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.ColorUtil;
import com.talvetra.vchat.framework.util.JsonUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module_group.event.model.GroupQuitEvent;
import com.talvetra.vchat.module_group.bus.subscriber.GroupQuitSubscriber;
import com.talvetra.vchat.module_im.GiftEffectsDbHelper;
import com.talvetra.vchat.module_im.RedPointDbHelper;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.event.AcceptAnswerEvent;
import com.talvetra.vchat.module_im.event.GiftEntityEvent;
import com.talvetra.vchat.module_im.event.MessageUpdateEvent;
import com.talvetra.vchat.module_im.bus.event.RangeUpdateEvent;
import com.talvetra.vchat.module_im.event.MessageSendEvent;
import com.talvetra.vchat.module_im.event.StringPairEvent;
import com.talvetra.vchat.app.common.event.FlutterShowGiftPanelEvent;
import com.talvetra.vchat.module_im.event.TextValueEvent;
import com.talvetra.vchat.module_im.event.TextMessageFlagEvent;
import com.talvetra.vchat.app.common.event.UserProfileResponseEvent;
import com.talvetra.vchat.module_im.event.UserTimeEvent;
import com.talvetra.vchat.module_im.event.IntStringPairEvent;
import com.talvetra.vchat.module_im.event.IntStringEvent;
import com.talvetra.vchat.module_im.event.VersionUpdateEvent;
import com.talvetra.vchat.module_im.bus.subscriber.AcceptAnswerSubscriber;
import com.talvetra.vchat.module_im.bus.subscriber.AtUserSubscriber;
import com.talvetra.vchat.module_im.bus.subscriber.GiftEffectSubscriber;
import com.talvetra.vchat.module_im.bus.subscriber.MiniCardSubscriber;
import com.talvetra.vchat.module_im.bus.subscriber.RangeUpdateSubscriber;
import com.talvetra.vchat.module_im.bus.subscriber.RetrySubscriber;
import com.talvetra.vchat.bb.common.subscriber.NotifyFilter;
import com.talvetra.vchat.module_im.bus.subscriber.SmallRoomCreateSubscriber;
import com.talvetra.vchat.module_im.bus.subscriber.TipSubscriber;
import com.talvetra.vchat.module_im.dispatch.subscriber.ImVideoSubscriber;
import com.talvetra.vchat.module_im.bus.subscriber.UpdateSubscriber;
import com.talvetra.vchat.module_im.bus.subscriber.UpdateUserStatusSubscriber;
import com.talvetra.vchat.module_profile.base.ProfileRefreshBase;
import com.talvetra.vchat.module_im.bus.subscriber.ValentineIntimacySubscriber;
import com.talvetra.vchat.module_im.bus.subscriber.ValentineSubscriber;
import com.talvetra.vchat.module_im.db.VchatUserHelper;
import com.talvetra.vchat.module_im.entity.GiftEffectsEntity;
import com.talvetra.vchat.module_im.entity.VchatExtMessage;
import com.talvetra.vchat.module_im.entity.VchatGroupAtMemberMessage;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatQAMessage;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.talvetra.vchat.module_im.entity.VoiceInviteInfo;
import com.talvetra.vchat.module_im.entity.VoiceInviteMessageStatusType;
import com.talvetra.vchat.module_im.versionupdate.VersionUpdater;
import com.talvetra.vchat.roomlink.room.entity.RichTextMessage;
import com.talvetra.vchat.satistics.log.Log377;
import com.talvetra.vchat.satistics.log.PrivityQaTracker;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatEventBusHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * View side of the chat, reached by handlers for view stubs, title text, gift UI and the input
     * box; handlers dereference it directly.
     */
    public ChatViewHelper chatViewHelper;
    /**
     * Message-sending side; handlers use it for retries, welcome messages, status messages and
     * plain text sends.
     */
    public ChatBusinessMessageHelper chatBusinessMessageHelper;
    /**
     * Shared per-chat state read by almost every handler. Its group flags and toUserId decide
     * which events are acted on, and several handlers write back into it (originRelation,
     * mGroupProfileResponse, mVchatUser timestamps).
     */
    public ChatBusinessVariableConfig chatBusinessVariableConfig;
    /**
     * Holds the presenters and chatAdapter. chatAdapter is null-checked in some handlers but not
     * in others, so it must exist before events that reach those handlers arrive.
     */
    public ChatBasePresenter chatBasePresenter;
    /**
     * Serves two roles: a callback for chat status changes, and, when it is a ChatActivity, the
     * Activity used for dialogs, lifecycle observation, finish and finishing checks.
     */
    public ChatEventListener eventListener;
    /**
     * Created on the first usable VersionUpdateEvent and reused for later ones.
     */
    private VersionUpdater atVersionUpdateManager;
    /**
     * Retry confirmation dialog currently tied to the activity lifecycle; a new retry event
     * replaces it, and chatDestroyAction releases it.
     */
    public HAlertDialog retryDialog;

    /**
     * Removes the lifecycle observer before dismissing so the activity no longer holds the dialog,
     * then clears the field so a later retry builds a fresh one. It does nothing unless
     * eventListener is a ChatActivity.
     */
    public void chatDestroyAction() {
        //释放重发消息弹窗
        if (retryDialog != null && eventListener != null && eventListener instanceof ChatActivity) {
            ChatActivity chatNewActivity = (ChatActivity) eventListener;
            chatNewActivity.getLifecycle().removeObserver(retryDialog);
            retryDialog.dismiss();
            retryDialog = null;
        }
    }

    /**
     * Registers the subscribers for this screen. It must run after the group flags in
     * chatBusinessVariableConfig are set, because they choose which subscribers are registered.
     */
    public void initEvent() {
        showSendGiftComboViewSubscriber.register();
        voiceLikeSubscriber.register();
        showImGiftPanelSubscriber.register();
        mRelationsShowGiftPanelSubscriber.register();
        mGiftRedDotSubscriber.register();
        mSendMsgSubscriber.register();
        groupInfoUpdateSubscriber.register();
        groupMemberInDbUpdateSubscriber.register();
        groupSendWelcomeMessageSubscriber.register();
        groupClearAllMessageSubscriber.register();
        changeRemarksSubscriber.register();
        mUserProfileSubscriber.register();
        luckGiftDiamondAddSubscriber.register();
        mSmallRoomCreateSubscriber.register();
        mAcceptAnswerSubscriber.register();
        mRetrySubscriber.register();
        mValentineSubscriber.register();
        tipSubscriber.register();
        mValentineIntimacySubscriber.register();
        reportFinishByTypeSubscriber.register();
        answerResultNotificationSubscriber.register();
        viewingProfileStatusSendSubscriber.register();
        chatingStatusSendSubscriber.register();
        chatSendGiftSuccessSubscriber.register();
        // Group chats (old or new style) also listen for group quit and mini-card events.
        // One-to-one chats instead listen for range updates and decorator profile refreshes.
        if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) {
            mGroupQuitSubscriber.register();
            showMiniCardEvent.register();
        } else {
            updateRangeSubscriber.register();
            refreshProfileSubscriber.register();
        }
        mAtUserMessageSubscriber.register();
        relationChangeSubscriber.register();
        updateUserStatusSubscriber.register();
        redPointSubscriber.register();
        updateChatMessageSubscriber.register();
        giftEffectSubscriber.register();
        updateSubscriber.register();
        intimacyValueChangeToChatSubscriber.register();
    }

    /**
     * Unregisters every subscriber that initEvent can register, including both sides of its
     * group/one-to-one branch, so it can be called whatever the chat kind.
     */
    public void unregisterAllEventSubscriber() {
        if (mGiftRedDotSubscriber != null) {
            mGiftRedDotSubscriber.unregister();
        }
        if (mSendMsgSubscriber != null) {
            mSendMsgSubscriber.unregister();
        }
        if (groupInfoUpdateSubscriber != null) {
            groupInfoUpdateSubscriber.unregister();
        }
        if (groupMemberInDbUpdateSubscriber != null) {
            groupMemberInDbUpdateSubscriber.unregister();
        }
        if (groupSendWelcomeMessageSubscriber != null) {
            groupSendWelcomeMessageSubscriber.unregister();
        }
        if (groupClearAllMessageSubscriber != null) {
            groupClearAllMessageSubscriber.unregister();
        }
        if (mRelationsShowGiftPanelSubscriber != null) {
            mRelationsShowGiftPanelSubscriber.unregister();
        }
        if (showImGiftPanelSubscriber != null) {
            showImGiftPanelSubscriber.unregister();
        }
        if (changeRemarksSubscriber != null) {
            changeRemarksSubscriber.unregister();
        }
        if (updateRangeSubscriber != null) {
            updateRangeSubscriber.unregister();
        }
        if (reportFinishByTypeSubscriber != null) {
            reportFinishByTypeSubscriber.unregister();
        }
        if (answerResultNotificationSubscriber != null) {
            answerResultNotificationSubscriber.unregister();
        }
        if (viewingProfileStatusSendSubscriber != null) {
            viewingProfileStatusSendSubscriber.unregister();
        }
        if (chatingStatusSendSubscriber != null) {
            chatingStatusSendSubscriber.unregister();
        }
        if (mUserProfileSubscriber != null) {
            mUserProfileSubscriber.unregister();
        }
        if (luckGiftDiamondAddSubscriber != null) {
            luckGiftDiamondAddSubscriber.unregister();
        }
        if (mSmallRoomCreateSubscriber != null) {
            mSmallRoomCreateSubscriber.unregister();
        }
        if (mAcceptAnswerSubscriber != null) {
            mAcceptAnswerSubscriber.unregister();
        }
        if (mRetrySubscriber != null) {
            mRetrySubscriber.unregister();
        }
        if (mGroupQuitSubscriber != null) {
            mGroupQuitSubscriber.unregister();
        }
        if (refreshProfileSubscriber != null) {
            refreshProfileSubscriber.unregister();
        }
        if (mValentineSubscriber != null) {
            mValentineSubscriber.unregister();
        }
        if (tipSubscriber != null) {
            tipSubscriber.unregister();
        }
        if (mValentineIntimacySubscriber != null) {
            mValentineIntimacySubscriber.unregister();
        }
        if (mAtUserMessageSubscriber != null) {
            mAtUserMessageSubscriber.unregister();
        }
        if (relationChangeSubscriber != null) {
            relationChangeSubscriber.unregister();
        }
        if (updateUserStatusSubscriber != null) {
            updateUserStatusSubscriber.unregister();
        }
        if (redPointSubscriber != null) {
            redPointSubscriber.unregister();
        }
        if (updateChatMessageSubscriber != null) {
            updateChatMessageSubscriber.unregister();
        }
        if (giftEffectSubscriber != null) {
            giftEffectSubscriber.unregister();
        }
        if (updateSubscriber != null) {
            updateSubscriber.unregister();
        }
        if (intimacyValueChangeToChatSubscriber != null) {
            intimacyValueChangeToChatSubscriber.unregister();
        }
        chatSendGiftSuccessSubscriber.unregister();
        if (showSendGiftComboViewSubscriber != null) {
            showSendGiftComboViewSubscriber.unregister();
        }
        if (voiceLikeSubscriber != null) {
            voiceLikeSubscriber.unregister();
        }
        if (showMiniCardEvent!=null){
            showMiniCardEvent.unregister();
        }
    }


    //幸运礼物钻石数量增加后，尝试增加是否可以播放礼物
    private DiamondAddSubscriber luckGiftDiamondAddSubscriber = new DiamondAddSubscriber() {
        @Override
        public void onEventMainThread(DiamondAddEvent event) {
            super.onEventMainThread(event);
            if (event.getSource() == 1) {
                TopPagManager.INSTANCE.show(chatViewHelper.chatViewVariableConfig.mRoomPagViewStub, event);
            }
        }
    };

    /**
     * Re-requests the peer's profile through userProfilePresenter when a profile response names
     * the current peer. The event's own data is not used. It is skipped while the activity is
     * finishing or before the presenter exists.
     */
    private ProfileRefreshBase mUserProfileSubscriber = new ProfileRefreshBase() {
        @Override
        public void onEventMainThread(UserProfileResponseEvent userProfileEvent) {
            if (eventListener instanceof ChatActivity && !((ChatActivity) eventListener).isFinishing()) {
                if (chatBasePresenter.userProfilePresenter == null) {
                    return;
                }
                if (!userProfileEvent.getUserId().equals(chatBusinessVariableConfig.toUserId)) {
                    return;
                }
                chatBasePresenter.userProfilePresenter.requestUserProfile(chatBusinessVariableConfig.toUserId, null, 0);


            }

        }
    };

    /**
     * The event text is the key passed to findVoiceInviteMessage. The matching message's invite
     * status is set to CLICKED, and the row and the message cache are both updated.
     */
    private SmallRoomCreateSubscriber mSmallRoomCreateSubscriber = new SmallRoomCreateSubscriber() {
        @Override
        public void onEventMainThread(TextValueEvent smallRoomCreateEvent) {
            if (eventListener instanceof ChatActivity && !((ChatActivity) eventListener).isFinishing()) {
                if (chatBasePresenter.chatAdapter == null) {
                    return;
                }

                VchatUIMessage vchatUIMessage = chatBasePresenter.chatAdapter.findVoiceInviteMessage(smallRoomCreateEvent.getText());
                if (vchatUIMessage == null || vchatUIMessage.getMessage() == null) {
                    return;
                }
                VchatMessage vchatMessage = vchatUIMessage.getMessage();
                VchatExtMessage vchatExtMessage = vchatMessage.getVchatExtMessage();
                VoiceInviteInfo info = vchatExtMessage.getVoiceInvite();
                // A message with no invite info gets a new one, so the clicked status can still be
                // recorded.
                if (info == null) {
                    info = new VoiceInviteInfo();
                }
                info.setInviteStatus(VoiceInviteMessageStatusType.CLICKED.getStatus());
                vchatExtMessage.setVoiceInvite(info);
                // additionalText is rebuilt from the changed ext object, so the serialized JSON
                // matches the new invite status before the adapter and cache receive the message.
                vchatMessage.setAdditionalText(JsonUtil.toJson(vchatExtMessage));
                chatBasePresenter.chatAdapter.updateMessage(vchatMessage);
                VchatMessageCache.getInstance().updateMessage(vchatMessage);

            }

        }
    };

    /**
     * Finds the QA message by the event's invite id and copies the invite-answer id, accept-answer
     * id, fr and to from the event into it. It then redraws that row and logs the notice click.
     */
    private AcceptAnswerSubscriber mAcceptAnswerSubscriber = new AcceptAnswerSubscriber() {
        @Override
        public void onEventMainThread(AcceptAnswerEvent acceptAnswerEvent) {
            if (eventListener instanceof ChatActivity && !((ChatActivity) eventListener).isFinishing()) {
                if (chatBasePresenter.chatAdapter == null || acceptAnswerEvent.getInfo() == null) {
                    return;
                }

                VchatUIMessage vchatUIMessage = chatBasePresenter.chatAdapter.findQaMessage(acceptAnswerEvent.getInfo().getInviteId());
                if (vchatUIMessage == null || vchatUIMessage.getMessage() == null) {
                    return;
                }
                VchatMessage vchatMessage = vchatUIMessage.getMessage();
                VchatQAMessage vchatQAMessage = vchatMessage.getVchatQAMessage();

                vchatQAMessage.setInviteAnswerId(acceptAnswerEvent.getInfo().getInviteAnswerId());
                vchatQAMessage.setAcceptAnswerId(acceptAnswerEvent.getInfo().getAcceptAnswerId());
                vchatQAMessage.setFr(acceptAnswerEvent.getInfo().getFr());
                vchatQAMessage.setTo(acceptAnswerEvent.getInfo().getTo());

                chatBasePresenter.chatAdapter.updateMessage(vchatMessage);

                //QA答题卡日志
                PrivityQaTracker.INSTANCE.trackPrivityQANoticeClick();

            }

        }
    };

    /**
     * Reacts only to retry events for the current peer. A message with content type 2 and an empty
     * guid is handed back to the photo upload presenter. Any other message first asks for
     * confirmation in a dialog.
     */
    private RetrySubscriber mRetrySubscriber = new RetrySubscriber() {
        @Override
        public void onEventMainThread(MessageSendEvent retryEvent) {
            if (eventListener instanceof ChatActivity) {
                if (retryEvent.getMessage() == null) {
                    return;
                }
                if (!retryEvent.getToUserId().equals(chatBusinessVariableConfig.toUserId)) {
                    return;
                }
                final ChatActivity chatNewActivity = (ChatActivity) eventListener;
                final VchatUIMessage vchatUIMessage = retryEvent.getMessage();
                if (vchatUIMessage.getMessage().getContentType() == 2 && TextUtils.isEmpty(vchatUIMessage.getMessage().getGuid())) {
                    chatBasePresenter.mImUploadPhotoPresenter.uploadPhoto(vchatUIMessage);
                } else {
                    // Detaches the previous dialog from the lifecycle before the field is
                    // overwritten, so the activity does not keep observing a dialog this class no
                    // longer references.
                    if (retryDialog != null) {
                        chatNewActivity.getLifecycle().removeObserver(retryDialog);
                    }
                    // The confirm callback captures the message to retry. The dialog observes the
                    // activity lifecycle from the next line until chatDestroyAction or the next
                    // retry replaces it.
                    retryDialog = HAlertDialog.createWithMessage(chatNewActivity, "重新发送消息", null, (v) -> {
                        onRetryConfirmed(vchatUIMessage,v);
                    });
                    //监听生命周期
                    chatNewActivity.getLifecycle().addObserver(retryDialog);
                    retryDialog.show();
                }
            }
        }

        // Quick repeated taps fail the double-click check and return early, so one confirmation
        // leads to at most one retrySendMessage call.
        private void onRetryConfirmed(VchatUIMessage vchatUIMessage,View v) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return;
            }
            chatBusinessMessageHelper.retrySendMessage(vchatUIMessage);

        }
    };

    /**
     * Registered only for one-to-one chats, yet it still checks the group flags and skips the
     * event when there is no adapter.
     */
    private RangeUpdateSubscriber updateRangeSubscriber = new RangeUpdateSubscriber() {
        @Override
        public void onEventMainThread(RangeUpdateEvent rangeUpdateEvent) {
            if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat
                    || chatBasePresenter.chatAdapter == null) {
                return;
            }
            chatBasePresenter.chatAdapter.updateRange(rangeUpdateEvent.getRange());
        }
    };

    /**
     * Closes the chat screen when the user quits the group being shown. The quit group id is
     * compared with toUserId, which holds the group id in group chats.
     */
    private GroupQuitSubscriber mGroupQuitSubscriber = new GroupQuitSubscriber() {
        @Override
        public void onEventMainThread(GroupQuitEvent groupQuitEvent) {
            if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat) {
                return;
            }
            if (!groupQuitEvent.getGroupId().equals(chatBusinessVariableConfig.toUserId)) {
                return;
            }
            if (eventListener instanceof ChatActivity) {
                ((ChatActivity) eventListener).finish();
            }
        }
    };

    //目前只在群聊使用到小卡片的弹出
    private MiniCardSubscriber showMiniCardEvent = new MiniCardSubscriber() {
        // Registered for both group chat styles, but it only shows the card in new-style group
        // chats. The message must have non-empty to and from values, which are passed in that
        // order to showMiniCard.
        @Override
        public void onEventMainThread(MessageUpdateEvent event) {
            super.onEventMainThread(event);
            if (event == null) {
                return;
            }
            VchatMessage miniCardMessage = event.getMessage();
            if (miniCardMessage != null && !TextUtils.isEmpty(miniCardMessage.getTo()) && !TextUtils.isEmpty(miniCardMessage.getFrom())) {
                if (chatBusinessVariableConfig.isGroupNewChat) {
                    if (chatBasePresenter.mImMessagePresenter != null) {
                        chatBasePresenter.mImMessagePresenter.showMiniCard(miniCardMessage.getTo(), miniCardMessage.getFrom());
                    }
                }
            }
        }
    };

    //当profile刷新的时候，设置装扮
    private ProfileRefreshSubscriber refreshProfileSubscriber = new ProfileRefreshSubscriber() {
        // Handles refreshes only for the current user's profile or the peer's profile. Other
        // profiles are ignored.
        @Override
        public void onEventMainThread(ProfileRefreshEvent event) {
            if (event.getProfile() == null) {
                return;
            }
            if (!TextUtils.equals(event.getProfile().userid, AccountHelper.getUserId()) && !TextUtils.equals(event.getProfile().userid, chatBusinessVariableConfig.toUserId)) {
                //不是我的装扮不是对方的装扮更新不关心
                return;
            }

            // Reads the decorators cached for this user in DecoratorHelper; the list may be null
            // if nothing has been stored for the user yet.
            List<String> decoratorIds = (List<String>) DecoratorHelper.INSTANCE.getDecoratorMap().get(event.getProfile().userid);
            //装扮有变化时才更新
            if (event.getProfile().decorators != null && ColorUtil.isChanged(event.getProfile().decorators, decoratorIds)) {
                DecoratorHelper.INSTANCE.putDecorators(event.getProfile().userid, event.getProfile().decorators);
                if (TextUtils.equals(AccountHelper.getUserId(), event.getProfile().userid)) {
                    chatBasePresenter.chatAdapter.applyDelegateList(event.getProfile().decorators);
                } else {
                    chatBasePresenter.chatAdapter.notifyDelegateChanged(event.getProfile().decorators);
                }
                chatBasePresenter.chatAdapter.notifyDataSetChanged();
            }
        }
    };

    //计算亲密值的提示
    private ValentineSubscriber mValentineSubscriber = new ValentineSubscriber() {
        // The event text carries a user id, and only events for the current peer reach the dialog
        // helper.
        @Override
        public void onEventMainThread(IntStringEvent valentineRunnableEvent) {
            if (valentineRunnableEvent == null) {
                return;
            }
            if (!TextUtils.equals(chatBusinessVariableConfig.toUserId, valentineRunnableEvent.getText())) {
                return;
            }
            chatViewHelper.chatViewDialogHelper.handleValentineRunnableEvent(valentineRunnableEvent);
        }
    };

    /**
     * The first value of the tip event is the text shown and the second is the target user id.
     * Only tips for the current peer are shown, and each one is logged as a gift-bag display.
     */
    private final TipSubscriber tipSubscriber = new TipSubscriber() {
        @Override
        public void onEventMainThread(StringPairEvent tipEvent) {
            if (tipEvent == null || TextUtils.isEmpty(tipEvent.getFirst())) {
                return;
            }
            if (tipEvent.getSecond() == null) {
                return;
            }
            if (tipEvent.getSecond().equals(chatBusinessVariableConfig.toUserId)) {
                // A ViewStub can be inflated only once, so the inflated TextView is cached in the
                // config and reused for later tips.
                if (chatViewHelper.chatViewVariableConfig.sendGiftTip == null) {
                    chatViewHelper.chatViewVariableConfig.sendGiftTip = (TextView) chatViewHelper.chatViewVariableConfig.sendGiftTipGuideViewStub.inflate();
                }
                chatViewHelper.chatViewVariableConfig.sendGiftTip.setText(tipEvent.getFirst());
                chatViewHelper.chatViewVariableConfig.sendGiftTip.setVisibility(View.VISIBLE);
                chatViewHelper.chatViewVariableConfig.sendGiftTip.setOnClickListener(v -> hideTipOnClick(v));

                Log377.FirstRecharge.INSTANCE.showGiftBag();
            }
        }

        // Hides the tip on tap. A tap that fails the double-click check returns early and leaves
        // the tip visible.
        private void hideTipOnClick(View v) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return;
            }
            v.setVisibility(View.GONE);
        }
    };

    //收到亲密提示
    private ValentineIntimacySubscriber mValentineIntimacySubscriber = new ValentineIntimacySubscriber() {
        // Shows the intimacy bar for the current peer. The event code is the target progress, and
        // both bar and label must already exist in the view config.
        @Override
        public void onEventMainThread(IntStringPairEvent valentineIntimacyEvent) {
            if (valentineIntimacyEvent == null) {
                return;
            }
            if (!TextUtils.equals(valentineIntimacyEvent.getContent(), chatBusinessVariableConfig.toUserId)) {
                return;
            }
            if (chatViewHelper.chatViewVariableConfig.valentineBar == null || chatViewHelper.chatViewVariableConfig.valentineBarLabel == null) {
                return;
            }
            if (chatViewHelper.chatViewVariableConfig.valentineBar.getVisibility() != View.VISIBLE) {
                chatViewHelper.chatViewVariableConfig.valentineBar.setVisibility(View.VISIBLE);
            }
            // Progress only moves up. For example, with the bar at 40 an event code of 30 leaves
            // it at 40, while a code of 55 raises it to 55.
            if (chatViewHelper.chatViewVariableConfig.valentineBar.getProgress() < valentineIntimacyEvent.getCode()) {
                chatViewHelper.chatViewVariableConfig.valentineBar.setProgress(valentineIntimacyEvent.getCode());
            }
            if (chatViewHelper.chatViewVariableConfig.valentineBarLabel.getVisibility() != View.VISIBLE) {
                chatViewHelper.chatViewVariableConfig.valentineBarLabel.setVisibility(View.VISIBLE);
            }
            // The label shows the bar's progress after the update, not the raw event code, so it
            // never drops below the value already shown.
            chatViewHelper.chatViewVariableConfig.valentineBarLabel.setText("亲密值：" + chatViewHelper.chatViewVariableConfig.valentineBar.getProgress());
        }
    };

    //多人文字聊天 @ 
    private AtUserSubscriber mAtUserMessageSubscriber = new AtUserSubscriber() {
        // Appends a bold mention of the given nickname to the end of the input box, but only when
        // the event targets the current chat. It then puts the cursor at the end and opens the
        // keyboard.
        @Override
        public void onEventMainThread(AtUserEvent atUserEvent) {
            if (atUserEvent.getNickname() == null) {
                return;
            }
            if (!atUserEvent.getTargetId().equals(chatBusinessVariableConfig.toUserId)) {
                return;
            }
            //在输入框末尾追加加粗的 @ 文本，并弹出输入法
            Editable editable = chatViewHelper.chatViewVariableConfig.inputMsgTest.getText();
            final String newMessage = String.format(DeviceInfo.INSTANCE.getString2(R.string.bbc_at_other_title), atUserEvent.getNickname());
            // The old text length, taken before appending, is where the mention starts. For
            // example, with "hi" already typed and a 6-char mention, bold covers positions 2 to 8.
            int editIndex = editable == null ? 0 : editable.length();
            SpannableStringBuilder spundleString = new SpannableStringBuilder();
            spundleString.append(editable);
            spundleString.append(newMessage);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed later at either edge of the mention from
            // being bolded.
            spundleString.setSpan(new StyleSpan(Typeface.BOLD), editIndex, editIndex + newMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            chatViewHelper.chatViewVariableConfig.inputMsgTest.setText(spundleString);
            Editable newTextMsg = chatViewHelper.chatViewVariableConfig.inputMsgTest.getText();
            chatViewHelper.chatViewVariableConfig.inputMsgTest.setSelection(newTextMsg != null ? newTextMsg.length() : 0);
            KeyboardUtil.showKeyboard(chatViewHelper.chatViewVariableConfig.inputMsgTest);
        }
    };

    private RelationChangeSubscriber relationChangeSubscriber = new RelationChangeSubscriber() {
        @Override
        public void onEventMainThread(RelationChangeEvent event) {
            if (event == null || chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) {
                return;
            }
            // The event's secret and userId are the two ends of the relation. The peer is
            // whichever of them is not the current user.
            String from = event.getSecret();
            String to = event.getUserId();
            if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
                return;
            }
            // Copies the relation of the cached user into originRelation ahead of the profile
            // reload. It is null when no user is cached.
            chatBusinessVariableConfig.originRelation = chatBusinessVariableConfig.mVchatUser == null ? null : chatBusinessVariableConfig.mVchatUser.getRelation();
            // For example, if from is the current user and to is B, the peer is B. If from is B
            // and to is the current user, the peer is also B.
            String toUserId = TextUtils.equals(from, AccountHelper.getUserId()) ? to : from;
            if (!TextUtils.equals(chatBusinessVariableConfig.toUserId, toUserId)) {
                return;
            }
            //关系变化后重新刷新个人资料
            chatBasePresenter.mOtherUserProfilePresenter.loadProfile(toUserId, null, null, 0);
        }
    };

    /**
     * Updates the peer's online status line in one-to-one chats. It skips the update while
     * isInRoomShow is set or when there is no message presenter or cached user.
     */
    private UpdateUserStatusSubscriber updateUserStatusSubscriber = new UpdateUserStatusSubscriber() {
        @Override
        public void onEventMainThread(UserTimeEvent event) {
            if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat || event == null) {
                return;
            }
            if (chatBasePresenter.mImMessagePresenter == null || chatBusinessVariableConfig.isInRoomShow) {
                return;
            }
            if (chatBusinessVariableConfig.mVchatUser == null) {
                return;
            }
            if (!TextUtils.equals(chatBusinessVariableConfig.mVchatUser.getUserId(), event.getUserId())) {
                return;
            }
            // Only strictly newer timestamps pass. With a stored timeesc of 1000, an event at 900
            // or 1000 is ignored, while one at 1200 updates the title and is stored.
            if (!(chatBusinessVariableConfig.mVchatUser.getTimeesc() < event.getTimestamp())) {
                return;
            }
            chatViewHelper.showUserStatus(chatBusinessVariableConfig.getNewIMOnlineTimeByAbTest(event.getTimestamp()));
            chatBusinessVariableConfig.mVchatUser.setTimeesc(event.getTimestamp());
            // The database write runs off the main thread. It saves the shared mVchatUser object
            // as it is when the task runs, not a snapshot.
            BackgroundExecutor.INSTANCE.execute(() -> saveUserToDb());
        }

        private void saveUserToDb() {
            VchatUserHelper.getInstance().saveOrUpdateUser(chatBusinessVariableConfig.mVchatUser);
        }

    };

    /**
     * In one-to-one chats the event text must equal the peer id. The event's message then replaces
     * the welcome message through the adapter, using the message's content type.
     */
    private ImVideoSubscriber updateChatMessageSubscriber = new ImVideoSubscriber() {
        @Override
        public void onEventMainThread(TextMessageFlagEvent event) {
            if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat
                    || event == null || event.getMessage() == null || ColorUtil.isBlank(event.getText())) {
                return;
            }
            if (!event.getText().equals(chatBusinessVariableConfig.toUserId)) {
                return;
            }
            if (chatBasePresenter.chatAdapter != null) {
                chatBasePresenter.chatAdapter.updateWelcomeMessage(event.getMessage(), event.getMessage().getContentType());
            }
        }
    };

    /**
     * Only red points of type GIFT_PACKAGE trigger the new-gift marker; other types are ignored.
     */
    private RedPointSubscriber redPointSubscriber = new RedPointSubscriber() {
        @Override
        public void onEventMainThread(RedPointEvent event) {
            if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat
                    || event == null) {
                return;
            }
            //如果是礼物包的红点，则显示小红点
            if (event.getRedPointType() == RedPointType.GIFT_PACKAGE) {
                chatViewHelper.chatViewGiftHelper.handleHasNewGift();
            }
        }
    };

    /**
     * Old-style group chats ignore gift effects. New-style group chats accept gifts whose event
     * text equals the group id. One-to-one chats accept only gifts with empty event text.
     */
    private GiftEffectSubscriber giftEffectSubscriber = new GiftEffectSubscriber() {
        @Override
        public void onEventMainThread(GiftEntityEvent event) {
            if (chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat) {
                return;
            }
            if (event == null) {
                return;
            }

            if (!TextUtils.isEmpty(event.getText()) && !chatBusinessVariableConfig.isGroupNewChat) {
                //说明是直播间的，单聊界面不显示在直播间的礼物
                return;
            }
            if (chatBusinessVariableConfig.isGroupNewChat && !TextUtils.equals(event.getText(), chatBusinessVariableConfig.toUserId)) {
                //说明是聊天室的，而且和当前聊天室ID不同，直接返回
                return;
            }
            GiftEffectsEntity giftEffectsEntity = event.getEntity();
            // When flag is false, the sender (user) must be null or the peer. For example, in a
            // chat with B, a gift from A with flag false stops here.
            if (giftEffectsEntity != null
                    && (chatBusinessVariableConfig.isGroupNewChat || event.getFlag() || giftEffectsEntity.user == null || TextUtils.equals(giftEffectsEntity.user.userid, chatBusinessVariableConfig.toUserId))) {
                //非聊天室情况下：只处理来自当前聊天对象的礼物
            } else {
                return;
            }

            // When flag is true, the gift owner must be null or the peer. New-style group chats
            // skip both sender checks. After the effect is handled, stored effects for the
            // entity's userid are cleared only when flag is false.
            if (giftEffectsEntity != null
                    && (chatBusinessVariableConfig.isGroupNewChat || !event.getFlag() || giftEffectsEntity.gift.owner == null || TextUtils.equals(giftEffectsEntity.gift.owner.userid, chatBusinessVariableConfig.toUserId))) {
                chatViewHelper.chatViewGiftHelper.handleGift(giftEffectsEntity);
                if (!event.getFlag()) {
                    //非弹窗礼物，则通知
                    GiftEffectsDbHelper.INSTANCE.clearGiftEffects(giftEffectsEntity.userid);
                }
            }


        }
    };

    /**
     * Shows the update dialog on the chat activity when the event carries a config; otherwise the
     * event is ignored.
     */
    private UpdateSubscriber updateSubscriber = new UpdateSubscriber() {

        @Override
        public void onEventMainThread(VersionUpdateEvent event) {
            if (event == null || !(eventListener instanceof ChatActivity)) {
                return;
            }
            AppConfigResponse.VersionUpdateConfig updateConfig = event.getConfig();
            if (updateConfig == null) {
                return;
            }
            if (atVersionUpdateManager == null) {
                atVersionUpdateManager = new VersionUpdater();
            }
            atVersionUpdateManager.showUpdateDialog((ChatActivity) eventListener, updateConfig);
        }
    };

    /**
     * In one-to-one chats with a non-official profile, fills the intimacy plan from the event and
     * hands it to the view helper.
     */
    private IntimacyValueChangeSubscriber intimacyValueChangeToChatSubscriber = new IntimacyValueChangeSubscriber() {

        @Override
        public void onEventMainThread(IntimacyValueEvent event) {
            if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) {
                return;
            }
            if (chatBusinessVariableConfig.mProfile != null && chatBusinessVariableConfig.mProfile.isOffical()) {
                return;
            }
            OtherProfileResponse.RelationGraphInfo relationGraphInfo;
            // An existing mRelation is changed in place. Without one, a new object is filled and
            // passed on but not stored in the config.
            if (chatBusinessVariableConfig.mRelation == null) {
                relationGraphInfo = new OtherProfileResponse.RelationGraphInfo();
            } else {
                relationGraphInfo = chatBusinessVariableConfig.mRelation;
            }
            relationGraphInfo.percent = event.getPercent();
            relationGraphInfo.intimacyValue = event.getIntimacyValue();
            relationGraphInfo.hasRelation = event.getHasRelation();
            relationGraphInfo.guardRatioIcon = event.getGuardRatioIcon();
            // The cabin icon and goto action keep their old values when the event's are empty. The
            // svga icon and the other fields are always overwritten.
            if (!TextUtils.isEmpty(event.getCabinIcon())) {
                relationGraphInfo.cabinIcon = event.getCabinIcon();
            }
            if (!TextUtils.isEmpty(event.getCabinGoto())) {
                relationGraphInfo.gotoAction = event.getCabinGoto();
            }
            relationGraphInfo.cabinIconSvga = event.getCabinIconSvga();
            chatViewHelper.handleIntimacyPlan(relationGraphInfo);
        }
    };

    /**
     * An event with an empty userId applies to whichever one-to-one chat is open. An event with a
     * non-empty userId must match the peer.
     */
    private ChangeRemarksSubscriber changeRemarksSubscriber = new ChangeRemarksSubscriber() {
        @Override
        public void onEventMainThread(ChangeRemarksEvent event) {
            if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat || event == null) {
                return;
            }
            if (!ColorUtil.isEmpty(event.getUserId()) && !TextUtils.equals(chatBusinessVariableConfig.toUserId, event.getUserId())) {
                return;
            }
            // A non-empty remark goes straight into the title. An empty remark saves
            // originRelation and reloads the peer's profile instead.
            if (!ColorUtil.isEmpty(event.getRemark())) {
                // 设置了备注即刷新页面
                chatViewHelper.updateChatTitleName(event.getRemark(), true);
            } else {
                chatBusinessVariableConfig.originRelation = chatBusinessVariableConfig.mVchatUser == null ? null : chatBusinessVariableConfig.mVchatUser.getRelation();
                // 清除了备注即重新请求获取目标数据
                chatBasePresenter.mOtherUserProfilePresenter.loadProfile(chatBusinessVariableConfig.toUserId, null, null, 0);
            }

        }
    };


    /**
     * Any event hides the gift button's red dot and deletes the stored gift-package red points,
     * whatever the chat kind or peer.
     */
    private GiftRedDotSubscriber mGiftRedDotSubscriber = new GiftRedDotSubscriber() {
        @Override
        public void onEventMainThread(GiftRedDotEvent event) {
            chatViewHelper.chatViewVariableConfig.rFSelectGift.setEnableRedDot(false);
            RedPointDbHelper.INSTANCE.deleteRedPoints(RedPointType.GIFT_PACKAGE.getType());
        }
    };

    /**
     * Only GroupProfileResponse data for this group is used. It is saved into the config, where
     * the welcome handler reads it, before the name, status and join-request count views are
     * refreshed.
     */
    private GroupInfoUpdateSubscriber groupInfoUpdateSubscriber = new GroupInfoUpdateSubscriber() {
        @Override
        public void onEventMainThread(GroupInfoUpdateEvent event) {
            if (event.getData() instanceof GroupProfileResponse) {
                GroupProfileResponse groupProfileResponse = (GroupProfileResponse) event.getData();
                if (!TextUtils.equals(groupProfileResponse.getGroupId(), chatBusinessVariableConfig.toUserId)) {
                    return;
                }
                chatBusinessVariableConfig.mGroupProfileResponse = groupProfileResponse;

                chatViewHelper.refreshGroupNameTitle();
                chatViewHelper.refreshGroupStatus();
                chatViewHelper.refreshGroupJoinApplyCount();
            }
        }
    };

    /**
     * In new-style group chats, a member change for this group redraws the whole list so rows pick
     * up the updated member data.
     */
    private GroupMemberInDbUpdateSubscriber groupMemberInDbUpdateSubscriber = new GroupMemberInDbUpdateSubscriber() {
        @Override
        public void onEventMainThread(GroupMemberUpdateEvent event) {
            if (chatBusinessVariableConfig.isGroupNewChat && TextUtils.equals(event.getGroupId(), chatBusinessVariableConfig.toUserId)) {
                if (chatBasePresenter.chatAdapter != null) {
                    chatBasePresenter.chatAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Sends a welcome message into a new-style group chat that matches the event's group id, but
     * only when the welcome text is non-empty.
     */
    private GroupWelcomeMessageSubscriber groupSendWelcomeMessageSubscriber = new GroupWelcomeMessageSubscriber() {
        @Override
        public void onEventMainThread(GroupWelcomeMessageEvent event) {
            String groupId = event.getGroupId();
            String welcomeText = event.getWelcomeText();
            if (!chatBusinessVariableConfig.isGroupNewChat || !TextUtils.equals(groupId, chatBusinessVariableConfig.toUserId)
                    || TextUtils.isEmpty(welcomeText)) {
                return;
            }
            //给出一个提示，告诉用户已经解散掉了 还是被移除群聊了
            if (chatBusinessVariableConfig.mGroupProfileResponse != null) {
                if (chatBusinessVariableConfig.mGroupProfileResponse.getStatus() == 1) {
                    //解散掉
                    if (GroupHelper.hasGpfPrefix(groupId)) {
                        ToastUtil.INSTANCE.show("该家族已被解散");
                    } else {
                        ToastUtil.INSTANCE.show("该群已被解散");
                    }
                    return;
                } else if (GroupHelper.isRemovedRole(chatBusinessVariableConfig.mGroupProfileResponse.getRoleValue())) {
                    //被移除群聊
                    if (GroupHelper.hasGpfPrefix(groupId)) {
                        ToastUtil.INSTANCE.show("你已被移除家族");
                    } else {
                        ToastUtil.INSTANCE.show("你已被移除群聊");
                    }
                    return;
                }
            }

            VchatMessage vchatMessage;
            // Without both an at-user id and an at-user name, a plain text message is built by
            // createSendTextMessage. Otherwise a rich-text mention message with content type 72 is
            // built.
            if (TextUtils.isEmpty(event.getAtUserId()) || TextUtils.isEmpty(event.getAtUserName())) {
                vchatMessage = VchatMessage.createSendTextMessage(2, 1, 4, AccountHelper.getUserId(), groupId, welcomeText, System.currentTimeMillis(), null);
            } else {
                List<RichTextMessage> richTextMessages = new ArrayList<>();
                List<String> atUserList = new ArrayList<>();
                atUserList.add(event.getAtUserId());
                String actionUrl = null;
                //跳转到群成员资料卡
                if (!TextUtils.isEmpty(event.getAtUserId()) && !TextUtils.equals(event.getAtUserId(), "all")) {
                    // The action JSON embeds the at-user id as remoteId and the event's group id
                    // as groupId. It is attached to the mention segment only.
                    actionUrl = "{\"m\":{\"t\":\"查看详情\",\"a\":\"goto_group_user_card\",\"prm\":\"{\\\"remoteId\\\":\\\""
                            + event.getAtUserId() + "\\\",\\\"groupId\\\":\\\"" + event.getGroupId() + "\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}";
                }
                // Two rich-text segments, both size 15: the "@name" mention in one color with the
                // optional link, then the welcome words in another color with no action.
                RichTextMessage richTextMessage = new RichTextMessage(1, "@" + event.getAtUserName(),
                        "79,155,255", null, 15, null, 0, 0, 0, actionUrl, false);
                richTextMessages.add(richTextMessage);

                RichTextMessage richTextMessage1 = new RichTextMessage(1, " 欢迎欢迎",
                        "0,0,0", null, 15, null, 0, 0, 0, null, false);
                richTextMessages.add(richTextMessage1);
                vchatMessage = new VchatMessage();
                vchatMessage.setMessageType(2);
                vchatMessage.setMessageStatusType(4);
                vchatMessage.setRemoteId(AccountHelper.getUserId());//就存在我自己
                vchatMessage.setTo(chatBusinessVariableConfig.toUserId);
                vchatMessage.setTargetId(chatBusinessVariableConfig.toUserId);
                vchatMessage.setGroupAtMemberMessage(new VchatGroupAtMemberMessage(atUserList, richTextMessages, 0, null, null));
                vchatMessage.setContentType(72);
                vchatMessage.setGroupName(chatBusinessVariableConfig.mVchatGroup != null ? chatBusinessVariableConfig.mVchatGroup.getGroupName() : null);
                vchatMessage.setMessageSendTime(System.currentTimeMillis());
            }

            if (chatBasePresenter.chatAdapter != null) {
                VchatUIMessage vchatUIMessage = chatBasePresenter.chatAdapter.addMessage(vchatMessage);
                if (vchatUIMessage != null) {
                    // Index of the last item after the add, so the list scrolls to the message
                    // just appended.
                    int index = chatBasePresenter.chatAdapter.getItemCount() - 1;
                    chatViewHelper.chatViewVariableConfig.chatList.smoothScrollToPosition(index);
                    VchatMessageCache.checkSendFakeMessage(vchatMessage, true, true);
                    chatBusinessMessageHelper.initSendMessageExtraParams(vchatMessage);
                    // This code runs only in new-style group chats, so the group argument always
                    // evaluates to true here.
                    chatBusinessMessageHelper.sendMessage(vchatUIMessage, chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat ? true : false);
                }
            }

        }
    };

    /**
     * In new-style group chats, clears every message in the adapter when the event names this
     * group.
     */
    private GroupClearAllMessageSubscriber groupClearAllMessageSubscriber = new GroupClearAllMessageSubscriber() {
        @Override
        public void onEventMainThread(GroupClearAllMessageEvent event) {
            if (chatBusinessVariableConfig.isGroupNewChat && TextUtils.equals(event.getGroupId(), chatBusinessVariableConfig.toUserId)) {
                chatBasePresenter.chatAdapter.clearMessages();
            }
        }
    };

    /**
     * In one-to-one chats, when room gifts are enabled in the cloud config, opens gift sending for
     * the event's user and source, with 1 as the last argument.
     */
    private NotifyFilter showImGiftPanelSubscriber = new NotifyFilter() {
        @Override
        public void onEventMainThread(FlutterShowGiftPanelEvent showImGiftPanelEvent) {
            if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) {
                return;
            }
            if (showImGiftPanelEvent == null) {
                return;
            }
            if (!VchatCloundConfig.INSTANCE.isRoomGiftEnabled()) {
                return;
            }
            chatViewHelper.chatViewGiftHelper.sendGift(showImGiftPanelEvent.getUserId(), showImGiftPanelEvent.getSource(), null, 1);
        }
    };

    //显示发送礼物面板
    private RelationsShowGiftPanelSubscriber mRelationsShowGiftPanelSubscriber = new RelationsShowGiftPanelSubscriber() {
        @Override
        public void onEventMainThread(RelationsShowGiftPanelEvent event) {
            super.onEventMainThread(event);
            if (event == null) {
                return;
            }
            if (!VchatCloundConfig.INSTANCE.isRoomGiftEnabled()) {
                return;
            }
            // A blank event user id falls back to the peer. An id starting with "GP" is swapped
            // for lastSendGiftTargetUserId when one exists. For example, a blank id with toUserId
            // "GP…" and a last target "u1" resolves to "u1".
            String accountid = ColorUtil.isBlank(event.getUserId()) ? chatBusinessVariableConfig.toUserId : event.getUserId();
            if (accountid != null && accountid.startsWith("GP") && !TextUtils.isEmpty(chatBusinessVariableConfig.lastSendGiftTargetUserId)) {
                accountid = chatBusinessVariableConfig.lastSendGiftTargetUserId;
            }
            final String finalText = accountid;
            // Gift sending runs 300 ms later on the root view's message queue, using the id
            // resolved above.
            chatViewHelper.chatViewVariableConfig.chatRootView.postDelayed(() -> sendGiftToTarget(finalText), 300);

        }

        private void sendGiftToTarget(String accountid) {
            chatViewHelper.chatViewGiftHelper.sendGift(accountid, null, null, 0);
        }
    };

    /**
     * For report events about the current peer, only type "4" acts: it adds the peer to the
     * blacklist with from set to "report". Other types are ignored.
     */
    private ActivityFinishSubscriber reportFinishByTypeSubscriber = new ActivityFinishSubscriber() {
        @Override
        public void onEventMainThread(ReportSubmitEvent event) {
            if (event == null) {
                return;
            }
            if (TextUtils.isEmpty(event.getType())) {
                return;
            }
            if (!TextUtils.equals(chatBusinessVariableConfig.toUserId, event.getUserId())) {
                return;
            }
            //类型为 4 时加入黑名单
            if ("4".equals(event.getType())) {
                BlackListResponse.BlackListItem blackListItem = new BlackListResponse.BlackListItem();
                blackListItem.userid = chatBusinessVariableConfig.toUserId;
                blackListItem.from = "report";
                chatBasePresenter.mBlackListPresenter.addToBlackList(blackListItem);
            }
        }
    };

    /**
     * For a non-empty id, stores "1" as the warn-hide type for that id in the cloud config and
     * redraws the message list.
     */
    private AnswerResultSubscriber answerResultNotificationSubscriber = new AnswerResultSubscriber() {
        @Override
        public void onEventMainThread(AnswerResultEvent answerResultEvent) {
            if (!TextUtils.isEmpty(answerResultEvent.getId())) {
                VchatCloundConfig.INSTANCE.setImWarnHideType(answerResultEvent.getId(), "1");
                chatBasePresenter.chatAdapter.notifyDataSetChanged();
            }
        }
    };

    //发送正在查看当前主页的消息
    private ViewingProfileStatusSubscriber viewingProfileStatusSendSubscriber = new ViewingProfileStatusSubscriber() {
        // Acts only while the activity is neither finishing nor destroyed, and only in one-to-one
        // chats with the current peer. A cancel event clears the status sending instead of sending
        // anything.
        @Override
        public void onEventMainThread(ViewingProfileStatusEvent event) {
            if (eventListener instanceof ChatActivity && !((ChatActivity) eventListener).isFinishing()
                    && !((ChatActivity) eventListener).isDestroyed()) {
                if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) {
                    return;
                }

                if (!TextUtils.equals(event.getUserId(), chatBusinessVariableConfig.toUserId)) {
                    return;
                }

                if (event.isCancel()) {
                    chatBusinessMessageHelper.clearChatingStatusMessageSend();
                    return;
                }

                // Builds a status message from the current user to the peer with content type 501.
                // That is the same number chatingStatusSendSubscriber maps to the viewing-profile
                // title.
                VchatMessage vchatMessage = new VchatMessage();
                vchatMessage.setFrom(AccountHelper.getUserId());
                vchatMessage.setTo(chatBusinessVariableConfig.toUserId);
                vchatMessage.setRemoteId(AccountHelper.getUserId());
                vchatMessage.setTargetId(chatBusinessVariableConfig.toUserId);
                vchatMessage.setMessageType(1);
                vchatMessage.setContentType(501);
                vchatMessage.setMessageSendTime(System.currentTimeMillis());
                chatBusinessMessageHelper.sendChatingStatusMessage(vchatMessage);
            }
        }
    };

    //根据对方的聊天状态更新标题
    private ChatingStatusSubscriber chatingStatusSendSubscriber = new ChatingStatusSubscriber() {
        // In one-to-one chats with the current peer, statuses 501, 502 and 503 notify the listener
        // and set a temporary title. Status 504 restores originTitleName. Any other status is
        // ignored.
        @Override
        public void onEventMainThread(ChatingStatusEvent event) {
            if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) {
                return;
            }

            if (!TextUtils.equals(event.getUserId(), chatBusinessVariableConfig.toUserId)) {
                return;
            }

            if (event.getStatus() == 501) {
                if (eventListener != null) {
                    eventListener.onChatStatusChanged();
                }
                chatViewHelper.updateChatTitleName("正在查看主页...", false);
            } else if (event.getStatus() == 502) {
                if (eventListener != null) {
                    eventListener.onChatStatusChanged();
                }
                chatViewHelper.updateChatTitleName("正在输入中...", false);
            } else if (event.getStatus() == 503) {
                if (eventListener != null) {
                    eventListener.onChatStatusChanged();
                }
                chatViewHelper.updateChatTitleName("正在说话...", false);
            } else if (event.getStatus() == 504) {
                chatViewHelper.updateChatTitleName(chatBusinessVariableConfig.originTitleName, true);
            }
        }
    };

    //送礼成功后清除开场白
    private ChatSendGiftSuccessSubscriber chatSendGiftSuccessSubscriber = new ChatSendGiftSuccessSubscriber() {
        // Clears the opening remark on any gift-success event, without checking the chat kind or
        // the peer.
        @Override
        public void onEventMainThread(SendGiftSuccessEvent sendGiftSuccessEvent) {
            chatViewHelper.clearOpeningRemark();
        }
    };

    /**
     * Any voice-like event marks the resonance view's support icon, if that view exists.
     */
    private VoiceLikeSubscriber voiceLikeSubscriber = new VoiceLikeSubscriber() {
        @Override
        public void onEventMainThread(VoiceLikeEvent event) {
            //收到语音点赞消息，进行渲染
            if (chatViewHelper.chatViewVariableConfig.mChatResonanceView != null) {
                chatViewHelper.chatViewVariableConfig.mChatResonanceView.updateSupportIcon(true);
            }
        }
    };

    /**
     * Shows the combo view and restarts its service: it is marked as showing, its data is cleared
     * to null, and it is started, in that order.
     */
    private ShowSendGiftComboViewSubscriber showSendGiftComboViewSubscriber=new ShowSendGiftComboViewSubscriber() {
        @Override
        public void onEventMainThread(SendGiftComboEvent event) {
            super.onEventMainThread(event);
            //显示连击礼物Layout
            if (event == null) {
                return;
            }

            if (chatViewHelper.chatViewVariableConfig.giftComboView != null) {
                chatViewHelper.chatViewVariableConfig.giftComboView.setVisibility(View.VISIBLE);
                chatViewHelper.chatViewVariableConfig.comboViewService.setShowing(true);
                chatViewHelper.chatViewVariableConfig.comboViewService.setData(null);
                chatViewHelper.chatViewVariableConfig.comboViewService.start();
            }
        }
    };

    /**
     * Sends the event text as a text message in the current chat, with no chat-kind or peer check.
     */
    private SendMsgSubscriber mSendMsgSubscriber=new SendMsgSubscriber(){
        @Override
        public void onEventMainThread(SendMsgEvent event) {
            //发送消息
            chatBusinessMessageHelper.sendTextMsg(event.getText());
        }
    };

    /**
     * Callback to the chat screen, invoked before the title switches to a temporary status.
     */
    public interface ChatEventListener {
        void onChatStatusChanged();
    }

}
