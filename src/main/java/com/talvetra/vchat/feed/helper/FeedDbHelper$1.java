/*
 * Receives items as a subscriber, treats each one as a list of feed entries and hands it to the
 * callback field when that field is set; completion and error signals are ignored.
 */
package com.talvetra.vchat.feed.helper;

import com.talvetra.vchat.app.common.base.ResultCallback;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class FeedDbHelper$1 extends io.reactivex.subscribers.a_2
{
    public static ChangeQuickRedirect changeQuickRedirect;
    ResultCallback callback;

    public void dispatch(List<FeedInfo> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 23697, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The field is read once into a local, so the null check and the call use the same
        // callback.
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onResult(list);
        }

    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onNext(Object value) {
        if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23698, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // A value that is not a List throws ClassCastException here, before any callback runs.
        this.dispatch((List) value);
    }
}
