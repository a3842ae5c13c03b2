/*
 * Marks an animation target that receives alpha values through setAlpha.
 */
package com.talvetra.velib.anim.target;

public interface AlphaTarget extends AnimTarget {
    public void setAlpha(float value);
}
