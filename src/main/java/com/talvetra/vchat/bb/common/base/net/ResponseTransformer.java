/*
 * Transforms response streams: it subscribes upstream on the io scheduler, runs a connectivity
 * check on each item and moves delivery to the main thread. When the context is an activity, it
 * also ties the stream to that activity's or the given fragment's lifecycle through
 * RxLiveTransformer. The check throws, so while isNetworkAvailable reports false, the first item
 * becomes an error for the downstream observer.
 */
package com.talvetra.vchat.bb.common.base.net;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.framework.util.NetworkUtil2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 将服务器返回的数据转换为指定类型
 * 功能
 * 1、生命周期订阅功能
 *
 */
public class ResponseTransformer<U, D>
        implements ObservableTransformer<U, D> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 是否显示毛毛虫
     */
    private boolean showProgress = true;
    /**
     * 重试开关
     */
    private boolean retryEnabled = true;
    /**
     * 绑定生命周期开关
     */
    private boolean bindLifecycle = true;
    /**
     * 使用绑定生命周期时，传入context使用
     */
    private Context context;
    /**
     * 使用绑定生命周期时，传入fragment使用
     */
    private Fragment fragment;

    public ResponseTransformer(Context context) {
        this.context = context;
    }

    public ResponseTransformer(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public ObservableSource apply(Observable upstream) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{upstream}, this, changeQuickRedirect, false, 16009, new Class[]{Observable.class}, ObservableSource.class);
        if (result.isSupported) {
            return (ObservableSource) result.result;
        }
        // The check sits before observeOn, so it runs on the upstream thread and a thrown
        // exception ends the stream with onError.
        upstream = upstream.subscribeOn(Schedulers.io())
                .doOnNext(r -> {
                    checkNetwork(r);  // 此处是否可以抛出异常
                }).observeOn(AndroidSchedulers.mainThread());

        // Lifecycle binding requires an AppCompatActivity context even when a fragment is given;
        // otherwise the stream is returned unbound.
        if (bindLifecycle && context != null && context instanceof AppCompatActivity) {
            if (fragment != null) {
                upstream = upstream.compose(RxLiveTransformer.of(fragment));
            } else {
                upstream = upstream.compose(RxLiveTransformer.of((AppCompatActivity) context));
            }
        }
        return upstream;
    }

    private void checkNetwork(Object o) throws Exception {
        if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 16010, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // With a null context the check passes even when offline, since the error text is read
        // from the context's string resources.
        if (!NetworkUtil2.isNetworkAvailable() && context != null) {
            throw new Exception(context.getString(R.string.bbc_net_error));
        } else {
            onFinish();
        }
    }

    private void onFinish() {
    }
}
