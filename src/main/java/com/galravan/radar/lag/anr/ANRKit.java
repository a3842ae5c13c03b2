/*
 * Kit that listens for ANR events; setANRCallback ignores its argument and returns this, and both
 * onANR callbacks do nothing.
 */
package com.galravan.radar.lag.anr;

import com.galravan.radar.core.Kit;

public class ANRKit extends Kit implements ANRWatcher.ANRListener {

    public interface IANRCallback {
        void onANR();
    }

    public ANRKit setANRCallback(IANRCallback callback) {
        return this;
    }

    @Override
    public void onANR() {

    }

    @Override
    public void onANR(ANRLog log) {

    }
}
