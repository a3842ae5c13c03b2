/*
 * Pairs the view callback for logoff reasons with abstract presenter and model bases, so that a
 * presenter subclass is bound to VerifySmsViewCallback as its view type.
 */
package com.meldatra.login.verifysms;

import com.talvetra.vchat.framework.basemvp.BasePresenter;
import com.talvetra.vchat.framework.basemvp.MvpMarker;
import com.talvetra.vchat.framework.basemvp.MvpPresenter;
import com.meldatra.login.bean.LogoffReasonsResponse;

public interface LogoffContract {

    interface VerifySmsViewCallback extends MvpPresenter {
        /**
         * Called when there are no reasons to show; showReasons receives the loaded response
         * instead.
         */
        void onReasonsEmpty();

        void showReasons(LogoffReasonsResponse reasons);
    }

    abstract class BaseVerifyPresenter<Model extends MvpMarker> extends BasePresenter<Model, VerifySmsViewCallback> {
    }

    abstract class BaseVerifyModel implements MvpMarker {
    }
}
