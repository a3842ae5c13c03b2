/*
 * Shows the user's block list and lets rows be unblocked or blocked again, with a
 * BlackListPresenter making the requests and calling back through BlackListView. initData creates
 * and attaches the presenter, and initEvent wires the RecyclerView, the adapter and the row
 * listener, then asks for the first load. initEvent uses the presenter, so initData must run
 * first. Results update the BlackListItem objects and the adapter, and onDestroy detaches the
 * presenter and releases the adapter.
 */
package com.talvetra.vchat.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.api.response.AddBlackListResponse;
import com.talvetra.vchat.app.common.api.response.BlackListResponse;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.presenter.BlackListPresenter;
import com.talvetra.vchat.bb.common.view.BlackListView;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.pushsetting.BlackListAdapter;
import com.talvetra.vchat.util.DoubleClickInterceptor;

public class BlackListActivity extends BaseUIActivity implements BlackListView {
    private RecyclerView recyclerView;
    private BlackListAdapter adapter;
    private BlackListPresenter presenter;

    @Override
    public void initData() {
        presenter = new BlackListPresenter();
        presenter.attachBlackListView(this);
    }

    @Override
    public void initEvent() {
        showCommonTitleDesc(getResources().getString(R.string.setting_black_list_title), true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlackListAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setActionListener(new BlackListAdapter.ItemActionListener() {
            @Override
            public void onUnblock(View view, BlackListResponse.BlackListItem user) {
                // Unblocking asks for confirmation, and the confirm click is guarded against
                // double taps before the presenter is called.
                HAlertDialog.createWithMessage(BlackListActivity.this, "确定解除黑名单?", null, v -> unblockUser(user, v)).show();
            }

            private void unblockUser(BlackListResponse.BlackListItem user, View v) {
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return;
                }
                presenter.unblockUser(user);
            }

            @Override
            public void onBlock(View view, BlackListResponse.BlackListItem user) {
                // Blocking also asks for confirmation first, but its confirm click has no
                // double-tap guard.
                HAlertDialog.createWithMessage(BlackListActivity.this, "确定拉黑?", null, v -> blockUser(user, v)).show();
            }

            private void blockUser(BlackListResponse.BlackListItem user, View v) {
                presenter.addToBlackList(user);
            }

        });

        // The list is loaded only after the adapter is set, so onBlackListLoaded has an adapter to
        // fill.
        presenter.loadBlackList();
    }

    @Override
    public void onBindView() {
        super.onBindView();
        recyclerView = findViewById(R.id.black_list_recycler_view);
    }

    @Override
    public void initBundleParms(Bundle parms) {
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public Context getContext() {
        // The activity itself serves as the presenter's context.
        return this;
    }

    @Override
    public void netDisconnect() {
    }

    @Override
    public int onBindContentLayout() {
        return R.layout.activity_black_list;
    }

    @Override
    public void onBlackListLoaded(boolean refresh, boolean isEmpty, BlackListResponse data) {
        // refresh replaces the whole list and otherwise the page is appended; isEmpty is not read
        // here, so a refresh with an empty lists simply leaves the adapter empty.
        if (refresh) {
            adapter.setItems(data.lists);
        } else {
            adapter.appendItems(data.lists);
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onLoadFailed(boolean isRefresh) {
        ToastUtil.INSTANCE.showToast("加载失败");
    }

    @Override
    public void onUnblocked(boolean isSuccess, BlackListResponse.BlackListItem user) {
        if (isSuccess) {
            // The flag is updated on the item object before removal, so any other holder of the
            // same item sees it as unblocked.
            user.isInBlackList = false;
            adapter.removeItem(user);
        } else {
            ToastUtil.INSTANCE.showToast("解除失败");
        }

    }

    @Override
    public void onBlocked(boolean isSucccess, BlackListResponse.BlackListItem user, AddBlackListResponse response) {
        if (isSucccess) {
            // Blocked items stay in the list and are redrawn in place with the new flag.
            user.isInBlackList = true;
            adapter.refreshItem(user);
        } else {
            ToastUtil.INSTANCE.showToast("拉黑失败");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover destruction before initData or initEvent has created the presenter or
        // the adapter.
        if (presenter != null) {
            presenter.detachView();
        }
        if (adapter != null) {
            adapter.release();
        }
    }
}
