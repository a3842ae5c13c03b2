/*
 * Wraps an ImageFrame, setting its size, step, format and pixel data through plain setters and
 * reading the data back through getData.
 */
package com.core.glcore.cv;

import com.core.glcore.support.BytesHolder;
import com.vision.ImageFrame;

/**
 * 封装ImageFrame
 */
public class ImageData {

    BytesHolder wrapper = null;
    ImageFrame image = new ImageFrame();

    public ImageFrame getImage() {
        return image;
    }

    public void setWidth(int width) {
        image.width_ = width;
    }

    public void setHeight(int height) {
        image.height_ = height;
    }

    public int getWidth() {
        return image.width_;
    }

    public int getHeight() {
        return image.height_;
    }

    public void setStep(int step) {
        image.step_ = step;
    }

    public void setFormat(int format) {
        image.format_ = format;
    }

    public void setDataLen(int len) {
        image.data_len_ = len;
    }

    public void setDataPtr(byte[] data) {
        image.data_ptr_ = data;
    }

    /**
     * Bytes from wrapper take precedence whenever wrapper is non-null, so setDataPtr then has no
     * effect on the result.
     */
    public byte[] getData() {
        if (wrapper != null) {
            return wrapper.getData();
        }
        return image.data_ptr_;
    }
}
