/*
 * Draws each incoming frame texture to the default framebuffer, cropping it so the content fits
 * the target's aspect ratio. configure stores the texture and the rotated frame size and, when
 * that size changes, has updateTexCoords rebuild the cropped coordinates from the scale that
 * computeFitSize picks. draw binds them through bindBuffers, draws, calls the onAfterDraw hook,
 * and wraps the pass in preStage before beginning postStage.
 */
package com.talvetra.moment.filter;

import android.opengl.GLES20;

import com.talvetra.moment.media.momofilter.BaseFilter;
import com.talvetra.moment.media.momofilter.source.FrameInfo;
import com.talvetra.moment.stage.FrameStage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class AspectFitFilter extends BaseFilter implements FrameListener {
    /**
     * When PatchProxy reports a hot patch as supported, the patched method returns before its own
     * body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Frame size in drawing orientation: width and height are swapped for odd rotations.
     */
    private float contentHeight;
    private float contentWidth;
    /**
     * When false, updateTexCoords copies the rotation's base coordinates unchanged, so no crop is
     * applied.
     */
    private boolean flipVertical = true;
    FrameStage postStage;
    FrameStage preStage;
    /**
     * Cropped texture coordinates, eight floats; null until updateTexCoords first runs, and
     * bindBuffers falls back to the base class while it is null.
     */
    private FloatBuffer fitTexCoords = null;
    private float fitWidth;
    private float fitHeight;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    @Override
    public void configure(int texture, FrameInfo frameInfo, boolean dirty) {
        int width;
        int height;
        if (PatchProxy.proxy(new Object[]{new Integer(texture), frameInfo, new Byte((byte) (dirty ? 1 : 0))}, this, changeQuickRedirect, false, 8715, new Class[]{Integer.TYPE, FrameInfo.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (dirty) {
            invalidate();
        }
        this.texture = texture;
        setWidth(frameInfo.getWidth());
        setHeight(frameInfo.getHeight());
        // Odd rotation indexes swap the axes, so a 1280x720 frame gives content 720 wide and 1280
        // high.
        if (rotation % 2 == 1) {
            width = frameInfo.getHeight();
            height = frameInfo.getWidth();
        } else {
            height = frameInfo.getHeight();
            width = frameInfo.getWidth();
        }
        float oldWidth = this.contentWidth;
        float oldHeight = this.contentHeight;
        this.contentWidth = (float) width;
        this.contentHeight = (float) height;
        // On the first frame no fit exists yet, so one is computed. Later, coordinates are
        // rebuilt only when the integer content size changes, which avoids reallocating on every
        // frame.
        if (this.fitTexCoords == null || ((float) ((int) oldWidth)) != this.contentWidth || ((float) ((int) oldHeight)) != this.contentHeight) {
            updateTexCoords();
        }
        requestRender();
        frameInfo.releaseFrame();
    }

    @Override
    public void bindBuffers() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8716, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Fitted path: position and texture coordinates are two floats each, an 8-byte stride, and
        // the sampler uniform is set to read unit 0.
        if (this.fitTexCoords != null) {
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(this.positionHandle, 2, 5126, false, 8, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(this.positionHandle);
            this.fitTexCoords.position(0);
            GLES20.glVertexAttribPointer(this.texCoordHandle, 2, 5126, false, 8, this.fitTexCoords);
            GLES20.glEnableVertexAttribArray(this.texCoordHandle);
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, this.texture);
            GLES20.glUniform1i(this.textureHandle, 0);
            return;
        }
        super.bindBuffers();
    }

    // 取较小的缩放比，算出内容等比适配后的尺寸
    private void computeFitSize() {
        float width;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8717, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Worked example: content 720x1280 with getWidth and getHeight of 1080 gives ratios 0.667
        // and 1.185; the smaller, 0.667, yields a 720x720 fit.
        float ratio = (this.contentWidth * 1.0f) / ((float) getWidth());
        float heightRatio = (this.contentHeight * 1.0f) / ((float) getHeight());
        if (ratio < heightRatio) {
            width = getWidth();
        } else {
            ratio = heightRatio;
            width = getWidth();
        }
        this.fitWidth = width * ratio;
        this.fitHeight = ratio * ((float) getHeight());
    }

    @Override
    public void updateTexCoords() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8718, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        float[] coords = new float[8];
        texCoordBuffers[rotation].position(0);
        texCoordBuffers[rotation].get(coords);
        computeFitSize();
        // Continuing the 720x1280 example into a 720x720 fit: scaleY is 1 and scaleX is 0.5625, so
        // f is 0.21875 and f2 is 0.
        this.scaleY = this.fitWidth / this.contentWidth;
        this.scaleX = this.fitHeight / this.contentHeight;
        float f = (1.0f - this.scaleX) / 2.0f;
        float f2 = (1.0f - this.scaleY) / 2.0f;
        // 32 bytes hold eight 4-byte floats; direct native-order storage lets GL read the data.
        this.fitTexCoords = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // 将纹理坐标向中心收缩，按旋转方向交换两个轴的偏移
        if (this.flipVertical) {
            if (rotation % 2 != 0) {
                int i = 0;
                while (i < 4) {
                    int xIndex = i * 2;
                    // Values below 0.5 move up and the rest move down, pulling both ends toward
                    // the centre.
                    coords[xIndex] = coords[xIndex] < 0.5f ? coords[xIndex] + f : coords[xIndex] - f;
                    int yIndex = xIndex + 1;
                    coords[yIndex] = coords[yIndex] < 0.5f ? coords[yIndex] + f2 : coords[yIndex] - f2;
                    i++;
                }
            } else {
                int i = 0;
                while (i < 4) {
                    int xIndex = i * 2;
                    coords[xIndex] = coords[xIndex] < 0.5f ? coords[xIndex] + f2 : coords[xIndex] - f2;
                    int yIndex = xIndex + 1;
                    // In the 720x1280 example y is cropped: 0 becomes 0.21875 and 1 becomes
                    // 0.78125, a centred band.
                    coords[yIndex] = coords[yIndex] < 0.5f ? coords[yIndex] + f : coords[yIndex] - f;
                    i++;
                }
            }
        }
        this.fitTexCoords.position(0);
        this.fitTexCoords.put(coords);
        this.fitTexCoords.position(0);
        super.updateTexCoords();
    }

    @Override
    public void draw() {
        // Nothing is drawn until configure has supplied a nonzero texture.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8719, new Class[0], Void.TYPE).isSupported && this.texture != 0) {
            GLES20.glFinish();
            if (this.preStage != null) {
                this.preStage.begin();
            }
            // Framebuffer 0 is the default one, so output does not go to an offscreen target.
            GLES20.glBindFramebuffer(36160, 0);
            GLES20.glViewport(0, 0, getWidth(), getHeight());
            GLES20.glUseProgram(this.program);
            GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha());
            GLES20.glClear(16640);
            bindBuffers();
            GLES20.glDrawArrays(5, 0, 4);
            unbindBuffers();
            // Subclass hook, run after buffers are unbound but still inside the preStage pass.
            onAfterDraw();
            if (this.preStage != null) {
                this.preStage.end();
            }
            if (this.postStage != null) {
                this.postStage.begin();
            }
        }
    }

    /**
     * Empty by default; MediaSourceFilter overrides it to call its recorder after each draw.
     */
    public void onAfterDraw() {
    }

    @Override
    public void setOutputs(FrameStage preStage, FrameStage postStage) {
        if (preStage != null) {
            this.preStage = preStage;
        }
        if (postStage != null) {
            this.postStage = postStage;
        }
    }
}
