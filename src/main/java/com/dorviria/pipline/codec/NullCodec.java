/*
 * Implements every MomoCodec method as a no-op or a fixed answer, so it can fill any place that
 * needs a codec object without producing output. It reports status -1, never running, no surface
 * and no codec filter, and it accepts every buffer but discards it.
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

public class NullCodec implements MomoCodec {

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
        // Fixed -1, which sets it apart from DrawOnceFilter's 0.
        return -1;
    }

    @Override
    public MediaBaseCodecFilter asCodecFilter() {
        // Null, so callers of asCodecFilter must cope with having no codec filter.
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
        // Always false, since startRecording does nothing.
        return false;
    }

    @Override
    public boolean acceptBuffer(ByteBuffer buffer) {
        // Accepts every buffer, and the empty onBuffer drops it, so a producer is never refused
        // yet nothing is kept.
        return true;
    }

    @Override
    public void startRecording(PipelineSettings settings, EGLContext sharedContext) {

    }

    @Override
    public void attachInput(PipelineContext pipelineContext, PipelineSettings settings) {

    }

    @Override
    public Surface getSurface() {
        // No input surface is offered, so nothing can render into this codec.
        return null;
    }

    @Override
    public void onCleared() {
    }

    @Override
    public void onEncodedBuffer(ByteBuffer frame) {
    }
}
