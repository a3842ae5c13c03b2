/*
 * Marks an animation target that takes separate X and Y offsets.
 */
package com.talvetra.velib.anim.target;

public interface TranslationTarget extends AnimTarget {
    public void setTranslateX(float value);
    public void setTranslateY(float value);
}
