package com.talvetra.svgaplayer.bean;

/**
 * A text drawn over a slot: its size (px), colour, whether it is bold, its longest length before
 * it is cut with "..." (0 = no limit) and its alignment in the slot ({@link #ALIGN_CENTER},
 * {@link #ALIGN_LEFT}, {@link #ALIGN_RIGHT}).
 */
public class InsertTextBean extends BaseInsertBean {
    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    private final String text;
    private final float textSize;
    private final int textColor;
    private final boolean bold;
    private final int maxLength;
    private final int alignType;

    /**
     * maxLength counts UTF-16 chars. A longer text keeps maxLength of them plus "...", so "Hello
     * world" with 5 becomes "Hello...". alignType is not checked against the three constants, and
     * textSize is in px.
     */
    public InsertTextBean(String key, String text, float textSize, int textColor, boolean bold, int maxLength, int alignType) {
        super(key, TYPE_TEXT);
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.bold = bold;
        this.maxLength = maxLength;
        this.alignType = alignType;
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isBold() {
        return bold;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getAlignType() {
        return alignType;
    }
}
