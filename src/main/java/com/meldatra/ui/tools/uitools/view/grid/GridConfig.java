/*
 * Keeps one process-wide grid spacing in dp, 5 by default, and gives it either raw or passed
 * through ScreenUtils2.dpToPx.
 */
package com.meldatra.ui.tools.uitools.view.grid;

import com.meldatra.ui.tools.uitools.util.ScreenUtils2;

public class GridConfig {

  private volatile static GridConfig instance;

  private int spacing = 5;

  private GridConfig() {

  }

  /**
   * Double-checked locking on a volatile field creates at most one instance, even when several
   * threads call this at once.
   */
  public static GridConfig getInstance() {
    if (instance == null) {
      synchronized (GridConfig.class) {
        if (instance == null) {
          instance = new GridConfig();
        }
      }
    }
    return instance;
  }

  public int getSpacing() {
    return spacing;
  }

  public int getSpacingPx() {
    return ScreenUtils2.dpToPx(spacing);
  }

  public void setSpacing(int spacing) {
    this.spacing = spacing;
  }
}
