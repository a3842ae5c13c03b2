package com.dorviria.pub;

import com.dorviria.pipline.settings.PipelineSettings;
import com.dorviria.piplineext.AudioStats;
import com.dorviria.piplineext.ExtEventListener;
import com.dorviria.piplineext.PipelineEventListener;
import com.dorviria.piplinemomoext.input.audio.ExtAudioWrapper;
import com.dorviria.pub.api.input.PipelineInput;
import com.dorviria.pub.api.pipeline.PlayerRenderer;
import com.dorviria.pub.api.push.Pusher;
import com.dorviria.pub.api.record.RecordOwner;
import com.dorviria.pub.impl.push.BasicPusher;
import com.dorviria.pub.impl.player.PlayerPipeline;
import com.dorviria.pub.impl.push.RtcPusher;
import com.talvetra.medialog.MediaLogUploader;
import com.talvetra.medialog.LogEvent;
import com.talvetra.baseutil.SavedFrames;

/**
 * Stand-in for the vendor media pipeline's module register (the pipeline, a renderer and media
 * engine, is not served). It hands out pushers, players and inputs that stream nothing.
 */
public class MomoPipelineModuleRegister {

    /** The RTC service a link pusher would use. */
    public enum LinkType {
        AGORALINK, TXLINK, MOMORTCLINK
    }

    private final java.util.List<Pusher> pushers = new java.util.ArrayList<>();

    public RtcPusher createRtcPusher(LinkType type, String bizId, LogEvent logEvent) {
        RtcPusher pusher = new RtcPusher();
        pushers.add(pusher);
        return pusher;
    }

    public BasicPusher createBasicPusher(LogEvent logEvent) {
        BasicPusher pusher = new BasicPusher();
        pushers.add(pusher);
        return pusher;
    }

    public void releasePusher(Pusher pusher) {
        pushers.remove(pusher);
    }

    public ExtAudioWrapper createAudioInput() {
        return new ExtAudioWrapper();
    }

    private final java.util.List<PlayerRenderer> players = new java.util.ArrayList<>();
    private PipelineSettings config;
    private PipelineInput input;
    private ExtEventListener pipelineListener;
    private PipelineMessageCallback messageCallback;
    private PipelineAudioCallback audioCallback;
    private PipelineRecordCallback recordCallback;
    private MediaLogUploader logUploader;
    private int connectTimeoutMs;
    private int maxRetry;
    private int renderWidth;
    private int renderHeight;
    private boolean prepared;

    public void setConfig(PipelineSettings config) {
        this.config = config;
    }

    public PipelineSettings getConfig() {
        return config;
    }

    public void init() {
        prepared = false;
    }

    public void prepare() {
        prepared = true;
    }

    public void setPipelineListener(ExtEventListener listener) {
        this.pipelineListener = listener;
    }

    public void setModuleListener(PipelineMessageCallback callback) {
        this.messageCallback = callback;
    }

    public void setModuleCallback(PipelineAudioCallback callback) {
        this.audioCallback = callback;
    }

    public void setModuleObserver(PipelineRecordCallback callback) {
        this.recordCallback = callback;
    }

    public void setConnectCallback(int connectTimeoutMs, int maxRetry, MediaLogUploader uploader) {
        this.connectTimeoutMs = connectTimeoutMs;
        this.maxRetry = maxRetry;
        this.logUploader = uploader;
    }

    /** The local capture input; the stand-in captures nothing. */
    public PipelineInput getInput() {
        if (input == null) {
            input = new PipelineInput() {
                @Override
                public void release() {
                }
            };
        }
        return input;
    }

    public void removeInput(PipelineInput input) {
        if (this.input == input) {
            this.input = null;
        }
    }

    public PlayerRenderer createPlayer(int type, boolean withSound) {
        PlayerRenderer player = new PlayerPipeline();
        players.add(player);
        return player;
    }

    public void removePlayer(PlayerRenderer player) {
        players.remove(player);
    }

    public void setRenderSize(int width, int height, int surfaceWidth, int surfaceHeight, boolean keepRatio) {
        this.renderWidth = width;
        this.renderHeight = height;
    }

    public void release() {
        pushers.clear();
        players.clear();
        input = null;
        pipelineListener = null;
        messageCallback = null;
        audioCallback = null;
        recordCallback = null;
        logUploader = null;
        prepared = false;
    }

    /** Audio frames of the pipeline handed to its host, who may replace them. */
    public interface PipelineAudioCallback {
        SavedFrames filter(SavedFrames frames);
    }

    /** Statistics and events of the pipeline. */
    public interface PipelineMessageCallback {
        void onPipelineEvent(AudioStats audioStats);

        void onPipelineMessage(PipelineEventListener pipelineMessage);
    }

    /** What happens to a recording: info, errors, prepared and stopped. */
    public interface PipelineRecordCallback {
        void onInfo(int what, int extra, RecordOwner owner);

        void reportError(int what, int extra, RecordOwner owner);

        void reportConnectError(int what, int extra, RecordOwner owner);

        void onRecordPrepared(RecordOwner owner);

        void onRecordStop(RecordOwner owner);
    }
}
