/*
 * Computes output resolutions that keep a destination's aspect ratio while fitting inside a
 * source. The source can be rotated by 90 or 270 degrees, and the result can be rounded down to
 * multiples of 16. fitSize does the scaling. The other methods swap the source sides first and
 * then call it with rotation 0, so the swap is not applied twice.
 */
package com.core.glcore.support;

import com.core.glcore.config.Resolution;

public class SizeCalculator {

    /**
     * 等比缩放source到dst的尺寸
     */
    public static Resolution fitSize(Resolution source, Resolution dst, int rotation) {
        // 根据rotation反转宽高
        int srcWidth;
        int srcHeight;
        if (rotation == 90 || rotation == 270) {
            srcHeight = source.getWidth();
            srcWidth = source.getHeight();
        } else {
            srcWidth = source.getWidth();
            srcHeight = source.getHeight();
        }

        int dstWidth = dst.getWidth();
        int dstHeight = dst.getHeight();

        // 按照宽高比缩放
        float ratio = srcWidth * 1.0f / dstWidth < srcHeight * 1.0f / dstHeight ? srcWidth * 1.0f / dstWidth
                : srcHeight * 1.0f / dstHeight;
        dstWidth = (int) (dstWidth * ratio);
        dstHeight = (int) (dstHeight * ratio);

        return new Resolution(dstWidth, dstHeight);
    }

    /**
     * <p>等比缩放source到dst的尺寸, dst宽高向下取整到16</p>
     */
    public static Resolution fitSizeAligned(Resolution source, Resolution dst, int rotation) {
        // 根据rotation反转宽高
        int srcWidth;
        int srcHeight;
        if (rotation == 90 || rotation == 270) {
            srcHeight = source.getWidth();
            srcWidth = source.getHeight();
        } else {
            srcWidth = source.getWidth();
            srcHeight = source.getHeight();
        }

        Resolution fitted = SizeCalculator.fitSize(new Resolution(srcWidth, srcHeight), dst, 0);

        // Clearing the low four bits rounds down to a multiple of 16, so 607 becomes 592 and 1080
        // becomes 1072.
        int width = (fitted.getWidth() >> 4) << 4;
        int height = (fitted.getHeight() >> 4) << 4;

        return new Resolution(width, height);
    }

    /**
     * <p>应用旋转后等比缩放source到dst的尺寸, dst宽高向下取整到16</p>
     */
    public static Resolution getRotatedAlignedSize(Resolution source, int rotation, Resolution dst) {
        return getRotatedFitSize(source,rotation,dst,true);
    }

    /**
     * 应用旋转后等比缩放source到dst的尺寸
     */
    public static Resolution getRotatedFitSize(Resolution source, int rotation, Resolution dst, boolean align16) {
        // 根据rotation反转宽高
        Resolution rotatedResolution = source;
        if (rotation == 90 || rotation == 270) {
            rotatedResolution = new Resolution(source.getHeight(), source.getWidth());
        }
        Resolution fitted = null;
        // align16 only adds the round-down step. Without it, the result is fitSize's size
        // unchanged.
        if (align16) {
            fitted = SizeCalculator.fitSize(rotatedResolution, dst, 0);

            int width = (fitted.getWidth() >> 4) << 4;
            int height = (fitted.getHeight() >> 4) << 4;

            fitted = new Resolution(width, height);
        } else {
            fitted = SizeCalculator.fitSize(rotatedResolution, dst, 0);
        }

        return fitted;
    }
}
