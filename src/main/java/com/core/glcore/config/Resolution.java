/*
 * Immutable width-height pair used as a value: equals compares both sides, toString gives text
 * such as "640x480", and hashCode agrees with equals.
 */
package com.core.glcore.config;

public final class Resolution {
    private final int width;
    private final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Resolution) {
            Resolution resolution = (Resolution) obj;
            return (this.width == resolution.width && this.height == resolution.height);
        }
        return false;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public int hashCode() {
        int i = width;
        // Swaps the width's two 16-bit halves and XORs in the height. For 640x480, 640 << 16 =
        // 41943040, and XOR 480 gives 41943520.
        return height ^ ((i >>> 16) | (i << 16));
    }
}
