/*
 * Event bundling two strings and three boxed integers, each passed to the constructor and returned
 * unchanged by its getter; nothing is checked or copied.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class FiveFieldEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String name;
    private String title;
    /**
     * Boxed Integer, so null can be stored; unboxing a null getCount() into an int throws
     * NullPointerException.
     */
    private Integer count;
    private Integer level;
    /**
     * Same rule as count and level: a null rank passes through untouched, and only unboxing it
     * fails.
     */
    private Integer rank;

    /**
     * Arguments are stored in order name, title, count, level, rank; swapping two Integer
     * arguments still compiles, so order must be checked by hand.
     */
    public FiveFieldEvent(String name, String title, Integer count, Integer level, Integer rank) {
        this.name = name;
        this.title = title;
        this.count = count;
        this.level = level;
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getLevel() {
        return level;
    }

    public Integer getRank() {
        return rank;
    }
}
