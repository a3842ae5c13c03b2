/*
 * Lets the inherited frame draw run only while a static pending flag is set, and clears the flag
 * after each draw it lets through. Because the flag is static, arming it from any instance arms
 * every instance, and the first instance whose drawFrame runs clears it. The codec-interface
 * methods are no-ops or fixed answers: status 0, not running, every buffer refused, and no surface
 * or codec filter.
 */
package com.dorviria.pipline.codec;

import android.opengl.EGLContext;
import android.view.Surface;

import com.talvetra.baseutil.SavedFrames;
import com.talvetra.medialog.LogEvent;
import com.talvetra.medialog.MediaLogUploader;
import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.MomoInterface.control.FilterControl;
import com.dorviria.pipline.PipelineContext;
import com.dorviria.pipline.settings.PipelineSettings;

import java.nio.ByteBuffer;

import project.android.imageprocessing.e.a_2;

public class DrawOnceFilter extends a_2 implements MomoCodec {
    // shared by all instances; each set lets exactly one drawFrame call through
    private static boolean drawPending = false;

    /**
     * Writes the static flag, so arming from one instance arms all of them, and passing false
     * cancels a pending draw before it happens.
     */
    public void setDrawPending(boolean pending) {
        drawPending = pending;
    }

    @Override
    public void drawFrame() {
        if (drawPending) {
            super.drawFrame();
            // Cleared only after the parent draw returns, so if that call throws, the flag stays
            // set and the next drawFrame tries the draw again.
            drawPending = false;
        }

    }

    @Override
    public void onFramesSaved(SavedFrames frames) {
    }

    @Override
    public void onRecordStart(PipelineSettings settings, EGLContext sharedContext) {

    }

    @Override
    public void configure(int width, int height) {
    }

    @Override
    public void configureWithUploader(int width, int height, MediaLogUploader logUploader) {
    }

    @Override
    public void onFilePath(String path) {

    }

    @Override
    public void onBuffer(ByteBuffer buffer) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void stopRecording() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void release() {

    }

    @Override
    public void onIdle() {
    }

    @Override
    public int getStatus() {
        // Fixed status 0, unlike NullCodec's -1; nothing in this class changes it.
        return 0;
    }

    @Override
    public MediaBaseCodecFilter asCodecFilter() {
        return null;
    }

    @Override
    public void setOutputPath(String outputPath) {

    }

    @Override
    public void onMessage(String key, int value) {
    }

    @Override
    public void setListener(LogEvent listener) {
    }

    @Override
    public void setCodecCallback(FilterControl callback) {
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean acceptBuffer(ByteBuffer buffer) {
        // Refuses every buffer offered, whereas NullCodec accepts them.
        return false;
    }

    @Override
    public void startRecording(PipelineSettings settings, EGLContext sharedContext) {

    }

    @Override
    public void attachInput(PipelineContext pipelineContext, PipelineSettings settings) {

    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void onCleared() {
    }

    @Override
    public void onEncodedBuffer(ByteBuffer frame) {
    }
}
