/*
 * Central router for incoming messages, also called by other handlers. handle drops everything
 * while chat is forbidden and young mode is active. It then picks one of three paths by receiver:
 * the current room, a group, or an id starting with "GP". Group messages pass per-content-type
 * receive checks before deliverMessage, which checks membership and duplicates, saves the message,
 * notifies the UI channel and the group-notice helper, and scans invites for the current user. It
 * reads shared state from RoomStateManager's room id and ServiceManager's room link service.
 */
package com.talvetra.vchat.module_im.handler;

import android.os.Looper;
import android.text.TextUtils;

import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache;
import com.talvetra.vchat.bb.common.group.GroupHelper;
import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.module_group.GroupInfoManager;
import com.talvetra.vchat.module_im.GiftEffectHandler;
import com.talvetra.vchat.module_im.GroupNoticeMessageHelper;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatMessageContentType;
import com.talvetra.vchat.module_im.service.ServiceManager;
import com.talvetra.vchat.roomlink.event.MessageEvent;
import com.talvetra.vchat.roomlink.room.RoomMessageDispatcher;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息分发
 */
public class MessageDispatcher implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    private MessageDispatcher() {
    }

    @Override
    public void handle(VchatMessage data) {
        if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37473, new Class[]{VchatMessage.class}, Void.TYPE).isSupported){
            return;
        }

        // Both conditions are required; either one alone lets messages through.
        if(AppConfigCache.INSTANCE.isChatForbidden() && VchatCloundConfig.INSTANCE.isYoungModeActive()){
            return;
        }

        String to = data.getTo();
        String from = data.getFrom();
        // Null ids become "" so the equals and startsWith calls below run on non-null strings.
        to = to == null ? "" : to;
        from = from == null ? "" : from;

        // The room path needs both a receiver equal to the current room id and a non-empty text
        // message.
        if (to.equals(RoomStateManager.getInstance().roomId) && VchatMessageContentType.isNotEmptyTextMsg(data)) {
            if (ServiceManager.imRoomLinkService != null) {
                ServiceManager.imRoomLinkService.pushMessage(data);
            }

            // Room UI dispatch always runs on the main thread. A call already on the main thread
            // dispatches at once, while any other call posts the work and returns before it runs.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                RoomMessageDispatcher.dispatchVchatMessage(data, to);
            } else {
                if(data.roomMessage != null){
                    // Only messages arriving off the main thread get msgFromCosmosImServer set; a
                    // main-thread call leaves the flag unchanged.
                    data.roomMessage.msgFromCosmosImServer  = true;
                }
                // to was reassigned above and is not effectively final, so the lambda captures
                // this final copy.
                final String targetId = to;
                ThreadPool.INSTANCE.runOnMainThread(() -> {
                    showInRoom(data,targetId);
                });
            }
        } else if (GroupHelper.isGpGroup(to) || GroupHelper.isGpGroup(from)) {
            // The receiver is preferred over the sender here, while GroupMessageHandler checks the
            // sender first.
            if (GroupHelper.isGpGroup(to)) {
                data.setTargetId(data.getTo());
            }else {
                data.setTargetId(data.getFrom());
            }
            // Content types 77, 69/71, 81 and 73 are each gated on a non-null payload whose
            // selfShouldReceive is true. Rejected messages are only logged.
            if (data.getContentType() == 77) {
                if (data.getGroupNoticeBroadcastMessage() != null && data.getGroupNoticeBroadcastMessage().selfShouldReceive()) {
                     deliverMessage(data,to);
                } else {
                    VLog.info("MessageDispatcher", "Group message receive ignored");
                }
            } else if (data.getContentType() == 69 || data.getContentType() == 71) {
                if (data.getGroupNewJoinNoticeRichTextMessage() != null && data.getGroupNewJoinNoticeRichTextMessage().selfShouldReceive()) {
                    deliverMessage(data,to);
                } else {
                    VLog.info("MessageDispatcher", "Group message receive ignored");
                }
                // Parsed as payload != null && (71 || (69 && membership text)).
                if (data.getGroupNewJoinNoticeRichTextMessage() != null && (data.getContentType() == 71 || data.getContentType() == 69 && isGroupMembershipNotice(data.getGroupNewJoinNoticeRichTextMessage().getSessionText()))) {
                    // The refresh is independent of whether the message was delivered above.
                    // Example: content 69 whose session text contains "加入群聊" refreshes the profile
                    // with true, while content 69 with other text does not.
                    GroupInfoManager.Companion.getInstance().refreshGroupProfile(data.getGroupNewJoinNoticeRichTextMessage().getGroupId(), true);
                }
            } else if (data.getContentType() == 81) {
                if (data.getRelationApplyMessage() != null && data.getRelationApplyMessage().selfShouldReceive()) {
                    deliverMessage(data,to);
                } else {
                    VLog.info("MessageDispatcher", "Group message receive ignored");
                }
            } else if (data.getContentType() == 73) {
                if (data.getInviteMessage() != null && data.getInviteMessage().selfShouldReceive()) {
                    deliverMessage(data,to);
                } else {
                    VLog.info("MessageDispatcher", "Group message receive ignored");
                }
            } else if (data.getContentType() == 600) {
                // Gift effects are handled here instead of being delivered, so the message is
                // neither cached nor sent to the UI channel.
                GiftEffectHandler.instance.handleGiftEffect(data.getTargetId(),data.getRealText(),data.isSelfSendMessage());
            } else {
                deliverMessage(data,to);
            }
        } else if (to.startsWith("GP")) {
            deliverMessage(data,to);
        }
    }
    /**
     * Main-thread target of the posted lambda; it makes the same dispatch call as the direct
     * main-thread branch.
     */
    private static void showInRoom(VchatMessage data,String to){
        if(PatchProxy.proxy(new Object[]{data,to}, null, changeQuickRedirect, true, 37476, new Class[]{VchatMessage.class, String.class}, Void.TYPE).isSupported){
           return;
        }
        RoomMessageDispatcher.dispatchVchatMessage(data, to);
    }

    /**
     * The to value names the UI channel and is the original receiver, even when the target id came
     * from the sender.
     */
    public void deliverMessage(VchatMessage data, String to){
        if(PatchProxy.proxy(new Object[]{data, to}, this, changeQuickRedirect, false, 37474, new Class[]{VchatMessage.class, String.class}, Void.TYPE).isSupported){
            return;
        }
        if(GroupNoticeMessageHelper.getInstance().isCurrentUserMember(data)){
            // Example: to "GP123" gives "receive_action_GP123". With no subscribers, the message
            // is marked not for the UI but is still saved and posted.
            String receiveAction = String.format("receive_action_%s",to);
            if(!EventTransmitter.INSTANCE.getDelegate().hasSubscribers(receiveAction)){
                data.setReceiveToUi(false);
            }
            VchatMessageCache messageCache = VchatMessageCache.getInstance();

            // A duplicate returns here, so the group-notice hook and the invite scan below are
            // skipped for it as well.
            if (messageCache.isContainMessage(data)) {
                VLog.info("MOMOIMIO", "重复消息：" + data.getMessageID() + " " + data.getRealText());
                return;
            }

            // The fake-message check runs before the message is handed to the save handler, with
            // flags false and true.
            VchatMessageCache.checkSendFakeMessage(data, false, true);
            messageCache.sendSaveMsgHandler(data);

            EventTransmitter.INSTANCE.getDelegate().postEvent(receiveAction  ,data);
        }

        //不论当前用户是否能接收该消息，都交给群通知处理
        GroupNoticeMessageHelper.getInstance().onGroupNoticeReceived(data);

        // For content type 73, each userIds entry equal to the current user's id posts one
        // MessageEvent, so a repeated id posts more than once. Entries are compared through
        // toString, and parse errors are swallowed.
        if(data.getContentType() == 73){
            try {
                JSONObject jsonObject = new JSONObject(data.getBody());
                if (jsonObject.has("userIds")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("userIds");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        if (TextUtils.equals(jsonArray.get(i).toString(), AccountHelper.getSelfUserId())) {//邀请消息有我
                            EventBusUtil.postEvent(new MessageEvent(data));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Returns false for null or empty text. Otherwise it returns true when the text contains "移出"
     * (removed), "加入群聊" (joined group chat) or "加入家族" (joined family), and false when it contains
     * none of them.
     */
    private boolean isGroupMembershipNotice(String text) {
        boolean isNotice = true;
        Object[] args = new Object[]{text};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[]{String.class};
        Class returnType = Boolean.TYPE;
        PatchProxyResult proxyResult = PatchProxy.proxy(args, this, redirect, false, 37475, paramTypes, returnType);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (TextUtils.isEmpty(text)) {
            return false;
        } else if (!text.contains("移出") && !text.contains("加入群聊") && !text.contains("加入家族")) {
            isNotice = false;
        }

        return isNotice;
    }

    @Override
    public int getType() {
        // Type code this handler answers to.
        return 2;
    }
}
