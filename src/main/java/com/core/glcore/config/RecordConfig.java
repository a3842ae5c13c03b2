/*
 * Holds the recording and camera settings for one capture session as private mutable fields, and
 * instances come only from createDefault because the constructor is private. createDefault starts
 * from the field initializers and then overwrites most fields through the setters, so the setters'
 * side rules apply to the defaults too. Most setters only store their value, but two do more.
 * setAlignedSize stores a new Resolution, rounded down to multiples of 16 while macroblock
 * alignment is on. setRecordMode switches hardware encoding on for any mode other than 2.
 */
package com.core.glcore.config;

public class RecordConfig {

    private int frameSkip;
    /**
     * Starts at 2, the one mode for which setRecordMode leaves hardwareEncoder as it is.
     */
    private int recordMode = 2;
    private float aspectRatio;
    /**
     * Read only by setAlignedSize, and nothing in this class reassigns it, so alignment stays on.
     */
    private boolean alignToMacroblock = true; // 是否宏块对齐
    private Resolution previewSize;      // 预览尺寸
    private Resolution pictureSize;      // 图片尺寸大小
    /**
     * Never holds the caller's Resolution, because setAlignedSize stores a new instance in both
     * branches.
     */
    private Resolution alignedSize;      // 宏块对齐后的尺寸
    private int audioBitrate;
    private int videoBitrate;
    private int audioChannels;
    private int channelLayout;
    private int videoFormat;
    private int frameRate;
    private int sampleRate;
    private int bitrateCap;
    private int targetFps;
    private int maxFrames;
    private int bufferCount;
    private int cameraFacing;
    private int orientation;
    /**
     * setRecordMode sets this to true for any mode other than 2; only setHardwareEncoder(false)
     * sets it back to false.
     */
    private boolean hardwareEncoder = false;        // 是否开启硬件编码
    private boolean useAutoExposure = false;
    private boolean lowLatency = false;        // 低延迟
    private int exposureLevel = 0;          // 曝光级级别
    private int rotation;
    private int videoBufferSize;
    private boolean flashEnabled = false;          // 闪光灯
    private boolean videoMirror = false;              // 输出视频翻转
    private int jpegQuality;
    private int encodeThreads;
    private boolean fastStart = false;
    private boolean flipHorizontal;
    private boolean autoFocus;
    private boolean denoise = false;
    private boolean stabilize = true;

    private RecordConfig() {

    }

    public static RecordConfig createDefault() {

        // The field initializers have already run here, and each setter below overwrites the
        // matching default. Fields not set here, such as fastStart, denoise, stabilize,
        // flashEnabled and hardwareEncoder, keep their initializer values.
        RecordConfig config = new RecordConfig();

        config.setVideoFormat(2);
        config.setCameraFacing(1);
        config.setPreviewSize(new Resolution(640, 480));
        config.setPictureSize(new Resolution(640, 480));
        // With alignment on, 352x640 passes through setAlignedSize unchanged, because 352 = 22*16
        // and 640 = 40*16.
        config.setAlignedSize(new Resolution(352, 640));
        config.setFrameSkip(20);
        config.setOrientation(0);
        config.setFrameRate(5);
        config.setVideoBitrate(2000000);
        config.setFlipHorizontal(false);
        config.setRotation(0);
        config.setVideoBufferSize(16);
        config.setAudioBitrate(16);
        config.setBufferCount(20);
        config.setMaxFrames(5);
        config.setEncodeThreads(1);
        config.setJpegQuality(2);
        config.setChannelLayout(0);
        config.setAspectRatio(1.7777778f);
        config.setAutoFocus(false);

        config.setAudioChannels(2);
        config.setTargetFps(44100);
        config.setSampleRate(23);
        config.setBitrateCap(1024);
        // Mode 2 keeps hardwareEncoder at its false default; any other value here would switch it
        // on.
        config.setRecordMode(2);
        config.setUseAutoExposure(false);

        config.setLowLatency(false);
        config.setExposureLevel(0);
        config.setVideoMirror(false);
        return config;
    }


    public int getFrameSkip() {
        return frameSkip;
    }

    public void setFrameSkip(int skip) {
        this.frameSkip = skip;
    }

    public void setFrameRate(int rate) {
        this.frameRate = rate;
    }


    public void setVideoBitrate(int bitrate) {
        this.videoBitrate = bitrate;
    }

    public Resolution getPreviewSize() {
        return previewSize;
    }

    public void setPreviewSize(Resolution size) {
        this.previewSize = size;
    }

    public void setVideoFormat(int format) {
        this.videoFormat = format;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setVideoBufferSize(int videoBufferSize) {
        this.videoBufferSize = videoBufferSize;
    }

    public void setJpegQuality(int quality) {
        this.jpegQuality = quality;
    }

    public void setEncodeThreads(int threads) {
        this.encodeThreads = threads;
    }

    public void setChannelLayout(int layout) {
        this.channelLayout = layout;
    }

    public int getChannelLayout() {
        return channelLayout;
    }

    public void setAspectRatio(float ratio) {
        this.aspectRatio = ratio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAutoFocus(boolean enable) {
        this.autoFocus = enable;
    }

    public void setAudioBitrate(int bitrate) {
        this.audioBitrate = bitrate;
    }

    public void setCameraFacing(int facing) {
        this.cameraFacing = facing;
    }

    public void setFlipHorizontal(boolean flip) {
        this.flipHorizontal = flip;
    }

    public Resolution getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(Resolution size) {
        this.pictureSize = size;
    }

    public Resolution getAlignedSize() {
        return alignedSize;
    }

    /**
     * A null resolution throws NullPointerException, since both branches read its width and
     * height.
     */
    public void setAlignedSize(Resolution resolution) {

        if (this.alignToMacroblock) {
            // Shifting right and then left by 4 clears the low four bits, which rounds each side
            // down to a multiple of 16. For example, 360x642 becomes 352x640, and a side below 16
            // becomes 0.
            alignedSize = new Resolution((resolution.getWidth() >> 4) << 4, (resolution.getHeight() >> 4) << 4);
        } else {
            // Without alignment the size is still copied into a new Resolution rather than stored
            // by reference.
            alignedSize = new Resolution(resolution.getWidth(), resolution.getHeight());
        }

    }

    public void setMaxFrames(int maxFrames) {
        this.maxFrames = maxFrames;
    }

    public void setBufferCount(int bufferCount) {
        this.bufferCount = bufferCount;
    }

    public void setBitrateCap(int bitrateCap) {
        this.bitrateCap = bitrateCap;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setAudioChannels(int channels) {
        this.audioChannels = channels;
    }

    public void setTargetFps(int value) {
        this.targetFps = value;
    }

    public void setSampleRate(int rate) {
        this.sampleRate = rate;
    }

    public void setRecordMode(int mode) {
        // This only ever switches hardware encoding on. Calling with 2 afterwards does not switch
        // it off, so the flag records whether any non-2 mode was set at some point.
        if (mode != 2) {
            setHardwareEncoder(true);
        }
        this.recordMode = mode;
    }

    public boolean isHardwareEncoder() {
        return hardwareEncoder;
    }

    public void setHardwareEncoder(boolean enabled) {
        this.hardwareEncoder = enabled;
    }

    public void setUseAutoExposure(boolean enabled) {
        this.useAutoExposure = enabled;
    }

    public void setLowLatency(boolean enabled) {
        this.lowLatency = enabled;
    }

    public void setExposureLevel(int level) {
        this.exposureLevel = level;
    }

    public void setVideoMirror(boolean mirror) {
        this.videoMirror = mirror;
    }
}
