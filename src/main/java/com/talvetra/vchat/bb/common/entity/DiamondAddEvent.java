/*
 * BaseEvent subclass carrying a value, two URL strings, a source int and a top margin int. The
 * constructor takes all five in that order and sets each field. Each field can later be replaced
 * through its setter, so a handler sees whatever was set last.
 */
package com.talvetra.vchat.bb.common.entity;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class DiamondAddEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String value;
    private String pagUrl;
    private String pagTopUrl;
    private int source;
    private int topMargin;

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getPagUrl() {
        return this.pagUrl;
    }

    public final void setPagUrl(String pagUrl) {
        this.pagUrl = pagUrl;
    }

    public final String getPagTopUrl() {
        return this.pagTopUrl;
    }

    public final void setPagTopUrl(String pagTopUrl) {
        this.pagTopUrl = pagTopUrl;
    }

    public final int getSource() {
        return this.source;
    }

    public final void setSource(int source) {
        this.source = source;
    }

    public final int getTopMargin() {
        return this.topMargin;
    }

    public final void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Arguments are stored as given with no null or range checks, so pagUrl or pagTopUrl may be
     * null.
     */
    public DiamondAddEvent(String value, String pagUrl, String pagTopUrl, int source, int topMargin) {
        this.value = value;
        this.pagUrl = pagUrl;
        this.pagTopUrl = pagTopUrl;
        this.source = source;
        this.topMargin = topMargin;
    }
}
