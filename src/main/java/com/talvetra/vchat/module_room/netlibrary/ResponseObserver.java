/*
 * Base RxJava observer whose subscribe, next and complete callbacks do nothing until a subclass
 * overrides them. onError turns the failure into a ResponeThrowable and reports it. An Exception
 * goes through ApiExceptionHandle.convert, while any other Throwable, such as an Error, gets code
 * 1000 directly. Each report is logged under vchat_server_error with the code, message and full
 * text, then flushed.
 */
package com.talvetra.vchat.module_room.netlibrary;

import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.module_room.logging.report.LogReporter;
import com.talvetra.vchat.module_room.netlibrary.ApiExceptionHandle.ResponeThrowable;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ResponseObserver<T> implements Observer<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 52086, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only Exceptions are sent to convert. An Error skips the type mapping and gets the
        // generic code.
        if (e instanceof Exception) {
            //访问获得对应的Exception
            showError(ApiExceptionHandle.convert(e));
        } else {
            //将Throwable 和 未知错误的status code返回
            showError(new ResponeThrowable(e, 1000));
        }
    }

    private void showError(ResponeThrowable exception) {
        if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 52087, new Class[]{ResponeThrowable.class}, Void.TYPE).isSupported) {
            return;
        }
        // In the shown body, convert always returns an exception, so this check matters only when
        // a patch supplies a null result.
        if (exception != null) {
            int code = exception.code;
            LogReporter.getInstance().log("vchat_server_error", "api error =" + exception.code + "  msg=" + exception.message + " fullInfo=" + exception.toString(), VchatLocalErrorType.ERROR_API);
            LogReporter.getInstance().flush();
        }
    }


    @Override
    public void onComplete() {

    }
}
