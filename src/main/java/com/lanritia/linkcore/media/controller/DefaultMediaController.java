/*
 * Implements MediaController by tying one pipeline module register to either a pull-stream player
 * control or a local capture input, plus a push engine chosen from the configured push type. The
 * constructor builds and prepares the register with sizes from the LinkConfig singleton. configure
 * then refreshes the settings, sets up the playback or capture side, and creates and configures
 * the engine. Most later calls forward to the engine or the player control, and do nothing or
 * return 0, -1 or true while that target is absent. destroy releases the register last, because
 * the earlier teardown steps still call into it.
 */
package com.lanritia.linkcore.media.controller;

import android.content.Context;
import android.text.TextUtils;

import com.talvetra.medialog.LogEvent;
import com.talvetra.medialog.MediaLog;
import com.lanritia.cache.LinkLog;
import com.lanritia.linkcore.config.LinkConfig;
import com.lanritia.linkcore.media.callback.RtcCallbackAdapter;
import com.lanritia.linkcore.media.control.audio.AudioControlImpl;
import com.lanritia.linkcore.media.control.audio.MusicStatusListener;
import com.lanritia.linkcore.media.control.player.IjkPlayerControl;
import com.lanritia.linkcore.media.pipeline.AgoraMediaEngine;
import com.lanritia.linkcore.media.pipeline.BaseMediaEngine;
import com.lanritia.linkcore.media.pipeline.BasicMediaEngine;
import com.lanritia.linkcore.media.pipeline.MRtcMediaEngine;
import com.lanritia.linkcore.media.pipeline.TxMediaEngine;
import com.dorviria.piplineext.ExtEventListener;
import com.dorviria.piplineext.config.PipelineExtConfig;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.api.input.PipelineInput;
import com.dorviria.pub.api.push.Pusher;
import com.dorviria.pub.impl.push.RtcPusher;
import com.dorviria.pub.rtc.engine.MediaEngine;

import io.agora.rtc2.RtcEngine;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import tv.danmaku.ijk.media.player.OnPlayerStateCallback;

public class DefaultMediaController implements MediaController {
    private RtcCallbackAdapter callback;
    private MomoPipelineModuleRegister pipelineRegister;
    private PipelineExtConfig pipelineConfig;
    private IjkPlayerControl mediaSession;
    /**
     * Copied into the pipeline config's sessionId by applyDefaultConfig.
     */
    private int sessionId = -1;
    /**
     * Held weakly so the controller does not keep the Context alive; get() returns null once it is
     * collected, and that null is what the audio and player controls then receive.
     */
    private WeakReference<Context> contextRef;
    /**
     * Local capture input taken from the register; null means none is built, which prepareSession
     * and reset check before building one.
     */
    private PipelineInput componentHolder;
    /**
     * Push engine created once in startInternal; it stays null until configure runs and is set
     * back to null only by destroy.
     */
    private BaseMediaEngine player;
    private AudioControlImpl captureSource;
    /**
     * Defaults copied into the pipeline config: 20 fps, buffer size 20, 15 retries, and stereo at
     * 44100 Hz.
     */
    private int frameRate = 20;
    private int maxBufferSize = 20;
    private int retryCount = 15;
    private int channelCount = 2;
    private int sampleRate = 44100;

    /**
     * Package-private, so instances come from MediaControllerManager; the register is built here,
     * before any configure call.
     */
    DefaultMediaController(Context context, RtcCallbackAdapter callback) {
        contextRef = new WeakReference<>(context);
        this.callback = callback;
        init();
    }

    /**
     * setConfig comes before init and prepare so the register starts with the sizes from
     * initConfig; each listener cast throws ClassCastException if the callback does not implement
     * that interface.
     */
    private void init() {
        logConfig(LinkConfig.getInstance());
        pipelineConfig = initConfig(pipelineConfig);
        // Hardware use is on from the start; applyConfig later replaces it with the
        // hide-local-video flag.
        pipelineConfig.useHardware = true;
        pipelineRegister = new MomoPipelineModuleRegister();
        pipelineRegister.setConfig(pipelineConfig);
        pipelineRegister.init();
        pipelineRegister.prepare();
        pipelineRegister.setPipelineListener((ExtEventListener) callback);
        pipelineRegister.setModuleListener((MomoPipelineModuleRegister.PipelineMessageCallback) callback);
        pipelineRegister.setModuleCallback((MomoPipelineModuleRegister.PipelineAudioCallback) callback);
        pipelineRegister.setModuleObserver((MomoPipelineModuleRegister.PipelineRecordCallback) callback);
    }

    private void logConfig(LinkConfig config) {
        // Hands the channel key, stream token, user id, signature and app key to the media log,
        // with null as the last argument.
        MediaLog.getInstance().upload(config.getChannelKey(), config.getStreamToken(), config.getUserId(), config.getSignature(), config.getAppKey(), null);
    }

    /**
     * Reuses the given config when there is one, so a repeated init keeps earlier settings and
     * only refreshes the preview, video, frame and encode sizes.
     */
    private PipelineExtConfig initConfig(PipelineExtConfig config) {
        if (config == null) {
            config = new PipelineExtConfig();
        }
        config.previewWidth = LinkConfig.getInstance().getPreviewWidth();
        config.previewHeight = LinkConfig.getInstance().getPreviewHeight();
        config.videoWidth = LinkConfig.getInstance().getWidth();
        config.videoHeight = LinkConfig.getInstance().getHeight();
        config.frameHeight = LinkConfig.getInstance().getFrameHeight();
        config.frameWidth = LinkConfig.getInstance().getFrameWidth();
        config.encodeHeight = LinkConfig.getInstance().getEncodeHeight();
        config.encodeWidth = LinkConfig.getInstance().getEncodeWidth();
        return config;
    }

    /**
     * Copies the current LinkConfig into the pipeline config before each configure, and hands the
     * result to the register at the end.
     */
    private void applyConfig() {
        pipelineConfig.enabled = LinkConfig.getInstance().isAutoPublish();
        pipelineConfig.mediaUrl = LinkConfig.getInstance().getEffectiveMediaUrl();
        pipelineConfig.extra = LinkConfig.getInstance().getEffectiveMediaUrl();
        long actionTime = 0;
        try {
            // A media URL that is a plain number becomes the timestamp, e.g. "12345" gives 12345;
            // any text that does not parse as a long leaves it at 0.
            actionTime = Long.parseLong(LinkConfig.getInstance().getEffectiveMediaUrl());
        } catch (Exception e) {
        }
        pipelineConfig.timestamp = actionTime;
        pipelineConfig.offset = LinkConfig.getInstance().getEffectivePushType();
        // The token is parsed as a decimal int for both count and maxFrames; an empty or
        // non-numeric token throws NumberFormatException out of configure.
        pipelineConfig.count = Integer.parseInt(LinkConfig.getInstance().getToken());
        pipelineConfig.maxFrames = Integer.parseInt(LinkConfig.getInstance().getToken());
        pipelineConfig.useHardware = LinkConfig.getInstance().isHideLocalVideo();
        pipelineConfig.label = LinkConfig.getInstance().getExtraParams();
        pipelineConfig.tag = LinkConfig.getInstance().getEffectiveRtcUrl();
        // Video mode (isAudio false) rewrites all sizes and defaults; audio mode sets only fps,
        // channel count and sample rate.
        if (!LinkConfig.getInstance().isAudio()) {
            applyDefaultConfig();
        } else {
            pipelineConfig.videoFps = frameRate;
            pipelineConfig.audioChannels = channelCount;
            pipelineConfig.audioSampleRate = sampleRate;
        }
        // After destroy the register is null, so it is built again here before setConfig.
        if (pipelineRegister == null) {
            init();
        }
        pipelineRegister.setConfig(pipelineConfig);
    }

    /**
     * Also turns looping on and copies sessionId, buffer size, retries and bitrate; it does not
     * call setConfig, so callers do that.
     */
    private void applyDefaultConfig() {
        pipelineConfig.loopEnabled = true;
        pipelineConfig.previewWidth = LinkConfig.getInstance().getPreviewWidth();
        pipelineConfig.previewHeight = LinkConfig.getInstance().getPreviewHeight();
        pipelineConfig.videoWidth = LinkConfig.getInstance().getWidth();
        pipelineConfig.videoHeight = LinkConfig.getInstance().getHeight();
        pipelineConfig.frameHeight = LinkConfig.getInstance().getFrameHeight();
        pipelineConfig.frameWidth = LinkConfig.getInstance().getFrameWidth();
        pipelineConfig.encodeHeight = LinkConfig.getInstance().getEncodeHeight();
        pipelineConfig.encodeWidth = LinkConfig.getInstance().getEncodeWidth();
        pipelineConfig.sessionId = sessionId;
        pipelineConfig.maxBufferSize = maxBufferSize;
        pipelineConfig.retryCount = retryCount;
        pipelineConfig.videoBitrateBps = LinkConfig.getInstance().getBitrate();
        pipelineConfig.videoFps = frameRate;
        pipelineConfig.audioChannels = channelCount;
        pipelineConfig.audioSampleRate = sampleRate;
    }

    /**
     * Builds the audio control on first use and reuses it until destroy clears it; it stays bound
     * to the register present at that first call.
     */
    private AudioControlImpl getCaptureSource() {
        if (captureSource == null) {
            captureSource = new AudioControlImpl(contextRef.get(), pipelineRegister);
        }
        return captureSource;
    }

    /**
     * Drops the local capture input and refreshes the pipeline config, without creating a player
     * control or calling setConfig.
     */
    @Override
    public void onData(Object data) {
        // 解除
        releaseComponent();
        applyDefaultConfig();
    }

    /**
     * 从数据源进行拉流
     */
    @Override
    public void setDataSource(Object data, String url) {
        // The local input is released first so the pulled stream replaces it; the refreshed config
        // goes to the register before the player control is built with it.
        releaseComponent();
        applyDefaultConfig();
        pipelineRegister.setConfig(pipelineConfig);
        // The player control is created even when the URL is blank, so later playback calls reach
        // it; a null url throws NullPointerException at trim.
        if (mediaSession == null) {
            mediaSession = new IjkPlayerControl(contextRef.get(), pipelineRegister, pipelineConfig);
        }
        if (TextUtils.isEmpty(url.trim())) {
            return;
        }
        // Storing the URL lets a later prepareSession take the setDataSource path again.
        LinkConfig.getInstance().setExtraConfig(url);
        captureSource = getCaptureSource();
        // The player control is prepared with the source object and the capture source's audio.
        mediaSession.prepare(data, captureSource.getAudio());
    }

    /**
     * 开始拉流
     */
    @Override
    public void startPlayback() {
        if (mediaSession != null) {
            mediaSession.startPlayback();
        }
    }


    /**
     * 暂停播放
     */
    public void stopSession() {
        // Calls pause on the player control, the same call pause() makes; stop relies on it.
        if (mediaSession != null) {
            mediaSession.pause();
        }
    }

    @Override
    public void setSource(Object source) {
        if (mediaSession != null) {
            mediaSession.setSource(source);
        }
    }

    /**
     * 暂停拉流
     */
    @Override
    public void pause() {
        if (mediaSession != null) {
            mediaSession.pause();
        }
    }

    @Override
    public void stopPlayback() {
        if (mediaSession != null) {
            mediaSession.stopPlayback();
        }
    }

    @Override
    public void setStateCallback(OnPlayerStateCallback callback) {
        if (mediaSession != null) {
            mediaSession.setStateCallback(callback);
        }
    }

    /**
     * Returns 0 while no player control exists.
     */
    @Override
    public long getPosition() {
        if (mediaSession != null) {
            return mediaSession.getPosition();
        } else {
            return 0;
        }
    }

    /**
     * 设置拉流的位置
     *
     * @param position
     */
    @Override
    public void seekTo(long position) {
        if (mediaSession != null) {
            mediaSession.seekTo(position);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mediaSession != null) {
            mediaSession.setVolume(volume);
        }
    }


    @Override
    public long getDuration() {
        if (mediaSession != null) {
            return mediaSession.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        if (mediaSession != null) {
            mediaSession.setLooping(isLooping);
        }
    }

    @Override
    public void setChannel(int channel) {
        if (mediaSession != null) {
            mediaSession.setChannel(channel);
        }
    }


    /**
     * Empty hook; start calls it first.
     */
    @Override
    public void onEnd() {

    }


    /**
     * Empty hook; stop calls it first.
     */
    public void onIdle() {

    }

    /**
     * 配置RTC、拉流信息
     */
    @Override
    public void configure() {
        startInternal();
    }

    /**
     * Order matters: applyConfig builds the register if needed, prepareSession sets up playback or
     * capture, and only then is the engine made and configured.
     */
    private void startInternal() {
        applyConfig();
        prepareSession();
        // 推流日志
        LogEvent logEvent = null;
        MediaLog.Record tempRecord = MediaLog.getInstance().findRecord(LinkConfig.getInstance().getChannelKey());
        // A missing record, missing state or non-zero state code creates a fresh LogEvent for the
        // engine; a record with code 0 instead sets the connect callback with the timeout and
        // retry limit, and the engine gets a null LogEvent.
        if (tempRecord == null || tempRecord.state == null || tempRecord.state.code != 0) {
            logEvent = new LogEvent();
            logEvent.setChannelKey(LinkConfig.getInstance().getChannelKey());
            logEvent.setUserId(LinkConfig.getInstance().getUserId());
            logEvent.setClientType(LinkConfig.getInstance().getClientType());
            logEvent.setFpsMode(LinkConfig.getInstance().getFpsMode());
            logEvent.setDeviceId(LinkConfig.getInstance().getDeviceId());
            logEvent.setSignature(LinkConfig.getInstance().getSignature());
            logEvent.setAppKey(LinkConfig.getInstance().getAppKey());
            logEvent.setMediaUrl(LinkConfig.getInstance().getEffectiveMediaUrl());
        } else {
            pipelineRegister.setConnectCallback(LinkConfig.getInstance().getConnectTimeoutMs(), LinkConfig.getInstance().getMaxRetry(), callback);
        }
        // 根据推流类型创建引擎
        if (player == null) {
            // The engine is chosen only on the first configure, so a later change of push type
            // keeps the existing engine. 0 is MRtc, 1 Agora, 3 Tx, 4 Basic; 2 and any other value
            // throw RuntimeException.
            switch (LinkConfig.getInstance().getEffectivePushType()) {
                case 1:
                    player = new AgoraMediaEngine(pipelineRegister, callback, logEvent);
                    break;
                case 0:
                    player = new MRtcMediaEngine(pipelineRegister, callback, logEvent);
                    break;
                case 2:
                    throw new RuntimeException("weila is not available");
                case 3:
                    player = new TxMediaEngine(pipelineRegister, callback, logEvent);
                    break;
                case 4:
                    player = new BasicMediaEngine(pipelineRegister, callback, logEvent);
                    break;
                default:
                    throw new RuntimeException("provider is not exist");
            }
        }
        // Runs on every configure call, including when the engine already existed.
        player.configure();
    }

    /**
     * Fails (-1) while no engine has been configured.
     */
    @Override
    public int changeRole(int role) {
        if (player == null) {
            return -1;
        }
        player.setRole(role);
        return 0;
    }

    @Override
    public void pauseCamera() {
        if (player != null) {
            // Turns off video capture on the engine; enableVideo(true) turns it back on.
            player.setVideoCapture(false);
        }
    }

    /**
     * Drops the local capture input; prepareSession or reset builds it again.
     */
    @Override
    public void stopCamera() {
        releaseComponent();
    }

    @Override
    public void setLocalAudioMuted(boolean muted) {
        if (player != null) {
            // The muted value is passed unchanged as the setSpeakerEnabled argument.
            player.setSpeakerEnabled(muted);
        }
    }

    /**
     * Chooses pull playback or local capture; it returns at once when a player control already
     * exists.
     */
    private void prepareSession() {
        if (mediaSession != null) {
            return;
        }
        // Pull playback is used only for role 1 in non-audio mode with non-null user data; e.g.
        // role 2, or isAudio true, goes to local capture.
        if ((LinkConfig.getInstance().getRole() == 1 && (!LinkConfig.getInstance().isAudio())) && (LinkConfig.getInstance().getUserData() != null)) {
            // With a stored extra config URL the stream is pulled from it; with none, onData only
            // clears the local input and refreshes the config.
            if (!TextUtils.isEmpty(LinkConfig.getInstance().getExtraConfig())) {
                setDataSource(LinkConfig.getInstance().getUserData(), LinkConfig.getInstance().getExtraConfig());
            } else {
                onData(LinkConfig.getInstance().getUserData());
            }
        } else {
            // Local capture is built only when no input exists yet.
            if (componentHolder == null) {
                captureSource = getCaptureSource();
                initLocalPipeline();
            }
        }
    }

    private void initLocalPipeline() {
        if (componentHolder != null) {
            return;
        }
        // Without a register the input stays null, and a later call tries again.
        if (pipelineRegister != null) {
            componentHolder = getComponentHolder(pipelineRegister);
        }
    }

    private PipelineInput getComponentHolder(MomoPipelineModuleRegister pipelineRegister) {
        return pipelineRegister.getInput();
    }

    @Override
    public void start() {
        // Order: empty hook, start the player control, pauseAudio on the engine, then start the
        // engine.
        onEnd();
        startPlayback();
        pauseAudio();
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void stop() {
        // Mirrors start: empty hook, pause the player control, resumeAudio on the engine, then
        // stop the engine.
        onIdle();
        stopSession();
        resumeAudio();
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void releasePipeline() {
        if (player != null) {
            // Exceptions are printed and swallowed so destroy can go on with its teardown.
            try {
                player.releasePipeline();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroy() {
        LinkLog.logPipeline("release");

        // Teardown order is pipeline, engine, capture audio, local input, player control, then the
        // register, because the middle steps call removeInput and removePlayer on it.
        releasePipeline();

        if (player != null) {
            player.destroy();
            player = null;
        }

        if (captureSource != null) {
            captureSource.release();
            captureSource = null;
        }

        releaseComponent();

        if (mediaSession != null) {
            pipelineRegister.removePlayer(mediaSession.getPlayer());
            mediaSession.release();
            mediaSession = null;
        }

        if (pipelineRegister != null) {
            pipelineRegister.setConnectCallback(0, 0, null);
            pipelineRegister.release();
            pipelineRegister = null;
        }
        // With the callback dropped, a later configure that rebuilds the register through init
        // passes null as each listener.
        callback = null;
    }

    @Override
    public int getVolumeLevel(int type) {
        // Returns -1 while no engine exists.
        if (player != null) {
            return player.getVolumeLevel(type);
        } else {
            return -1;
        }
    }

    @Override
    public void setPlaybackEnabled(boolean toMute) {
        // The same flag goes to the capture source's setMicMuted and to the engine's
        // setPlaybackEnabled; each call is skipped while its target is absent.
        LinkLog.logPipeline("muteLocalAudioStream: " + toMute);
        if (captureSource != null) {
            captureSource.setMicMuted(toMute);
        }
        if (player != null) {
            player.setPlaybackEnabled(toMute);
        }
    }

    @Override
    public void setLocalMute(boolean mute) {
        if (player != null) {
            player.setLocalMute(mute);
        }
    }

    @Override
    public void setPosition(long pos, boolean fastForward) {
        if (player != null) {
            player.setPosition(pos, fastForward);
        }
    }

    @Override
    public void setRemoteMute(boolean mute) {
        LinkLog.logPipeline("muteLocalVideoStream: " + mute);
        if (player != null) {
            player.setRemoteMute(mute);
        }
    }

    @Override
    public void setMusicUrl(String url) {
        if (player != null) {
            player.setMusicUrl(url);
        }
    }

    @Override
    public void setHighQuality(boolean highQuality) {
        if (player != null) {
            player.setHighQuality(highQuality);
        }
    }

    @Override
    public void playMusic(boolean cycle, String url) {
        if (player != null) {
            player.playMusic(cycle, url);
        }
    }

    @Override
    public void setVideoSize(int width, int height) {
        if (player != null) {
            player.setVideoSize(width, height);
        }
    }

    @Override
    public void setVolume(int volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void setMuted(boolean mute) {
        if (player != null) {
            player.setMuted(mute);
        }
    }

    @Override
    public int switchEarback(boolean setting) {
        if (player != null) {
            return player.switchEarback(setting);
        } else {
            return -1;
        }
    }

    @Override
    public void setCustomParams(String params) {
        if (player != null) {
            player.setCustomParams(params);
        }
    }

    /**
     * The input is released before it is removed from the register, and the field is cleared so
     * prepareSession or reset can build a new one.
     */
    private void releaseComponent() {
        if (componentHolder != null) {
            componentHolder.release();
            pipelineRegister.removeInput(componentHolder);
            componentHolder = null;
        }
    }

    /**
     * Reaches the RtcEngine only through an Agora engine whose pipeline is an RtcPusher; any other
     * engine or pusher gives null, and reflection errors propagate as exceptions.
     */
    public RtcEngine getRtcEngine() throws Exception {
        if (player instanceof AgoraMediaEngine) {
            AgoraMediaEngine agoraPlayer = (AgoraMediaEngine) player;
            Pusher music = agoraPlayer.getPipeline();
            if (music instanceof RtcPusher) {
                RtcPusher listener = (RtcPusher) music;
                MediaEngine codec = listener.getMediaEngine();
                // Scans only the fields declared on MediaEngine itself and returns the value of
                // the first one typed RtcEngine; when none matches, the loop ends and null is
                // returned.
                Field[] fields = MediaEngine.class.getDeclaredFields();
                for (Field field : fields) {
                    if (field.getType() == RtcEngine.class) {
                        // 关闭访问检查，以便读取非公有属性
                        field.setAccessible(true);
                        // 通过反射获取属性的值
                        RtcEngine engine = (RtcEngine) field.get(codec);
                        return engine;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void playMusic(String url) {
        if (player != null) {
            player.playMusic(url);
        }
    }

    @Override
    public void pauseAudio() {
        if (player != null) {
            player.pauseAudio();
        }
    }

    @Override
    public void resumeAudio() {
        if (player != null) {
            player.resumeAudio();
        }
    }

    @Override
    public void seekAudio(long pos) {
        if (player != null) {
            player.seekAudio(pos);
        }
    }


    @Override
    public void stopAudio() {
        if (player != null) {
            player.stopAudio();
        }
    }

    @Override
    public long getAudioPosition() {
        if (player != null) {
            return player.getAudioPosition();
        } else {
            return 0;
        }
    }

    @Override
    public void setMusicVolume(float volume) {
        if (player != null) {
            player.setMusicVolume(volume);
        }
    }

    @Override
    public void setVoiceVolume(float volume) {
        if (player != null) {
            player.setVoiceVolume(volume);
        }
    }

    @Override
    public void setMusicListener(MusicStatusListener listener) {
        if (player != null) {
            player.setMusicListener(listener);
        }
    }


    @Override
    public void setSingleLoop(int playCount) {
        if (player != null) {
            player.setSingleLoop(playCount);
        }
    }



    @Override
    public void releaseAudio() {
        if (player != null) {
            player.releaseAudio();
        }
    }



    @Override
    public void setAudioParams(int sampleRate, int channelNum, float volume) {

        if (player != null) {
            player.setAudioParams(sampleRate, channelNum, volume);
        }
    }


    @Override
    public void setMute(boolean isMute) {
        if (player != null) {
            player.setMute(isMute);
        }
    }

    @Override
    public boolean prepareMix(int viewId, String musicPath, int count, double start, double end, boolean isRepeat, double volume) {
        if (player != null) {
            return player.prepareMix(viewId,musicPath,count,start,end,isRepeat,volume);
        }
        // Without an engine nothing is prepared, and true is returned.
        return true;
    }

    @Override
    public void setReverb(int reverb) {
        if (player != null) {
            player.setReverb(reverb);
        }
    }

    /**
     * Drops the pull player control and returns to local capture, building the input only when
     * none exists.
     */
    @Override
    public void reset() {
        if (mediaSession != null) {
            pipelineRegister.removePlayer(mediaSession.getPlayer());
            mediaSession.release();
            mediaSession = null;
        }

        if (componentHolder == null) {
            captureSource = getCaptureSource();
            initLocalPipeline();
        }
    }

    /**
     * Hold the last values given to setLogConfig, setLocalVideoView and setSurface; clearSurface
     * resets surface to null.
     */
    private boolean logEnabled;
    private String logPath;
    private Object localVideoView;
    private String videoChannelName;
    private Object surface;

    @Override
    public void setLogConfig(boolean enabled, String path) {
        logEnabled = enabled;
        logPath = path;
    }

    @Override
    public void enableVideo(boolean enabled) {
        if (player != null) {
            player.setVideoCapture(enabled);
        }
    }

    /**
     * 1 marks audio plus video, 2 audio only; kept in the pipeline config's flags.
     */
    @Override
    public void setAvFlag(int flag) {
        // Ignored while pipelineConfig is null; the flag reaches the register with the next
        // setConfig, as in applyConfig.
        if (pipelineConfig != null) {
            pipelineConfig.flags = flag;
        }
    }

    @Override
    public void setAudioProfile(int profile, int scenario) {
        // Only the profile reaches the engine, through setAudioMode; scenario is not passed on.
        if (player != null) {
            player.setAudioMode(profile);
        }
    }

    @Override
    public void setLocalVideoView(Object view, String channelName) {
        localVideoView = view;
        videoChannelName = channelName;
        // A view turns engine video capture on and null turns it off; before configure creates the
        // engine, neither has an effect.
        enableVideo(view != null);
    }

    @Override
    public void setSurface(Object surface) {
        this.surface = surface;
    }

    @Override
    public void clearSurface() {
        surface = null;
    }

    @Override
    public void clearAudioEffects() {
        if (player != null) {
            // Clears effects by setting the reverb level to 0.
            player.setReverb(0);
        }
    }
}
