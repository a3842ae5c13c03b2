/*
 * Four constant scale-type values, each a separate mode with no data or behavior of its own.
 */
package com.talvetra.vchat.videoplayer;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public enum VideoPlayerScaleType {
    CENTER_CROP,
    FIT_XY,
    FIT_CENTER,
    CENTER_CROP_TOP;

    public static ChangeQuickRedirect changeQuickRedirect;
}
