/*
 * Singleton that sends IM messages from the UI and from rooms through ImMessageSender, and turns
 * each send result into message state, cache updates and events. For chat messages,
 * sendMessageWithFlags wraps the message in a UiSendCallback that maps the result code to a
 * message status type and persists the message. The callback then passes a
 * VchatMessageSendStateInfo to listeners kept per key in sendStateListeners. Recall, room sends,
 * local room dispatch and room ping-pong use their own callbacks, and room messages are cached in
 * MessageCache and RoomMessageManager. An optional MsgSendListener hears about chat, room and
 * dispatched sends. Every public method first lets a Robust PatchProxy patch take over the call.
 */
package com.talvetra.vchat.module_im;

import android.text.TextUtils;

import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_im.anonymous.ChatAnonymousHelper;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.cosmos.CosmosImSendState;
import com.talvetra.vchat.module_im.cosmos.ImMessageSender;
import com.talvetra.vchat.module_im.cosmos.ImMessageTask;
import com.talvetra.vchat.module_im.cosmos.ImSendCallback;
import com.talvetra.vchat.module_im.cosmos.UiSendCallback;
import com.talvetra.vchat.module_im.entity.VchatExtMessage;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatMessageSendStateInfo;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.talvetra.vchat.module_im.event.TextEvent;
import com.talvetra.vchat.module_im.event.TextMessageFlagEvent;
import com.talvetra.vchat.module_im.friendloginback.FriendLoginBackCache;
import com.talvetra.vchat.module_im.friendloginback.FriendLoginBackStore;
import com.talvetra.vchat.roomlink.event.EventMessage;
import com.talvetra.vchat.roomlink.event.RoomMessageSentEvent;
import com.talvetra.vchat.roomlink.event.TokenEvent;
import com.talvetra.vchat.roomlink.room.MessageCache;
import com.talvetra.vchat.roomlink.room.RoomMessageDispatcher;
import com.talvetra.vchat.roomlink.room.RoomMessageManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.satistics.log.SvipMessageLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSendHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared, public and static list of recipient ids. Single-chat sends of
     * relation-recommend-dismiss messages add to it, and clearDismissedUserIds empties it.
     */
    public static List<String> dismissedUserIds = new ArrayList<>();
    //消息发送监听
    private MsgSendListener sendListener;

    private static MessageSendHelper instance = new MessageSendHelper();
    /**
     * Maps a key to its listeners. CopyOnWriteArrayList lets a listener remove itself while
     * notifySendState is iterating without a ConcurrentModificationException. notifySendState
     * looks keys up as "send_action_" + targetId, so listeners must be registered under that full
     * string.
     */
    private Map<String, CopyOnWriteArrayList<SendStateListener>> sendStateListeners = new HashMap<>();

    private MessageSendHelper() {
    }

    public static MessageSendHelper getInstance() {
        return instance;
    }

    public void setSendListener(MsgSendListener listener) {
        this.sendListener = listener;
    }

    public void clearDismissedUserIds() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32458, new Class[0], Void.TYPE).isSupported || dismissedUserIds == null) {
            return;
        }
        dismissedUserIds.clear();
    }

    public List<String> getDismissedUserIds() {
        return dismissedUserIds;
    }

    /**
     * Plain send: the same path as sendMessageWithFlags with silent false, so the database is
     * updated and listeners see silent=false.
     */
    public void sendMessage(VchatUIMessage message, boolean isGroup) {
        if (PatchProxy.proxy(new Object[]{message, new Byte(isGroup ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32459, new Class[]{VchatUIMessage.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        sendMessageWithFlags(message, isGroup, false);
    }

    /**
     * Recalls a sent message. A null wrapper or inner message is ignored, and MsgSendListener is
     * not notified.
     */
    public void recallMessage(VchatUIMessage message, int toUserType) {
        if (PatchProxy.proxy(new Object[]{message, new Integer(toUserType)}, this, changeQuickRedirect, false, 32460, new Class[]{VchatUIMessage.class, Integer.TYPE}, Void.TYPE).isSupported || message == null || message.getMessage() == null) {
            return;
        }
        UiSendCallback callback = new UiSendCallback(message, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSendResult(VchatUIMessage currentMsg, String messageId, int errorCode, String errorMsg) {
                if (PatchProxy.proxy(new Object[]{currentMsg, messageId, new Integer(errorCode), errorMsg}, this, changeQuickRedirect, false, 32470, new Class[]{VchatUIMessage.class, String.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (currentMsg != null && currentMsg.getMessage() != null) {
                    VchatMessage msg = currentMsg.getMessage();
                    // On success the content type is switched to 608 and the user is told the
                    // message was withdrawn. Unless the message opts out of database updates, the
                    // cache and the database are updated.
                    if (CosmosImSendState.SEND_SUCCESS.getCode() == errorCode) {
                        msg.setContentType(608);
                        SvipMessageLog.INSTANCE.logSvipMessageRecallFinished(msg.getMessageID());
                        ToastUtil.INSTANCE.show("已撤回");
                        if (!msg.isNoUpdateDbAfterMessageSent()) {
                            VchatMessageCache.getInstance().updateCacheMessage(msg.getTo(), msg);
                            VchatMessageCache.getInstance().updateMessage(msg, new VchatMessageCache.DbStateCallback() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override // com.talvetra.vchat.module_im.cache.VchatMessageCache.DbStateCallback
                                public void msgToDbState(boolean success, String msgId, long rowId) {
                                    if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), msgId, new Long(rowId)}, this, changeQuickRedirect, false, 32471, new Class[]{Boolean.TYPE, String.class, Long.TYPE}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    // TextMessageFlagEvent is posted only after the database write
                                    // reports success.
                                    if (success) {
                                        EventBusUtil.postEvent(new TextMessageFlagEvent(msg.getTo(), msg, false));
                                    }
                                }
                            });
                        }
                    } else if (CosmosImSendState.SEND_ING.getCode() == errorCode) {
                        // A recall still in the sending state only reports an event, and only when
                        // a callback exists and the message id is non-empty. There is no toast.
                        if (AppEnvironment.INSTANCE.getCallback() != null && !StringUtil.isEmpty(messageId)) {
                            AppEnvironment.INSTANCE.getCallback().onEvent("im_recall_fail", "sending " + messageId, VchatLocalErrorType.COS_RECALL_MSG_ERROR_CODE.getValue());
                        }
                    } else {
                        // Other failures are reported only when both the message id and the error
                        // message are non-empty, but the toast is shown in every such case.
                        if (AppEnvironment.INSTANCE.getCallback() != null && !StringUtil.isEmpty(messageId) && !StringUtil.isEmpty(errorMsg)) {
                            AppEnvironment.INSTANCE.getCallback().onEvent("im_recall_fail", "code=" + errorCode + " msg=" + errorMsg, VchatLocalErrorType.COS_RECALL_MSG_ERROR_CODE.getValue());
                        }
                        ToastUtil.INSTANCE.show(errorMsg);
                    }
                }
            }
        };
        ImMessageSender.INSTANCE.recallMessage(message.getMessage(), toUserType, callback);
    }

    /**
     * Sends a chat message. silent skips the database update after the result and is passed on to
     * listeners. Null messages are ignored before the MsgSendListener is called.
     */
    public void sendMessageWithFlags(VchatUIMessage message, boolean isGroup, boolean silent) {
        if (PatchProxy.proxy(new Object[]{message, new Byte(isGroup ? (byte) 1 : (byte) 0), new Byte(silent ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32461, new Class[]{VchatUIMessage.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported || message == null) {
            return;
        }
        if (this.sendListener != null) {
            this.sendListener.msgSend();
        }
        UiSendCallback callback = new UiSendCallback(message, silent) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSendResult(VchatUIMessage currentMsg, String messageId, int errorCode, String errorMsg) {
                if (PatchProxy.proxy(new Object[]{currentMsg, messageId, new Integer(errorCode), errorMsg}, this, changeQuickRedirect, false, 32472, new Class[]{VchatUIMessage.class, String.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (currentMsg != null && currentMsg.getMessage() != null) {
                    VLog.info("MessageSendHelper", "errorCode=" + errorCode + ", errorMsg=" + errorMsg);
                    VchatMessage msg = currentMsg.getMessage();
                    // send state reported to listeners: 1 sending, 2 sent, 3 failed
                    int status = 3;
                    // Set on every result, so the forbid-tips flag is true only for code 403 and
                    // is cleared by any later result.
                    msg.setShowForbidTips(errorCode == 403);
                    if (CosmosImSendState.SEND_SUCCESS.getCode() == errorCode) {
                        // A TextEvent for the recipient is posted only for content types 1, 2, 3,
                        // 11, 94 and 96.
                        if (msg.getContentType() == 1 || msg.getContentType() == 3 || msg.getContentType() == 11 || msg.getContentType() == 94 || msg.getContentType() == 96 || msg.getContentType() == 2) {
                            EventBusUtil.postEvent(new TextEvent(msg.getTo()));
                        }
                        msg.setMessageStatusType(5);
                        status = 2;
                    } else if (CosmosImSendState.SEND_ING.getCode() == errorCode) {
                        msg.setMessageStatusType(4);
                        status = 1;
                    } else {
                        // Failure codes map as follows: 405 and 406 attach fixed texts and leave
                        // the message status type as it was; 410 and 420 to 422 attach the server
                        // text and set type 2; 413 sets type 5; 415 sets type 9; any other code
                        // gets a generic failure text and type 2.
                        if (errorCode != 405) {
                            if (errorCode != 406) {
                                if (errorCode != 410) {
                                    if (errorCode == 413) {
                                        // 413 marks the message sent (type 5), yet listeners still
                                        // receive status 3 because status is reset below.
                                        msg.setMessageStatusType(5);
                                        VLog.info("MessageSendHelper", "virtual send message");
                                    } else if (errorCode == 415) {
                                        MessageSendHelper.this.attachErrorInfo(msg, errorCode, errorMsg);
                                        msg.setMessageStatusType(9);
                                    } else {
                                        switch (errorCode) {
                                            case 420:
                                            case 421:
                                            case 422:
                                                MessageSendHelper.this.attachErrorInfo(msg, errorCode, errorMsg);
                                                msg.setMessageStatusType(2);
                                                break;
                                            default:
                                                // Unmapped codes are reported as a send failure only
                                                // when the message id and error text are both
                                                // non-empty.
                                                if (AppEnvironment.INSTANCE.getCallback() != null && !StringUtil.isEmpty(messageId) && !StringUtil.isEmpty(errorMsg)) {
                                                    AppEnvironment.INSTANCE.getCallback().onEvent("im_send_fail", "msgId " + messageId + "errMsg " + errorMsg + " errCode " + errorCode, VchatLocalErrorType.COS_SEND_MSG_ERROR_CODE.getValue());
                                                }
                                                msg.setErrorMsg("发送失败");
                                                msg.setMessageStatusType(2);
                                                break;
                                        }
                                    }
                                } else {
                                    MessageSendHelper.this.attachErrorInfo(msg, errorCode, errorMsg);
                                    msg.setMessageStatusType(2);
                                }
                            } else {
                                MessageSendHelper.this.attachErrorInfo(msg, errorCode, "群主解散了群");
                            }
                        } else {
                            MessageSendHelper.this.attachErrorInfo(msg, errorCode, "你已不在群中");
                        }
                        // Every non-success, non-sending code, including 413, reaches listeners as
                        // failed.
                        status = 3;
                    }
                    // The server message id is stored before the database update and notification
                    // so that both carry it.
                    msg.setMessageID(messageId);
                    // The database is written only when the message allows it and the send is not
                    // silent. The null argument means no write callback.
                    if (!msg.isNoUpdateDbAfterMessageSent() && !isSilent()) {
                        VchatMessageCache.getInstance().updateMessage(msg, null);
                    }
                    MessageSendHelper.this.notifySendState(msg, currentMsg, messageId, status, errorCode, errorMsg, isSilent());
                    // A sending result keeps the callback attached for the final result. Any other
                    // result calls detach().
                    if (status != 1) {
                        detach();
                    }
                }
            }
        };
        // For anonymous chats with the recipient, the anonymous start time is stamped on the
        // message before sending, on both the group and single paths.
        if (message.getMessage() != null && ChatAnonymousHelper.INSTANCE.isAnonymous(message.getMessage().getToUserId())) {
            message.getMessage().anonymousTime = ChatAnonymousHelper.INSTANCE.getStartTime(message.getMessage().getToUserId());
        }
        // Group sends go through resendUi and return early. The dismissed-id tracking and
        // friend-login-back clean-up below apply only to single chats.
        if (isGroup) {
            ImMessageSender.INSTANCE.resendUi(message, "send group msg=", callback);
            return;
        }
        if (dismissedUserIds != null && message.getMessage().isRelationRecommendDismissMessageContentType()) {
            dismissedUserIds.add(message.getMessage().getToUserId());
        }
        ImMessageSender.INSTANCE.sendUi(message, "send single msg=", callback);
        // After the send is handed off, the recipient is dropped from both friend-login-back
        // stores.
        FriendLoginBackCache.INSTANCE.removeUid(message.getMessage().getToUserId());
        FriendLoginBackStore.INSTANCE.removePlaceholderId(message.getMessage().getToUserId());
    }

    /**
     * Stores the error code and text as the message's additional text, in JSON built by Gson from
     * a VchatExtMessage. If serialisation throws, the error is printed and the additional text is
     * left unchanged.
     */
    private void attachErrorInfo(VchatMessage message, int errorCode, String errorMsg) {
        if (PatchProxy.proxy(new Object[]{message, new Integer(errorCode), errorMsg}, this, changeQuickRedirect, false, 32462, new Class[]{VchatMessage.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            VchatExtMessage ext = new VchatExtMessage();
            ext.setErrCode(errorCode);
            ext.setErrMsg(errorMsg);
            message.setAdditionalText(GsonUtils.toJson(ext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the key "send_action_" + targetId, e.g. targetId "u1" gives "send_action_u1", and
     * calls each non-null listener under that key. When no list exists nothing happens. An
     * exception from one listener is caught outside the loop, so later listeners in that list are
     * skipped.
     */
    public void notifySendState(VchatMessage baseMsg, VchatUIMessage message, String messageId, int state, int errorCode, String errorMsg, boolean silent) {
        if (PatchProxy.proxy(new Object[]{baseMsg, message, messageId, new Integer(state), new Integer(errorCode), errorMsg, new Byte(silent ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32463, new Class[]{VchatMessage.class, VchatUIMessage.class, String.class, Integer.TYPE, Integer.TYPE, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            String key = String.format("send_action_%s", baseMsg.getTargetId());
            VchatMessageSendStateInfo info = new VchatMessageSendStateInfo(message, messageId, state, errorCode, errorMsg, silent);
            List<SendStateListener> listeners = this.sendStateListeners.get(key);
            if (listeners == null) {
                return;
            }
            for (SendStateListener listener : listeners) {
                if (listener != null) {
                    listener.onSendStateChanged(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies an already built room message locally without sending it. The message is tagged with
     * the room join source, its embedded room message is dispatched as if it came from the IM
     * server, and the message is cached under its current id. RoomMessageSentEvent is posted only
     * for groups.
     */
    public void dispatchRoomMessage(VchatMessage msg, boolean isGroup) {
        if (PatchProxy.proxy(new Object[]{msg, new Byte(isGroup ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32464, new Class[]{VchatMessage.class, Boolean.TYPE}, Void.TYPE).isSupported || msg == null) {
            return;
        }
        if (this.sendListener != null) {
            this.sendListener.msgSend();
        }
        msg.setSource(RoomStateManager.getInstance().joinSource);
        String messageId = msg.getMessageID();
        RoomMessage roomMessage = new RoomMessage();
        roomMessage.vchatMessage = msg;
        if (msg.roomMessage != null) {
            // The server-origin flag is set before dispatch so that RoomMessageDispatcher sees it.
            msg.roomMessage.msgFromCosmosImServer = true;
            RoomMessageDispatcher.dispatchMessage(msg.roomMessage, null, true, true);
        }
        MessageCache.getInstance().putMessage(messageId, msg);
        RoomMessageManager.getInstance().cacheMessage(messageId, roomMessage);
        if (isGroup) {
            EventBusUtil.postEvent(new RoomMessageSentEvent(roomMessage));
        }
    }

    /**
     * Sends a room message through a typed task. A null msg is still handed to the sender, but
     * onSent then returns at once.
     */
    public void sendRoomMessage(VchatMessage msg, boolean isGroup) {
        if (PatchProxy.proxy(new Object[]{msg, new Byte(isGroup ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32465, new Class[]{VchatMessage.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (this.sendListener != null) {
            this.sendListener.msgSend();
        }
        if (msg != null) {
            msg.setSource(RoomStateManager.getInstance().joinSource);
        }
        ImMessageTask task = new ImMessageTask(msg, isGroup) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            // com.talvetra.vchat.module_im.cosmos.ImMessageTask
            public void onSent(int errorCode, String errorMsg, long delay) {
                if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorMsg, new Long(delay)}, this, changeQuickRedirect, false, 32473, new Class[]{Integer.TYPE, String.class, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (msg == null) {
                    return;
                }
                // Success and 413 are handled the same way: the message is dispatched and cached
                // exactly as in dispatchRoomMessage, and 413 is additionally logged.
                if (CosmosImSendState.SEND_SUCCESS.getCode() == errorCode || errorCode == 413) {
                    if (errorCode == 413) {
                        VLog.info("MessageSendHelper", "virtual send message");
                    }
                    String messageId = msg.getMessageID();
                    RoomMessage roomMessage = new RoomMessage();
                    roomMessage.vchatMessage = msg;
                    if (msg.roomMessage != null) {
                        msg.roomMessage.msgFromCosmosImServer = true;
                        RoomMessageDispatcher.dispatchMessage(msg.roomMessage, null, true, true);
                    }
                    MessageCache.getInstance().putMessage(messageId, msg);
                    RoomMessageManager.getInstance().cacheMessage(messageId, roomMessage);
                    // When the message carries a room message, its body is parsed as JSON and its
                    // "text" field is posted as a TokenEvent. optString gives "" when the field is
                    // absent, and a body that is not JSON is printed and skipped.
                    if (msg.roomMessage != null) {
                        try {
                            JSONObject json = new JSONObject(msg.getBody());
                            EventBusUtil.postEvent(new TokenEvent(json.optString("text")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // RoomMessageSentEvent is posted here only when the task's getRetry() returns
                    // true.
                    if (getRetry()) {
                        EventBusUtil.postEvent(new RoomMessageSentEvent(roomMessage));
                    }
                } else if (errorCode == 420) {
                    EventBusUtil.postEvent(new EventMessage("show_im_msg_warn_dialog", errorMsg));
                } else if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.INSTANCE.show(errorMsg);
                }
                // clearMessage() runs after every result, whether it succeeded or failed.
                clearMessage();
            }

            // Left empty, because room task results arrive through onSent instead.
            @Override
            public void onSendResult(VchatUIMessage currentMsg, String messageId, int errorCode, String errorMsg) {
            }
        };
        ImMessageSender.INSTANCE.sendTyped(msg, isGroup, "send room msg=", task);
    }

    /**
     * Sends a ping-pong message to a room target with content type 101010, from the current user
     * and with the given id as its body. It returns whatever message id msg holds after it is
     * handed to the sender.
     */
    public String sendRoomPingPong(String to, String id, Function4<String, Integer, String, Long, Unit> pingPongMsgHandler) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{to, id, pingPongMsgHandler}, this, changeQuickRedirect, false, 32466, new Class[]{String.class, String.class, Function4.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        VchatMessage msg = new VchatMessage();
        msg.setMessageType(1);
        msg.setContentType(101010);
        msg.setMessageStatusType(4);
        msg.setRemoteId(AccountHelper.getUserId());
        msg.setTo(to);
        msg.setTargetId(to);
        msg.setBody(id);
        msg.setMessageSendTime(System.currentTimeMillis());
        ImSendCallback callback = new ImSendCallback(msg, pingPongMsgHandler) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSendResult(VchatMessage msg2, String msgId, int errorCode, String errorMsg, Long delay) {
                if (PatchProxy.proxy(new Object[]{msg2, msgId, new Integer(errorCode), errorMsg, delay}, this, changeQuickRedirect, false, 32474, new Class[]{VchatMessage.class, String.class, Integer.TYPE, String.class, Long.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only a success marks the message sent (type 5). The handler is invoked for every
                // result, failures included, with the id, code, text and delay.
                if (CosmosImSendState.SEND_SUCCESS.getCode() == errorCode && msg2 != null) {
                    msg2.setMessageStatusType(5);
                }
                pingPongMsgHandler.invoke(msgId, Integer.valueOf(errorCode), errorMsg, delay);
            }
        };
        ImMessageSender.INSTANCE.sendWithHandler(msg, "room ping pong message=", callback);
        return msg.getMessageID();
    }

    /**
     * Creates the list for a key on first use. Duplicates are allowed, so the same listener added
     * twice is notified twice.
     */
    public void addSendStateListener(String targetId, SendStateListener listener) {
        if (PatchProxy.proxy(new Object[]{targetId, listener}, this, changeQuickRedirect, false, 32467, new Class[]{String.class, SendStateListener.class}, Void.TYPE).isSupported) {
            return;
        }
        CopyOnWriteArrayList<SendStateListener> listeners = this.sendStateListeners.get(targetId);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            this.sendStateListeners.put(targetId, listeners);
        }
        listeners.add(listener);
    }

    /**
     * Removes one occurrence of the listener and is a no-op for unknown keys. Empty lists stay in
     * the map.
     */
    public void removeSendStateListener(String targetId, SendStateListener listener) {
        if (PatchProxy.proxy(new Object[]{targetId, listener}, this, changeQuickRedirect, false, 32468, new Class[]{String.class, SendStateListener.class}, Void.TYPE).isSupported) {
            return;
        }
        List<SendStateListener> listeners = this.sendStateListeners.get(targetId);
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    public interface SendStateListener {
        void onSendStateChanged(VchatMessageSendStateInfo info);
    }

    public interface MsgSendListener {
        void msgSend();
    }
}
