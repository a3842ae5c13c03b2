/*
 * Runs one app-wide repeating timer. start subscribes an RxJava interval whose ticks reach the
 * listener on the Android main thread, and stop disposes that subscription. The idle flag ties the
 * two calls together, so a new start takes effect only after a stop.
 */
package com.talvetra.vchat.module_im.bubble;

import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Singleton timer that notifies a listener at a fixed interval until stopped.
 */
public class IntervalTimer {
    public static ChangeQuickRedirect changeQuickRedirect;
    private DisposableObserver disposable;
    /**
     * Cleared by a successful start and set again only by a stop that finds a live subscription.
     * While it is false, start returns at once, so an interval or listener passed then is dropped.
     */
    private boolean idle = true;

    public interface TickListener {
        void onTick();
    }

    private IntervalTimer() {
    }

    public static IntervalTimer getInstance() {
        // Holder is initialized on first access, so the single instance is created lazily and only
        // once.
        return Holder.INSTANCE;
    }

    public void start(int intervalSeconds, TickListener listener) {
        // Robust hook: when a patch is loaded for this method, the proxy reports isSupported and
        // the body below is skipped.
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(intervalSeconds), listener}, this, changeQuickRedirect, false, 38112, new Class[]{Integer.TYPE, TickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!idle) return;
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }
        idle = false;
        // The initial delay equals the period, so with intervalSeconds 5 ticks arrive at 5 s, 10
        // s, 15 s and so on, with none at 0 s; the emitted counter is not passed on.
        this.disposable = Observable.interval((long) intervalSeconds, (long) intervalSeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // Errors are ignored; an interval source emits until disposed and never
                    // completes on its own.
                    public void onError(Throwable e) {
                    }

                    public void onComplete() {
                    }

                    public void onNext(Object o) {
                        if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 38115, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        onTick((Long) o);
                    }

                    public void onTick(Long aLong) {
                        if (PatchProxy.proxy(new Object[]{aLong}, this, changeQuickRedirect, false, 38114, new Class[]{Long.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (listener != null) {
                            listener.onTick();
                        }
                    }
                });
    }

    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38113, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DisposableObserver stopDisposer = this.disposable;
        // Calling stop when nothing runs changes nothing and logs nothing.
        if (stopDisposer != null && !stopDisposer.isDisposed()) {
            this.idle = true;
            this.disposable.dispose();
            VLog.error("IntervalTimeUtil", "stopInterval: 计时器停止了..");
            this.disposable = null;
        }
    }

    public static class Holder {
        public static final IntervalTimer INSTANCE = new IntervalTimer();
    }
}
