/*
 * Marks an animation target that takes one scale value through setScale.
 */
package com.talvetra.velib.anim.target;

public interface ScaleTarget extends AnimTarget {
    void setScale(float scale);
}
