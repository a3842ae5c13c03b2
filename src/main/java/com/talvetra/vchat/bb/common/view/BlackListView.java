package com.talvetra.vchat.bb.common.view;

import android.content.Context;

import com.talvetra.vchat.app.common.api.response.AddBlackListResponse;
import com.talvetra.vchat.app.common.api.response.BlackListResponse;
import com.talvetra.vchat.framework.mvp.MvpView;

/**
 * The block-list screen as BlackListPresenter drives it: the loaded page, a failed load, and the
 * result of removing or adding one user.
 */
public interface BlackListView extends MvpView {
    void showLoading();

    void hideLoading();

    void showMessage(String message);

    Context getContext();

    void netDisconnect();

    void onBlackListLoaded(boolean refresh, boolean hasMore, BlackListResponse data);

    void showEmpty();

    void onLoadFailed(boolean isRefresh);

    /**
     * The user item comes back with the result whether or not the request succeeded.
     */
    void onUnblocked(boolean isSuccess, BlackListResponse.BlackListItem user);

    /**
     * Same as onUnblocked, plus the server's response to the add.
     */
    void onBlocked(boolean isSuccess, BlackListResponse.BlackListItem user, AddBlackListResponse response);
}
