/*
 * Sends a join-group request and routes each of its callbacks to the attached GroupInfoView. The
 * view is stored both in the base presenter and in a local field, and detachView clears both.
 * Every callback checks the field for null, so results that arrive after detach are dropped. When
 * the device reports no network, no request is made and a net-error message is shown instead.
 */
package com.talvetra.vchat.bb.common.group.presenter;

import android.text.TextUtils;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.group.activity.GroupInfoUpdater;
import com.talvetra.vchat.bb.common.group.view.GroupInfoView;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter that sends the join-group request and forwards the result to the view.
 */

public class JoinGroupPresenter extends BasePresenter {

    private GroupInfoUpdater groupRequest = new GroupInfoUpdater();
    private GroupInfoView view;

    public JoinGroupPresenter() {
    }

    /**
     * The cast means attaching any MvpView that is not a GroupInfoView throws ClassCastException.
     */
    @Override public void attachView(MvpView view) {
        attachJoinView((GroupInfoView) view);
    }

    @Override public MvpView getView() {
        return getJoinView();
    }

    /**
     * Keeps the base presenter's view and the local field in step; callbacks read only the local
     * field.
     */
    public void attachJoinView(GroupInfoView view) {
        super.attachView(view);
        this.view = view;
    }

    @Override public void detachView() {
        super.detachView();
        this.view = null;
    }

    public GroupInfoView getJoinView() {
        return view;
    }

    /**
     * Reads the message from the view's own context, so it does nothing while no view is attached.
     */
    public void showNetError() {
        if (view != null) {
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }

    /**
     * groupid and secret are left out of the map when null or empty, while type is always put,
     * even as null; for example joinGroup("", "1", null) sends only type=1.
     */
    public void joinGroup(String groupId, String type, String secret) {
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            Map<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(groupId)) {
                map.put("groupid", groupId);
            }
            map.put("type", type);
            if (!TextUtils.isEmpty(secret)) {
                map.put("secret", secret);
            }

            groupRequest.joinGroup(map, new ResponseCallback<VchatGroupInfo>() {
                @Override public void onSuccess(VchatResponse<VchatGroupInfo> response) {
                    if (view != null) {
                        view.onGroupLoaded(response);
                    }
                }

                @Override public void onFailure(String msg) {
                    if (view != null) {
                        view.showError(msg);
                    }
                }

                @Override public void onError() {
                    if (view != null) {
                        view.onRequestFailed();
                    }
                }

                @Override public void onComplete() {
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (view != null){
                        view.showLoading();
                    }
                }

                // Maps to the same view call as onComplete.
                @Override
                public void dissMissLoading() {
                    if (view != null){
                        view.onLoadingFinished();
                    }
                }
            });
        } else {
            showNetError();
        }
    }
}
