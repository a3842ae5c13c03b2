package com.talvetra.vchat.magic.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Developer-menu tool: makes objects of one kind that stay referenced from a list after their end, so that a
 * leak detector has something to find. makeLeak starts the activity leak.
 */
public abstract class LeakMaker<T> {
    /**
     * Strong references held for the life of the maker, which keep the objects from being
     * collected.
     */
    protected final List<T> uselessObjectList = new ArrayList<>();

    public abstract void startLeak(Context context);

    public static void makeLeak(Context context) {
        // Each call makes a new ActivityLeakMaker.
        new ActivityLeakMaker().startLeak(context);
    }
}
