/*
 * Shared base for both hosting strategies. It wires drag and tap handling onto a float view's
 * touch view, and declares the show, dismiss, lookup and lifecycle operations each strategy
 * implements. A drag step calls the view's moveBy, then the subclass's updateView, which pushes
 * the changed params to the host.
 */
package com.meldatra.ui.tools.uitools.view.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.meldatra.ui.tools.uitools.util.AppUtils;
import com.meldatra.ui.tools.uitools.view.FloatView;

import java.lang.reflect.Field;

/**
 * T is the layout params type the subclass returns from getLayoutParams.
 */
public abstract class FloatManager<T extends ViewGroup.LayoutParams> {
    /**
     * A gesture whose movement between down and up stays below this distance counts as a tap.
     */
    protected int touchSlop = ViewConfiguration.get(AppUtils.getContext()).getScaledTouchSlop();

    protected void setupDrag(final FloatView floatView) {
        floatView.getTouchView().setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private float lastX;
            private float lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event is consumed by returning true, so the view's own click handling does
                // not run; taps are detected here instead.
                switch (event.getAction()) {
                    //处理手势滑动逻辑
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getRawX();
                        downY = event.getRawY();
                        lastX = downX;
                        lastY = downY;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (!floatView.isAdded()) {
                            return false;
                        }

                        // Moves by the integer change since the previous event, dropping the
                        // fraction. For example, with last x 100.0 and raw x 103.7 the view moves
                        // by 3, and the next step measures from 103.7.
                        int dx = (int) (event.getRawX() - lastX);
                        int dy = (int) (event.getRawY() - lastY);
                        floatView.moveBy(dx, dy);
                        // Raw coordinates are screen-based, so they do not shift as the view
                        // itself moves.
                        updateView(floatView);

                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    }
                    // A tap is an up event within touchSlop of the down point on both axes. With a
                    // slop of 8, down at (100,200) and up at (105,203) counts as a tap.
                    case MotionEvent.ACTION_UP: {
                        //模拟浮窗被点击, 当移动距离很小时触发
                        if (Math.abs(event.getRawX() - downX) < touchSlop
                                && Math.abs(event.getRawY() - downY) < touchSlop) {
                            onTouchClick();
                        }
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }

            // Reads the click listener registered on the touch view through View's private
            // listener holder, and calls it directly. If the view has no holder or any lookup
            // fails, the exception is printed and nothing is called.
            private void onTouchClick() {
                try {//NOSONAR
                    //找到View的mListenerInfo字段
                    Field f = View.class.getDeclaredField("mListenerInfo");
                    //修改相应范围
                    f.setAccessible(true);
                    //获取当前字段值
                    Object o = f.get(floatView.getTouchView());
                    f = o.getClass().getDeclaredField("mOnClickListener");
                    //修改相应范围
                    f.setAccessible(true);
                    o = f.get(o);
                    if (o != null && o instanceof View.OnClickListener) {
                        View.OnClickListener listener = (View.OnClickListener) o;
                        listener.onClick(floatView.getTouchView());
                    }
                } catch (Exception e) {//NOSONAR
                    e.printStackTrace();
                }
            }
        });
    }

    protected abstract void updateView(FloatView floatView);


    public abstract void onStarted(Activity activity);

    public abstract void onResumed(Activity activity);

    public abstract void onStopped(Activity activity);

    public abstract void onDestroyed(Activity activity);


    public abstract void show(Activity activity, Class<? extends FloatView> viewClass);


    public abstract void show(Activity activity, Class<? extends FloatView> viewClass, Intent intent);


    public abstract void dismiss(Class<? extends FloatView> viewClass);


    public abstract View getView(Class<? extends FloatView> viewClass);


    public abstract T getLayoutParams();
}
