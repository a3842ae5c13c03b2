package com.talvetra;

import android.app.Activity;

import com.core.glcore.render.VideoChannelListener;
import com.dorviria.piplineext.ExtEventListener;
import com.dorviria.piplineext.config.PipelineExtConfig;
import com.dorviria.pub.rtc.engine.MediaEngine;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.medialog.LogEvent;
import com.talvetra.medialog.MediaLogUploader;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.OnPlayerStateCallback;
import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

/**
 * Stand-in for the vendor's conference streamer (camera, encoder, RTC link and surround-music
 * player of the native streaming engine, which is not served). It keeps the settings, handlers and
 * role it is given; it captures, encodes, joins and plays nothing, so no handler is ever called,
 * positions and durations stay 0 and a role change is accepted (0) only while it is not released.
 */
public class ijkConferenceStreamer extends ijkMediaStreamer {
    private final Activity activity;
    private final MediaEngine mediaEngine = new MediaEngine();
    private final PipelineExtConfig pipelineExtConfig = new PipelineExtConfig();
    private final List<MRtcEventHandler> eventHandlers = new ArrayList<>();
    private final List<MRtcAudioHandler> audioHandlers = new ArrayList<>();
    private final List<MRtcChannelHandler> channelHandlers = new ArrayList<>();
    private LogEvent logEvent;
    private MediaLogUploader mediaLogUploader;
    private ExtEventListener extEventListener;
    private VideoChannelListener videoChannelListener;
    private OnPlayerStateCallback playerStateCallback;
    private Object mSurface;
    private Object renderView;
    private int mVideoWidth;
    private int mVideoHeight;
    private int role;
    private int pushType;
    private int userId;
    private String rtmpUrl;
    private String channelName;
    private String channelKey;
    private String userSig;
    private String sessionId;
    private boolean host;
    private boolean released;
    private boolean recording;
    private boolean recordingPaused;

    public ijkConferenceStreamer(Activity activity, LogEvent logEvent) {
        this.activity = activity;
        this.logEvent = logEvent;
    }

    public void setLogEvent(LogEvent logEvent) {
        this.logEvent = logEvent;
    }

    public LogEvent getLogEvent() {
        return logEvent;
    }

    public void setMediaLogUploader(int connectTimeoutMs, int maxRetry, MediaLogUploader uploader) {
        this.mediaLogUploader = uploader;
    }

    public void addEventHandler(MRtcEventHandler handler) {
        eventHandlers.add(handler);
    }

    public void addMRtcAudioHandler(MRtcAudioHandler handler) {
        audioHandlers.add(handler);
    }

    public void addMRtcChannelHandler(MRtcChannelHandler handler) {
        channelHandlers.add(handler);
    }

    public void setExtEventListener(ExtEventListener listener) {
        this.extEventListener = listener;
    }

    public void setVideoChannelListener(VideoChannelListener listener) {
        this.videoChannelListener = listener;
    }

    public void enableAudioVolumeIndication(int intervalMs, int smooth) {
    }

    public void setExtEnabled(boolean enabled) {
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int changeRole(int role) {
        if (released) {
            return -1;
        }
        this.role = role;
        return 0;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public void setRoomMode(int orientation, boolean muted) {
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public void setRtmpUrl(String url) {
        this.rtmpUrl = url;
    }

    public void setChannalName(String name) {
        this.channelName = name;
    }

    public void setChannelkey(String channelKey) {
        this.channelKey = channelKey;
    }

    public void updateChannelkey(String channelKey) {
        this.channelKey = channelKey;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setUserID(int userId) {
        this.userId = userId;
    }

    public void enableConfLog(boolean enabled, String params) {
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setVideoSize(int width, int height) {
        this.mVideoWidth = width;
        this.mVideoHeight = height;
    }

    public void setPreviewSize(int width, int height) {
    }

    public void setEncoderSize(int width, int height) {
        pipelineExtConfig.encodeWidth = width;
        pipelineExtConfig.encodeHeight = height;
    }

    public PipelineExtConfig getPipelineExtConfig() {
        return pipelineExtConfig;
    }

    public void setVideoCodeFrameRate(int fps) {
        pipelineExtConfig.videoFps = fps;
    }

    public void setVideoEncodingBitRate(int bitrate) {
        pipelineExtConfig.videoBitrateBps = bitrate;
    }

    public void setAudioChannelNum(int channels) {
        pipelineExtConfig.audioChannels = channels;
    }

    public void setAudioSampleRate(int sampleRate) {
        pipelineExtConfig.audioSampleRate = sampleRate;
    }

    public void setVideoLayout(int layoutType, String layoutId, int position, double x, double y, boolean enabled,
                               double scale) {
    }

    public void setCaptureMode(int mode) {
    }

    public void enableVideo(boolean enabled) {
    }

    public void setAvFlag(int flag) {
    }

    public void setSlaveAudioLevel(float level) {
    }

    public void setMasterAudioLevel(float level) {
    }

    public void muteLocalAudioStreamEx(boolean muted) {
    }

    public void muteRemoteAudioStream(long uid, boolean muted) {
    }

    public void muteLocalVideoStream(boolean muted) {
    }

    public void muteAllRemoteAudioStream(boolean muted) {
    }

    public void setEnableSpeakerphone(boolean enabled) {
    }

    public void setDefaultAudioRoutetoSpeakerphone(boolean enabled) {
    }

    public void startRecording() {
        recording = true;
        recordingPaused = false;
    }

    public void resumeRecording() {
        recordingPaused = false;
    }

    public void pauseRecording() {
        recordingPaused = true;
    }

    public void stopRecording() {
        recording = false;
    }

    public void startSurroundMusicEx(String path, boolean encrypted, boolean loop, int count) {
    }

    public void stopSurroundMusic() {
    }

    public void pauseSurroundMusic() {
    }

    public void resumeSurroundMusic() {
    }

    public void seekSurroundMusic(long position) {
    }

    public long getSurroundMusicPos() {
        return 0;
    }

    public void startPreview(String previewSurface, Object params) {
    }

    public void pauseCamera() {
    }

    public void resumeCamera() {
    }

    public void stopCamera() {
    }

    public void switchCamera() {
    }

    public void adjustAef(int effect, boolean enabled) {
    }

    public void setAudioEffectMode(int mode) {
    }

    public void SabineEffectReset() {
    }

    public void SabineEffectSet(int type, int index, float value) {
    }

    public void setVoicebackwardsEnable(boolean enabled) {
    }

    public void setRenderView(Object renderView) {
        this.renderView = renderView;
    }

    public void stopRenderer() {
        renderView = null;
    }

    public long getPlaybackPosition() {
        return 0;
    }

    public long getExternFileDuration() {
        return 0;
    }

    public void openAudioTracks(boolean open) {
    }

    public void setAudioTrackIndex(int index) {
    }

    public void setPlayerStateCallback(OnPlayerStateCallback callback) {
        this.playerStateCallback = callback;
    }

    public void setDelay(long delay) {
    }

    public void release() {
        released = true;
        recording = false;
        eventHandlers.clear();
        audioHandlers.clear();
        channelHandlers.clear();
        extEventListener = null;
        videoChannelListener = null;
        playerStateCallback = null;
        renderView = null;
    }
}
