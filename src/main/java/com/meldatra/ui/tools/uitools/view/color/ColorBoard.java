/*
 * Shows a fixed panel at the bottom-left corner and turns the moves of a ColorAnchor into delayed
 * main-thread messages carrying the anchor's center. Its width wraps its content and its height
 * comes from R.dimen.set_height. Bursts of moves collapse into one message, because each new move
 * removes the pending one before queuing its own. onDestroy releases the screen capture session
 * when one is set.
 */
package com.meldatra.ui.tools.uitools.view.color;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meldatra.ui.tools.R;
import com.meldatra.ui.tools.uitools.util.ScreenUtils;
import com.meldatra.ui.tools.uitools.view.FloatView;
import com.meldatra.ui.tools.uitools.view.manager.FloatWindowManager;

public class ColorBoard extends LinearLayout implements FloatView {

  private ViewGroup.LayoutParams layoutParams;
  private boolean added;

  /**
   * Bound to the main looper, so the queued position messages are handled on the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  private ColorAnchor anchor;
  private ScreenCapture captureSession;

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
      layoutParams = FloatWindowManager.getInstance().getLayoutParams();
      if (layoutParams instanceof WindowManager.LayoutParams) {
        ((WindowManager.LayoutParams) layoutParams).width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ((WindowManager.LayoutParams) layoutParams).height =
            getResources().getDimensionPixelOffset(R.dimen.set_height);
        ((WindowManager.LayoutParams) layoutParams).gravity = Gravity.LEFT | Gravity.BOTTOM;
      } else if (layoutParams instanceof FrameLayout.LayoutParams) {
        ((FrameLayout.LayoutParams) layoutParams).width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ((FrameLayout.LayoutParams) layoutParams).height =
            getResources().getDimensionPixelOffset(R.dimen.set_height);
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.LEFT | Gravity.BOTTOM;
      }
    }
    return layoutParams;
  }

  @Override
  public boolean isDraggable() {
    // The panel is fixed in place, which is why moveBy does nothing.
    return false;
  }

  @Override
  public void moveBy(int dx, int dy) {

  }

  @Override
  public View getTouchView() {
    return this;
  }

  @Override
  public void onDestroy() {
    if (captureSession != null) {
      // Release happens only when SDK_INT is greater than LOLLIPOP; on LOLLIPOP itself the session
      // is left as is.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
        captureSession.release();
      }
    }
  }

  protected ColorBoard() {
    super(null);
  }

  public void setColorAnchor(ColorAnchor anchor) {
    this.anchor = anchor;
    // setOnMovedListener reports the anchor's position at once, so a message is queued as soon as
    // the anchor has layout params.
    anchor.setOnMovedListener(new ColorAnchor.OnMovedListener() {
      @Override
      public void onMoved(int x, int y) {
        // 合并频繁的移动事件，延迟处理
        handler.removeMessages(1);
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = x;
        // Adds ScreenUtils.getStatusBarHeight() to y: an anchor center y of 400 with a value of 60
        // is queued as 460.
        message.arg2 = y + ScreenUtils.getStatusBarHeight();
        // A move arriving within 20 ms replaces the queued message, so only the last position of a
        // burst is delivered.
        handler.sendMessageDelayed(message, 20);
      }
    });
  }

}
