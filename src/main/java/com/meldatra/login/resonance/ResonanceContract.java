/*
 * Defines the resonance screen's MVP contract: view callbacks for a loaded card, an edit result
 * and a submit result, plus an abstract presenter bound to a ResonanceModel.
 */
package com.meldatra.login.resonance;

import com.talvetra.vchat.framework.basemvp.BasePresenter;
import com.talvetra.vchat.framework.basemvp.MvpPresenter;
import com.meldatra.login.bean.ResonanceCardResponse;
import com.meldatra.login.bean.ResonanceEditResponse;

/**
 * 共鸣 MVP 接口定义。
 */
public interface ResonanceContract {

    /** 共鸣页面的 View 接口 */
    interface ResonanceView extends MvpPresenter {
        void onCardLoaded(ResonanceCardResponse response);
        void onEditResult(ResonanceEditResponse response);
        /**
         * The submit result is untyped, so the view must cast it.
         */
        void onSubmitResult(Object response);
    }

    /** 共鸣页面的 Presenter 基类 */
    abstract class ResonancePresenter<model extends ResonanceModel>
            extends BasePresenter<model, ResonanceView> {
    }
}
