/*
 * Builds a value control for grid spacing. It is seeded with GridConfig's current value, limited
 * to the range 1 to 100, and labeled with a description. Changes go to the supplied callback
 * through IntRange.
 */
package com.meldatra.ui.tools.uitools.view.grid;

import android.content.Context;

import com.meldatra.ui.tools.uitools.value.IntRange;
import com.meldatra.ui.tools.uitools.value.ValueCallback2;
import com.meldatra.ui.tools.uitools.view.ValueSet;

public class GridSpacingPanel {

  private ValueSet<IntRange> valueSet;

  public GridSpacingPanel(Context context, ValueCallback2<Integer> callback) {
    IntRange spacingRange = new IntRange(GridConfig.getInstance().getSpacing(), callback);
    spacingRange.setRange(1, 100);
    valueSet = new ValueSet<>(context, spacingRange);
    valueSet.setDescription("网格间距：");
  }

  public ValueSet<IntRange> getValueSet() {
    return valueSet;
  }
}
