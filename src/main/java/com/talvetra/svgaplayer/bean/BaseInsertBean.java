package com.talvetra.svgaplayer.bean;

/**
 * Content put into a named slot of an SVGA animation: the slot is the sprite whose image key is
 * {@link #key}.
 */
public abstract class BaseInsertBean {
    public static final int TYPE_IMG = 1;
    public static final int TYPE_TEXT = 2;

    private final String key;
    private final int type;

    /**
     * The view picks the kind by subclass, not by type. insertBean ignores a null or empty key.
     */
    protected BaseInsertBean(String key, int type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }
}
