package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A horizontal slider over a 0..100 range (the KTV panel's singer and accompaniment volumes). The listener hears when
 * the user starts and stops dragging it, with the value before the drag and the value now.
 */
public class Slider extends SeekBar {

    /** Hears a drag of the slider. */
    public interface SliderPositionListener {
        void onTrackingStarted(Slider seeker, boolean fromUser, int lastValue, int currentValue, int targetValue, int progress);

        void onTrackingStopped(Slider seeker, boolean fromUser, int lastValue, int currentValue, int targetValue, int progress);
    }

    private int lastValue;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }

    /** Moves the slider to value; no listener hears it. */
    public void setPosition(int value, boolean animate) {
        setProgress(value, animate);
        lastValue = getProgress();
    }

    public void setOnPositionChangeDetailListener(SliderPositionListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastValue = getProgress();
                listener.onTrackingStarted(Slider.this, true, lastValue, getProgress(), getProgress(), getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onTrackingStopped(Slider.this, true, lastValue, getProgress(), getProgress(), getProgress());
                lastValue = getProgress();
            }
        });
    }
}
