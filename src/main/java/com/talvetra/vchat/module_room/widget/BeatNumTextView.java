/*
 * A text view that, once started, replaces its text with a random digit at a fixed interval.
 * startBeat first ends any running timer through stopBeat and then subscribes to an RxJava
 * interval whose ticks are delivered on the main thread. Each tick calls setText. The
 * subscription's Disposable is kept in a CompositeDisposable so that stopBeat can end the ticks.
 * The period is 30 ms unless setUnitTime set a nonzero value before the start.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BeatNumTextView extends AppCompatTextView {
    /**
     * Holds the current timer's subscription; a new one replaces it on each start.
     */
    private CompositeDisposable disposable;
    /**
     * Tick period in milliseconds; 0 means unset.
     */
    private int unitTime;
    /**
     * Patch hook passed to each PatchProxy guard in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public BeatNumTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeatNumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startBeat() {
        // When PatchProxy reports a patch for this method, the call returns here and the body
        // below does not run; every method in these widgets opens with the same guard.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 55942, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A value of 0 (never set, or set to 0) becomes 30 and is written back to the field, so
        // later starts also use 30 ms.
        unitTime = this.unitTime == 0 ? 30 : this.unitTime;
        // Disposing the old timer keeps two intervals from writing the text at once; a fresh
        // CompositeDisposable is needed because a disposed one disposes anything added to it
        // later.
        stopBeat();
        disposable = new CompositeDisposable();
        // The interval emits 0, 1, 2, ... once per period, for example every 30 ms by default, and
        // the first value comes after one full period.
        Observable.interval(unitTime, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 55944, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Adding the Disposable here is what lets stopBeat cancel this
                        // subscription.
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (PatchProxy.proxy(new Object[]{aLong}, this, changeQuickRedirect, false, 55946, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        onTick(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    // shows a random digit from 1 to 9 on every tick
                    public void onTick(Long aLong) {
                        if (PatchProxy.proxy(new Object[]{aLong}, this, changeQuickRedirect, false, 55945, new Class[]{Long.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Math.random() lies in [0, 1), so times 9 plus 1 lies in [1, 10) and the
                        // cast truncates it to 1..9; for example, 0.5 gives 5.5, which is shown as
                        // 5.
                        int text = (int) (Math.random() * 9 + 1);
                        setText(String.valueOf(text));
                    }
                });
    }

    public void stopBeat() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 55943, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The field is null before the first start; disposing an already disposed composite has no
        // further effect, so repeated calls do no harm.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Takes effect only at the next startBeat, because a running timer keeps its old period; 0
     * selects the 30 ms default.
     */
    public void setUnitTime(int unitTime) {
        this.unitTime = unitTime;
    }
}
