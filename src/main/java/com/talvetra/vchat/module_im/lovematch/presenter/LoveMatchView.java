/*
 * MVP view contract with one method that receives a matching flag and a useAnim flag.
 */
package com.talvetra.vchat.module_im.lovematch.presenter;

import com.talvetra.vchat.framework.mvp.MvpView;

import kotlin.Metadata;

@Metadata
public interface LoveMatchView extends MvpView {
    void updateMatchState(boolean matching, boolean useAnim);
}
