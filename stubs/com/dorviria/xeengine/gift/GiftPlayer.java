/*
 * Stand-in for the vendor XEngine gift-effect SDK's GiftPlayer. There is no effect engine here:
 * every play request is answered with onGiftPlayFailed (code -1), so nothing is ever playing.
 */
package com.dorviria.xeengine.gift;

public class GiftPlayer {
    private final GiftView giftView;
    private GiftPlayerListener listener;
    private boolean logEnable;

    public GiftPlayer(GiftView giftView) {
        this.giftView = giftView;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setListener(GiftPlayerListener listener) {
        this.listener = listener;
    }

    public void play(GiftEntity entity) {
        if (listener != null) {
            listener.onGiftPlayFailed(this, entity, -1, "no gift effect engine");
        }
    }

    /** Nothing plays, so there is nothing to stop. */
    public void stop() {
    }
}
