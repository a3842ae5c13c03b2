/*
 * Collects from/to float pairs for view properties as ObjectAnimators with no target, then on
 * start binds them all to one view and plays them together in an AnimatorSet that carries the
 * shared delay, duration and interpolator. Repeat count and mode are copied onto every child
 * animator, because an AnimatorSet has no repeat of its own. The playing set is kept so that
 * pause, resume, stop and cancel can reach it, and one listener turns each animator stage into a
 * call of the matching LVCallback. Every start reuses the same pending animators, so setters
 * called between starts add to the earlier ones rather than replacing them.
 */
package com.talvetra.vchat.mln.lua.bridge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.talvetra.mls.fun.ud.view.UDView;
import com.talvetra.mls.utils.LVCallback;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;

/**
 * The "Animation" a Lua page runs on one of its views: moves, turns, scales and fades set as
 * from/to pairs, played together as Android property animators. Times are in seconds; a repeat
 * count of -1 repeats for ever, mode 2 (or auto-back) plays back and forth. Each stage of the run
 * is told to its callback.
 */
public class UDAnimation {
    private final Globals globals;
    /**
     * Emptied only by release, so each property setter adds another animator that every later
     * start plays.
     */
    private final List<ObjectAnimator> pending = new ArrayList<>();
    private float delay;
    /**
     * In seconds; the default of 0.3 becomes 300 ms on the set at start.
     */
    private float duration = 0.3f;
    /**
     * 0 is linear and is the default, 1 is accelerate and 2 is decelerate; any other value picks
     * accelerate-decelerate.
     */
    private int interpolator;
    /**
     * A negative value becomes ValueAnimator.INFINITE at start, and 0 plays once.
     */
    private int repeatCount;
    /**
     * Holds ValueAnimator constants, not the raw mode number passed in from Lua.
     */
    private int repeatMode = ValueAnimator.RESTART;
    private LVCallback startCallback;
    private LVCallback endCallback;
    private LVCallback cancelCallback;
    private LVCallback repeatCallback;
    private LVCallback pauseCallback;
    private LVCallback resumeCallback;
    /**
     * Non-null only while a set is playing. Stop and cancel clear it before they end the set, and
     * the end listener clears it when a run finishes by itself.
     */
    private AnimatorSet running;
    /**
     * Attached to the first animator only. All animators share one repeat count and mode, so one
     * report per cycle is enough, and the callback is not fired once per property.
     */
    private final AnimatorListenerAdapter repeatListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationRepeat(Animator animation) {
            call(repeatCallback);
        }
    };

    public UDAnimation(Globals globals) {
        this.globals = globals;
    }

    /**
     * The target stays null here; start sets it to the view.
     */
    private void add(String property, float from, float to) {
        pending.add(ObjectAnimator.ofFloat(null, property, from, to));
    }

    public void setTranslateX(float from, float to) {
        add("translationX", from, to);
    }

    public void setTranslateY(float from, float to) {
        add("translationY", from, to);
    }

    public void setRotate(float from, float to) {
        add("rotation", from, to);
    }

    public void setRotateX(float from, float to) {
        add("rotationX", from, to);
    }

    public void setRotateY(float from, float to) {
        add("rotationY", from, to);
    }

    public void setScaleX(float from, float to) {
        add("scaleX", from, to);
    }

    public void setScaleY(float from, float to) {
        add("scaleY", from, to);
    }

    public void setAlpha(float from, float to) {
        add("alpha", from, to);
    }

    public void setRepeat(int count, int mode) {
        repeatCount = count;
        // Any mode other than 2 restarts from the first value on each cycle.
        repeatMode = mode == 2 ? ValueAnimator.REVERSE : ValueAnimator.RESTART;
    }

    /**
     * Leaves the repeat mode as it is.
     */
    public void repeatCount(int count) {
        repeatCount = count;
    }

    public void setAutoBack(boolean auto) {
        repeatMode = auto ? ValueAnimator.REVERSE : ValueAnimator.RESTART;
        // REVERSE with a count of 0 would never play back, so auto-back raises the count to 1:
        // forward once, then back once. A count that is already set, such as 3, is kept.
        if (auto && repeatCount == 0) {
            repeatCount = 1;
        }
    }

    public void setDuration(float seconds) {
        duration = seconds;
    }

    public void setInterpolator(int type) {
        interpolator = type;
    }

    public void setDelay(float seconds) {
        delay = seconds;
    }

    public void setStartCallback(LVCallback callback) {
        startCallback = callback;
    }

    public void setEndCallback(LVCallback callback) {
        endCallback = callback;
    }

    public void setCancelCallback(LVCallback callback) {
        cancelCallback = callback;
    }

    public void setRepeatCallback(LVCallback callback) {
        repeatCallback = callback;
    }

    public void setPauseCallback(LVCallback callback) {
        pauseCallback = callback;
    }

    public void setResumeCallback(LVCallback callback) {
        resumeCallback = callback;
    }

    public void start(UDView udView) {
        // A missing UDView, a UDView with no view, or nothing to animate makes start do nothing,
        // and any set that is already running keeps going.
        View view = udView == null ? null : udView.getView();
        if (view == null || pending.isEmpty()) {
            return;
        }
        // Ends the previous run first, because the same animator objects are re-targeted below and
        // would otherwise belong to two playing sets.
        stop();
        AnimatorSet set = new AnimatorSet();
        for (ObjectAnimator animator : pending) {
            animator.setTarget(view);
            animator.setRepeatMode(repeatMode);
            // For example, setRepeat(-1, 2) gives INFINITE with REVERSE, so the set never ends on
            // its own and only stop or cancel finishes it.
            animator.setRepeatCount(repeatCount < 0 ? ValueAnimator.INFINITE : repeatCount);
        }
        if (!pending.isEmpty()) {
            // Removing the listener before adding it keeps repeated starts from stacking copies of
            // it on the same animator.
            pending.get(0).removeListener(repeatListener);
            pending.get(0).addListener(repeatListener);
        }
        set.playTogether(new ArrayList<Animator>(pending));
        // Converts seconds to milliseconds and truncates, so a delay of 0.25 becomes 250 ms.
        set.setStartDelay((long) (delay * 1000));
        // The set's duration overrides the duration of each child animator.
        set.setDuration((long) (duration * 1000));
        switch (interpolator) {
            case 0:
                set.setInterpolator(new LinearInterpolator());
                break;
            case 1:
                set.setInterpolator(new AccelerateInterpolator());
                break;
            case 2:
                set.setInterpolator(new DecelerateInterpolator());
                break;
            default:
                set.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                call(startCallback);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                call(cancelCallback);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stop and cancel have already cleared running, and a newer start may have
                // replaced it, so only the set that still owns the field clears it.
                if (running == animation) {
                    running = null;
                }
                call(endCallback);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                call(pauseCallback);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                call(resumeCallback);
            }
        };
        set.addListener(listener);
        // Pause and resume are reported through a separate listener interface, so the same adapter
        // is registered a second time for them.
        set.addPauseListener(listener);
        running = set;
        set.start();
    }

    public void pause() {
        if (running != null) {
            running.pause();
        }
    }

    public void resume() {
        if (running != null) {
            running.resume();
        }
    }

    /** Ends the run where it is. */
    public void stop() {
        if (running != null) {
            AnimatorSet set = running;
            running = null;
            // end jumps each property to its final value and still fires onAnimationEnd, so the
            // end callback runs for a stopped run too.
            set.end();
        }
    }

    public void cancel() {
        if (running != null) {
            AnimatorSet set = running;
            running = null;
            // cancel leaves the properties where they are; Android reports onAnimationCancel and
            // then onAnimationEnd, so both callbacks run.
            set.cancel();
        }
    }

    public void release() {
        // Cancel comes first, so the cancel and end callbacks, if set, still fire before they are
        // dropped.
        cancel();
        pending.clear();
        startCallback = endCallback = cancelCallback = repeatCallback = pauseCallback = resumeCallback = null;
    }

    /**
     * Unset callbacks are skipped, so a page can listen to only some stages.
     */
    private static void call(LVCallback callback) {
        if (callback != null) {
            callback.call();
        }
    }
}
