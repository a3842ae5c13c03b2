/*
 * Draws a draggable floating marker, an outer ring plus a center dot, and reports the position of
 * its center to one listener. Its position lives in layout params fetched lazily from
 * FloatWindowManager. These are either WindowManager.LayoutParams, moved through x and y, or
 * FrameLayout.LayoutParams, moved through leftMargin and topMargin, and each method branches on
 * that type. getFloatLayoutParams must run before moveBy or notifyPositionChanged can do anything.
 * Each move ends by converting the top-left corner to the center and passing it to the listener.
 */
package com.meldatra.ui.tools.uitools.view.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.meldatra.ui.tools.uitools.util.ScreenUtils2;
import com.meldatra.ui.tools.uitools.view.FloatView;
import com.meldatra.ui.tools.uitools.view.manager.FloatWindowManager;

public class ColorAnchor extends View implements FloatView {

  /**
   * Stays null until getFloatLayoutParams is first called, so any earlier moveBy or
   * notifyPositionChanged call falls through both instanceof checks and does nothing.
   */
  private ViewGroup.LayoutParams layoutParams;
  private boolean added;

  private OnMovedListener listener;

  /**
   * Half the side of the square view, and the offset between its top-left corner and its center;
   * for example, radius 20 at x 100 is reported as center x 120.
   */
  private int radius;
  private int dotRadius;
  /**
   * The ring is drawn with radius minus this inset, so it sits inside the view bounds.
   */
  private int ringInset;

  private Paint ringPaint;
  private Paint dotPaint;

  public ColorAnchor(Context context) {
    super(context);
  }

  public interface OnMovedListener {

    void onMoved(int x, int y);
  }

  public void setOnMovedListener(OnMovedListener listener) {
    this.listener = listener;
    // Reports the current position at once, so a new listener gets a starting value without
    // waiting for a drag.
    notifyPositionChanged();
  }

  public void notifyPositionChanged() {
    // 回调锚点中心的坐标
    if (listener != null) {
      // Adds radius to the top-left corner: x 510 and y 900 with radius 30 are reported as 540 and
      // 930.
      if (layoutParams instanceof WindowManager.LayoutParams) {
        listener.onMoved(((WindowManager.LayoutParams) layoutParams).x + radius,
            ((WindowManager.LayoutParams) layoutParams).y + radius);
      } else if (layoutParams instanceof FrameLayout.LayoutParams) {
        listener.onMoved(((FrameLayout.LayoutParams) layoutParams).leftMargin + radius,
            ((FrameLayout.LayoutParams) layoutParams).topMargin + radius);
      }
    }
  }

  @Override
  public boolean isAdded() {
    return added;
  }

  @Override
  public void setAdded(boolean added) {
    this.added = added;
  }

  @Override
  public ViewGroup.LayoutParams getFloatLayoutParams() {
    if (layoutParams == null) {
      // Fetched and set up only on the first call; later calls return the same object, so the
      // centering below happens once.
      layoutParams = FloatWindowManager.getInstance().getLayoutParams();
      // Centers the square on screen: screen width 1080 with radius 30 gives x 510, putting the
      // center at 540.
      if (layoutParams instanceof WindowManager.LayoutParams) {
        ((WindowManager.LayoutParams) layoutParams).x = ScreenUtils2.getScreenWidth() / 2 - radius;
        ((WindowManager.LayoutParams) layoutParams).y = ScreenUtils2.getScreenHeight() / 2 - radius;
        ((WindowManager.LayoutParams) layoutParams).width = radius * 2;
        ((WindowManager.LayoutParams) layoutParams).height = radius * 2;
      } else if (layoutParams instanceof FrameLayout.LayoutParams) {
        ((FrameLayout.LayoutParams) layoutParams).leftMargin =
            ScreenUtils2.getScreenWidth() / 2 - radius;
        ((FrameLayout.LayoutParams) layoutParams).topMargin =
            ScreenUtils2.getScreenHeight() / 2 - radius;
        ((FrameLayout.LayoutParams) layoutParams).width = radius * 2;
        ((FrameLayout.LayoutParams) layoutParams).height = radius * 2;
      }
    }
    return layoutParams;
  }

  @Override
  public boolean isDraggable() {
    return true;
  }

  @Override
  public void moveBy(int dx, int dy) {
    // Each coordinate is shifted, then held at no less than 0, so x 5 moved by dx -12 becomes 0
    // rather than -7.
    if (layoutParams instanceof WindowManager.LayoutParams) {
      ((WindowManager.LayoutParams) layoutParams).x += dx;
      ((WindowManager.LayoutParams) layoutParams).x =
          Math.max(0, ((WindowManager.LayoutParams) layoutParams).x);
      ((WindowManager.LayoutParams) layoutParams).y += dy;
      ((WindowManager.LayoutParams) layoutParams).y =
          Math.max(0, ((WindowManager.LayoutParams) layoutParams).y);
    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
      ((FrameLayout.LayoutParams) layoutParams).leftMargin += dx;
      ((FrameLayout.LayoutParams) layoutParams).leftMargin =
          Math.max(0, ((FrameLayout.LayoutParams) layoutParams).leftMargin);
      ((FrameLayout.LayoutParams) layoutParams).topMargin += dy;
      ((FrameLayout.LayoutParams) layoutParams).topMargin =
          Math.max(0, ((FrameLayout.LayoutParams) layoutParams).topMargin);
    }
    // Runs after every move so the listener follows the drag.
    notifyPositionChanged();
  }

  @Override
  public View getTouchView() {
    return this;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Both circles are centered at (radius, radius), which is the middle of the 2*radius square.
    super.onDraw(canvas);
    // 绘制外环
    canvas.drawCircle(radius, radius, radius - ringInset, ringPaint);
    // 绘制中心瞄点
    canvas.drawCircle(radius, radius, dotRadius, dotPaint);
  }

  @Override
  public void onDestroy() {

  }
}
