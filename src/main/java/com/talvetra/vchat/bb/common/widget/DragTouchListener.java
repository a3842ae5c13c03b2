package com.talvetra.vchat.bb.common.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the user drag an avatar: a tap reports onAvatarClicked, a drag farther than a quarter of
 * the view's width reports onPaiPaiClicked (the "pat"). The view springs back when released.
 */
public class DragTouchListener implements View.OnTouchListener {

    public interface TouchCallback {
        void onPaiPaiClicked();

        void onAvatarClicked();
    }

    private final View target;
    private final TouchCallback callback;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public DragTouchListener(View target, TouchCallback callback) {
        this.target = target;
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(target.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Uses raw screen coordinates because translating the view shifts its own local
                // coordinates.
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                // Consumes DOWN so this listener receives the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Movement within the touch slop still counts as a tap.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    target.setTranslationX(dx);
                    target.setTranslationY(dy);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // A pat needs a drag longer than a quarter of the width; for example, a 200 px
                // avatar needs more than 50 px.
                boolean patted = dragging && Math.hypot(dx, dy) > target.getWidth() / 4f;
                target.animate().translationX(0f).translationY(0f).setDuration(200L).start();
                if (callback != null) {
                    // A drag that is too short for a pat reports nothing.
                    if (!dragging) {
                        callback.onAvatarClicked();
                    } else if (patted) {
                        callback.onPaiPaiClicked();
                    }
                }
                dragging = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancel springs the view back without reporting either callback.
                target.animate().translationX(0f).translationY(0f).setDuration(200L).start();
                dragging = false;
                return true;
            default:
                return false;
        }
    }
}
