/*
 * Content lives in two fields, body and text, and every content reader goes through content(),
 * which takes body when it is non-empty and otherwise text, then parses it afresh with contentJson
 * on each call. Typed getters cache one Gson result per class in payloads, null included, and
 * setText or setBody empty that cache so the next read sees the new content. A payload setter both
 * caches its object and makes it the one getData serializes; from then on the text and body
 * setters keep the cache. The create factories fill the packet fields and their column copies
 * together, so a message built for sending already holds the sender, receiver and time that
 * setMessage fills on a received one.
 */
package com.talvetra.vchat.module_im.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galravan.photon.im.PhotonIMHelper;
import com.google.gson.reflect.TypeToken;
import com.talvetra.vchat.app.common.api.response.PaidUserOnlineNotify;
import com.talvetra.vchat.app.common.api.response.VipChangeDialogInfo;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.DefendGroupIconInfo;
import com.talvetra.vchat.bb.common.entity.MatchUserLevel;
import com.talvetra.vchat.bb.common.entity.MatchUserProfile;
import com.talvetra.vchat.bb.common.entity.VchatEveryDaySignInMessage;
import com.talvetra.vchat.bb.common.entity.VchatFansIconInfo;
import com.talvetra.vchat.bb.common.entity.VchatNightLoginMessage;
import com.talvetra.vchat.bb.common.entity.VchatSweetConfessionRankMessage;
import com.talvetra.vchat.bb.common.entity.WrapNewUserMsgAcceptInfo;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.module_im.api.response.ChatGuideResponse;
import com.talvetra.vchat.module_im.api.response.VchatGameInviteMessage;
import com.talvetra.vchat.module_im.api.response.VchatGameInviteResultMessage;
import com.talvetra.vchat.module_im.api.response.VchatVoiceInviteMessage;
import com.talvetra.vchat.module_im.anonymous.ChatAnonymousHelper;
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo;
import com.talvetra.vchat.roomlink.room.entity.AbstractRoomVchatMessage;
import com.talvetra.vchat.roomlink.room.entity.RoomApplyAlret;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.roomlink.room.entity.RoomMessageList;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One IM message. It is the greenDAO entity of the per-peer message tables (VchatMessageTableDao:
 * the 20 columns dbId ... showForbidTips, in that order) and the packet the IM server sends: Gson
 * maps the packet keys ("_", "id", "type", "fr", "to", "body", "mt", ...) onto it, and
 * setMessage(JSONObject) copies them into the columns. The content is the body as received, or the
 * stored text: a JSON object whose keys the typed payloads (gift card, QA, notices, ...) are read
 * from, once each. What is sent (getData) is a JSON object of the payload set on the message, its
 * text and the send extras. A room's events that come in an IM message are read into
 * roomMessageList; roomMessage is the room message this IM message is shown as.
 */
public class VchatMessage extends AbstractRoomVchatMessage {

    // Columns, in VchatMessageTableDao's order.
    private Long dbId;
    /**
     * Chat kind; 2 is read as group by getAction and by ImMessageSender's chat type choice, and
     * setAction fills it only while it is still 0 or below.
     */
    private int messageType;
    /**
     * Filled from the packet's "type" key; setType and getType are plain aliases of this column.
     */
    @SerializedName("type")
    private int contentType;
    /**
     * Filled from the packet's "id" key and shared by getId, setId and getMessageID.
     */
    @SerializedName("id")
    private String messageID;
    /**
     * The other side on a received message, since setMessage copies from into it, but the sender
     * itself on a message built by createSend.
     */
    private String remoteId;
    private String toUserId;
    /**
     * setMessage only fills this when it is empty, so a target set before the packet is applied
     * survives.
     */
    private String targetId;
    /**
     * Stored content; content() reads it only when body is empty, while getText reads it first.
     */
    private String text;
    private String guid;
    private String filePath;
    private int imageWidth;
    private int imageHeight;
    private int duration;
    private long messageSendTime;
    private int messageStatusType;
    private int audioStatusType;
    /**
     * JSON of the invite and notice extras; getVchatExtMessage parses it on every call.
     */
    private String additionalText;
    private long retTime;
    private String pushInfo;
    private boolean showForbidTips;

    // Packet fields.
    @SerializedName("_")
    private String action;
    /**
     * Sender user id from the "fr" key; isSelfSendMessage compares it with the logged-in user.
     */
    @SerializedName("fr")
    private String from;
    private String to;
    /**
     * Packet content; when non-empty it wins over text in content(), and getData returns it
     * unchanged for a received packet.
     */
    private String body;
    /**
     * createSend makes this equal to messageSendTime; setTime changes only this one.
     */
    @SerializedName("mt")
    private long time;
    /**
     * -1 stays when the packet has no expires key, because Gson builds the object through the
     * no-argument constructor and keeps its field defaults.
     */
    private long expires = -1;
    /**
     * Kept as "1" or "0"; isSaveDb and isCheck treat every value other than "0", null included, as
     * true.
     */
    private String savedb = "1";
    private String check = "1";
    private String realfr;
    private String realTo;
    public boolean batchP2p;
    public long anonymousTime;

    // Send extras, put into the body that is sent.
    private String groupName;
    /**
     * Sent only when non-zero, and read back from the content by setMessage.
     */
    private int isOpeningRemark;
    private int like_proxy;
    private String proxyUserId;
    private String source;
    /** Send extras of a chat message: where the first message came from, unanswered flag, the peer's online time. */
    private String messageFrom;
    private int isNoReply;
    private long remoteOnlineTime;

    // Local state, not stored and not sent.
    private transient JSONObject message;
    private transient int sendState;
    private transient int errorCode;
    private transient String errorMsg;
    /**
     * Starts true, so a message reaches the UI unless something turns this off.
     */
    private transient boolean receiveToUi = true;
    private transient boolean noUpdateDbAfterMessageSent;
    public transient boolean anchorMsgHide;
    public transient boolean isReportSelected;
    public transient int dynamicImageWidth;
    public transient int dynamicImageHeight;
    public transient VipChangeDialogInfo mVipChangeDialogInfo;
    public transient PaidUserOnlineNotify paidUserOnlineNotify;
    public transient VchatLuckyLevelDialogMessage rouletteLuckyUpgradeMessage;
    public transient RoomMessage roomMessage;
    /**
     * Filled by setMessage only when the content has an "events" key; otherwise it keeps whatever
     * was assigned.
     */
    public transient RoomMessageList roomMessageList;
    private transient RoomEmotionInfo roomEmotionInfo;
    /** Payloads read from the content (or set), by type. */
    private transient Map<Class<?>, Object> payloads;
    /** The payload set by a setter, sent as the body. */
    private transient Object sentPayload;

    /**
     * Argument order must match the DAO columns. A row read through here has no packet fields, so
     * body stays null and content() falls back to text.
     */
    public VchatMessage(Long dbId, int messageType, int contentType, String messageID, String remoteId,
                        String toUserId, String targetId, String text, String guid, String filePath,
                        int imageWidth, int imageHeight, int duration, long messageSendTime,
                        int messageStatusType, int audioStatusType, String additionalText, long retTime,
                        String pushInfo, boolean showForbidTips) {
        this.dbId = dbId;
        this.messageType = messageType;
        this.contentType = contentType;
        this.messageID = messageID;
        this.remoteId = remoteId;
        this.toUserId = toUserId;
        this.targetId = targetId;
        this.text = text;
        this.guid = guid;
        this.filePath = filePath;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.duration = duration;
        this.messageSendTime = messageSendTime;
        this.messageStatusType = messageStatusType;
        this.audioStatusType = audioStatusType;
        this.additionalText = additionalText;
        this.retTime = retTime;
        this.pushInfo = pushInfo;
        this.showForbidTips = showForbidTips;
    }

    /**
     * Used by Gson and by createSend; the field defaults, such as expires -1 and savedb "1", come
     * with it.
     */
    public VchatMessage() {
    }

    /**
     * The sender goes into both from and remoteId, the receiver into to, toUserId and targetId,
     * and the time into both time and messageSendTime, so the packet and column views agree before
     * sending. body and text stay unset.
     */
    private static VchatMessage createSend(int messageType, int contentType, int messageStatusType,
                                           String fromUserId, String toUserId, long messageSendTime,
                                           String groupName) {
        VchatMessage message = new VchatMessage();
        message.messageType = messageType;
        message.contentType = contentType;
        message.messageStatusType = messageStatusType;
        message.from = fromUserId;
        message.remoteId = fromUserId;
        message.to = toUserId;
        message.toUserId = toUserId;
        message.targetId = toUserId;
        message.messageSendTime = messageSendTime;
        message.time = messageSendTime;
        message.groupName = groupName;
        return message;
    }

    public static VchatMessage createSendTextMessage(int messageType, int contentType, int messageStatusType,
                                                     String fromUserId, String toUserId, String body,
                                                     long messageSendTime, String groupName) {
        VchatMessage message = createSend(messageType, contentType, messageStatusType, fromUserId, toUserId,
                messageSendTime, groupName);
        // Body and text hold the same string, so getData sends it as "text": body "hi" gives
        // {"text":"hi"} plus any set extras.
        message.body = body;
        message.text = body;
        return message;
    }

    public static VchatMessage createSendQuickVoiceTextMessage(int messageType, int contentType,
                                                               int messageStatusType, String fromUserId,
                                                               String toUserId, String body, String guid,
                                                               long messageSendTime) {
        VchatMessage message = createSendTextMessage(messageType, contentType, messageStatusType, fromUserId,
                toUserId, body, messageSendTime, null);
        message.guid = guid;
        return message;
    }

    public static VchatMessage createSendImageMessage(int messageType, int contentType, int messageStatusType,
                                                      String fromUserId, String toUserId, String filePath,
                                                      String guid, int imageWidth, int imageHeight,
                                                      long messageSendTime, String groupName) {
        VchatMessage message = createSend(messageType, contentType, messageStatusType, fromUserId, toUserId,
                messageSendTime, groupName);
        // No body or text is set, so getData sends no "text" key. Width 640 with height 0 sends
        // guid, width 640 and height 0, since either side above 0 puts both.
        message.filePath = filePath;
        message.guid = guid;
        message.imageWidth = imageWidth;
        message.imageHeight = imageHeight;
        return message;
    }

    /**
     * A GIF from the emoticon panel: guid is its id, the url is shown as it is.
     */
    public static VchatMessage createSendGifImageMessage(int messageType, int contentType, int messageStatusType,
                                                         String fromUserId, String toUserId, String guid,
                                                         String url, int imageWidth, int imageHeight,
                                                         long messageSendTime, String groupName) {
        VchatMessage message = createSendImageMessage(messageType, contentType, messageStatusType, fromUserId,
                toUserId, null, guid, imageWidth, imageHeight, messageSendTime, groupName);
        // With body null, content() falls back to this url, so getData sends it as "text", and
        // getDynamicImageUrl returns it because filePath is null.
        message.text = url;
        return message;
    }

    public static VchatMessage createSendAudioMessage(int messageType, int contentType, int messageStatusType,
                                                      String fromUserId, String toUserId, String body,
                                                      String filePath, String guid, long messageSendTime,
                                                      String groupName) {
        VchatMessage message = createSendTextMessage(messageType, contentType, messageStatusType, fromUserId,
                toUserId, body, messageSendTime, groupName);
        // duration is not set here; getData sends it only after setDuration gives a positive
        // value.
        message.filePath = filePath;
        message.guid = guid;
        return message;
    }

    // ---- IMomMessage (the packet) ----

    @Override
    public void setId(String id) {
        this.messageID = id;
    }

    @Override
    public String getId() {
        return this.messageID;
    }

    /**
     * "gmsg" is a group message (messageType 2), anything else a single one (1), unless the packet
     * named its message type (an event such as 152 or 221), which the dispatcher routes by.
     */
    @Override
    public void setAction(String action) {
        this.action = action;
        // A type set earlier wins: messageType 152 with action "gmsg" stays 152, while 0 with
        // "gmsg" becomes 2 and 0 with any other action becomes 1. Messages made by createSend with
        // a positive type keep it.
        if (this.messageType <= 0) {
            this.messageType = MESSAGE_GROUP.equals(action) ? 2 : 1;
        }
    }

    @Override
    public String getAction() {
        // With an empty action the value comes from messageType: 2 gives MESSAGE_GROUP, and
        // anything else, such as 152, gives MESSAGE_SINGLE_CHAT.
        if (!TextUtils.isEmpty(this.action)) {
            return this.action;
        }
        return this.messageType == 2 ? MESSAGE_GROUP : MESSAGE_SINGLE_CHAT;
    }

    @Override
    public void setType(int type) {
        this.contentType = type;
    }

    @Override
    public int getType() {
        return this.contentType;
    }

    @Override
    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public String getFrom() {
        return this.from;
    }

    @Override
    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public String getTo() {
        return this.to;
    }

    @Override
    public void setExpires(long expires) {
        this.expires = expires;
    }

    @Override
    public long getExpires() {
        return this.expires;
    }

    @Override
    public void setData(String data) {
        // Goes through setBody, so the payload cache is cleared the same way.
        setBody(data);
    }

    /**
     * The body that is sent: the set payload's fields, the text and the send extras as one JSON
     * object; a received body goes back as it came.
     */
    @Override
    public String getData() {
        // A received packet with no payload set since then goes back with its body untouched, even
        // when that body is null. Setting a payload on it switches to building a new body.
        if (this.message != null && this.sentPayload == null) {
            return this.body;
        }
        try {
            // The payload is serialized and reparsed so its fields become top-level keys, and the
            // puts below replace any payload key of the same name, such as "text". If the
            // serialized text is not a JSON object, new JSONObject throws and the catch returns
            // the raw body.
            JSONObject json = this.sentPayload == null ? new JSONObject() : new JSONObject(GsonUtils.toJson(this.sentPayload));
            // "text" is content(): the body when non-empty, else text.
            putIfSet(json, "text", content());
            putIfSet(json, "guid", this.guid);
            // Either dimension above 0 sends both, so width 0 with height 300 sends width 0 and
            // height 300.
            if (this.imageWidth > 0 || this.imageHeight > 0) {
                json.put("width", this.imageWidth);
                json.put("height", this.imageHeight);
            }
            if (this.duration > 0) {
                json.put("duration", this.duration);
            }
            putIfSet(json, "groupName", this.groupName);
            putIfSet(json, "realfr", this.realfr);
            putIfSet(json, "realTo", this.realTo);
            putIfSet(json, "proxyUserId", this.proxyUserId);
            putIfSet(json, "source", this.source);
            putIfSet(json, "messageFrom", this.messageFrom);
            // These numeric extras are sent only when non-zero, so 0 is never sent explicitly.
            if (this.isNoReply != 0) {
                json.put("isNoReply", this.isNoReply);
            }
            if (this.remoteOnlineTime != 0) {
                json.put("remoteOnlineTime", this.remoteOnlineTime);
            }
            if (this.isOpeningRemark != 0) {
                json.put("isOpeningRemark", this.isOpeningRemark);
            }
            if (this.like_proxy != 0) {
                json.put("like_proxy", this.like_proxy);
            }
            return json.toString();
        } catch (JSONException e) {
            return this.body;
        }
    }

    private static void putIfSet(JSONObject json, String key, String value) throws JSONException {
        // Null and empty strings are both left out of the body.
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }

    @Override
    public void setSaveDb(boolean isSavedb) {
        this.savedb = isSavedb ? "1" : "0";
    }

    @Override
    public boolean isSaveDb() {
        return !"0".equals(this.savedb);
    }

    @Override
    public void setCheck(boolean isCheck) {
        this.check = isCheck ? "1" : "0";
    }

    @Override
    public boolean isCheck() {
        return !"0".equals(this.check);
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public long getTime() {
        return this.time;
    }

    @Override
    public int getSendState() {
        return this.sendState;
    }

    @Override
    public void setSendState(int state) {
        this.sendState = state;
    }

    /**
     * Keeps the packet and fills the columns from it: the sender is the remote id, the receiver the
     * user id and, unless set, the target; the content and the media fields come from the body.
     */
    @Override
    public void setMessage(JSONObject message) throws JSONException {
        // super.setMessage runs first; everything after it rebuilds the columns from from, to and
        // body, which must already be filled.
        super.setMessage(message);
        this.message = message;
        this.remoteId = this.from;
        this.toUserId = this.to;
        if (TextUtils.isEmpty(this.targetId)) {
            this.targetId = this.to;
        }
        // text is replaced by body even when body is null, so a text set before this call is lost.
        this.text = this.body;
        JSONObject json = contentJson();
        if (json != null) {
            // A guid already set is kept; otherwise the content's guid is used, or null when
            // absent.
            if (TextUtils.isEmpty(this.guid)) {
                this.guid = json.optString("guid", null);
            }
            // Each opt call falls back to the current value, so absent keys keep it: content
            // {"width":300} sets width 300 and leaves height and duration as they were.
            this.imageWidth = json.optInt("width", this.imageWidth);
            this.imageHeight = json.optInt("height", this.imageHeight);
            this.duration = json.optInt("duration", this.duration);
            // groupName from the content replaces the field only when the key is present.
            this.groupName = json.optString("groupName", this.groupName);
            this.isOpeningRemark = json.optInt("isOpeningRemark", this.isOpeningRemark);
            // Only the presence of "events" is checked; Gson then reads the whole body, not just
            // that key, as a RoomMessageList.
            if (json.has("events")) {
                this.roomMessageList = GsonUtils.fromJson(this.body, RoomMessageList.class);
            }
        }
    }

    /**
     * Null on a message built for sending or read from a row; non-null after setMessage, which is
     * what makes getData return the body unchanged.
     */
    public JSONObject getMessage() {
        return this.message;
    }

    // ---- content ----

    private String content() {
        return TextUtils.isEmpty(this.body) ? this.text : this.body;
    }

    private JSONObject contentJson() {
        String content = content();
        // Only content whose trimmed form starts with "{" is parsed; plain text or a JSON array
        // gives null without an attempt, and so does a parse error.
        if (content == null || !content.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
    }

    private String contentString(String key) {
        JSONObject json = contentJson();
        // A missing key gives null rather than an empty string because of the null fallback.
        return json == null ? null : json.optString(key, null);
    }

    /**
     * The payload of the given type: the one set, else the content read as that type (null when
     * the content is no JSON object of it).
     */
    @SuppressWarnings("unchecked")
    private <T> T payload(Class<T> type) {
        // The map is created on first use and, being transient, lives only in memory.
        if (this.payloads == null) {
            this.payloads = new HashMap<>();
        }
        // containsKey, not a null check, so a cached null is returned too: content "hi" caches
        // null on the first call, and later calls skip parsing.
        if (this.payloads.containsKey(type)) {
            return (T) this.payloads.get(type);
        }
        T value = null;
        // Gson runs only on a JSON object; any exception it throws is swallowed and cached as
        // null.
        if (contentJson() != null) {
            try {
                value = GsonUtils.fromJson(content(), type);
            } catch (Exception e) {
                value = null;
            }
        }
        // The result, null included, is stored before returning, so each type parses the content
        // at most once until the cache is cleared.
        this.payloads.put(type, value);
        return value;
    }

    /**
     * The last setter wins as the sent payload; types set earlier stay readable from the cache but
     * are not sent.
     */
    private void setPayload(Class<?> type, Object value) {
        if (this.payloads == null) {
            this.payloads = new HashMap<>();
        }
        this.payloads.put(type, value);
        this.sentPayload = value;
    }

    /**
     * The text to show: the content's "text", or the content itself when it is no JSON object.
     */
    public String getRealText() {
        JSONObject json = contentJson();
        // Non-JSON content is returned as is, but JSON without a "text" key gives null rather than
        // the raw JSON: {"text":"hi"} gives "hi", while {"guid":"g"} gives null.
        if (json == null) {
            return content();
        }
        return json.optString("text", null);
    }

    /**
     * A group message's text (messageType 2); group messages carry it the same way.
     */
    public String getGroupText() {
        // Identical to getRealText, including null for JSON content without a "text" key.
        return getRealText();
    }

    public String getMessageFrom() {
        // The field wins whenever it is non-null, even when empty; otherwise the content's
        // messageFrom key is read.
        return this.messageFrom != null ? this.messageFrom : contentString("messageFrom");
    }

    public void setMessageFrom(String messageFrom) {
        this.messageFrom = messageFrom;
    }

    public void setIsNoReply(int isNoReply) {
        this.isNoReply = isNoReply;
    }

    public void setRemoteOnlineTime(long remoteOnlineTime) {
        this.remoteOnlineTime = remoteOnlineTime;
    }

    public String getBell() {
        // These string getters each reparse the content and give null when it is not a JSON object
        // or lacks the key.
        return contentString("bell");
    }

    public String getRechargeTip() {
        return contentString("rechargeTip");
    }

    public String getOtherRemoteId() {
        return contentString("otherRemoteId");
    }

    public String getPairUserId() {
        return contentString("pairUserId");
    }

    public String getRoomId() {
        return contentString("roomId");
    }

    public String getInviteId() {
        return contentString("inviteId");
    }

    public String getTraceId() {
        return contentString("traceId");
    }

    /** A soul-match like message's progress: "liked" (one side) or "match" (both sides). */
    public String getProgress() {
        return contentString("progress");
    }

    public MatchUserProfile getPairUserProfile() {
        return contentObject("pairUserProfile", MatchUserProfile.class);
    }

    public MatchUserLevel getMatchUserLevel() {
        return contentObject("matchUserLevel", MatchUserLevel.class);
    }

    public MatchUserLevel getMatchMyLevel() {
        return contentObject("matchMyLevel", MatchUserLevel.class);
    }

    /** The content's object under the key read as the type, null when there is none. */
    private <T> T contentObject(String key, Class<T> type) {
        JSONObject json = contentJson();
        // optJSONObject also gives null when the key holds a string or number, so only a nested
        // object reaches Gson, which reads just that sub-object.
        JSONObject value = json == null ? null : json.optJSONObject(key);
        return value == null ? null : GsonUtils.fromJson(value.toString(), type);
    }

    public String getRedirectText() {
        return contentString("redirectText");
    }

    public String getRedirectAction() {
        return contentString("redirectAction");
    }

    public int getHasRedirect() {
        JSONObject json = contentJson();
        // 0 when the content is not a JSON object or has no hasRedirect key.
        return json == null ? 0 : json.optInt("hasRedirect");
    }

    public String getDynamicImageUrl() {
        // filePath wins when set; otherwise the real text, which for a GIF built by
        // createSendGifImageMessage is its url.
        return TextUtils.isEmpty(this.filePath) ? getRealText() : this.filePath;
    }

    public List<RedirectGotoInfo> getRedirectGotoList() {
        JSONObject json = contentJson();
        // A missing key gives null, not an empty list.
        if (json == null || !json.has("redirectGotoList")) {
            return null;
        }
        // optString turns the array into its JSON text, which Gson parses again into the list.
        return GsonUtils.fromJson(json.optString("redirectGotoList"), new TypeToken<List<RedirectGotoInfo>>() {
        }.getType());
    }

    /**
     * The invite, redirect and notice extras kept in additionalText; never null.
     */
    public VchatExtMessage getVchatExtMessage() {
        VchatExtMessage ext = null;
        // additionalText is parsed anew on each call, so changes to the returned object never
        // reach additionalText unless it is set again.
        if (!TextUtils.isEmpty(this.additionalText)) {
            try {
                ext = GsonUtils.fromJson(this.additionalText, VchatExtMessage.class);
            } catch (Exception e) {
                ext = null;
            }
        }
        return ext == null ? new VchatExtMessage() : ext;
    }

    public int getVoiceInviteStatus() {
        VoiceInviteInfo info = getVchatExtMessage().getVoiceInvite();
        // Without a recorded invite, the status is that of a freshly built VoiceInviteInfo;
        // GameInviteInfo below works the same way.
        return info == null ? new VoiceInviteInfo().getInviteStatus() : info.getInviteStatus();
    }

    public int getGameInviteStatus() {
        GameInviteInfo info = getVchatExtMessage().getGameInvite();
        return info == null ? new GameInviteInfo().getInviteStatus() : info.getInviteStatus();
    }

    /**
     * The notice kept in additionalText, else the content read as a notice.
     */
    public VchatVoiceNoticeMessage getMsgNoticeForAdapter() {
        VchatVoiceNoticeMessage notice = getVchatExtMessage().getMsgNotice();
        // The fallback uses the same VchatVoiceNoticeMessage cache entry as
        // getSingleNoticeMessage, getVchatVoiceNoticeMessages and getCommonPicAndNoticeMessage.
        return notice != null ? notice : getVchatVoiceNoticeMessages();
    }

    /**
     * Sent by this account: the sender is the user the IM client is logged in as.
     */
    /**
     * A message to a user recommended on the message page's top banner (type 603): once it is sent,
     * the user leaves the banner.
     */
    public boolean isRelationRecommendDismissMessageContentType() {
        // Compares contentType through getContentType; messageType plays no part.
        return getContentType() == VchatMessageContentType.MSG_RELATION_RECOMMEND_FREE_GIFT;
    }

    public boolean isSelfSendMessage() {
        // An empty from gives false even when the client's user id is empty too.
        return !TextUtils.isEmpty(this.from) && TextUtils.equals(this.from, PhotonIMHelper.getUserId());
    }

    // ---- typed payloads ----

    public ChatGuideResponse getChatGuideResponse() {
        // Every typed getter reads the whole content as its own class through payload. Gson maps
        // any JSON object onto the requested class and ignores keys it lacks, so a non-null result
        // only shows the content was a JSON object Gson accepted, not which kind of message this
        // is.
        return payload(ChatGuideResponse.class);
    }

    public VchatWarnNoticeMessage getVchatWarnNoticeMessage() {
        return payload(VchatWarnNoticeMessage.class);
    }

    public VchatQAMessage getVchatQAMessage() {
        return payload(VchatQAMessage.class);
    }

    public void setVchatQAMessage(VchatQAMessage message) {
        // The QA object becomes the sent payload; getData sends its fields plus the text and
        // extras.
        setPayload(VchatQAMessage.class, message);
    }

    public VchatInviteMessage getInviteMessage() {
        return payload(VchatInviteMessage.class);
    }

    public VchatNoticeMessage getNoticeMessage() {
        return payload(VchatNoticeMessage.class);
    }

    public VchatGameInviteMessage getVchatGameInviteMessage() {
        return payload(VchatGameInviteMessage.class);
    }

    public VchatGameInviteResultMessage getVchatGameInviteResultMessage() {
        return payload(VchatGameInviteResultMessage.class);
    }

    public VchatVoiceInviteMessage getVchatVoiceInviteMessage() {
        return payload(VchatVoiceInviteMessage.class);
    }

    public VchatRoomSettleTextMessage getRoomSettleTextMessage() {
        return payload(VchatRoomSettleTextMessage.class);
    }

    public VchatRoomSettleImageMessage getRoomSettleImageMessage() {
        return payload(VchatRoomSettleImageMessage.class);
    }

    public VchatVoiceNoticeMessage getSingleNoticeMessage() {
        // Shares one cache entry with getVchatVoiceNoticeMessages and
        // getCommonPicAndNoticeMessage, so all three return the same object.
        return payload(VchatVoiceNoticeMessage.class);
    }

    public VchatVoiceNoticeMessage getVchatVoiceNoticeMessages() {
        return payload(VchatVoiceNoticeMessage.class);
    }

    public VchatChatEmotionEffectMessage getChatEmotionEffectMessage() {
        return payload(VchatChatEmotionEffectMessage.class);
    }

    public VchatChatEmotionEffectMessage getEmotionEffectMessage() {
        // Same class as getChatEmotionEffectMessage, so both return the one cached object.
        return payload(VchatChatEmotionEffectMessage.class);
    }

    public VchatGiftCardMessage getGiftCardMessage() {
        return payload(VchatGiftCardMessage.class);
    }

    public RoomApplyAlret getRoomApplyAlret() {
        return payload(RoomApplyAlret.class);
    }

    /**
     * The room emotion this message plays: the one set, else the content read as one.
     */
    public RoomEmotionInfo getRoomEmotionInfo() {
        // The field wins; after setRoomEmotionInfo, the field and the cache hold the same object.
        return this.roomEmotionInfo != null ? this.roomEmotionInfo : payload(RoomEmotionInfo.class);
    }

    public void setRoomEmotionInfo(RoomEmotionInfo roomEmotionInfo) {
        this.roomEmotionInfo = roomEmotionInfo;
        // Passing null caches null for this type, so the content is not read as an emotion. It
        // also sets sentPayload to null, so a payload set earlier by another setter is no longer
        // sent, and setText or setBody clear the cache again.
        setPayload(RoomEmotionInfo.class, roomEmotionInfo);
    }

    public RoomMessage getRoomMessage() {
        // Only assignment sets this; setMessage does not derive it from the content.
        return this.roomMessage;
    }

    public void setRoomMessage(RoomMessage roomMessage) {
        this.roomMessage = roomMessage;
    }

    public VchatPhotoExchangeReviewMessage getPhotoExchangeReviewMessage() {
        return payload(VchatPhotoExchangeReviewMessage.class);
    }

    public VchatPhotoExchangeServerMessage getPhotoExchangeServerMessage() {
        return payload(VchatPhotoExchangeServerMessage.class);
    }

    public void setPhotoExchangeServerMessage(VchatPhotoExchangeServerMessage message) {
        // Replaces any earlier set payload as the one getData sends.
        setPayload(VchatPhotoExchangeServerMessage.class, message);
    }

    public VchatAuctionRelationDeleteFriendMessage getAuctionRelationDeleteFriendMessage() {
        return payload(VchatAuctionRelationDeleteFriendMessage.class);
    }

    public VchatAuctionOpenBoxMsg getAuctionOpenBoxMsg() {
        return payload(VchatAuctionOpenBoxMsg.class);
    }

    public VchatNewInviteJoinGroupMessage getNewInviteJoinGroupMessage() {
        return payload(VchatNewInviteJoinGroupMessage.class);
    }

    public VchatRelationApplyMessage getRelationApplyMessage() {
        return payload(VchatRelationApplyMessage.class);
    }

    public VchatRelationRemoveMessage getRelationRemoveMessage() {
        return payload(VchatRelationRemoveMessage.class);
    }

    public VchatRelationReplyMessage getRelationReplyMessage() {
        return payload(VchatRelationReplyMessage.class);
    }

    public VchatWelcomeNewMessage getWelcomeNewMessage() {
        return payload(VchatWelcomeNewMessage.class);
    }

    public VchatExclusiveRecordMessage getExclusiveRecordMessage() {
        return payload(VchatExclusiveRecordMessage.class);
    }

    public VchatBestPartnerRecordMessage getBestPartnerRecordMessage() {
        return payload(VchatBestPartnerRecordMessage.class);
    }

    public VchatFirstRechargeGiftMessage getFirstRechargeGiftMessage() {
        return payload(VchatFirstRechargeGiftMessage.class);
    }

    public VchatRechargeReceiveGiftDialogMessage getRechargeReceiveGiftDialogMessage() {
        return payload(VchatRechargeReceiveGiftDialogMessage.class);
    }

    public VchatGroupAssistantMessage getGroupAssistantMessage() {
        return payload(VchatGroupAssistantMessage.class);
    }

    public VchatGroupAtMemberMessage getGroupAtMemberMessage() {
        return payload(VchatGroupAtMemberMessage.class);
    }

    public void setGroupAtMemberMessage(VchatGroupAtMemberMessage message) {
        setPayload(VchatGroupAtMemberMessage.class, message);
    }

    public VchatGroupInviteNewMessage getGroupInviteNewMessage() {
        return payload(VchatGroupInviteNewMessage.class);
    }

    public VchatGroupNewJoinNoticeRichTextMessage getGroupNewJoinNoticeRichTextMessage() {
        return payload(VchatGroupNewJoinNoticeRichTextMessage.class);
    }

    public VchatGroupNewNoticeRichTextMessage getGroupNewNoticeRichTextMessage() {
        return payload(VchatGroupNewNoticeRichTextMessage.class);
    }

    public VchatGroupNoticeBroadcastMessage getGroupNoticeBroadcastMessage() {
        return payload(VchatGroupNoticeBroadcastMessage.class);
    }

    public VchatInterestTopicQuestionCommentMessage getInterestTopicQuestionCommentMessage() {
        return payload(VchatInterestTopicQuestionCommentMessage.class);
    }

    public void setInterestTopicQuestionCommentMessage(VchatInterestTopicQuestionCommentMessage message) {
        setPayload(VchatInterestTopicQuestionCommentMessage.class, message);
    }

    public VchatIntimacySkinUnlockNewMessage getIntimacySkinUnlockNewMessage() {
        return payload(VchatIntimacySkinUnlockNewMessage.class);
    }

    public IntimacyMessage getIntimacyMessage() {
        return payload(IntimacyMessage.class);
    }

    public VchatInviteUserWelcomeGift getInviteUserWelcomeGift() {
        return payload(VchatInviteUserWelcomeGift.class);
    }

    public VchatRoomWarnDialogInfo getRoomWarnDialogInfo() {
        return payload(VchatRoomWarnDialogInfo.class);
    }

    public VchatSweetConfessionRankMessage getSweetConfessionRankMessage() {
        return payload(VchatSweetConfessionRankMessage.class);
    }

    public VchatTextImageMessage getTextImageMessage() {
        return payload(VchatTextImageMessage.class);
    }

    public VchatVoiceNoticeMessage getCommonPicAndNoticeMessage() {
        return payload(VchatVoiceNoticeMessage.class);
    }

    public VchatMatchGuideMessage getMatchGuideMessage() {
        return payload(VchatMatchGuideMessage.class);
    }

    public VchatProfileMessage getProfileMessage() {
        return payload(VchatProfileMessage.class);
    }

    public com.talvetra.vchat.bb.common.entity.UserProfileCardShareInfo getProfileCardShareInfo() {
        return payload(com.talvetra.vchat.bb.common.entity.UserProfileCardShareInfo.class);
    }

    public com.talvetra.vchat.bb.common.entity.feed.FeedInfo getShareFeedInfoMessage() {
        return payload(com.talvetra.vchat.bb.common.entity.feed.FeedInfo.class);
    }

    public WrapNewUserMsgAcceptInfo getWrapNewUserMsgAcceptInfo() {
        return payload(WrapNewUserMsgAcceptInfo.class);
    }

    public VchatBottomToolsEffectMessage getBottomToolsEffectMessage() {
        return payload(VchatBottomToolsEffectMessage.class);
    }

    public VchatResonanceCardMessage getResonanceCardMessage() {
        return payload(VchatResonanceCardMessage.class);
    }

    public DefendGroupIconInfo getDefendIcon() {
        return payload(DefendGroupIconInfo.class);
    }

    public VchatFansIconInfo getFansIcon() {
        return payload(VchatFansIconInfo.class);
    }

    public FeedInfoResourceBean getFeedInfoResourceBean() {
        return payload(FeedInfoResourceBean.class);
    }

    public void setFeedInfoResourceBean(FeedInfoResourceBean feedInfoResourceBean) {
        setPayload(FeedInfoResourceBean.class, feedInfoResourceBean);
    }

    public VchatPaiPaiMessage getPaiPaiMessage() {
        // getPaiPaiMessage, getChatPaiPaiMessage and their setters all use the VchatPaiPaiMessage
        // entry, so either setter changes what both getters return.
        return payload(VchatPaiPaiMessage.class);
    }

    public void setPaiPaiMessage(VchatPaiPaiMessage message) {
        setPayload(VchatPaiPaiMessage.class, message);
    }

    public VchatPaiPaiMessage getChatPaiPaiMessage() {
        return payload(VchatPaiPaiMessage.class);
    }

    public void setChatPaiPaiMessage(VchatPaiPaiMessage message) {
        setPayload(VchatPaiPaiMessage.class, message);
    }

    public VchatEveryDaySignInMessage getEveryDaySignInMessage() {
        return payload(VchatEveryDaySignInMessage.class);
    }

    public VchatNightLoginMessage getNightLoginMessage() {
        return payload(VchatNightLoginMessage.class);
    }

    public BaseProfileNoCompanionResponse.Profile getUpdateProfile() {
        // Same class and cache entry as getHatUpdateProfile.
        return payload(BaseProfileNoCompanionResponse.Profile.class);
    }

    public VchatTextHiMessage getVchatTextHiMessage() {
        return payload(VchatTextHiMessage.class);
    }

    public VchatVoiceHiMessage getVoiceHiMessage() {
        return payload(VchatVoiceHiMessage.class);
    }

    public VchatValentineMessage getVchatValentineMessage() {
        // Shares its cache entry with getVchatValentineIntimacyMessage.
        return payload(VchatValentineMessage.class);
    }

    public VchatValentineMessage getVchatValentineIntimacyMessage() {
        return payload(VchatValentineMessage.class);
    }

    public TopFloatNoticeMessageInfo getNoticeMessageInfo() {
        return payload(TopFloatNoticeMessageInfo.class);
    }

    public VchatLoveMatchReceiveMessage getLoveMatchReceiveMessage() {
        return payload(VchatLoveMatchReceiveMessage.class);
    }

    public ChatAnonymousHelper.ChatAnonymousInfo getAnonymousInfoMessage() {
        return payload(ChatAnonymousHelper.ChatAnonymousInfo.class);
    }

    public AcceptAnswerInfo getAcceptAnswerInfo() {
        return payload(AcceptAnswerInfo.class);
    }

    public VchatHatAndPanMessage getHatAndPanMessage() {
        return payload(VchatHatAndPanMessage.class);
    }

    public BaseProfileNoCompanionResponse.Profile getHatUpdateProfile() {
        return payload(BaseProfileNoCompanionResponse.Profile.class);
    }

    /**
     * The user the content names ("userid").
     */
    public String getUserid() {
        return contentString("userid");
    }

    // ---- columns ----

    public Long getDbId() {
        return this.dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public void setMessageType(int messageType) {
        // Setting 0 or below lets a later setAction derive the type again.
        this.messageType = messageType;
    }

    public int getContentType() {
        return this.contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getMessageID() {
        return this.messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getRemoteId() {
        return this.remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getToUserId() {
        return this.toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getTargetId() {
        return this.targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * The stored content: the text set, else the body as received.
     */
    public String getText() {
        // The opposite precedence of content(): text wins whenever it is non-null, even when
        // empty, so text "" with body "hi" gives "" here while getRealText sees "hi".
        return this.text != null ? this.text : this.body;
    }

    public void setText(String text) {
        this.text = text;
        // The cache is emptied so typed getters read the new content; while a payload is set, it
        // is kept so that payload is not dropped.
        if (this.payloads != null && this.sentPayload == null) {
            this.payloads.clear();
        }
    }

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getImageWidth() {
        return this.imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return this.imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getMessageSendTime() {
        return this.messageSendTime;
    }

    public void setMessageSendTime(long messageSendTime) {
        this.messageSendTime = messageSendTime;
    }

    public int getMessageStatusType() {
        return this.messageStatusType;
    }

    public void setMessageStatusType(int messageStatusType) {
        this.messageStatusType = messageStatusType;
    }

    public int getAudioStatusType() {
        return this.audioStatusType;
    }

    public void setAudioStatusType(int audioStatusType) {
        this.audioStatusType = audioStatusType;
    }

    public String getAdditionalText() {
        return this.additionalText;
    }

    public void setAdditionalText(String additionalText) {
        // The next getVchatExtMessage call parses this new value.
        this.additionalText = additionalText;
    }

    public long getRetTime() {
        return this.retTime;
    }

    public void setRetTime(long retTime) {
        this.retTime = retTime;
    }

    public String getPushInfo() {
        return this.pushInfo;
    }

    public void setPushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
    }

    public boolean getShowForbidTips() {
        return this.showForbidTips;
    }

    public boolean isShowForbidTips() {
        return this.showForbidTips;
    }

    public void setShowForbidTips(boolean showForbidTips) {
        this.showForbidTips = showForbidTips;
    }

    // ---- packet and send extras ----

    public String getBody() {
        return this.body;
    }

    public void setBody(String body) {
        this.body = body;
        // Same cache rule as setText.
        if (this.payloads != null && this.sentPayload == null) {
            this.payloads.clear();
        }
    }

    public String getRealfr() {
        return this.realfr;
    }

    public void setRealfr(String realfr) {
        this.realfr = realfr;
    }

    public String getRealTo() {
        return this.realTo;
    }

    public void setRealTo(String realTo) {
        this.realTo = realTo;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getIsOpeningRemark() {
        return this.isOpeningRemark;
    }

    public void setIsOpeningRemark(int isOpeningRemark) {
        this.isOpeningRemark = isOpeningRemark;
    }

    public void setLike_proxy(int like_proxy) {
        this.like_proxy = like_proxy;
    }

    public void setProxyUserId(String proxyUserId) {
        this.proxyUserId = proxyUserId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return this.source;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * A message the server refused: it carries an error code.
     */
    public boolean isErrorMessage() {
        // Any non-zero code counts, negative ones included.
        return this.errorCode != 0;
    }

    public boolean isReceiveToUi() {
        return this.receiveToUi;
    }

    public void setReceiveToUi(boolean receiveToUi) {
        this.receiveToUi = receiveToUi;
    }

    public boolean isNoUpdateDbAfterMessageSent() {
        return this.noUpdateDbAfterMessageSent;
    }

    public void setNoUpdateDbAfterMessageSent(boolean noUpdateDbAfterMessageSent) {
        this.noUpdateDbAfterMessageSent = noUpdateDbAfterMessageSent;
    }
}
