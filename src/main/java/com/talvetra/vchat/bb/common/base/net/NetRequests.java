/*
 * Static helpers that subscribe a server-response stream to an observer. The callback variants
 * wrap a ResponseCallback in a DefaultResponseObserver and hand it to the matching observer
 * variant, so subscribe3 ends in subscribe4 and subscribe6 ends in subscribe7. Every method except
 * subscribe2 routes the stream through ResponseTransformer, which adds the connectivity check,
 * main-thread delivery and, for an activity context, lifecycle binding. No method returns a
 * handle, so the observer passed in is what the caller disposes.
 */
package com.talvetra.vchat.bb.common.base.net;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class NetRequests {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static <T> void  subscribe2(Observable<VchatResponse<T>> upstream, ResponseCallback<T> callback) {
        // Each method first asks the patch proxy; when a patch handles the call, it returns
        // without subscribing.
        if (PatchProxy.proxy(new Object[]{upstream, callback}, null, changeQuickRedirect, true, 16032, new Class[]{Observable.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Threads are set here directly instead of through ResponseTransformer, so this path has
        // no connectivity check and no lifecycle binding; work runs on the io scheduler and
        // results arrive on the main thread.
        upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultResponseObserver<>(callback));
    }

    public static <T> void  subscribe3(Context context, Observable<VchatResponse<T>> upstream, ResponseCallback<T> callback) {
        if (PatchProxy.proxy(new Object[]{context, upstream, callback}, null, changeQuickRedirect, true, 16033, new Class[]{Context.class, Observable.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        } else {
            subscribe4(context, upstream, new DefaultResponseObserver<>(callback));
        }
    }

    public static <T> void  subscribe4(Context context, Observable<VchatResponse<T>> upstream, ResponseObserver<T> callback) {
        if (PatchProxy.proxy(new Object[]{context, upstream, callback}, null, changeQuickRedirect, true, 16034, new Class[]{Context.class, Observable.class, ResponseObserver.class}, Void.TYPE).isSupported) {
            return;
        }
        // The transformer binds to the context only when it is an AppCompatActivity; any other
        // context still gets the connectivity check and main-thread delivery, but nothing disposes
        // the stream on destroy.
        upstream.compose(new ResponseTransformer(context))
                .subscribe(callback);
    }

    public static <T> void subscribe5(Context context, Observable<VchatResponse<T>> upstream, DisposableObserver<VchatResponse<T>> observer) {
        if (PatchProxy.proxy(new Object[]{context, upstream, observer}, null, changeQuickRedirect, true, 16035, new Class[]{Context.class, Observable.class, DisposableObserver.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same chain as subscribe4, but any DisposableObserver can receive the raw VchatResponse
        // items.
        upstream.compose(new ResponseTransformer(context))
                .subscribe(observer);
    }

    public static <T> void  subscribe6(Context context, Fragment fragment, Observable<VchatResponse<T>> upstream, ResponseCallback<T> callback) {
        if (PatchProxy.proxy(new Object[]{context, fragment, upstream, callback}, null, changeQuickRedirect, true, 16037, new Class[]{Context.class, Fragment.class, Observable.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        } else {
            subscribe7(context, fragment, upstream, new DefaultResponseObserver<>(callback));
        }
    }

    public static <T> void  subscribe7(Context context, Fragment fragment, Observable<VchatResponse<T>> upstream, ResponseObserver<T> callback) {
        if (PatchProxy.proxy(new Object[]{context, fragment, upstream, callback}, null, changeQuickRedirect, true, 16036, new Class[]{Context.class, Fragment.class, Observable.class, ResponseObserver.class}, Void.TYPE).isSupported) {
            return;
        }
        // Passing the fragment makes the binding follow the fragment's lifecycle instead of the
        // activity's, though only when context is an AppCompatActivity.
        upstream.compose(new ResponseTransformer(context, fragment))
                .subscribe(callback);
    }

}
