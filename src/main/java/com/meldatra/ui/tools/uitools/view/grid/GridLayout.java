/*
 * Covers the screen with evenly spaced lines, using the pixel spacing from GridConfig, and passes
 * each touch on to a target activity when one is set. The spacing is read on every draw, so a new
 * value shows on the next redraw.
 */
package com.meldatra.ui.tools.uitools.view.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.meldatra.ui.tools.uitools.util.ScreenUtils2;

/**
 * 参考网格，按设定间距绘制横竖线
 */
public class GridLayout extends View {
  private Paint gridPaint = new Paint() {
    {
      setAntiAlias(true);
      setColor(0x30000000);
      setStrokeWidth(1f);
    }
  };
  private Activity targetActivity;

  public GridLayout(Context context) {
    super(context);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int spacing = GridConfig.getInstance().getSpacingPx();
    // Keeps the step at least 1; a spacing of 0 would leave the loops below stuck at x = 0 and
    // never ending.
    if (spacing < 1) {
      spacing = 1;
    }
    // Vertical lines start at x = 0 and repeat every spacing pixels; with spacing 10 on a width of
    // 1080 that is x = 0 through 1070, 108 lines.
    for (int x = 0; x < ScreenUtils2.getScreenWidth(); x += spacing) {
      canvas.drawLine(x, 0, x, ScreenUtils2.getScreenHeight(), gridPaint);
    }
    for (int y = 0; y < ScreenUtils2.getScreenHeight(); y += spacing) {
      canvas.drawLine(0, y, ScreenUtils2.getScreenWidth(), y, gridPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Consumes every event so the gesture stays with this view.
    return true;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (targetActivity != null) {
      // Hands the same event to the activity first, and then the view handles it in the normal
      // way.
      targetActivity.dispatchTouchEvent(event);
    }
    return super.dispatchTouchEvent(event);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Drops the activity reference so a detached grid does not keep the activity alive.
    targetActivity = null;
  }

  public void setTargetActivity(Activity activity) {
    this.targetActivity = activity;
  }
}
