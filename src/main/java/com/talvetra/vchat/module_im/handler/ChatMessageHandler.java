/*
 * Processes one-to-one chat messages for handler type 1. They are filtered first; the code then
 * works out the peer and a per-peer event channel id, drops duplicates and routes each message by
 * content type. Most types end in storeAndNotify, which updates anonymous-session state from
 * anonymousTime, tags greeting messages through attachMessageFrom, passes the message to the cache
 * for saving and posts it on the per-peer channel. Messages addressed to the current user are also
 * posted on the event bus and play a sound. Several content types are handed to other managers and
 * are never stored. shouldProcess exempts content types 48 and 49 from notice conversion,
 * duplicate checks and notification, while storeAndNotify still hands them to the cache.
 */
package com.talvetra.vchat.module_im.handler;

import android.text.TextUtils;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.entity.TreasureBoxDialogType;
import com.talvetra.vchat.app.common.event.AuctionBoxEvent;
import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.chat.common.util.MediaPlayerUtil;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.VersionComparator;
import com.talvetra.vchat.module_im.GiftEffectHandler;
import com.talvetra.vchat.module_im.GroupNoticeMessageHelper;
import com.talvetra.vchat.module_im.RedPointHandler;
import com.talvetra.vchat.module_im.ValentineCpManager;
import com.talvetra.vchat.module_im.anonymous.AnonymousStatus;
import com.talvetra.vchat.module_im.anonymous.ChatAnonymousHelper;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.GameInviteInfo;
import com.talvetra.vchat.module_im.entity.GameInviteMessageStatusType;
import com.talvetra.vchat.module_im.entity.VchatExtMessage;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatMessageContentType;
import com.talvetra.vchat.module_im.entity.VchatNoticeMessageSceneType;
import com.talvetra.vchat.module_im.entity.VoiceInviteInfo;
import com.talvetra.vchat.module_im.event.StringPairEvent;
import com.talvetra.vchat.module_im.gift2.GiftEffectEvent;
import com.talvetra.vchat.module_im.photoexchange.PhotoExchangeManager;
import com.talvetra.vchat.roomlink.event.MessageEvent;
import com.talvetra.vchat.satistics.log.EventTracker;
import com.meldatra.login.api.AccountHelper;

import org.json.JSONObject;

public class ChatMessageHandler implements MessageHandler {

    private static final ChatMessageHandler INSTANCE = new ChatMessageHandler();

    private ChatMessageHandler() {
    }

    public static ChatMessageHandler getInstance() {
        return INSTANCE;
    }


    /**
     * Returns false only for content types 48 and 49; a null message counts as processable.
     */
    private boolean shouldProcess(VchatMessage message) {
        if (message == null) {
            return true;
        }
        return message.getContentType() != 48 && message.getContentType() != 49;
    }

    @Override
    public void handle(VchatMessage message) {
        // Chat messages are discarded entirely while young mode is active and chat is forbidden.
        if (AppConfigCache.INSTANCE.isChatForbidden() && VchatCloundConfig.INSTANCE.isYoungModeActive()) {
            return;
        }

        // Only content types that VchatMessageContentType accepts as single-chat types go on.
        if (!VchatMessageContentType.isSingleImContentType(message.getContentType())) {
            return;
        }

        // When the group notice helper converts the message, it is consumed there and is not
        // stored by this handler.
        if (shouldProcess(message) && GroupNoticeMessageHelper.getInstance().convertNoticeToGroupMessage(message)) {
            return;
        }

        // This runs before the peer is resolved, so it also sees messages that are later dropped
        // as duplicates or for having no peer.
        VchatMessageCache.checkSendFakeMessage(message, false, false);

        String anonUserSecret = null;
        String messageInterceptorId;
        // The peer is found in one of three ways. For outgoing messages it is the recipient, and
        // targetId is also rewritten to that recipient. For incoming messages it is the sender.
        // Otherwise both real ids must be present and form a combined key realTo_realfr, e.g.
        // realfr a and realTo b give b_a. Any message matching none of these is dropped.
        if (!TextUtils.isEmpty(message.getFrom()) && TextUtils.equals(message.getFrom(), AccountHelper.getSelfUserId())) {
            //我发给别人的
            anonUserSecret = message.getTo();
            // The channel id has the form receive_action_<peer>, e.g. receive_action_42, and
            // storeAndNotify posts on it later.
            messageInterceptorId = String.format("receive_action_%s", anonUserSecret);
            message.setTargetId(message.getTo());
        } else if (!TextUtils.isEmpty(message.getTo()) && TextUtils.equals(message.getTo(), AccountHelper.getSelfUserId())) {
            anonUserSecret = message.getFrom();
            messageInterceptorId = String.format("receive_action_%s", anonUserSecret);
        } else if (!TextUtils.isEmpty(message.getRealfr()) && !TextUtils.isEmpty(message.getRealTo())) {
            anonUserSecret = message.getRealTo() + "_" + message.getRealfr();
            messageInterceptorId = String.format("receive_action_%s", anonUserSecret);
        } else {
            return;
        }
        // With no subscriber on this peer's channel, the message is flagged as not sent to the UI,
        // but processing still continues.
        if (!EventTransmitter.INSTANCE.getDelegate().hasSubscribers(messageInterceptorId)) {
            message.setReceiveToUi(false);
        }
        VchatMessageCache cache = VchatMessageCache.getInstance();
        // 重复消息去重
        if (shouldProcess(message) && cache.isContainMessage(message)) {
            VLog.info("MOMOIMIO", "重复消息：" + message.getMessageID() + " " + message.getRealText());
            return;
        }
        // Content type 13 is stored only while the target session does not already report such a
        // message, so at most one reaches the cache per session through this path.
        if (message.getContentType() == 13) {
            if (!VchatMessageCache.checkSessionHasProfileCardMsg(message.getTargetId())) {
                storeAndNotify(message, cache, messageInterceptorId);
            }
        } else if (message.getContentType() == 304) {
            String targetId = message.getTargetId();
            // A new card is stored only when its payload is absent or carries tagsV2. If the
            // session already has one, the session flag is set to true instead and nothing is
            // stored.
            if (!VchatMessageCache.checkSessionHasResonanceCardMsg(targetId)) {
                if (message.getResonanceCardMessage() == null
                        || message.getResonanceCardMessage().getTagsV2() != null) {
                    storeAndNotify(message, cache, messageInterceptorId);
                }
            } else {
                VchatMessageCache.updateSessionHasResonanceCardMsg(targetId, true);
            }
        } else if (message.getContentType() == 15) {
            // Before saving, the voice invite (created if missing) gets status 1, and the whole
            // ext object is serialised back into additionalText so the stored copy carries that
            // status.
            VchatExtMessage ext = message.getVchatExtMessage();
            VoiceInviteInfo voiceInviteInfo = ext.getVoiceInvite();
            if (voiceInviteInfo == null) {
                voiceInviteInfo = new VoiceInviteInfo();
            }
            voiceInviteInfo.setInviteStatus(1);
            ext.setVoiceInvite(voiceInviteInfo);
            message.setAdditionalText(GsonUtils.toJson(ext));
            storeAndNotify(message, cache, messageInterceptorId);
        } else if (message.getContentType() == 226) {
            // This mirrors the voice invite case, marking the game invite UN_CLICK and writing it
            // back into additionalText before storing.
            VchatExtMessage ext = message.getVchatExtMessage();
            GameInviteInfo gameInviteInfo = ext.getGameInvite();
            if (gameInviteInfo == null) {
                gameInviteInfo = new GameInviteInfo();
            }
            gameInviteInfo.setInviteStatus(GameInviteMessageStatusType.UN_CLICK.getStatus());
            ext.setGameInvite(gameInviteInfo);
            message.setAdditionalText(GsonUtils.toJson(ext));
            storeAndNotify(message, cache, messageInterceptorId);
        } else if (message.getContentType() == 6
                || message.getContentType() == 16) {
            // 没有会话时只处理 P2P 回归通知
            if ((message.getContentType() != 16 || message.getVchatVoiceNoticeMessages() == null
                    || !TextUtils.equals(message.getVchatVoiceNoticeMessages().getScene(),
                    VchatNoticeMessageSceneType.P2P_BETURN.getType()))
                    && VchatMessageCache.getInstance().getSession(message.getTargetId()) == null) {
                // Types 6 and 16 are dropped when the target has no cached session, unless the
                // message is type 16 with a voice notice whose scene equals P2P_BETURN.
                return;
            }
            try {
                // The message is stored only when the app version compares not below start and not
                // above end. An empty start falls back to "0" and an empty end to "1000", so a
                // notice with neither bound passes for any version within that range.
                String start = TextUtils.isEmpty(message.getSingleNoticeMessage().getStartVersion())
                        ? "0" : message.getSingleNoticeMessage().getStartVersion();
                String end = TextUtils.isEmpty(message.getSingleNoticeMessage().getEndVersion())
                        ? "1000" : message.getSingleNoticeMessage().getEndVersion();
                String version = DeviceInfo.INSTANCE.getVersionName();
                int result1 = VersionComparator.compare(version, start);
                int result2 = VersionComparator.compare(version, end);
                if (result1 >= 0 && result2 <= 0) {
                    storeAndNotify(message, cache, messageInterceptorId);
                }
            } catch (Exception e) {
                // Any exception while reading the notice or comparing versions stores the message
                // anyway, so a malformed notice is kept rather than lost.
                storeAndNotify(message, cache, messageInterceptorId);
            }
        } else if (message.getContentType() == 10015) {
            // Types 10015, 19, 600, 305 and 40 are handed to other components or turned into
            // events, and never reach storeAndNotify.
            ValentineCpManager.handleValentineMessage(message);
        } else if (message.getContentType() == 19) {
            RedPointHandler.INSTANCE.handleRedPointJson(message.getRealText());
        } else if (message.getContentType() == 600) {
            GiftEffectHandler.instance.handleGiftEffect(null, message.getRealText(), message.isSelfSendMessage());
        } else if (message.getContentType() == 92) {
            // Types 92 and 96 post a gift effect with the sender id when effect info is present,
            // and are stored either way.
            if (message.getEmotionEffectMessage() != null && message.getEmotionEffectMessage().getEffectInfo() != null) {
                EventBusUtil.postEvent(new GiftEffectEvent(message.getEmotionEffectMessage().getEffectInfo(), message.getFrom()));
            }

            storeAndNotify(message, cache, messageInterceptorId);
        } else if (message.getContentType() == 96) {
            if (message.getChatEmotionEffectMessage() != null && message.getChatEmotionEffectMessage().getEffectInfo() != null) {
                EventBusUtil.postEvent(new GiftEffectEvent(message.getChatEmotionEffectMessage().getEffectInfo(), message.getFrom()));
            }

            storeAndNotify(message, cache, messageInterceptorId);
        } else if (message.getContentType() == 601
                    || message.getContentType() == 603
                    || message.getContentType() == 604
                ) {
            storeAndNotify(message, cache, messageInterceptorId);
        } else if (message.getContentType() == 305) {
            EventBusUtil.postEvent(new StringPairEvent(message.getRechargeTip(), message.getRemoteId()));
        } else if (40 == message.getContentType()) {
            // The box event is posted only if the payload exists; the message itself is never
            // stored.
            if (message.getAuctionOpenBoxMsg() != null) {
                EventBusUtil.postEvent(new AuctionBoxEvent(message.getAuctionOpenBoxMsg().getBoxSwingEffect(),
                        message.getAuctionOpenBoxMsg().getBoxPic(), message.getAuctionOpenBoxMsg().getBoxLevel(),
                        null, null, null, null, null, TreasureBoxDialogType.TREASURE_OPEN_PIC.ordinal()));
            }

        } else if (message.getContentType() == 93) {
            // The photo exchange manager sees the reply before it is stored like an ordinary
            // message.
            PhotoExchangeManager.INSTANCE.handleExchangeReply(message);
            storeAndNotify(message, cache, messageInterceptorId);
        } else {
            // Every other content type is stored and announced unchanged.
            storeAndNotify(message, cache, messageInterceptorId);
        }
    }

    /**
     * Order matters here: attachMessageFrom rewrites additionalText before the cache saves the
     * message, and anonymous state is updated before any listener receives it.
     */
    private void storeAndNotify(VchatMessage message, VchatMessageCache cache, String messageInterceptorId) {
        attachMessageFrom(message);

        // isAnonymous holds whether the sender was not yet anonymous before this insert, so the
        // status event below fires only for a newly anonymous sender.
        if (message.getFrom() != null && message.anonymousTime > 0) {
            boolean isAnonymous = !ChatAnonymousHelper.INSTANCE.isAnonymous(message.getFrom());
            // anonymousTime is in seconds, compared with currentTimeMillis/1000. For example, now
            // 200000 and anonymousTime 100000 differ by 100000, which is more than 86400, so the
            // session is marked expired.
            ChatAnonymousHelper.INSTANCE.insertUserAnonymous(message.getFrom(), message.anonymousTime, true);
            //判断时间是否超过24小时
            if (System.currentTimeMillis() / 1000 - message.anonymousTime > 24 * 60 * 60) {
                //标记session
                ChatAnonymousHelper.INSTANCE.markExpireSessionByMessageReceive(message.getFrom());
            } else {
                // This is reached only when the anonymous start lies within the last 86400
                // seconds.
                if (isAnonymous) {
                    EventBusUtil.postEvent(new AnonymousStatus(message.getFrom(), false));
                }
            }

        } else {
            // A sender with anonymousTime of zero or below has removeExpireSessionByMessageReceive
            // called for them.
            if (message.getFrom() != null && message.anonymousTime < 1) {
                ChatAnonymousHelper.INSTANCE.removeExpireSessionByMessageReceive(message.getFrom());
            }
        }

        // Every message reaching this method is passed to the cache, including types 48 and 49.
        cache.sendSaveMsgHandler(message);
        // Types 48 and 49 are saved but not posted on the per-peer channel, tracked or announced.
        if (shouldProcess(message)) {
            EventTransmitter.INSTANCE.getDelegate().postEvent(messageInterceptorId, message);
            EventTracker.INSTANCE.onEvent("pullMessage");
        }
        // Only messages addressed to the current user raise MessageEvent and the room-enter sound;
        // outgoing copies do neither.
        if (shouldProcess(message) && !TextUtils.isEmpty(message.getTo())
                && TextUtils.equals(message.getTo(), AccountHelper.getSelfUserId())) {

            EventBusUtil.postEvent(new MessageEvent(message));
            MediaPlayerUtil.getInstance().playRoomEnterSound();
        }
    }

    /**
     * Acts only on content types 1, 2, 3 and 6 whose messageFrom is online_anchor_hi or
     * online_anchor_hi_user. It copies messageFrom into the additionalText JSON, keeping any
     * existing keys, and records preference flags. If additionalText is not valid JSON, the
     * exception is only printed and the message keeps its old text.
     */
    private void attachMessageFrom(VchatMessage message) {
        try {
            if ((message.getContentType() == 1
                    || message.getContentType() == 2
                    || message.getContentType() == 3
                    || message.getContentType() == 6)
                    && (StringUtil.isEqualStrings(message.getMessageFrom(), "online_anchor_hi")
                    || StringUtil.isEqualStrings(message.getMessageFrom(), "online_anchor_hi_user"))) {
                if (!StringUtil.isEmpty(message.getAdditionalText())) {
                    JSONObject additionalBody = new JSONObject(message.getAdditionalText());
                    additionalBody.put("messageFrom", message.getMessageFrom());
                    message.setAdditionalText(additionalBody.toString());
                } else {
                    JSONObject additionalBody = new JSONObject();
                    additionalBody.put("messageFrom", message.getMessageFrom());
                    message.setAdditionalText(additionalBody.toString());
                }

                if (StringUtil.isEqualStrings(message.getMessageFrom(), "online_anchor_hi_user")) {
                    // Stores a flag under online_anchor_hi_user followed by the remote id.
                    PreferenceCache.getInstance().put("online_anchor_hi_user" + message.getRemoteId(), true);
                }

                if (message.getContentType() == 1
                        && StringUtil.isEqualStrings(message.getMessageFrom(), "online_anchor_hi")) {
                    // The first send time per recipient is kept under online_anchor_hi followed by
                    // toUserId. A stored 0, or the 0L default when the key is missing, means not
                    // yet recorded, so a nonzero value is never overwritten by later messages.
                    Object object = PreferenceCache.getInstance().get("online_anchor_hi" + message.getToUserId(), 0L);
                    if (object instanceof Long) {
                        if ((Long) object == 0) {
                            PreferenceCache.getInstance().put("online_anchor_hi" + message.getToUserId(), message.getMessageSendTime());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getType() {
        return 1;
    }
}
