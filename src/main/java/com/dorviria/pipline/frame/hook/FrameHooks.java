/*
 * Groups callback interfaces that report rendered and dropped frame counts, plus a filter that
 * maps one SavedFrames value to another.
 */
package com.dorviria.pipline.frame.hook;

import com.talvetra.baseutil.SavedFrames;

public interface FrameHooks {
    public interface OnFrameRendered {
        public void onRendered(Object listener, int renderedCount, int poolCapacity);
    }

    public static interface OnFrameDropped {
        public void onDropped(Object listener, int bufferCount, int dropRatio);
    }

    public interface FrameFilter {
        SavedFrames filter(SavedFrames frames);
    }

}
