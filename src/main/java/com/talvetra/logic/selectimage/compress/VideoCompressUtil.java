/*
 * Transcodes a video into desPath through one shared VideoProcessor, optionally cut to a start and
 * end position and scaled to fit a requested size. compressVideo reads the source's width, height
 * and rotation, sizes the output with VideoSizeUtil, builds an effect command, attaches listeners
 * and starts processing; progress, success and failure reach the caller through MainThreadExecutor
 * posts tagged "VideoCompressUtil". The recorder and listener are static, so only one compression
 * is tracked at a time: each call releases the previous recorder, and release() cancels pending
 * posts and frees the recorder through ThreadUtils.
 */
package com.talvetra.logic.selectimage.compress;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.talvetra.moment.listener.MediaListeners;
import com.talvetra.moment.mediautils.cmds.AudioEffects;
import com.talvetra.moment.mediautils.cmds.EffectModel;
import com.talvetra.moment.mediautils.cmds.TimeRangeScale;
import com.talvetra.moment.mediautils.cmds.VideoCut;
import com.talvetra.moment.mediautils.cmds.VideoEffects;
import com.talvetra.moment.processor.VideoProcessor;
import com.talvetra.moment.util.StringUtil;
import com.talvetra.moment.util.thread.MainThreadExecutor;
import com.talvetra.moment.util.thread.ThreadUtils;
import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

public class VideoCompressUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Strong reference to the latest listener until release() clears it; the processing callbacks
     * themselves read the listener through a WeakReference.
     */
    private static CompressListener callback;

    /**
     * Shared by all calls; replaced by each compressVideo call and released there or in release().
     */
    private static VideoProcessor recorder;

    /**
     * onStart runs on the caller's thread before any work; onSuccess is only ever called with true
     * from this class.
     */
    public interface CompressListener {
        void onProgress(float progress);

        void onFailed(String path);

        void onSuccess(String path, boolean success);

        void onStart();
    }

    public static void compressVideo(String videoPath, String desPath, int[] size, boolean isDeny, long startPosition, long endPosition, CompressListener listener) {
        if (PatchProxy.proxy(new Object[]{videoPath, desPath, size, new Byte(isDeny ? (byte) 1 : (byte) 0), new Long(startPosition), new Long(endPosition), listener}, null, changeQuickRedirect, true, 1364, new Class[]{String.class, String.class, int[].class, Boolean.TYPE, Long.TYPE, Long.TYPE, CompressListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // size must have at least two entries: size[0] goes in as width and size[1] as height.
        compressVideo(videoPath, desPath, size[0], size[1], isDeny, startPosition, endPosition, listener);
    }

    public static void compressVideo(String videoPath, String desPath, int width, int height, boolean isDeny, long startPosition, long endPosition, CompressListener listener) {
        if (PatchProxy.proxy(new Object[]{videoPath, desPath, new Integer(width), new Integer(height), new Byte(isDeny ? (byte) 1 : (byte) 0), new Long(startPosition), new Long(endPosition), listener}, null, changeQuickRedirect, true, 1365, new Class[]{String.class, String.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Long.TYPE, Long.TYPE, CompressListener.class}, Void.TYPE).isSupported) {
            return;
        }
        callback = listener;
        final WeakReference<CompressListener> listenerRef = new WeakReference<>(listener);
        // onStart fires before the source is read, so an exception thrown later in this method
        // comes after onStart.
        listener.onStart();
        VideoProcessor oldRecorder = recorder;
        // Releasing the previous recorder first means a new call drops any compression still
        // running.
        if (oldRecorder != null) {
            oldRecorder.release();
        }
        recorder = new VideoProcessor(true, false);
        recorder.setProgressInterval(500);
        recorder.setMode(0);
        if (isDeny) {
            recorder.setDeny(true);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // setDataSource throws IllegalArgumentException for a path it cannot open, which
        // propagates to the caller.
        retriever.setDataSource(videoPath);
        // 18: video width, 19: video height, 24: video rotation
        String widthStr = retriever.extractMetadata(18);
        String heightStr = retriever.extractMetadata(19);
        final String rotationStr = retriever.extractMetadata(24);
        // Missing metadata becomes 0; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        int rotation = TextUtils.isEmpty(rotationStr) ? 0 : Integer.valueOf(rotationStr).intValue();
        final int videoWidth;
        if (TextUtils.isEmpty(widthStr)) {
            videoWidth = 0;
        } else {
            videoWidth = Integer.valueOf(widthStr);
        }
        final int videoHeight;
        if (TextUtils.isEmpty(heightStr)) {
            videoHeight = 0;
        } else {
            videoHeight = Integer.valueOf(heightStr);
        }
        // width bounds the source's shorter side and height its longer side; e.g. a 1920x1080
        // source with rotation 90 and {720, 1280} gives {1280, 720}, swapped to {720, 1280}.
        int[] outSize = VideoSizeUtil.calcScaledSize(videoWidth, videoHeight, rotation, new int[]{width, height});
        recorder.setVideoEncodeParams(outSize[0], outSize[1], 30, 3145728, false);
        recorder.setAudioEncodeParams(48000, 1, 16, 64000);
        // Zero when VideoSizeUtil cannot read the file, in which case the time-range scale spans 0
        // to 0.
        long duration = VideoSizeUtil.getVideoDuration(videoPath);
        EffectModel model = new EffectModel();
        model.setMediaPath(videoPath);
        VideoEffects effects = new VideoEffects();
        effects.setTimeRangeScales(new TimeRangeScale(0L, duration, 1.0F));
        // The cut is added only when endPosition is positive; otherwise startPosition is ignored
        // and the whole video is kept.
        if (endPosition > 0L) {
            VideoCut cut = new VideoCut();
            cut.setStart(startPosition);
            cut.setEnd(endPosition);
            cut.setMedia(videoPath);
            effects.setVideoCuts(cut);
        }
        model.setVideoEffects(effects);
        model.setAudioEffects(new AudioEffects());
        String effectCmd = EffectModel.toEffectCmd(model);
        // Callbacks are posted with the shared tag so that release() can cancel any not yet
        // delivered; a cleared weak reference skips them.
        recorder.setProcessListener(new MediaListeners.ProcessListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onProgress(float progress) {
                if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, changeQuickRedirect, false, 1367, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                MainThreadExecutor.post("VideoCompressUtil", new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1369, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (listenerRef.get() != null) {
                            listenerRef.get().onProgress(progress);
                        }
                    }
                });
            }

            @Override
            public void onFinished() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1368, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                MainThreadExecutor.post("VideoCompressUtil", new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1370, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (listenerRef.get() != null) {
                            // Success reports desPath, the file that startProcess writes.
                            listenerRef.get().onSuccess(desPath, true);
                        }
                    }
                });
            }
        });
        recorder.setErrorInfoListener(new MediaListeners.ErrorInfoListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onErrorInfo(int what, int errorCode, String msg) {
                if (PatchProxy.proxy(new Object[]{new Integer(what), new Integer(errorCode), msg}, this, changeQuickRedirect, false, 1371, new Class[]{Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Logging needs the service to be set; msgText is "" whenever
                // StringUtil.isNotEmpty(msg) is false.
                if (ServiceManager.vchatLogCacheDataHelperService != null) {
                    String msgText = !StringUtil.isNotEmpty(msg) ? "" : msg;
                    ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("feed_publish_failed",
                            "\u52a8\u6001\u53d1\u5e03\u5931\u8d25what:" + what + "width:" + videoWidth + "height:" + videoHeight
                            + "rotation" + rotationStr + " errorCode:" + errorCode + " msg:" + msgText, VchatLocalErrorType.FEED_PUBLISH_FAIL);
                    ServiceManager.vchatLogCacheDataHelperService.flushCache();
                }
                // After logging, onFailed(desPath) is posted the same way as progress and success.
                MainThreadExecutor.post("VideoCompressUtil", new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1372, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        CompressListener compressListener = listenerRef.get();
                        if (compressListener != null) {
                            compressListener.onFailed(desPath);
                        }
                    }
                });
            }
        });
        // This handler only writes the error log; the CompressListener is not notified from here.
        recorder.setErrorListener(new MediaListeners.ErrorListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(int errorCode, String msg) {
                if (PatchProxy.proxy(new Object[]{new Integer(errorCode), msg}, this, changeQuickRedirect, false, 1373, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (ServiceManager.vchatLogCacheDataHelperService != null) {
                    String msgText = !StringUtil.isNotEmpty(msg) ? "" : msg;
                    ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("feed_publish_failed",
                            "\u52a8\u6001\u53d1\u5e03\u5931\u8d25onError:width:" + videoWidth + "height:" + videoHeight + "rotation" + rotationStr
                            + " errorCode:" + errorCode + " msg:" + msgText, VchatLocalErrorType.FEED_PUBLISH_FAIL);
                    ServiceManager.vchatLogCacheDataHelperService.flushCache();
                }
            }
        });
        // If the command does not load, the failure is logged and onFailed runs at once on the
        // caller's thread, and processing never starts.
        if (!recorder.loadEffectCmd(effectCmd)) {
            if (ServiceManager.vchatLogCacheDataHelperService != null) {
                String cmdText = !StringUtil.isNotEmpty(effectCmd) ? "" : effectCmd;
                ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("feed_publish_failed",
                        "\u52a8\u6001\u53d1\u5e03\u5931\u8d25json\u89e3\u6790\u51fa\u9519: json:" + cmdText + "width:" + videoWidth
                        + "height:" + videoHeight + "rotation" + rotationStr, VchatLocalErrorType.FEED_PUBLISH_FAIL);
                ServiceManager.vchatLogCacheDataHelperService.flushCache();
            }
            if (listenerRef.get() != null) {
                listenerRef.get().onFailed(desPath);
            }
            return;
        }
        recorder.startProcess(desPath);
    }

    /**
     * Clearing callback and cancelling tagged posts stops late callbacks; the recorder release
     * runs as a task through ThreadUtils.execute.
     */
    public static void release() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1366, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        callback = null;
        MainThreadExecutor.cancel("VideoCompressUtil");
        ThreadUtils.execute(2, new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1375, new Class[0], Void.TYPE).isSupported && VideoCompressUtil.recorder != null) {
                    VideoCompressUtil.recorder.release();
                }
            }
        });
    }
}
