/*
 * Marks an animation target that is positioned by path points.
 */
package com.talvetra.velib.anim.target;

import com.talvetra.velib.anim.path.PathPoint;

public interface PathTarget extends AnimTarget{
    public abstract void setPath(PathPoint pathPoint);

}
