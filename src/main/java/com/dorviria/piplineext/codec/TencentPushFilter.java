/*
 * Connects the media pipeline's codec filter to a live-room SDK, reached through the RoomManager
 * singleton and the TXILiveRoomDefine types. startRecord creates the room, configures transcoding,
 * registers this object as the RoomDelegate plus an anonymous audio delegate, and enters the room
 * through startEncodedPush. Room callbacks then update the per-member maps, the stats fields and
 * mediaLogConfig, and pass events on to whichever handlers and listeners were set. Camera textures
 * reach the room through sendTextureFrame, SEI strings drive the mix layout through sendMixConfig,
 * and captured and playback PCM pass through the audio filter, PcmMixQueue and the PcmProvider
 * frame listener. stopRecord tears all of this down; lockObject serializes room creation,
 * destruction, texture sends and SEI updates.
 */
package com.dorviria.piplineext.codec;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.core.glcore.render.VideoChannelRenderer;
import com.talvetra.baseutil.DebugLog;
import com.talvetra.baseutil.SavedFrames;
import com.talvetra.mediabase.AudioResampleUtils;
import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.mediacore.audio.pcmDataAvailableCallback;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcAudioHandlerEx;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.mediacore.coninf.MRtcClientRoleChangedHandler;
import com.talvetra.mediacore.coninf.MRtcConnectHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.coninf.MRtcQualityHandler;
import com.talvetra.mediacore.coninf.MRtcRealLayoutNotifyHander;
import com.talvetra.mediacore.coninf.MRtcReceiveSeiHandler;
import com.talvetra.mediacore.sink.CongressUtil;
import com.talvetra.medialog.AdaptConfig;
import com.talvetra.medialog.MediaLogManager;
import com.talvetra.medialog.MediaLogger;
import com.talvetra.medialog.MediaStatsCenter;
import com.talvetra.medialog.MemberInfo;
import com.talvetra.medialog.MemberStats;
import com.dorviria.pipline.FrameSource;
import com.dorviria.pipline.PipelineContext;
import com.dorviria.pipline.PipelineEvent;
import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.MomoInterface.audio.PcmProvider;
import com.dorviria.pipline.MomoInterface.audio.SurroundMusic;
import com.dorviria.pipline.MomoInterface.codec.MediaCodecInterface;
import com.dorviria.pipline.MomoInterface.codec.StatsCollector;
import com.dorviria.pipline.audio.music.MusicSource;
import com.dorviria.pipline.codec.FrameBuffers;
import com.dorviria.pipline.codec.MediaBaseCodecFilter;
import com.dorviria.pipline.config.PipelineParameters;
import com.dorviria.pipline.log.PipelineLogger;
import com.dorviria.pipline.meidautil.PcmMixQueue;
import com.dorviria.pipline.meidautil.PipelineConcurrentHashMap;
import com.dorviria.piplineext.ConnectionListener;
import com.dorviria.piplineext.ExtEventListener;
import com.dorviria.piplineext.LocalStats;
import com.dorviria.piplineext.MediaListener;
import com.dorviria.piplineext.RemoteStats;
import com.dorviria.piplineext.StatsListener;
import com.dorviria.piplineext.TrafficStats;
import com.dorviria.piplineext.VideoFrameListener;
import com.dorviria.piplineext.VideoTextureListener;
import com.dorviria.piplineext.VideoTextureViewListener;
import com.dorviria.piplineext.callback.RenderCallback;
import com.dorviria.piplineext.callback.SeiCallback;
import com.dorviria.piplineext.config.ExtParameters;
import com.dorviria.piplineext.tencent.RoomDelegate;
import com.dorviria.piplineext.tencent.RoomManager;
import com.dorviria.piplinemomoext.MusicListener;
import com.dorviria.piplinemomoext.callback.KickListener;
import com.dorviria.piplinemomoext.input.audio.ExtAudioWrapper;
import com.dorviria.piplinemomoext.input.audio.PcmConverter;
import com.tencent.iliveroom.TXIAudioVolumeInfo;
import com.tencent.iliveroom.TXILiveRoomAudioDelegateAdapter;
import com.tencent.iliveroom.TXILiveRoomDefine;
import com.tencent.iliveroom.TXILiveRoomVideoRenderDelegate;

import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentPushFilter extends MediaBaseCodecFilter implements PcmProvider, MediaCodecInterface,
        FrameSource.FrameConsumer, RoomDelegate {
    /**
     * Tag used for PipelineLogger and MediaLogger output; TAG below is used for DebugLog and
     * android.util.Log output.
     */
    private final String pipelineTag = "Pipeline_Normal_pip->PIPLINE->TX";
    private final String TAG = "TxPushFilter";

    //MRtcEngine的状态
    private volatile boolean running = false;
    private boolean pkEnabled = false;
    private boolean dualStreamMode = false;
    /**
     * Passed to setForceHighQualityFlag in startRecord. setAudienceMode(true) clears it, and no
     * code in this class sets it back to true.
     */
    private boolean autoRecordStart = true;
    private String pendingRoomId = null;

    //流量统计参数
    private long totalSentBytes = 0L;
    private long totalReceivedBytes = 0L;

    /**
     * Per-user counters keyed by uid. onMemberIn creates an entry for every uid, including the
     * local one. onRoomStatus and the SEI timestamps in onRecvMessage2 fill them, onMemberOut
     * removes them, buildMemberStats serializes them and stopRecord clears them.
     */
    private PipelineConcurrentHashMap<Long, MemberStats> memberStatsMap = new PipelineConcurrentHashMap<>();
    /**
     * Join-time record per uid holding the member type and the active and first-frame flags, used
     * for join, leave and first-frame logging while in the push role.
     */
    private PipelineConcurrentHashMap<Long, MemberInfo> memberInfoMap = new PipelineConcurrentHashMap<>();

    private MRtcEventHandler eventHandler;
    private MRtcChannelHandler channelHandler;
    private MRtcQualityHandler qualityHandler;
    private MRtcAudioHandler audioHandler;
    private MRtcConnectHandler connectHandler;
    private StatsListener statsCallback;
    private ExtEventListener extEventListener;
    private MRtcAudioHandlerEx audioHandlerEx;

    /**
     * Views created in onMemberIn for remote users, in one map or the other depending on
     * streamParams.useTextureView. onHasVideo hands these views to the renderer or to the
     * texture-view listener.
     */
    private PipelineConcurrentHashMap<Long, SurfaceView> surfaceViewMap = new PipelineConcurrentHashMap<>();
    private PipelineConcurrentHashMap<Long, TextureView> textureViewMap = new PipelineConcurrentHashMap<>();
    private TXILiveRoomAudioDelegateAdapter delegateAdapter = null;
    private int localVideoWidth = 0;
    private int localVideoHeight = 0;
    /**
     * 0 before startRecord and after stopRecord, 1 while recording. startRecord returns at once
     * when the value is 1, so a second start without a stop is ignored.
     */
    private volatile int streamState = 0;
    private String roomIdText = null;
    /**
     * Room number passed to createRoom and enterRoom. The second constructor overwrites it only
     * when its string parses as a long; otherwise this default stays while roomIdText keeps the
     * text.
     */
    private long roomId = 1400154900L;

    /**
     * Remote user ids whose video is rendered through the texture listener.
     */
    private PipelineConcurrentHashMap<Long, Integer> videoUidMap = new PipelineConcurrentHashMap<>();

    private VideoChannelRenderer videoRenderer = null;
    private VideoFrameListener videoFrameListener = null;
    private VideoTextureListener videoTextureListener = null;
    private VideoTextureViewListener videoTextureViewListener = null;

    /**
     * Bound to the main looper. Error callbacks, real-layout notices and the delayed pause-exit
     * task are posted through it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private PipelineEvent.Listener pipelineEventListener;
    private pcmDataAvailableCallback pcmCallback;

    private ExtParameters streamParams;
    private SeiCallback seiCallback;
    private RenderCallback renderCallback;
    private KickListener kickListener;

    private EGLContext eglContext;
    private PipelineContext pipelineContext;
    private PcmMixQueue audioFrameQueue;

    /**
     * Gate for forwarding captured PCM to frameListener in onRecordAudioFrame. It is toggled by
     * enablePcmForward and disablePcmForward.
     */
    private boolean frameProcessing = false;
    private boolean pkMode = false;
    private String pkRoomName = "";
    private long pkUserId = 0L;
    private MusicListener musicListener;
    /**
     * Holds the value stored by setPlayoutVolume (1.3 times the request). onRoomEntered applies it
     * to the room.
     */
    private float playoutVolume = 1.0F;
    private float captureVolume = 1.0F;
    public int sampleRate = 44100;
    private int frameIndex = 0;
    private int audioFrameCount = 0;
    private PcmProvider.FrameListener frameListener;
    private int fpsCounter = 0;
    private int bitrateCounter = 0;
    private int delayCounter = 0;
    /**
     * Set to 3 or 2 by startEncodedPush, depending on high quality. setAudioProfile accepts only 1
     * to 3. getBitrateForLevel maps 3 to 128000 and every other level to 64000.
     */
    private int audioProfile = 2;
    protected int role = -1;
    private MRtcClientRoleChangedHandler clientRoleHandler;
    private String pushUrl = null;

    /**
     * 1 selects the push role and 2 the audience role. startRecord and changeRole copy it into
     * mediaLogConfig.managerType, and pushSei sends only in role 1.
     */
    private int roleOrder = 1;
    private int unusedFlag = 0;
    /**
     * Monitor held around room creation in startRecord, room teardown in releaseEngine, texture
     * sends and SEI changes, so none of these overlap one another.
     */
    private Object lockObject = new Object();

    private MRtcReceiveSeiHandler seiHandler = null;
    /**
     * Set by setDoubleStreamPush and setKtvMode. When true, remote members count as active on
     * join, publishCheck runs on every sent frame, the real width and height report 0, and
     * outgoing SEI drops "conf".
     */
    private boolean doubleStreamPush = false;
    /**
     * Audience flag. When set, onMemberIn marks remote members active on join, no video profile is
     * applied, no soft codec thread starts, and the real width and height report 0.
     */
    private boolean audienceFlag = false;
    /**
     * Reset to false by startRecord. sendTextureFrame's 120-frame published report requires it to
     * be true.
     */
    private boolean rtmpReady = false;
    /**
     * When true, startAudioMixing and startSurroundMusic return without starting any music.
     */
    private volatile boolean busy = false;
    private CongressUtil congressUtil = null;
    /**
     * Stored by setPendingCount. A non-zero value lets onRoomEntered run publishCheck in audience
     * or double-stream push mode.
     */
    private int pendingCount = 0;
    private int timeoutMs = 750;
    private boolean pkActive = false;
    private String pkRoom = null;
    /**
     * Count of textures sent by sendTextureFrame. It drives the publish checks and is reported as
     * videoFrameCount in the push stats.
     */
    private long frameCount = 0L;
    /**
     * Delayed task posted by pauseRecording. resumeRecording and stopRecord remove it from
     * mainHandler.
     */
    Runnable releaseTask = null;
    Runnable connectTask = null;

    /**
     * inStats holds the byte change since the previous onRoomStatus report, and lastInStats holds
     * the cumulative totals from that report.
     */
    private TrafficStats inStats = new TrafficStats();
    private TrafficStats lastInStats = new TrafficStats();
    private LocalStats localStats = new LocalStats();
    private RemoteStats remoteStats = new RemoteStats();
    /**
     * Thread that feeds blank frames, started in startRecord for frame-driven encoding and stopped
     * in stopRecord.
     */
    private SoftCodecThread softCodecThread;
    public VideoChannelRenderer glRenderer = null;
    private boolean doubleStreamMode = false;

    private boolean mixEnabled = false;
    private boolean localPreviewEnabled = true;
    private boolean previewEnabled = true;
    private boolean singerMuted = false;

    /**
     * The local user's entry in the mix layout. onRoomEntered creates it when this side is master.
     * sendMixConfig returns early while it is null and reuses it as the z-order-1 entry.
     */
    TXILiveRoomDefine.TXILiveRoomMixUser selfMixUser = null;
    private int videoBitrate = 0;
    private int statusFlag = 0;
    private int videoCacheDuration = 0;
    private int audioCacheDuration = 0;
    private int statusValue = 0;
    private long totalBytes = 0L;
    /**
     * Remote byte counters that onRoomStatus only ever adds to. They back getReceivedTotalBytes,
     * getReceivedVideoBytes and getReceivedAudioBytes.
     */
    private long accumulatedBytes = 0L;
    private long sumBytes = 0L;
    private long videoBytes = 0L;
    private long audioBytes = 0L;
    private MRtcRealLayoutNotifyHander realLayoutHandler = null;
    /**
     * Resampler for playback PCM. It is created once, on the first playback frame whose rate or
     * channel count differs from the target, and reused after that.
     */
    private AudioResampleUtils audioResampler = null;
    /**
     * Timer that re-pushes extraInfo as SEI once a second. onRoomEntered creates it only when this
     * side is master, and stopRecord cancels it.
     */
    Timer recordTimer = null;
    /**
     * Canvas and video sizes captured at the end of sendMixConfig. setSei compares against them to
     * skip repeating an unchanged layout.
     */
    private int lastCanvasWidth = 0;
    private int lastCanvasHeight = 0;
    private int lastVideoWidth = 0;
    private int lastVideoHeight = 0;
    /**
     * CDN path last passed to startPublishCdn. Publishing restarts only for a different path, and
     * stopRecord resets it to "" so the next session publishes again.
     */
    private String lastRtmpPath = "";
    /**
     * extraInfo is the last plain SEI and mergeExtraInfo the merged one. When mergeExtraInfo is
     * non-empty, setSei and setCombinedSei lay out the mix from it instead of extraInfo.
     */
    private String extraInfo;
    private String mergeExtraInfo;
    /**
     * Time of the first connection-lost warning, or 0 when no outage is being timed. onWarning2
     * and onEvent2 manage it.
     */
    private long connectLostSince = 0L;
    private boolean forceHighQuality = false;
    private boolean room24hMode = false;
    private ArrayList<Integer> remoteUids = new ArrayList<>(20);
    private boolean localVideoMuted = false;
    private boolean localAudioMuted = false;
    /**
     * One flag shared by all remote users. The first SurfaceTexture that becomes ready sets it,
     * and after that every user's render delegate forwards YUV to CongressUtil.
     */
    private boolean textureReady = false;
    private int lastRemoteUid = 0;
    /**
     * Guards startPush and startPull so a second start is ignored. Both methods share this flag,
     * so whichever runs first blocks the other until a stop clears it.
     */
    private volatile boolean pushing = false;

    /* 视频帧驱动编码-start */
    private int encodeBitrate = 0;
    private byte[] scratchBytes = null;
    /**
     * Carry-over buffer for playback PCM. onPlaybackAudioFrame appends each frame, cuts whole
     * 2048-byte chunks off the front and moves the leftover to the start, and ensureBufferCapacity
     * grows it when needed.
     */
    ByteBuffer pcmBuffer = ByteBuffer.allocate(8192);
    /* 视频帧驱动编码-end */

    //直播计时参数
    private volatile boolean released = false;
    /**
     * Ensures the published event (4104) is sent at most once per startRecord, which resets it.
     */
    private boolean publishReported = false;
    /**
     * Time publishCheck first ran from sendTextureFrame. It starts the 5-second fallback for
     * reporting publication.
     */
    private long publishStartTime = 0L;
    private boolean started = false;
    /**
     * Counts PCM frames sent to frameListener, so the send message is logged on every 50th frame.
     */
    private int pcmSendCount = 0;

    /**
     * Keeps the default roomId and creates the CongressUtil used to attach remote video surfaces.
     * initPipeline casts parameters to ExtParameters, so any other parameter type fails here.
     */
    public TencentPushFilter(Context context, PipelineContext pipelineContext, PipelineEvent.Listener listener, PipelineParameters parameters) {
        super(context);
        this.congressUtil = new CongressUtil();
        initPipeline(pipelineContext, listener, parameters);
        this.mediaParameters = parameters;
    }

    /**
     * Same as the first constructor, but takes the room id as text. A non-numeric id prints the
     * NumberFormatException and leaves the numeric roomId at its default.
     */
    public TencentPushFilter(Context context, PipelineContext pipelineContext, PipelineEvent.Listener listener, PipelineParameters parameters, String roomId) {
        super(context);
        this.roomIdText = roomId;
        try {
            this.roomId = Long.parseLong(roomId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        initPipeline(pipelineContext, listener, parameters);
        this.congressUtil = new CongressUtil();
        this.mediaParameters = parameters;
    }

    /**
     * When true, configLiveTranscoding skips startPublishCdn.
     */
    public void setRoom24hMode(boolean value) {
        room24hMode = value;
        mediaLogger.log("setRoom24hMode:", value);
    }

    public void setLocalPreviewEnabled(boolean enable) {
        localPreviewEnabled = enable;
    }

    /**
     * Sets doubleStreamMode and doubleStreamPush together, unlike setKtvMode, which sets only
     * doubleStreamPush.
     */
    public void setDoubleStreamPush(boolean push) {
        if (push) {
            PipelineLogger.getInstance().info(pipelineTag, "set double push");
        }
        doubleStreamMode = push;
        doubleStreamPush = push;
    }

    /**
     * The renderer set here gets remote channels from onMemberIn and onHasVideo and their removal
     * from onMemberOut.
     */
    public void setGlRenderer(VideoChannelRenderer videoRenderer) {
        this.videoRenderer = videoRenderer;
    }

    public void setVideoTextureListener(VideoTextureListener listener) {
        mediaLogger.log("setVideoTexturelistener " + listener);
        videoTextureListener = listener;
    }

    public void setVideoFrameListener(VideoFrameListener listener) {
        videoFrameListener = listener;
    }

    /**
     * Reads streamParams.useTextureView for the log line, so streamParams must already be set,
     * which both constructors do through initPipeline.
     */
    public void setVideoTextureViewListener(VideoTextureViewListener listener) {
        mediaLogger.log("setVideoChannelTextureViewListener", "listner:" + listener, "useTexture:" + streamParams.useTextureView);
        videoTextureViewListener = listener;
    }

    public int getVideoWidth() {
        return this.localVideoWidth;
    }

    public int getVideoHeight() {
        return this.localVideoHeight;
    }

    /**
     * Shared by both constructors. It stores the context, parameters and listener, tags
     * mediaLogConfig with this instance's hash code, and initializes the log manager with the
     * context.
     */
    private void initPipeline(PipelineContext pipelineContext, PipelineEvent.Listener listener, PipelineParameters parameters) {
        this.pipelineContext = pipelineContext;
        this.streamParams = (ExtParameters) parameters;
        this.pipelineEventListener = listener;
        mediaLogConfig.sdkType = 259L;
        mediaLogConfig.instanceId = String.valueOf(this.hashCode());
        mediaLogConfig.pipelineType = 1L;

        MediaLogManager.getInstance().init(getContext());
        DebugLog.pf(TAG, "2");
    }

    /**
     * Applies the PK room name to the room at once when a room exists. startRecord calls this
     * again after createRoom, so a value set earlier still reaches the new room.
     */
    public void setPkMode(boolean enable, String PKRoomName) {
        this.pkActive = enable;
        this.pkRoom = PKRoomName;
        DebugLog.pf(TAG, enable + "/" + PKRoomName);
        if (this.pkActive && RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().setPkRoomName(this.pkRoom);
        }
    }

    public void setDebugMode(boolean enable) {
        DebugLog.pf(TAG, enable + "");
    }

    /**
     * Enabling audience mode also clears autoRecordStart, so the next startRecord passes false to
     * setForceHighQualityFlag. Disabling it does not restore autoRecordStart.
     */
    public void setAudienceMode(boolean enable) {
        DebugLog.pf(TAG, enable + "");
        audienceFlag = enable;
        if (audienceFlag) autoRecordStart = false;
    }

    public void setTraceMode(boolean enable) {
        DebugLog.pf(TAG, enable + "");
    }

    public void setChannelHandler(MRtcChannelHandler handler) {
        this.channelHandler = handler;
    }

    public void setStatsCallback(StatsListener statsCallback) {
        this.statsCallback = statsCallback;
    }

    public void setExtEventListener(ExtEventListener listener) {
        this.extEventListener = listener;
    }

    public void setConnectHandler(MRtcConnectHandler handler) {
        this.connectHandler = handler;
    }

    public void setQualityHandler(MRtcQualityHandler handler) {
        this.qualityHandler = handler;
    }

    public void setAudioHandler(MRtcAudioHandler handler) {
        this.audioHandler = handler;
    }

    public void setAudioHandlerEx(MRtcAudioHandlerEx handler) {
        this.audioHandlerEx = handler;
    }

    public void setEventHandler(MRtcEventHandler handler) {
        this.eventHandler = handler;
    }

    public void setPkEnabled(boolean pkEnabled) {
        this.pkEnabled = pkEnabled;
    }

    /**
     * Sends the text unchanged through sendMessage. pushSei instead adds a timestamp and business
     * type and uses sendSeiMessage.
     */
    public void sendSei(String info) {
        if (RoomManager.getInstance().getRoom() != null) RoomManager.getInstance().getRoom().sendMessage(info);
    }

    @Override
    public void pushSei(String strSei) {
        // SEI goes out only in push role 1. The text is rewritten by appendSeiTimestampAndType
        // before sending.
        if (roleOrder == 1) {
            if (RoomManager.getInstance().getRoom() != null) {
                String newSei = appendSeiTimestampAndType(strSei);
                RoomManager.getInstance().getRoom().sendSeiMessage(newSei);
            }
        }
    }

    @Override
    public void onStreamMessageError(String roomid, long src_uid, int error, int reason, int missedCount) {
        DebugLog.pf(TAG, "");
        if (channelHandler != null) {
            // The 64-bit user id is narrowed to int for the channel handler interface.
            channelHandler.onStreamMessageError((int) src_uid, error, reason, missedCount, 0);
        }
    }

    @Override
    public void onStreamMessage(String roomid, long src_uid, int ssrc, byte[] message) {
        DebugLog.pf(TAG, "");
        if (channelHandler != null) {
            channelHandler.onStreamMessage((int) src_uid, ssrc, message);
        }
    }

    @Override
    public void onRecvMessage2(String roomId, long srcUserId, byte[] message) {
        // Decodes the payload with the platform default charset and parses it as JSON. A payload
        // that is not JSON is dropped silently through the JSONException branch.
        String data_str = new String(message);
        try {
            JSONObject seiObject = new JSONObject(data_str);
            if (seiObject.has("bType")) {
                int type = seiObject.optInt("bType");
                mediaLogConfig.businessType = type;
                MediaLogger.log(pipelineTag,
                        "onReceiveSEI getbType: " + type);
            }

            if (seiObject.has("ts")) {
                String ts = seiObject.optString("ts");
                // Delay equals server time minus the sender's "ts". For example, server time 10500
                // and ts 10200 add 300 to that member's seiDelaySum and 1 to seiCount.
                long p2p = AdaptConfig.getInstance().getServerTime() - Long.valueOf(ts);

                MemberStats mStat = memberStatsMap.get(srcUserId);
                if (mStat != null) {
                    mStat.seiCount++;
                    mStat.seiDelaySum += p2p;
                }
            }

            // Messages without "canvas" go to the channel handler as stream messages. Layout
            // messages carrying "canvas" go to the SEI handler instead.
            if (!seiObject.has("canvas")) {
                if (channelHandler != null) {
                    try {
                        // The room id must parse as a number to be passed as the ssrc argument.
                        // For a non-numeric id, the message is skipped silently.
                        channelHandler.onStreamMessage((int) srcUserId, (int) Long.parseLong(roomId), message);
                    } catch (NumberFormatException e) {
                    }
                }
            } else {
                if (seiHandler != null)
                    seiHandler.OnReceiveH264Sei(message, srcUserId, roomId);
            }
        } catch (JSONException e) {

        } catch (Exception ex) {
            mediaLogger.log("onRecvMessage error", "" + ex.toString());
        }
    }

    @Override
    public void onRoomRoleChanged2(String roomid, int oldRole, int newRole) {
        // After the room has been entered, a role change restarts push or pull logging according
        // to managerType before the client handler is told.
        mediaLogger.log("onClientRoleChanged", oldRole, newRole);
        if (mediaLogConfig.roomEntered) {
            if (mediaLogConfig.managerType == 1L) {
                startPush();
            } else {
                startPull();
            }
        }

        if (clientRoleHandler != null) {
            clientRoleHandler.onClientRoleChanged(oldRole, newRole);
        }
    }

    @Override
    public void onRoomEntered(String roomid, int errorno, String errormsg) {
        DebugLog.pf(TAG, " roomid " + roomid);
        PipelineLogger.getInstance().info(pipelineTag,
                "onRoomEntered bitrate:" + streamParams.encodeWidth + "<>" + streamParams.encodeHeight + "<>" + streamParams.videoBitrate + "<mergecanvasWidth>" + streamParams.mergeCanvasWidth);
        mediaLogger.log("onRoomEntered", roomid, errorno, errormsg);
        // A non-zero error is routed to handleRoomError, and nothing else in this callback runs.
        if (errorno != 0) {
            handleRoomError(errorno);
            return;
        }

        codecState = MomoCodec.MomoCodecState.START;
        MediaLogConfigHolder.noop();
        // roomEntered gates stats collection, sendMixConfig, the role-change restart and the
        // background-image update. enterRoomCost measures from the startTime that startRecord
        // stamped.
        mediaLogConfig.roomEntered = true; //成功入房间才采集
        mediaLogConfig.enterRoomCost = System.currentTimeMillis() - mediaLogConfig.startTime; //进入房间耗时
        // Master-only mix setup. If the room has already gone, this return also skips the PK,
        // volume, join and push steps below.
        if (streamParams.isMaster) {
            if (RoomManager.getInstance().getRoom() == null)
                return;
            TXILiveRoomDefine.TXILiveRoomTranscodingConfig config = RoomManager.getInstance().getRoom().getTranscodingConfig();
            assert config != null;
            ArrayList<TXILiveRoomDefine.TXILiveRoomMixUser> userlist = RoomManager.getInstance().getRoom().getMixUsers();
            assert userlist != null;

            // Resets the mix to the local user alone, at (0,0) with the encode size and z-order 1.
            // This entry is kept as selfMixUser for sendMixConfig to reuse.
            userlist.clear();
            TXILiveRoomDefine.TXILiveRoomMixUser localUser = new TXILiveRoomDefine.TXILiveRoomMixUser();
            localUser.x = 0;
            localUser.y = 0;
            localUser.width = streamParams.encodeWidth;
            localUser.height = streamParams.encodeHeight;
            localUser.zOrder = 1;
            localUser.userId = streamParams.userId;
            localUser.roomId = streamParams.channelId;
            selfMixUser = localUser;
            userlist.add(localUser);
            config.mixUsers = userlist;

            // Re-send the current SEI every second.
            if (recordTimer == null) {
                // The first run comes after 100 ms, then every 1000 ms, until stopRecord cancels
                // the timer. An empty extraInfo skips that tick.
                recordTimer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(extraInfo)) {
                            pushSei(extraInfo);
                        }
                    }
                };
                recordTimer.schedule(task, 100L, 1000L);
            }
        }

        // In PK mode, the PK room and user are applied now that the room exists, and any stored
        // SEI is re-sent through setCombinedSei.
        if (pkMode && RoomManager.getInstance().getRoom() != null) {
            Log.e(TAG, "=========== onRoomEntered  onRoomEntered: mPKRoomName:" + pkRoomName + ", mPKUserId:" + pkUserId);
            RoomManager.getInstance().getRoom().setPkInfo(pkRoomName, pkUserId);

            if (this.extraInfo != null && !extraInfo.isEmpty()) {
                setCombinedSei(mergeExtraInfo, extraInfo);
            }
        }

        RoomManager.getInstance().getRoom().setPlayoutVolume(playoutVolume);

        // Audience and double-stream push modes do not wait for 30 frames in sendTextureFrame, so
        // publication is marked here when pendingCount is non-zero.
        if ((audienceFlag || doubleStreamPush) && pendingCount != 0) {
            publishCheck();
        }

        if (eventHandler != null) {
            eventHandler.onJoinChannelSuccess(roomid, streamParams.userId, 0);
        }

        // Pipeline event 8192 is raised after the join handler, so listeners see it once the room
        // is usable.
        pipelineEventListener.onEvent(8192, 0, 0, this);

        if (mediaLogConfig.managerType == 1L) {
            startPush();
        }
        // Push logging starts only for manager type 1. The pull proxy is stopped in either case.
        stopPullProxy();
    }

    @Override
    public void onRoomQuited(String roomId, int reason, String errorMsg) {
        Log.e(TAG, "onRoomQuited: roomId:" + roomId + ", errCode:" + reason + ", errMsg" + errorMsg);
    }

    @Override
    public void onMemberIn(String roomid, long uid) {
        mediaLogger.log("onMemberIn", roomid, uid);
        PipelineLogger.getInstance().info(pipelineTag,
                "onMemberIn bitrate:" + streamParams.encodeWidth + "<>" + streamParams.encodeHeight + "<>" + streamParams.videoBitrate + "<mergecanvasWidth>" + streamParams.mergeCanvasWidth);
        // Member type 1 is recorded when this side is a slave ("S") and 2 otherwise.
        MemberInfo info = new MemberInfo(uid, "S".equals(getRoleCode()) ? 1 : 2);

        memberInfoMap.put(uid, info);
        if (mediaLogConfig.managerType == 1L) {
            mediaLogger.logMemberJoin(true, info.getMemberType(), uid);
        }

        PipelineLogger.getInstance().info(pipelineTag, getClass().getSimpleName() + " onUserJoined:uid:" + uid + ",elapsed:0");

        // Only remote users get a view. The view type follows useTextureView, and the view is
        // registered with the room before being stored for onHasVideo.
        if (streamParams.localUid != uid) {
            // Add a video view for the remote user.
            if (streamParams.useTextureView) {
                mediaLogger.log("onMemberIn", roomid, uid, streamParams.useTextureView);
                TextureView textureView = new TextureView(getContext());
                if (RoomManager.getInstance().getRoom() != null)
                    RoomManager.getInstance().getRoom().setRemoteTextureView(uid, textureView);

                textureViewMap.put(uid, textureView);
            } else {
                mediaLogger.log("onMemberIn", roomid, uid, streamParams.useTextureView);
                SurfaceView sv = new SurfaceView(getContext());
                if (RoomManager.getInstance().getRoom() != null)
                    RoomManager.getInstance().getRoom().setRemoteSurfaceView(uid, sv);

                surfaceViewMap.put(uid, sv);
            }

            // In these modes no first-frame callback is awaited. The member is marked active with
            // its first frame arrived, and the renderer gets a channel with a null surface at
            // 176x176.
            if (audienceFlag || doubleStreamPush) {
                info.setActive(true);
                info.setFirstFrameArrived(true);//默认第一帧到达
                if (mediaLogConfig.managerType == 1L) {
                    mediaLogger.logFirstFrame(true, info.getMemberType(), uid);
                }
                if (videoRenderer != null) {
                    videoRenderer.onVideoChannelAdded((int) uid, null, 176, 176);
                }
            }
        }
        // A stats entry is created for every uid, the local one included. onRoomStatus fills it
        // and onMemberOut removes it.
        memberStatsMap.put(uid, new MemberStats(uid));

        if (eventHandler != null) {
            eventHandler.onJoinChannelSuccess("", uid, 0);
        }
    }

    @Override
    protected void startPush() {
        mediaLogger.log("pushStart_v3");
        // Repeated calls are ignored until stopPush clears the flag. Dimensions and codec details
        // are recorded before the base class starts reporting.
        if (this.pushing) return;
        this.pushing = true;
        mediaLogConfig.startTime = System.currentTimeMillis();
        mediaLogConfig.realWidth = getRealWidth();
        mediaLogConfig.realHeight = getRealHeight();
        mediaLogConfig.encodeWidth = getEncodeWidth();
        mediaLogConfig.encodeHeight = getEncodeHeight();
        // mediaLogConfig.videoCodecType is 2 when H.265 is requested and 0 otherwise.
        mediaLogConfig.videoCodecType = this.mediaParameters.useH265 ? 2L : 0L;
        mediaLogConfig.multiEncode = this.mediaParameters.multiEncode ? 1 : 0;
        super.startPush();
    }

    @Override
    protected void stopPush() {
        mediaLogger.log("pushStop_v3");
        this.pushing = false;
        if (mediaLogConfig.roomEntered) {
            mediaLogConfig.liveDuration = System.currentTimeMillis() - mediaLogConfig.startTime;
        }
        super.stopPush();
    }

    /**
     * Refreshes the push-side fields of mediaLogConfig from the current parameters, camera, frame
     * count and member stats, then has the logger emit push stats.
     */
    protected void reportPushStats() {
        mediaLogConfig.realWidth = getRealWidth();
        mediaLogConfig.realHeight = getRealHeight();

        mediaLogConfig.previewWidth = getCameraInfo().previewWidth;
        mediaLogConfig.previewHeight = getCameraInfo().previewHeight;
        mediaLogConfig.videoFrameCount = frameCount;
        mediaLogConfig.memberStats = buildMemberStats();
        mediaLogConfig.recordMode = computeRecordMode();
        mediaLogConfig.roleCode = this.getRoleCode();
        mediaLogConfig.audioCaptureBytes = getCapturedAudioBytes();

        mediaLogConfig.videoCodecType = this.mediaParameters.useH265 ? 2L : 0L;
        mediaLogConfig.multiEncode = this.mediaParameters.multiEncode ? 1 : 0;
        mediaLogger.pushStats();
    }

    @Override
    protected void startPull() {
        mediaLogger.log("pullStart_v3");
        // Shares the pushing flag with startPush, so pull logging does not start while push
        // logging is active.
        if (this.pushing) return;
        this.pushing = true;
        mediaLogConfig.startTime = System.currentTimeMillis();
        super.startPull();
    }

    @Override
    protected void stopPull() {
        mediaLogger.log("pullStop_v3");
        this.pushing = false;
        if (mediaLogConfig.roomEntered) {
            mediaLogConfig.liveDuration = System.currentTimeMillis() - mediaLogConfig.startTime;
        }
        super.stopPull();
    }

    protected void reportPullStats() {
        mediaLogConfig.memberStats = buildMemberStats();
        mediaLogger.pullStats();
    }

    @Override
    public void onStatsTick() {
        if (mediaLogConfig.managerType == 1L) {
            reportPushStats();
        } else {
            reportPullStats();
        }
    }

    /**
     * Returns 0 when this side is not an audience member and local video is not muted, otherwise
     * 1.
     */
    private int computeRecordMode() {
        boolean recAudio = !this.audienceFlag && !this.localVideoMuted;
        return recAudio ? 0 : 1;
    }

    @Override
    public void onMemberOut(String roomid, long uid) {
        mediaLogger.log("onMemberOut", roomid, uid);
        PipelineLogger.getInstance().info(pipelineTag, "onUserOffline:uid:" + uid + ",reason:0");
        // Filled from the member's totalBytes before the stats entry is removed, then logged as
        // the member's stats on leave.
        long duration = 0;

        if (this.memberStatsMap != null && this.memberStatsMap.containsKey(uid)) {
            MemberStats stats = memberStatsMap.get(uid);
            if (stats != null) {
                duration = stats.totalBytes;
            }
            this.memberStatsMap.remove(Long.valueOf(uid));
        }
        if (this.memberInfoMap != null && this.memberInfoMap.containsKey(uid)) {
            DebugLog.d(TAG, "onMemberExit userid " + uid + " reason " + 0);
            if (mediaLogConfig.managerType == 1L) {
                mediaLogger.logMemberLeave(true, memberInfoMap.get(Long.valueOf(uid)).getMemberType(), uid, 0);
                mediaLogger.logMemberStats(true, memberInfoMap.get(Long.valueOf(uid)).getMemberType(), duration,
                        0L, uid, 0);
            }
        }

        if (this.surfaceViewMap != null && this.surfaceViewMap.contains(uid)) {
            this.surfaceViewMap.remove(Long.valueOf(uid));
        }
        // Renderer removal runs unless double-stream mode is on without audience or double-stream
        // push.
        if (this.videoRenderer != null && (!doubleStreamMode || audienceFlag || doubleStreamPush)) {
            PipelineLogger.getInstance().info(pipelineTag, getClass().getSimpleName() + "----onVideoChannelRemove userID=" + uid);
            this.videoRenderer.onVideoChannelRemove(uid, 0);
        }

        if (eventHandler != null) {
            eventHandler.onUserOffline(uid, 0);
        }

        if (streamParams.useTextureView && videoTextureViewListener != null) {
            mediaLogger.log("onVideoChannelRemove textureview");
            videoTextureViewListener.onVideoChannelRemove(uid, 0);

            if (textureViewMap != null && textureViewMap.containsKey(uid)) {
                textureViewMap.remove(Long.valueOf(uid));
            }
        }

        // Users listed in remoteUids have their texture channel removed and their CongressUtil
        // surface detached.
        if (remoteUids.contains(uid) && videoTextureListener != null) {
            mediaLogger.log("remoteUidList onMemberOut onVideoChannelRemove uid" + uid);
            videoTextureListener.onVideoChannelRemove(uid, 0);
            congressUtil.setVideoSurface(uid, null);
            remoteUids.remove(Long.valueOf(uid));
        }

        // The local uid also triggers the removal callbacks, but its entry is never removed from
        // videoUidMap here.
        if (videoUidMap != null && (videoUidMap.containsKey(uid) || uid == streamParams.userId)) {
            if (uid != streamParams.userId) videoUidMap.remove(Long.valueOf(uid));
            if (doubleStreamMode) {
                if (videoFrameListener != null) {
                    PipelineLogger.getInstance().info(pipelineTag, getClass().getSimpleName() + "----onVideoChannelRemoveExt userID=" + uid);
                    videoFrameListener.onVideoChannelRemoveExt(uid, 0);
                }
            } else {
                if (videoTextureListener != null) {
                    mediaLogger.log("onMemberOut onVideoChannelRemove uid" + uid);
                    videoTextureListener.onVideoChannelRemove(uid, 0);
                    congressUtil.setVideoSurface(uid, null);
                }
            }
        }
    }

    @Override
    public void onUserMuteAudio(String roomid, long uid, boolean muted) {
        MemberStats stats = memberStatsMap.get(uid);
        if (stats != null) {
            stats.setAudioMuted(muted);
        }

        if (eventHandler != null) {
            eventHandler.onUserMuteAudio((int) uid, muted);
        }
    }

    @Override
    public void onStartPublishCdnStream(int error, String reason) {
        mediaLogger.log("onStartPublishCDNStream", error, reason);
    }

    @Override
    public void onStopPublishCdnStream(int error, String reason) {
        Log.e(TAG, "onStopPublishCDNStream: err:" + error + "msg:" + reason);
    }

    @Override
    public void onUserMuteVideo(String roomid, long uid, boolean muted) {
        MemberStats stats = memberStatsMap.get(uid);
        if (stats != null) {
            stats.setVideoMuted(muted);
        }

        if (eventHandler != null) {
            eventHandler.onUserMuteVideo((int) uid, muted);
        }
    }

    @Override
    public void onHasVideo(String roomid, long uid, int mode) {
        DebugLog.pf(TAG, "");
        if (getContext() == null) {
            return;
        }

        // The first-frame log fires only for members not yet marked active. Members activated at
        // join in audience mode are therefore not logged twice.
        MemberInfo info = memberInfoMap.get(uid);
        if (info != null && !info.isActive()) {
            DebugLog.d(TAG, "txlive get first idr");
            info.setFirstFrameArrived(true);//第一帧到达
            if (mediaLogConfig.managerType == 1L) {
                mediaLogger.logFirstFrame(true, info.getMemberType(), uid);
            }
        }

        if (eventHandler != null) {
            eventHandler.onFirstRemoteVideoDecoded(uid, width, height, 0);
        }
        if (uid != streamParams.userId) {
            lastRemoteUid = (int) uid;
        }

        if (renderCallback != null) {
            renderCallback.onRemoteVideo((int) uid, streamParams.mergeCanvasWidth, streamParams.mergeCanvasHeight, streamParams.videoBitrate);
        }

        // Users in remoteUids skip the view routing below and are only attached to the texture
        // path.
        if (remoteUids.contains(uid)) {
            mediaLogger.log("remoteUidList.contains uid" + uid);
            attachVideoTexture((int) uid);
            return;
        }

        // A remote SurfaceView created in onMemberIn is handed to the renderer at the fixed size
        // 176x176. A TextureView goes to the texture-view listener with the current width and
        // height.
        if (surfaceViewMap != null && videoRenderer != null) {
            SurfaceView surfaceView = surfaceViewMap.get(uid);
            if (surfaceView != null) {
                videoRenderer.onVideoChannelAdded((int) uid, surfaceView, 176, 176);
            }
        }

        if (streamParams.useTextureView) {
            TextureView textureView = textureViewMap.get(uid);
            if (textureView != null && videoTextureViewListener != null) {
                mediaLogger.log("onVideoChannelAdded use textureView");
                videoTextureViewListener.onVideoChannelAdded((int) uid, textureView, width, height);
            }
        }

        // Every user that reaches this point is also offered to the texture listener.
        attachVideoTexture((int) uid);
    }

    public void attachVideoTexture(final int uid) {
        // Does nothing unless a texture listener is set. It records the uid, installs a render
        // delegate that forwards each YUV frame once textureReady is set, and asks the listener
        // for a texture to wrap in a Surface.
        if (videoTextureListener != null) {
            if (!videoUidMap.containsKey((long) uid)) {
                videoUidMap.put((long) uid, uid);
            }

            mediaLogger.log("mVideoTextureListener != null");
            if (RoomManager.getInstance().getRoom() != null) {
                mediaLogger.log("txpusher setVideoRenderDelegate");
                RoomManager.getInstance().getRoom().setVideoRenderDelegate(uid, new TXILiveRoomVideoRenderDelegate() {
                    @Override
                    public boolean onPreRenderBufferFrame(long srcUserId, byte[] yuvData, int width, int height) {
                        // Frames that arrive before any SurfaceTexture is ready are not forwarded,
                        // but they still pass through to the default delegate handling.
                        if (textureReady) {
                            CongressUtil.renderYuvData((int) srcUserId, yuvData, width, height);
                        }

                        return super.onPreRenderBufferFrame(srcUserId, yuvData, width, height);
                    }
                });
            }

            videoTextureListener.onVideoChannelAdded(uid, new VideoTextureListener.TextureCallback() {
                @Override
                public void onTextureReady(SurfaceTexture surface) {
                    // The SurfaceTexture is sized to the current width and height before a Surface
                    // is built on it for CongressUtil.
                    mediaLogger.log("onTextureReady width:" + width + ",height:" + height);
                    surface.setDefaultBufferSize(width, height);
                    congressUtil.setVideoSurface(uid, new Surface(surface));
                    textureReady = true;
                }
            }, width, height);
        }
    }

    @Override
    public void onRoomStatus(String roomid, ArrayList<TXILiveRoomDefine.TXILiveRoomStatus> list) {
        // Splits each report into the local entry, which updates the upload stats, and remote
        // entries, which feed per-member stats and receive totals. Traffic deltas are then given
        // to statsCallback.
        long totalVideoBytes = 0;
        long totalAudioBytes = 0;
        boolean hasData = false;
        boolean gopEmpty = true;
        for (TXILiveRoomDefine.TXILiveRoomStatus statusData : list) {
            DebugLog.pf(TAG, "roomid " + roomid + " Parameters.mUid " + streamParams.userId + " " + statusData.userId);
            // For the local user, bitrate, caches, byte totals and CPU figures are copied into
            // mediaLogConfig, and the remaining remote-only steps are skipped.
            if (statusData.userId == streamParams.userId) {
                //全局
                videoBitrate = statusData.videoBitrate;
                audioCacheDuration = statusData.audioCacheDuration;
                videoCacheDuration = statusData.videoCacheDuration;

                mediaLogConfig.audioTotalBytes = statusData.audioTotalBytes;
                mediaLogConfig.videoTotalBytes = statusData.videoTotalBytes;
                totalBytes = statusData.videoTotalBytes + statusData.audioTotalBytes;
                mediaLogConfig.sentTotalBytes = totalBytes;

                mediaLogConfig.videoGop = statusData.videoGop;

                mediaLogConfig.audioBitrate = statusData.audioBitrate;
                mediaLogConfig.videoBitrate = statusData.videoBitrate;
                mediaLogConfig.videoFps = statusData.videoFps;
                mediaLogConfig.audioCaptureBytes = statusData.audioCaptureBytes;
                mediaLogConfig.audioEncodeBytes = statusData.audioEncodeBytes;
                mediaLogConfig.videoEncodeBytes = statusData.videoEncodeBytes;
                mediaLogConfig.appCpu = statusData.appCpu;
                mediaLogConfig.sysCpu = statusData.sysCpu;

                // Upload delta equals the current total minus the last total. For example, a
                // previous 1000 and a current 1500 give localBytes 500, and 1500 is then stored
                // for the next report.
                inStats.localBytes = (int) (statusData.videoTotalBytes + statusData.audioTotalBytes - lastInStats.localBytes);
                lastInStats.localBytes = (int) (statusData.videoTotalBytes + statusData.audioTotalBytes);
                DebugLog.pf(TAG, "1 videoTotalBytes " + statusData.videoTotalBytes + " audioTotalBytes " + statusData.audioTotalBytes);
                continue;
            }

            // Remote totals are added into the long-lived counters on every report.
            videoBytes += statusData.videoTotalBytes;
            audioBytes += statusData.audioTotalBytes;
            accumulatedBytes = accumulatedBytes + statusData.videoTotalBytes + statusData.audioTotalBytes;
            sumBytes = accumulatedBytes;
            totalVideoBytes += statusData.videoTotalBytes;
            totalAudioBytes += statusData.audioTotalBytes;

            MemberStats stats = memberStatsMap.get(statusData.userId);
            if (stats != null) {
                stats.audioBitrate = statusData.audioBitrate;
                stats.videoBitrate = statusData.videoBitrate;
                stats.videoFpsSum += statusData.videoFps;
                stats.videoTotalBytes = statusData.videoTotalBytes;
                stats.audioTotalBytes = statusData.audioTotalBytes;
                stats.totalBytes = stats.audioTotalBytes + stats.videoTotalBytes;

                stats.videoWidth = statusData.videoWidth;
                stats.videoHeight = statusData.videoHeight;
                stats.audioCacheDurationSum += statusData.audioCacheDuration;
                stats.videoCacheDuration = statusData.videoCacheDuration;

                stats.audioBlockCountSum += statusData.audioBlockCount;
                stats.upLossRate = statusData.upLossRate;

                stats.audioBlockCount = statusData.audioBlockCount;
                stats.audioExpandBlockCount = statusData.audioExpandBlockCnt;
                stats.statusCount++;
                // Audio loss rate is multiplied by 10 before being added into the member's sum.
                stats.audioLossRateSum += statusData.audioLossRate * 10;
                stats.p2pDelaySum += statusData.point2PointDelay;
                stats.p2pDelayCount += 1;
            }

            // gopEmpty stays true only if every remote entry had a non-zero audioBlockCount. For
            // example, block counts 3 and 0 clear it, and no tick is counted.
            if (statusData.audioBlockCount == 0) {
                gopEmpty = false;
            }

            // Remote delta is recomputed from the running remote total after each remote entry,
            // and lastInStats.remoteBytes is updated with it.
            int remoteTotal = (int) (totalVideoBytes + totalAudioBytes);
            inStats.remoteBytes = remoteTotal - lastInStats.remoteBytes;
            lastInStats.remoteBytes = remoteTotal;
            DebugLog.pf(TAG, "2 videoTotalBytes " + statusData.videoTotalBytes + " audioTotalBytes " + statusData.audioTotalBytes);
            hasData = true;
        }

        if (statsCallback != null) {
            statsCallback.onTrafficStats(inStats);
        }

        // A tick is counted only when at least one remote entry was seen and all of them reported
        // audio blocks.
        if (hasData && gopEmpty) {
            mediaLogConfig.audioBlockTicks++;
        }
        mediaLogConfig.receivedVideoBytes = totalVideoBytes;
        mediaLogConfig.receivedAudioBytes = totalAudioBytes;
        mediaLogConfig.receivedTotalBytes = totalAudioBytes + totalVideoBytes;
    }

    @Override
    public void onEvent2(long errorCode, int level, String err) {
        DebugLog.pf(TAG, "id " + errorCode + " " + level + " [" + err + "]");
        // Event 13011 records the first-audio delay only once and starts push or pull logging.
        // Event 13013 stores its message as server info. Event 13001 stops the connection-lost
        // timer.
        if (level == 13011) {
            mediaLogger.log("StartPlayAudioFrame", errorCode, err);
            if (mediaLogConfig.firstAudioCost == 0) {
                mediaLogConfig.firstAudioCost = System.currentTimeMillis() - mediaLogConfig.startTime;
            }
            if (mediaLogConfig.managerType == 1L) {
                startPush();
            } else {
                startPull();
            }
        } else if (level == 13013) {
            if (err != null) mediaLogConfig.serverInfo = err;
        } else if (level == 13001) {
            connectLostSince = 0;
            Log.e(TAG, "onEvent: 连接恢复，计时清零");
            mediaLogger.log("onConnectionLost", "stopTimer", "EventConnectSucc", errorCode);
        }
    }

    public long getUid() {
        return streamParams.localUid;
    }

    private void handleRoomError(final int error) {
        // The listed codes only add a PK-specific log line. Every code is recorded, raised as
        // pipeline event 8448 and reported, and then posted to the main thread as an error plus
        // the local user going offline.
        switch (error) {
            case -102048:
            case -102046:
            case -102044:
            case -102034:
            case -102033:
                Log.e(TAG, "=========== NotifyError, PK ERROR:" + error);
                break;
            default:
                break;
        }

        mediaLogConfig.errorCode = error;
        PipelineLogger.getInstance().info(pipelineTag, getClass().getSimpleName() + "TX_ERROR_SYSTEM" + error);
        if (pipelineEventListener != null) {
            pipelineEventListener.onEvent(8448, error, 0, this);
        }
        reportEvent(8448, error);
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventHandler != null) {
                        eventHandler.onError(error);
                        eventHandler.onUserOffline(getUid(), error);
                    }
                }
            });
        }
    }

    @Override
    public void onError5(int errorCode, String errMsg) {
        // Error code 0 is ignored.
        if (errorCode == 0)
            return;
        mediaLogger.log("onError", errorCode, errMsg);
        DebugLog.pf(TAG, "====== onError:" + errorCode + ", errorMessage" + errMsg);
        handleRoomError(errorCode);
    }

    @Override
    public void onWarning2(long eventId, int level, String err) {
        DebugLog.pf(TAG, "");
        // The first lost-connection warning starts the timer. A later one at least 10 s after the
        // start raises event 8449 with code 10 and clears the timer. For example, warnings at 0 s,
        // 4 s and 11 s report once, at 11 s.
        if (level == 12001) {
            PipelineLogger.getInstance().info(pipelineTag, "onConnectionLost");
            Log.e(TAG, "onWarning: 连接丢失 onConnectionLost");
            if (connectLostSince <= 0) {
                mediaLogger.log("onConnectionLost", "startTimer", eventId);
                connectLostSince = System.currentTimeMillis();
                Log.e(TAG, "onWarning: 连接丢失，开始计时");
            } else if (System.currentTimeMillis() - connectLostSince >= 10000L) {
                // 连接丢失时间超过10秒，向业务方报错
                mediaLogger.log("onConnectionLost", "stopTimer", eventId, "err=" + 10);
                Log.e(TAG, "onWarning: 连接丢失，已经超过10秒，向业务层报告错误");

                pipelineEventListener.onEvent(8449, 10, 0, this);
                if (connectHandler != null) {
                    connectHandler.onReconnectTimeout();
                }

                mediaLogConfig.errorCode = 10L;
                reportEvent(8449, 10);

                connectLostSince = 0;
            }
        }
    }

    @Override
    public void setSurroundMusic(final SurroundMusic listener) {
        // The base class stores the listener before the type check, so a listener that is not an
        // ExtAudioWrapper is still stored when the exception is thrown.
        super.setSurroundMusic(listener);
        if (!(listener instanceof ExtAudioWrapper)) {
            throw new InvalidParameterException("ISurroundMusic must implement by ExtAudioWrapper");
        }

        // Switches the wrapper to external mode with audio type 3, and uses effect 2 when
        // AdaptConfig reports calibration and 1 otherwise.
        if (audioFilter != null) {
            ((ExtAudioWrapper) audioFilter).enableExternalMode();
            ((ExtAudioWrapper) audioFilter).setAudioTypeProvider(new ExtAudioWrapper.AudioTypeProvider() {
                @Override
                public void onStart() {
                }

                @Override
                public void onMessage(String str) {
                }

                @Override
                public int getAudioType() {
                    return 3;
                }
            });

            ((ExtAudioWrapper) audioFilter).setAudioEffect(AdaptConfig.getInstance().isCalibrated() ? 2 : 1);
        }
    }

    @Override
    public void updateParameters(PipelineParameters settings) {
        // Re-derives streamParams from the base mediaParameters, which must be ExtParameters for
        // the cast to succeed.
        super.updateParameters(settings);
        this.streamParams = (ExtParameters) this.mediaParameters;
    }

    private String appendSeiTimestampAndType(String seiString) {
        // Replaces "ts" with the current timestamp and "bType" with the business type, and drops
        // "conf" in double-stream push. Empty input returns "", and input that is not JSON is
        // returned unchanged.
        if (TextUtils.isEmpty(seiString)) {
            return "";
        }

        String newSeiString = seiString;
        try {
            JSONObject jsonObject = new JSONObject(seiString);
            if (jsonObject.has("ts")) {
                jsonObject.remove("ts");
            }
            jsonObject.put("ts", getTimestamp());

            if (jsonObject.has("bType")) {
                jsonObject.remove("bType");
            }
            jsonObject.put("bType", mediaLogConfig.businessType);

            if (jsonObject.has("conf") && doubleStreamPush) {
                jsonObject.remove("conf");
            }
            newSeiString = jsonObject.toString();
        } catch (JSONException e) {
        }
        return newSeiString;
    }

    public void sendMixConfig(String extra_str) {
        // Nothing happens unless parameters, the room, room entry and selfMixUser all exist.
        if (streamParams == null) return;
        if (extra_str == null) return;
        if (mediaParameters == null) return;
        if (RoomManager.getInstance().getRoom() == null) return;
        if (!mediaLogConfig.roomEntered) return;
        if (selfMixUser == null) return;

        // The early return checks the stored extraInfo, not the argument. extraInfo also becomes
        // mixExtraInfo, while the argument only supplies the layout.
        if (extraInfo == null || extraInfo.isEmpty()) {
            return;
        }

        TXILiveRoomDefine.TXILiveRoomTranscodingConfig config = RoomManager.getInstance().getRoom().getTranscodingConfig();
        assert config != null;

        // With a merge canvas, the output uses its size, with width and height swapped when
        // rotation is on and orientation is 1. Otherwise the plain video size is used.
        if (streamParams.mergeCanvasWidth > 0) {
            config.videoWidth = streamParams.mergeCanvasWidth;
            config.videoHeight = streamParams.mergeCanvasHeight;

            if (streamParams.rotateEnabled && streamParams.getOrientation() == 1) {
                config.videoWidth = streamParams.mergeCanvasHeight;
                config.videoHeight = streamParams.mergeCanvasWidth;
            }
        } else {
            config.videoWidth = streamParams.videoWidth;
            config.videoHeight = streamParams.videoHeight;
        }

        config.mixExtraInfo = extraInfo;

        ArrayList<TXILiveRoomDefine.TXILiveRoomMixUser> userList = RoomManager.getInstance().getRoom().getMixUsers();
        assert userList != null;
        // The room's mix list is reset to the local user here. The returns for a missing "mid" or
        // a missing user array below leave it in this state.
        userList.clear();

        // The local entry takes the encode size, swapped under the same rotation rule as the
        // canvas.
        if (streamParams.rotateEnabled && streamParams.getOrientation() == 1) {
            selfMixUser.width = streamParams.encodeHeight;
            selfMixUser.height = streamParams.encodeWidth;
        } else {
            selfMixUser.width = streamParams.encodeWidth;
            selfMixUser.height = streamParams.encodeHeight;
        }

        userList.add(selfMixUser);

        JSONObject canvasSei = null;
        // Rebuilds the argument with a fresh "ts" and "bType". If parsing fails, canvasSei is null
        // and the raw string is parsed again below.
        try {
            canvasSei = new JSONObject(extra_str);
            if (canvasSei.has("ts")) {
                canvasSei.remove("ts");
            }

            canvasSei.put("ts", getTimestamp());
            if (canvasSei.has("bType")) {
                canvasSei.remove("bType");
            }
            canvasSei.put("bType", mediaLogConfig.businessType);
        } catch (JSONException e) {
            canvasSei = null;
        }

        String videoConfig = null;
        try {
            JSONObject extraInfoObject;
            if (canvasSei != null) {
                extraInfoObject = new JSONObject(canvasSei.toString());
            } else {
                extraInfoObject = new JSONObject(extra_str);
            }

            // A non-empty "mid" is required, and the users come from "conf", or from "has" when
            // "conf" is absent.
            String note = "";
            if (extraInfoObject.has("mid")) {
                note = extraInfoObject.getString("mid");
            }

            if (TextUtils.isEmpty(note)) {
                return;
            }
            int userCount = 0;
            JSONArray userArray;
            if (extraInfoObject.has("conf")) {
                userArray = extraInfoObject.getJSONArray("conf");
            } else if (extraInfoObject.has("has")) {
                userArray = extraInfoObject.getJSONArray("has");
            } else {
                return;
            }

            if (userArray != null && userArray.length() > 0) {
                // videoConfig collects the pixel layout sent to realLayoutHandler through
                // notifyRealLayout.
                videoConfig = "{ \"canvas\":{ \"w\":" + config.videoWidth + ",\"h\":" + config.videoHeight + ",\"conf\":[";
                for (int i = 0; i < userArray.length(); i++) {
                    JSONObject userJson = (JSONObject) userArray.get(i);

                    TXILiveRoomDefine.TXILiveRoomMixUser user = new TXILiveRoomDefine.TXILiveRoomMixUser();

                    if (userJson != null && userJson.has("id")) {
                        userJson.getString("id");
                        user.userId = userJson.getLong("id");
                    }
                    if (userJson != null && userJson.has("x")) {
                        // Fractions are scaled to the canvas. On a 720-wide canvas, x 0.5 gives
                        // 360, and w 0.333 gives 0.333*720+0.5, which is 240.26, truncated to 240.
                        user.x = (int) (userJson.getDouble("x") * config.videoWidth);
                    }
                    if (userJson != null && userJson.has("y")) {
                        user.y = (int) (userJson.getDouble("y") * config.videoHeight);
                    }
                    if (userJson != null && userJson.has("w")) {
                        user.width = (int) (userJson.getDouble("w") * config.videoWidth + 0.5);
                    }
                    if (userJson != null && userJson.has("h")) {
                        user.height = (int) (userJson.getDouble("h") * config.videoHeight + 0.5);
                    }

                    if (userJson != null) {
                        userJson.has("z");
                    }
                    if (userJson != null && userJson.has("alpha")) {
                        userJson.getDouble("alpha");
                    }
                    if (userJson != null && userJson.has("renderMode")) {
                        userJson.getString("renderMode");
                    }

                    if (userJson != null && userJson.has("pkmu")) {
                        user.isMuteAudio = userJson.getInt("pkmu") == 2; //静音标志
                    }

                    // Other users get z-order 2, 3 and so on in array order, and the PK room when
                    // in PK mode, otherwise the local room.
                    if (user.userId != selfMixUser.userId) {
                        if (pkMode) {
                            user.roomId = pkRoomName;
                        } else {
                            user.roomId = selfMixUser.roomId;
                        }

                        user.zOrder = 2 + userCount;
                        userCount++;

                        userList.add(user);
                    } else {
                        // The entry for the local user replaces selfMixUser with the parsed
                        // geometry, keeping z-order 1 and the local ids.
                        userList.remove(selfMixUser);

                        user.zOrder = 1;
                        user.userId = selfMixUser.userId;
                        user.roomId = selfMixUser.roomId;
                        userList.add(user);
                    }

                    videoConfig = videoConfig + "{\"id\":" + user.userId + ",\"x\":" + user.x + ",\"y\":" + user.y
                            + ",\"width\":" + user.width + ",\"height\":" + user.height + "},";
                }
            }

            videoConfig = videoConfig + "]";
            config.mixUsers = userList;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The layout notice is posted before the transcoding config is applied to the room.
        if (RoomManager.getInstance().getRoom() != null && config.mixUsers != null && mediaLogConfig.roomEntered) {
            if (videoConfig != null) {
                notifyRealLayout(videoConfig.getBytes(), config.mixExtraInfo.getBytes());
            }
            RoomManager.getInstance().getRoom().setTranscodingConfig(config);
        }

        // Records the sizes this layout was built for, so setSei can detect an unchanged request.
        if (mediaParameters != null) {
            lastCanvasWidth = mediaParameters.mergeCanvasWidth;
            lastCanvasHeight = mediaParameters.mergeCanvasHeight;
            lastVideoWidth = mediaParameters.videoWidth;
            lastVideoHeight = mediaParameters.videoHeight;
        }
    }

    /**
     * Only a master (bridge true) configures CDN transcoding and re-sends any stored SEI. The
     * display and fps arguments are only logged through the path.
     */
    private void applyTranscoding(boolean bridge, int displayWidth, int displayHeight, int displayFps, int codecFps, String path) {
        DebugLog.pf(TAG, bridge + "/" + path);
        if (path == null) path = "";
        if (!bridge) {
            return;
        }
        configLiveTranscoding(path);

        if (extraInfo != null && !extraInfo.isEmpty()) {
            setCombinedSei(mergeExtraInfo, extraInfo);
        }
    }

    /**
     * Publishing needs a room, a non-empty path and multiEncode off. It restarts only when the
     * path changes, and it is skipped in 24-hour mode, in which case lastRtmpPath is not updated.
     */
    private void configLiveTranscoding(String path) {
        DebugLog.pf(TAG, "" + path);
        if (RoomManager.getInstance().getRoom() != null && path != null && !path.isEmpty()
                && !streamParams.multiEncode) {
            if (!path.equals(lastRtmpPath)) {
                if (!room24hMode) {
                    RoomManager.getInstance().getRoom().startPublishCdn(path);
                    lastRtmpPath = path;
                }
            }
        } else {
            Log.e("TxPushFilter", "configLiveTransCoding Error, tx instance:" + RoomManager.getInstance().getRoom() + " rtmppath:" + path);
        }
    }

    /**
     * Applies only the configured bitrate, with a null size, and only for non-audience members
     * once a room exists.
     */
    private void setVideoProfileEx() {
        if (streamParams == null) {
            return;
        }
        DebugLog.pf(TAG, "setVideoProfileEx1 bitrate:" + streamParams.encodeWidth + "<>" + streamParams.encodeHeight + "<>" + streamParams.videoBitrate + "<mergecanvasWidth>" + streamParams.mergeCanvasWidth);
        if (!audienceFlag && RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().setVideoProfile((TXILiveRoomDefine.TXILiveSize) null, streamParams.videoBitrate);
        }
    }

    public void setPushUrl(String url) {
        this.pushUrl = url;
    }

    public void setPullUrl(String url) {
        this.pushUrl = url;
    }

    /**
     * Does nothing without a pushUrl. Otherwise it configures CDN transcoding for the master,
     * chooses the audio profile, and enters the room in audience form (roleOrder 2) or push form.
     */
    private final void startEncodedPush(String uuid, int uid, String token) {
        DebugLog.pf(TAG, uuid + "/" + uid);

        this.channelName = uuid;
        this.channelToken = token;

        videoBitrate = this.streamParams.videoBitrate;
        mediaLogConfig.videoBitrate = this.streamParams.videoBitrate / 1000;

        if (pushUrl != null) {
            // A GOP of 0 in the parameters falls back to 15.
            int iGop = streamParams.videoGop != 0 ? streamParams.videoGop : 15;
            if (streamParams.mergeCanvasWidth > 0) {
                applyTranscoding(streamParams.isMaster, streamParams.mergeCanvasWidth, streamParams.mergeCanvasHeight, timeoutMs, iGop, streamParams.streamUrl);
            } else {
                applyTranscoding(streamParams.isMaster, streamParams.encodeWidth, streamParams.encodeHeight, timeoutMs, iGop, streamParams.streamUrl);
            }

            // High quality applies when AdaptConfig is calibrated or setForceHighQuality(true) was
            // called. It selects profile 3, the 128000 audio bitrate in the log, and
            // setHighQualityMode(1).
            boolean tHighQuality = AdaptConfig.getInstance().isCalibrated();

            if (forceHighQuality) {
                tHighQuality = true;
            }
            audioProfile = tHighQuality ? 3 : 2;
            if (tHighQuality) {
                RoomManager.getInstance().getRoom().setHighQualityMode(1);
            }

            mediaLogConfig.audioBitrateConfig = getBitrateForLevel(audioProfile);
            mediaLogger.log("tx enableHighQuality", audioProfile);
            mediaLogger.log("tx forceHighQuality", forceHighQuality);

            int audioCodec = mediaParameters.useH265 ? 2 : 1;

            // Role 2 sets room scene 0 and enters with role argument 2. Otherwise dual-stream
            // settings are applied first and the room is entered with role argument 1.
            if (roleOrder == 2) {
                RoomManager.getInstance().getRoom().setRoomScene(0);
                RoomManager.getInstance().getRoom().enterRoom(roomId, this.streamParams.userId, uuid, -1, pushUrl.getBytes(), 2,
                        this.streamParams.isMaster, this.streamParams.videoBitrate, channelToken, audioProfile, iGop, audioCodec);
            } else {
                TXILiveRoomDefine.TXILiveSize size = new TXILiveRoomDefine.TXILiveSize(streamParams.subVideoWidth, streamParams.subVideoHeight);
                RoomManager.getInstance().getRoom().enableDualStream(dualStreamMode, size, streamParams.codecFps, streamParams.subVideoBitrate);
                RoomManager.getInstance().getRoom().enterRoom(roomId, this.streamParams.userId, uuid, -1, pushUrl.getBytes(), 1,
                        this.streamParams.isMaster, this.streamParams.videoBitrate, channelToken, audioProfile, iGop, audioCodec);
            }
        }
    }

    /**
     * Marks this filter released and stopped, then, under lockObject so no texture send overlaps,
     * stops CDN and preview, detaches both delegates, exits, and destroys the room and its manager
     * entry.
     */
    private void releaseEngine() {
        DebugLog.pf(TAG, "");
        PipelineLogger.getInstance().info(pipelineTag, "TXPushFilter release");
        mediaLogger.log("release");
        released = true;
        running = false;
        synchronized (lockObject) {
            if (RoomManager.getInstance().getRoom() != null) {
                RoomManager.getInstance().getRoom().stopPublishCdn();
                RoomManager.getInstance().getRoom().stopLocalPreview();
                RoomManager.getInstance().getRoom().setAudioDelegate((TXILiveRoomAudioDelegateAdapter) null);
                RoomManager.getInstance().getRoom().setRoomDelegate((RoomDelegate) null);
                RoomManager.getInstance().getRoom().exitRoom();
                RoomManager.getInstance().getRoom().destroy();
                RoomManager.getInstance().destroyRoom();
            }
        }
    }

    public void setRoleOrder(int role) {
        DebugLog.pf(TAG, "" + role);
        mediaLogger.log("setRole", role);
        this.roleOrder = role;
    }

    /**
     * Returns -1 when the role is unchanged or no room exists. Otherwise it stops push logging and
     * switches to the listener side for role 2, or stops pull logging and switches to the speaker
     * side, and returns 0.
     */
    public int changeRole(int role) {
        mediaLogger.log("changeRole", role);
        PipelineLogger.getInstance().info(pipelineTag, "call changeRole:" + role);

        if (role != this.roleOrder && RoomManager.getInstance().getRoom() != null) {
            this.roleOrder = role;
            mediaLogConfig.managerType = role;
            if (mediaLogConfig.managerType == 2L) {
                this.stopPush();
                this.mediaLogConfig.providerName = "TencentAudience";
                RoomManager.getInstance().getRoom().switchRole(false);
            } else {
                this.stopPull();
                this.mediaLogConfig.providerName = "M".equals(getRoleCode()) ? "TencentMaster" : "TencentSlaver";
                RoomManager.getInstance().getRoom().switchRole(true);
            }
            return 0;
        }
        return -1;
    }

    public void setDualStreamMode(boolean enableSecondStream) {
        DebugLog.pf(TAG, "" + enableSecondStream);
        PipelineLogger.getInstance().info(pipelineTag, "call enableDualStreamMode:" + enableSecondStream);
        dualStreamMode = enableSecondStream;
    }

    /**
     * The bitrate is passed to the room as a decimal string along with the frame rate.
     */
    public void setBitrateForChannel(int bps, int fps) {
        DebugLog.pf(TAG, "");
        RoomManager.getInstance().getRoom().setChannelBitrate(String.valueOf(bps), fps);
    }

    /**
     * Profiles outside 1 to 3 are ignored. The scenario argument is not used.
     */
    public void setAudioProfile(int profile, int senario) {
        if (profile > 0 && profile <= 3) {
            audioProfile = profile;
            mediaLogger.log("setAudioProfile:" + audioProfile);
        }
    }

    /**
     * Grows pcmBuffer to hold bytesNeeded more bytes, keeping its contents. For example, capacity
     * 8192 at position 7000 leaves 1192 free, so a 4096-byte need allocates 11096 bytes, copies
     * 7000 bytes and leaves exactly 4096 free.
     */
    protected void ensureBufferCapacity(int bytesNeeded) {
        if (bytesNeeded > pcmBuffer.remaining()) {
            ByteBuffer newBuffer = ByteBuffer.allocate(bytesNeeded + pcmBuffer.position());
            newBuffer.clear();
            if (pcmBuffer.position() > 0)
                newBuffer.put(pcmBuffer.array(), 0, pcmBuffer.position());
            pcmBuffer.clear();
            pcmBuffer = newBuffer;
        }
    }

    @Override
    public void startRecord(PipelineParameters p, EGLContext glContext) {
        // Null parameters, or a session already started (streamState 1), end the call with nothing
        // changed.
        if (p == null || streamState == 1) {
            return;
        }

        // The manager type follows the role chosen with setRoleOrder, and the provider name is set
        // from it and from the master flag.
        mediaLogConfig.managerType = roleOrder;

        if (mediaLogConfig.managerType == 1L) {
            this.mediaLogConfig.providerName = "M".equals(getRoleCode()) ? "TencentMaster" : "TencentSlaver";
        } else {
            this.mediaLogConfig.providerName = "TencentAudience";
        }

        super.startRecord(p, glContext);

        this.mediaParameters = p;
        // Frame-driven encoding starts the blank-frame thread only for an unmuted, non-audience
        // publisher, and only when none is already running.
        if (mediaParameters.frameDrivenEncode && !localVideoMuted && !audienceFlag && softCodecThread == null) {
            (softCodecThread = new SoftCodecThread("live-media-aFFrame")).start();
        }
        // Parameters must be ExtParameters. The exception is thrown after the base start and the
        // thread start above have already run.
        if (!(mediaParameters instanceof ExtParameters)) {
            throw new InvalidParameterException("Parameters error");
        }
        PipelineLogger.getInstance().info(pipelineTag,
                "videoWidth:" + mediaParameters.videoWidth + ",videoHeight:" + mediaParameters.videoHeight + ",visualWidth:" + mediaParameters.visualWidth + ",visualHeight:" + mediaParameters.visualHeight
                        + ",encodeWidth:" + mediaParameters.encodeWidth + ",encodeHeight:" + mediaParameters.encodeHeight + ",videoBitrate:" + mediaParameters.videoBitrate + ",audioBitrate:" + mediaParameters.audioBitrate
                        + ",videoFPS:" + mediaParameters.videoFps + ",codecFPS:" + mediaParameters.codecFps + ",mergeCanvasWidth:"
                        + ((ExtParameters) mediaParameters).mergeCanvasWidth + ",mergeCanvasHeight:" + ((ExtParameters) mediaParameters).mergeCanvasHeight
                        + ",codecFPS:" + mediaParameters.codecFps + ",isHard:" + mediaParameters.isHard);
        streamParams = (ExtParameters) mediaParameters;
        MediaLogManager.getInstance().start();
        mediaLogConfig.streamUrl = mediaParameters.streamUrl;
        encodeBitrate = mediaParameters.videoBitrate;
        mediaLogConfig.userId = streamParams.userId;
        mediaLogConfig.channelId = streamParams.channelId;
        mediaLogConfig.videoBitrateConfig = streamParams.videoBitrate;
        mediaLogConfig.startTime = System.currentTimeMillis();
        mediaLogConfig.orientation = mediaParameters.getOrientation();
        mediaLogConfig.softEncode = !mediaParameters.frameDrivenEncode ? 0L : 1L;
        // Each session gets a new playback queue, which stopRecord releases.
        audioFrameQueue = new PcmMixQueue();
        if (pipelineContext != null) {
            eglContext = pipelineContext.getEglContext();
        }
        released = false;
        rtmpReady = false;
        publishReported = false;
        // AdaptConfig's PK flag equal to 1 turns PK on for this session.
        if (1 == AdaptConfig.getInstance().getPkFlag()) {
            setPkEnabled(true);
        }

        // The room is created and configured under lockObject, so texture sends and SEI updates
        // wait until setup finishes.
        synchronized (lockObject) {
            videoBitrate = streamParams.videoBitrate;
            RoomManager.getInstance().createRoom(getContext(), roomId, streamParams.userId);
            setPreviewEnabled(previewEnabled);
            if (RoomManager.getInstance().getRoom() != null) {
                TXILiveRoomDefine.TXILiveRoomTranscodingConfig config = RoomManager.getInstance().getRoom().getTranscodingConfig();
                assert config != null;
                // Transcoding defaults use the merge canvas, the video fps, a GOP of 1 and the
                // video bitrate in kbps. The audio bitrate is overridden only when AdaptConfig
                // gives a non-zero value.
                config.videoWidth = mediaParameters.mergeCanvasWidth;
                config.videoHeight = mediaParameters.mergeCanvasHeight;
                config.videoFramerate = mediaParameters.videoFps;
                config.videoGOP = 1;
                config.videoBitrate = mediaParameters.videoBitrate / 1000;
                int transcodeAudioBitrate = AdaptConfig.getInstance().getTranscodeAudioBitrate();
                if (transcodeAudioBitrate != 0) {
                    config.audioBitrate = transcodeAudioBitrate;
                }
                config.videoCodecType = mediaParameters.useH265 ? 2 : 1;
                config.enableBFrame = false;
                mediaLogger.log("tanscode_aBitrate", transcodeAudioBitrate);
            }
            setForceHighQualityFlag(autoRecordStart);
            if (pkActive) {
                setPkMode(pkActive, pkRoom);
            }
            // This object becomes the room delegate before enterRoom is called in
            // startEncodedPush, so entry and member callbacks reach it.
            RoomManager.getInstance().getRoom().setRoomDelegate(this);
            mediaLogConfig.startTime = System.currentTimeMillis();
            startEncodedPush(streamParams.channelId, streamParams.userId, streamParams.channelKey);
            // Audio delegate. Music callbacks go to the music listeners, volume reports go to the
            // audio handlers, captured PCM is processed and forwarded, and playback PCM is queued
            // for mixing.
            RoomManager.getInstance().getRoom().setAudioDelegate(new TXILiveRoomAudioDelegateAdapter() {
                @Override
                public void onMusicPlayFinish() {
                    notifyMusic(null, 2, 0);
                    if (eventHandler != null) {
                        eventHandler.onAudioMixingFinished();
                    }
                    if (musicListener != null) {
                        musicListener.onMusicFinish();
                    }
                }

                @Override
                public void onMusicPlayBegin() {
                    if (musicListener != null) {
                        musicListener.onMusicBegin();
                    }
                }

                @Override
                public void onMusicPlayError(int errorCode) {
                    if (musicListener != null) {
                        musicListener.onMusicError();
                    }
                }

                @Override
                public void onReportAudioVolumeIndicationOfSpeakers(List<TXIAudioVolumeInfo> data) {
                    // An empty report is replaced by one entry for the local user at volume 0, so
                    // the handlers always receive at least one weight.
                    int length = data.size();
                    int index = 0;
                    AudioVolumeWeight[] weights;
                    if (length > 0) {
                        weights = new AudioVolumeWeight[length];
                        for (TXIAudioVolumeInfo info : data) {
                            AudioVolumeWeight weight = new AudioVolumeWeight();
                            weight.uid = (int) info.userId;
                            weight.volume = info.volume;
                            weights[index] = weight;
                            index++;
                        }
                    } else {
                        weights = new AudioVolumeWeight[1];
                        AudioVolumeWeight weight = new AudioVolumeWeight();
                        weight.uid = streamParams.userId;
                        weight.volume = 0.0F;
                        weights[0] = weight;
                        length = 1;
                    }

                    if (audioHandler != null) {
                        audioHandler.onAudioVolumeIndication(weights, length);
                    }
                    if (audioHandlerEx != null) {
                        audioHandlerEx.onAudioVolumeIndication(weights, length);
                    }
                }

                @Override
                public boolean onRecordAudioFrame(TXILiveRoomDefine.TXILiveRoomAudioFrame frame) {
                    byte[] audioData = frame.audioData;
                    // The capture size is logged on every 200th frame. audioFrameCount also feeds
                    // getCapturedAudioBytes.
                    if (audioFrameCount % 200 == 0) {
                        PipelineLogger.getInstance().debug(pipelineTag, "onRecordFrame samples.len" + audioData.length + " numOfSamples:");
                    }
                    audioFrameCount++;

                    int length = audioData.length;
                    // The copy stays all zeros (silence) while the singer is muted, and is a copy
                    // of the capture otherwise.
                    byte[] pcmData = new byte[length];
                    //非K歌模式
                    if (!singerMuted) System.arraycopy(audioData, 0, pcmData, 0, audioData.length);

                    // Raw PCM is reported to the PCM callback at a fixed 44100 Hz.
                    if (pcmCallback != null) {
                        pcmCallback.onPcmDateCallback(TencentPushFilter.this.getUid(), pcmData, 44100, false);
                    }

                    SavedFrames playbackData = null;
                    SavedFrames filterAudioFrame;
                    // The filter processes the copy at captureVolume, and the result is written
                    // back into the frame's own audioData array.
                    if (audioFilter != null) {
                        ((ExtAudioWrapper) audioFilter).setVolume(captureVolume);
                        ((ExtAudioWrapper) audioFilter).configure(2048, streamParams.audioSampleRate, frame.audioChannels, "TX");
                        filterAudioFrame = ((ExtAudioWrapper) audioFilter)
                                .process(new SavedFrames(pcmData, TencentPushFilter.this.sampleRate, frame.audioChannels));
                        if (filterAudioFrame != null && filterAudioFrame.frameByteBuffer != null) {
                            filterAudioFrame.frameByteBuffer.get(audioData, 0, audioData.length);
                        }
                    } else {
                        filterAudioFrame = null;
                    }

                    // Forward the captured PCM, mixed with the playback queue, to the external player.
                    if (frameListener != null && frameProcessing) {
                        // Forwarding needs both a listener and frameProcessing. With a filter
                        // present, one queued playback frame is mixed with the processed capture,
                        // or with the raw copy if processing returned nothing.
                        if (audioFilter != null) {
                            if (audioFrameQueue != null) {
                                audioFrameQueue.setVolume(1.0F);
                                playbackData = audioFrameQueue.poll();
                            }
                            if (playbackData != null) {
                                ByteBuffer byteBuffer;
                                if (filterAudioFrame != null) {
                                    byteBuffer = audioFrameQueue.mix(filterAudioFrame.getFrameBytesData(), playbackData.getFrameBytesData(),
                                            playbackData.getframeSize());
                                } else {
                                    byteBuffer = audioFrameQueue.mix(pcmData, playbackData.getFrameBytesData(), playbackData.getframeSize());
                                }
                                if (byteBuffer != null) {
                                    playbackData = new SavedFrames(byteBuffer.array(), playbackData.getTimeStamp(),
                                            frame.audioChannels);
                                }
                            }
                        }

                        // When AdaptConfig is not calibrated, the mix is converted to stereo. The
                        // frame always goes out as 2 channels at sampleRate.
                        if (playbackData != null) {
                            byte[] mixed = !AdaptConfig.getInstance().isCalibrated()
                                    ? PcmConverter.toStereo(playbackData.getFrameBytesData(), playbackData.getframeSize())
                                    : playbackData.getFrameBytesData();
                            SavedFrames audioFrame = new SavedFrames(mixed, TencentPushFilter.this.sampleRate, 2);
                            audioFrame.setAudioWrapper(false);
                            if (frameListener != null) {
                                frameListener.onFrame(audioFrame);
                                if (pcmSendCount++ % 50 == 0) {
                                    PipelineLogger.getInstance().info(pipelineTag, "=====replace======:TX send pcm to IJK ");
                                }
                            }
                        } else {
                            // With no playback frame to mix, the capture copy alone is sent,
                            // converted to stereo unless calibrated, in which case the frame keeps
                            // its own channel count.
                            byte[] mixed = !AdaptConfig.getInstance().isCalibrated()
                                    ? PcmConverter.toStereo(pcmData, length) : pcmData;
                            SavedFrames audioFrame = new SavedFrames(mixed, TencentPushFilter.this.sampleRate,
                                    !AdaptConfig.getInstance().isCalibrated() ? 2 : frame.audioChannels);
                            audioFrame.setAudioWrapper(false);
                            if (frameListener != null) {
                                frameListener.onFrame(audioFrame);
                                if (pcmSendCount++ % 50 == 0) {
                                    PipelineLogger.getInstance().info(pipelineTag, "=====replace======:TX send pcm to IJK ");
                                }
                            }
                        }
                    }
                    return true;
                }

                @Override
                public boolean onPlaybackAudioFrame(TXILiveRoomDefine.TXILiveRoomAudioFrame frame) {
                    // Samples per channel assume 16-bit PCM. For example, 4096 bytes in stereo
                    // give 2048 bytes per channel, which is 1024 samples.
                    byte[] audioData = frame.audioData;
                    int bytesPerChannel = audioData.length / frame.audioChannels;
                    int targetChannels = 2;
                    int samplesPerChannel = bytesPerChannel / 2;
                    // The target is stereo under multiEncode. Otherwise it is stereo for role 2
                    // and mono for role 1.
                    int roleChannels = roleOrder == 2 ? 2 : 1;
                    if (!streamParams.multiEncode) {
                        targetChannels = roleChannels;
                    }
                    int targetRate = TencentPushFilter.this.sampleRate;
                    // Resampling is needed when either the rate or the channel count differs from
                    // the target.
                    boolean needResample = frame.audioSampleRate != targetRate || frame.audioChannels != targetChannels;

                    // The resampler is built once with 16-bit input and output, and the carry-over
                    // buffer is cleared at that point. A failed init is only logged.
                    if (audioResampler == null && needResample) {
                        audioResampler = new AudioResampleUtils();
                        int result = audioResampler.initResampleInfo(frame.audioSampleRate, frame.audioChannels, 16,
                                TencentPushFilter.this.sampleRate, targetChannels, 16);
                        pcmBuffer.clear();
                        if (result < 0) {
                            Log.e(TAG, "onPlaybackAudioFrame: 创建重采样模块失败！！");
                        }
                    }

                    // Playback PCM is buffered only while a queue and a frame listener both exist.
                    // Otherwise the frame passes through untouched.
                    if (audioFrameQueue != null && frameListener != null) {
                        // The resampled bytes, or the original bytes, are appended after any
                        // leftover from the previous frame.
                        if (audioResampler != null && needResample) {
                            ByteBuffer resamplePcmBuffer = audioResampler.resamplePcmData(audioData, samplesPerChannel);
                            if (resamplePcmBuffer != null) {
                                ensureBufferCapacity(resamplePcmBuffer.capacity());
                                pcmBuffer.put(resamplePcmBuffer.array(), 0, resamplePcmBuffer.capacity());
                            }
                        } else {
                            ensureBufferCapacity(audioData.length);
                            pcmBuffer.put(audioData, 0, audioData.length);
                        }

                        // Split the buffered PCM into 2048-byte frames and keep the remainder.
                        int position = pcmBuffer.position();
                        // Cuts 2048-byte frames from the front. With 5000 bytes buffered, frames
                        // are taken at offsets 0 and 2048, and the 904 bytes left from offset 4096
                        // move to the start for the next call.
                        int count = 0;
                        int offset;
                        int bufRemainLeng;
                        while (true) {
                            offset = count * 2048;
                            bufRemainLeng = position - offset;
                            if (bufRemainLeng < 2048) {
                                break;
                            }
                            ByteBuffer audioByteBuffer = ByteBuffer.allocate(2048);
                            audioByteBuffer.put(pcmBuffer.array(), offset, 2048);
                            audioByteBuffer.flip();
                            if (audioFrameQueue != null) {
                                audioFrameQueue.put(new SavedFrames(audioByteBuffer, System.currentTimeMillis(), targetChannels));
                            }
                            count++;
                        }
                        // A remainder is copied to a temporary buffer first, because it is read
                        // from the same array that is then cleared and refilled.
                        if (bufRemainLeng > 0) {
                            ByteBuffer remainBuffer = ByteBuffer.allocate(bufRemainLeng);
                            remainBuffer.put(pcmBuffer.array(), offset, bufRemainLeng);
                            remainBuffer.flip();
                            pcmBuffer.clear();
                            pcmBuffer.put(remainBuffer);
                            return true;
                        }
                        // An exact multiple of 2048, such as 4096 bytes, leaves nothing over, and
                        // the buffer is simply cleared.
                        if (bufRemainLeng == 0) {
                            pcmBuffer.clear();
                        }
                        return true;
                    }
                    return true;
                }

                @Override
                public boolean onPlayPcmData(long playID, TXILiveRoomDefine.TXILiveRoomAudioFrame frame) {
                    return true;
                }
            });
        }

        // Marked as started only after the room and both delegates are in place. This value is
        // what blocks a repeated startRecord.
        streamState = 1;//开始推流

        mediaLogConfig.sdkVersion = RoomManager.getInstance().getRoom().getSdkVersion();
        mediaLogger.log("startRecord");
        // Audio process mode 1 is chosen when smart audio is enabled, otherwise 0.
        AdaptConfig.getInstance().setAudioProcessMode(AdaptConfig.getInstance().isSmartAudioEnabled() ? 1 : 0);
        mediaLogger.log("mrCoreParameters", AdaptConfig.getInstance().isSmartAudioEnabled());
    }

    /**
     * Stores the context and parameters, applies the video bitrate to the room, and picks up the
     * EGL context used by sendTextureFrame. Null parameters stop it after the base attach.
     */
    @Override
    public void attachPipeline(PipelineContext pipelineContext, PipelineParameters parameters) {
        DebugLog.pf(TAG, "");
        super.attachPipeline(pipelineContext, parameters);
        this.pipelineContext = pipelineContext;
        if (parameters == null) {
            return;
        }
        this.streamParams = (ExtParameters) parameters;

        setVideoProfileEx();

        if (this.pipelineContext != null) {
            eglContext = this.pipelineContext.getEglContext();
        }

        PipelineLogger.getInstance().info(pipelineTag,
                "videoWidth:" + this.mediaParameters.videoWidth + ",videoHeight:" + this.mediaParameters.videoHeight + ",visualWidth:" + this.mediaParameters.visualWidth + ",visualHeight:" + this.mediaParameters.visualHeight
                        + ",encodeWidth:" + this.mediaParameters.encodeWidth + ",encodeHeight:" + this.mediaParameters.encodeHeight + ",videoBitrate:" + this.mediaParameters.videoBitrate + ",audioBitrate:" + this.mediaParameters.audioBitrate
                        + ",videoFPS:" + this.mediaParameters.videoFps + ",codecFPS:" + this.mediaParameters.codecFps
                        + ",mergeCanvasWidth:" + ((ExtParameters) this.mediaParameters).mergeCanvasWidth + ",mergeCanvasHeight:" + ((ExtParameters) this.mediaParameters).mergeCanvasHeight
                        + ",codecFPS:" + this.mediaParameters.codecFps + ",isHard:" + this.mediaParameters.isHard);
    }

    public void setPcmCallback(pcmDataAvailableCallback callback) {
        pcmCallback = callback;
    }

    /**
     * The room receives !var8 as its third argument and startPos == -1 as its fourth. The other
     * numeric arguments are unused, and the result is always true.
     */
    public boolean playAudioEffect(int uid, String url, int startPos, double var4, double var6, boolean var8, double var9) {
        if (RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().playEffect(uid, url, !var8, startPos == -1);
        }

        return true;
    }

    /**
     * 停止伴音
     */
    public void stopAudioEffect(final int uid) {
        // Stops the effect started by playAudioEffect for the same uid, when a room exists.
        if (RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().stopEffect(uid);
        }
    }

    /**
     * Ignored while busy. Music event 1 is sent to the audio filter's music handler before the
     * room starts the BGM.
     */
    public void startAudioMixing(final String path, final boolean loop, final boolean replace, final int cycle) {
        if (busy) return;

        notifyMusic(null, 1, 0);
        if (RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().startBgm(path, loop, cycle);
        }
    }

    /**
     * Sends preview mode 1 when preview is disabled and 0 when enabled. startRecord re-applies the
     * stored value after creating the room. Always returns 1.
     */
    public int setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
        if (RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().setVideoPreviewMode(!previewEnabled ? 1 : 0);
        }
        return 1;
    }

    /**
     * The mute state and its log flag are stored even with no room. Only the room call needs one.
     */
    public void setMuteLocalAudioForEx(boolean mute) {
        localAudioMuted = mute;
        mediaLogConfig.localAudioMuted = mute ? 1L : 0L;
        if (RoomManager.getInstance().getRoom() != null) {
            mediaLogger.log("muteLocalAudioStreamForEx, mute:", mute);
            RoomManager.getInstance().getRoom().muteLocalAudioEx(mute);
        }
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
        mediaLogConfig.localAudioMuted = mute ? 1L : 0L;

        if (RoomManager.getInstance().getRoom() != null) {
            mediaLogger.log("muteLocalAudioStream, mute:", mute);
            RoomManager.getInstance().getRoom().muteLocalAudio(mute);
        }
    }

    /**
     * Takes effect in onRecordAudioFrame, where a muted singer's captured PCM is replaced by zeros
     * before forwarding.
     */
    public void muteSingerAudio(final boolean singerMuted1) {
        DebugLog.e("kt", "--ktv,muteSingerAudioStream:" + this.singerMuted + "-->" + singerMuted1);
        this.singerMuted = singerMuted1;
    }

    public void muteRemoteAudio(final long uid, final boolean mute) {
        if (RoomManager.getInstance().getRoom() != null) {
            mediaLogger.log("muteRemoteAudioStream,uid,mute:", uid, mute);
            RoomManager.getInstance().getRoom().muteRemoteAudio(uid, mute);
        }
    }

    public void muteAllRemoteAudio(final boolean mute) {
        if (RoomManager.getInstance().getRoom() != null) {
            mediaLogger.log("muteAllRemoteAudioStream, mute:", mute);
            RoomManager.getInstance().getRoom().muteAllRemoteAudio(mute);
        }
    }

    /**
     * Besides muting the room's video, the flag stops sendTextureFrame from sending, prevents the
     * soft codec thread from starting and changes computeRecordMode.
     */
    public void muteLocalVideo(final boolean mute) {
        localVideoMuted = mute;

        if (RoomManager.getInstance().getRoom() != null) {
            mediaLogger.log("muteLocalVideoStream, mute:", mute);
            RoomManager.getInstance().getRoom().muteLocalVideo(mute);
        }
    }

    public void muteRemoteVideo(long uid, boolean mute) {
        if (RoomManager.getInstance().getRoom() != null) {
            mediaLogger.log("muteRemoteVideoStream, mute:", mute);
            RoomManager.getInstance().getRoom().muteRemoteVideo(uid, mute);
        }
    }

    public void muteAllRemoteVideo(final boolean mute) {
        if (RoomManager.getInstance().getRoom() != null) {
            mediaLogger.log("muteAllRemoteVideoStream, mute:", mute);
            RoomManager.getInstance().getRoom().muteAllRemoteVideo(mute);
        }
    }

    /**
     * Runs only the base stopRecord. releaseCodec goes through the full teardown in this class's
     * stopRecord.
     */
    @Override
    public void stopCodec() {
        super.stopRecord();
    }

    @Override
    public void releaseCodec() {
        DebugLog.pf(TAG, "");
        stopRecord();
    }

    /**
     * Full teardown: timer, state, logging, soft codec thread, music, pending pause task, room,
     * base filter, member maps, playback queue and audio filter. It ends by raising pipeline event
     * 8193.
     */
    @Override
    public void stopRecord() {
        DebugLog.pf(TAG, "");
        mediaLogger.log("stopRecord");
        PipelineLogger.getInstance().info(pipelineTag, "TXPushFilter stopRecord");

        // Stops the once-a-second SEI re-push before the room is destroyed below.
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }

        running = false;
        streamState = 0;

        super.stopRecord();
        if (mediaLogConfig.managerType == 1L) {
            stopPush();
        } else {
            stopPull();
        }
        if (softCodecThread != null) {
            softCodecThread.quit();
            softCodecThread = null;
        }

        stopSurroundMusic();

        // Removes the pending pause-exit task so it cannot exit a room that is being destroyed.
        if (this.mainHandler != null && this.releaseTask != null) {
            this.mainHandler.removeCallbacks(releaseTask);
        }

        // The room is destroyed before the base filter is released and the log manager stopped.
        releaseEngine();
        super.releaseFilter();
        MediaLogManager.getInstance().stop();
        if (memberInfoMap != null && !memberInfoMap.isEmpty()) {
            DebugLog.d(TAG, "stopRecord memberInfoMap " + memberInfoMap.size());
            memberInfoMap.clear();
        }

        if (surfaceViewMap != null && !surfaceViewMap.isEmpty()) {
            surfaceViewMap.clear();
        }

        if (memberStatsMap != null && !memberStatsMap.isEmpty()) {
            memberStatsMap.clear();
        }

        // Releases this session's playback queue. startRecord creates a new one.
        if (audioFrameQueue != null) {
            audioFrameQueue.release();
            audioFrameQueue = null;
        }
        // The audio filter is reconfigured with the stream's own channels and the "Momo" tag, its
        // handlers are cleared, and the reference is dropped.
        if (audioFilter != null) {
            ((ExtAudioWrapper) audioFilter).configure(2048, streamParams.audioSampleRate, streamParams.audioChannels, "Momo");
            audioFilter.setEventHandler((MusicSource.EventHandler) null);
            audioFilter.setDataHandler((MusicSource.DataHandler) null);
            audioFilter.setStateHandler((MusicSource.StateHandler) null);
            audioFilter = null;
        }

        codecState = MomoCodec.MomoCodecState.STOP;
        pipelineEventListener.onEvent(8193, 0, 0, this);

        // Clearing the path lets the next session's configLiveTranscoding publish again, even to
        // the same URL.
        lastRtmpPath = "";

        PipelineLogger.getInstance().info(TAG, "stopRecordOK!!!!!!!!!!!!!!!!!!!!");
    }

    /**
     * Stores the new texture id in texture_in and sends it at once.
     */
    @Override
    public void newTextureReady(int textureId, project.android.imageprocessing.d.a_2 source, boolean shouldBlock) {
        DebugLog.e("kt", "newTextureReady");
        this.texture_in = textureId;
        sendTextureFrame();
    }

    /**
     * Sends texture_in to the room under lockObject, unless the id is 0 or local video is muted,
     * then updates the publish checks.
     */
    @Override
    public void sendTextureFrame() {
        if (eglContext == null) {
            if (pipelineContext != null) {
                eglContext = pipelineContext.getEglContext();
            }
        }

        if (texture_in != 0 && !localVideoMuted) {
            synchronized (lockObject) {
                if (RoomManager.getInstance().getRoom() != null) {
                    // In rotated portrait (orientation 1), the encode width and height are
                    // swapped.
                    if (streamParams.rotateEnabled && streamParams.getOrientation() == 1) {
                        RoomManager.getInstance().getRoom().sendTexture(texture_in, streamParams.encodeHeight, streamParams.encodeWidth, 180, eglContext);
                    } else {
                        RoomManager.getInstance().getRoom().sendTexture(texture_in, streamParams.encodeWidth, streamParams.encodeHeight, 180, eglContext);
                    }
                }
            }
            // From the 30th frame on, or on every frame in double-stream push, publishCheck runs.
            // The first such frame starts the 5-second fallback clock. At 15 fps, frame 30 arrives
            // after about 2 s, and the fallback fires about 5 s later.
            if (++frameCount >= 30 || doubleStreamPush) {
                publishCheck();
                if (publishStartTime <= 0) publishStartTime = System.currentTimeMillis();
            }

            // The published event 4104 is raised after 120 frames once rtmpReady is true, or by
            // the fallback below, whichever comes first. publishReported keeps it to one.
            if (!publishReported && rtmpReady && frameCount >= 120) {
                PipelineLogger.getInstance().info(pipelineTag, "TX 推流成功 TX_RTMP_PUBLISHED");
                publishReported = true;
                pipelineEventListener.onEvent(4104, 0, 0, this);
            }
            // Report published anyway 5 s after publishing started.
            if (!publishReported && publishStartTime > 0 && System.currentTimeMillis() - publishStartTime > 5000) {
                publishReported = true;
                pipelineEventListener.onEvent(4104, 0, 0, this);
            }
        }
    }

    @Override
    public void setSei(String sei) {
        DebugLog.e("kt", "setSei" + mergeExtraInfo);

        synchronized (lockObject) {
            // A repeat of the same SEI with unchanged canvas and video sizes is ignored. Any size
            // change since the last sendMixConfig forces a new layout.
            if (extraInfo != null && extraInfo.compareTo(sei) == 0 && mediaParameters != null
                    && mediaParameters.mergeCanvasWidth == lastCanvasWidth && mediaParameters.mergeCanvasHeight == lastCanvasHeight
                    && mediaParameters.videoWidth == lastVideoWidth && mediaParameters.videoHeight == lastVideoHeight) {
                return;
            }

            //保存原始的sei,主要用于PK时候进行替换
            extraInfo = sei;

            // Under multiEncode, the SEI goes to seiCallback. Otherwise the mix layout is rebuilt
            // from the merged SEI when one is stored, and from this SEI when not.
            if (streamParams.multiEncode) {
                if (seiCallback != null) {
                    seiCallback.onSeiUpdate(sei, streamParams.userId);
                }
            } else if (TextUtils.isEmpty(mergeExtraInfo)) {
                sendMixConfig(sei);
            } else {
                sendMixConfig(mergeExtraInfo);
            }
        }
    }

    /**
     * Like setSei but without the repeat check. Both strings are stored, and the chosen one also
     * goes out at once through pushSei when not in multiEncode.
     */
    public void setCombinedSei(String mergeSei, String otherSei) {
        synchronized (lockObject) {
            //保存原始的sei,主要用于PK时候进行替换
            extraInfo = otherSei;
            mergeExtraInfo = mergeSei;

            if (streamParams.multiEncode) {
                if (seiCallback != null) {
                    seiCallback.onSeiUpdate(extraInfo, streamParams.userId);
                }
            } else if (TextUtils.isEmpty(mergeExtraInfo)) {
                sendMixConfig(extraInfo);
                pushSei(extraInfo);
            } else {
                sendMixConfig(mergeExtraInfo);
                pushSei(mergeExtraInfo);
            }
        }
    }

    /**
     * Stores the merged SEI and rebuilds the layout from it, or passes it to seiCallback under
     * multiEncode. It is not pushed as SEI here.
     */
    @Override
    public void setMergeSei(String mergeSei) {
        DebugLog.e("kt", "setMergeSei");

        synchronized (lockObject) {
            mergeExtraInfo = mergeSei;

            if (streamParams.multiEncode) {
                if (seiCallback != null) {
                    seiCallback.onSeiUpdate(mergeSei, streamParams.userId);
                }
            } else {
                sendMixConfig(mergeSei);
            }
        }
    }

    /**
     * Posts the expected and actual layouts to the main thread with the local uid and layout type
     * 3. Nothing is posted without a handler.
     */
    private void notifyRealLayout(final byte[] expPreview, final byte[] realPreview) {
        final long uid = streamParams.userId; //用本地id即可

        if (realLayoutHandler != null && mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    realLayoutHandler.OnRealLayoutChange(expPreview, realPreview, 3, uid);
                }
            });
        }
    }

    public void setHighQualityFlag(boolean enableHighQuality) {
        if (RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().setHighQuality(enableHighQuality);
        }
    }

    /**
     * startRecord passes autoRecordStart here, which setAudienceMode(true) turns off.
     */
    public void setForceHighQualityFlag(boolean forceHighQuality) {
        if (RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().setForceHighQuality(forceHighQuality);
        }
    }

    /**
     * Only the direction reaches the room. The second argument is ignored.
     */
    @Override
    public void setMirrorMode(int direction, int pendingCnt) {
        if (RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().setMirrorMode(direction);
        }
    }

    /**
     * Changes doubleStreamPush alone. doubleStreamMode keeps its value.
     */
    @Override
    public void setKtvMode(boolean isKtv) {
        doubleStreamPush = isKtv;
    }

    /**
     * Runs once per session of mediaLogConfig: the first call raises event 8196 and stamps
     * publishTime, which blocks later calls.
     */
    private void publishCheck() {
        if (mediaLogConfig.publishTime == 0) {
            PipelineLogger.getInstance().info(pipelineTag, "TX_PUBLISHING");
            pipelineEventListener.onEvent(8196, 0, 0, this);
            mediaLogConfig.publishTime = System.currentTimeMillis();
        }
    }

    /* 视频帧驱动编码-start */

    @Override
    public boolean offerFrame(final ByteBuffer output) {
        // Called about 15 times a second by SoftCodecThread with the blank frame. It always
        // reports the frame as accepted.
        handleFrame(output);
        return true;
    }

    @Override
    public void handleFrame(ByteBuffer output) {
        System.currentTimeMillis();
    }

    /**
     * Turns on forwarding of captured PCM to frameListener in onRecordAudioFrame.
     */
    @Override
    public void enablePcmForward() {
        frameProcessing = true;
    }

    @Override
    public void disablePcmForward() {
        frameProcessing = false;
    }

    @Override
    public void setPcmFrameListener(PcmProvider.FrameListener listener) {
        frameListener = listener;
    }

    @Override
    public boolean isPcmForwardEnabled() {
        return frameProcessing;
    }

    /**
     * Stores the three counters read back by the matching getters. The first two arguments are
     * unused.
     */
    @Override
    public void updateEncodeStats(PipelineContext context, int value, int bitrateCounter, int delayCounter, int fpsCounter) {
        this.fpsCounter = fpsCounter;
        this.bitrateCounter = bitrateCounter;
        this.delayCounter = delayCounter;
    }

    public void pauseBgm() {
        DebugLog.pf(TAG, "");
        if (RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().pauseBgm();
        }
    }

    public void resumeBgm() {
        DebugLog.pf(TAG, "");
        if (RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().resumeBgm();
        }
    }

    /**
     * Plays the file once through the room's BGM without looping, and sends music event 1 first.
     * Ignored while busy.
     */
    public void startSurroundMusic(String path) {
        DebugLog.pf(TAG, "" + path);
        PipelineLogger.getInstance().info(pipelineTag, "startSurroundMusic");
        if (busy) return;

        notifyMusic(null, 1, 0);
        if (RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().startBgm(path, false, 1);
        }
    }

    public void stopSurroundMusic() {
        DebugLog.pf(TAG, "");
        PipelineLogger.getInstance().info(pipelineTag, "stopSurroundMusic:");
        if (RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().stopBgm();
        }
    }

    public long getBgmDuration() {
        DebugLog.pf(TAG, "");
        if (RoomManager.getInstance().getRoom() != null) {
            return RoomManager.getInstance().getRoom().getBgmDuration();
        }
        return 0L;
    }

    public void setAudioEffectMode(int mode) {
        DebugLog.pf(TAG, "" + mode);
    }

    public long getBgmPosition() {
        if (RoomManager.getInstance().getRoom() != null) {
            return RoomManager.getInstance().getRoom().getBgmPosition();
        }
        return 0L;
    }

    /**
     * Negative input becomes 0. The room gets the requested value now, while 1.3 times that value
     * is logged and applied later in onRoomEntered. For example, 0.5 stores 0.65.
     */
    public void setPlayoutVolume(float volume) {
        if (volume <= 0.0F) {
            volume = 0.0F;
        }
        playoutVolume = 1.3F * volume;
        mediaLogConfig.playoutVolume = playoutVolume;
        if (RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().setPlayoutVolume(volume);
        }
    }

    public float getCaptureVolume() {
        return captureVolume;
    }

    /**
     * Negative input becomes 0, and the result is scaled by 0.8 before reaching the room and the
     * capture filter. For example, 1.0 gives 0.8.
     */
    public void setCaptureVolume(float volume) {
        captureVolume = (volume <= 0.0F ? 0.0F : volume) * 0.8F;
        if (RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().setCaptureVolume(captureVolume);
        }
    }

    /**
     * Mutes local audio and schedules a 30-second task, replacing any earlier one. A master that
     * is still paused then exits the room, raises event 8449 with code 201 and goes through
     * handleRoomError. A non-master reports itself offline.
     */
    public void pauseRecording() {
        DebugLog.pf(TAG, "");
        mediaLogger.log("pauseRecording");
        PipelineLogger.getInstance().info(pipelineTag, "pauseRecording");
        if (RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().muteLocalAudio(true);
        }
        if (releaseTask != null) {
            mainHandler.removeCallbacks(releaseTask);
        }
        // Leave the room if recording stays paused for 30 s.
        releaseTask = new Runnable() {
            @Override
            public void run() {
                if (streamParams.isMaster) {
                    if (RoomManager.getInstance().getRoom() != null) {
                        RoomManager.getInstance().getRoom().exitRoom();
                    }
                    pipelineEventListener.onEvent(8449, 201, 0, TencentPushFilter.this);
                    handleRoomError(201);
                } else if (eventHandler != null) {
                    eventHandler.onUserOffline(getUid(), 0);
                }
            }
        };
        mainHandler.postDelayed(releaseTask, 30000L);
    }

    /**
     * Unmutes local audio and cancels the pending 30-second task.
     */
    public void resumeRecording() {
        DebugLog.pf(TAG, "");
        mediaLogger.log("resumeRecording");
        PipelineLogger.getInstance().info(pipelineTag, "resumeRecording");
        if (RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().muteLocalAudio(false);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(releaseTask);
        }
    }

    /**
     * Estimates captured bytes as 1024 per captured frame. For example, 200 frames report 204800.
     */
    @Override
    public long getCapturedAudioBytes() {
        return audioFrameCount * 1024;
    }

    @Override
    public int getBitrateCounter() {
        return bitrateCounter;
    }

    @Override
    public int getDelayCounter() {
        return delayCounter;
    }

    @Override
    public int getVideoDimension() {
        if (running) {
            return getVideoWidth();
        }
        return getVideoHeight();
    }

    @Override
    public void setStatsCollector(StatsCollector collector) {
        this.statsCollector = collector;
    }

    @Override
    public String getStreamUrl() {
        if (mediaLogConfig.streamUrl != null)
            return mediaLogConfig.streamUrl;
        return "";
    }

    @Override
    public long getUploadBytes() {
        return totalBytes;
    }

    @Override
    public int getAudioBitrate() {
        return (int) mediaLogConfig.audioBitrate;
    }

    @Override
    public long getTotalUploadBytes() {
        return totalBytes;
    }

    @Override
    public int getVideoBitrate() {
        return (int) mediaLogConfig.videoBitrate;
    }

    @Override
    public long getTotalSentTraffic() {
        return totalSentBytes;
    }

    @Override
    public long getTotalReceivedTraffic() {
        return totalReceivedBytes;
    }

    @Override
    public long getStatusValue() {
        return statusValue;
    }

    /**
     * Total buffered time reported is the video cache duration plus the audio cache duration from
     * the latest local status.
     */
    @Override
    public long getCacheDuration() {
        return videoCacheDuration + audioCacheDuration;
    }

    @Override
    public long getVideoCacheDuration() {
        return videoCacheDuration;
    }

    @Override
    public long getNetworkDelay() {
        return MediaStatsCenter.getInstance().getDelay();
    }

    /**
     * Audience members and double-stream push report 0. Otherwise the encode width is reported.
     */
    @Override
    public int getRealWidth() {
        if (!audienceFlag && !doubleStreamPush) {
            return mediaParameters.encodeWidth;
        }
        return 0;
    }

    @Override
    public int getRealHeight() {
        if (!audienceFlag && !doubleStreamPush) {
            return mediaParameters.encodeHeight;
        }
        return 0;
    }

    /**
     * The merge canvas size is used whenever its width is positive, otherwise the encode size. The
     * height method follows the same test on width.
     */
    @Override
    public int getEncodeWidth() {
        return streamParams.mergeCanvasWidth > 0 ? streamParams.mergeCanvasWidth : streamParams.encodeWidth;
    }

    @Override
    public int getEncodeHeight() {
        return streamParams.mergeCanvasWidth > 0 ? streamParams.mergeCanvasHeight : streamParams.encodeHeight;
    }

    public void setRole(int r) {
        role = r;
    }

    public void setPendingCount(int count, boolean enable) {
        pendingCount = count;
    }

    //外部自增
    public void setFrameIndex(int frameId) {
        mediaLogConfig.frameIndex = frameId;
    }

    @Override
    public int getFrameIndex() {
        return (int) mediaLogConfig.frameIndex;
    }

    @Override
    public int getRole() {
        return role;
    }

    @Override
    public int getReceivedTotalBytes() {
        return (int) sumBytes;
    }

    @Override
    public int getReceivedVideoBytes() {
        return (int) videoBytes;
    }

    @Override
    public int getReceivedAudioBytes() {
        return (int) audioBytes;
    }

    /**
     * Joins each member's stat string inside brackets, separated by commas. An empty map gives
     * "[(0)]".
     */
    private String buildMemberStats() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");

        if (dualStreamMode) {
            int subWidth = mediaParameters.subVideoWidth;
            int subHeight = mediaParameters.subVideoHeight;
            int subBitrate = mediaParameters.subVideoBitrate;
        }

        int index = 0;
        for (Map.Entry<Long, MemberStats> entry : memberStatsMap.entrySet()) {
            MemberStats stats = entry.getValue();
            if (index != 0) {
                builder.append(",");
            }

            builder.append(stats.toStatString());
            index++;
        }

        if (index == 0) {
            builder.append("(0)");
        }

        return builder.append("]").toString();
    }

    /**
     * Returns "S" only when parameters exist and this side is not master. Null parameters give
     * "M".
     */
    @Override
    public String getRoleCode() {
        ExtParameters params = this.streamParams;
        return params != null && !params.isMaster ? "S" : "M";
    }

    public void setBusinessType(int type) {
        mediaLogger.log("setBusinessType", type);
        mediaLogConfig.businessType = type;
        MediaLogger.log(pipelineTag, "setBusinessType : " + type);
    }

    @Override
    public boolean isDoubleStreamMode() {
        return doubleStreamMode;
    }

    /**
     * Passes the music event to the audio filter's music event handler, when there is a filter and
     * a handler.
     */
    private void notifyMusic(Object data, int event, int err) {
        if (audioFilter == null) return;

        MusicSource.EventHandler mhandler = ((ExtAudioWrapper) audioFilter).getMusicEventHandler();
        if (mhandler != null) {
            mhandler.onEvent(data, event, err);
        }
    }

    /**
     * sharpen false sets high quality mode 1, and true sets 0. softEncode is unused.
     */
    public void setEncodeOptions(boolean softEncode, boolean sharpen) {
        if (RoomManager.getInstance().getRoom() != null) {
            RoomManager.getInstance().getRoom().setHighQualityMode(!sharpen ? 1 : 0);
        }
    }

    /**
     * The URL is written into the room's transcoding config at once, but the config is re-applied
     * only after room entry.
     */
    public void setVideoMixerBackgroundImgUrl(String bgUrl) {
        DebugLog.pf(TAG, "setVideoMixerBackgroundImgUrl:" + bgUrl);
        if (RoomManager.getInstance().getRoom() != null) {
            TXILiveRoomDefine.TXILiveRoomTranscodingConfig config = RoomManager.getInstance().getRoom().getTranscodingConfig();
            config.backgroundPicUrl = bgUrl;
            if (mediaLogConfig.roomEntered) RoomManager.getInstance().getRoom().setTranscodingConfig(config);
        }
    }

    /**
     * Only logs the kick and passes it to kickListener. The room is left as it is.
     */
    @Override
    public void onKickedOut(String avChatRoomId, long secondDelay) {
        mediaLogger.log("onKickOut", avChatRoomId, secondDelay);
        if (kickListener != null) {
            kickListener.onKickedOut(avChatRoomId, secondDelay);
        }
    }

    public void setForceHighQuality(boolean enable) {
        forceHighQuality = enable;
        mediaLogger.log("setForceHighQuality:" + forceHighQuality);
    }

    private int getBitrateForLevel(int level) {
        if (level != 3) {
            return 64000;
        }
        return 128000;
    }

    /**
     * The loss, delay, drop and query getters below return constant zeros or empty values.
     */
    @Override
    public long getSendLossCount() {
        return 0L;
    }

    @Override
    public long getReceiveLossCount() {
        return 0L;
    }

    @Override
    public long getSendDelay() {
        return 0L;
    }

    @Override
    public long getReceiveDelay() {
        return 0L;
    }

    @Override
    public int getDropCount() {
        return 0;
    }

    @Override
    public long queryLong(int cmd, int arg0, Object arg1) {
        return 0L;
    }

    public void setConnectionListener(ConnectionListener listener) {
    }

    public void setMediaListener(MediaListener listener) {
    }

    @Override
    public void setMusicPosition(String url, int position) {
    }

    public void setPlaySource(boolean ignore, int playSourceType) {
    }

    @Override
    public Surface getInputSurface() {
        return null;
    }

    @Override
    public String queryString(int cmd, int arg0, Object arg1) {
        return "";
    }

    @Override
    public void onAudioFrame(SavedFrames mFrame) {
    }

    @Override
    public void prepareRecord(PipelineParameters parameters, EGLContext glContext) {
    }

    @Override
    public void setScene(String level, int setScene, int leval) {
    }

    @Override
    public void writeEncodedData(ByteBuffer buffer) {
    }

    @Override
    public void setBgmSavePath(String BGMSavePath) {
    }

    public void setLocalPath(String path) {
    }

    @Override
    public int getCodecType() {
        return 3;
    }

    public void setRemotePath(String path) {
    }

    @Override
    public MediaBaseCodecFilter getCodecFilter() {
        return this;
    }

    public void setLogPath(String path) {
    }

    public void setEarMonitorEnabled(boolean isOn) {
    }

    @Override
    public void pauseCodec() {
    }

    public void setPlaying(boolean isPlay) {
    }

    @Override
    public void resumeCodec() {
    }

    @Override
    public long getPushDelay() {
        return 0L;
    }

    @Override
    public long getPullDelay() {
        return 0L;
    }

    @Override
    public long getRtt() {
        return 0L;
    }

    /**
     * Returns a fixed address. The server info from event 13013 is stored in
     * mediaLogConfig.serverInfo instead.
     */
    @Override
    public String getServerIp() {
        return "0.0.0.0";
    }

    @Override
    public long getAudioLossRate() {
        return 0L;
    }

    @Override
    public long getVideoLossRate() {
        return 0L;
    }

    @Override
    public long getAudioJitter() {
        return 0L;
    }

    @Override
    public long getVideoJitter() {
        return 0L;
    }

    @Override
    public long getNetworkQuality() {
        return 0L;
    }

    /**
     * Drives frame-based encoding without camera input. It loops until quit or interruption,
     * offering one blank frame about every 66 ms.
     */
    public class SoftCodecThread extends Thread {
        private boolean stopRequested = false;

        public SoftCodecThread(String name) {
            super(name);
        }

        /**
         * Sets the stop flag and waits for the loop to end. If the wait is interrupted, the thread
         * is interrupted instead.
         */
        public void quit() {
            stopRequested = true;
            PipelineLogger.getInstance().info("Pipeline_Normal_pip->PIPLINE", "SoftCodecThread quit");
            try {
                join();
            } catch (InterruptedException e) {
                interrupt();
            }
        }

        @Override
        public void run() {
            // The sleep is 1000 / 15 = 66 ms in integer division, so roughly 15 frames a second.
            // An interrupted sleep is printed and the loop continues to check its exit conditions.
            while (!Thread.interrupted() && !stopRequested) {
                try {
                    Thread.sleep(1000 / 15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Drive encoding with a blank frame buffer.
                if (FrameBuffers.softFrame == null)
                    FrameBuffers.softFrame = new byte[streamParams.encodeWidth * streamParams.encodeHeight * 3 / 2];
                // The shared blank buffer is allocated once at width*height*3/2 bytes, for example
                // 1,382,400 bytes for 720x1280, and wrapped for each offer.
                offerFrame(ByteBuffer.wrap(FrameBuffers.softFrame));
            }
        }
    }

    /* 视频帧驱动编码-end */
}
