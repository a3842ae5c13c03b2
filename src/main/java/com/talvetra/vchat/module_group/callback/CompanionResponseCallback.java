/*
 * Declares the callbacks that CompanionPresenter drives: shared error, loading and failure
 * signals, plus one result method per request. Each result method receives the full VchatResponse,
 * and the view reads the payload itself.
 */
package com.talvetra.vchat.module_group.callback;

import android.content.Context;

import com.talvetra.vchat.app.common.api.response.FriendListResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.CompanionRemoveResponse;
import com.talvetra.vchat.bb.common.entity.RankResponse;
import com.talvetra.vchat.framework.mvp.MvpView;

/**
 * The view of CompanionPresenter: the companion rank and friend lists, told when a companion is
 * removed, the friend list or the rank is loaded, and asked to show errors and loading.
 */
public interface CompanionResponseCallback extends MvpView {
    Context getContext();

    void showError(String message);

    void showLoading5();

    void onLoadingFinished();

    /**
     * Unlike showError, it carries no message.
     */
    void onRequestFailed();

    void onCompanionRemoved(VchatResponse<CompanionRemoveResponse> response);

    void onFriendListLoaded(VchatResponse<FriendListResponse> response);

    void onRankLoaded(VchatResponse<RankResponse> response);
}
