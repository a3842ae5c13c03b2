package com.talvetra.svgaplayer.listener;

/**
 * Told when the user taps the area of a slot that was registered as clickable.
 */
public interface SVGAClickAreaListener {
    /**
     * Called on ACTION_DOWN, after which the view consumes the touch.
     */
    void onClick(String clickKey);
}
