package com.meldatra.login.accountblocked;

import com.talvetra.vchat.framework.basemvp.BasePresenter;
import com.talvetra.vchat.framework.basemvp.MvpPresenter;
import com.meldatra.login.bean.AppealCheckResponse;
import com.meldatra.login.bean.AppealSubmitResponse;

/**
 * Contract of the blocked-account appeal screen: the view gets the check and submit results, the
 * presenter ties an {@link AppealModel} to that view.
 */
public interface AppealContract {
    /**
     * The view extends MvpPresenter, which is also what BaseMvpActivity implements as the view
     * side.
     */
    interface AppealView extends MvpPresenter {
        void onCheckResult(AppealCheckResponse response);

        void onSubmitResult(AppealSubmitResponse response);
    }

    /**
     * Subclasses choose the model type; the view type is fixed to AppealView.
     */
    abstract class AppealPresenter<M extends AppealModel> extends BasePresenter<M, AppealView> {
    }
}
