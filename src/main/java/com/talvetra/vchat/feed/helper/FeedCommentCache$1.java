/*
 * Subscriber that casts each received item to FeedCommentListDbEntity and passes it to the
 * ResultCallback in its callback field; errors and completion are ignored.
 */
package com.talvetra.vchat.feed.helper;

import com.talvetra.vchat.app.common.base.ResultCallback;
import com.talvetra.vchat.feed.entity.FeedCommentListDbEntity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FeedCommentCache$1 extends io.reactivex.subscribers.a_2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null, in which case deliver drops the value.
     */
    ResultCallback callback;

    @Override
    public void onNext(Object value) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23652, new Class[]{Object.class}, Void.TYPE);
            if (result.isSupported) {
                return;
            }
        }

        // An item of another type makes this cast throw ClassCastException.
        this.deliver((FeedCommentListDbEntity) value);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }

    public void deliver(FeedCommentListDbEntity value) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23651, new Class[]{FeedCommentListDbEntity.class}, Void.TYPE);
            if (result.isSupported) {
                return;
            }
        }

        if (this.callback != null) {
            this.callback.onResult(value);
        }

    }
}
