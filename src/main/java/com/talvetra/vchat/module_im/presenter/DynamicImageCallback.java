/*
 * Callback interface through which a loaded ImDynamicImageBean is handed back to its caller.
 */
package com.talvetra.vchat.module_im.presenter;

import com.talvetra.vchat.bb.common.entity.ImDynamicImageBean;

import kotlin.Metadata;

@Metadata
public interface DynamicImageCallback {
    void onImageLoaded(ImDynamicImageBean imDynamicImageBean);
}
