/*
 * Records to an MP4 file with Android's MediaRecorder, whose input is a surface rather than byte
 * buffers. startRecording prepares a recorder when the inherited prepared flag is false, starts it
 * and sets a start time. After that, each drawFrame reports elapsed time to the record listener
 * until stopRecording stops the recorder and resets the time, and release frees it. Start and stop
 * failures go to the listener's error callbacks instead of being thrown, and most other codec
 * callbacks are empty.
 */
package com.dorviria.pipline.codec;

import android.media.MediaRecorder;
import android.opengl.EGLContext;
import android.util.Log;
import android.view.Surface;

import com.talvetra.baseutil.DebugLog;
import com.talvetra.baseutil.SavedFrames;
import com.dorviria.pipline.settings.PipelineSettings;
import com.dorviria.pipline.meidautil.FrameDrawer;
import com.dorviria.pipline.meidautil.FrameSource;

import java.nio.ByteBuffer;

public class MediaRecorderFilter extends RenderFilter {
    /**
     * Zero means no timestamps are reported; otherwise it holds the wall-clock millisecond that
     * elapsed time is measured from.
     */
    private long startTime;
    private int orientation;
    private boolean recording;
    /**
     * Passed to setOutputFile during preparation, so it must be set before startRecording prepares
     * the recorder.
     */
    String outputFile;
    private float latitude;
    private float longitude;
    /**
     * Stays null until a prepare() succeeds and is set back to null by release.
     */
    MediaRecorder mediaRecorder;
    /**
     * Wraps a cause with a tag for the recorder phase that failed (stop, record or prepare), and
     * the tag can be replaced after construction.
     */
    public static class RecordException extends Exception{
        public enum ExceptionType{
            STOP,RECORD,PREPARE;
        }

        private ExceptionType exceptionType;

        public RecordException(Exception exception, ExceptionType exceptionType) {
            super(exception);
            this.exceptionType = exceptionType;
        }

        public ExceptionType getExceptionType() {
            return exceptionType;
        }

        public void setExceptionType(ExceptionType exceptionType) {
            this.exceptionType = exceptionType;
        }
    }
    public void prepare2(PipelineSettings settings){
        prepareRecorder(settings, orientation);

    }


    /**
     * Builds a new recorder each call, setting sources, output format and file before the
     * encoders, as MediaRecorder requires, with prepare() last. The field is assigned only after
     * prepare() succeeds, so on failure the error is only logged and mediaRecorder keeps its
     * previous value, which is null on first use.
     */
    private void prepareRecorder(PipelineSettings settings, int orientation) {
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(outputFile);
        // 设置视频编码格式
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoEncodingBitRate(settings.videoBitrate);
        recorder.setVideoSize(settings.videoWidth, settings.videoHeight);
        // Frame rate is fixed at 30 fps and audio at one channel, whatever the settings hold.
        recorder.setVideoFrameRate(30);
        // 设置音频编码格式
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioEncodingBitRate(settings.audioBitrate);
        recorder.setAudioSamplingRate(settings.audioSampleRate);
        recorder.setAudioChannels(1);
        recorder.setOrientationHint(orientation);
        // gps信息
        if (latitude != 0 && longitude != 0) {
            recorder.setLocation(latitude, longitude);
        }
        DebugLog.e("zk", "setOrientationHint" + this.orientation);
        try {
            recorder.prepare();
            Log.e("OBSERVER","event PREPARE, time "+System.currentTimeMillis());

            this.mediaRecorder = recorder;

        } catch (Exception e) {
            Log.e("MediaRecorderFilter", "MediaRecorder failed on prepare() " + e.getMessage());
        }

    }

    /**
     * Ignores the settings and returns the current recorder, which is null if preparation never
     * succeeded.
     */
    private MediaRecorder getRecorder(PipelineSettings settings){
        return mediaRecorder;
    }

    /**
     * Stops only when a recorder exists and recording is true. A stop failure reaches onStopError
     * instead of onRecordStopped, and recording ends up false either way. startTime is reset even
     * when nothing was stopped, so drawFrame stops sending timestamps.
     */
    private void stopRecorder() {
        if (mediaRecorder != null) {
            if(recording){
                try {
                    mediaRecorder.stop();
                    recordListener.onRecordStopped();
                } catch (Exception e) {
                    recording = false;
                    startTime = 0;
                    recordListener.onStopError(e);
                }finally {
                    this.recording = false;
                }
            }
        }
        startTime = 0;
    }

    /**
     * Protected and passes null to the parent, so instances come only from subclasses or this
     * package.
     */
    protected MediaRecorderFilter() {
        super(null);
    }

    @Override
    public boolean acceptBuffer(ByteBuffer bbuf) {
        // Accepts every buffer, but onBuffer is empty, so accepted buffers are dropped.
        return true;
    }

    @Override
    public void onMessage(String key, int value0) {

    }

    @Override
    public void onFramesSaved(SavedFrames frame) {

    }

    @Override
    public void startRecording(PipelineSettings settings, EGLContext sharedContext) {

        try {
            // If preparation fails here, getRecorder returns null and start() throws a
            // NullPointerException, which the catch below hands to onStartError with recording
            // false and startTime 0.
            if (!prepared){
                prepare2(settings);
            }
            MediaRecorder recorder = this.getRecorder(settings);
            recorder.start();
            // the start time is placed 100 ms after the actual start call
            startTime = System.currentTimeMillis() + 100;
            Log.e("OBSERVER"," start "+System.currentTimeMillis());
            // Sends the absolute start time in milliseconds, while drawFrame later sends elapsed
            // microseconds.
            recordListener.updateTimestamp(startTime);
            recording = true;
        }catch (Exception e){
            recording = false;
            startTime = 0;
            recordListener.onStartError(e);
        }

    }

    @Override
    public void stopRecording() {
        DebugLog.e("zk","stopRecording");
        this.stopRecorder();
    }

    @Override
    public void release() {
        // The parent releases first; the recorder is then released and nulled, so getSurface
        // returns null afterwards.
        super.release();
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @Override
    public void onRecordStart(PipelineSettings settings, EGLContext shareContext) {

    }

    @Override
    public void onBuffer(ByteBuffer buffer) {

    }

    @Override
    public void onEncodedBuffer(ByteBuffer buf) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onFilePath(String path) {

    }

    @Override
    public FrameSource getSource() {
        return null;
    }

    @Override
    public MediaBaseCodecFilter asCodecFilter() {
        return this;
    }


    @Override
    public Surface getSurface() {
        return mediaRecorder!=null?mediaRecorder.getSurface():null;
    }

    @Override
    protected void drawFrame() {
        super.drawFrame();
        if (null != recordListener && startTime > 0) {
            // Elapsed microseconds, clamped at 0. For example, 40 ms after start() the difference
            // is -60 ms, giving -60000, which is clamped to 0; 350 ms after start() it is 250 ms,
            // giving 250000.
            long currentTS = Math.max((System.currentTimeMillis() - startTime) * 1000, 0);
            recordListener.updateTimestamp(currentTS);
        }
    }

    @Override
    public FrameDrawer createFrameFilter() {
        return new FrameDrawer();
    }
    @Override
    public void onCleared() {

    }
}
