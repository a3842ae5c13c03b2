/*
 * Runs a single repeating timer for the whole app and calls back a listener on the main thread at
 * each tick. startInterval and stopInterval share the idle flag and timerDisposable. While a timer
 * runs, further starts are ignored until stopInterval disposes it and sets idle back.
 * refreshBaseTime records the current elapsed time in lastTickTime, but only while the feed page
 * override is the recommend type.
 */
package com.talvetra.vchat.util;

import android.os.SystemClock;

import com.talvetra.vchat.bb.common.constants.FeedShowPageType;
import com.talvetra.vchat.feed.helper.FeedDbHelper;
import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class IntervalTimeUtil {
    public static ChangeQuickRedirect changeQuickRedirect;


    private IntervalTimeUtil() {

    }


    /**
     * Milliseconds from SystemClock.elapsedRealtime, written only by refreshBaseTime and never
     * read in this class. The clock is monotonic and keeps counting through deep sleep.
     */
    public long lastTickTime;

    /**
     * Holder idiom: the JVM creates INSTANCE on the first call to getInstance, once, even if
     * several threads make that first call together.
     */
    public static class SingletonHolder {
        public static final IntervalTimeUtil INSTANCE = new IntervalTimeUtil();
    }

    public static IntervalTimeUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private io.reactivex.observers.DisposableObserver timerDisposable;
    /**
     * True when no timer has been started since the last stop. startInterval refuses to run while
     * it is false.
     */
    private boolean idle = true;

    public void refreshBaseTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62692, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The null check runs first, so the comparison against the recommend page type never sees
        // a null override.
        if (FeedDbHelper.getInstance().pageTypeOverride!=null&&FeedDbHelper.getInstance().pageTypeOverride==FeedShowPageType.TYPE_FOR_RECOMMENT){
            lastTickTime = SystemClock.elapsedRealtime();
            VLog.error("IntervalTimeUtil","上一页动态,需要重新赋值时间" + lastTickTime);
        }
    }

    /**
     * interSecond is both the initial delay and the period. For example, 30 gives ticks at 30 s,
     * 60 s, 90 s and so on, carrying the values 0, 1, 2.
     */
    public void startInterval(int interSecond, final IntervalListener listener) {
        if (PatchProxy.proxy(new Object[]{new Integer(interSecond), listener}, this, changeQuickRedirect, false, 62694, new Class[]{Integer.TYPE, IntervalListener.class}, Void.TYPE).isSupported) {
            return;
        }

        // A call made while a timer runs is dropped, even if it passes a different interval or
        // listener. The first listener keeps receiving ticks.
        if (!idle) {
            VLog.error("IntervalTimeUtil", "startInterval: 再运行中,不用重新开了....");
            return;
        }

        // Disposes any previous subscription that is still live before the field is replaced, so
        // at most one timer can hold a listener.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }

        VLog.error("IntervalTimeUtil", "startInterval: 计时器开始了..begin");
        idle = false;
        // observeOn(mainThread) delivers onNext on the Android main thread, so the listener can
        // touch views directly.
        timerDisposable = Observable.interval((long) interSecond, (long) interSecond, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onComplete() {
            }

            // Errors are dropped and idle stays false, so after an error startInterval refuses to
            // run until stopInterval is called.
            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void onNext(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 62697, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                handleTick((Long) obj);
            }

            // aLong is the zero-based tick count from Observable.interval.
            public void handleTick(Long aLong) {
                if (PatchProxy.proxy(new Object[]{aLong}, this, changeQuickRedirect, false, 62696, new Class[]{Long.class}, Void.TYPE).isSupported) {
                    return;
                }

                VLog.error("IntervalTimeUtil", "onNext: 时间到了该刷新了" + aLong);

                if (listener != null) {
                    listener.onTick();
                }
            }
        });
    }

    /**
     * Acts only when a live subscription exists; otherwise idle is left as it is, so a repeated
     * stop does nothing. Setting idle to true is what allows startInterval to run again.
     */
    public void stopInterval() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62695, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            idle = true;
            timerDisposable.dispose();
            VLog.error("IntervalTimeUtil", "stopInterval: 计时器停止了..");
            timerDisposable = null;
        }
    }


    public interface IntervalListener {
        void onTick();
    }
}
