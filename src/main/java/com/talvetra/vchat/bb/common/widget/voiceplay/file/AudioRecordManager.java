/*
 * Records voice clips to Opus files through one shared manager and reports an input level capped
 * at 1. getInstance creates the single instance, and prepare makes the directory and sets the flag
 * that getVolume needs. startRecord, called directly or through the schedule methods, builds a
 * fresh AudioRecorder that writes to a UUID-named file from MediaFileUtils. If a recorder is
 * already running, the schedule methods pause it and post a StartRecordTask on the main handler
 * 100 ms later, replacing any task still waiting. release calls stopRecording and cancelSafely,
 * then deletes the last file.
 */
package com.talvetra.vchat.bb.common.widget.voiceplay.file;

import android.util.Log;

import com.talvetra.momo.audio.AudioRecorder;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Each method here, apart from the constructor and the three getters, first asks PatchProxy
 * whether a patched implementation is supported for its id. If it is, that result is returned (or
 * the call simply ends) and the body below is skipped.
 */
public class AudioRecordManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String filePath;
    /**
     * Only prepare writes this flag, and release does not clear it, so getVolume reports 0 until
     * prepare has run.
     */
    private boolean recording;

    /**
     * Deferred start posted by the schedule methods. It hands its two constructor values to
     * startRecord in the same order when the main handler runs it.
     */
    public class StartRecordTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int bitRate;
        private int sampleRate;

        public StartRecordTask(int sampleRate, int bitRate) {
            this.sampleRate = sampleRate;
            this.bitRate = bitRate;
        }

        @Override
        public void run() {
            if (!(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21080, new Class[0], Void.TYPE).isSupported)) {
                AudioRecordManager.this.startRecord(this.sampleRate, this.bitRate);
            }
        }
    }

    private static volatile AudioRecordManager instance;
    private AudioRecorder.RecorderListener callback;
    private File audioFile;
    private final String dirPath;
    private String fileName;
    private List<AudioPreparedListener> listeners = new ArrayList();
    /**
     * Holds only the latest deferred start. Each schedule call removes it before replacing it, so
     * calls less than 100 ms apart start once, with the last values.
     */
    private StartRecordTask pendingTask;
    private AudioRecorder recorder;

    public interface AudioPreparedListener {
        void wellPrepared();
    }

    private AudioRecordManager(String dirPath) {
        this.dirPath = dirPath;
    }

    public void stopRecording() {
        if (!(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21058, new Class[0], Void.TYPE).isSupported) && this.recorder != null) {
            this.recorder.resume();
        }
    }

    public void cancelRecording() {
        if (!(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21059, new Class[0], Void.TYPE).isSupported) && this.recorder != null) {
            this.recorder.pause();
        }
    }

    // If a recording is running, pause it and restart after a short delay.
    public void scheduleRecord(int sampleRate, int bitRate) {
        if (!(PatchProxy.proxy(new Object[]{new Integer(sampleRate), new Integer(bitRate)}, this, changeQuickRedirect, false, 21060, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported)) {
            // With no recorder yet, or one that is not recording, the start happens at once on the
            // calling thread and nothing is posted.
            if (this.recorder == null || !this.recorder.isRecording()) {
                startRecord(sampleRate, bitRate);
                return;
            }
            // Example: two calls 50 ms apart leave only the second task, which runs 100 ms after
            // the second call.
            this.recorder.pause();
            if (this.pendingTask != null) {
                ThreadPool.INSTANCE.getMainHandler().remove(this.pendingTask);
            }
            this.pendingTask = new StartRecordTask(sampleRate, bitRate);
            ThreadPool.INSTANCE.getMainHandler().postDelayed(this.pendingTask, 100L);
        }
    }

    public void scheduleDefaultRecord() {
        if (!(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21061, new Class[0], Void.TYPE).isSupported)) {
            if (this.recorder == null || !this.recorder.isRecording()) {
                // One channel and a 16000 Hz sample rate are passed to startRecord.
                startRecord(1, 16000);
                return;
            }
            this.recorder.pause();
            if (this.pendingTask != null) {
                ThreadPool.INSTANCE.getMainHandler().remove(this.pendingTask);
            }
            this.pendingTask = new StartRecordTask(1, 16000);
            ThreadPool.INSTANCE.getMainHandler().postDelayed(this.pendingTask, 100L);
        }
    }

    /**
     * Each call overwrites audioFile, filePath and recorder with a new file and a new
     * AudioRecorder. It attaches the shared listener from getCallback and points the output at the
     * path now held in filePath.
     */
    public void startRecord(int channel, int sampleRate) {
        if (!PatchProxy.proxy(new Object[]{new Integer(channel), new Integer(sampleRate)}, this, changeQuickRedirect, false, 21062, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            try {
                // generateFileName has already stored the new UUID in fileName, so getFileName
                // changes even if this lookup then throws.
                this.audioFile = MediaFileUtils.getRecordFile(AppEnvironment.context, generateFileName());
                this.filePath = this.audioFile.getAbsolutePath();
            } catch (IOException e) {
                // Returning here leaves recorder, audioFile and filePath as they were before the
                // call.
                ToastUtil.INSTANCE.show("存储卡不可用，录音失败");
                return;
            }
            this.recorder = AudioRecorder.create();
            this.recorder.setChannels(channel);
            this.recorder.setSampleRate(sampleRate);
            this.recorder.setUseOpus(true);
            this.recorder.setListener(getCallback());
            this.recorder.setRecording(true);
            this.recorder.setOutputPath(this.audioFile.getAbsolutePath());
        }
    }

    /**
     * Built once and reused for every recorder, so its methods read the manager's current fields.
     * Only onRecordStop acts; the others just write error-level logs.
     */
    private AudioRecorder.RecorderListener getCallback() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21063, new Class[0], AudioRecorder.RecorderListener.class);
        if (result.isSupported) {
            return (AudioRecorder.RecorderListener) result.result;
        }
        if (this.callback == null) {
            this.callback = new AudioRecorder.RecorderListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onStart() {
                    if (!(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21073, new Class[0], Void.TYPE).isSupported)) {
                        VLog.error("AudioManager", "onStart: onStart=");
                    }
                }

                @Override
                public void onFileSaved(File rawFile, String opusFileName, long opusLength) {
                    if (!(PatchProxy.proxy(new Object[]{rawFile, opusFileName, new Long(opusLength)}, this, changeQuickRedirect, false, 21074, new Class[]{File.class, String.class, Long.TYPE}, Void.TYPE).isSupported)) {
                        VLog.error("AudioManager", "onFakeStop: duration=" + opusLength);
                    }
                }

                @Override
                public void onFileError(String errorMsg) {
                    if (!(PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 21075, new Class[]{String.class}, Void.TYPE).isSupported)) {
                        VLog.error("AudioManager", "onRealStop: fileName=" + errorMsg);
                    }
                }

                @Override
                public void onRecordStop() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21076, new Class[0], Void.TYPE).isSupported) {
                        // Deletes the file that the latest startRecord assigned. The log line is
                        // still written when the file was already gone, as long as audioFile is
                        // set.
                        if (AudioRecordManager.this.audioFile != null && AudioRecordManager.this.audioFile.exists()) {
                            AudioRecordManager.this.audioFile.delete();
                        }
                        if (AudioRecordManager.this.audioFile != null) {
                            VLog.error("AudioManager", "onCancel: audioFile=" + AudioRecordManager.this.audioFile.getName());
                        }
                    }
                }

                @Override
                public void onError(int errorCode) {
                    if (!(PatchProxy.proxy(new Object[]{new Integer(errorCode)}, this, changeQuickRedirect, false, 21078, new Class[]{Integer.TYPE}, Void.TYPE).isSupported)) {
                        VLog.error("AudioManager", "onError: errCode=" + errorCode);
                    }
                }

                @Override
                public void onData(String base64Data, byte[] pcm) {
                    if (!(PatchProxy.proxy(new Object[]{base64Data, pcm}, this, changeQuickRedirect, false, 21079, new Class[]{String.class, byte[].class}, Void.TYPE).isSupported)) {
                        VLog.error("AudioManager", "onRealData: onRealData=" + base64Data);
                    }
                }
            };
        }
        return this.callback;
    }

    /**
     * Double-checked locking: the outer check keeps later calls free of the lock, and the inner
     * check stops two racing first calls from both constructing. Only the first call's dirPath is
     * used; later arguments are ignored.
     */
    public static AudioRecordManager getInstance(String dirPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dirPath}, null, changeQuickRedirect, true, 21064, new Class[]{String.class}, AudioRecordManager.class);
        if (result.isSupported) {
            return (AudioRecordManager) result.result;
        }
        if (instance == null) {
            synchronized (AudioRecordManager.class) {
                if (instance == null) {
                    instance = new AudioRecordManager(dirPath);
                }
            }
        }
        return instance;
    }

    public void addListener(AudioPreparedListener listener) {
        if (!PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 21065, new Class[]{AudioPreparedListener.class}, Void.TYPE).isSupported && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(AudioPreparedListener listener) {
        if (!PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 21066, new Class[]{AudioPreparedListener.class}, Void.TYPE).isSupported) {
            this.listeners.remove(listener);
        }
    }

    /**
     * recording becomes true and listeners are notified whatever mkdirs returns. Only an exception
     * keeps the flag false and skips the notification; for example, a null dirPath makes new File
     * throw.
     */
    public void prepare() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21067, new Class[0], Void.TYPE).isSupported) {
            try {
                this.recording = false;
                File dir = new File(this.dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                this.recording = true;
                notifyPrepared();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listeners run in the order they were added, on the caller's thread. An exception from one is
     * swallowed and ends the loop, so any listeners after it miss this prepare.
     */
    private void notifyPrepared() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21068, new Class[0], Void.TYPE).isSupported) {
            try {
                Iterator it = this.listeners.iterator();
                while (it.hasNext()) {
                    ((AudioPreparedListener) it.next()).wellPrepared();
                }
            } catch (Exception e) {
            }
        }
    }

    private String generateFileName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21069, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // fileName keeps the UUID without the .opus suffix, so getFileName differs from the name
        // in getFilePath by that suffix.
        this.fileName = UUID.randomUUID().toString();
        return this.fileName + ".opus";
    }

    /**
     * Also returns 0 when no recorder exists yet, because the null dereference below throws and is
     * caught.
     */
    public float getVolume() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21070, new Class[0], Float.TYPE);
        if (result.isSupported) {
            return (Float) result.result;
        } else if (!this.recording) {
            return 0.0f;
        } else {
            // Worked numbers: a state of 4096 gives 4096/32768 = 0.125, and times 4 that is 0.5.
            // Any value from 8192 up is clamped to 1.
            try {
                // Normalize the 16-bit amplitude, boost it and clamp to 1
                return Math.min(4.0f * ((((float) this.recorder.getState()) * 1.0f) / 32768.0f), 1.0f);
            } catch (Exception e) {
                VLog.warn(e.toString());
                return 0.0f;
            }
        }
    }

    /**
     * An exception from the recorder is logged at info level with its stack trace instead of
     * reaching the caller.
     */
    public void cancelSafely() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21071, new Class[0], Void.TYPE).isSupported) {
            try {
                cancelRecording();
            } catch (Exception e) {
                VLog.info("Exception", Log.getStackTraceString(e) + "123");
            }
        }
    }

    /**
     * stopRecording is not wrapped, so an exception from it propagates and skips the deletion
     * below. audioFile and fileName keep their old values.
     */
    public void release() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21072, new Class[0], Void.TYPE).isSupported) {
            stopRecording();
            cancelSafely();
            // Clearing filePath makes a second release skip the delete, and getFilePath returns
            // null until the next startRecord.
            if (this.filePath != null) {
                new File(this.filePath).delete();
                this.filePath = null;
            }
        }
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getFileName() {
        return this.fileName;
    }

    public File getAudioFile() {
        return this.audioFile;
    }
}
