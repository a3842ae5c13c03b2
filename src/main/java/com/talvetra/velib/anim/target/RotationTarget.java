/*
 * Marks an animation target that takes rotation values through setRotation.
 */
package com.talvetra.velib.anim.target;

public interface RotationTarget extends AnimTarget  {
    public void setRotation(float value);

}
