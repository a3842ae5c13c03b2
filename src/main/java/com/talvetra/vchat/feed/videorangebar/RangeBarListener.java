package com.talvetra.vchat.feed.videorangebar;

/** Hears a range of a {@link VideoRangeBar}: while a thumb is dragged, when the drag ends, and when a range is tapped. */
public interface RangeBarListener {
    /**
     * Fires once when a thumb drag ends, and also when the touch is cancelled.
     */
    void onRangeChanged(RangeItem item);

    void onRangeMoving(RangeItem item);

    void onRangeSelected(RangeItem item);
}
