/*
 * Handles taps and list events from the chat message list for the chat screen. Each ChatAdapter
 * listener method either does its work here or forwards it to a presenter, the message helper, the
 * message cache or a navigation helper. Four public collaborators, set from outside, carry the
 * shared state: the business config holds per-chat counters and flags, the view config holds the
 * list and input views, the presenter reaches the sub-presenters and the adapter, and the message
 * helper sends messages. Many handlers first offer the call to a Robust patch and stop if the
 * patch takes it. The MessageActionListener methods at the end reuse those handlers under the
 * adapter's names.
 */
package com.talvetra.vchat.module_im.chat;

import com.talvetra.vchat.module_im.activity.ChatActivity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator;
import com.talvetra.vchat.framework.util.ClipboardUtil;
import com.talvetra.vchat.module_im.GotoHelper2;
import com.talvetra.vchat.module_im.anonymous.ChatAnonymousHelper;
import com.talvetra.vchat.bb.common.entity.RelationType;
import com.talvetra.vchat.bb.common.util.RelationInviteUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_im.adapter.ChatAdapter;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatQAMessage;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.talvetra.vchat.module_im.entity.VchatWelcomeNewMessage;
import com.talvetra.vchat.module_im.photoexchange.ChatPhotoExchangeCameraActivity;
import com.talvetra.vchat.module_im.photoexchange.PhotoExchangeManager;
import com.talvetra.vchat.module_im.service.ServiceManager;
import com.talvetra.vchat.satistics.log.ChatEventLogger;
import com.talvetra.vchat.satistics.log.QuestionLogger;
import com.talvetra.vchat.satistics.log.VoiceCallTracker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.List;

/**
 * Description: 消息列表操作回调类
 */
public class ChatAdapterDelegate implements ChatAdapter.ItemEventListener, ChatAdapter.ItemBindListener, ChatAdapter.MessageActionListener {

    /**
     * Handlers read and write these four without null checks, so each must be assigned before the
     * adapter delivers an event that uses it.
     */
    public ChatBusinessVariableConfig chatBusinessVariableConfig;
    public ChatViewVariableConfig chatViewVariableConfig;
    public ChatBasePresenter chatBasePresenter;
    public ChatBusinessMessageHelper chatBusinessMessageHelper;

    /**
     * Static Robust hook passed to every PatchProxy.proxy call below. When a loaded patch handles
     * a call, isSupported comes back true and the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Opens the student or teacher relation dialog for a welcome invite card. The dialog needs the
     * top activity's fragment manager, so nothing happens unless that activity is a ChatActivity.
     * The boolean is boxed as a Byte of 1 or 0 for the patch proxy's argument array.
     */
    @Override
    public void acceptInviteClick(boolean isStudent, VchatMessage vchatMessage) {
        if (PatchProxy.proxy(new Object[]{new Byte(isStudent ? (byte) 1 : (byte) 0), vchatMessage}, this, changeQuickRedirect, false, 28036, new Class[]{Boolean.TYPE, VchatMessage.class}, Void.TYPE).isSupported || vchatMessage == null || vchatMessage.getWelcomeNewMessage() == null) {
            return;
        }
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        if (!(activity instanceof ChatActivity)) {
            return;
        }
        ChatActivity chatActivity = (ChatActivity) activity;
        VchatWelcomeNewMessage welcomeNewMessage = vchatMessage.getWelcomeNewMessage();
        if (isStudent) {
            RelationInviteUtil.showStudentDialog(welcomeNewMessage.getStudentId(), chatActivity.getSupportFragmentManager(), (aBoolean, msg) -> {
                // A result of 0 counts as success, and the card's welcome status then becomes "1".
                // The refuse path below writes "2" instead.
                if (aBoolean.intValue() == 0) {
                    //同意关系成功
                    chatBasePresenter.updateWelcomeStatus(vchatMessage, "1");
                }
                return null;
            });
        } else {
            RelationInviteUtil.showTeacherDialog(welcomeNewMessage.getTeacherId(), chatActivity.getSupportFragmentManager(), (aBoolean, msg) -> {
                if (aBoolean.intValue() == 0) {
                    //同意关系成功
                    chatBasePresenter.updateWelcomeStatus(vchatMessage, "1");
                }
                return null;
            });
        }

    }

    /**
     * Refuses straight through RelationInviteUtil with no dialog, so unlike accepting it does not
     * need a ChatActivity on top.
     */
    @Override
    public void refuseInviteClick(boolean isStudent, VchatMessage vchatMessage) {
        if (PatchProxy.proxy(new Object[]{new Byte(isStudent ? (byte) 1 : (byte) 0), vchatMessage}, this, changeQuickRedirect, false, 28037, new Class[]{Boolean.TYPE, VchatMessage.class}, Void.TYPE).isSupported || vchatMessage == null || vchatMessage.getWelcomeNewMessage() == null) {
            return;
        }
        VchatWelcomeNewMessage welcomeNewMessage = vchatMessage.getWelcomeNewMessage();
        if (isStudent) {
            RelationInviteUtil.refuseStudentInvite(welcomeNewMessage.getStudentId(), (aBoolean, msg) -> {
                if (aBoolean.intValue() == 0) {
                    //拒绝关系成功
                    chatBasePresenter.updateWelcomeStatus(vchatMessage, "2");
                }
                return null;
            });
        } else {
            RelationInviteUtil.refuseTeacherInvite(welcomeNewMessage.getTeacherId(), (aBoolean, msg) -> {
                if (aBoolean.intValue() == 0) {
                    //拒绝关系成功
                    chatBasePresenter.updateWelcomeStatus(vchatMessage, "2");
                }
                return null;
            });
        }
    }

    @Override
    public void hideSayHelloView() {
        // Clearing this flag is the only effect of hiding the view.
        this.chatBusinessVariableConfig.isNoReply = false;
    }

    @Override
    public void showSayHelloView() {

    }

    @Override
    public void onPhotoExchangeClickCallback(VchatMessage message) {
        // The camera screen takes the photo that answers this card; ChatActivity.onActivityResult
        // sends it as the exchange reply to PhotoExchangeManager.messageId.
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        if (message == null || !(activity instanceof ChatActivity)) {
            return;
        }
        // The id is kept in a shared singleton and set before the camera screen starts, so a later
        // tap on another card replaces it before any result arrives.
        PhotoExchangeManager.INSTANCE.setMessageId(message.getMessageID());
        // The request code is delivered back to the top ChatActivity's onActivityResult together
        // with the photo.
        activity.startActivityForResult(new Intent(activity, ChatPhotoExchangeCameraActivity.class), 7004);
    }


    @Override
    public void onEmotionEffectClickCallback(VchatMessage message) {
    }

    @Override
    public void onFreeGiftClickCallback(VchatMessage message) {
    }

    @Override
    public void onBottomEmotionEffectClickCallback(VchatUIMessage message) {
    }

    /**
     * Voice linking is allowed only when the chat user is known and the relation counts as a
     * friend (mutual follow) type. Otherwise a toast explains why and nothing is sent.
     */
    @Override
    public void onAcceptVoiceInvite(final List<String> topicList, final VchatUIMessage message) {
        if (PatchProxy.proxy(new Object[]{topicList, message}, this, changeQuickRedirect, false, 28025, new Class[]{List.class, VchatUIMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.chatBusinessVariableConfig.mVchatUser == null || !RelationType.isFriendType(this.chatBusinessVariableConfig.mVchatUser.getRelation())) {
            ToastUtil.INSTANCE.show("只有双向关注才可发起语音连麦");
            return;
        }
        // Without a registered room link service the tap has no effect. With one, the accept
        // request is sent only from linkRoom's first callback, and the second callback only shows
        // the join-failed toast.
        if (ServiceManager.imRoomLinkService != null) {
            ServiceManager.imRoomLinkService.linkRoom(ActivityTracker.INSTANCE.getTopActivity(), () -> {
                this.chatBasePresenter.mImMessagePresenter.acceptVoiceInvite(topicList, message);
            }, () -> {
                ToastUtil.INSTANCE.show("加入小屋失败，请重试");
            });
        }
    }

    @Override
    public void onCreateVoiceInvite(String toUserId) {
        if (PatchProxy.proxy(new Object[]{toUserId}, this, changeQuickRedirect, false, 28026, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The click is logged before the presenter builds the invite, so it is counted even if
        // building the invite then fails.
        VoiceCallTracker.INSTANCE.trackVoiceCallsNoticeClick();
        this.chatBasePresenter.handleCreateVoiceInvite(toUserId);
    }

    @Override
    public void onCreateQuestionDialog(String toUserId) {
        if (PatchProxy.proxy(new Object[]{toUserId}, this, changeQuickRedirect, false, 28027, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The question is created with empty strings for both extra arguments, and the log call
        // runs after the request is issued.
        this.chatBasePresenter.mImMessagePresenter.createQuestion(toUserId, "", "");
        QuestionLogger.INSTANCE.logCreateQuestion();
    }

    @Override
    public void onAcceptAnswerAction(VchatQAMessage answer) {
        if (PatchProxy.proxy(new Object[]{answer}, this, changeQuickRedirect, false, 28028, new Class[]{VchatQAMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        this.chatBasePresenter.mImMessagePresenter.acceptAnswer(answer);
    }

    @Override
    public void onOnlineMatchQuestionSendClick(VchatMessage clickQuestion) {
        if (PatchProxy.proxy(new Object[]{clickQuestion}, this, changeQuickRedirect, false, 28029, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null guide message is ignored. Otherwise its guide response is sent along the same
        // path the send button uses.
        if (clickQuestion != null) {
            chatBusinessMessageHelper.sendMatchGuideTextMessageBySendBtn(clickQuestion.getChatGuideResponse());
        }
    }

    @Override
    public void onCloseInterestTopicQuestionCard(VchatMessage vchatMessage) {
        if (PatchProxy.proxy(new Object[]{vchatMessage}, this, changeQuickRedirect, false, 28030, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // The message only gates the call: removeLastCard takes no id, so the adapter alone
        // decides which card is removed.
        if (vchatMessage == null || this.chatBasePresenter.chatAdapter == null) {
            return;
        }
        this.chatBasePresenter.chatAdapter.removeLastCard();
    }

    @Override
    public void onShareInterestTopicQuestionCard(VchatMessage vchatMessage) {
        if (PatchProxy.proxy(new Object[]{vchatMessage}, this, changeQuickRedirect, false, 28031, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        if (vchatMessage != null) {
            // The flag is set before showKeyboard, so it is already true when the keyboard
            // appears. A null message leaves both the flag and the keyboard untouched.
            chatBusinessVariableConfig.isKeyboardShowByShareInterestTopicQuestion = true;
            KeyboardUtil.showKeyboard(chatViewVariableConfig.inputMsgTest);
        }
    }

    @Override
    public void onClickStarInterestTopicQuestionComment(VchatMessage vchatMessage) {
        if (PatchProxy.proxy(new Object[]{vchatMessage}, this, changeQuickRedirect, false, 28032, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // A star value of 1 is written both to the visible row and to the cached copy, which is
        // keyed by the other user's id.
        if (chatBasePresenter.chatAdapter != null && vchatMessage != null && vchatMessage.getMessageID() != null) {
            chatBasePresenter.chatAdapter.updateCommentStar(vchatMessage.getMessageID(), 1);
            VchatMessageCache.getInstance().updateInterestTopicQuestionStar(chatBusinessVariableConfig.toUserId, vchatMessage.getMessageID());
        }
        // The reply text and the log still run when the star update was skipped because the
        // message or its id was null.
        chatBusinessMessageHelper.sendTextMsg("你的答案很特别");
        ChatEventLogger.logTopicAnswerLike();
    }

    @Override
    public void onDoubleClickOtherPortrait(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 28033, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // Sends a PaiPai message to the other user, using the nickname and id held in the business
        // config.
        chatBusinessMessageHelper.sendPaiPaiMessage(this.chatBusinessVariableConfig.toNickName,this.chatBusinessVariableConfig.toUserId);
    }

    /**
     * Counts back-and-forth turns in one-to-one chats and asks once for a recharge gift after ten
     * of them. Group chats return at once. The message is read without a null check, so callers
     * must pass a non-null message.
     */
    @Override
    public void onAddNewMessageCallback(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 28034, new Class[]{VchatMessage.class}, Void.TYPE).isSupported || chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) {
            return;
        }
        // The cast assumes the list uses a LinearLayoutManager. The resonance view is hidden once
        // the first visible row is past position 0, meaning the list no longer shows its first
        // item.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) chatViewVariableConfig.chatList.getLayoutManager();
        if (linearLayoutManager != null && linearLayoutManager.findFirstVisibleItemPosition() > 0 && chatViewVariableConfig.mChatResonanceView != null) {
            chatViewVariableConfig.mChatResonanceView.setVisibility(View.GONE);
        }
        //如果当前用户发送了一条消息
        if (TextUtils.equals(AccountHelper.getUserId(), message.getFrom())) {
            if (chatBusinessVariableConfig.mPreChatMessageFromType == 2) {
                //同步会话数量+1
                chatBusinessVariableConfig.mChatSessionCount++;
                chatBusinessVariableConfig.mPreChatMessageFromType = 0;
            } else {
                chatBusinessVariableConfig.mPreChatMessageFromType = 1;
            }
        } else if (TextUtils.equals(chatBusinessVariableConfig.toUserId, message.getFrom())) {
            if (chatBusinessVariableConfig.mPreChatMessageFromType == 1) {
                //同步会话数量+1
                chatBusinessVariableConfig.mChatSessionCount++;
                chatBusinessVariableConfig.mPreChatMessageFromType = 0;
            } else {
                chatBusinessVariableConfig.mPreChatMessageFromType = 2;
            }
        }

        // hasRequestRechargeGift keeps this to one request per config even as the count rises past
        // 10. The request goes out at the tenth counted turn, and at the eleventh the flag stops
        // it.
        if (chatBusinessVariableConfig.mChatSessionCount >= 10 && !chatBusinessVariableConfig.hasRequestRechargeGift) {
            chatBusinessVariableConfig.hasRequestRechargeGift = true;
            this.chatBasePresenter.mImMessagePresenter.requestRechargeGift(AccountHelper.getUserId(), chatBusinessVariableConfig.toUserId);
        }
    }

    @Override
    public void loadUserProfile(String userId) {
        if (PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 28035, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Null and empty ids were rejected above. The profile is loaded with null, null and 0 for
        // the remaining arguments.
        this.chatBasePresenter.mOtherUserProfilePresenter.loadProfile(userId, null, null, 0);
    }
    // What the rows of the chat list report through ChatAdapter.MessageActionListener (MessageClickHandler
    // hands each tap on): the ones this class already does under other names go to those methods.

    @Override
    public void onMessageAdded(VchatMessage message) {
        // Runs the same turn counting as the adapter's other add callback, including its early
        // exit for group chats.
        onAddNewMessageCallback(message);
    }

    /**
     * Tapping a QA message accepts that answer through the message presenter.
     */
    @Override
    public void onQaMessageClick(VchatQAMessage message) {
        // No patch check or null check happens here; both are left to onAcceptAnswerAction.
        onAcceptAnswerAction(message);
    }

    @Override
    public void onStickerMessageClick(VchatMessage msg) {
        // the send button of a question guide card
        onOnlineMatchQuestionSendClick(msg);
    }

    @Override
    public void onFileMessageClick(VchatMessage msg) {
        // the close button of an interest-topic question card
        onCloseInterestTopicQuestionCard(msg);
    }

    @Override
    public void onSystemMessageClick(VchatUIMessage uiMessage) {
        // the status card of a received photo-exchange message
        if (uiMessage != null) {
            // The photo exchange handler receives the wrapped message and drops it there if it is
            // null.
            onPhotoExchangeClickCallback(uiMessage.getMessage());
        }
    }

    @Override
    public void onEmojiMessageClick(VchatMessage msg) {
        onEmotionEffectClickCallback(msg);
    }

    @Override
    public void onCardClick(VchatMessage message) {
        // the recommended free gift card
        onFreeGiftClickCallback(message);
    }

    /**
     * checked is passed on as isStudent: true opens the student dialog and false the teacher one.
     */
    @Override
    public void onMessageChecked(boolean checked, VchatMessage msg) {
        // the agree button of a welcome (student) invite card
        acceptInviteClick(checked, msg);
    }

    /**
     * report is passed on as isStudent, so true refuses a student invite and false a teacher one.
     */
    @Override
    public void onMessageSelectChanged(boolean report, VchatMessage msg) {
        // the refuse button of a welcome (student) invite card
        refuseInviteClick(report, msg);
    }

    @Override
    public void onMessageAvatarClick(VchatMessage msg) {
        if (msg == null) {
            return;
        }
        // a received message that names no sender came from the chat's other user
        String sender = TextUtils.isEmpty(msg.getFrom()) ? msg.getRemoteId() : msg.getFrom();
        // as for an image tap: a masked (anonymous) sender's profile stays closed
        if (sender != null && ChatAnonymousHelper.INSTANCE.isAnonymous(sender)) {
            ToastUtil.showToast("蒙面心动挑战中不可使用该功能");
            return;
        }
        // sender can still be null when both getFrom and getRemoteId are null, and it is handed on
        // unchanged.
        onNameClicked(sender);
    }

    @Override
    public void onNameClicked(String uid) {
        // activity() returns null when the list's context chain holds no Activity. The chat title
        // falls back to null when no adapter is set.
        ProfileNavigator.Companion.openProfileFromChat(activity(), uid, chatBasePresenter.chatAdapter == null ? null : chatBasePresenter.chatAdapter.getChatTitle(), 1);
    }

    @Override
    public void onLinkClick(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // a web address opens the web page; anything else is a goto
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Bundle args = new Bundle();
            args.putString("bundle_key_4_web_url", url);
            ARouter.getInstance().build("/app/webPage/web").with(args).navigation();
        } else {
            GotoHelper2.INSTANCE.jumpTo(activity(), url);
        }
    }

    @Override
    public void onUrlClick(String url) {
        // A tapped URL takes the same path as any link: the web page for http(s), a goto
        // otherwise.
        onLinkClick(url);
    }

    @Override
    public void onUrlLongClicked(String url) {
        // the notice rows hand their link's goto on a tap
        onLinkClick(url);
    }

    @Override
    public void openGotoList(List<String> gotoList, VchatUIMessage uiMessage) {
        // Entries are opened one after another in list order. Null or empty entries are skipped by
        // onLinkClick's empty check.
        if (gotoList != null) {
            for (String gotoAction : gotoList) {
                onLinkClick(gotoAction);
            }
        }
    }

    @Override
    public void onCopyText(String text) {
        // The toast shows only when ClipboardUtil.copy returns true.
        if (ClipboardUtil.copy(activity(), text)) {
            ToastUtil.showToast("已复制");
        }
    }

    @Override
    public void onMessageCopy(VchatMessage msg) {
        // Copies the value of getRealText. A null message copies nothing.
        if (msg != null) {
            onCopyText(msg.getRealText());
        }
    }

    @Override
    public void onMessageDelete(VchatMessage msg) {
        if (msg == null) {
            return;
        }
        // The cache entry under the message's target id is removed first, so the message leaves
        // the cache even when no adapter is attached to drop the row.
        VchatMessageCache.getInstance().deleteMessage(msg, msg.getTargetId());
        if (chatBasePresenter.chatAdapter != null) {
            chatBasePresenter.chatAdapter.removeMessageById(msg.getMessageID());
        }
    }

    @Override
    public void onMessageResend(VchatMessage msg) {
        // Finds the row by identity (==), not equality, so only the exact message object a row
        // holds is retried. The first match wins; no match or no adapter does nothing.
        if (chatBasePresenter.chatAdapter != null && chatBasePresenter.chatAdapter.getItems() != null) {
            for (VchatUIMessage uiMessage : chatBasePresenter.chatAdapter.getItems()) {
                if (uiMessage != null && uiMessage.getMessage() == msg) {
                    chatBusinessMessageHelper.retrySendMessage(uiMessage);
                    return;
                }
            }
        }
    }

    // The rest: no row asks more of the chat screen than the row itself does (long press menu, selection,
    // reply, share, report, stickers, transfers, a system message's extra).
    @Override
    public void onMessageLongClick(VchatMessage message) {
    }

    @Override
    public void onMessageStateToggled(boolean state, VchatMessage msg) {
    }

    @Override
    public void onMessageDetail(VchatMessage msg) {
    }

    @Override
    public void onFeedClick(String feedID) {
    }

    @Override
    public void onMessageReply(VchatMessage msg) {
    }

    @Override
    public void onMessageStateChanged(boolean state, VchatMessage msg) {
    }

    @Override
    public void onUiMessageClick(VchatUIMessage uiMessage) {
    }

    @Override
    public void onMessagesSelected(List<String> messages, VchatUIMessage uiMessage) {
    }

    @Override
    public void onMessageReport(VchatMessage msg) {
    }

    @Override
    public void onMessageShare(VchatMessage msg) {
    }

    @Override
    public void onMessageClick(VchatMessage msg) {
    }

    @Override
    public void onMessageContentClick(VchatMessage msg) {
    }

    @Override
    public void onFileStickerClick(VchatMessage msg) {
    }

    @Override
    public void onLocationStickerClick(VchatMessage msg) {
    }

    @Override
    public void onTransferMessageClick(VchatMessage msg) {
    }

    @Override
    public void onSystemMessageExtraClick(VchatMessage msg) {
    }

    /** The chat screen that shows the list. */
    private Activity activity() {
        // Starts from the list view's context, so chatList must be set. Wrappers are peeled one
        // base context at a time until an Activity appears. Example: a ContextThemeWrapper around
        // the chat activity yields that activity after one step, while a chain that reaches a
        // non-wrapper without meeting an Activity yields null.
        Context context = chatViewVariableConfig.chatList.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
