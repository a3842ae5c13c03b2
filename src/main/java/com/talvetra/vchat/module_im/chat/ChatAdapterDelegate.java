package com.talvetra.vchat.module_im.chat;

import com.talvetra.vchat.module_im.activity.ChatActivity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.bb.common.entity.RelationType;
import com.talvetra.vchat.bb.common.util.RelationInviteUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_im.adapter.ChatAdapter;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatQAMessage;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.talvetra.vchat.module_im.entity.VchatWelcomeNewMessage;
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
public class ChatAdapterDelegate implements ChatAdapter.ItemEventListener, ChatAdapter.ItemBindListener {

    public ChatBusinessVariableConfig chatBusinessVariableConfig;
    public ChatViewVariableConfig chatViewVariableConfig;
    public ChatBasePresenter chatBasePresenter;
    public ChatBusinessMessageHelper chatBusinessMessageHelper;

    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public void acceptInviteClick(boolean isStudent, VchatMessage vchatMessage) {
        // A patch may replace this method; if it does, nothing below runs. Without a welcome
        // payload there is no student or teacher id to act on.
        if (PatchProxy.proxy(new Object[]{new Byte(isStudent ? (byte) 1 : (byte) 0), vchatMessage}, this, changeQuickRedirect, false, 28036, new Class[]{Boolean.TYPE, VchatMessage.class}, Void.TYPE).isSupported || vchatMessage == null || vchatMessage.getWelcomeNewMessage() == null) {
            return;
        }
        // The dialog needs a fragment manager, so it only opens when the chat screen is on top;
        // otherwise the click is dropped silently.
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        if (!(activity instanceof ChatActivity)) {
            return;
        }
        ChatActivity chatActivity = (ChatActivity) activity;
        VchatWelcomeNewMessage welcomeNewMessage = vchatMessage.getWelcomeNewMessage();
        if (isStudent) {
            RelationInviteUtil.showStudentDialog(welcomeNewMessage.getStudentId(), chatActivity.getSupportFragmentManager(), (aBoolean, msg) -> {
                // Result 0 means the relation was accepted; status "1" marks the welcome card as
                // agreed. Any other result leaves the card unchanged.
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

    @Override
    public void refuseInviteClick(boolean isStudent, VchatMessage vchatMessage) {
        // Unlike accept, refusing needs no dialog, so no top-activity check is done.
        if (PatchProxy.proxy(new Object[]{new Byte(isStudent ? (byte) 1 : (byte) 0), vchatMessage}, this, changeQuickRedirect, false, 28037, new Class[]{Boolean.TYPE, VchatMessage.class}, Void.TYPE).isSupported || vchatMessage == null || vchatMessage.getWelcomeNewMessage() == null) {
            return;
        }
        VchatWelcomeNewMessage welcomeNewMessage = vchatMessage.getWelcomeNewMessage();
        if (isStudent) {
            RelationInviteUtil.refuseStudentInvite(welcomeNewMessage.getStudentId(), (aBoolean, msg) -> {
                // Result 0 means the refusal succeeded; status "2" marks the card as refused.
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
        // Clearing isNoReply is the only effect; showSayHelloView does nothing.
        this.chatBusinessVariableConfig.isNoReply = false;
    }

    @Override
    public void showSayHelloView() {

    }

    @Override
    public void onPhotoExchangeClickCallback(VchatMessage message) {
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

    @Override
    public void onAcceptVoiceInvite(final List<String> topicList, final VchatUIMessage message) {
        if (PatchProxy.proxy(new Object[]{topicList, message}, this, changeQuickRedirect, false, 28025, new Class[]{List.class, VchatUIMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // Voice link-up requires a mutual-follow relation; a missing user is treated as not
        // friends.
        if (this.chatBusinessVariableConfig.mVchatUser == null || !RelationType.isFriendType(this.chatBusinessVariableConfig.mVchatUser.getRelation())) {
            ToastUtil.INSTANCE.show("只有双向关注才可发起语音连麦");
            return;
        }
        // If the room link service is absent, the accept is dropped with no toast. The invite is
        // accepted only after joining the room succeeds.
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
        VoiceCallTracker.INSTANCE.trackVoiceCallsNoticeClick();
        this.chatBasePresenter.handleCreateVoiceInvite(toUserId);
    }

    @Override
    public void onCreateQuestionDialog(String toUserId) {
        if (PatchProxy.proxy(new Object[]{toUserId}, this, changeQuickRedirect, false, 28027, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The question is created with empty extra fields, and the log is written after the
        // request is issued.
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
        // A null click is ignored, but the guide response itself is passed on unchecked.
        if (clickQuestion != null) {
            chatBusinessMessageHelper.sendMatchGuideTextMessageBySendBtn(clickQuestion.getChatGuideResponse());
        }
    }

    @Override
    public void onCloseInterestTopicQuestionCard(VchatMessage vchatMessage) {
        if (PatchProxy.proxy(new Object[]{vchatMessage}, this, changeQuickRedirect, false, 28030, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // The card is removed by type rather than by the given message, which only serves as a
        // non-null trigger.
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
            // This flag lets the keyboard-shown handling tell that sharing opened it.
            chatBusinessVariableConfig.isKeyboardShowByShareInterestTopicQuestion = true;
            KeyboardUtil.showKeyboard(chatViewVariableConfig.inputMsgTest);
        }
    }

    @Override
    public void onClickStarInterestTopicQuestionComment(VchatMessage vchatMessage) {
        if (PatchProxy.proxy(new Object[]{vchatMessage}, this, changeQuickRedirect, false, 28032, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // The star updates both the adapter row and the message cache so a reload keeps it. The
        // reply text and log are sent even when the star could not be applied.
        if (chatBasePresenter.chatAdapter != null && vchatMessage != null && vchatMessage.getMessageID() != null) {
            chatBasePresenter.chatAdapter.updateCommentStar(vchatMessage.getMessageID(), 1);
            VchatMessageCache.getInstance().updateInterestTopicQuestionStar(chatBusinessVariableConfig.toUserId, vchatMessage.getMessageID());
        }
        chatBusinessMessageHelper.sendTextMsg("你的答案很特别");
        ChatEventLogger.logTopicAnswerLike();
    }

    @Override
    public void onDoubleClickOtherPortrait(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 28033, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // The double tap on the peer's portrait always targets the current conversation partner,
        // not the message sender.
        chatBusinessMessageHelper.sendPaiPaiMessage(this.chatBusinessVariableConfig.toNickName,this.chatBusinessVariableConfig.toUserId);
    }

    @Override
    public void onAddNewMessageCallback(VchatMessage message) {
        // Group chats skip turn counting and the recharge gift request entirely.
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 28034, new Class[]{VchatMessage.class}, Void.TYPE).isSupported || chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) chatViewVariableConfig.chatList.getLayoutManager();
        // Once the list is scrolled so the first visible item is past position 0, the resonance
        // view is hidden on each new message.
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

        // Fires once per delegate: the flag is set before the request, so later messages past ten
        // alternations never request the gift again.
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
        // An empty id is ignored so no profile request goes out for it.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        this.chatBasePresenter.mOtherUserProfilePresenter.loadProfile(userId, null, null, 0);
    }
}
