/*
 * Bridges callbacks from the media, RTC and pipeline libraries to a single MediaEventListener, and
 * answers the pipeline's info queries. Events that change call state (errors, record stop, channel
 * key requests, joins, video added, user offline) are posted to the main thread through
 * MainThreadRunner. Stream messages, audio volume, audio frames, pipeline events and custom
 * messages are forwarded on whatever thread delivers them. Errors go through handleErrorCode,
 * which stores the classified category in errorCategory so that getErrorCategory can return it
 * later. Every forward checks the listener for null first, so a null listener means events are
 * only logged.
 */
package com.lanritia.linkcore.media.callback;

import android.view.SurfaceView;

import com.core.glcore.render.RenderListener;
import com.galravan.mdlog.MDLog;
import com.talvetra.baseutil.SavedFrames;
import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.medialog.MediaLogUploader;
import com.lanritia.cache.LinkLog;
import com.lanritia.linkcore.config.LinkConfig;
import com.lanritia.linkcore.thread.MainThreadRunner;
import com.dorviria.pipline.MomoInterface.InfoProvider.StringInfo;
import com.dorviria.pipline.frame.hook.FrameHooks;
import com.dorviria.pipline.log.ErrorClassifier;
import com.dorviria.piplineext.AudioStats;
import com.dorviria.piplineext.ExtEventListener;
import com.dorviria.piplineext.PipelineEventListener;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.api.record.RecordOwner;

import tv.danmaku.ijk.media.logManger.NetUtil;

public class RtcCallbackAdapter extends MediaLogUploader implements RenderListener,
        MRtcAudioHandler,
        MRtcChannelHandler, MRtcEventHandler,
        StringInfo, FrameHooks.FrameFilter, ExtEventListener,
        MomoPipelineModuleRegister.PipelineAudioCallback,
        MomoPipelineModuleRegister.PipelineMessageCallback,
        MomoPipelineModuleRegister.PipelineRecordCallback {
    /**
     * Receiver of every forwarded event. It is set once at construction and may be null, in which
     * case nothing is forwarded.
     */
    private MediaEventListener listener;
    /**
     * Queried for the network type and available memory. It must be non-null, because
     * getNetworkType and getAvailableMemory dereference it without a check.
     */
    private NetUtil netUtil;
    /**
     * The last category returned by ErrorClassifier in handleErrorCode, and 0 until the first
     * error. It is written on the main thread and read by getErrorCategory on whatever thread
     * calls it.
     */
    private int errorCategory = 0;

    public RtcCallbackAdapter(MediaEventListener listener, NetUtil netUtil) {
        this.listener = listener;
        this.netUtil = netUtil;
    }

    /**
     * Passes the three strings unchanged to onCustomMessage on the calling thread.
     */
    @Override
    public void onUploadStart(String s, String s2, String s3) {
        if (listener != null) {
            listener.onCustomMessage(s, s2, s3);
        }
    }

    /**
     * Info events are only logged and never reach the listener.
     */
    @Override
    public void onInfo(int what, int extra, RecordOwner owner) {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onInfo what=" + what + " extra=" + extra + " owner=" + owner);

    }

    /**
     * 上报错误
     */
    @Override
    public void reportError(final int what, final int extra, RecordOwner owner) {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onError what=" + what + " extra=" + extra + " owner=" + owner);
        LinkLog.debug("onError what=" + what + " extra=" + extra + " owner=" + owner + ", " + LinkLog.currentStackInfo());
        // Posting defers classification and the listener call to the main thread, so errorCategory
        // is updated there after this method returns, not before.
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                handleErrorCode(what, extra);
            }
        });
    }

    /**
     * Maps the raw what/extra pair through ErrorClassifier to a category and reports the matching
     * ErrorConstant. Categories outside 1 to 5 are stored but not reported.
     */
    private void handleErrorCode(final int what, final int extra) {
        // Stored before the null check, so getErrorCategory reflects the latest error even when no
        // listener is attached.
        errorCategory = ErrorClassifier.classify(what, extra);

        if (listener == null) {
            return;
        }

        switch (errorCategory) {
            case 1:
                //网络类错误
                if (extra == 10) {
                    listener.onErrorCode(ErrorConstant.NETWORK.code(), ErrorConstant.NETWORK.msg());
                }
                break;
            case 2:
                //摄像头错误
                listener.onErrorCode(ErrorConstant.CAMERA.code(), ErrorConstant.CAMERA.msg());
                break;
            case 3:
                //音频异常
                listener.onErrorCode(ErrorConstant.AUDIO.code(), ErrorConstant.AUDIO.msg());
                break;
            case 4:
                //视频编解码错误
                listener.onErrorCode(ErrorConstant.VIDEO_CODEC.code(), ErrorConstant.VIDEO_CODEC.msg());
                break;
            case 5:
                listener.onErrorCode(ErrorConstant.AUDIO_CODEC.code(), ErrorConstant.AUDIO_CODEC.msg());
                break;
            default:
                break;
        }

    }

    /**
     * 上报连接错误
     */
    @Override
    public void reportConnectError(final int what, final int extra, RecordOwner owner) {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onConnectError what=" + what + " extra=" + extra + " owner=" + owner);
        LinkLog.debug("onConnectError what=" + what + " extra=" + extra + " owner=" + owner);
        // Connect errors share handleErrorCode with reportError, so both paths report the same
        // ErrorConstant for the same what/extra pair.
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                handleErrorCode(what, extra);
            }
        });
    }

    /**
     * Only logged; a prepared recording is not passed to the listener.
     */
    @Override
    public void onRecordPrepared(RecordOwner owner) {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onRecordPrepared");
    }

    @Override
    public void onRecordStop(RecordOwner owner) {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onRecordStop owner=" + owner);
        // The Runnable captures owner, and the listener receives it on the main thread.
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordStop(owner);
                }
            }
        });
    }


    @Override
    public String getNetworkType() {
        // Reduces the network state to two values: "wifi" when netUtil reports Wi-Fi, otherwise
        // "other".
        return netUtil.isWifi() ? "wifi" : "other";
    }

    /**
     * 获取设备可用内存数
     *
     * @return 可用内存数
     */
    @Override
    public String getAvailableMemory() {
        // Concatenating with the empty string turns the numeric memory figure into its decimal
        // text.
        return "" + netUtil.getAvailMemory();
    }

    @Override
    public String getLocalIp() {
        return "0.0.0.0";
    }

    @Override
    public int getErrorCategory() {
        return errorCategory;
    }

    @Override
    public String getSessionInfo() {
        // Decimal text of the configured push type, read from the LinkConfig singleton on each
        // call.
        return "" + LinkConfig.getInstance().getEffectivePushType();
    }

    @Override
    public void onRequestChannelKey() {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onRequestChannelKey");
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onChannelKeyRequested();
                }
            }
        });
    }

    /**
     * 接收到对方传过来的消息
     */
    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onStreamMessage uid" + uid);
        // Forwarded on the delivering thread rather than posted, so the listener receives this
        // call off the main thread whenever the library delivers it there.
        if (listener != null) {
            listener.onStreamMessage(uid, streamId, data);
        }
    }

    @Override
    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onStreamMessageError uid=" + uid + " error=" + error);
        LinkLog.debug("onStreamMessageError uid=" + uid + " error=" + error);
        if (listener != null) {
            listener.onStreamMessageError(uid, streamId, error, missed, cached);
        }
    }

    /**
     * 有人加入了连麦
     */
    @Override
    public void onVideoChannelAdded(final long uid, final SurfaceView surfaceView, int width, int height) {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onVideoChannelAdded uid=" + uid + " surfaceView=" + surfaceView + " width=" + width + " height=" + height);
        // width and height are only logged; the listener gets just uid and surfaceView, on the
        // main thread.
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoChannelAdded(uid, surfaceView);
                }
            }
        });
    }

    @Override
    public void onVideoChannelRemove(long userId, int removeReason) {
        // Removal and first-frame events are only logged and never reach the listener.
        MDLog.e("LINK_CORE_TAG", "action_callback====================onVideoChannelRemove userId=" + userId + " reason=" + removeReason);
        LinkLog.debug("onVideoChannelRemove userId=" + userId + " reason=" + removeReason);
    }

    @Override
    public void onFirstRemoteVideoDecoded(long uid, int width, int height, int elapsed) {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onFirstRemoteVideoDecoded uid=" + uid + " width=" + width + " height=" + height + " elapsed" + elapsed);
        LinkLog.debug("onFirstRemoteVideoDecoded uid=" + uid + " width=" + width + " height=" + height + " elapsed" + elapsed);
    }

    /**
     * 加入连麦成功
     */
    @Override
    public void onJoinChannelSuccess(final String channel, final long uid, int elapsed) {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onJoinChannelSuccess channel=" + channel + " uid=" + uid + " elapsed" + elapsed);
        LinkLog.debug("onJoinChannelSuccess channel=" + channel + " uid=" + uid + " elapsed=" + elapsed);
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                // Only the local user's own join is reported. The numeric uid is compared as text
                // with the configured token, so uid 12345 matches token "12345", and any other
                // user's join is ignored. The role passed on is read from LinkConfig when the
                // Runnable runs, not when the event arrives.
                if (String.valueOf(uid).equals(LinkConfig.getInstance().getToken())) {
                    if (listener != null) {
                        listener.onChannelJoined(LinkConfig.getInstance().getRole());
                    }
                }
            }
        });
    }

    @Override
    public void onJoinChannelfail(String s, final long l, int i) {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onJoinChannelfail channel=" + s + " uid=" + l + " elapsed" + i);
        LinkLog.debug("onJoinChannelfail channel=" + s + " uid=" + l + " elapsed" + i);
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                // The same token check as onJoinChannelSuccess applies, so failures reported for
                // other uids are ignored.
                if (String.valueOf(l).equals(LinkConfig.getInstance().getToken())) {
                    if (null != listener) {
                        listener.onChannelJoinFailed();
                    }
                }
            }
        });
    }

    /**
     * 有人掉线了
     */
    @Override
    public void onUserOffline(final long uid, final int reason) {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onUserOffline uid=" + uid + " reason" + reason);
        LinkLog.debug("onUserOffline uid=" + uid + " reason" + reason);
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUserOffline(uid, reason);
                }
            }
        });
    }

    /**
     * From here through onUserMuteAudio, events are only logged and never reach the listener.
     */
    @Override
    public void onConnectionLost() {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onConnectionLost");
        LinkLog.debug("onConnectionLost");
    }

    @Override
    public void onAudioMixingFinished() {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onAudioMixingFinished");
    }

    @Override
    public void onWarning(int warn) {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onWarning");
    }

    @Override
    public void onError(int err) {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onError");
        LinkLog.debug("onError: " + err);
    }


    @Override
    public void onUserMuteVideo(int i, boolean b) {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onUserMuteVideo");

    }

    @Override
    public void onUserMuteAudio(int i, boolean b) {
        MDLog.e("LINK_CORE_TAG", "action_callback====================onUserMuteAudio");
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeWeight[] speakers, int totalVolume) {
        // totalVolume is dropped; only the per-speaker weights are forwarded, on the calling
        // thread.
        if (listener != null) {
            listener.onAudioVolume(speakers);
        }
    }

    @Override
    public SavedFrames filter(SavedFrames savedFrames) {
        if (listener != null) {
            // Hands the frame bytes to onAudioData with a fixed 44100 Hz rate and volume
            // adjustment requested. The method then returns the same SavedFrames object it
            // received.
            listener.onAudioData(savedFrames.frameBytesData, 44100, true);
        }
        return savedFrames;
    }

    @Override
    public void onPipelineEvent(AudioStats audioStats) {
        if (listener != null) {
            listener.onPipelineEvent(audioStats);
        }
    }

    @Override
    public void onPipelineMessage(PipelineEventListener pipelineMessage) {
        if (listener != null) {
            listener.onPipelineMessage(pipelineMessage);
        }
    }
}
