/*
 * Provider interface for matching state: it reports the match id, readiness and call state, holds
 * the online-match guide flag, takes a trace id and debug messages, and receives permission
 * results.
 */
package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Metadata;

@Metadata
public interface SoulMatchHelperService extends IProvider {

    String getMatchId();

    /**
     * requestCode is boxed and may be null.
     */
    void onRequestPermissionsResult(Integer requestCode, String[] permissions, int[] grantResults);

    void logDebug(String message);

    void setExtraInfo(String traceId);

    void setOnlineMatchGuideShowing(boolean value);

    boolean isCallBusy();

    boolean isCallActive();

    boolean isOnlineMatchGuideShowing();

    boolean isMatchReady();
}
