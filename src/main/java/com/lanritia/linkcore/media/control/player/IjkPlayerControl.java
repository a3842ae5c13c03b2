/*
 * Drives a pipeline player for audio playback, forwarding play, pause, seek, loop, channel, volume
 * and state-callback calls to it. prepare must run first: it tears down any earlier player,
 * creates a new one sized to the preview, sets its audio format and attaches the data and audio
 * sources. Before a player is discarded, its HandlerThread is found by reflection through a chain
 * of fields and asked to quit via quitSafely once rendering has stopped. With no player, before
 * prepare or after release, the forwarding methods do nothing and the getters return 0.
 */
package com.lanritia.linkcore.media.control.player;

import android.content.Context;
import android.os.HandlerThread;

import android.media.MediaPlayer;

import com.lanritia.linkcore.config.LinkConfig;
import com.dorviria.piplineext.config.PipelineExtConfig;
import com.dorviria.piplineext.media.VideoPlayer;
import com.dorviria.piplinemomoext.input.audio.ExtAudioWrapper;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.api.pipeline.PlayerRenderer;
import com.dorviria.pub.impl.player.PlayerPipeline;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.OnPlayerStateCallback;

/**
 * 描述：播放器接管
 */
public class IjkPlayerControl implements PlayerControl {

    // 弱引用上下文
    private WeakReference<Context> contextRef;
    // 管道管理
    private MomoPipelineModuleRegister pipelineRegister;
    private PipelineExtConfig pipeline;
    // 播放器
    private PlayerRenderer player;
    // 播放源
    private Object source;
    // 输出声道 1单声道 2双声道
    private int channelCount = 1;
    // 输出采样率
    private int sampleRate = 44100;

    /**
     * Only stores its arguments; no player exists until prepare runs.
     */
    public IjkPlayerControl(Context context, MomoPipelineModuleRegister pipelineRegister, PipelineExtConfig pipeline) {
        this.contextRef = new WeakReference<>(context);
        this.pipelineRegister = pipelineRegister;
        this.pipeline = pipeline;
    }

    /**
     * 准备环境
     */
    public void prepare(Object audioSource, ExtAudioWrapper audio) {
        // >>>>>>>>>>>>>>>>>> 基础数据准备
        source = audioSource;
        // Each prepare overwrites the shared config label with the current extra params.
        pipelineRegister.getConfig().label = LinkConfig.getInstance().getExtraParams();
        // >>>>>>>>>>>>>>>> 播放器
        // 播放器如果存在则释放
        if (player != null) {
            // Found while player still points to the old instance; after the reassignment below,
            // that instance can no longer be reached.
            HandlerThread oldThread = findHandlerThread();
            player.stopRendering();
            pipelineRegister.removePlayer(player);
            if (oldThread != null) {
                try {
                    // The old thread is quit only after its player has stopped rendering and left
                    // the register; failures are printed, not thrown.
                    oldThread.quitSafely();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        player = pipelineRegister.createPlayer(3, false);
        // Preview width and height are passed as both size pairs.
        pipelineRegister.setRenderSize(pipelineRegister.getConfig().previewWidth, pipelineRegister.getConfig().previewHeight, pipelineRegister.getConfig().previewWidth, pipelineRegister.getConfig().previewHeight, true);
        // sampleRate and channelCount are never changed in this class, so every player gets 44100
        // Hz mono.
        player.setAudioFormat(sampleRate, channelCount, 1);

        // >>>>>>>>>>>>>>>>> 播放源
        // 设置音频数据源
        player.setDataSource(audioSource);
        // 设置音频源
        player.setAudioSource(audio);
    }

    public void startPlayback() {
        if (player != null) {
            player.play();
        }
    }

    public void resume() {
        // Needs both a player and a stored source; otherwise nothing happens.
        if (source != null && player != null) {
            player.startRendering(source);
        }
    }

    public void setSource(Object audioSource) {
        // A null source, or no player yet, is ignored and the previous source is kept.
        if (audioSource != null && player != null) {
            source = audioSource;
            player.startRendering(audioSource);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        // Looked up before player is nulled, since the search reads player's fields; a second
        // release finds nothing and only sets player to null again.
        HandlerThread handlerThread = findHandlerThread();
        if (player != null) {
            player.stopRendering();
            pipelineRegister.removePlayer(player);
        }
        player = null;
        if (handlerThread != null) {
            try {
                handlerThread.quitSafely();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void setDataSource(Object audioSource, String cover) {

    }

    public void setStateCallback(OnPlayerStateCallback callback) {
        if (null != player) {
            player.setStateCallback(callback);
        }
    }

    public long getPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public void setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setChannel(int channel) {
        if (player != null) {
            player.setChannel(channel);
        }
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    public PlayerRenderer getPlayer() {
        return player;
    }

    // Walks the player's fields by reflection down to the HandlerThread it runs on
    private HandlerThread findHandlerThread() {
        // A null player or any other renderer type yields null, so no thread is quit.
        if (!(player instanceof PlayerPipeline)) {
            return null;
        }
        PlayerPipeline playerRender = (PlayerPipeline) this.player;

        // Follows the chain PlayerPipeline, VideoPlayer, IjkMediaPlayer, MediaPlayer,
        // HandlerThread one field at a time; any missing link returns null.
        Object renderObject = findFieldValue(PlayerPipeline.class, VideoPlayer.class, playerRender);
        if (null == renderObject) {
            return null;
        }
        Object inputObject = findFieldValue(VideoPlayer.class, IjkMediaPlayer.class, renderObject);
        if (null == inputObject) {
            return null;
        }
        Object mediaPlayer = findFieldValue(IjkMediaPlayer.class, MediaPlayer.class, inputObject);
        if (null == mediaPlayer) {
            return null;
        }
        Object HandlerThread = findFieldValue(MediaPlayer.class, HandlerThread.class, mediaPlayer);
        // instanceof also rejects a null value.
        if (HandlerThread instanceof HandlerThread) {
            return (HandlerThread) HandlerThread;
        }
        return null;
    }

    /**
     * Scans only fields declared by calzz itself, not inherited ones, and takes the first whose
     * declared type is exactly field_class, so a field typed as a subtype is skipped. Any
     * reflection error is printed and gives null.
     */
    private Object findFieldValue(Class calzz, Class field_class, Object object) {
        try {
            Field field = null;
            Field[] fields = calzz.getDeclaredFields();
            if (fields.length > 0) {
                for (Field f : fields) {
                    if (f.getGenericType() == field_class) {
                        field = f;
                        break;
                    }
                }
                if (field != null) {
                    // Needed because the matched fields may be private.
                    field.setAccessible(true);
                    return field.get(object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
