/*
 * Interface whose one method, getPresenter, hands out a LoveMatchSwitchController.
 */
package com.talvetra.vchat.module_im.lovematch;

import kotlin.Metadata;

@Metadata
public interface LoveMatchProvider {
    LoveMatchSwitchController getPresenter();
}
