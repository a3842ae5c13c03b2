/*
 * Plays voice chat messages through one shared player object and reports each stage to a single
 * bound VoicePlayListener. A caller binds a message and listener, may set the stream type, and
 * then calls play. play stops the previous player, notifies onPlayBegin and onStreamTypeChanged,
 * sets AudioManager's speakerphone from the stream type, and starts a new IAudioPlayer. Every
 * player shares one lazily built callback that reads listener and currentMessage when each event
 * fires, requests audio focus on start, and abandons it on release. isPlayingMessage,
 * getPlayPosition and pause act on the player created last.
 */
package com.talvetra.vchat.module_im.audio;

import android.content.Context;
import android.media.AudioManager;

import com.talvetra.momo.audio.IAudioPlayer;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.widget.voiceplay.OpusAudioPlayUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

/**
 * Name:  VoiceMessagePlayer
 * Desc: 播放语音消息
 */
public class VoiceMessagePlayer {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static VoiceMessagePlayer instance;

    /**
     * Synchronized lazy singleton: the first call builds the instance, which fetches AUDIO_SERVICE
     * from the app context, and later calls return that same object unless the PatchProxy redirect
     * supplies one.
     */
    public static synchronized VoiceMessagePlayer getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34423, new Class[0], VoiceMessagePlayer.class);
        if (result.isSupported) {
            return (VoiceMessagePlayer) result.result;
        } else if (instance == null) {
            instance = new VoiceMessagePlayer();
        }
        return instance;
    }

    /**
     * Stays at the int default 0 until setStreamType is called. It is read by the next play call
     * and by audio focus requests when playback starts.
     */
    private int streamType;
    private VoicePlayListener listener;
    private IAudioPlayer player = null;
    private IAudioPlayer.PlayerListener playerCallback = null;
    private VchatUIMessage currentMessage = null;
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onAudioFocusChange(int focusChange) {

        }

    };
    private AudioManager audioManager;

    public interface VoicePlayListener {
        void onPlayBegin(VchatUIMessage vchatUIMessage);

        void onPlayStart(VchatUIMessage vchatUIMessage);

        void onPlayComplete(VchatUIMessage vchatUIMessage);

        void onPlayPause(VchatUIMessage vchatUIMessage);

        void onStreamTypeChanged(int streamType);

        void onPlayInterrupted(VchatUIMessage vchatUIMessage);
    }

    private VoiceMessagePlayer() {
        audioManager = (AudioManager) DeviceInfo.INSTANCE.getAppContext2().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Replaces the listener and current message without touching the player, so events from a
     * player already running are reported to the new listener with the new message.
     */
    public void bindListener(VchatUIMessage message, VoicePlayListener listener) {
        currentMessage = message;
        this.listener = listener;
    }

    public void play(VchatUIMessage message, long startOffset, File file) {
        if (PatchProxy.proxy(new Object[]{message, new Long(startOffset), file}, this, changeQuickRedirect, false, 34424, new Class[]{VchatUIMessage.class, Long.TYPE, File.class}, Void.TYPE).isSupported) {
            return;
        } else if (message != null) {
            // The old player is stopped first because the player field is overwritten below, and
            // without this call the old player could keep playing unreferenced.
            pause();
            if (listener != null) {
                listener.onPlayBegin(message);
                this.listener.onStreamTypeChanged(streamType);
            }
            audioManager.setMode(AudioManager.MODE_NORMAL);
            // Speakerphone is on for every stream type except STREAM_VOICE_CALL, which keeps
            // voice-call playback off the speaker.
            audioManager.setSpeakerphoneOn(streamType != AudioManager.STREAM_VOICE_CALL);

            currentMessage = message;
            // Also stops audio played through OpusAudioPlayUtil, so two voice sources do not
            // overlap.
            OpusAudioPlayUtil.stopAudio(null);
            // A fresh player is created for each play call, and the previous one is only stopped,
            // not reused.
            player = IAudioPlayer.create(true,null);
            player.setFile(file);
            player.setStreamType(streamType);
            player.setListener(getPlayerCallback());
            player.play();
        }
    }

    public boolean isPlayingMessage(VchatMessage message) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 34427, new Class[]{VchatMessage.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (isPlaying() && currentMessage != null && currentMessage.getMessage() != null && currentMessage.getMessage().equals(message)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPlaying() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34428, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (player == null || !player.isPlaying()) {
            return false;
        } else {
            return true;
        }
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34429, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Does nothing when no player has been created yet.
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Drops the listener and message so callbacks stop reporting, but leaves any player running.
     */
    public void release() {
        listener = null;
        currentMessage = null;
    }

    public long getPlayPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34431, new Class[0], Long.TYPE);
        if (result.isSupported) {
            return (Long) result.result;
        } else if (player == null) {
            return 0;
        } else {
            return player.getPosition();
        }
    }

    /**
     * Builds the callback once and reuses it for every player, so its events always read the
     * current listener, currentMessage and streamType fields rather than values captured at play
     * time.
     */
    private IAudioPlayer.PlayerListener getPlayerCallback() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34432, new Class[0], IAudioPlayer.PlayerListener.class);
        if (result.isSupported) {
            return (IAudioPlayer.PlayerListener) result.result;
        } else if (playerCallback == null) {
            playerCallback = new IAudioPlayer.PlayerListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onStart() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34433, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.onPlayStart(currentMessage);
                    }
                    // Focus is requested only after playback has actually started, using the
                    // current streamType.
                    audioManager.requestAudioFocus(focusListener, streamType, 1);
                }

                @Override
                public void onRelease() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34434, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Gives back the focus taken in onStart, using the same focusListener.
                    audioManager.abandonAudioFocus(focusListener);
                }

                @Override
                public void onError(int state) {
                    if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 34435, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Errors are reported to the listener as an interruption of the current
                    // message.
                    if (listener != null) {
                        listener.onPlayInterrupted(currentMessage);
                    }
                }

                @Override
                public void onPause() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34436, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.onPlayPause(currentMessage);
                    }
                }

                @Override
                public void onFinish() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34437, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.onPlayComplete(currentMessage);
                    }
                }
            };
        }
        return playerCallback;
    }
}
