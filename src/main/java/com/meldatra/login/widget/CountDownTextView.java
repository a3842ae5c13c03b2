/*
 * TextView that counts down whole seconds through an RxJava interval and disables itself while
 * counting. Texts and colours come from styled attributes, with DefaultCountDownTextViewStyle as
 * fallback. startCountDown replaces any running timer. Each tick shows previousDesc plus the
 * remaining seconds plus behindDesc. On completion or error the view is re-enabled, the default
 * text and colour return and the optional listener is told. The subscription is disposed on
 * cancelCountDown or when the view leaves the window, so no ticks reach a detached view.
 */
package com.meldatra.login.widget;

import com.talvetra.vchat.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class CountDownTextView extends TextView {

    private String previousDesc;
    private String behindDesc;
    private String defaultDesc;
    private int defaultColor;
    private int countDownColor;

    /**
     * Holds only the latest timer, so each new startCountDown disposes the previous one first.
     */
    private Disposable countDownDisposable;

    /**
     * Base for the displayed value, which is this minus the tick index.
     */
    private int totalSeconds;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing here stops ticks and also skips the completion callback, so the view is not
        // re-enabled by a timer it no longer shows.
        cancelCountDown();
    }

    public void cancelCountDown() {
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes that are not set fall back to DefaultCountDownTextViewStyle.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CountDownTextView, defStyle, R.style.DefaultCountDownTextViewStyle);
        int N = a.getIndexCount();
        // Visits only the attributes actually present in attrs or the styles, so any text not
        // supplied stays null.
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.CountDownTextView_previousDesc) {
                previousDesc = a.getString(attr);
            } else if (attr == R.styleable.CountDownTextView_behindDesc) {
                behindDesc = a.getString(attr);
            } else if (attr == R.styleable.CountDownTextView_defalutDesc) {
                defaultDesc = a.getString(attr);
            } else if (attr == R.styleable.CountDownTextView_defalutColor) {
                // Black is used only if the attribute is present but cannot be read as a colour.
                defaultColor = a.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.CountDownTextView_countDownColor) {
                countDownColor = a.getColor(attr, Color.BLACK);
            }
        }
        a.recycle();
    }

    public void startCountDown(int second) {
        totalSeconds = second;
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        // intervalRange emits 0 to second inclusive, one per second, starting at once; for second
        // = 60 that is 61 ticks showing 60 down to 0, then completion.
        countDownDisposable = io.reactivex.Flowable.intervalRange(0L, second + 1L, 0L, 1L, TimeUnit.SECONDS)
            .take(second + 1L)
            .distinctUntilChanged()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onTick, (Consumer<Throwable>) this::onCountDownError, this::onCountDownFinished);
        // The view is disabled so clicks cannot start another countdown until completion or error.
        setEnabled(false);
        setTextColor(defaultColor);
        setText(defaultDesc);
    }

    private void onTick(Long currentSecond) throws Exception {
        // Re-applies the disabled state in case something enabled the view between ticks.
        if (isEnabled()) {
            setEnabled(false);
            setTextColor(defaultColor);
            setText(defaultDesc);
        }
        setTextColor(countDownColor);
        // Expects previousDesc and behindDesc to be non-null, as supplied by the attributes or the
        // default style.
        setText(previousDesc.concat(String.valueOf(totalSeconds - currentSecond)).concat(behindDesc));
    }

    private void onCountDownError(Throwable s) throws Exception {
        // An error ends the countdown the same way as normal completion, including notifying the
        // listener.
        setEnabled(true);
        setTextColor(defaultColor);
        setText(defaultDesc);
        if (completeListener != null) {
            completeListener.completeCountDown();
        }
    }

    private void onCountDownFinished() throws Exception {
        setEnabled(true);
        setTextColor(defaultColor);
        setText(defaultDesc);
        if (completeListener != null) {
            completeListener.completeCountDown();
        }
    }

    private CountDownCompleteListener completeListener;

    /**
     * A single listener; setting a new one replaces the old one, and passing null stops
     * notifications.
     */
    public void setCountDownCompleteListener(CountDownCompleteListener listener) {
        completeListener = listener;
    }

    public interface CountDownCompleteListener {
        void completeCountDown();
    }
}
