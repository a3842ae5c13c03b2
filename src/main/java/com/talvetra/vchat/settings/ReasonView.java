package com.talvetra.vchat.settings;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.entity.ReasonEntity;

import java.util.List;

public interface ReasonView extends BaseView {

    /**
     * Receives the list of reasons the user can choose from.
     */
    public void onReasonsLoaded(VchatResponse<List<ReasonEntity>> reasonsResponse);

    /**
     * Receives the server response after a reason is submitted.
     */
    public void onReasonSubmitted(VchatResponse<Object> commonResponse);

    void hideLoading();

    void onReportFailed();

    /**
     * The presenter's end-of-request call: the loading view is dismissed.
     */
    @Override
    default void onLoadingFinished() {
        hideLoading();
    }

    /**
     * The presenter's call when a request ends in an error: the view reports that the report failed.
     */
    @Override
    default void onRequestFailed() {
        onReportFailed();
    }

}
