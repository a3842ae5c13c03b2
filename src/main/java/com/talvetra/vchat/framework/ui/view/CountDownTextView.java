/*
 * A TextView that shows a per-second countdown as prefix, number and suffix, then restores its
 * default text and color. The attributes come from the theme, with a default style. startCountDown
 * stores the parameters and, after 100 ms, countDown starts an Rx interval on the computation
 * scheduler whose events are handled on the main thread. Each tick shows the remaining seconds,
 * and completion or an error restores the defaults and notifies the listener. Detaching disposes
 * the timer; reattaching recomputes the remaining time from startTime and the duration, then
 * restarts or reports completion.
 */
package com.talvetra.vchat.framework.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvetra.vchat.framework.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CountDownTextView extends TextView {
    private boolean enabledWhileCounting;
    private String prefixText;
    private String suffixText;
    private String defaultText;
    private int defaultColor;
    private int countDownColor;
    private Disposable disposable;

    /**
     * This is the base that onTick subtracts the tick index from.
     */
    private int remainingSeconds;

    /**
     * startTime is in milliseconds, matching System.currentTimeMillis; durationSeconds is the full
     * length. Both are used only to resume in onAttachedToWindow.
     */
    private long startTime;
    private int durationSeconds;

    public CountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
            R.styleable.CountDownTextView,
            defStyleAttr,
            R.style.DefaultCountDownTextViewStyle);

        // Only attributes that have a value are visited, so a field with no value keeps its Java
        // default.
        int indexCount = array.getIndexCount();

        for (int i = 0; i < indexCount; i++) {
            int index = array.getIndex(i);

            if (index == R.styleable.CountDownTextView_previousDesc) {
                prefixText = array.getString(index);
            } else if (index == R.styleable.CountDownTextView_behindDesc) {
                suffixText = array.getString(index);
            } else if (index == R.styleable.CountDownTextView_defalutDesc) {
                defaultText = array.getString(index);
            } else if (index == R.styleable.CountDownTextView_defalutColor) {
                defaultColor = array.getColor(index, Color.BLACK);
            } else if (index == R.styleable.CountDownTextView_countDownColor) {
                countDownColor = array.getColor(index, Color.BLACK);
            }
        }
        array.recycle();
    }

    private CountDownCompleteListener countDownListener;

    /**
     * second is the number to count from, enabled is the enabled state while ticking, and
     * defaultEnabled is the state after finishing. startTime and seconds are kept so the countdown
     * can resume after a reattach.
     */
    public void startCountDown(int second, boolean enabled, boolean defaultEnabled, long startTime, int seconds) {
        this.remainingSeconds = second;
        this.enabledWhileCounting = enabled;
        this.startTime = startTime;
        this.durationSeconds = seconds;

        // With zero or fewer seconds the state is still stored, but no timer starts and the text
        // is unchanged.
        if (second <= 0)
            return;

        // postDelayed runs the start on the main thread 100 ms later.
        postDelayed(() -> countDown(second, enabled, defaultEnabled), 100L);
    }

    private void countDown(int second, boolean enabled, boolean defaultEnabled) {
        // The previous timer is disposed first, so only one subscription writes the text.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // This emits 0 through second, the first value at once and then one per second; take and
        // distinct keep every value. For second = 3 it emits 0, 1, 2 and 3, showing 3, 2, 1 and 0,
        // and then completes.
        disposable = Observable
                .intervalRange(0, second + 1, 0, 1, TimeUnit.SECONDS)
                .take(second + 1)
                .distinct()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onTick(enabled, aLong),
                        throwable -> onError(defaultEnabled, throwable),
                        () -> onFinish(defaultEnabled));
        // This runs on the main thread before the first tick is delivered, so the defaults show
        // briefly until that tick replaces them.
        this.setEnabled(defaultEnabled);
        this.setTextColor(defaultColor);
        this.setText(defaultText);
    }

    private void onTick(boolean enabled, Long aLong) throws Exception {
        this.setEnabled(enabled);
        this.setTextColor(countDownColor);
        // Math.max keeps the number shown from going below 0.
        this.setText(prefixText.concat(String.valueOf(Math.max(remainingSeconds - aLong, 0L))).concat(suffixText));
    }

    private void onError(boolean enabled, Throwable throwable) throws Exception {
        this.setEnabled(enabled);
        this.setTextColor(defaultColor);
        this.setText(defaultText);
        if (countDownListener != null) {
            countDownListener.completeCountDown();
        }
    }

    private void onFinish(boolean enabled) throws Exception {
        this.setEnabled(enabled);
        this.setTextColor(defaultColor);
        this.setText(defaultText);
        if (countDownListener != null) {
            countDownListener.completeCountDown();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (startTime > 0 && durationSeconds > 0) {
            // Whole elapsed seconds are subtracted from the duration; for example, a 60-second
            // countdown started 10.5 s ago gives 50.
            int remainingSeconds = durationSeconds - (int)((System.currentTimeMillis() - startTime) / 1000);
            if (remainingSeconds > 0) {
                // It resumes with defaultEnabled set to false, so after this resumed run finishes
                // the view is left disabled.
                startCountDown(durationSeconds - (int)((System.currentTimeMillis() - startTime) / 1000), enabledWhileCounting, false, startTime, durationSeconds);
            } else if (countDownListener != null) {
                countDownListener.completeCountDown();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing on detach stops callbacks to the detached view; onAttachedToWindow resumes
        // from the stored times.
        cancelCountDown();
    }

    public void cancelCountDown() {
        // Only a live subscription is disposed, so calling this again does nothing more.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void setCountDownCompleteListener(CountDownCompleteListener listener) {
        countDownListener = listener;
    }

    public interface CountDownCompleteListener {
        void completeCountDown();
    }
}
