/*
 * Wraps one SDK adapter behind control methods for joining and leaving a room, muting audio and
 * video, music and sound effects, messages, remote rendering, CDN publishing and mix transcoding.
 * The constructor creates the adapter with an inner delegate. destroy sets it to null, and
 * enterRoom creates it again. While it is null, each method that calls it skips the call and
 * returns 0 or -1 where it has a result. SDK callbacks reach OneSecRoomDelegate, which updates
 * joined and videoUserIds and passes each event to a ForwardingRoomListener. That listener relays
 * events to whatever RoomEventListener setListener installed.
 */
package com.dorviria.piplineext.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;

import com.dorviria.pipline.log.PipelineLogger;
import com.tencent.iliveroom.OneSecAdapter;
import com.tencent.iliveroom.OneSecAdapterParams;
import com.tencent.iliveroom.TXILiveRoomAudioDelegateAdapter;
import com.tencent.iliveroom.TXILiveRoomDefine;
import com.tencent.iliveroom.TXILiveRoomDelegateAdapter;
import com.tencent.iliveroom.TXILiveRoomVideoRenderDelegate;
import com.tencent.rtmp.TXLiveBase;

import java.util.ArrayList;

public class OneSecRoom {

    private final String LOG_TAG = "OneSec1";
    private final int joinTimeoutMs = 3000;
    private final String roomListUrl = "https://xzb.qcloud.com/roomlist/weapp/iliveroom/";

    /**
     * The constructor overwrites these defaults. enterRoom takes its own ids and does not write
     * them back here.
     */
    private long sdkAppId = 1400044820;
    private long userId = 12345;
    /**
     * Set by enterRoom when the join is requested, not when it succeeds.
     */
    private String roomName = "";
    private int pendingState = -1;
    private int defaultBitrate = 62;
    private boolean enableVideo = false;

    /**
     * Set only by delegate callbacks: true after join success, false after join failure or quit
     * success. A failed quit leaves it unchanged.
     */
    private boolean joined = false;
    private boolean audioEnabled = true;
    private ForwardingRoomListener listener;
    protected Context context;
    /**
     * Holds the local userId when enterRoom is called with video enabled, plus each remote user
     * reported by onRoomHasVideo. The callback adds a remote user only if not already present.
     */
    private ArrayList<Long> videoUserIds = new ArrayList<>();
    /**
     * Created at field initialisation, so it already exists when the constructor body passes it to
     * OneSecAdapter.create.
     */
    private OneSecRoomDelegate delegate = new OneSecRoomDelegate();
    /**
     * Null after destroy. enterRoom creates a new one on the next join, and every other method
     * ignores calls while it is null.
     */
    private OneSecAdapter adapter;

    /**
     * Changes only the downstream of the one forwarding listener that the delegate holds. Events
     * are delivered to whichever listener is set when they fire, and passing null stops delivery.
     */
    public void setListener(RoomEventListener listener) {
        this.listener.setDownstream(listener);
    }

    /**
     * Points the native library path at a quick_chat_video folder inside the app-private directory
     * from getDir("mm_source"), which Android names app_mm_source. Only after that does it create
     * the adapter.
     */
    public OneSecRoom(Context context, long sdkAppId, long userId) {
        String oneSecStoragePath = context.getApplicationContext().getDir("mm_source", Context.MODE_PRIVATE).
                getAbsolutePath() + "/quick_chat_video";
        Log.i(LOG_TAG, "OneSec:" + oneSecStoragePath);
        TXLiveBase.setLibraryPath(oneSecStoragePath);
        this.context = context;
        // With no downstream yet, events and log lines fired before setListener are dropped.
        listener = new ForwardingRoomListener(null);
        this.sdkAppId = sdkAppId;
        this.userId = userId;
        // mixUsers is shared by reference with transcodingConfig, so users added through
        // getMixUsers appear in the config returned by getTranscodingConfig.
        mixUsers = new ArrayList<>();
        transcodingConfig = new TXILiveRoomDefine.TXILiveRoomTranscodingConfig();
        // Audio defaults for the mixed output: 2 channels at 44100 Hz, with the bitrate field set
        // to 64.
        transcodingConfig.audioChannels = 2;
        transcodingConfig.audioSampleRate = 44100;
        transcodingConfig.audioBitrate = 64;
        transcodingConfig.mixUsers = mixUsers;
        if (adapter == null) {
            adapter = OneSecAdapter.create(this.context, new TXILiveRoomDefine.TXILiveConfig(sdkAppId, userId), delegate);
        }

    }

    /**
     * true passes role 1 to switchRole and false passes role 2. Without an adapter the role is not
     * changed.
     */
    public void setAVRole(boolean isRtcAnchor) {
        Log.i(LOG_TAG, "changeAVRole->enable: " + isRtcAnchor);
        if (adapter != null) {
            if (isRtcAnchor) {
                adapter.switchRole(1);
            } else {
                adapter.switchRole(2);
            }
        }
    }

    public void setMicVolume(float volume) {
        if (adapter != null) {
            adapter.setMicVolume(volume);
        }
    }

    public void setMusicVolume(float volume) {
        if (adapter != null) {
            adapter.setMusicVolume(volume);
        }
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
    }

    public void muteLocalAudio(boolean mute) {
        if (adapter != null) {
            adapter.muteLocalAudio(mute);
        }
    }

    public void muteRemoteAudio(long userId, boolean mute) {
        if (adapter != null) {
            adapter.muteRemoteAudio(userId, mute);
        }
    }

    public void muteAllRemoteAudio(boolean mute) {
        if (adapter != null) {
            adapter.muteAllRemoteAudio(mute);
        }
    }

    public void muteLocalVideo(boolean mute) {
        if (adapter != null) {
            adapter.muteLocalVideo(mute);
        }
    }


    /**
     * Does the same as muteLocalAudio.
     */
    public void setLocalAudioMuted(boolean muted) {
        if (adapter != null) {
            adapter.muteLocalAudio(muted);
        }
    }

    public void muteRemoteVideo(long userId, boolean mute) {
        if (adapter != null) {
            adapter.muteRemoteVideo(userId, mute);
        }
    }

    public void muteAllRemoteVideo(boolean mute) {
        if (adapter != null) {
            adapter.muteAllRemoteVideo(mute);
        }
    }

    /**
     * Inverts the flag: enabled true becomes muteLocalVideo(false). setLocalAudioEnabled does the
     * same for audio.
     */
    public void setLocalVideoEnabled(boolean enabled) {
        if (adapter != null) {
            adapter.muteLocalVideo(!enabled);
        }
    }

    public void setLocalAudioEnabled(boolean enabled) {
        if (adapter != null) {
            adapter.muteLocalAudio(!enabled);
        }
    }

    /**
     * Returns 0 without an adapter, which a caller cannot tell apart from a zero-length track.
     * getMusicPosition behaves the same way.
     */
    public long getMusicDuration() {
        if (adapter != null) {
            return adapter.getMusicDuration();
        }
        return 0;
    }

    public long getMusicPosition() {
        if (adapter != null) {
            return adapter.getMusicCurrentPosition();
        }
        return 0;
    }

    public String getSdkVersion() {
        return OneSecAdapter.getSDKVersionStr();
    }

    public void playMusic(String path, boolean publish, int loopCount) {
        if (adapter != null) {
            adapter.playMusicWithUrl(path, publish, loopCount);
        }
    }

    public void stopMusic() {
        if (adapter != null) {
            adapter.stopMusic();
        }
    }

    public void pauseMusic() {
        if (adapter != null) {
            adapter.pauseMusic();
        }
    }

    public void resumeMusic() {
        if (adapter != null) {
            adapter.resumeMusic();
        }
    }

    public void setLogPath(String path) {
        if (adapter != null) {
            adapter.setLogPath(path);
        }
    }

    /**
     * Builds the join parameters from the arguments plus fixed scenario, app and biz values. It
     * creates the adapter again if destroy removed it, then builds the room config and requests
     * the join. The outcome arrives later through onJoinRoomSuccess or onJoinRoomFailed as
     * onRoomEntered. sdkAppId and userId here feed the params and any new adapter, but not the
     * instance fields.
     */
    public void enterRoom(long sdkAppId, long userId, String roomId, int privateMap, byte[] privateMapKey,  final int role
            , boolean enableVideo, int videoBitrate, String userSig, int audioEncQuality, int fps, int cdnVideoCodecType) {
        Log.i(LOG_TAG, "enterSdkRoom->sdkAppId: " + sdkAppId + ", userId: " + userId + ", roomId: " + roomId);

        OneSecAdapterParams params = new OneSecAdapterParams();
        params.roomName = roomId;

        byte[] privMapEncrypt = privateMapKey;
        params.privateMap = privateMap;
        params.privateMapKey = privMapEncrypt;
        params.roomRole = role;
        params.roomScenario = 1;
        params.appId = 1257931542;
        params.bizId = 35476;
        params.sdkAppId = sdkAppId;
        params.userId = userId;
        params.userSig = userSig;

        // After destroy the adapter is null. Without this the join below would be skipped
        // silently.
        if(adapter==null) {
            adapter = OneSecAdapter.create(context, new TXILiveRoomDefine.TXILiveConfig(sdkAppId, userId), delegate);
        }
        TXILiveRoomDefine.TXILiveRoomConfig roomConfig = new TXILiveRoomDefine.TXILiveRoomConfig();
        roomConfig.customModeType = 2;
        roomConfig.autoSampleBufferSize = true;
        // Converts with integer division. 800000 becomes 800 and 1500 becomes 1, while any value
        // under 1000 becomes 0. setCustomVideoParam converts the same way.
        roomConfig.videoBitrate = videoBitrate / 1000;
        // Only the videoUserIds entry depends on enableVideo; the resolution value is the same
        // either way.
        if (enableVideo) {
            roomConfig.videoResolution = 11;
            videoUserIds.add(userId);
        } else {
            roomConfig.videoResolution = 11;
        }
        roomConfig.audioEncQuality = audioEncQuality;
        roomConfig.videoFps = fps;
        roomConfig.cdnVideoCodecType = cdnVideoCodecType;
        if (adapter != null) {
            adapter.joinRoom(params, roomConfig);
        }

        //  开启房间内所有人（包括自己）音量ID
        setAudioVolumeIndication(1000);
        // Recorded once the join is requested, whether or not it later succeeds.
        this.roomName = roomId;
        this.enableVideo = enableVideo;

    }

    public void setAudioVolumeIndication(int interval) {
        if (adapter != null) {
            adapter.setAudioVolumeIndication(interval);
        }
    }

    public void setAudioDelegate(TXILiveRoomAudioDelegateAdapter delegate) {
        if (adapter != null) {
            adapter.setAudioDelegate(delegate);
        }
    }

    public void setVideoRenderDelegate(long userId, TXILiveRoomVideoRenderDelegate delegate) {
        if (adapter != null) {
            adapter.setVideoRenderDelegate(userId, delegate);
        }
    }

    /**
     * Adds fixed arguments 0 and true to the call. A non-zero return code is only logged and never
     * reaches the caller or the listener.
     */
    public void sendCustomVideoTexture(int textures, int pixWidths, int pixHeights, int times, Object object) {
        if (adapter != null) {
            int ret = adapter.sendCustomVideoTexture(textures, 0, pixWidths, pixHeights, times, true, object);
            if (ret!=0) {
                Log.i(LOG_TAG, "sendCustomVideoTexture: ret " + ret);
            }
        }
    }

    public void playEffect(int effectId, String path, boolean publish, boolean loop) {
        if (adapter != null) {
            adapter.playEffectWithId(effectId, path, publish, loop);
        }
    }

    public void stopEffect(int effectId) {
        if (adapter != null) {
            adapter.stopEffectWithId(effectId);
        }
    }

    /**
     * Sends on stream id 1 with both flags true, encoding the text in the platform default
     * charset. msg must not be null while an adapter exists, or getBytes throws
     * NullPointerException.
     */
    public void sendStreamMessage(String msg) {
        if (adapter != null) {
            adapter.sendStreamMessage(1,
                    msg.getBytes(),
                    true, true);
        }
    }

    /**
     * Unlike sendStreamMessage, a null string is skipped.
     */
    public void sendMessage(String str) {
        if (adapter != null && str != null) {
            adapter.sendMessageEx(str.getBytes());
        }
    }

    public void startRemoteRender(long userId, SurfaceView viewSurface) {
        if (adapter != null) {
            adapter.startRemoteRender(userId, viewSurface);
        }
    }

    public void startRemoteRender(long userId, TextureView viewSurface) {
        if (adapter != null) {
            adapter.startRemoteRender(userId, viewSurface);
        }
    }

    public void setAudioMode(int mode) {
        if (adapter != null) {
            adapter.setAudioMode(mode);
        }
    }

    public void setVolumeType(int type) {
        if (adapter != null) {
            adapter.setVolumeType(type);
        }
    }

    public void setCustomVideoParam(TXILiveRoomDefine.TXILiveSize videoSize, int videoBitrate) {
        if (adapter != null) {
            adapter.setCustomVideoParam(videoSize, videoBitrate / 1000);
        }
    }

    /**
     * The result arrives through onStartPublishCDNStream and is forwarded as
     * onStartPublishCdnStream.
     */
    public void startPublishCdnStream(String mPublishCdnUrl) {
        if (adapter != null) {
            adapter.startPublishCDNStream(mPublishCdnUrl);
            Log.e(LOG_TAG, "startPublishCDNStream, url:" + mPublishCdnUrl);
        }
    }

    public void stopPublishCdnStream() {
        if (adapter != null) {
            adapter.stopPublishCDNStream();
        }
    }

    /**
     * Keeps the adapter, unlike destroy. Success clears joined and is forwarded as onRoomQuited,
     * while a failed quit is only logged.
     */
    public void quitRoom() {
        if (adapter != null) {
            adapter.quitRoom();
        }
    }


    /**
     * Inner class, so it reads and writes the outer joined, videoUserIds and listener. Each
     * forwarded event runs on whatever thread the SDK invokes it on. The forwarding listener moves
     * only log, warning, error and kick-out events to the main thread.
     */
    public class OneSecRoomDelegate extends TXILiveRoomDelegateAdapter {

        private OneSecRoomDelegate() {
        }

        @Override
        public void onJoinRoomSuccess(String roomId) {
            PipelineLogger.getInstance().log(LOG_TAG, "onJoinRoomSuccess->roomId: " + roomId);
            joined = true;
            // Success is reported with errorCode 0 and an empty message. Failures go through the
            // same onRoomEntered with the SDK's code and message.
            listener.onRoomEntered(roomId, 0, "");
        }

        @Override
        public void onJoinRoomFailed(String roomId, int errorCode, String errorMessage) {
            joined = false;
            PipelineLogger.getInstance().log(LOG_TAG, "onJoinRoomFailed->roomId: " + roomId + ", errCode:" + errorCode + ", errMsg: " + errorMessage);
            listener.onRoomEntered(roomId, errorCode, errorMessage);
        }

        @Override
        public void onQuitRoomSuccess(String roomId) {
            joined = false;
            PipelineLogger.getInstance().log(LOG_TAG, "onQuitRoomSuccess->roomId: " + roomId);
            listener.onRoomQuited(roomId, 0, "");
        }

        /**
         * The listener is not told, and joined keeps its value.
         */
        @Override
        public void onQuitRoomFailed(String roomId, int errorCode, String errorMessage) {
            PipelineLogger.getInstance().log(LOG_TAG, "onQuitRoomFailed->roomId: " + roomId);
        }

        @Override
        public void onError(long userId, int errorType, String errorMessage) {
            PipelineLogger.getInstance().log(LOG_TAG, "onError->userId: " + userId + ", errCode: " + errorType + ", errMsg: " + errorMessage);
            listener.onError5(errorType, errorMessage);
        }

        @Override
        public void onWarning(long userId, int errorType, String errorMessage) {
            PipelineLogger.getInstance().log(LOG_TAG, "onWarning->userId: " + userId + ", warningCode: " + errorType + ", warningMsg: " + errorMessage);
            // Each warning reaches the listener twice. The first is a log line such as
            // "[42][Warn]7-text" for user 42 and code 7, and the second is onWarning2 with the raw
            // values.
            listener.onLog("[" + userId + "][Warn]" + errorType + "-"+ errorMessage);
            listener.onWarning2(userId, errorType, errorMessage);
        }

        @Override
        public void onEvent(long userId, int eventId, String eventMessage) {
            PipelineLogger.getInstance().log(LOG_TAG, "onEvent->userId: " + userId + ", eventId: " + eventId + ", eventMsg: " + eventMessage);
            listener.onEvent2(userId, eventId, eventMessage);
        }

        @Override
        public void onRoomBroadcasterIn(final String roomId, final long userId) {
            listener.onMemberIn(roomId, userId);
        }

        /**
         * The reason code is dropped; the listener gets only room and user.
         */
        @Override
        public void onRoomBroadcasterOut(final String roomId, final long userId, final int reason) {
            listener.onMemberOut(roomId, userId);
        }

        @Override
        public void onRoomHasVideo(String roomId, long userId) {
            PipelineLogger.getInstance().log(LOG_TAG, "onRoomHasVideo->roomId: " + roomId + ", userId: " + userId);
            // The contains check keeps repeated has-video callbacks for the same user from adding
            // duplicate entries.
            if (!videoUserIds.contains(userId)) {
                videoUserIds.add(userId);
            }
            // videoQuality is always passed as 0.
            listener.onHasVideo(roomId, userId, 0);
        }

        @Override
        public void onRoomVideoMuted(String roomId, long userId, boolean muted) {
            if (listener != null) {
                listener.onRoomVideoMuted2(roomId, userId, muted);
            }
        }

        @Override
        public void onRoomAudioMuted(String roomId, long userId, boolean muted) {
            if (listener != null) {
                listener.onRoomAudioMuted2(roomId, userId, muted);
            }
        }

        @Override
        public void onStatus(String roomId, ArrayList<TXILiveRoomDefine.TXILiveRoomStatus> statusArray) {
            listener.onStatus2(roomId, statusArray);
        }

        @Override
        public void onStreamMessageError(String roomId, long userId, int streamId, int reason, int missed) {
            listener.onStreamMessageError2(roomId, userId, streamId, reason, missed);
        }

        @Override
        public void onRecvStreamMessage(String roomId, long userId, int streamId, byte[] recvBytes) {
            listener.onRecvStreamMessage2(roomId, userId, streamId, recvBytes);
        }

        @Override
        public void onRecvMessage(String roomId, long userId, byte[] recvBytes) {
            listener.onRecvMessage2(roomId, userId, recvBytes);
        }

        @Override
        public void onRoomRoleChanged(String roomId, int oldRole, int newRole) {
            listener.onRoomRoleChanged2(roomId, oldRole, newRole);
        }

        @Override
        public void onStartPublishCDNStream(int err, String errInfo) {
            super.onStartPublishCDNStream(err, errInfo);
            listener.onStartPublishCdnStream(err, errInfo);
        }

        @Override
        public void onStopPublishCDNStream(int err, String errInfo) {
            super.onStopPublishCDNStream(err, errInfo);
            listener.onStopPublishCdnStream(err, errInfo);
        }

        /**
         * This and the overrides below through onDisconnectOtherRoom only defer to the base
         * adapter. Mix transcoding results, texture and face-point callbacks and cross-room
         * results never reach the listener.
         */
        @Override
        public void onSetMixTranscodingConfig(int err, String errInfo) {
            super.onSetMixTranscodingConfig(err, errInfo);
        }

        @Override
        public void onClearMixTranscodingConfig(int err, String errInfo) {
            super.onClearMixTranscodingConfig(err, errInfo);
        }

        @Override
        public int onTextureCustomProcess(int textureId, int width, int height) {
            // Returns the base adapter's result unchanged.
            return super.onTextureCustomProcess(textureId, width, height);
        }

        @Override
        public void onDetectFacePoints(float[] pointArr) {
            super.onDetectFacePoints(pointArr);
        }

        @Override
        public void onTextureDestoryed() {
            super.onTextureDestoryed();
        }

        @Override
        public void onConnectOtherRoom(long userID, int errCode, String errMsg) {
            super.onConnectOtherRoom(userID, errCode, errMsg);
        }

        @Override
        public void onDisconnectOtherRoom(int errCode, String errMsg) {
            super.onDisconnectOtherRoom(errCode, errMsg);
        }

        @Override
        public void onKickOut(String roomId, long userId) {
            listener.onKickedOut(roomId, userId);
        }

        @Override
        public void onRoomVideoQosChanged(String roomId, int qosData, int videoRes) {
            listener.onRoomVideoQosChanged2(roomId, qosData, videoRes);
        }
    }

    /**
     * The connect result goes to onConnectOtherRoom, which is not forwarded.
     */
    public void connectOtherRoom(String friendCode, long expire) {
        if (adapter != null) {
            adapter.connectOtherRoom(friendCode, expire);
        }
    }

    /**
     * Returns -1 without an adapter, otherwise the SDK's return value. setRemoteVideoStreamType
     * and enableEncSmallVideoStream follow the same rule.
     */
    public int setPriorRemoteVideoStreamType(int type) {
        if (adapter != null) {
            return adapter.setPriorRemoteVideoStreamType(type);
        }
        return -1;
    }

    public int setRemoteVideoStreamType(String user, int type) {
        if (adapter != null) {
            return adapter.setRemoteVideoStreamType(user, type);
        }
        return -1;
    }

    public int enableEncSmallVideoStream(boolean enable, TXILiveRoomDefine.TXILiveSize videoSize, int videoBitrate, int fps) {
        if (adapter != null) {
            return adapter.enableEncSmallVideoStream(enable, videoSize, videoBitrate, fps);
        }
        return -1;
    }

    /**
     * Created once in the constructor and handed out live by the getters below, with no copy.
     * Edits by callers take effect only when passed to setMixTranscodingConfig.
     */
    TXILiveRoomDefine.TXILiveRoomTranscodingConfig transcodingConfig;
    ArrayList<TXILiveRoomDefine.TXILiveRoomMixUser> mixUsers;

    public TXILiveRoomDefine.TXILiveRoomTranscodingConfig getTranscodingConfig() {
        return transcodingConfig;
    }

    public ArrayList<TXILiveRoomDefine.TXILiveRoomMixUser> getMixUsers() {
        return mixUsers;
    }

    /**
     * Does nothing when config is null or there is no adapter. The SDK's result goes to
     * onSetMixTranscodingConfig, which is not forwarded.
     */
    public void setMixTranscodingConfig(TXILiveRoomDefine.TXILiveRoomTranscodingConfig config) {
        if (adapter != null && config != null) {
            Log.e(LOG_TAG, "setMixTranscodingConfig: " + config.toString());
            adapter.setMixTranscodingConfig(config);
        }
    }

    public void clearMixTranscodingConfig() {
        if (adapter!=null) {
            adapter.clearMixTranscodingConfig();
        }
    }

    // Forwards room events to the downstream listener; log, warning, error and kick-out events are posted to the main thread.
    public class ForwardingRoomListener implements  RoomEventListener {


        /**
         * May be null or change at any time through setDownstream. Each method checks it, and
         * posted runnables check it again when they run.
         */
        private RoomEventListener downstream;
        /**
         * Bound to the main looper via getMainLooper, so the listener can be constructed on any
         * thread.
         */
        private final Handler mainHandler;

        public ForwardingRoomListener(RoomEventListener downstream) {
            super();
            this.downstream = downstream;
            this.mainHandler = new Handler(Looper.getMainLooper());
        }

        public void setDownstream(RoomEventListener downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onStartPublishCdnStream(int err, String errInfo) {
            if (downstream != null) {
                downstream.onStartPublishCdnStream(err, errInfo);
            }
        }

        @Override
        public void onStopPublishCdnStream(int err, String errInfo) {
            if (downstream != null) {
                downstream.onStopPublishCdnStream(err, errInfo);
            }
        }

        @Override
        public void onEvent2(final long userID, final int eventID, final String eventMsg) {
            if (downstream != null) {
                downstream.onEvent2(userID, eventID, eventMsg);
            }
        }

        @Override
        public void onRoomVideoQosChanged2(String roomID, int qosData, int videoRes) {
            if (downstream != null) {
                downstream.onRoomVideoQosChanged2(roomID, qosData, videoRes);
            }
        }

        /**
         * The log line is queued on the main thread, while the event is forwarded at once. The
         * downstream therefore sees onRoomEntered before the matching log text, and the same holds
         * for the other logging methods.
         */
        @Override
        public void onRoomEntered(final String roomID, final int errorCode, final String reason) {
            logFormatted("[OneSec] onRoomEntered, roomId {%s} errCode {%d} errMsg {%s}", roomID, errorCode, reason);
            if (downstream != null) {
                downstream.onRoomEntered(roomID, errorCode, reason);
            }
        }
        @Override
        public void onRoomQuited(final String roomID, final int errorCode, final String reason) {
            logFormatted("[OneSec] onRoomQuited, roomId {%s} errCode {%d} errMsg {%s}", roomID, errorCode, reason);
            if (downstream != null) {
                downstream.onRoomQuited(roomID, errorCode, reason);
            }
        }

        @Override
        public void onMemberIn(final String roomID, final long userID) {
            logFormatted("[OneSec] onMemberIn, roomId {%s} userId {%d}", roomID, userID);
            if (downstream != null) {
                downstream.onMemberIn(roomID, userID);
            }
        }

        @Override
        public void onMemberOut(final String roomID, final long userID) {
            logFormatted("[OneSec] onMemberOut, roomId {%s} userId {%d}", roomID, userID);
            if (downstream != null) {
                downstream.onMemberOut(roomID, userID);
            }
        }

        @Override
        public void onHasVideo(final String roomID, final long userID, final int videoQuality) {
            logFormatted("[OneSec] onHasVideo, roomId {%s} userId {%d} type {%d}", roomID, userID, videoQuality);
            if (downstream != null) {
                downstream.onHasVideo(roomID, userID, videoQuality);
            }
        }

        @Override
        public void onRoomVideoMuted2(String roomID, long userId, boolean mute) {
            if (downstream != null) {
                downstream.onRoomVideoMuted2(roomID, userId, mute);
            }
        }
        @Override
        public void onRoomAudioMuted2(String roomID, long userId, boolean mute) {
            if (downstream != null) {
                downstream.onRoomAudioMuted2(roomID, userId, mute);
            }
        }

        /**
         * Always queued to the main thread, even when called there, so logs arrive after the
         * current callback returns.
         */
        @Override
        public void onLog(final String log) {
            if (downstream != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downstream != null) {
                            downstream.onLog(log);
                        }
                    }
                });
            }
        }

        @Override
        public void onRoomRoleChanged2(String roomID, int oldRole, int newRole) {
            if (downstream != null) {
                downstream.onRoomRoleChanged2(roomID, oldRole, newRole);
            }
        }

        @Override
        public void onWarning2(final long userID, final int warningCode, final String warningMsg) {
            if (downstream != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downstream != null) {
                            downstream.onWarning2(userID, warningCode, warningMsg);
                        }
                    }
                });
            }
        }

        @Override
        public void onError5(final int errorCode, final String error) {
            if (downstream != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downstream != null) {
                            downstream.onError5(errorCode, error);
                        }
                    }
                });
            }
        }

        @Override
        public void onStatus2(String roomID,  ArrayList<TXILiveRoomDefine.TXILiveRoomStatus> statusArray)
        {
            if (downstream!=null) {
                downstream.onStatus2(roomID, statusArray);
            }
        }

        @Override
        public void onKickedOut(final String roomID, final long userId) {
            // Logs a fixed text without room or user id.
            logFormatted("[OneSec] onKickedOut");
            if (downstream != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downstream != null) {
                            downstream.onKickedOut(roomID, userId);
                        }
                    }
                });
            }
        }
        @Override
        public void onStreamMessageError2(String roomID, long userId, int streamId, int reason, int missed) {
            if (downstream != null) {
                downstream.onStreamMessageError2(roomID, userId, streamId, reason, missed);
            }
        }
        @Override
        public void onRecvStreamMessage2(String roomID, long userId, int streamId, byte[] recvBytes) {
            if (downstream != null) {
                downstream.onRecvStreamMessage2(roomID, userId, streamId, recvBytes);
            }
        }

        @Override
        public void onRecvMessage2(String roomID, long userId, byte[] recvBytes) {
            if (downstream != null) {
                downstream.onRecvMessage2(roomID, userId, recvBytes);
            }
        }

        /**
         * The braces are literal text around each placeholder. ("roomId {%s} userId {%d}", "r1",
         * 42L) yields "roomId {r1} userId {42}", which is then sent through onLog.
         */
        void logFormatted(String format, Object ... args) {
            onLog(String.format(format, args));
        }
    }
}
