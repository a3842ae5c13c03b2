/*
 * Declares one callback receiving a changed integer position and size.
 */
package com.dorviria.piplineext.merge;

public abstract interface MixLayoutListener
{
  public abstract void onLayoutChanged(int x, int y, int width, int height);
}
