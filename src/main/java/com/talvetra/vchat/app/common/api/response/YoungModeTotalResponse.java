/*
 * Holds four YoungModeEntity values, procard, able, unable and findback, in private fields. Plain
 * getters and setters store and return the given reference without checks, so null is accepted and
 * returned as is.
 */
package com.talvetra.vchat.app.common.api.response;

import com.talvetra.vchat.bb.common.entity.YoungModeEntity;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

/**
 * Only changeQuickRedirect is public; the four entities are read and written only through the
 * accessors.
 */
public class YoungModeTotalResponse implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private YoungModeEntity procard;
    private YoungModeEntity able;
    private YoungModeEntity unable;
    private YoungModeEntity findback;

    public YoungModeEntity getProcard() {
        return procard;
    }

    public void setProcard(YoungModeEntity procard) {
        this.procard = procard;
    }

    public YoungModeEntity getAble() {
        return able;
    }

    public void setAble(YoungModeEntity able) {
        this.able = able;
    }

    public YoungModeEntity getUnable() {
        return unable;
    }

    public void setUnable(YoungModeEntity unable) {
        this.unable = unable;
    }

    public YoungModeEntity getFindback() {
        return findback;
    }

    public void setFindback(YoungModeEntity findback) {
        this.findback = findback;
    }
}
