/*
 * Blurs a bitmap's RGB channels with a stack blur: each output channel is a weighted average of
 * 2*radius+1 neighbours, with weight radius+1-|offset|, so the centre counts most. blur reads all
 * pixels into an int array and runs a horizontal pass into separate red, green and blue arrays. A
 * vertical pass over those arrays then writes back into the pixel array, keeping each pixel's
 * alpha, before the pixels are set on the output bitmap. Both passes slide a ring buffer of div
 * entries along the row or column and update running sums instead of recomputing each window.
 * PatchProxy.proxy may supply the result first.
 */
package com.talvetra.imageloader.transform;

import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Array;

public class FastBlur {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{bitmap, new Integer(radius), new Byte(canReuseInBitmap ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1013, new Class[]{Bitmap.class, Integer.TYPE, Boolean.TYPE}, Bitmap.class);
        if (patchProxyResult.isSupported) {
            return (Bitmap) patchProxyResult.result;
        }
        // With canReuseInBitmap the input bitmap itself is modified and returned; otherwise a
        // mutable copy in the same config is blurred and the input is left as it is.
        Bitmap output = canReuseInBitmap ? bitmap : bitmap.copy(bitmap.getConfig(), true);
        // A radius below 1 returns null, after any copy has already been made.
        if (radius < 1) {
            return null;
        }
        int width = output.getWidth();
        int height = output.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        int maxX = width - 1;
        int maxY = height - 1;
        int div = radius + radius + 1;
        int[] red = new int[pixelCount];
        int[] green = new int[pixelCount];
        int[] blue = new int[pixelCount];
        int[] edgeIndex = new int[Math.max(width, height)];
        int halfDiv = (div + 1) >> 1;
        // divSum is the total weight, (radius+1)^2. For radius 1: div is 3, the weights are 1,2,1,
        // divSum is 4, and the table has 1024 entries, covering the largest sum of 255*4 = 1020.
        int divSum = halfDiv * halfDiv;
        int tableSize = divSum * 256;
        // lookup table dividing a weighted channel sum by the total weight
        int[] divTable = new int[tableSize];
        for (int i = 0; i < tableSize; i++) {
            divTable[i] = i / divSum;
        }
        // Ring buffer of div RGB entries holding the pixels currently inside the window; it has
        // the same shape as new int[div][3].
        int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[]{div, 3});
        int r1 = radius + 1;
        int yi = 0;
        int yw = 0;

        // horizontal pass: blur every row into the separate channel arrays
        for (int y = 0; y < height; y++) {
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            for (int i = -radius; i <= radius; i++) {
                // Positions below 0 or past maxX are clamped, so edge pixels repeat to fill the
                // window at the borders.
                int pixel = pixels[yi + Math.min(maxX, Math.max(i, 0))];
                int[] entry = stack[i + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = r1 - Math.abs(i);
                rSum += entry[0] * weight;
                gSum += entry[1] * weight;
                bSum += entry[2] * weight;
                // outSum holds the centre and left half, and inSum holds the right half; these are
                // the amounts the weighted sum loses and gains on each one-pixel step.
                if (i > 0) {
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                } else {
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                red[yi] = divTable[rSum];
                green[yi] = divTable[gSum];
                blue[yi] = divTable[bSum];
                // On each step every pixel at or left of the centre loses one unit of weight, so
                // outSum is subtracted. The oldest entry then leaves outSum, and its slot is
                // refilled with the entering pixel.
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                rOutSum -= entry[0];
                gOutSum -= entry[1];
                bOutSum -= entry[2];
                if (y == 0) {
                    // The entering pixel's position depends only on x, so it is computed on the
                    // first row and reused for every later row; it clamps to maxX near the right
                    // edge.
                    edgeIndex[x] = Math.min(x + radius + 1, maxX);
                }
                int pixel = pixels[yw + edgeIndex[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                rInSum += entry[0];
                gInSum += entry[1];
                bInSum += entry[2];
                // Adding inSum after the new pixel is counted gives every pixel right of the
                // centre one more unit of weight.
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                int[] next = stack[stackPointer % div];
                // The pixel that becomes the new centre moves from inSum into outSum.
                rOutSum += next[0];
                gOutSum += next[1];
                bOutSum += next[2];
                rInSum -= next[0];
                gInSum -= next[1];
                bInSum -= next[2];
                yi++;
            }
            yw += width;
        }

        // vertical pass: blur every column and write the result back, keeping alpha
        for (int x = 0; x < width; x++) {
            int yp = -radius * width;
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            for (int i = -radius; i <= radius; i++) {
                // Reads from the horizontally blurred channel arrays and clamps rows above the top
                // edge to row 0.
                int index = Math.max(0, yp) + x;
                int[] entry = stack[i + radius];
                entry[0] = red[index];
                entry[1] = green[index];
                entry[2] = blue[index];
                int weight = r1 - Math.abs(i);
                rSum += red[index] * weight;
                gSum += green[index] * weight;
                bSum += blue[index] * weight;
                if (i > 0) {
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                } else {
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                }
                // yp stops advancing once it reaches the last row, so on short images the lower
                // part of the window repeats row maxY.
                if (i < maxY) {
                    yp += width;
                }
            }
            int offset = x;
            int stackPointer = radius;
            for (int y = 0; y < height; y++) {
                // Keeping the top byte preserves alpha; only the RGB bits are replaced.
                pixels[offset] = pixels[offset] & ~0xffffff | divTable[rSum] << 16 | divTable[gSum] << 8 | divTable[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                rOutSum -= entry[0];
                gOutSum -= entry[1];
                bOutSum -= entry[2];
                if (x == 0) {
                    // Stored as a row offset (row times width) so that index is this value plus x;
                    // it is computed on the first column and reused for every later column.
                    edgeIndex[y] = Math.min(y + r1, maxY) * width;
                }
                int index = edgeIndex[y] + x;
                entry[0] = red[index];
                entry[1] = green[index];
                entry[2] = blue[index];
                rInSum += entry[0];
                gInSum += entry[1];
                bInSum += entry[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                int[] next = stack[stackPointer];
                rOutSum += next[0];
                gOutSum += next[1];
                bOutSum += next[2];
                rInSum -= next[0];
                gInSum -= next[1];
                bInSum -= next[2];
                offset += width;
            }
        }
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }
}
