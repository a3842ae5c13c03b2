/*
 * Bridges the app-facing message and session model to a storage layer reached through
 * IMDatabaseCross, turning integer codes into enum values and back through paired static maps.
 * Public methods check their arguments with isParamsValid, isMessageValid or isSessionValid and
 * replace null strings with empty ones. They then convert with toMessageCross, toSessionCross or
 * toMessageQueryParameterCross and call the storage singleton; results come back through
 * toPhotonIMMessage and toPhotonIMSession. In both directions, a record whose chatWith is the
 * sentinel "photon_im_exception" stands for a missing message or session. History sync fetches
 * JSON through HisMsgApi, parses it with Gson and parseHistoryMessages, saves the batch and
 * returns an anchor id for the next page. Session change observers sit in one static list, and a
 * single callback registered with storage fans events out to them.
 */
package com.galravan.photon.im;

import android.text.TextUtils;

import com.galravan.codedlib.Base64;
import com.galravan.photon.im.core.gen.AtTypeCross;
import com.galravan.photon.im.core.gen.ChatTypeCross;
import com.galravan.photon.im.core.gen.CoordSystemCross;
import com.galravan.photon.im.core.gen.FileHashAlgCross;
import com.galravan.photon.im.core.gen.IMDatabaseCross;
import com.galravan.photon.im.core.gen.MessageCross;
import com.galravan.photon.im.core.gen.MessageQueryParameterCross;
import com.galravan.photon.im.core.gen.MessageStatusCross;
import com.galravan.photon.im.core.gen.MessageTypeCross;
import com.galravan.photon.im.core.gen.SendingMessageCross;
import com.galravan.photon.im.core.gen.SessionCross;
import com.galravan.photon.im.core.gen.SessionDataChangeObserverCross;
import com.galravan.photon.im.core.gen.SessionEventCross;
import com.galravan.photon.im.core.gen.SessionUnreadCountClearObserverCross;
import com.galravan.photon.im.jsondata.JsonGetHistoryMessage;
import com.galravan.photon.im.messagebody.PhotonIMAudioBody;
import com.galravan.photon.im.messagebody.PhotonIMCustomBody;
import com.galravan.photon.im.messagebody.PhotonIMFileBody;
import com.galravan.photon.im.messagebody.PhotonIMImageBody;
import com.galravan.photon.im.messagebody.PhotonIMLocationBody;
import com.galravan.photon.im.messagebody.PhotonIMTextBody;
import com.galravan.photon.im.messagebody.PhotonIMVideoBody;
import com.galravan.photon.im.util.ExtraMapCodec;
import com.galravan.photon.im.util.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * {@link PhotonIMDatabase} 提供了诸如消息记录存储查询，会话列表管理，消息历史同步，模糊搜索等多个功能模块。
 */
public final class PhotonIMDatabase {

    //////////////////////////////////////////////////////////////////////////
    //
    // 常量定义
    //
    //////////////////////////////////////////////////////////////////////////
    /// 数据更新类型，被 sessionDataChangeObserver 使用

    /**
     * 数据类型，创建
     */
    public static final int CREATE = 0;
    /**
     * 数据类型，更新
     */
    public static final int UPDATE = 1;
    /**
     * 数据类型，删除
     */
    public static final int DELETE = 2;

    //////////////////////////////////////////////////////////////////////////
    //
    // 回调接口定义
    //
    //////////////////////////////////////////////////////////////////////////

    /**
     * 用于获取会话数据更新
     */
    public interface SessionDataChangeObserver {
        /**
         * 数据发生变化后收到通知，数据变化类型为 changeType，变化发生在 chatType 的 chatWith 会话下
         *
         * @param changeType 数据变化类型，使用 {@link #CREATE} {@link #UPDATE} {@link #DELETE}
         * @param chatType   会话类型
         * @param chatWith   会话的对端
         */
        void onSessionChange(int changeType, int chatType, String chatWith);
    }

    /**
     * 用于获取会话未读数清零通知
     */
    public interface SessionUnreadCountClearObserver {
        /**
         * 所有的会话未读计数被清除时的通知
         *
         * @param success 是否清理成功
         */
        void onUnreadCountClear(boolean success);

    }

    /**
     * 用于接收从服务器同步历史消息的结果
     */
    public interface SyncHistoryListener {
        /**
         * Called with the server's ec and em on success, where newAnchor is the id of the first
         * message in syncMsgList after that list has been reversed; the failure paths in this
         * class pass -1, a short reason and a null anchor.
         */
        void onSyncHistory(int ec, String em, String newAnchor, List<PhotonIMMessage> syncMsgList);
    }

    /**
     * 多种消息查询操作附加条件
     */
    public static class Parameters {
        /**
         * 消息发送者id
         */
        public String from;
        /**
         * 消息接收者id
         */
        public String to;
        /**
         * 过滤的消息类型
         * RAW = 1;
         * TEXT = 2;
         * IMAGE = 3;
         * AUDIO = 4;
         * VIDEO = 5;
         * FILE = 6;
         * LOCATION = 7;
         */
        public List<Integer> messageTypeList;
        /**
         * 过滤的消息状态
         * DEFAULT = 0;
         * RECALL = 1;
         * SENDING = 2;
         * SENDFAILED = 3;
         * SENT = 4;
         * SENTREAD = 5;
         * RECVREAD = 6;
         */
        public List<Integer> messageStatusList;
        /**
         * 从消息体中的extra字典过滤消息，这里为extra字典的键
         */
        public String extraKey;
        /**
         * 从消息体中的extra字典过滤消息，这里为extra字典对应的值
         */
        public String extraValue;
        /**
         * 指定时间范围的开始
         */
        public long beginTimeStamp;
        /**
         * 指定时间范围的结束
         */
        public long endTimeStamp;
        /**
         * 查询消息的锚点消息id
         */
        public String anchorMsgId;
        /**
         * 锚点前还是锚点后查询
         */
        public boolean beforeAnchor;
        /**
         * 查询总数限制
         */
        public int size;
    }

    /**
     * Return value of the synchronous history sync methods: ec is 0 on success and -1 or the
     * server's code otherwise, em is the matching text, and on failure syncMsgList and newAnchor
     * are null. As a non-static inner class it needs an enclosing PhotonIMDatabase, which the
     * instance methods that build it supply.
     */
    public class SyncHistoryResult {
        public List<PhotonIMMessage> syncMsgList;
        public String newAnchor;
        public int ec;
        public String em;

        public SyncHistoryResult(List<PhotonIMMessage> syncMsgList, String newAnchor, int ec, String em) {
            this.syncMsgList = syncMsgList;
            this.newAnchor = newAnchor;
            this.ec = ec;
            this.em = em;
        }
    }

    /**
     * Result of loadHistoryMessage: loadMsgList is the local block read before the anchor,
     * newAnchor is the id to page from next, and remainHistory is true when the block stopped at a
     * message flagged as needing a server fetch. When nothing is found locally, list and anchor
     * are both null and remainHistory is false.
     */
    public class LoadHistoryResult {
        public List<PhotonIMMessage> loadMsgList;
        public String newAnchor;
        public boolean remainHistory;

        public LoadHistoryResult(List<PhotonIMMessage> loadMsgList, String newAnchor, boolean remainHistory) {
            this.loadMsgList = loadMsgList;
            this.newAnchor = newAnchor;
            this.remainHistory = remainHistory;
        }
    }

    /**
     * Enum-to-code table used when reading from storage. The codes 1 to 7 match the list in
     * Parameters, and UNKNOWN maps to 0, which isMessageValid rejects, so a message read back with
     * an unknown type cannot be saved again as it is.
     */
    private static final HashMap<MessageTypeCross, Integer> messageTypeToCode = new HashMap<MessageTypeCross, Integer>(){
        {
            put(MessageTypeCross.RAW, 1);
            put(MessageTypeCross.TEXT, 2);
            put(MessageTypeCross.IMAGE, 3);
            put(MessageTypeCross.AUDIO,4);
            put(MessageTypeCross.VIDEO,5);
            put(MessageTypeCross.FILE,6);
            put(MessageTypeCross.LOCATION,7);
            put(MessageTypeCross.UNKNOWN,0);
        }
    };

    /**
     * Inverse of messageTypeToCode, used on the write side; a code outside 0 to 7 has no entry and
     * the lookup yields null.
     */
    private static final HashMap<Integer, MessageTypeCross> codeToMessageType = new HashMap<Integer, MessageTypeCross>(){
        {
            put(1, MessageTypeCross.RAW);
            put(2, MessageTypeCross.TEXT);
            put(3, MessageTypeCross.IMAGE);
            put(4,MessageTypeCross.AUDIO);
            put(5,MessageTypeCross.VIDEO);
            put(6,MessageTypeCross.FILE);
            put(7,MessageTypeCross.LOCATION);
            put(0,MessageTypeCross.UNKNOWN);
        }
    };

    /**
     * Status codes 0 to 6, matching the list in Parameters; toPhotonIMMessage and
     * toPhotonIMSession read message and last-message status through this table.
     */
    private static final HashMap<MessageStatusCross, Integer> messageStatusToCode = new HashMap<MessageStatusCross, Integer>(){
        {
            put(MessageStatusCross.DEFAULT, 0);
            put(MessageStatusCross.RECALL, 1);
            put(MessageStatusCross.SENDING, 2);
            put(MessageStatusCross.SENDFAILED, 3);
            put(MessageStatusCross.SENT,4);
            put(MessageStatusCross.SENTREAD,5);
            put(MessageStatusCross.RECVREAD,6);
        }
    };

    /**
     * Inverse status table used by toMessageCross, toSessionCross, updateMessageStatus and
     * findMessageListByStatus; parseHistoryMessages relies on code 4 being SENT.
     */
    private static final HashMap<Integer, MessageStatusCross> codeToMessageStatus = new HashMap<Integer, MessageStatusCross>(){
        {
            put(0, MessageStatusCross.DEFAULT);
            put(1, MessageStatusCross.RECALL);
            put(2, MessageStatusCross.SENDING);
            put(3, MessageStatusCross.SENDFAILED);
            put(4,MessageStatusCross.SENT);
            put(5,MessageStatusCross.SENTREAD);
            put(6,MessageStatusCross.RECVREAD);
        }
    };

    /**
     * Chat type codes 1 to 4. Codes 3 and 4 have entries, but isParamsValid, isMessageValid and
     * isSessionValid reject them, so only codes 1 and 2 reach storage through the validated paths.
     */
    private static final HashMap<ChatTypeCross, Integer> chatTypeToCode = new HashMap<ChatTypeCross, Integer>(){
        {
            put(ChatTypeCross.SINGLE, 1);
            put(ChatTypeCross.GROUP, 2);
            put(ChatTypeCross.CUSTOM, 3);
            put(ChatTypeCross.ROOM, 4);
        }
    };

    /**
     * Code-to-enum table that nearly every public method uses, after validation, to turn the
     * caller's int chatType into the storage enum.
     */
    private static final HashMap<Integer, ChatTypeCross> codeToChatType = new HashMap<Integer, ChatTypeCross>(){
        {
            put(1, ChatTypeCross.SINGLE);
            put(2, ChatTypeCross.GROUP);
            put(3,ChatTypeCross.CUSTOM);
            put(4,ChatTypeCross.ROOM);
        }
    };

    /**
     * Uses the same numbering as the public CREATE, UPDATE and DELETE constants at the top of the
     * class.
     */
    private static final HashMap<SessionEventCross, Integer> sessionEventToCode = new HashMap<SessionEventCross, Integer>(){
        {
            put(SessionEventCross.CREATE, 0);
            put(SessionEventCross.UPDATE, 1);
            put(SessionEventCross.DELETE, 2);
        }
    };

    /**
     * At-type codes 0, 1 and 2 for NOAT, ATME and ATALL; this is the read side for both message
     * and session conversion.
     */
    private static final HashMap<AtTypeCross,Integer> atTypeToCode = new HashMap<AtTypeCross, Integer>(){
        {
            put(AtTypeCross.NOAT, 0);
            put(AtTypeCross.ATME, 1);
            put(AtTypeCross.ATALL, 2);
        }
    };

    /**
     * Inverse at-type table; toSessionCross and updateSessionAtType write through it.
     */
    private static final HashMap<Integer,AtTypeCross> codeToAtType =  new HashMap<Integer, AtTypeCross>(){
        {
            put(0, AtTypeCross.NOAT);
            put(1, AtTypeCross.ATME);
            put(2,AtTypeCross.ATALL);
        }
    };

    /**
     * Holds the same three pairs as atTypeToCode.
     */
    private static final HashMap<AtTypeCross,Integer> atTypeToCodeMirror = new HashMap<AtTypeCross, Integer>(){
        {
            put(AtTypeCross.NOAT, 0);
            put(AtTypeCross.ATME, 1);
            put(AtTypeCross.ATALL, 2);
        }
    };

    /**
     * Holds the same pairs as codeToAtType. toMessageCross writes message at-types through this
     * copy, so a new at-type code must be added to both inverse tables.
     */
    private static final HashMap<Integer,AtTypeCross> codeToAtTypeMirror =  new HashMap<Integer, AtTypeCross>(){
        {
            put(0, AtTypeCross.NOAT);
            put(1, AtTypeCross.ATME);
            put(2,AtTypeCross.ATALL);
        }
    };

    /**
     * File hash algorithm codes 0 to 3. parseHistoryMessages produces these codes from the
     * server's NONE, MD5, SHA1 and SHA256 names. toMessageCross passes body.hashAlg through this
     * table for file messages, and every other type passes code 0.
     */
    private static final HashMap<Integer,FileHashAlgCross> codeToFileHashAlg = new HashMap<Integer, FileHashAlgCross>(){
        {
            put(0, FileHashAlgCross.FILEHASHALG_NONE);
            put(1, FileHashAlgCross.FILEHASHALG_MD5);
            put(2,FileHashAlgCross.FILEHASHALG_SHA1);
            put(3,FileHashAlgCross.FILEHASHALG_SHA256);
        }
    };

    /**
     * Read-side hash table that toPhotonIMMessage uses for file bodies.
     */
    private static final HashMap<FileHashAlgCross,Integer> fileHashAlgToCode = new HashMap<FileHashAlgCross, Integer>(){
        {
            put(FileHashAlgCross.FILEHASHALG_NONE, 0);
            put(FileHashAlgCross.FILEHASHALG_MD5, 1);
            put(FileHashAlgCross.FILEHASHALG_SHA1, 2);
            put(FileHashAlgCross.FILEHASHALG_SHA256,3);
        }
    };

    /**
     * Coordinate system codes 0 to 2 for WGS84, GCJ02 and BD09, matching the names
     * parseHistoryMessages maps from server data; messages that are not locations are written with
     * code 0.
     */
    private static final HashMap<Integer,CoordSystemCross> codeToCoordSystem = new HashMap<Integer, CoordSystemCross>(){
        {
            put(0, CoordSystemCross.COORDSYSTEM_WGS84);
            put(1, CoordSystemCross.COORDSYSTEM_GCJ02);
            put(2,CoordSystemCross.COORDSYSTEM_BD09);
        }
    };

    /**
     * Read-side coordinate table used to fill PhotonIMLocationBody.coordinateSystem.
     */
    private static final HashMap<CoordSystemCross,Integer> coordSystemToCode = new HashMap<CoordSystemCross, Integer>(){
        {
            put(CoordSystemCross.COORDSYSTEM_WGS84, 0);
            put(CoordSystemCross.COORDSYSTEM_GCJ02, 1);
            put(CoordSystemCross.COORDSYSTEM_BD09, 2);
        }
    };

    //////////////////////////////////////////////////////////////////////////
    //
    // Data Model Helper Function
    //
    //////////////////////////////////////////////////////////////////////////

    private static PhotonIMMessage toPhotonIMMessage(MessageCross cross){
        // Storage signals a missing row by returning a record whose chatWith is this sentinel.
        // Mapping it to null lets findMessage return null, and lets toPhotonIMSession turn the
        // placeholder lastMsg written by toMessageCross(null) back into null.
        if (cross.getChatWith().equals("photon_im_exception")){
            Logger.info("PIM_DB", "FindMessage No Exist");
            return null;
        }
        PhotonIMMessage message = new PhotonIMMessage();
        message.id = cross.getId();
        message.chatWith = cross.getChatWith();
        message.from = cross.getFrom();
        message.to = cross.getTo();
        message.time = cross.getTime();
        // Enum fields are converted through the enum-to-code tables, and the body is then chosen
        // by the resulting int code.
        message.messageType = messageTypeToCode.get(cross.getMessageType());
        message.status = messageStatusToCode.get(cross.getStatus());
        message.chatType = chatTypeToCode.get(cross.getChatType());
        message.snippetContent = cross.getSnippetContent();
        message.notic = cross.getNotic();
        // The extra map is stored as one encoded value; ExtraMapCodec.decode here is the
        // counterpart of the encode call in toMessageCross.
        message.extra = ExtraMapCodec.decode(cross.getExtra());
        message.remainHistory = cross.getRemainHistory();
        message.atType = atTypeToCode.get(cross.getAtInfo());

        //custom
        if(message.messageType == 1) {
            PhotonIMCustomBody body = new PhotonIMCustomBody();
            body.arg1 = cross.getCustomArg1();
            body.arg2 = cross.getCustomArg2();
            body.data = cross.getCustomData();
            // The stored custom size is a long and is narrowed to int for the body.
            body.size = (int)cross.getCustomDataSize();
            message.body = body;
        }
        //text
        if(message.messageType == 2){
            PhotonIMTextBody body = new PhotonIMTextBody();
            body.content = cross.getContent();
            message.body = body;
        }
        //image
        if (message.messageType == 3){
            PhotonIMImageBody body = new PhotonIMImageBody();
            // Image, audio, video and file bodies all read their remote address from the shared
            // fileurl column, and image thumbUrl and video coverUrl share the thumbUrl column,
            // matching how toMessageCross packs them.
            body.url = cross.getFileurl();
            body.thumbUrl = cross.getThumbUrl();
            body.whRatio = cross.getWhRatio();
            body.localFile = cross.getLocalFile();
            body.localMediaPlayed = cross.getLocalMediaPlayed();
            message.body = body;
        }
        //audio
        if (message.messageType == 4){
            PhotonIMAudioBody body = new PhotonIMAudioBody();
            body.url = cross.getFileurl();
            body.localFile = cross.getLocalFile();
            body.localMediaPlayed = cross.getLocalMediaPlayed();
            // Audio and video both keep their duration in the shared mediaTime column.
            body.audioTime = cross.getMediaTime();
            message.body = body;
        }
        //video
        if (message.messageType == 5){
            PhotonIMVideoBody body = new PhotonIMVideoBody();
            body.url = cross.getFileurl();
            body.coverUrl = cross.getThumbUrl();
            body.videoTime = cross.getMediaTime();
            body.whRatio = cross.getWhRatio();
            body.localFile = cross.getLocalFile();
            body.localMediaPlayed = cross.getLocalMediaPlayed();
            message.body = body;
        }
        //location
        if (message.messageType == 7){
            PhotonIMLocationBody body = new PhotonIMLocationBody();
            // Location data comes from dedicated coordinate, longitude, latitude and address
            // columns, not from the file columns.
            body.coordinateSystem = coordSystemToCode.get(cross.getCoordSystem());
            body.lng = cross.getLng();
            body.lat = cross.getLat();
            body.address = cross.getAddress();
            body.detailedAddress = cross.getDetailedAddress();
            message.body = body;
        }
        //file
        if (message.messageType == 6){
            PhotonIMFileBody body = new PhotonIMFileBody();
            body.localFile = cross.getLocalFile();
            body.size = cross.getFileSize();
            body.hashAlg = fileHashAlgToCode.get(cross.getFileHashAlg());
            body.hash = cross.getFileHash();
            body.url = cross.getFileurl();
            message.body = body;
        }
        // For non-text messages the content column holds the body's srcDescription, so it is
        // copied back here; text messages use content as their body text instead.
        if (message.body != null && message.messageType != 2){
            message.body.srcDescription = cross.getContent();
        }

        return message;
    }

    private static PhotonIMSession toPhotonIMSession(SessionCross cross){
        // This is the same not-found sentinel as in toPhotonIMMessage, so findSession returns null
        // for a missing session.
        if (cross.getChatWith().equals("photon_im_exception")){
            Logger.info("PIM_DB", "FindSession No Exist");
            return null;
        }
        PhotonIMSession session = new PhotonIMSession();
        session.chatWith = cross.getChatWith();
        session.chatType = chatTypeToCode.get(cross.getChatType());
        session.ignoreAlert = cross.getIgnoreAlert();
        session.sticky = cross.getSticky();
        session.unreadCount = cross.getUnreadCount();
        // Last-message type and status go through the same tables as message fields, so a
        // session's lastMsgType is an int code from 0 to 7.
        session.lastMsgType = messageTypeToCode.get(cross.getLastMsgType());
        session.lastMsgId = cross.getLastMsgId();
        session.lastMsgFr = cross.getLastMsgFr();
        session.lastMsgTo = cross.getLastMsgTo();
        session.lastMsgContent = cross.getLastMsgContent();
        session.lastMsgTime = cross.getLastMsgTime();
        session.lastMsgStatus = messageStatusToCode.get(cross.getLastMsgStatus());
        session.extra = ExtraMapCodec.decode(cross.getExtra());
        session.orderId = cross.getOrderId();
        session.draft = cross.getDraft();
        session.lastMsgArg1 = cross.getLastMsgArg1();
        session.lastMsgArg2 = cross.getLastMsgArg2();
        session.customArg1 = cross.getCustomArg1();
        session.customArg2 = cross.getCustomArg2();
        session.atType = atTypeToCode.get(cross.getAtType());
        session.createTime = cross.getCreateTime();
        // lastMsg is converted recursively. It becomes null when storage returned the sentinel, as
        // it does for a session saved with a null lastMsg.
        session.lastMsg = toPhotonIMMessage(cross.getLastMsg());
        session.ftsCount = cross.getFtsResultCount();
        return session;
    }

    private static MessageCross toMessageCross(PhotonIMMessage message){
        // A null message becomes a placeholder with the sentinel as chatWith and every other field
        // empty or zero, so a SessionCross always has a lastMsg; toPhotonIMMessage maps the
        // placeholder back to null.
        if (message == null){
            return new MessageCross(
                    "","photon_im_exception","","",0, MessageTypeCross.UNKNOWN,
                    MessageStatusCross.DEFAULT,ChatTypeCross.SINGLE,"","","",0,0.0,
                    "","","",0, FileHashAlgCross.FILEHASHALG_NONE, "", false, "",
                    false, CoordSystemCross.COORDSYSTEM_WGS84,"","",0.0,0.0,0,0, new byte[0], 0, true, AtTypeCross.NOAT);
        }
        // The message object itself is changed: an empty chatWith is filled with the peer id. For
        // example, with current user u1, a message from u1 to u2 gets chatWith u2, and a message
        // from u2 to u1 also gets u2.
        if (TextUtils.isEmpty(message.chatWith)){
            message.chatWith = PhotonIMHelper.getUserId().equals(message.from) ? message.to : message.from;
        }
        // Null strings and a null extra map are replaced on the caller's object, so the message
        // passed in keeps these empty values after the call returns.
        if (message.snippetContent == null){
            message.snippetContent = "";
        }
        if (message.notic == null){
            message.notic = "";
        }
        if (message.extra == null){
            message.extra = new HashMap<>();
        }
        // content holds srcDescription for non-text types only. The text case below uses
        // body.content instead, and the fallback record at the end writes an empty string.
        String content = "";
        if (message.body != null && message.messageType != 2 && !TextUtils.isEmpty(message.body.srcDescription)){
            content = message.body.srcDescription;
        }
        if (message.body != null){
            // The body is cast by messageType without a type check, so messageType and the runtime
            // class of body must agree. Each case fills only the columns its type uses and writes
            // zero, an empty string or an empty byte array everywhere else.
            switch (message.messageType){
                case 1: {
                    PhotonIMCustomBody body = (PhotonIMCustomBody)message.body;
                    int datasize = 0;
                    // A null custom payload is replaced on the body by an empty array. datasize
                    // comes from the array's actual length, not from body.size, so a 12-byte
                    // payload gives datasize 12.
                    if (body.data == null) {
                        body.data = new byte[0];
                    }else {
                        datasize = body.data.length;
                    }
                    // The second-to-last argument is the negation of getSaveMessageValue(), and
                    // the last converts the at-type through the mirror table; every MessageCross
                    // built in this method ends the same way.
                    return new MessageCross(
                            message.id,message.chatWith,message.from,message.to,message.time,codeToMessageType.get(message.messageType),
                            codeToMessageStatus.get(message.status),codeToChatType.get(message.chatType),content,message.snippetContent,
                            message.notic,0,0.0,"","","",0,
                            codeToFileHashAlg.get(0),"",false, ExtraMapCodec.encode(message.extra),
                            message.remainHistory,codeToCoordSystem.get(0),"","",0.0,0.0,body.arg1,
                            body.arg2,body.data,datasize,!message.getSaveMessageValue(),codeToAtTypeMirror.get(message.atType));
                }
                case 2: {
                    PhotonIMTextBody body = (PhotonIMTextBody)message.body;
                    // Text goes into the content column, the same column other types use for
                    // srcDescription.
                    if (body.content == null) body.content = "";
                    return new MessageCross(
                            message.id,message.chatWith,message.from,message.to,message.time,codeToMessageType.get(message.messageType),
                            codeToMessageStatus.get(message.status),codeToChatType.get(message.chatType),body.content,message.snippetContent,
                            message.notic,0,0.0,"","","",0,
                            codeToFileHashAlg.get(0),"",false, ExtraMapCodec.encode(message.extra),
                            message.remainHistory,codeToCoordSystem.get(0),"","",0.0,0.0,0,
                            0,new byte[0],0,!message.getSaveMessageValue(),codeToAtTypeMirror.get(message.atType));
                }
                case 3: {
                    PhotonIMImageBody body = (PhotonIMImageBody)message.body;
                    if (body.url == null) body.url = "";
                    if (body.localFile == null) body.localFile = "";
                    if (body.thumbUrl == null) body.thumbUrl = "";
                    // Image messages use whRatio, url, thumbUrl, localFile and localMediaPlayed,
                    // while media time and file size stay 0.
                    return new MessageCross(
                            message.id,message.chatWith,message.from,message.to,message.time,codeToMessageType.get(message.messageType),
                            codeToMessageStatus.get(message.status),codeToChatType.get(message.chatType),content,message.snippetContent,
                            message.notic,0,body.whRatio,body.url,body.thumbUrl,body.localFile,0,
                            codeToFileHashAlg.get(0),"",body.localMediaPlayed, ExtraMapCodec.encode(message.extra),
                            message.remainHistory,codeToCoordSystem.get(0),"","",0.0,0.0,0,
                            0,new byte[0],0,!message.getSaveMessageValue(),codeToAtTypeMirror.get(message.atType));
                }
                case 4: {
                    PhotonIMAudioBody body = (PhotonIMAudioBody)message.body;
                    if (body.url == null) body.url = "";
                    if (body.localFile == null) body.localFile = "";
                    // Audio duration goes into the media time slot right after notic; whRatio
                    // stays 0.0 and no thumbnail is written.
                    return new MessageCross(
                            message.id,message.chatWith,message.from,message.to,message.time,codeToMessageType.get(message.messageType),
                            codeToMessageStatus.get(message.status),codeToChatType.get(message.chatType),content,message.snippetContent,
                            message.notic,body.audioTime,0.0,body.url,"",body.localFile,0,
                            codeToFileHashAlg.get(0),"",body.localMediaPlayed, ExtraMapCodec.encode(message.extra),
                            message.remainHistory,codeToCoordSystem.get(0),"","",0.0,0.0,0,
                            0,new byte[0],0,!message.getSaveMessageValue(),codeToAtTypeMirror.get(message.atType));
                }
                case 5: {
                    PhotonIMVideoBody body = (PhotonIMVideoBody)message.body;
                    if (body.url == null) body.url = "";
                    if (body.localFile == null) body.localFile = "";
                    if (body.coverUrl == null) body.coverUrl = "";
                    // Video writes coverUrl to the thumbnail column and videoTime to media time,
                    // which is where toPhotonIMMessage reads them back.
                    return new MessageCross(
                            message.id,message.chatWith,message.from,message.to,message.time,codeToMessageType.get(message.messageType),
                            codeToMessageStatus.get(message.status),codeToChatType.get(message.chatType),content,message.snippetContent,
                            message.notic,body.videoTime,body.whRatio,body.url,body.coverUrl,body.localFile,0,
                            codeToFileHashAlg.get(0),"",body.localMediaPlayed, ExtraMapCodec.encode(message.extra),
                            message.remainHistory,codeToCoordSystem.get(0),"","",0.0,0.0,0,
                            0,new byte[0],0,!message.getSaveMessageValue(),codeToAtTypeMirror.get(message.atType));
                }
                case 6: {
                    PhotonIMFileBody body = (PhotonIMFileBody)message.body;
                    if (body.url == null) body.url = "";
                    if (body.localFile == null) body.localFile = "";
                    if (body.hash == null) body.hash = "";
                    // File messages are the only ones that pass a size, a real hash algorithm code
                    // and a hash; localMediaPlayed is always false for them.
                    return new MessageCross(
                            message.id,message.chatWith,message.from,message.to,message.time,codeToMessageType.get(message.messageType),
                            codeToMessageStatus.get(message.status),codeToChatType.get(message.chatType),content,message.snippetContent,
                            message.notic,0,0.0, body.url,"", body.localFile,body.size,
                            codeToFileHashAlg.get(body.hashAlg), body.hash,false,
                            ExtraMapCodec.encode(message.extra),
                            message.remainHistory,codeToCoordSystem.get(0),"","",0.0,0.0,0,
                            0,new byte[0],0,!message.getSaveMessageValue(),codeToAtTypeMirror.get(message.atType));
                }
                case 7: {
                    PhotonIMLocationBody body = (PhotonIMLocationBody)message.body;
                    if (body.address == null) body.address = "";
                    if (body.detailedAddress == null) body.detailedAddress = "";
                    // Location messages fill the coordinate system, both address fields, longitude
                    // and latitude, and leave every file column empty.
                    return new MessageCross(
                            message.id,message.chatWith,message.from,message.to,message.time,codeToMessageType.get(message.messageType),
                            codeToMessageStatus.get(message.status),codeToChatType.get(message.chatType),content,message.snippetContent,
                            message.notic,0,0.0,"","","",0,
                            codeToFileHashAlg.get(0),"",false, ExtraMapCodec.encode(message.extra),
                            message.remainHistory,codeToCoordSystem.get(body.coordinateSystem),body.address,body.detailedAddress,body.lng,body.lat,0,
                            0,new byte[0],0,!message.getSaveMessageValue(),codeToAtTypeMirror.get(message.atType));
                }
                // A type code outside 1 to 7 falls through to the generic record below, as does
                // any message whose body is null.
                default:
                    break;
            }
        }
        // Generic record with empty content and no body data, used for a null body or an unlisted
        // type code.
        return new MessageCross(
                message.id,message.chatWith,message.from,message.to,message.time,codeToMessageType.get(message.messageType),
                codeToMessageStatus.get(message.status),codeToChatType.get(message.chatType),"",message.snippetContent,
                message.notic,0,0.0,"","","",0,
                codeToFileHashAlg.get(0),"",false, ExtraMapCodec.encode(message.extra),
                message.remainHistory,codeToCoordSystem.get(0),"","",0.0,0.0,0,
                0,new byte[0],0,!message.getSaveMessageValue(),codeToAtTypeMirror.get(message.atType));
    }

    /**
     * Copies a Parameters object into the storage query form. Null strings become empty strings,
     * null type or status lists become empty lists, and each code is mapped through the inverse
     * tables. The time range, anchor direction and size are passed as given; parameters itself
     * must be non-null because its fields are read directly.
     */
    private static MessageQueryParameterCross toMessageQueryParameterCross(Parameters parameters){
        String fromTmp = parameters.from != null ? parameters.from : "";
        String toTmp = parameters.to != null ? parameters.to: "";
        ArrayList<MessageTypeCross> messageTypeList = new ArrayList<MessageTypeCross>();
        if (parameters.messageTypeList != null){
            for (Integer code : parameters.messageTypeList){
                messageTypeList.add(codeToMessageType.get(code));
            }
        }
        ArrayList<MessageStatusCross> messageStatusList = new ArrayList<MessageStatusCross>();
        if (parameters.messageStatusList != null){
            for (Integer code : parameters.messageStatusList){
                messageStatusList.add(codeToMessageStatus.get(code));
            }
        }
        String extraKey = parameters.extraKey != null ? parameters.extraKey : "";
        String extraValue = parameters.extraValue != null ? parameters.extraValue: "";
        String anchorMsgId = parameters.anchorMsgId != null ? parameters.anchorMsgId: "";
        return new MessageQueryParameterCross(
                fromTmp, toTmp, messageTypeList,messageStatusList,extraKey,extraValue,
                parameters.beginTimeStamp, parameters.endTimeStamp, anchorMsgId, parameters.beforeAnchor,parameters.size);
    }

    /**
     * Fills defaults on the caller's session before conversion: null strings and a null extra
     * become empty values, so the session passed to saveSession is changed in place.
     */
    private static SessionCross toSessionCross(PhotonIMSession session){
        // A lastMsgType of 0 is treated as text (2); for example, a session built with only
        // chatWith and chatType is stored with a text last message.
        if (session.lastMsgType == 0) session.lastMsgType = 2;
        if (session.lastMsgId == null){
            session.lastMsgId = "";
        }
        if (session.lastMsgFr == null){
            session.lastMsgFr = "";
        }
        if (session.lastMsgTo == null){
            session.lastMsgTo = "";
        }
        if (session.lastMsgContent == null){
            session.lastMsgContent = "";
        }
        if (session.extra == null){
            session.extra = new HashMap<>();
        }
        if (session.draft == null){
            session.draft = "";
        }
        // lastMsg goes through toMessageCross, which accepts null and substitutes the sentinel
        // placeholder.
        return new SessionCross(session.chatWith, codeToChatType.get(session.chatType), session.ignoreAlert, session.sticky,
                session.unreadCount, codeToMessageType.get(session.lastMsgType), session.lastMsgId, session.lastMsgFr,
                session.lastMsgTo, session.lastMsgContent, session.lastMsgTime, codeToMessageStatus.get(session.lastMsgStatus),
                ExtraMapCodec.encode(session.extra), session.orderId, session.draft, session.lastMsgArg1, session.lastMsgArg2,
                session.customArg1, session.customArg2, codeToAtType.get(session.atType), session.createTime,
                toMessageCross(session.lastMsg), session.ftsCount);
    }

    /**
     * Converts a stored outgoing record into a PendingMessage, keeping its raw pbData and size as
     * they are; unlike the other converters it is package-visible.
     */
    static PendingMessage toPendingMessage(SendingMessageCross cross){
        PendingMessage message = new PendingMessage();
        message.id = cross.getId();
        message.chatWith = cross.getChatWith();
        message.chatType = chatTypeToCode.get(cross.getChatType());
        message.pbData = cross.getPbData();
        message.pbDataSize = cross.getPbDatasize();
        return message;
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // PhotonIMDatabase 关联的 Internal Function
    //
    //////////////////////////////////////////////////////////////////////////

    private static void saveMessagesInternal(int chatType, String chatWith, List<PhotonIMMessage> msgList, boolean update) {
        // Batch save shared by saveMessageBatch and saveOrUpdateMessageBatch; update selects the
        // storage layer's update-on-save mode. chatType and chatWith are checked once for the
        // whole batch and each message is then checked on its own. Invalid messages, and those
        // whose getSaveMessageValue() is false, are dropped silently instead of failing the batch.
        ArrayList<MessageCross> msgs = new ArrayList<MessageCross>();
        if (isParamsValid(chatType, chatWith) == false) {
            return;
        }
        // A null or empty list ends the call with an error log. If every item is filtered out,
        // storage is still called, with an empty list.
        if (msgList == null || msgList.isEmpty()){
            Logger.error("PIM_DB", "msgList is null");
            return;
        }
        for (PhotonIMMessage item: msgList) {
            if(isMessageValid(item)) {
                if (item.getSaveMessageValue()) {
                    msgs.add(toMessageCross(item));
                }
            }
        }
        // chatWith is not recomputed per message here; the batch is stored under the caller's
        // chatType and chatWith.
        IMDatabaseCross.GetInstance().SaveMessageBatch(codeToChatType.get(chatType), chatWith, msgs, update);
    }

    /**
     * Single-message save used by saveMessage and saveOrUpdateMessage; validation and the save
     * flag are checked before chatWith is overwritten.
     */
    private static void saveMessageInternal(PhotonIMMessage message, boolean update) {
        if(isMessageValid(message) == false) {
            return;
        }
        if (!message.getSaveMessageValue()) {
            return;
        }
        // chatWith is recomputed from from and to whatever value it already has: in single chat it
        // is the side that is not the current user, in group chat it is to. With user u1, a single
        // message from u2 to u1 gets u2, and a group message from u2 to g9 gets g9.
        if (message.chatType == 1) {
            String chatWith = TextUtils.equals(message.from, PhotonIMHelper.getUserId()) ? message.to : message.from;
            message.chatWith = chatWith;
        } else if (message.chatType == 2) {
            message.chatWith = message.to;
        }
        IMDatabaseCross.GetInstance().SaveMessage(toMessageCross(message), update);
    }

    /**
     * Stores a PendingMessage in the sending table by turning its chat type code into the enum; no
     * validation is done here.
     */
    protected static void saveSendingMessage(PendingMessage pendingMessage){
        SendingMessageCross sendingMessage = new SendingMessageCross(pendingMessage.id, pendingMessage.chatWith,
                codeToChatType.get(pendingMessage.chatType), pendingMessage.pbData, pendingMessage.pbDataSize);
        IMDatabaseCross.GetInstance().SaveSendingMessage(sendingMessage);
    }

    /**
     * Removes the sending record for msgId; this is the counterpart of saveSendingMessage.
     */
    protected static void deleteSendingMessage(String msgId){
        IMDatabaseCross.GetInstance().DeleteSendingMessage(msgId);
    }

    /**
     * Shared argument check: chat type codes 0, 3 and 4 are rejected, and every string after the
     * chat type must be non-empty. Called with a chat type alone, as the unread count and session
     * count filters do, it checks only the code. With extra ids, a single null or empty value
     * rejects the whole call.
     */
    private static boolean isParamsValid(int chatType, String... chatWith){
        if (chatType == 0 || chatType == 3 || chatType == 4){
            Logger.info("PIM_DB", "message.chatType is Illegal");
            return false;
        }
        for (String item: chatWith) {
            if (TextUtils.isEmpty(item)){
                Logger.info("PIM_DB", "Params is Illegal");
                return false;
            }
        }
        return true;
    }

    /**
     * Turns a parsed history response into messages. A non-zero ec yields null, which callers
     * treat like an empty result. Otherwise each server item becomes a message marked SENT (4)
     * with an empty notic, and items with an unrecognised chat type are skipped.
     */
    private static List<PhotonIMMessage> parseHistoryMessages(JsonGetHistoryMessage getHistoryMessage){
        List<PhotonIMMessage> messageList =  new ArrayList<PhotonIMMessage>();
        if (getHistoryMessage.getEc() != 0) {
            return null;
        }
        for (JsonGetHistoryMessage.DataBeanX.MsgsBean item: getHistoryMessage.getData().getMsgs()) {
            PhotonIMMessage msg = new PhotonIMMessage();
            msg.id = item.getId();
            msg.from = item.getFr();
            msg.to = item.getTo();
            msg.time = item.getTime();
            msg.status = 4;
            msg.extra = item.getExtra();
            msg.notic = "";
            String description = "";
            // Non-text bodies take their srcDescription from the src_description entry of the
            // server's internal extra map, or an empty string when it is absent.
            HashMap<String,String> params = item.getInterExtra();
            if (params != null) {
                String src_description = params.get("src_description");
                if (src_description != null){
                    description = src_description;
                }
            }

            // The server's message type string sets the chat type. 10 is single chat with chatWith
            // as the peer id, and 11 is group chat with chatWith as to, plus the at info. 9 is
            // chat type 3, which isMessageValid later drops when the batch is saved.
            if (item.getMessageType().equals("10")) {
                // 单聊消息
                msg.chatType = 1;
                String chatWith = PhotonIMHelper.getUserId().equals(msg.from) ? msg.to : msg.from;
                msg.chatWith = chatWith;
            } else if (item.getMessageType().equals("11")) {
                // 群聊消息
                msg.chatType = 2;
                msg.chatWith = item.getTo();
                msg.atType = item.getAtType();
                msg.msgAtList = item.getAtList();
            } else if (item.getMessageType().equals("9")) {
                // 自定义聊天消息
                msg.chatType = 3;
                msg.chatWith = item.getTo();
            } else {
                // 未知(非法)聊天消息
                Logger.error("PIM", "Chat Type  Unknow");
                continue;
            }

            JsonGetHistoryMessage.DataBeanX.MsgsBean.DataBean data = item.getData();
            // The data type string picks the message type code and body: 301 custom, 302 text, 303
            // image, 304 audio, 305 video, 310 file and 309 location. Any other value becomes type
            // 1 with no body.
            switch (data.getDataType()) {
                case "301":
                {
                    msg.messageType = 1;
                    PhotonIMCustomBody body = new PhotonIMCustomBody();
                    body.arg1 = data.getArg1();
                    body.arg2 = data.getArg2();
                    if (data.getData() != null) {
                        try {
                            // The custom payload arrives as Base64 text. If decoding throws, the
                            // stack trace is printed and body.data stays unset, while size is
                            // still filled below.
                            body.data = Base64.decode(data.getData().getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // size is taken from the length of the encoded text as received.
                        body.size = data.getData().length();
                    }
                    msg.body = body;
                }
                break;
                case "302":
                {
                    msg.messageType = 2;
                    PhotonIMTextBody body = new PhotonIMTextBody();
                    body.content = data.getText();
                    msg.body = body;
                }
                break;
                case "303":
                {
                    msg.messageType = 3;
                    PhotonIMImageBody body = new PhotonIMImageBody();
                    body.url = data.getUrl();
                    body.whRatio = data.getWhRatio();
                    body.thumbUrl = data.getThumbUrl();
                    // Media bodies built from server data have no local copy yet, so localFile
                    // starts empty.
                    body.localFile = "";
                    msg.body = body;
                }
                break;
                case "304":
                {
                    msg.messageType = 4;
                    PhotonIMAudioBody body = new PhotonIMAudioBody();
                    body.url = data.getUrl();
                    body.audioTime = data.getAudioTime();
                    body.localFile = "";
                    msg.body = body;
                }
                break;
                case "305":
                {
                    msg.messageType = 5;
                    PhotonIMVideoBody body = new PhotonIMVideoBody();
                    body.url = data.getUrl();
                    body.coverUrl = data.getCoverUrl();
                    body.whRatio = data.getWhRatio();
                    body.videoTime = data.getVideoTime();
                    body.localFile = "";
                    msg.body = body;
                }
                break;
                case "310":
                {
                    msg.messageType = 6;
                    PhotonIMFileBody body = new PhotonIMFileBody();
                    body.url = data.getUrl();
                    // Server hash algorithm names map to the codes used in codeToFileHashAlg; an
                    // unlisted name leaves hashAlg at its initial value.
                    switch (data.getHashAlg()){
                        case "NONE":
                            body.hashAlg = 0;
                            break;
                        case "MD5":
                            body.hashAlg = 1;
                            break;
                        case "SHA1":
                            body.hashAlg = 2;
                            break;
                        case "SHA256":
                            body.hashAlg = 3;
                            break;
                        default:
                            break;
                    }
                    body.hash = data.getHash();
                    body.size = data.getSize();
                    // For file messages, the server's name field is stored in localFile.
                    body.localFile = data.getName();
                    msg.body = body;
                }
                break;
                case "309":
                {
                    msg.messageType = 7;
                    PhotonIMLocationBody body = new PhotonIMLocationBody();
                    // Coordinate system names map to codes 0 to 2 in codeToCoordSystem; an
                    // unlisted name leaves coordinateSystem unchanged.
                    switch (data.getCoordinateSystem()){
                        case "WGS84":
                            body.coordinateSystem = 0;
                            break;
                        case "GCJ02":
                            body.coordinateSystem = 1;
                            break;
                        case "BD09":
                            body.coordinateSystem = 2;
                            break;
                        default:
                            break;
                    }
                    body.detailedAddress = data.getDetailedAddress();
                    body.address = data.getAddress();
                    body.lng = data.getLng();
                    body.lat = data.getLat();
                    msg.body = body;
                }
                break;
                default:{
                    // Unrecognised data types are kept as type 1 with a null body, so
                    // toMessageCross writes them using the generic fallback record.
                    msg.messageType = 1;
                }
            }
            // Text messages are excluded because their text already occupies the content column
            // that srcDescription would share.
            if (msg.body != null && !data.getDataType().equals("302")) {
                msg.body.srcDescription = description;
            }
            messageList.add(msg);
        }
        return messageList;
    }

    /**
     * Message check used before every save and update. A null message, chat type 0, 3 or 4,
     * message type 0, or an empty from or to each reject the message with an info log.
     */
    private static boolean isMessageValid(PhotonIMMessage message) {
        if (message == null){
            Logger.info("PIM_DB", "message is null");
            return false;
        }
        if (message.chatType == 0 || message.chatType == 3 || message.chatType == 4){
            Logger.info("PIM_DB", "message.chatType is Illegal");
            return false;
        }
        if (message.messageType == 0){
            Logger.info("PIM_DB", "message.messageType is Illegal");
            return false;
        }
        if (TextUtils.isEmpty(message.from) || TextUtils.isEmpty(message.to)){
            Logger.info("PIM_DB", "message.fr or to is Illegal");
            return false;
        }
        return true;
    }

    /**
     * Session check used by saveSession and saveSessionBatch; it rejects null, chat types 0, 3 and
     * 4, and an empty chatWith.
     */
    private static boolean isSessionValid(PhotonIMSession session){
        if (session == null){
            Logger.info("PIM_DB", "session is null");
            return false;
        }
        if (session.chatType == 0 || session.chatType == 3 || session.chatType == 4){
            Logger.info("PIM_DB", "session.chatType is Illegal");
            return false;
        }
        if (TextUtils.isEmpty(session.chatWith)){
            Logger.info("PIM_DB", "session.chatWith is Illegal");
            return false;
        }

        return true;
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // PhotonIMDatabase 核心功能定义
    //
    //////////////////////////////////////////////////////////////////////////

    private static PhotonIMDatabase sInstance;

    /**
     * 获取 IMDatabase 实例指针
     *
     * @return {@link PhotonIMDatabase} 的实例指针
     */
    public static PhotonIMDatabase getInstance() {
        // Double-checked creation: the unlocked test skips the lock once an instance exists, and
        // the second test inside the lock stops two threads that both saw null from creating two
        // instances.
        if(sInstance == null) {
            synchronized (PhotonIMDatabase.class) {
                if(sInstance == null) {
                    sInstance = new PhotonIMDatabase();
                }
            }
        }
        return sInstance;
    }

    private IMDatabaseCross imDatabase;
    /**
     * Static and copy-on-write, so observers can be added or removed while a notification is
     * iterating; every instance shares this list.
     */
    private static final List<SessionDataChangeObserver> sessionObservers = new CopyOnWriteArrayList<>();
    private PhotonIMDatabase(){
        imDatabase = IMDatabaseCross.GetInstance();
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // 会话列表相关逻辑
    //
    //////////////////////////////////////////////////////////////////////////

    private SessionDataChangeObserverCross sessionObserverCross;
    /**
     * 添加一个会话数据更新通知，使用 sessionDataChangeObserver 接收更新消息
     *
     * @param observer 会话数据的观察者对象，将被添加到系统的观察者列表
     */
    public final void addSessionDataChangeObserver(SessionDataChangeObserver observer){
        // Each call appends the observer, builds a new storage callback and registers it in place
        // of the previous one. Because the callback reads the shared list, one registration serves
        // every observer added so far.
        sessionObservers.add(observer);
        sessionObserverCross = new SessionDataChangeObserverCross() {
            @Override
            public void method(SessionEventCross event, ChatTypeCross chatType, String chatWith) {
                try {
                    // Notifies from a snapshot, from last to first, so the most recently added
                    // observer hears first; null entries are skipped.
                    List<SessionDataChangeObserver> observers = new ArrayList<>(sessionObservers);
                    int size = observers.size();
                    for (int i = size-1; i>=0; i--) {
                        SessionDataChangeObserver observer = observers.get(i);
                        if (observer != null){
                            // Storage events are translated into the public CREATE, UPDATE and
                            // DELETE ints, and the chat type back into its code; any other event
                            // value notifies no one.
                            if (event == SessionEventCross.CREATE){
                                observer.onSessionChange(CREATE, chatTypeToCode.get(chatType), chatWith);
                            }else if (event == SessionEventCross.UPDATE){
                                observer.onSessionChange(UPDATE, chatTypeToCode.get(chatType), chatWith);
                            }else if (event == SessionEventCross.DELETE){
                                observer.onSessionChange(DELETE, chatTypeToCode.get(chatType), chatWith);
                            }
                        }
                    }
                }catch (Exception e) {
                    // An exception from an observer is reported to the debug listener, if one is
                    // set, and then rethrown, so observers not yet reached in this round are not
                    // notified.
                    PhotonIMClient.PhotonIMDebugFailedListener listener = PhotonIMClient.photonIMDebugFailedListener;
                    if (listener != null) {
                        listener.onException("SessionDataChangeObserver", e);
                    }
                    throw e;
                }
            }
        };
        IMDatabaseCross.GetInstance().SetSessionDataChangeObserver(sessionObserverCross);
    }

    /**
     * 从系统列表中移除会话数据通知的观察者对象
     *
     * @param observer 要移除的会话数据的观察者对象
     */
    public final void removeSessionDataChangeObserver(SessionDataChangeObserver observer) {
        // Only removes the observer from the shared list; the storage callback stays registered
        // and keeps notifying the observers that remain.
        sessionObservers.remove(observer);
    }

    /**
     * 获取总的会话未读数，不包括会话被设置为免打扰的未读数
     *
     * @return 总的会话未读数
     */
    public final int getTotalUnreadCount(){
        // Same as calling the two-argument form with false and an empty filter.
        ArrayList<ChatTypeCross> list = new ArrayList<>();
        return IMDatabaseCross.GetInstance().GetTotalUnreadCount(false, list);
    }

    /**
     * 获取会话的总未读数
     *
     * @param includeSilenceMessageUnreadCount 是否包含会话被设置为免打扰的未读数
     * @param filterChatTypeList               会话类型过滤条件
     * @return 会话的未读数
     */
    public final int getTotalUnreadCount(boolean includeSilenceMessageUnreadCount, List<Integer> filterChatTypeList){
        // Invalid chat type codes in the filter are dropped instead of failing the call, so a
        // filter of 1, 3 and 2 becomes SINGLE and GROUP. A null filter becomes an empty list.
        ArrayList<ChatTypeCross> list = new ArrayList<>();
        if (filterChatTypeList != null) {
            for (Integer item: filterChatTypeList) {
                if(isParamsValid(item)) {
                    list.add(codeToChatType.get(item));
                }
            }
        }
        return IMDatabaseCross.GetInstance().GetTotalUnreadCount(includeSilenceMessageUnreadCount, list);
    }

    /**
     * 会话列表的总数
     *
     * @param filterChatTypeList 会话类型过滤条件
     * @return 会话列表的总数目
     */
    public final int getSessionCount(List<Integer> filterChatTypeList){
        // Same filtering as getTotalUnreadCount: codes 0, 3 and 4 are skipped, and null means an
        // empty filter.
        ArrayList<ChatTypeCross> list = new ArrayList<>();
        if (filterChatTypeList != null) {
            for (Integer item: filterChatTypeList) {
                if (isParamsValid(item) == false) continue;
                list.add(codeToChatType.get(item));
            }
        }
        return IMDatabaseCross.GetInstance().GetSessionCount(list);
    }

    /**
     * 查询会话是否存在
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @return 会话是否存在
     */
    public final boolean isSessionExist(int chatType, String chatWith) {
        if (isParamsValid(chatType, chatWith) == false){
            return false;
        }
        return IMDatabaseCross.GetInstance().IsSessionExist(codeToChatType.get(chatType), chatWith);
    }

    /**
     * 会话是否置顶
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @return 是否置顶
     */
    public final boolean isSessionSticky(int chatType, String chatWith) {
        if (isParamsValid(chatType, chatWith) == false){
            return false;
        }
        return IMDatabaseCross.GetInstance().IsSessionSticky(codeToChatType.get(chatType), chatWith);
    }

    /**
     * 获取会话的未读数
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @return 会话的未读数，参数非法时返回-1
     */
    public final int getSessionUnreadCount(int chatType, String chatWith){
        // -1 marks invalid arguments, which keeps it distinct from a real count of 0.
        if (isParamsValid(chatType, chatWith) == false){
            return -1;
        }
        return IMDatabaseCross.GetInstance().GetSessionUnreadCount(codeToChatType.get(chatType), chatWith);
    }

    /**
     * 将会话的未读数置为0
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     */
    public final void setSessionRead(int chatType, String chatWith) {
        if (isParamsValid(chatType, chatWith) == false){
            return ;
        }
        // Marking a session read writes an absolute count of 0, not a delta.
        IMDatabaseCross.GetInstance().UpdateSessionUnreadCount(codeToChatType.get(chatType), chatWith, 0);
    }

    /**
     * 会话没有未读时，将未读数设置为1
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     */
    public final void setSessionUnread(int chatType, String chatWith) {
        if (isParamsValid(chatType, chatWith) == false){
            return;
        }
        // Only a session with no unread messages is raised to 1, so an existing count of 5 stays
        // 5. The -1 invalid-argument result cannot appear here because the arguments were already
        // checked.
        if (getSessionUnreadCount(chatType,chatWith) <= 0) {
            IMDatabaseCross.GetInstance().UpdateSessionUnreadCount(codeToChatType.get(chatType), chatWith, 1);
        }
    }

    /**
     * 更新会话的置顶状态
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @param sticky    是否置顶
     */
    public final void updateSessionSticky(int chatType, String chatWith, boolean sticky) {
        if (isParamsValid(chatType, chatWith) == false){
            return;
        }
        IMDatabaseCross.GetInstance().UpdateSessionSticky(codeToChatType.get(chatType), chatWith, sticky);
    }

    /**
     * 更新会话的免打扰状态
     *
     * @param chatType    对话类型
     * @param chatWith    会话的对端
     * @param ignoreAlert 是否免打扰
     */
    public final void updateSessionIgnoreAlert(int chatType, String chatWith, boolean ignoreAlert) {
        if (isParamsValid(chatType, chatWith) == false){
            return;
        }
        IMDatabaseCross.GetInstance().UpdateSessionIgnoreAlert(codeToChatType.get(chatType), chatWith, ignoreAlert);
    }

    /**
     * 更新会话的未读数目
     *
     * @param chatType    对话类型
     * @param chatWith    会话的对端
     * @param unreadCount 更新会话的未读数目
     */
    public final void updateSessionUnreadCount(int chatType,String chatWith,int unreadCount){
        if (isParamsValid(chatType, chatWith) == false){
            return;
        }
        IMDatabaseCross.GetInstance().UpdateSessionUnreadCount(codeToChatType.get(chatType), chatWith, unreadCount);
    }

    /**
     * 增加或者减少会话的未读数
     *
     * @param chatType         对话类型
     * @param chatWith         会话的对端
     * @param count            增减的未读数，为0时不做处理
     * @param includeSilence   增减未读数的是否包括免打扰会话
     */
    public final void incOrDecUnreadCount(int chatType,String chatWith, int count, boolean includeSilence) {
        if (isParamsValid(chatType, chatWith) == false){
            return;
        }
        // A zero delta returns without calling storage; a negative count decreases the unread
        // number.
        if (count == 0) return;
        IMDatabaseCross.GetInstance().IncOrDecUnreadCount(codeToChatType.get(chatType), chatWith, count, includeSilence);
    }

    /**
     * 清空会话中的消息
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     */
    public final void clearMessage(int chatType, String chatWith) {
        if (isParamsValid(chatType, chatWith) == false){
            return;
        }
        // Pending resend entries for the session are removed before its stored messages are
        // cleared.
        PhotonIMHelper.deleteResendMessageFromSession(chatType, chatWith);
        IMDatabaseCross.GetInstance().ClearMessage(codeToChatType.get(chatType), chatWith);
    }

    /**
     * 清空所有的会话未读数
     *
     * @param unreadCountClearObserver 清空完成的通知
     */
    public final void clearTotalUnreadCount(SessionUnreadCountClearObserver unreadCountClearObserver) {
        // Without an observer nothing is cleared at all; the outcome arrives through the callback,
        // not as a return value.
        if (unreadCountClearObserver == null){
            return;
        }
        IMDatabaseCross.GetInstance().ClearTotalUnreadCount(new SessionUnreadCountClearObserverCross() {
            @Override
            public void method(boolean success) {
                unreadCountClearObserver.onUnreadCountClear(success);
            }
        });
    }

    /**
     * 删除指定的会话
     *
     * @param chatType      对话类型
     * @param chatWith      会话的对端
     * @param clearMessages 是否连带清空会话中的消息
     */
    public final void deleteSession(int chatType, String chatWith, boolean clearMessages){
        if (isParamsValid(chatType, chatWith) == false){
            return;
        }
        // Resend entries are removed whether or not clearMessages is true.
        PhotonIMHelper.deleteResendMessageFromSession(chatType, chatWith);
        IMDatabaseCross.GetInstance().DeleteSession(codeToChatType.get(chatType), chatWith, clearMessages);
    }

    /**
     * 保存/更新单个会话信息到会话列表
     *
     * @param session 需要保存的会话
     */
    public final void saveSession(PhotonIMSession session){
        if (isSessionValid(session) == false){
            return;
        }
        // toSessionCross fills empty defaults on the given session object before it is stored.
        SessionCross sessionCross = toSessionCross(session);
        IMDatabaseCross.GetInstance().SaveSession(sessionCross);
    }

    /**
     * 保存/更新多个会话信息到会话列表
     *
     * @param sessionList 需要保存的会话列表
     */
    public final void saveSessionBatch(List<PhotonIMSession> sessionList) {
        // Null or empty input returns without touching storage. Invalid sessions are skipped and
        // the rest are saved together, even if that leaves an empty list.
        if (sessionList == null || sessionList.isEmpty()){
            return;
        }
        ArrayList<SessionCross> sessions = new ArrayList<SessionCross>();
        for (PhotonIMSession item : sessionList){
            if (isSessionValid(item)){
                sessions.add(toSessionCross(item));
            }
        }
        IMDatabaseCross.GetInstance().SaveSessionBatch(sessions);
    }

    /**
     * 通过会话的对端和会话类型查找会话
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @return 如果找到则返回会话的具体信息，反之为null
     */
    public final PhotonIMSession findSession(int chatType, String chatWith){
        if (isParamsValid(chatType, chatWith) == false){
            return null;
        }
        SessionCross sessionCross = IMDatabaseCross.GetInstance().FindSession(codeToChatType.get(chatType), chatWith);
        // A missing session comes back as the sentinel and converts to null.
        return toPhotonIMSession(sessionCross);
    }

    /**
     * 分页获取会话列表
     *
     * @param index               分页的页号
     * @param pageSize            分页最大长度
     * @param filterIgnoreSession 是否过滤掉免打扰的会话
     * @return 返回该分页的所有会话
     */
    public final List<PhotonIMSession> findSessionList(int index, int pageSize, boolean filterIgnoreSession){
        // index and pageSize go to storage as given, without validation; each returned record is
        // converted one by one.
        ArrayList<SessionCross> sessions = IMDatabaseCross.GetInstance().FindSessionList(index, pageSize, filterIgnoreSession);
        List<PhotonIMSession> sessionList = new ArrayList<PhotonIMSession>();
        for (SessionCross item : sessions){
            sessionList.add(toPhotonIMSession(item));
        }
        return sessionList;
    }

    /**
     * 根据customArg1进行排序分页
     *
     * @param condition 根据customArg1的值进行分页
     * @param clockwise 是否降序
     */
    public final List<PhotonIMSession> findSessionListByCustomArg1(int condition, boolean clockwise){
        // Storage applies the ordering from condition and clockwise; this method only converts the
        // results.
        ArrayList<SessionCross> sessions = IMDatabaseCross.GetInstance().FindSessionListByCustomArg1(condition, clockwise);
        List<PhotonIMSession> sessionList = new ArrayList<PhotonIMSession>();
        for (SessionCross item : sessions){
            sessionList.add(toPhotonIMSession(item));
        }
        return sessionList;
    }

    /**
     * 根据customArg2进行排序分页
     *
     * @param condition 根据customArg2的值进行分页
     * @param clockwise 是否降序
     */
    public final List<PhotonIMSession> findSessionListByCustomArg2(int condition, boolean clockwise){
        ArrayList<SessionCross> sessions = IMDatabaseCross.GetInstance().FindSessionListByCustomArg2(condition, clockwise);
        List<PhotonIMSession> sessionList = new ArrayList<PhotonIMSession>();
        for (SessionCross item : sessions){
            sessionList.add(toPhotonIMSession(item));
        }
        return sessionList;
    }

    /**
     * 根据会话extra中的optionKey和optionValue分页查找会话，两者为空时返回空列表
     *
     * @param pageKey      分页锚点
     * @param pageSize     分页最大长度
     * @param optionKey    会话extra字典的键
     * @param optionValue  会话extra字典对应的值
     * @return 查找到的会话列表
     */
    public final List<PhotonIMSession> findSessionListByExtraKV(String pageKey, int pageSize, String optionKey, String optionValue) {
        // Returns an empty list unless both key and value are non-empty; the query itself is
        // delegated to findSessionList.
        if (TextUtils.isEmpty(optionKey) || TextUtils.isEmpty(optionValue)) {
            return new ArrayList<>();
        }
        return findSessionList(pageKey, pageSize, optionKey, optionValue);
    }

    /**
     * 分页获取会话列表
     *
     * @param pageKey  分页锚点
     * @param pageSize 分页最大长度
     * @return 查找到的会话列表
     */
    public final List<PhotonIMSession> findSessionListPage(String pageKey, int pageSize){
        // Passes a null key and value, which findSessionList turns into empty strings.
        return findSessionList(pageKey, pageSize, null, null);
    }

    /**
     * 分页获取会话列表，可按会话extra中的键值过滤
     *
     * @param pageKey     分页锚点
     * @param pageSize    分页最大长度
     * @param optionKey   会话extra字典的键
     * @param optionValue 会话extra字典对应的值
     * @return 查找到的会话列表
     */
    public final List<PhotonIMSession> findSessionList(String pageKey, int pageSize, String optionKey, String optionValue){
        // Null arguments become empty strings before the storage call; pageKey here is an anchor
        // string, unlike the int index of the other findSessionList overload.
        String t_pageKey = pageKey != null ? pageKey : "";
        String t_optionKey = optionKey != null ? optionKey : "";
        String t_optionVaule = optionValue != null ? optionValue : "";
        ArrayList<SessionCross> sessions = IMDatabaseCross.GetInstance().FindSessionPageList(t_pageKey, pageSize, t_optionKey, t_optionVaule);
        ArrayList<PhotonIMSession> sessionList = new ArrayList<PhotonIMSession>();
        for (SessionCross item : sessions){
            sessionList.add(toPhotonIMSession(item));
        }
        return sessionList;
    }

    /**
     * 获取存储在会话extra字典中的key对应的值
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @param extraKey  指定的Key
     * @return 会话存储的Value
     */
    public final String getSessionExtraValue(int chatType, String chatWith, String extraKey){
        // extraKey is validated together with chatWith, so an empty key returns null before any
        // lookup.
        if (isParamsValid(chatType, chatWith, extraKey) == false){
            return null;
        }
        return IMDatabaseCross.GetInstance().GetSessionExtraValue(codeToChatType.get(chatType), chatWith, extraKey);
    }

    /**
     * 移除会话extra字典中的某个键
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @param extraKey  需要移除的Key
     */
    public final void removeSessionExtraValue(int chatType, String chatWith, String extraKey){
        if (isParamsValid(chatType, chatWith, extraKey) == false){
            return;
        }
        IMDatabaseCross.GetInstance().RemoveSessinoExtraValue(codeToChatType.get(chatType), chatWith, extraKey);
    }

    /**
     * 设置会话extra字典中指定Key对应的Value
     *
     * @param chatType    对话类型
     * @param chatWith    会话的对端
     * @param extraKey    会话额外信息MAP的Key键值
     * @param extraValue  会话额外信息MAP的Value键值
     */
    public final void setSessionExtraValue(int chatType, String chatWith, String extraKey, String extraValue){
        if (isParamsValid(chatType, chatWith, extraKey) == false){
            return;
        }
        // A null value is stored as an empty string and does not remove the key;
        // removeSessionExtraValue is the call that deletes it.
        String t_extraValue = extraValue != null ? extraValue : "";
        IMDatabaseCross.GetInstance().SetSessionExtraValue(codeToChatType.get(chatType), chatWith, extraKey, t_extraValue);
    }

    /**
     * 获取会话对应的额外信息
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @return 会话的额外信息
     */
    public final Map<String,String> getSessionExtra(int chatType, String chatWith){
        if (isParamsValid(chatType, chatWith) == false){
            return null;
        }
        // The stored extra is one encoded value that ExtraMapCodec.decode turns back into a map;
        // null is returned only for invalid arguments.
        return ExtraMapCodec.decode(IMDatabaseCross.GetInstance().GetSessionExtra(codeToChatType.get(chatType), chatWith));
    }

    /**
     * 设置会话的额外信息
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @param extra     需要添加到会话的自定义MAP字典
     */
    public final void updateSessionExtra(int chatType, String chatWith, Map<String,String> extra){
        if (isParamsValid(chatType, chatWith) == false){
            return;
        }
        // A null map is written as an encoded empty map. The whole extra is replaced, not merged
        // key by key.
        if (extra == null) extra = new HashMap<String, String>();
        IMDatabaseCross.GetInstance().UpdateSessionExtra(codeToChatType.get(chatType),chatWith, ExtraMapCodec.encode(extra));
    }

    /**
     * 设置会话的AtType
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @param atType    会话的AtType
     */
    public final void updateSessionAtType(int chatType, String chatWith , int atType) {
        if (isParamsValid(chatType, chatWith) == false) {
            return;
        }

        // atType goes through codeToAtType, where only codes 0, 1 and 2 have entries.
        IMDatabaseCross.GetInstance().UpdateSessionAtType(PhotonIMDatabase.codeToChatType.get(chatType),chatWith,PhotonIMDatabase.codeToAtType.get(atType));
    }

    /**
     * 设置会话内customArg1自定义字段
     *
     * @param chatType     对话类型
     * @param chatWith     会话的对端
     * @param s_customArg1 customArg1的值
     */
    public final void updateSessionCustomArg1(int chatType,String chatWith, int s_customArg1) {
        if (isParamsValid(chatType, chatWith) == false) {
            return;
        }
        IMDatabaseCross.GetInstance().UpdateSessionCustomArg1(codeToChatType.get(chatType), chatWith, s_customArg1);
    }

    /**
     * 设置会话内customArg2自定义字段
     *
     * @param chatType     对话类型
     * @param chatWith     会话的对端
     * @param s_customArg2 customArg2的值
     */
    public final void updateSessionCustomArg2(int chatType, String chatWith, int s_customArg2) {
        if (isParamsValid(chatType, chatWith) == false) {
            return;
        }
        IMDatabaseCross.GetInstance().UpdateSessionCustomArg2(codeToChatType.get(chatType), chatWith, s_customArg2);
    }

    /**
     * 设置会话中的草稿信息
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @param s_draft   草稿内容
     */
    public final void updateSessionDraft(int chatType,String chatWith, String s_draft){
        if (isParamsValid(chatType, chatWith) == false){
            return;
        }
        // A null draft is stored as an empty string; deleteSessionDraft relies on writing an empty
        // string.
        String t_draft = s_draft != null ? s_draft : "";
        IMDatabaseCross.GetInstance().UpdateSessionDraft(codeToChatType.get(chatType),chatWith,t_draft);
    }

    /**
     * 删除会话中的草稿信息
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     */
    public final void deleteSessionDraft(int chatType, String chatWith){
        updateSessionDraft(chatType,chatWith,"");
    }

    /**
     * 获取会话中的草稿信息
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @return 当前会话中的草稿内容
     */
    public final String getSessionDraft(int chatType, String chatWith){
        if (isParamsValid(chatType, chatWith) == false){
            return null;
        }
        return IMDatabaseCross.GetInstance().GetSessionDraft(codeToChatType.get(chatType), chatWith);
    }

    /**
     * 获取会话最后一条消息的id
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @return 最后一条消息的id
     */
    public final String getSessionLastMsgId(int chatType, String chatWith){
        if (isParamsValid(chatType, chatWith) == false){
            return null;
        }
        return IMDatabaseCross.GetInstance().GetSessionLastMsgId(codeToChatType.get(chatType), chatWith);
    }

    /**
     * 获取会话创建时的时间，参数非法时返回-1
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @return 会话创建时的时间
     */
    public final long getSessionCreateTime(int chatType, String chatWith){
        if (isParamsValid(chatType, chatWith) == false){
            // -1 marks invalid arguments instead of a creation time.
            return -1;
        }
        return IMDatabaseCross.GetInstance().GetSessionCreateTime(codeToChatType.get(chatType), chatWith);
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // 消息记录表相关逻辑
    //
    //////////////////////////////////////////////////////////////////////////

    /**
     * 获取会话中按照消息类型过滤后的消息总数
     *
     * @param chatType              对话类型
     * @param chatWith              会话的对端
     * @param expectMsgTypeList     查找的消息类型的范围
     * @param beginTimeStampAtFirst 时间范围的开始
     * @param endTimeStampAtLast    时间范围的结束
     * @return 消息的总数，参数非法时返回-1
     */
    public final int getMessageCountByMsgType(int chatType, String chatWith, List<Integer> expectMsgTypeList, long beginTimeStampAtFirst, long endTimeStampAtLast){
        if (isParamsValid(chatType, chatWith) == false){
            return -1;
        }

        // Type codes are mapped one by one; a null list is sent to storage as an empty list.
        ArrayList<MessageTypeCross> list = new ArrayList<MessageTypeCross>();
        if (expectMsgTypeList != null) {
            for (Integer item: expectMsgTypeList) {
                list.add(codeToMessageType.get(item));
            }
        }
        return IMDatabaseCross.GetInstance().GetMessageCountByMsgType(codeToChatType.get(chatType), chatWith, list, beginTimeStampAtFirst, endTimeStampAtLast);
    }

    /**
     * 获取会话中满足查询条件的消息总数
     *
     * @param chatType    对话类型
     * @param chatWith    会话的对端
     * @param queryParams 查找消息的过滤条件
     * @return 消息的总数，参数非法时返回-1
     */
    public final int getMessageCountByParam(int chatType, String chatWith, Parameters queryParams){
        if (isParamsValid(chatType, chatWith) == false){
            return -1;
        }
        // queryParams is read directly by toMessageQueryParameterCross, so it must be non-null
        // here.
        return IMDatabaseCross.GetInstance().GetMessageCountByParamter(codeToChatType.get(chatType), chatWith, toMessageQueryParameterCross(queryParams));
    }

    /**
     * 保存消息的方法
     *
     * @param message 消息内容
     */
    public final void saveMessage(PhotonIMMessage message) {
        saveMessageInternal(message,false);
    }

    /**
     * Same path as saveMessage, but with the update flag set so storage may overwrite an existing
     * row.
     */
    public final void saveOrUpdateMessage(PhotonIMMessage message) {
        saveMessageInternal(message,true);
    }

    /**
     * 保存多个消息
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @param messages  保存列表
     */
    public final void saveMessageBatch(int chatType, String chatWith, List<PhotonIMMessage> messages){
        saveMessagesInternal(chatType,chatWith,messages,false);
    }

    /**
     * Batch form of saveOrUpdateMessage; syncHistoryMessagesFromServer also uses it to save a
     * batch again after flagging its first message.
     */
    public final void saveOrUpdateMessageBatch(int chatType,String chatWith,List<PhotonIMMessage> messages){
        saveMessagesInternal(chatType,chatWith,messages,true);
    }

    /**
     * 更新消息
     *
     * @param message 消息内容
     */
    public final void updateMessage(PhotonIMMessage message) {
        // chatWith is not recomputed here; toMessageCross fills it only when it is empty.
        if (isMessageValid(message) == false) {
            return;
        }
        if (!message.getSaveMessageValue()) {
            return;
        }
        IMDatabaseCross.GetInstance().UpdateMessage(toMessageCross(message));
    }

    /**
     * 删除会话中的一条消息
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @param messageId 消息的id
     */
    public final void deleteMessage(int chatType, String chatWith, String messageId) {
        // Checks the id here, then delegates to deleteMessages with a one-element list, which
        // checks chat type and chatWith again.
        if (isParamsValid(chatType, chatWith, messageId) == false){
            return;
        }
        ArrayList<String> messageIds = new ArrayList<String>();
        messageIds.add(messageId);
        deleteMessages(chatType, chatWith, messageIds);
    }

    /**
     * 删除会话中的多条消息
     *
     * @param chatType   对话类型
     * @param chatWith   会话的对端
     * @param messageIds 消息的id列表
     */
    public final void deleteMessages(int chatType, String chatWith, List<String> messageIds) {
        if (isParamsValid(chatType, chatWith) == false){
            return;
        }
        // A null or empty id list does nothing. Resend queue entries for these ids are dropped
        // before the stored rows.
        if (messageIds != null && !messageIds.isEmpty()) {
            PhotonIMHelper.deleteResendMessageFromResendQueue(messageIds);
            // The ids are copied into an ArrayList, so any List implementation is accepted.
            IMDatabaseCross.GetInstance().DeleteMessages(codeToChatType.get(chatType), chatWith, new ArrayList<String>(messageIds));
        }
    }

    /**
     * 在表中通过消息id获取消息
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @param messageId 消息的id
     * @return 该消息具体内容
     */
    public final PhotonIMMessage findMessage(int chatType, String chatWith, String messageId){
        if (isParamsValid(chatType, chatWith, messageId) == false){
            return null;
        }
        MessageCross messageCross = IMDatabaseCross.GetInstance().FindMessage(codeToChatType.get(chatType), chatWith, messageId);
       // Returns null when storage reports the sentinel for a missing message.
       return toPhotonIMMessage(messageCross);
    }

    /**
     * 跨会话按消息状态查找消息列表
     *
     * @param status 消息状态
     * @return 满足条件的消息列表
     */
    public final List<PhotonIMMessage> findMessageListByStatus(int status){
        // Searches every session, with no validation; the status code is mapped through
        // codeToMessageStatus.
        ArrayList<MessageCross> messageCrossList = IMDatabaseCross.GetInstance().FindMessageListByStatus(codeToMessageStatus.get(status));

        List<PhotonIMMessage> messageList = new ArrayList<PhotonIMMessage>();
        for (MessageCross item : messageCrossList) {
            messageList.add(toPhotonIMMessage(item));
        }

        return messageList;
    }

    /**
     * 查找消息的内容
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @param messageId 消息的id
     * @return 消息的内容，消息不存在时返回null
     */
    public final String findMessageContent(int chatType, String chatWith, String messageId){
        if (isParamsValid(chatType, chatWith, messageId) == false){
            return null;
        }
        MessageCross messageCross = IMDatabaseCross.GetInstance().FindMessage(codeToChatType.get(chatType), chatWith, messageId);
        // Checks the sentinel directly instead of converting the whole message, then returns the
        // raw content column: the text for text messages and srcDescription for other types.
        if (messageCross.getChatWith().equals("photon_im_exception")){
            Logger.info("PIM_DB", "FindMessage No Exist");
            return null;
        }else {
            return messageCross.getContent();
        }
    }

    /**
     * 按查询条件查找会话中的消息
     *
     * @param chatType    对话类型
     * @param chatWith    会话的对端
     * @param queryParams 查找消息的过滤条件
     * @return 满足过滤条件的消息数组
     */
    public final List<PhotonIMMessage> findMessageList(int chatType, String chatWith, Parameters queryParams){
        List<PhotonIMMessage> messageList = new ArrayList<PhotonIMMessage>();
        // A null queryParams returns an empty list here, before any conversion.
        if (isParamsValid(chatType, chatWith) == false || queryParams == null){
            return messageList;
        }
        ArrayList<MessageCross> messageCrossList = IMDatabaseCross.GetInstance().FindMessageListByParams(codeToChatType.get(chatType), chatWith, toMessageQueryParameterCross(queryParams));
        for (MessageCross item : messageCrossList) {
            messageList.add(toPhotonIMMessage(item));
        }
        return messageList;
    }

    /**
     * 通过锚点消息查找会话中的消息
     *
     * @param chatType              对话类型
     * @param chatWith              会话的对端
     * @param expectMsgTypeList     指定查询消息类型的范围
     * @param beginTimeStampAtFirst 时间范围的开始
     * @param endTimeStampAtLast    时间范围的结束
     * @param indexMsgId            查询消息的锚点消息id
     * @param hasPrefix             指定查询的方向
     * @param limit                 当前查询的最大条数
     * @param optionKey             消息extra字典的键
     * @param optionValue           消息extra字典对应的值
     * @return 满足过滤条件的消息数组
     */
    public final List<PhotonIMMessage> findMessageList(int chatType, String chatWith, List<Integer> expectMsgTypeList, long beginTimeStampAtFirst, long endTimeStampAtLast, String indexMsgId, boolean hasPrefix, int limit, String optionKey, String optionValue) {
        List<PhotonIMMessage> messageList = new ArrayList<PhotonIMMessage>();
        if (isParamsValid(chatType, chatWith) == false){
            return messageList;
        }
        // Null anchor, key and value become empty strings; hasPrefix sets the direction from the
        // anchor and limit caps the result count.
        String t_indexID = indexMsgId != null ? indexMsgId : "";
        String t_optionKey = optionKey != null ? optionKey : "";
        String t_optionValue = optionValue != null ? optionValue : "";
        ArrayList<MessageTypeCross> msgTypeList = new ArrayList<MessageTypeCross>();
        if (expectMsgTypeList != null) {
            for (Integer type : expectMsgTypeList) {
                msgTypeList.add(codeToMessageType.get(type));
            }
        }
        ArrayList<MessageCross> messageCrossList = IMDatabaseCross.GetInstance().FindMessageList(codeToChatType.get(chatType), chatWith, msgTypeList, beginTimeStampAtFirst, endTimeStampAtLast, t_indexID, hasPrefix, limit, t_optionKey, t_optionValue);
        for (MessageCross item : messageCrossList) {
            messageList.add(toPhotonIMMessage(item));
        }
        return messageList;
    }

    /**
     * 按消息extra中的键值查找会话中的消息，两者为空时返回空列表
     *
     * @param chatType              对话类型
     * @param chatWith              会话的对端
     * @param beginTimeStampAtFirst 时间范围的开始
     * @param endTimeStampAtLast    时间范围的结束
     * @param indexMsgId            查询消息的锚点消息id
     * @param hasPrefix             指定查询的方向
     * @param limit                 当前查询的最大条数
     * @param optionKey             消息extra字典的键
     * @param optionValue           消息extra字典对应的值
     * @return 满足过滤条件的消息数组
     */
    public final List<PhotonIMMessage> findMessageListByExtraKV(int chatType, String chatWith, long beginTimeStampAtFirst, long endTimeStampAtLast, String indexMsgId, boolean hasPrefix, int limit, String optionKey, String optionValue){
        // Requires both key and value, then runs the general anchor query with no type filter.
        if (TextUtils.isEmpty(optionKey) || TextUtils.isEmpty(optionValue)) {
            return new ArrayList<>();
        }
        return findMessageList(chatType,chatWith,null,beginTimeStampAtFirst,endTimeStampAtLast,indexMsgId,hasPrefix,limit,optionKey,optionValue);
    }

    /**
     * 在会话中分页搜索消息
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @param fr        发送者id
     * @param to        接收者id
     * @param msgType   消息类型
     * @param msgId     锚点消息id
     * @param keyword   关键词
     * @param limit     当前查询的最大条数
     * @return 查询的结果消息数组
     */
    public final List<PhotonIMMessage> searchPageMessages(int chatType, String chatWith, String fr, String to, int msgType, String msgId, String keyword, int limit){
        List<PhotonIMMessage> messageList = new ArrayList<PhotonIMMessage>();
        // msgId is part of the check, so a null or empty anchor returns an empty list; fr, to and
        // keyword may be null and become empty strings.
        if (isParamsValid(chatType, chatWith, msgId) == false){
            return messageList;
        }
        String t_fame = fr != null ? fr : "";
        String t_to = to != null ? to : "";
        String t_keyword = keyword != null ? keyword :"";
       ArrayList<MessageCross> messageCrossList = IMDatabaseCross.GetInstance().SearchPageMessages(codeToChatType.get(chatType), chatWith, t_fame, t_to, msgType, msgId, t_keyword, limit);
        for (MessageCross item : messageCrossList) {
            messageList.add(toPhotonIMMessage(item));
        }
        return messageList;
    }

    /**
     * 会话中的消息记录查找
     *
     * @param chatType          对话类型
     * @param chatWith          会话的对端
     * @param fr                发送者id
     * @param to                接收者id
     * @param msgType           消息类型
     * @param indexMsgId        锚点消息id
     * @return 查询到的消息数组
     */
    public final List<PhotonIMMessage> searchSessionMessages(int chatType, String chatWith, String fr, String to, int msgType, String indexMsgId){
        List<PhotonIMMessage> messageList = new ArrayList<PhotonIMMessage>();
        // A null or empty indexMsgId returns an empty list.
        if (isParamsValid(chatType, chatWith, indexMsgId) == false){
            return messageList;
        }
        String t_fame = fr != null ? fr : "";
        String t_to = to != null ? to : "";
        // fr and to were turned from null into empty strings just above and are checked now, so a
        // missing sender or receiver also returns an empty list.
        if (isParamsValid(chatType, chatWith, t_fame, t_to, indexMsgId) == false){
            return messageList;
        }
        ArrayList<MessageCross> messageCrossList = IMDatabaseCross.GetInstance().SearchSessionMessages(codeToChatType.get(chatType), chatWith, t_fame, t_to, msgType, indexMsgId);
        for (MessageCross item : messageCrossList) {
            messageList.add(toPhotonIMMessage(item));
        }
        return messageList;
    }

    /**
     * 获取消息extra字典中key对应的值
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @param messageId 消息的id
     * @param extraKey  消息extra字典的键
     * @return 对应的值
     */
    public final String getMessageExtraValue(int chatType, String chatWith, String messageId, String extraKey){
        // All of chatWith, messageId and extraKey must be non-empty; otherwise null is returned
        // without a lookup.
        if (isParamsValid(chatType, chatWith, messageId, extraKey) == false){
            return null;
        }
        return IMDatabaseCross.GetInstance().GetMessageExtraValue(codeToChatType.get(chatType), chatWith, messageId, extraKey);
    }

    /**
     * 删除消息额外信息
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @param messageID 消息的id
     * @param extraKey  需要移除的key
     */
    public final void removeMessageExtraValue(int chatType, String chatWith, String messageID, String extraKey){
        if (isParamsValid(chatType, chatWith, messageID, extraKey) == false){
            return;
        }
        IMDatabaseCross.GetInstance().RemoveMessageExtraValue(codeToChatType.get(chatType), chatWith, messageID, extraKey);
    }

    /**
     * 设置消息额外内容
     *
     * @param chatType   对话类型
     * @param chatWith   会话的对端
     * @param messageId  消息的id
     * @param extraKey   消息extra字典key
     * @param extraValue 消息extra字典值
     */
    public final void setMessageExtraValue(int chatType, String chatWith, String messageId, String extraKey, String extraValue) {
        if (isParamsValid(chatType, chatWith, messageId, extraKey) == false){
            return;
        }
        // A null value is written as an empty string.
        String t_extraValue = extraValue != null ? extraValue : "";
        IMDatabaseCross.GetInstance().SetMessageExtraValue(codeToChatType.get(chatType), chatWith, messageId, extraKey, t_extraValue);
    }

    /**
     * 更新消息所在的富媒体文件本地路径
     *
     * @param chatType   对话类型
     * @param chatWith   会话的对端
     * @param messageId  消息的id
     * @param localFile  富媒体文件本地路径
     */
    public final void updateMessageLocalFile(int chatType, String chatWith, String messageId, String localFile) {
        if (isParamsValid(chatType, chatWith, messageId) == false){
            Logger.info("PIM_DB", "Parameter is Illegal");
            return;
        }
        // Both null and empty paths are stored as an empty string.
        String t_localFile = TextUtils.isEmpty(localFile) ? "" : localFile;
        IMDatabaseCross.GetInstance().UpdateMessageLocalFile(codeToChatType.get(chatType), chatWith, messageId, t_localFile);
    }

    /**
     * 更新消息内容
     *
     * @param chatType   对话类型
     * @param chatWith   会话的对端
     * @param messageId  消息的id
     * @param content    具体的内容
     */
    public final void updateMessageContent(int chatType, String chatWith, String messageId, String content){
        if (isParamsValid(chatType, chatWith, messageId) == false){
            return;
        }
        String t_content = content != null ? content : "";
        IMDatabaseCross.GetInstance().UpdateMessageContent(codeToChatType.get(chatType), chatWith, messageId, t_content);
    }

    /**
     * 更新消息状态
     *
     * @param chatType   对话类型
     * @param chatWith   会话的对端
     * @param messageId  消息的id
     * @param status     消息的status状态
     */
    public final void updateMessageStatus(int chatType, String chatWith, String messageId, int status){
        if (isParamsValid(chatType, chatWith, messageId) == false){
            return;
        }
        // The status code maps through codeToMessageStatus, which has entries for 0 to 6.
        IMDatabaseCross.GetInstance().UpdateMessageStatus(codeToChatType.get(chatType), chatWith, messageId, codeToMessageStatus.get(status));
    }

    /**
     * 判断消息是否存在
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @param messageId 消息的id
     * @return 指定会话和消息id的消息是否存在
     */
    public final boolean isMessageExist(int chatType,String chatWith, String messageId) {
        if (isParamsValid(chatType, chatWith, messageId) == false){
            return false;
        }
        return IMDatabaseCross.GetInstance().IsMessageExist(codeToChatType.get(chatType), chatWith, messageId);
    }

    /**
     * 更新消息所在的富媒体文件的url地址
     *
     * @param chatType   对话类型
     * @param chatWith   会话的对端
     * @param messageId  消息的id
     * @param fileUrl    富媒体文件url
     */
    public final void updateMessageFileUrl(int chatType, String chatWith, String messageId, String fileUrl) {
        if (isParamsValid(chatType, chatWith, messageId) == false){
            return;
        }
        String t_fileUrl = TextUtils.isEmpty(fileUrl) ? "" : fileUrl;
        IMDatabaseCross.GetInstance().UpdateMessageFileUrl(codeToChatType.get(chatType), chatWith, messageId, t_fileUrl);
    }

    /**
     * 更新消息宽高比
     *
     * @param chatType   对话类型
     * @param chatWith   会话的对端
     * @param messageId  消息的id
     * @param wnRatio    待更新的宽高比
     */
    public final void updateMessageWhRatio(int chatType, String chatWith, String messageId, float wnRatio){
        if (isParamsValid(chatType, chatWith, messageId) == false){
            return ;
        }
        // The float ratio is passed to storage unchanged.
        IMDatabaseCross.GetInstance().UpdateMessageWhRatio(PhotonIMDatabase.codeToChatType.get(chatType), chatWith, messageId, wnRatio);
    }

    /**
     * 更新消息音频/视频资源的时长
     *
     * @param chatType   对话类型
     * @param chatWith   会话的对端
     * @param messageId  消息的id
     * @param mediaTime  需要更新的时长
     */
    public final void updateMessageMediaTime(int chatType, String chatWith, String messageId, long mediaTime){
        if (isParamsValid(chatType, chatWith, messageId) == false){
            return ;
        }
        IMDatabaseCross.GetInstance().UpdateMessageMediaTime(codeToChatType.get(chatType), chatWith, messageId, mediaTime);
    }

    /**
     * 更新消息的本地播放状态
     *
     * @param chatType         对话类型
     * @param chatWith         会话的对端
     * @param messageId        消息的id
     * @param localMediaPlayed 是否已播放
     */
    public final void updateMessageLocalMediaPlayed(int chatType, String chatWith, String messageId, boolean localMediaPlayed){
        if (isParamsValid(chatType, chatWith, messageId) == false){
            return ;
        }
        IMDatabaseCross.GetInstance().UpdateMessageLocalMediaPlayed(codeToChatType.get(chatType), chatWith, messageId, localMediaPlayed);
    }

    /**
     * 更新某条消息的自定义字典内容
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @param messageId 需要更新的消息id
     * @param extra     更新消息的自定义字典内容
     */
    public final void updateMessageExtra(int chatType,String chatWith, String messageId, Map<String, String> extra){
        if (isParamsValid(chatType, chatWith, messageId) == false){
            return ;
        }
        if (extra == null) extra = new HashMap<String, String>();
        IMDatabaseCross.GetInstance().UpdateMessageExtra(codeToChatType.get(chatType), chatWith, messageId, ExtraMapCodec.encode(extra));
    }

    /**
     * 更新消息中的自定义属性
     *
     * @param chatType  对话类型
     * @param chatWith  会话的对端
     * @param messageId 需要更新的消息id
     * @param arg1      消息中的自定义属性arg1
     * @param arg2      消息中的自定义属性arg2
     * @param data      自定义数据
     * @param datasize  自定义数据大小
     */
    public final void updateMessageCustom(int chatType, String chatWith, String messageId, int arg1, int arg2, byte[] data, int datasize){
        if (isParamsValid(chatType, chatWith, messageId) == false){
            return ;
        }
        // A null payload is replaced by an empty array, while datasize is passed as the caller
        // gave it.
        if (data == null) data = new byte[0];
        IMDatabaseCross.GetInstance().UpdateMessageCustom(codeToChatType.get(chatType), chatWith, messageId, arg1, arg2, data, datasize);
    }

    /**
     * Reads one block of local history before beginMsgId. The query runs in the prefix direction
     * with no type or time filter. The method then walks the results from the last element toward
     * the first and stops at the first message flagged remainHistory, which marks where older
     * history must come from the server.
     */
    public final LoadHistoryResult loadHistoryMessage(int chatType, String chatWith, String beginMsgId, int size){
        if (isParamsValid(chatType, chatWith) == false){
            return null;
        }
        List<PhotonIMMessage> loadHistoryMessages = findMessageListByIdRange(chatType,chatWith,beginMsgId,true,false,size);
        // With an empty local result, both list and anchor are null and remainHistory is false.
        if (loadHistoryMessages.isEmpty()){
            Logger.info("PIM_DB", "FindMessageListByIdRange Result is Null");
            return new LoadHistoryResult(null,null,false);
        }
        // If no flagged message is found, the next page starts from the first element's id.
        String newBeginMsgId = loadHistoryMessages.get(0).id;

        List<PhotonIMMessage> messageBlock = new ArrayList<PhotonIMMessage>();
        boolean remainHistory = false;
        // 从最新的消息向前取，遇到标记了 remainHistory 的消息为止
        for (int i = loadHistoryMessages.size() - 1; i >= 0 ; i--){
            PhotonIMMessage messageItem = loadHistoryMessages.get(i);
            messageBlock.add(messageItem);
            // Worked case: results m1 to m5 with m3 flagged give the block m5, m4, m3, reversed to
            // m3, m4, m5, with newAnchor set to m3's id and remainHistory true. With no flag, all
            // five are returned and newAnchor is m1's id.
            if (messageItem.remainHistory == true) {
                newBeginMsgId = messageItem.id;
                remainHistory = true;
                break;
            }
        }
        // The block was collected backwards, so reversing it restores the query's element order.
        Collections.reverse(messageBlock);

        Logger.info("PIM_DB", "LoadHistoryMessage RemainHistory  %s", remainHistory ? "True" : "False");

        return new LoadHistoryResult(messageBlock, newBeginMsgId, remainHistory);
    }

    /**
     * 通过锚点消息按消息类型查找消息，查询方向为锚点之前
     *
     * @param chatType              对话类型
     * @param chatWith              会话的对端
     * @param expectMessageTypeList 需要拉取的消息类型的范围
     * @param fromTimeStamp         时间范围的开始
     * @param toTimeStamp           时间范围的结束
     * @param indexMessageId        查询消息的锚点消息id
     * @param limitCount            当前查询的最大条数
     * @return 满足过滤条件的消息数组
     */
    public final List<PhotonIMMessage> findMessageListByMsgType(int chatType, String chatWith, List<Integer> expectMessageTypeList, long fromTimeStamp, long toTimeStamp, String indexMessageId, int limitCount) {
        // Defaults the direction to true, which is passed as hasPrefix to findMessageList.
        return findMessageListByMsgType(chatType,chatWith,expectMessageTypeList,fromTimeStamp,toTimeStamp,indexMessageId,limitCount,true);
    }

    /**
     * 通过锚点消息按消息类型查找消息
     *
     * @param chatType              对话类型
     * @param chatWith              会话的对端
     * @param expectMessageTypeList 需要拉取的消息类型的范围
     * @param fromTimeStamp         时间范围的开始
     * @param toTimeStamp           时间范围的结束
     * @param indexMessageId        查询消息的锚点消息id
     * @param limitCount            当前查询的最大条数
     * @param searchPosition        指定查询的方向
     * @return 满足过滤条件的消息数组
     */
    public final List<PhotonIMMessage> findMessageListByMsgType(int chatType, String chatWith, List<Integer> expectMessageTypeList, long fromTimeStamp,long toTimeStamp, String indexMessageId, int limitCount, boolean searchPosition){
        // No extra key or value filter is applied.
        return findMessageList(chatType, chatWith, expectMessageTypeList, fromTimeStamp, toTimeStamp, indexMessageId, searchPosition, limitCount, null, null);
    }

    /**
     * 通过锚点消息id和条数获取该id附近的消息
     *
     * @param chatType    对话类型
     * @param chatWith    会话的对端
     * @param indexMsgId  查询消息的锚点消息id
     * @param hasPrefix   指定查询的方向
     * @param hasMidIndex 是否包含锚点消息
     * @param limit       当前查询的最大条数
     * @return 满足过滤条件的消息数组
     */
    public final List<PhotonIMMessage> findMessageListByIdRange(int chatType, String chatWith, String indexMsgId, boolean hasPrefix, boolean hasMidIndex, int limit){
        // Passes no type filter, 0 for both time bounds, and null extra key and value.
        return findMessageList(chatType, chatWith, null, 0, 0, indexMsgId, hasPrefix, limit,null,null);
    }

    /**
     * 跨会话搜索消息
     *
     * @param fr           发送者id
     * @param to           接收者id
     * @param queryMsgType 消息类型
     * @param searchWords  搜索关键词，为空时返回空列表
     * @return 搜索到的消息数组
     */
    public final List<PhotonIMMessage> searchAllMessages(String fr, String to, int queryMsgType, String searchWords) {
        // Uses an empty anchor and a limit of -1.
        return searchAllMessages(fr, to, queryMsgType, searchWords, "", -1);
    }

    /**
     * 跨会话搜索消息
     *
     * @param fr           发送者id
     * @param to           接收者id
     * @param queryMsgType 消息类型
     * @param searchWords  搜索关键词，为空时返回空列表
     * @param anchor       分页锚点
     * @param limit        条数限制
     * @return 搜索到的消息数组
     */
    public final List<PhotonIMMessage> searchAllMessages(String fr, String to, int queryMsgType, String searchWords, String anchor, int limit) {
        List<PhotonIMMessage> messageList = new ArrayList<PhotonIMMessage>();
        // An empty or null search string returns an empty list before storage is called; null fr,
        // to and anchor become empty strings.
        if(TextUtils.isEmpty(searchWords)) {
            return messageList;
        }
        if(fr == null) {
            fr = "";
        }
        if(to == null) {
            to = "";
        }
        if(anchor == null) {
            anchor = "";
        }
        ArrayList<MessageCross> messageArrayList = IMDatabaseCross.GetInstance().SearchAllMessages(fr, to, queryMsgType, searchWords, anchor, limit);
        for (MessageCross item : messageArrayList) {
            messageList.add(toPhotonIMMessage(item));
        }
        return messageList;
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // 历史消息同步
    //
    //////////////////////////////////////////////////////////////////////////

    /**
     * 从服务器同步本地最早消息之前的历史消息
     *
     * @param chatType          对话类型
     * @param chatWith          会话的对端
     * @param limit             拉取消息的条数
     * @param osTs              拉取的开始时间
     * @return 同步结果，参数非法时返回null
     */
    public final SyncHistoryResult syncHistoryMessagesFromServer(int chatType, String chatWith, int limit, long osTs){
        if (isParamsValid(chatType, chatWith) == false){
            return null;
        }
        // Asks storage for the session's local anchor message; a sentinel result means there is
        // none, and msgItem stays null.
        MessageCross messageResult = IMDatabaseCross.GetInstance().FindMessageWithAnchorTimeStamp(codeToChatType.get(chatType), chatWith);
        PhotonIMMessage msgItem = null;
        if (!messageResult.getChatWith().equals("photon_im_exception")){
            msgItem = toPhotonIMMessage(messageResult);
        }
        // The server range ends just before the anchor, so an anchor at time 1000 gives an end of
        // 999. With no anchor, or an anchor time of 0 or less, the end is the current time.
        long endTimeStampAtLast = System.currentTimeMillis();
        if (msgItem != null && msgItem.time > 0) {
            endTimeStampAtLast = msgItem.time - 1;
        }
        // 拉取cursor时间起始=cursor, 结束=本地最后消息时间
        SyncHistoryResult tuple = syncHistoryMessagesFromServer(chatType, chatWith, msgItem==null?null:msgItem.id, limit, osTs, endTimeStampAtLast);
        // The inner call returns null only for invalid arguments, and those were already checked
        // above.
        if (tuple == null) {
            return null;
        }

        int ec = tuple.ec;
        String em = tuple.em;

        // A server error or an empty batch returns the code and text with a null list and anchor,
        // and the local anchor flag is left as it was.
        if (ec != 0 || tuple.syncMsgList == null || tuple.syncMsgList.isEmpty()) {
            return new SyncHistoryResult(null, null, ec, em);
        }

        List<PhotonIMMessage> messageList = tuple.syncMsgList;
        // When the user database mode is non-zero, the first message of the batch is flagged
        // remainHistory and the batch is saved again with update enabled. loadHistoryMessage then
        // stops at that message.
        if (PhotonIMHelper.getUserDBMode() != 0) {
            PhotonIMMessage msg = messageList.get(0);
            msg.remainHistory = true;
            saveOrUpdateMessageBatch(chatType, chatWith, messageList);
        }
        if (msgItem != null){
            // The previous anchor has its start-load-history flag cleared, since the fetched
            // messages are now stored before it.
            IMDatabaseCross.GetInstance().UpdateMessageStartLoadHistory(codeToChatType.get(chatType), chatWith, msgItem.id, false);
        }
        // newAnchor is the first id of the reversed batch, the same value the inner call returned.
        return new SyncHistoryResult(messageList, messageList.get(0).id, ec, em);
    }

    /**
     * 从服务器同步指定时间范围内的历史消息并保存到本地
     *
     * @param chatType       对话类型
     * @param chatWith       会话的对端
     * @param anchor         锚点消息id
     * @param limit          拉取消息的条数
     * @param beginTimeStamp 时间范围的开始
     * @param endTimeStamp   时间范围的结束
     * @return 同步结果，参数非法时返回null
     */
    public final SyncHistoryResult syncHistoryMessagesFromServer(int chatType, String chatWith, String anchor, int limit, long beginTimeStamp, long endTimeStamp) {
        if (isParamsValid(chatType, chatWith) == false){
            return null;
        }

        // ec and em start as a generic failure, so an exception before the server code is read
        // returns -1 with this text.
        int ec = -1;
        String em = "Sync Msg Form Server Failed";
        try {
            // Blocking request; a null or empty body is reported as -1 with Request Failed.
            String body = HisMsgApi.fetchHisMsgList(chatType, chatWith, limit, beginTimeStamp, endTimeStamp);
            if (TextUtils.isEmpty(body) == false) {
                Logger.info("PIM_DB", "Sync Msg From Server Success");
                Gson gson = new Gson();
                JsonGetHistoryMessage jsonGetHistoryMessage = gson.fromJson(body, JsonGetHistoryMessage.class);
                ec = jsonGetHistoryMessage.getEc();
                em = jsonGetHistoryMessage.getEm();
                // A non-zero server code is returned with the server's text and no list.
                if (ec != 0) {
                    return new SyncHistoryResult(null, null, ec, em);
                }

                List<PhotonIMMessage> syncMsgList = parseHistoryMessages(jsonGetHistoryMessage);
                if (syncMsgList == null || syncMsgList.isEmpty()) {
                    return new SyncHistoryResult(null, null, ec, em);
                }
                // The parsed list is reversed before saving, and its first element after the
                // reverse supplies newAnchor.
                Collections.reverse(syncMsgList);

                // Saved with update off under the caller's chatType and chatWith; messages whose
                // own chat type is 3 are dropped by isMessageValid.
                saveMessageBatch(chatType, chatWith, syncMsgList);
                return new SyncHistoryResult(syncMsgList, syncMsgList.get(0).id, ec, em);
            } else {
                Logger.info("PIM_DB", "Sync Msg from server Failed");
                return new SyncHistoryResult(null, null, ec, "Request Failed");
            }
        } catch (Exception e) {
            // Any exception, including a JSON parse failure, is logged and falls through to the
            // default failure result.
            Logger.error("PIM_DB", "syncHistoryMessagesFromServer exception");
        }
        return new SyncHistoryResult(null, null, ec, em);
    }

    /**
     * 从服务器异步同步指定时间范围内的历史消息并保存到本地
     *
     * @param chatType       对话类型
     * @param chatWith       会话的对端
     * @param limit          拉取消息的条数
     * @param beginTimeStamp 时间范围的开始
     * @param endTimeStamp   时间范围的结束
     * @param syncListener   同步结果回调
     */
    public final void syncHistoryMessagesFromServer(int chatType, String chatWith, int limit, long beginTimeStamp, long endTimeStamp, final SyncHistoryListener syncListener) {
        // Invalid arguments are reported through the listener, if there is one, since this method
        // returns nothing.
        if (isParamsValid(chatType, chatWith) == false){
            if (syncListener != null) {
                syncListener.onSyncHistory(-1, "param is illegal", null, null);
            }
            return;
        }

        try {
            // Parsing, saving and the listener call all happen inside onResult, after the body
            // arrives.
            HisMsgApi.fetchHisMsgListAsync(chatType, chatWith, limit, beginTimeStamp, endTimeStamp, new HisMsgApi.HisMsgCallback() {

                @Override
                public void onResult(String body) {
                    // Each failure path reports -1 with a short reason and a null anchor.
                    if (body == null) {
                        if (syncListener != null) {
                            syncListener.onSyncHistory(-1, "request body is null", null, null);
                        }
                        return;
                    }

                    Gson gson = new Gson();
                    JsonGetHistoryMessage jsonGetHistoryMessage = gson.fromJson(body, JsonGetHistoryMessage.class);
                    if (jsonGetHistoryMessage == null) {
                        if (syncListener != null) {
                            syncListener.onSyncHistory(-1, "request body is empty", null, null);
                        }
                        return;
                    }
                    List<PhotonIMMessage> syncMsgList = parseHistoryMessages(jsonGetHistoryMessage);
                    // A non-zero server ec also lands here, because parseHistoryMessages returns
                    // null for it, so the listener sees -1 instead of the server code.
                    if (syncMsgList == null || syncMsgList.isEmpty()) {
                        if (syncListener != null) {
                            syncListener.onSyncHistory(-1, "syncMsgList is empty", null, syncMsgList);
                        }
                        return;
                    }
                    // Same reverse-then-save order as the synchronous variant; the listener then
                    // gets the server's ec and em, with the first id of the reversed list as the
                    // new anchor.
                    Collections.reverse(syncMsgList);
                    saveMessageBatch(chatType, chatWith, syncMsgList);

                    if (syncListener != null) {
                        syncListener.onSyncHistory(jsonGetHistoryMessage.getEc(), jsonGetHistoryMessage.getEm(), syncMsgList.get(0).id, syncMsgList);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error("PIM_DB", "syncHistoryMessagesFromServer exception");
        }
    }

    public final void supportFTS() {
        // Turns on full-text search in storage; searchFtsSessions queries it.
        IMDatabaseCross.GetInstance().EnableFTS();
    }

    /**
     * 全文搜索会话
     *
     * @param fr           发送者id
     * @param to           接收者id
     * @param queryMsgType 消息类型
     * @param searchWords  搜索关键词，为空时返回空列表
     * @param limit        条数限制
     * @return 搜索到的会话列表
     */
    public final List<PhotonIMSession> searchFtsSessions(String fr, String to, int queryMsgType, String searchWords, int limit) {
        // Empty search words return an empty list; each returned session carries its match count
        // in ftsCount.
        List<PhotonIMSession> sessionList = new ArrayList<PhotonIMSession>();
        if(TextUtils.isEmpty(searchWords)) {
            return sessionList;
        }
        if(fr == null) {
            fr = "";
        }
        if(to == null) {
            to = "";
        }
        ArrayList<SessionCross> sessionArrayList = IMDatabaseCross.GetInstance().SearchFtsSession(fr, to, queryMsgType, searchWords, limit);
        for (SessionCross item : sessionArrayList) {
            sessionList.add(toPhotonIMSession(item));
        }
        return sessionList;
    }
    
}
