package com.talvetra.vchat.match.model.response;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public final class SoulMatchStartResponse implements Serializable{

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Held as a String, not a number, so parsing it with Integer.parseInt throws
     * NumberFormatException on non-numeric text.
     */
    private String time_left;
    private String tips;
    private String copyRightDesc;
    private List<String> bubbles;

    public final String getTime_left() {
        return time_left;
    }

    public final void setTime_left(String time_left) {
        this.time_left = time_left;
    }

    public final String getTips() {
        return tips;
    }

    public final void setTips(String tips) {
        this.tips = tips;
    }

    public final String getCopyRightDesc() {
        return copyRightDesc;
    }

    public final void setCopyRightDesc(String copyRightDesc) {
        this.copyRightDesc = copyRightDesc;
    }

    public final List<String> getBubbles() {
        return bubbles;
    }

    public final void setBubbles(List<String> bubbles) {
        this.bubbles = bubbles;
    }


}
