package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Metadata;

/**
 * Holds the soul-match state: id, target and flags.
 */
@Metadata
public interface SoulMatchHelperService extends IProvider {

    String getMatchId();

    /**
     * status is boxed and may be null; tips and lottieFrames are arrays passed along with it.
     */
    void handleMatchResult(Integer status, String[] tips, int[] lottieFrames);

    void setMatchId(String matchId);

    void setMatchTarget(String target);

    void setMatching(boolean value);

    boolean isMatching();

    boolean isMatchEnabled();

    boolean isMatchPaused();

    boolean isMatchReady();
}
