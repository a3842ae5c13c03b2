/*
 * A method-less marker type that displayImage accepts as its progress listener.
 */
package com.talvetra.imageloader;

public interface ImageLoadingProgressListener {
}
