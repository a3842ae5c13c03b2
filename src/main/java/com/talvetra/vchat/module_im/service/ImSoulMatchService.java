package com.talvetra.vchat.module_im.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.module_im.entity.VchatMessage;

/** The soul-match side of the IM module. */
public interface ImSoulMatchService extends IProvider {
    void handleMatchMessage(VchatMessage msg);

    boolean isMatchEnabled();

    /**
     * isMatchEnabled and isMatching are separate checks, so a match can be enabled without one
     * running.
     */
    boolean isMatching();

    void cancelMatch();
}
