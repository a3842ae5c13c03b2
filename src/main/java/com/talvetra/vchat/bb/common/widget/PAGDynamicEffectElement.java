package com.talvetra.vchat.bb.common.widget;

import com.google.gson.annotations.SerializedName;

/**
 * One editable slot of a PAG animation to fill before it plays: {@code index} is the slot, type 1
 * puts the image at the URL {@code value} there (cropped to a circle unless
 * {@code disableCircleCrop} is 1), any other type puts the text {@code value} there. Room messages
 * carry the slot as "key", as the other animation elements do.
 */
public class PAGDynamicEffectElement {
    public static final int TYPE_IMAGE = 1;

    @SerializedName("key")
    private int index;
    private String value;
    private int type;
    private int disableCircleCrop;

    public PAGDynamicEffectElement() {
    }

    public PAGDynamicEffectElement(int index, String value, int type) {
        this(index, value, type, 0);
    }

    public PAGDynamicEffectElement(int index, String value, int type, int disableCircleCrop) {
        this.index = index;
        this.value = value;
        this.type = type;
        this.disableCircleCrop = disableCircleCrop;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDisableCircleCrop() {
        return disableCircleCrop;
    }

    public void setDisableCircleCrop(int disableCircleCrop) {
        this.disableCircleCrop = disableCircleCrop;
    }
}
