/*
 * Lets an optional ReadyChecker veto drawing: with no checker set every draw goes to
 * AspectFitFilter, otherwise only those for which isReady returns true are drawn.
 */
package com.talvetra.moment.filter;

import com.talvetra.moment.render.control.check.ReadyChecker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 先校验，再绘制
 */
public class ConditionalFilter extends AspectFitFilter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ReadyChecker readyChecker = null;

    @Override
    public void draw() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8692, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (readyChecker == null || readyChecker.isReady()) {
            super.draw();
        }
    }

    /**
     * Passing null removes the check.
     */
    public void setReadyChecker(ReadyChecker readyChecker) {
        this.readyChecker = readyChecker;
    }
}
