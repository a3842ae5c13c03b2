/*
 * Lifecycle-bound relay between an upstream Observable and its downstream subscriber. apply
 * subscribes to upstream at once, registers as a lifecycle observer and hands downstream a
 * PublishSubject. Each upstream value is stored and counted, and only the latest is emitted while
 * the owner is at least STARTED, so values arriving in the background collapse to the newest one.
 * Destroying the owner disposes upstream, completes the subject and unregisters; disposing
 * downstream disposes upstream. Dispatching happens only on the main thread.
 */
package com.talvetra.vchat.bb.common.base.net;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public final class RxLiveTransformer<T> implements LifecycleObserver, ObservableTransformer<T, T> {
   public static ChangeQuickRedirect changeQuickRedirect;
   private boolean active;
   private Disposable disposable;
   /**
    * emitCount counts stored values and lastEmitted the last one delivered; both start at -1, so a
    * value is pending exactly when lastEmitted < emitCount.
    */
   private int emitCount;
   private int lastEmitted;
   private final LifecycleOwner lifecycle;
   private final PublishSubject<T> subject;
   private T value;

   private RxLiveTransformer(LifecycleOwner lifecycle) {
      this.lifecycle = lifecycle;
      this.subject = PublishSubject.create();
      this.emitCount = -1;
      this.lastEmitted = -1;
   }

   private void dispatchError(Throwable error) throws Exception {
      if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 16050, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
         ;
      } else if (!this.isNotMainThread()) {
         this.subject.onError(error);
      }
   }

   private void dispatchPending() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16045, new Class[0], Void.TYPE).isSupported) {
         ;
      } else if (this.active && this.isAtLeastStarted(this.lifecycle.getLifecycle().getCurrentState()) && this.lastEmitted < this.emitCount) {
         this.lastEmitted = this.emitCount;
         // After completion the counter still advances, but nothing is sent.
         if (!this.subject.hasComplete()) {
            this.subject.onNext(this.value);
         }
      }
   }

   private void dispatchValue(Object newValue) throws Exception {
      if (PatchProxy.proxy(new Object[]{newValue}, this, changeQuickRedirect, false, 16051, new Class[]{Object.class}, Void.TYPE).isSupported) {
         ;
      } else if (!this.isNotMainThread()) {
         // Values off the main thread are ignored; on the main thread each new value replaces the
         // previous one and is sent at once if the owner is active.
         this.emitCount++;
         this.value = (T) newValue;
         this.dispatchPending();
      }
   }

   private void disposeUpstream() throws Exception {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16049, new Class[0], Void.TYPE).isSupported) {
         ;
      } else {
         this.disposable.dispose();
      }
   }

   /**
    * Runs for every lifecycle event: DESTROYED tears everything down, and any other state only
    * recomputes whether delivery is allowed.
    */
   @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
   private void onStateChange() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16043, new Class[0], Void.TYPE).isSupported) {
         ;
      } else if (this.lifecycle.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
         Disposable current = this.disposable;
         if (current != null && !current.isDisposed()) {
            this.disposable.dispose();
         }

         if (!this.subject.hasComplete()) {
            this.subject.onComplete();
         }

         this.lifecycle.getLifecycle().removeObserver(this);
      } else {
         this.setActive(this.isAtLeastStarted(this.lifecycle.getLifecycle().getCurrentState()));
      }
   }

   private void setActive(boolean newActive) {
      if (!PatchProxy.proxy(new Object[]{new Byte(newActive ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16044, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
         // Only a change of state triggers a dispatch, so repeated events in the same state send
         // nothing new.
         if (newActive != this.active) {
            this.active = newActive;
            this.dispatchPending();
         }
      }
   }

   private boolean isNotMainThread() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16046, new Class[0], Boolean.TYPE);
      if (result.isSupported) {
         return (Boolean) result.result;
      } else {
         return Looper.getMainLooper().getThread() != Thread.currentThread();
      }
   }

   private boolean isAtLeastStarted(Lifecycle.State state) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 16047, new Class[]{Lifecycle.State.class}, Boolean.TYPE);
      if (result.isSupported) {
         return (Boolean) result.result;
      } else {
         // True for STARTED and RESUMED.
         return state.isAtLeast(Lifecycle.State.STARTED);
      }
   }

   @Override
   public ObservableSource<T> apply(Observable<T> upstream) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{upstream}, this, changeQuickRedirect, false, 16042, new Class[]{Observable.class}, ObservableSource.class);
      if (result.isSupported) {
         return (ObservableSource<T>) result.result;
      } else if (!this.isNotMainThread() && this.lifecycle.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
         this.lifecycle.getLifecycle().addObserver(this);
         // Subscription happens when the transformer is applied, not when downstream subscribes; a
         // PublishSubject drops values sent before downstream attaches.
         this.disposable = upstream.subscribe(item -> this.dispatchValue(item), error -> this.dispatchError(error));
         return this.subject.doOnDispose(() -> this.disposeUpstream());
      } else {
         return Observable.empty();
      }
   }

   public static <T> ObservableTransformer<T, T> of(LifecycleOwner lifecycle) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{lifecycle}, null, changeQuickRedirect, true, 16048, new Class[]{LifecycleOwner.class}, ObservableTransformer.class);
      if (result.isSupported) {
         return (ObservableTransformer<T, T>) result.result;
      } else {
         // Each call builds a new instance, since each holds one upstream subscription and one
         // subject.
         return new RxLiveTransformer<>(lifecycle);
      }
   }
}
