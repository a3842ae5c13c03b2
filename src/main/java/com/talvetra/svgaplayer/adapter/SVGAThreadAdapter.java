package com.talvetra.svgaplayer.adapter;

/**
 * How the SVGA player runs its background work: tasks are grouped by a tag so all of one tag can
 * be cancelled together.
 */
public interface SVGAThreadAdapter {
    /**
     * The parser passes the loading view as the tag, or the parser itself when none is given.
     */
    void executeTaskByTag(Object tag, Runnable runnable);

    /**
     * stopAnimCompletely calls this with the view as the tag.
     */
    void cancelTaskByTag(Object tag);
}
