/*
 * Plays short sounds from raw resources or files through one MediaPlayer held by a lazily created
 * singleton. Each play method that gets past its early checks first stops and releases whatever
 * player the field holds. It then builds a new player, either with MediaPlayer.create or with new
 * MediaPlayer, a data source and prepareAsync. An OnPreparedListener mutes the player when
 * shouldMuteVolume reports a muted room, otherwise sets a fixed 0.2 volume, then applies looping
 * and starts. stop and stopAsync release the player and clear the field, and the tag field lets a
 * caller mark itself as the current owner and later drop that mark by identity.
 */
package com.talvetra.vchat.chat.common.util;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.service.RoomInfoService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.FileInputStream;

public class MediaPlayerUtil {

	/**
	 * Patch redirect handed to every PatchProxy.proxy call, including the ones at the top of each
	 * prepared callback.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The one player shared by all play methods. It is replaced on every play and set to null by
     * stop, and several prepared callbacks check it for null before touching it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Opaque owner marker set by callers. Apart from the identity check in releaseTagIfMatch, this
     * class only stores and returns it.
     */
    private Object tag;

    /**
     * Private, so the only instance is the one built by SingletonHolder.
     */
    private MediaPlayerUtil() { }

    /**
     * The holder class is initialised, creating the instance, the first time INSTANCE is read.
     */
    public static MediaPlayerUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds the player with MediaPlayer.create from the app context, which prepares it
     * synchronously. It then registers a prepared callback that applies the mute rule and looping
     * before start. If create fails it returns null, and the resulting exception on the next call
     * is caught and logged.
     */
    public void playResource(int resId, boolean isLoop) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(resId), new Byte(isLoop ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18972, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        try {
            // Stop, reset and release run in that order so the previous sound's native resources
            // are freed before the field is reassigned.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(DeviceInfo.INSTANCE.getAppContext2(), resId);
            // mediaPlayer 在create之后都准备好了,此时可以直接start
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }

            // The callback reads the field when it runs, so if stop() cleared it first, nothing
            // starts.
            mediaPlayer.setOnPreparedListener(player -> {
                if (PatchProxy.proxy(new Object[]{new Byte(isLoop ? (byte) 1 : (byte) 0), player}, this, changeQuickRedirect, false, 18989, new Class[]{Boolean.TYPE, MediaPlayer.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (mediaPlayer != null) {
                    try {
                        // A failing setVolume only shows a toast in debug builds; looping and
                        // start still run afterwards.
                        if (shouldMuteVolume()) {
                            mediaPlayer.setVolume(0, 0);
                        } else {
                            mediaPlayer.setVolume(0.2f, 0.2f);
                        }
                    } catch (Exception e) {
                        if (AppEnvironment.INSTANCE.isDebug()) {
                            ToastUtil.show("Debug:\u8bbe\u7f6e\u97f3\u91cf\u5931\u8d25");
                        }
                    }
                    mediaPlayer.setLooping(isLoop);
                    mediaPlayer.start();
                }
            });

        } catch (Exception e) {
            VLog.error(e.toString());
        }
    }

    /**
     * Reports false when there is no player, when the player is not playing, or when the query
     * itself throws.
     */
    public boolean isPlaying() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18973, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean isPlaying = false;
        try {
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            } else {
                isPlaying = true;

            }
        } catch (Exception e) {
        }
        return isPlaying;
    }

    /**
     * 房间在线时静音
     */
    private boolean shouldMuteVolume() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18974, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Read when the prepared callback runs rather than when playback is requested, so the
        // decision follows the room state at start time.
        RoomInfoService service = ServiceManager.roomInfoService;
        // Mutes only when the room service exists, has a non-empty room id and reports the room
        // muted.
        return service != null
                && !TextUtils.isEmpty(service.getCurrentRoomId())
                && service.isRoomMuted();
    }

    /**
     * 播放资源
     */
    public void playRawResource(int resId, boolean isLoop, final int streamType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(resId), new Byte(isLoop ? (byte) 1 : (byte) 0), new Integer(streamType)}, this, changeQuickRedirect, false, 18975, new Class[]{Integer.TYPE, Boolean.TYPE, Integer.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Builds the player by hand instead of with create, so the audio stream type can be set
        // before preparation. The raw resource is opened as an AssetFileDescriptor and passed with
        // its start offset and length, which locate the sound inside the package file.
        try {
            if (mediaPlayer != null) {
                VLog.error("MediaPlayerUtil","\u64ad\u653e\u5668\u4e0d\u4e3anll");
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();   //重置mediaPlayer
                mediaPlayer.release(); //释放资源
                mediaPlayer = null; //取消关联
                VLog.error("MediaPlayerUtil","\u64ad\u653e\u5668\u4e0d\u4e3anll,\u5e76\u4e14\u64ad\u653e\u5668\u91ca\u653e\u4e86");
            }
            mediaPlayer = new MediaPlayer();
            VLog.error("MediaPlayerUtil","\u521b\u5efa\u4e86\u5a92\u4f53\u64ad\u653e\u5668");
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            AssetFileDescriptor assetFileDescriptor = DeviceInfo.INSTANCE.getResources2().openRawResourceFd(resId);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            // Closed as soon as setDataSource returns, so no open handle is kept by this method.
            assetFileDescriptor.close();
            // The stream type has to be set before prepareAsync for it to apply to this playback.
            mediaPlayer.setAudioStreamType(streamType);
            // Preparation completes later on a callback; the listener registered just below is
            // what starts playback.
            mediaPlayer.prepareAsync();//准备开始
            VLog.error("MediaPlayerUtil","\u521b\u5efa\u7684\u5a92\u4f53\u64ad\u653e\u5668prepare\u4e86");
            mediaPlayer.setOnPreparedListener(player -> {
                if (PatchProxy.proxy(new Object[]{new Byte(isLoop ? (byte) 1 : (byte) 0), player}, this, changeQuickRedirect, false, 18988, new Class[]{Boolean.TYPE, MediaPlayer.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // Returns without starting when stop() cleared the field while preparation was
                    // still running.
                    if (mediaPlayer == null) {
                        return;
                    }
                    try {
                        if (shouldMuteVolume()) {
                            mediaPlayer.setVolume(0, 0);
                        } else {
                            mediaPlayer.setVolume(0.2f, 0.2f);
                        }
                    } catch (Exception e) {
						if (AppEnvironment.INSTANCE.isDebug()) {
							ToastUtil.show("Debug:\u8bbe\u7f6e\u97f3\u91cf\u5931\u8d25");
						}
                    }
                    mediaPlayer.setLooping(isLoop);
                    mediaPlayer.start();
                    VLog.error("MediaPlayerUtil","\u521b\u5efa\u7684\u5a92\u4f53\u64ad\u653e\u5668prepare\u4e86,\u56de\u8c03\u91cc\u9762\u8c03\u7528\u64ad\u653e");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            VLog.error("MediaPlayerUtil",e.toString());
        }
    }

    /**
     * Uses the same create-based flow as playResource, but returns without playing, and without
     * touching the current player, when VchatCloundConfig reports the room effect flag as on.
     */
    public void playResourceIfAllowed(int resId, boolean isLoop) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(resId), new Byte(isLoop ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18976, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (VchatCloundConfig.INSTANCE.isRoomEffectEnabled()) {
            return;
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(DeviceInfo.INSTANCE.getAppContext2(), resId);
            // mediaPlayer 在create之后都准备好了,此时可以直接start
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }

            // Unlike playResource's callback, this one uses the field without a null check.
            mediaPlayer.setOnPreparedListener(player -> {
                if (PatchProxy.proxy(new Object[]{new Byte(isLoop ? (byte) 1 : (byte) 0), player}, this, changeQuickRedirect, false, 18987, new Class[]{Boolean.TYPE, MediaPlayer.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    if (shouldMuteVolume()) {
                        mediaPlayer.setVolume(0, 0);
                    } else {
                        mediaPlayer.setVolume(0.2f, 0.2f);
                    }
                } catch (Exception e) {
					if (AppEnvironment.INSTANCE.isDebug()) {
						ToastUtil.show("Debug:\u8bbe\u7f6e\u97f3\u91cf\u5931\u8d25");
					}
                }

                mediaPlayer.setLooping(isLoop);
                mediaPlayer.start();
            });

        } catch (Exception e) {
            VLog.error(e.toString());
        }
    }

    /**
     * 在后台时播放进入房间音效
     */
    public void playRoomEnterSound() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18977, new Class[0], Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Plays only while the app is in the background, the app environment is ready and the IM
        // effect flag is on. Any failing check returns before the current player is released, so a
        // sound already playing keeps going.
        if (!ActivityTracker.INSTANCE.isInBackground()) {
            // 在前台不播
            return;
        }

        if (!AppEnvironment.INSTANCE.isReady()) {
            // APP没好
            return;
        }

        if (!VchatCloundConfig.INSTANCE.isImEffectEnabled()) {
            // 关闭不播
            return;
        }

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Always the room_enter raw sound, and looping is turned off in the callback.
            mediaPlayer = MediaPlayer.create(DeviceInfo.INSTANCE.getAppContext2(), R.raw.room_enter);
            // mediaPlayer 在create之后都准备好了,此时可以直接start
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }

            mediaPlayer.setOnPreparedListener(player -> {
                if (PatchProxy.proxy(new Object[]{player}, this, changeQuickRedirect, false, 18986, new Class[]{MediaPlayer.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    if (shouldMuteVolume()) {
                        mediaPlayer.setVolume(0, 0);
                    } else {
                        mediaPlayer.setVolume(0.2f, 0.2f);
                    }
                } catch (Exception e) {
					if (AppEnvironment.INSTANCE.isDebug()) {
						ToastUtil.show("Debug:\u8bbe\u7f6e\u97f3\u91cf\u5931\u8d25");
					}
                }

                mediaPlayer.setLooping(false);
                mediaPlayer.start();
            });

        } catch (Exception e) {
            VLog.error(e.toString());
        }
    }

    /**
     * Delegates to playFileWithStream on the music stream. That method turns looping on
     * unconditionally, so this call loops too.
     */
    public void playFile(String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 18978, new Class[]{String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        playFileWithStream(filePath, AudioManager.STREAM_MUSIC);
    }

    /** 循环播放 */
    public void playFileLooping(String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 18979, new Class[]{String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Requests looping explicitly through playFileWithLoop on the music stream.
        playFileWithLoop(filePath, AudioManager.STREAM_MUSIC, true);
    }

    /**
     * Plays a file path on the given stream, with looping chosen by isLoop. A null or empty path
     * returns before the current player is released.
     */
    public void playFileWithLoop(String filePath, final int streamType, final boolean isLoop) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath, new Integer(streamType), new Byte(isLoop ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18980, new Class[]{String.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            if (mediaPlayer != null) {
                VLog.error("MediaPlayerUtil","\u64ad\u653e\u5668\u4e0d\u4e3anll");
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();   //重置mediaPlayer
                mediaPlayer.release(); //释放资源
                mediaPlayer = null; //取消关联
                VLog.error("MediaPlayerUtil","\u64ad\u653e\u5668\u4e0d\u4e3anll,\u5e76\u4e14\u64ad\u653e\u5668\u91ca\u653e\u4e86");
            }
            mediaPlayer = new MediaPlayer();
            VLog.error("MediaPlayerUtil","\u521b\u5efa\u4e86\u5a92\u4f53\u64ad\u653e\u5668");
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            // Set before the data source and prepareAsync so that preparation uses this stream.
            mediaPlayer.setAudioStreamType(streamType);
            // The file is passed as a descriptor from a FileInputStream opened on the path. A
            // missing file throws here and the outer catch logs it, leaving the field holding the
            // new, unprepared player.
            FileInputStream fis = new FileInputStream(filePath);
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepareAsync();//准备开始
            VLog.error("MediaPlayerUtil","\u521b\u5efa\u7684\u5a92\u4f53\u64ad\u653e\u5668prepare\u4e86");
            mediaPlayer.setOnPreparedListener(player -> {
                if (PatchProxy.proxy(new Object[]{new Byte(isLoop ? (byte) 1 : (byte) 0), player}, this, changeQuickRedirect, false, 18985, new Class[]{Boolean.TYPE, MediaPlayer.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // Same guard as in playRawResource: a stop() during preparation leaves nothing
                    // to start.
                    if (mediaPlayer == null) {
                        return;
                    }
                    try {
                        if (shouldMuteVolume()) {
                            mediaPlayer.setVolume(0, 0);
                        } else {
                            mediaPlayer.setVolume(0.2f, 0.2f);
                        }
                    } catch (Exception e) {
						if (AppEnvironment.INSTANCE.isDebug()) {
							ToastUtil.show("Debug:\u8bbe\u7f6e\u97f3\u91cf\u5931\u8d25");
						}
                    }

                    mediaPlayer.setLooping(isLoop);
                    mediaPlayer.start();
                    VLog.error("MediaPlayerUtil","\u521b\u5efa\u7684\u5a92\u4f53\u64ad\u653e\u5668prepare\u4e86,\u56de\u8c03\u91cc\u9762\u8c03\u7528\u64ad\u653e");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            VLog.error("MediaPlayerUtil",e.toString());
        }
    }

    /**
     * Same flow as playFileWithLoop, except that the prepared callback always turns looping on and
     * ignores any looping choice.
     */
    public void playFileWithStream(String filePath, final int streamType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath, new Integer(streamType)}, this, changeQuickRedirect, false, 18981, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            if (mediaPlayer != null) {
                VLog.error("MediaPlayerUtil","\u64ad\u653e\u5668\u4e0d\u4e3anll");
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();   //重置mediaPlayer
                mediaPlayer.release(); //释放资源
                mediaPlayer = null; //取消关联
                VLog.error("MediaPlayerUtil","\u64ad\u653e\u5668\u4e0d\u4e3anll,\u5e76\u4e14\u64ad\u653e\u5668\u91ca\u653e\u4e86");
            }
            mediaPlayer = new MediaPlayer();
            VLog.error("MediaPlayerUtil","\u521b\u5efa\u4e86\u5a92\u4f53\u64ad\u653e\u5668");
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.setAudioStreamType(streamType);
            FileInputStream fis = new FileInputStream(filePath);
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepareAsync();
            VLog.error("MediaPlayerUtil","\u521b\u5efa\u7684\u5a92\u4f53\u64ad\u653e\u5668prepare\u4e86");
            // This callback's proxy call passes only the player, because no looping flag is
            // captured here.
            mediaPlayer.setOnPreparedListener(player -> {
                if (PatchProxy.proxy(new Object[]{player}, this, changeQuickRedirect, false, 18984, new Class[]{MediaPlayer.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    if (mediaPlayer == null) {
                        return;
                    }
                    try {
                        if (shouldMuteVolume()) {
                            mediaPlayer.setVolume(0, 0);
                        } else {
                            mediaPlayer.setVolume(0.2f, 0.2f);
                        }
                    } catch (Exception e) {
						if (AppEnvironment.INSTANCE.isDebug()) {
							ToastUtil.show("Debug:\u8bbe\u7f6e\u97f3\u91cf\u5931\u8d25");
						}
                    }

                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                    VLog.error("MediaPlayerUtil","\u521b\u5efa\u7684\u5a92\u4f53\u64ad\u653e\u5668prepare\u4e86,\u56de\u8c03\u91cc\u9762\u8c03\u7528\u64ad\u653e");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            VLog.error("MediaPlayerUtil",e.toString());
        }
    }
    /** 释放资源 */
    public void stopAsync() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18982, new Class[0], Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Submits stop() to ThreadDispatcher.executor instead of calling it directly.
        ThreadDispatcher.executor.execute(this::stop);
    }

    /** 释放资源 */
    public void stop() {
    	PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18983, new Class[0], Void.TYPE);
    	if (proxy.isSupported) {
    		return;
    	}
        // stop is only called while the player is playing. The player is then released without a
        // reset, and the field is nulled so the next play call builds a fresh player and callbacks
        // that check for null return early. The tag is not cleared here.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Overwrites any current owner without checking it.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 如果当前tag是自己，则立即释放tag
     */
    public void releaseTagIfMatch(Object tag) {
        // Compares by reference, so only the exact object that was set clears the tag; an equal
        // but distinct object leaves it in place, and passing null while the tag is null changes
        // nothing.
        if (this.tag == tag) {
            this.tag = null;
        }
    }

    /**
     * Its static field is created on first access through class initialisation, giving one shared
     * instance without explicit locking.
     */
    public static class SingletonHolder {
        public static final MediaPlayerUtil INSTANCE = new MediaPlayerUtil();
    }
}
