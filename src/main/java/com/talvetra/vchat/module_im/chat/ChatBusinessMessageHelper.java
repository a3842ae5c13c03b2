package com.talvetra.vchat.module_im.chat;

import com.talvetra.vchat.module_im.activity.ChatActivity;

import android.graphics.Point;
import android.text.Editable;
import android.text.TextUtils;

import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.ImDynamicImageBean;
import com.talvetra.vchat.bb.common.event.DeleteSessionEvent;
import com.talvetra.vchat.bb.common.event.SendFailedEvent;
import com.talvetra.vchat.chat.common.util.PageSourceTracker;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.bb.common.util.luban.ImageCompressor;
import com.talvetra.vchat.bb.common.util.luban.CompressListener;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.chat.common.util.ImageUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_im.api.request.AudioUploadRequest;
import com.talvetra.vchat.module_im.api.response.ChatGuideResponse;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.cosmos.ImMessageSender;
import com.talvetra.vchat.module_im.cosmos.ImSendCallback;
import com.talvetra.vchat.module_im.entity.ImMessageInterestTagCard;
import com.talvetra.vchat.module_im.entity.VchatGroupAtMemberMessage;
import com.talvetra.vchat.module_im.entity.VchatInterestTopicQuestionCommentMessage;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatPaiPaiMessage;
import com.talvetra.vchat.module_im.entity.VchatPhotoExchangeMessage;
import com.talvetra.vchat.module_im.entity.VchatPhotoExchangeServerMessage;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.talvetra.vchat.module_im.MessageSendHelper;
import com.talvetra.vchat.module_im.resonance.ChatResonanceView;
import com.talvetra.vchat.module_im.widget.GroupAtForegroundColorSpan;
import com.talvetra.vchat.roomlink.room.entity.RichTextMessage;
import com.talvetra.vchat.satistics.log.SendStatLogger;
import com.talvetra.vchat.satistics.log.ChatEventLogger;
import com.talvetra.vchat.satistics.log.ChatLogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 业务相关 发送消息
 */
public class ChatBusinessMessageHelper {

    /**
     * Static and shared by every instance; each method passes it to PatchProxy.proxy together with
     * its own numeric id.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Source of chatAdapter, uploadAudioPresenter, mImMessagePresenter and
     * mImUploadPhotoPresenter. Most methods use it without a null check, so it must be assigned
     * first.
     */
    public ChatBasePresenter chatBasePresenter;

    /**
     * Per-chat state. Besides reading it, this class writes isFirstMessageFromSend,
     * interestTopicQuestion and hasReceiveOpeningRemarkMessage back into it.
     */
    public ChatBusinessVariableConfig chatBusinessVariableConfig;

    /**
     * May be null. sendTextMsg and sendAtGroupMemberTextMsg stop when it is null, after
     * checkSendMessage has already run. sendPhotoMsg needs it to be a ChatActivity.
     */
    public ChatEventListener eventListener;

    /**
     * 业务相关操作
     */
    public interface ChatEventListener {

        /**
         * 底部列表滚动到某个item
         * @param position 目标位置
         */
        void scrollToPosition(int position);

        /**
         * 发送消息前回调
         */
        void onBeforeSend();
    }

    /**
     * 发送匹配引导的问题文本消息
     * @param data 引导信息
     */
    public void sendMatchGuideTextMessageBySendBtn(final ChatGuideResponse data) {
        // When PatchProxy reports the call as supported, the method returns at once and none of
        // the body below runs. The same guard opens most methods here.
        if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 28121, new Class[]{ChatGuideResponse.class}, Void.TYPE).isSupported) return;
        // The group test runs before the null check, so group chats return even for a valid guide.
        if(chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) {//群聊不发送
            return;
        }
        if(data == null) {
            return;
        }
        // Only guides of type "question" send anything; other types fall through silently. A
        // missing question object gives a null body rather than an error.
        if("question".equals(data.getType())) {
            String question = data.getQuestion() == null ? null : data.getQuestion().getContent();
            // The first argument is fixed at 1 rather than chosen by group flag as in sendTextMsg;
            // that is consistent because group chats returned above.
            VchatMessage chatMessage = VchatMessage.createSendTextMessage(
                    1, //
                    1, //
                    4, //
                    AccountHelper.getUserId(), // fromUserId
                    chatBusinessVariableConfig.toUserId, //
                    question, // body,
                    System.currentTimeMillis(), // messageSendTime
                    null);
            // A null result means the adapter did not add the message, so nothing is scrolled,
            // cached or sent.
            VchatUIMessage uiMessage = chatBasePresenter.chatAdapter.addMessage(chatMessage);
            if(uiMessage == null){
                return;
            }
            // The new message is expected at the end of the list. For example, with 10 items the
            // list scrolls to index 9.
            int lastPosition = chatBasePresenter.chatAdapter.getItemCount() - 1;
            if (eventListener!= null) {
                eventListener.scrollToPosition(lastPosition);
            }
            VchatMessageCache.checkSendFakeMessage(chatMessage, true,
                    (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat));
            // Extra params must be set before sendMessage so that source, messageFrom and similar
            // fields go out with this message.
            initSendMessageExtraParams(chatMessage);
            resetMatchEmptyNumAndTime();
            sendMessage(uiMessage, chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat);
            // The group branch of this tag cannot be reached here, so the log is always "chat".
            ChatLogger.INSTANCE.logMessageSend(chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat ? "group" : "chat");
            SendStatLogger.INSTANCE.logGuideQuestionSend();
        }
    }

    /**
     * 设置消息的额外参数
     * @param vchatMessage 消息
     */
    public void initSendMessageExtraParams(final VchatMessage vchatMessage) {
        if(PatchProxy.proxy(new Object[]{vchatMessage}, this, changeQuickRedirect, false, 28122, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) return;
        if(vchatMessage == null){
            return;
        }
        // Group messages get only the messageFrom label. One-to-one messages also get the no-reply
        // flag, source, messageFrom and the remote online time.
        if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) {
            // 群聊信息
            vchatMessage.setMessageFrom("群聊");
        } else {
            //单聊消息
            vchatMessage.setIsNoReply(chatBusinessVariableConfig.isNoReply ? 1 : 0);//是否未回复
            // An empty source string is stored as null, so "" and null reach the message the same
            // way.
            if(TextUtils.isEmpty(chatBusinessVariableConfig.source)){//溯源
                vchatMessage.setSource(null);
            } else{
                vchatMessage.setSource(chatBusinessVariableConfig.source);
            }
            // The first one-to-one message in this config takes messageFrom from PageSourceTracker
            // and flips the flag. For example, a first send gets the tracker's value and a second
            // send gets "非首条单聊". The flag is never reset here.
            if (chatBusinessVariableConfig.isFirstMessageFromSend) {
                vchatMessage.setMessageFrom("非首条单聊");
            } else {
                vchatMessage.setMessageFrom(PageSourceTracker.INSTANCE.getMessageFrom());
                chatBusinessVariableConfig.isFirstMessageFromSend = true;
            }
            if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat) {
                vchatMessage.setRemoteOnlineTime(chatBusinessVariableConfig.remotedOnlineTime);
            }
        }
    }

    /**
     * 补发消息
     * @param vchatMessage 消息
     */
    public void retrySendMessage(VchatUIMessage vchatMessage) {
        if(PatchProxy.proxy(new Object[]{vchatMessage}, this, changeQuickRedirect, false, 28123, new Class[]{VchatUIMessage.class}, Void.TYPE).isSupported) return;
        if (null == vchatMessage || null == vchatMessage.getMessage())
            return;
        // Puts the message back to status 4, the same value the create calls pass for new sends.
        // The cache is then updated and the whole list redrawn so the row shows it.
        vchatMessage.getMessage().setMessageStatusType(4);
        VchatMessageCache.getInstance().updateMessage(vchatMessage.getMessage());
        if (null != chatBasePresenter.chatAdapter) {
            chatBasePresenter.chatAdapter.notifyDataSetChanged();
        }
        // The match counter is reset on retry as well as on new sends.
        resetMatchEmptyNumAndTime();
        // An audio message (content type 3) with no guid yet has not finished uploading, so its
        // file is uploaded again instead of being sent directly.
        if (vchatMessage.getMessage().getContentType() == 3
                && TextUtils.isEmpty(vchatMessage.getMessage().getGuid())) {
            AudioUploadRequest audioUploadRequest = new AudioUploadRequest();
            audioUploadRequest.filePath = vchatMessage.getMessage().getFilePath();
            // Each retry uses a fresh uuid and uploads the file as one chunk. For a 48000-byte
            // file this gives offset "0", length "48000" and index "0".
            audioUploadRequest.uuid = UUID.randomUUID().toString();
            audioUploadRequest.offset = String.valueOf(0);
            audioUploadRequest.length = String.valueOf(FileUtils.getFileLength(vchatMessage.getMessage().getFilePath()));
            audioUploadRequest.index = String.valueOf(0);
            // The UI message travels with the request so the upload presenter can work on the row
            // it belongs to.
            audioUploadRequest.vchatMessage = vchatMessage;
            chatBasePresenter.uploadAudioPresenter.uploadAudio(audioUploadRequest);
        } else {
            // Any other retried message goes straight to MessageSendHelper without
            // sendSaveMsgHandler, and only this branch logs a send.
            MessageSendHelper.getInstance().sendMessage(vchatMessage,
                    chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat);
            ChatLogger.INSTANCE.logMessageSend(chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat ? "group" : "chat");
        }
    }

    /**
     * 重置匹配数量和时间
     */
    public void resetMatchEmptyNumAndTime() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28124, new Class[0], Void.TYPE).isSupported) return;
        // Applies only when source is "like_find_match" and hasSingleImMessage() is false. It
        // zeroes the counter that addMatchSendEmptyMsgNum raises and stamps the current time.
        // chatAdapter must be non-null here.
        if ("like_find_match".equals(chatBusinessVariableConfig.source) && !chatBasePresenter.chatAdapter.hasSingleImMessage()) {
            VchatCloundConfig.INSTANCE.setEmptyMsgNum(0);
            VchatCloundConfig.INSTANCE.setEmptyMsgTime(System.currentTimeMillis());
        }
    }

    /**
     * 发送消息
     * @param uiMessage 消息
     * @param groupChat 是否群聊
     */
    public void sendMessage(VchatUIMessage uiMessage, boolean groupChat) {
        // The boolean is boxed as a Byte (1 or 0) for the proxy argument array.
        if(PatchProxy.proxy(new Object[]{uiMessage, new Byte(groupChat?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 28125, new Class[]{VchatUIMessage.class, boolean.class}, Void.TYPE).isSupported) return;
        if(null == uiMessage){
            return;
        }
        // The message is saved to the cache before MessageSendHelper sends it, so the cache
        // already holds it when sending starts.
        VchatMessageCache.getInstance().sendSaveMsgHandler(uiMessage.getMessage());
        MessageSendHelper.getInstance().sendMessage(uiMessage, groupChat);
    }

    /**
     * 清除正在聊天中的状态消息发送
     */
    public void clearChatingStatusMessageSend() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28126, new Class[0], Void.TYPE).isSupported) return;

        // A bare one-to-one message (type 1, content type 504) with no body. It is never added to
        // the adapter or cache, only sent.
        VchatMessage vchatMessage = new VchatMessage();
        vchatMessage.setFrom(AccountHelper.getUserId());
        vchatMessage.setTo(chatBusinessVariableConfig.toUserId);
        vchatMessage.setRemoteId(AccountHelper.getUserId());
        vchatMessage.setTargetId(chatBusinessVariableConfig.toUserId);
        vchatMessage.setMessageType(1);
        vchatMessage.setContentType(504);
        vchatMessage.setMessageSendTime(System.currentTimeMillis());
        sendChatingStatusMessage(vchatMessage);
    }

    /**
     * 发送正在聊天中的状态消息
     * @param vchatMessage 消息
     */
    public void sendChatingStatusMessage(VchatMessage vchatMessage) {
        if(PatchProxy.proxy(new Object[]{vchatMessage}, this, changeQuickRedirect, false, 28127, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) return;
        // The callback body is empty, so the send result is ignored: no retry, status change or UI
        // update follows.
        ImMessageSender.INSTANCE.sendWithHandler(vchatMessage, "send status msg=", new ImSendCallback(vchatMessage, null) {
            @Override
            public void onSendResult(VchatMessage message, String id, int code, String msg, Long messageId) {
            }
        });
    }

    /**
     * 发送文字消息
     * @param data 文字内容
     */
    public void sendTextMsg(String data){
        if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 28128, new Class[]{String.class}, Void.TYPE).isSupported) return;
        // Sends as a normal text, not an opening remark.
        sendTextMsg(data, false);
    }

    /**
     * 发送文字消息
     * @param data 文字内容
     * @param isRemark 是否开场白
     */
    public void sendTextMsg(final String data, boolean isRemark){
        if(PatchProxy.proxy(new Object[]{data, new Byte(isRemark?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 28129, new Class[]{String.class, boolean.class}, Void.TYPE).isSupported) return;
        // Login gate: the cloud-config flag for the chat kind decides whether a logged-out user is
        // blocked. When blocked, SendFailedEvent(88) is posted and nothing is built. The same gate
        // appears in the other user-facing send methods.
        if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat) {
            if (VchatCloundConfig.INSTANCE.isP2pMsgBindPhoneCheck() && !AccountHelper.isLogin()) {
                EventBusUtil.postEvent(new SendFailedEvent(88));
                return;
            }
        } else {
            if (VchatCloundConfig.INSTANCE.isGroupMsgBindPhoneCheck() && !AccountHelper.isLogin()) {
                EventBusUtil.postEvent(new SendFailedEvent(88));
                return;
            }
        }

        // The empty check uses data even when isRemark is true, so a remark still needs non-empty
        // text even though its body is cleared below.
        if (TextUtils.isEmpty(data)) {
            ToastUtil.INSTANCE.show("不能发送空消息");
            return;
        }
        // The first argument is 2 for group chats and 1 otherwise; the group name is null when
        // there is no group object.
        VchatMessage message = VchatMessage.createSendTextMessage(
                chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat ? 2 : 1, //
                1, //
                4, //
                AccountHelper.getUserId(), // fromUserId
                chatBusinessVariableConfig.toUserId, //
                data, // body,
                System.currentTimeMillis(), // messageSendTime
                (chatBusinessVariableConfig.mVchatGroup == null) ? null : chatBusinessVariableConfig.mVchatGroup.getGroupName() );
        // An opening remark goes out with a null body and the remark flag set to 1.
        if(isRemark){
            message.setBody(null);
            message.setIsOpeningRemark(1);
        }
        // Runs before the adapter and listener checks, so proxy fields and the relation update
        // happen even if the message is then not added or sent.
        checkSendMessage(message);
        if (null != chatBasePresenter.chatAdapter) {
            if (null == eventListener) return;
            eventListener.onBeforeSend();
            // This may turn the text into a content-type-32 answer card, so the adapter shows the
            // converted form.
            checkSendShareInterestTopicQuestion(message);
            VchatUIMessage uiMessage = chatBasePresenter.chatAdapter.addMessage(message);
            if (uiMessage == null) {
                return;
            }
            int lastPosition = chatBasePresenter.chatAdapter.getItemCount() - 1;
            eventListener.scrollToPosition(lastPosition);
            VchatMessageCache.checkSendFakeMessage(message, true,
                    chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat);
            initSendMessageExtraParams(message);
            resetMatchEmptyNumAndTime();
            sendMessage(uiMessage, chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat);
            ChatLogger.INSTANCE.logMessageSend(chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat ? "group" : "chat");
        }
    }

    /**
     * 发送拍拍消息
     * @param superLike 送的拍拍内容
     * @param userId 接收者ID
     */
    public void sendPaiPaiMessage(String superLike, String userId) {
        if(PatchProxy.proxy(new Object[]{superLike, userId}, this, changeQuickRedirect, false, 28130, new Class[]{String.class, String.class}, Void.TYPE).isSupported) return;
        // Built by hand and sent directly: it skips the login gate, checkSendMessage, the adapter
        // and sendSaveMsgHandler. It always goes as one-to-one to the given userId rather than to
        // toUserId.
        VchatMessage vchatMessage = new VchatMessage();
        vchatMessage.setRemoteId(AccountHelper.getUserId());
        vchatMessage.setTime(System.currentTimeMillis());
        vchatMessage.setFrom(AccountHelper.getUserId());
        vchatMessage.setTargetId(userId);
        vchatMessage.setTo(userId);
        vchatMessage.setMessageType(1);
        vchatMessage.setContentType(34);
        // Carries the sender's nickname from AccountManager along with the pat content.
        vchatMessage.setChatPaiPaiMessage(new VchatPaiPaiMessage(com.meldatra.login.AccountManager.getInstance().getNickName(), superLike));
        vchatMessage.setMessageSendTime(System.currentTimeMillis());
        // Tells the sender not to write this message to the database after it is sent.
        vchatMessage.setNoUpdateDbAfterMessageSent(true);
        VchatUIMessage uiMessage = VchatUIMessage.convert(vchatMessage);
        MessageSendHelper.getInstance().sendMessage(uiMessage, false);
    }

    /**
     * 操作消息信息
     * @param message 消息
     */
    public void checkSendMessage(VchatMessage message){
        if(PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 28131, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) return;
        // With a fakeUserId set, the message is sent as that user. realTo keeps the real target
        // and like_proxy 1 plus the cloud-config proxy id mark it as proxied. The message is
        // changed in place.
        if (!TextUtils.isEmpty(chatBusinessVariableConfig.fakeUserId)) {
            message.setFrom(chatBusinessVariableConfig.fakeUserId);
            message.setRealfr(chatBusinessVariableConfig.fakeUserId);
            message.setRealTo(chatBusinessVariableConfig.toUserId);
            message.setLike_proxy(1);
            message.setProxyUserId(VchatCloundConfig.INSTANCE.getProxyUserId());
        }

        // In a one-to-one chat, every send that passes through here marks the relation with
        // toUserId.
        if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat) {
            chatBasePresenter.mImMessagePresenter.updateChatRelation(chatBusinessVariableConfig.toUserId, true);
        }
    }

    /**
     * 操作消息信息
     * @param message 消息
     */
    public void checkReceiveMessage(VchatMessage message){
        if(PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 28132, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) return;
        // Skips group chats, null messages and messages whose sender is the current user.
        if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat && message != null && !TextUtils.equals(AccountHelper.getUserId(), message.getFrom())) {//自己发出的消息不处理

            // Content type 13 from the other side updates the received relation for that sender.
            if (message.getContentType() == 13) {
                chatBasePresenter.mImMessagePresenter.updateReceivedRelation(message.getFrom(), true);
            }

            // An incoming plain text (type 1, content 1) flagged as an opening remark sets the
            // config flag; nothing here clears it again.
            if (message.getMessageType() == 1
                    && message.getContentType() == 1
                    && message.getIsOpeningRemark() == 1) {
                chatBusinessVariableConfig.hasReceiveOpeningRemarkMessage = true;
            }
        }
    }

    /**
     * 是否有分享问题的消息
     * @param message 消息
     */
    private void checkSendShareInterestTopicQuestion(VchatMessage message) {
        if(PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 28133, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) return;

        // Only plain one-to-one texts (type 1, content 1) are converted while the keyboard flag is
        // set. Group texts use type 2 and @-messages use content 72, so neither converts. The flag
        // is not cleared here, so later texts also convert while it stays true.
        if (chatBusinessVariableConfig.isKeyboardShowByShareInterestTopicQuestion
                && message != null
                && message.getMessageType() == 1
                && message.getContentType() == 1) {
            message.setContentType(32);
            // For example, with stored question "X" and typed text "Y", the card gets title
            // "我回答了问题：X" and answer "Y". The text and body are then cleared so only the card
            // carries the content.
            message.setInterestTopicQuestionCommentMessage(new VchatInterestTopicQuestionCommentMessage("我回答了问题：" + chatBusinessVariableConfig.interestTopicQuestion, message.getText(), 0));
            message.setText(null);
            message.setBody(null);
            if (chatBasePresenter.chatAdapter != null) {
                // Removes the last card from the list, which makes room for the answer card added
                // next.
                chatBasePresenter.chatAdapter.removeLastCard();
            }
            ChatEventLogger.logTopicAnswer();
        }
    }

    /**
     * 发送图片消息
     * @param filePaths 图片地址集合
     */
    public void sendPhotoMsg(final List<String> filePaths) {
        if(PatchProxy.proxy(new Object[]{filePaths}, this, changeQuickRedirect, false, 28134, new Class[]{List.class}, Void.TYPE).isSupported) return;
        // A null reply id makes these plain photo messages.
        sendPhotoMsg(filePaths, null);
    }

    /**
     * 发送图片消息
     * @param filePaths 图片地址集合
     * @param exchangeReplyId the received photo-exchange message these photos answer (sent as type 93), or null
     */
    public void sendPhotoMsg(final List<String> filePaths, final String exchangeReplyId) {
        // Photos can be sent only when the listener is ChatActivity. Otherwise the call returns
        // silently and nothing is compressed or sent.
        if (!(eventListener instanceof ChatActivity)){
            return;
        }
        final ChatActivity activity = ((ChatActivity)eventListener);
        // The opening remark is cleared before the login gate, so it is cleared even when the send
        // is then blocked.
        activity.clearOpeningRemark();


        if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat) {
            if (VchatCloundConfig.INSTANCE.isP2pMsgBindPhoneCheck() && !AccountHelper.isLogin()) {
                EventBusUtil.postEvent(new SendFailedEvent(88));
                return;
            }
        } else {
            if (VchatCloundConfig.INSTANCE.isGroupMsgBindPhoneCheck() && !AccountHelper.isLogin()) {
                EventBusUtil.postEvent(new SendFailedEvent(88));
                return;
            }
        }

        // Files from filePaths are compressed into the temp dir with ignoreBy(100). Each onSuccess
        // call builds and queues one message from the compressed file.
        ImageCompressor.with(activity)
                .load(filePaths)
                .ignoreBy(100)
                .setTargetDir(StoragePaths.getTempDir())
                .setCompressListener(new CompressListener() {
                    @Override
                    public void onStart() {
                        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28142, new Class[0], Void.TYPE).isSupported) return;
                        // The start toast appears only in debug builds.
                        if(AppEnvironment.isDebug()){
                            ToastUtil.INSTANCE.show("开始压缩...");
                        }
                    }
                    @Override
                    public void onSuccess(File file) {
                        if(PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 28143, new Class[]{File.class}, Void.TYPE).isSupported) return;
                        // Width and height are read from the compressed file, not the original,
                        // and used for both the message and any exchange payload.
                        Point point = ImageUtil.getImageSize(file.getAbsolutePath());
                        // Content type is 2 for a plain photo and 93 when exchangeReplyId is set.
                        VchatMessage message = VchatMessage.createSendImageMessage(
                                chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat ? 2 : 1, //
                                exchangeReplyId == null ? 2 : 93, //
                                4, //
                                AccountHelper.getUserId(), // fromUserId
                                chatBusinessVariableConfig.toUserId, //
                                file.getAbsolutePath(), //
                                null, //
                                point.x,
                                point.y,
                                System.currentTimeMillis(), // messageSendTime
                                (chatBusinessVariableConfig.mVchatGroup == null) ? null : chatBusinessVariableConfig.mVchatGroup.getGroupName());
                        if (exchangeReplyId != null) {
                            // a photo taken with the camera (isTake 1) answering that message, waiting for review (status 0)
                            VchatPhotoExchangeServerMessage exchange = new VchatPhotoExchangeServerMessage(null, null);
                            // Both id arguments take exchangeReplyId.
                            exchange.setPhotoExchangeMessage(new VchatPhotoExchangeMessage(file.getAbsolutePath(), null, point.x, point.y, null, exchangeReplyId, exchangeReplyId, 1, 0));
                            // The exchange is stored both as JSON text and as an object on the
                            // message.
                            message.setText(GsonUtils.toJson(exchange));
                            message.setPhotoExchangeServerMessage(exchange);
                        }

                        // As in sendTextMsg, this runs before the adapter check.
                        checkSendMessage(message);
                        if (null == chatBasePresenter.chatAdapter) {
                            return;
                        }
                        VchatUIMessage uiMessage = chatBasePresenter.chatAdapter.addMessage(message);
                        if(uiMessage == null){
                            return;
                        }
                        int lastPosition = chatBasePresenter.chatAdapter.getItemCount() - 1;
                        activity.scrollToPosition(lastPosition);
                        // Photos are not passed to sendMessage; the upload presenter takes over.
                        // If uploadPhoto returns false, the status is set to 2. No match-counter
                        // reset or send log happens on this path.
                        if (!chatBasePresenter.mImUploadPhotoPresenter.uploadPhoto(uiMessage)) {
                            uiMessage.getMessage().setMessageStatusType(2);
                        }
                        VchatMessageCache.checkSendFakeMessage(uiMessage.getMessage(), true,
                                chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat);
                        initSendMessageExtraParams(uiMessage.getMessage());
                        // Saved after the status may have changed to 2, so the cache keeps that
                        // status.
                        VchatMessageCache.getInstance().sendSaveMsgHandler(uiMessage.getMessage());
                    }
                    @Override
                    public void onError(Throwable e) {
                        if(PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 28144, new Class[]{Throwable.class}, Void.TYPE).isSupported) return;
                        // On failure only a toast appears; no message is created for that file.
                        ToastUtil.INSTANCE.show("图片压缩失败");
                    }
                }).launch();
    }

    /**
     * 发送群艾特消息
     * @param editable 输入内容
     * @param spans 艾特成员标记
     */
    public void sendAtGroupMemberTextMsg(Editable editable, GroupAtForegroundColorSpan[] spans) {
        if(PatchProxy.proxy(new Object[]{editable, spans}, this, changeQuickRedirect, false, 28135, new Class[]{Editable.class, GroupAtForegroundColorSpan[].class}, Void.TYPE).isSupported) return;

        if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat) {
            if (VchatCloundConfig.INSTANCE.isP2pMsgBindPhoneCheck() && !AccountHelper.isLogin()) {
                EventBusUtil.postEvent(new SendFailedEvent(88));
                return;
            }
        } else {
            if (VchatCloundConfig.INSTANCE.isGroupMsgBindPhoneCheck() && !AccountHelper.isLogin()) {
                EventBusUtil.postEvent(new SendFailedEvent(88));
                return;
            }
        }

        // Checked after the login gate; zero length shows the empty-message toast.
        if (editable.length() <= 0) {
            ToastUtil.INSTANCE.show("不能发送空消息");
            return;
        }

        // 2 for group chats, 1 otherwise, as in the other send methods.
        int messageType = chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat ? 2 : 1;

        List<RichTextMessage> list = new ArrayList<>();
        List<String> userList = new ArrayList<>();

        // Plain runs use "0,0,0" and mention runs use "79,155,255"; every run uses size 15.
        String whiteColor = "0,0,0";
        String blueColor = "79,155,255";
        // The text is split into runs around each span. For example, "hi @Ann ok" with a span over
        // "@Ann" (3 to 7) gives "hi ", "@Ann" and " ok". Gap text is only added when a span starts
        // after lastStart, so the runs follow text order only when spans come sorted by start.
        int lastStart = 0;
        for (int index = 0; index < spans.length; index++) {
            String profile = null;
            GroupAtForegroundColorSpan span = spans[index];
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            // A span that is no longer attached to the text reports a negative start and is
            // skipped.
            if (start >= 0 && end >= start) {
                if (start > lastStart) {
                    list.add(new RichTextMessage(1, editable.subSequence(lastStart, start).toString(), whiteColor, null, 15, null, 0, 0, 0, null, false));
                }
                String text = editable.subSequence(start, end).toString();
                // When the user has edited the mention so it no longer matches its original text,
                // it goes out as a plain run and its user is not listed.
                if (!TextUtils.equals(text, span.getOriginText())) {
                    list.add(new RichTextMessage(1, text, whiteColor, null, 15, null, 0, 0, 0, null, false));
                } else {
                    // The user id is listed even when it is empty or "all"; only other ids get a
                    // profile action.
                    userList.add(span.getUserId());
                    if (!TextUtils.isEmpty(span.getUserId()) && !TextUtils.equals(span.getUserId(), "all")) {
                        // JSON for a "goto_group_user_card" action whose prm field is itself a
                        // JSON string holding remoteId and groupId, which is why the quotes inside
                        // it are escaped twice.
                        profile = "{\"m\":{\"t\":\"查看详情\",\"a\":\"goto_group_user_card\",\"prm\":\"{\\\"remoteId\\\":\\\""
                                + span.getUserId() + "\\\",\\\"groupId\\\":\\\"" + chatBusinessVariableConfig.toUserId
                                + "\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}";
                    }
                    list.add(new RichTextMessage(1, text, blueColor, null, 15, null, 0, 0, 0, profile, false));
                }
                // Moves past this span so the next gap starts where the mention ended.
                lastStart = end;
            }
        }
        // Adds the text after the last span, or the whole text when no span matched.
        if (lastStart < editable.length()) {
            list.add(new RichTextMessage(1, editable.subSequence(lastStart, editable.length()).toString(), whiteColor, null, 15, null, 0, 0, 0, null, false));
        }

        // Built by hand as content type 72 with status 4; userList may contain duplicates when one
        // user is mentioned twice.
        VchatMessage message = new VchatMessage();
        message.setMessageType(messageType);
        message.setMessageStatusType(4);
        message.setFrom(AccountHelper.getUserId());
        message.setRemoteId(AccountHelper.getUserId());
        message.setTo(chatBusinessVariableConfig.toUserId);
        message.setTargetId(chatBusinessVariableConfig.toUserId);

        message.setGroupAtMemberMessage(new VchatGroupAtMemberMessage(userList, list, 0, null, null));
        message.setContentType(72);
        message.setGroupName((null == chatBusinessVariableConfig.mVchatGroup) ? null : chatBusinessVariableConfig.mVchatGroup.getGroupName());
        message.setMessageSendTime(System.currentTimeMillis());

        checkSendMessage(message);
        // From here on, the flow matches sendTextMsg: listener check, topic conversion (never
        // taken for content 72), add, scroll, fake check, extra params, reset, send and log.
        if (null != chatBasePresenter.chatAdapter) {
            if (null == eventListener) return;
            eventListener.onBeforeSend();
            checkSendShareInterestTopicQuestion(message);
            VchatUIMessage uiMessage = chatBasePresenter.chatAdapter.addMessage(message);
            if (uiMessage == null) {
                return;
            }
            int lastPosition = chatBasePresenter.chatAdapter.getItemCount() - 1;
            eventListener.scrollToPosition(lastPosition);
            VchatMessageCache.checkSendFakeMessage(message, true,
                    chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat);
            initSendMessageExtraParams(message);
            resetMatchEmptyNumAndTime();
            sendMessage(uiMessage, chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat);
            ChatLogger.INSTANCE.logMessageSend(chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat ? "group" : "chat");
        }
    }

    /**
     * 发送假的语音信息
     * @param guid 语音 guid
     * @param audioPath 语音地址
     * @return 消息
     */
    public VchatMessage sendFakeAudioMsg(String guid, String audioPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{guid, audioPath}, this, changeQuickRedirect, false, 28136, new Class[]{String.class, String.class}, VchatMessage.class);
        // When the proxy handles the call, its result is returned in place of building a message.
        if(result.isSupported) return (VchatMessage) result.result;

        // A blocked user gets null back, so callers must handle a null message.
        if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat) {
            if (VchatCloundConfig.INSTANCE.isP2pMsgBindPhoneCheck() && !AccountHelper.isLogin()) {
                EventBusUtil.postEvent(new SendFailedEvent(88));
                return null;
            }
        } else {
            if (VchatCloundConfig.INSTANCE.isGroupMsgBindPhoneCheck() && !AccountHelper.isLogin()) {
                EventBusUtil.postEvent(new SendFailedEvent(88));
                return null;
            }
        }

        // Creates an audio message (content type 3) with an empty body, the local path and the
        // given guid. It is only shown and cached here, never sent; retrySendMessage re-uploads
        // type 3 messages whose guid is empty.
        VchatMessage message = VchatMessage.createSendAudioMessage(
                chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat ? 2 : 1, //
                3, //
                4, //
                AccountHelper.getUserId(), // fromUserId
                chatBusinessVariableConfig.toUserId, //
                "", //
                audioPath, //
                guid, //
                System.currentTimeMillis(), // messageSendTime
                (chatBusinessVariableConfig.mVchatGroup == null) ? null : chatBusinessVariableConfig.mVchatGroup.getGroupName());

        checkSendMessage(message);
        // Unlike the other paths, extra params are set before the message is added to the list.
        initSendMessageExtraParams(message);
        if (null != chatBasePresenter.chatAdapter) {
            VchatUIMessage uiMessage = chatBasePresenter.chatAdapter.addMessage(message);
            if (uiMessage != null) {
                int position = chatBasePresenter.chatAdapter.getItemCount() - 1;
                if (null != eventListener) {
                    eventListener.scrollToPosition(position);
                }
                // Both the fake check and the cache save happen only when the adapter accepted the
                // message.
                VchatMessageCache.checkSendFakeMessage(message, true,
                        chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat);
                VchatMessageCache.getInstance().sendSaveMsgHandler(message);
            }
        }
        // Runs even when the adapter was null or refused the message, and the message is still
        // returned in those cases.
        if (eventListener instanceof ChatActivity) {
            ((ChatActivity) eventListener).clearOpeningRemark();
        }
        return message;
    }

    /**
     * 发送动态图片信息
     * @param dynamicImageBean 动态图片
     */
    public void sendGifImage(ImDynamicImageBean dynamicImageBean) {
        if(PatchProxy.proxy(new Object[]{dynamicImageBean}, this, changeQuickRedirect, false, 28137, new Class[]{ImDynamicImageBean.class}, Void.TYPE).isSupported) return;
        if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat) {
            if (VchatCloundConfig.INSTANCE.isP2pMsgBindPhoneCheck() && !AccountHelper.isLogin()) {
                EventBusUtil.postEvent(new SendFailedEvent(88));
                return;
            }
        } else {
            if (VchatCloundConfig.INSTANCE.isGroupMsgBindPhoneCheck() && !AccountHelper.isLogin()) {
                EventBusUtil.postEvent(new SendFailedEvent(88));
                return;
            }
        }

        // Content type 11, carrying the bean's id, main value and size.
        VchatMessage message = VchatMessage.createSendGifImageMessage(
                chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat ? 2 : 1, //
                11, //
                4, //
                AccountHelper.getUserId(), // fromUserId
                chatBusinessVariableConfig.toUserId, //
                dynamicImageBean.getId(), //
                dynamicImageBean.getMain(), //
                dynamicImageBean.getW(), //
                dynamicImageBean.getH(), //
                System.currentTimeMillis(), // messageSendTime
                (chatBusinessVariableConfig.mVchatGroup == null) ? null : chatBusinessVariableConfig.mVchatGroup.getGroupName());

        checkSendMessage(message);
        // Unlike sendTextMsg, a null listener does not stop the send here; it only skips the
        // scroll.
        if (null == chatBasePresenter.chatAdapter) {
            return;
        }
        VchatUIMessage uiMessage = chatBasePresenter.chatAdapter.addMessage(message);
        if(uiMessage == null){
            return;
        }
        int lastPosition = chatBasePresenter.chatAdapter.getItemCount() - 1;
        if (null != eventListener) {
            eventListener.scrollToPosition(lastPosition);
        }
        VchatMessageCache.checkSendFakeMessage(uiMessage.getMessage(), true,
                chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat);
        initSendMessageExtraParams(uiMessage.getMessage());
        resetMatchEmptyNumAndTime();
        sendMessage(uiMessage, chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat);
        // The opening remark is cleared only after a successful hand-off to sendMessage, and only
        // for a ChatActivity listener.
        if (eventListener instanceof ChatActivity) {
            ((ChatActivity) eventListener).clearOpeningRemark();
        }
    }

    /**
     * 增加匹配发送消息数量
     */
    public void addMatchSendEmptyMsgNum() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28138, new Class[0], Void.TYPE).isSupported) return;
        // Same conditions as resetMatchEmptyNumAndTime. The time is stamped only when counting
        // starts from 0. For example, 0 becomes 1 with a new time, then 1 becomes 2 with the time
        // unchanged.
        if ("like_find_match".equals(chatBusinessVariableConfig.source) && !chatBasePresenter.chatAdapter.hasSingleImMessage()) {
            int num = VchatCloundConfig.INSTANCE.getEmptyMsgNum();
            if (num == 0) {
                VchatCloundConfig.INSTANCE.setEmptyMsgTime(System.currentTimeMillis());
            }
            VchatCloundConfig.INSTANCE.setEmptyMsgNum(num + 1);
        }
    }

    /**
     * 删除会话
     */
    public void deleteSession() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28139, new Class[0], Void.TYPE).isSupported) return;
        // Posts a DeleteSessionEvent for toUserId only when the adapter exists and
        // hasSingleImMessage() is false.
        if (chatBasePresenter.chatAdapter != null && !chatBasePresenter.chatAdapter.hasSingleImMessage()) {
            //删除会话
            EventBusUtil.postEvent(new DeleteSessionEvent(chatBusinessVariableConfig.toUserId));
        }
    }

    /**
     * 接收消息未读数改变
     */
    public void receiveMsgUnReadChange() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28140, new Class[0], Void.TYPE).isSupported) return;
        // One-to-one only: marks received messages in this session as read in the cache.
        if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat) {
            VchatMessageCache.getInstance().updateReceive2ReadState(chatBusinessVariableConfig.getSessionId());
        }
    }

    /**
     * 处理兴趣问题引导
     * @param interestTopicQuestionGuide 结果
     */
    public void handleInterestTopicQuestionGuide(VchatResponse<ImMessageInterestTagCard> interestTopicQuestionGuide) {
        if(PatchProxy.proxy(new Object[]{interestTopicQuestionGuide}, this, changeQuickRedirect, false, 28141, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) return;
        // The card is skipped for group chats, a missing adapter, hasSingleImMessage() true, a
        // null or empty response or question, or a showing resonance view.
        if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat || chatBasePresenter.chatAdapter == null
                || chatBasePresenter.chatAdapter.hasSingleImMessage() || interestTopicQuestionGuide == null
                || interestTopicQuestionGuide.getData() == null || TextUtils.isEmpty(interestTopicQuestionGuide.getData().getTaInterestQuestion())
                || ChatResonanceView.isShowing) {
            return;
        }
        if (chatBasePresenter.chatAdapter != null && chatBasePresenter.chatAdapter.hasSystemCard()) {
            return;
        }
        // Stored so that checkSendShareInterestTopicQuestion can quote it in the answer card
        // title.
        chatBusinessVariableConfig.interestTopicQuestion = interestTopicQuestionGuide.getData().getTaInterestQuestion();
        // A local content-type-31 card built to look as if it came from toUserId. It is only added
        // to the list, never sent or cached.
        final VchatMessage serverMessage = new VchatMessage();
        serverMessage.setMessageType(1);
        serverMessage.setContentType(31);
        serverMessage.setFrom(chatBusinessVariableConfig.toUserId);
        serverMessage.setTo(AccountHelper.getUserId());
        serverMessage.setRemoteId(chatBusinessVariableConfig.toUserId);
        serverMessage.setTargetId(chatBusinessVariableConfig.toUserId);
        serverMessage.setText(chatBusinessVariableConfig.interestTopicQuestion);
        serverMessage.setMessageSendTime(System.currentTimeMillis());
        chatBasePresenter.chatAdapter.addMessage(serverMessage);
        ChatEventLogger.logTopicAsking();
    }
}
