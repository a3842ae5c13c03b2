package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import org.libpag.PAGView;

import java.util.List;

/**
 * PAG view that loads and plays as {@link MomoPAGView} does, reporting to the shorter
 * {@link OnPAGViewAnimationListener} (start, end, cancel, fail).
 */
public class MomoPAGViewV2 extends PAGView {

    public interface OnPAGViewAnimationListener {
        default void onStart() {
        }

        default void onEnd() {
        }

        default void onCancel() {
        }

        default void onFail() {
        }
    }

    protected String mPagUrl;
    private OnPAGViewAnimationListener onPAGViewAnimationListener;
    private PAGViewListener pagListener;

    public MomoPAGViewV2(Context context) {
        this(context, null);
    }

    public MomoPAGViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getPagListener returns the same instance every time, so callers can also remove it.
        addListener(getPagListener());
    }

    public OnPAGViewAnimationListener getOnPAGViewAnimationListener() {
        return onPAGViewAnimationListener;
    }

    public void setOnPAGViewAnimationListener(OnPAGViewAnimationListener listener) {
        onPAGViewAnimationListener = listener;
    }

    /** The listener this view adds to itself at construction, forwarding to the animation listener. */
    public PAGViewListener getPagListener() {
        if (pagListener == null) {
            pagListener = new PAGViewListener() {
                @Override
                public void onAnimationStart(PAGView view) {
                    if (onPAGViewAnimationListener != null) {
                        onPAGViewAnimationListener.onStart();
                    }
                }

                @Override
                public void onAnimationEnd(PAGView view) {
                    if (onPAGViewAnimationListener != null) {
                        onPAGViewAnimationListener.onEnd();
                    }
                }

                @Override
                public void onAnimationCancel(PAGView view) {
                    if (onPAGViewAnimationListener != null) {
                        onPAGViewAnimationListener.onCancel();
                    }
                }
            };
        }
        return pagListener;
    }

    /** Rewinds to the first frame, ready for the next play. */
    public void prepare() {
        // Rewinding without stopping leaves the play state to the caller.
        setProgress(0);
        // Redraws so the first frame shows even while stopped.
        flush();
    }

    /**
     * Loads {@code url}, fills the slots of {@code elements} (may be null) and plays it
     * {@code repeatCount} times (0 or less: until stopped). Only the latest URL asked for plays.
     */
    public void play(String url, List<PAGDynamicEffectElement> elements, int repeatCount) {
        mPagUrl = url;
        // Shares MomoPAGView's loader, so both views read and write the same cache files.
        MomoPAGView.load(this, url, file -> {
            // A slower load of an earlier URL is dropped, so only the latest play() shows.
            if (!TextUtils.equals(url, mPagUrl)) {
                return;
            }
            if (file == null) {
                if (onPAGViewAnimationListener != null) {
                    // Only onFail is called here; this listener has no separate load-failure
                    // callback.
                    onPAGViewAnimationListener.onFail();
                }
                return;
            }
            // Stops before the composition is swapped, then fills slots, sets the file, repeat
            // count and progress, and plays.
            stop();
            MomoPAGView.fillElements(this, file, elements);
            setComposition(file);
            setRepeatCount(repeatCount);
            setProgress(0);
            play();
        });
    }
}
