/*
 * Holds a singleton whose getCache exposes one process-wide SparseArray of weak Drawable
 * references keyed by int, plus a preview-type enum carrying an int value.
 */
package com.talvetra.api.selectimage.constant;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public final class SelectImageConst {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final SelectImageConst INSTANCE = new SelectImageConst();
    /**
     * Static, so every caller of getCache shares this one array; SparseArray does no locking of
     * its own.
     */
    private static final SparseArray<WeakReference<Drawable>> cache = new SparseArray<>();

    /**
     * Private, so INSTANCE is the only instance.
     */
    private SelectImageConst() {
    }

    public enum ImagePreviewType implements Serializable {
        /**
         * 普通预览
         */
        NORMAL_PREVIEW_TYPE(11);

        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The constant's int code, returned by getValue.
         */
        private final int value;

        ImagePreviewType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    public final SparseArray<WeakReference<Drawable>> getCache() {
        return cache;
    }
}
