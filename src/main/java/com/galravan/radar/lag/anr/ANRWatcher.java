/*
 * Abstract class whose nested ANRListener declares two callbacks, with and without an ANRLog.
 */
package com.galravan.radar.lag.anr;

public abstract class ANRWatcher {

    public interface ANRListener {
        void onANR();

        void onANR(ANRLog log);
    }
}
