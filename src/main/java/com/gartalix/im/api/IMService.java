/*
 * Declares an ARouter provider contract exposing one no-argument, void connect operation.
 */
package com.gartalix.im.api;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Metadata;

@Metadata
public interface IMService extends IProvider {
    void connect();
}
