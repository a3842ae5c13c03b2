/*
 * Loads, applies, removes and deletes the user's decorations through ProfileApi calls subscribed
 * via NetRequests.subscribe3, and reports each outcome to the MyDecorateView from getView(). Each
 * onSuccess passes the response to the view only when it is non-null and isOk, and otherwise
 * passes null. Each onFailure passes null when the message is empty and otherwise shows the
 * message as an error toast without notifying the view. For type "avatarframe", applying and
 * removing also update the account's decorator list through AccountHelper.
 */
package com.talvetra.vchat.module_profile.presenter;

import android.content.Context;

import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_profile.model.ProfileApi;
import com.talvetra.vchat.module_profile.model.data.entity.MyDecorateEntity;
import com.talvetra.vchat.module_profile.model.data.entity.MyDecorateItem;
import com.talvetra.vchat.module_profile.view.MyDecorateView;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :我的装饰品
 */
public class MyDecoratePresenter extends BasePresenter<MyDecorateView> {
    /**
     * A single service instance from ServiceLocator's default factory, shared by all four requests
     * of this presenter.
     */
    ProfileApi decorateModel = ServiceLocator.instance.createDefaultService(ProfileApi.class);

    /**
     * 加载我的装扮
     */
    public void loadDecorates(Context context, String type) {
        NetRequests.subscribe3(context, decorateModel.getMyDecorate(type), new ResponseCallback<MyDecorateEntity>() {
            @Override
            public void onSuccess(VchatResponse<MyDecorateEntity> response) {
                // A null or non-ok response reaches the view as null, so the view handles both
                // cases through one null check.
                if (response != null && response.isOk()) {
                    getView().onMyDecorateLoaded(response);
                } else {
                    getView().onMyDecorateLoaded(null);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (TextFormatUtils.isNullOrEmpty(msg)) {
                    getView().onMyDecorateLoaded(null);
                } else {
                    ToastUtil.showError(msg);
                }
            }
        });

    }

    /**
     * 应用我的装扮
     */
    public void wearDecorate(Context context, MyDecorateItem item, String type) {
        // item must be non-null, because its id is read while the request is built.
        NetRequests.subscribe3(context, decorateModel.activateWidget(item.getId(), type), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(VchatResponse<Object> response) {
                if (response != null && response.isOk()) {
                    // For avatar frames, the account's decorators are replaced by a one-element
                    // list holding this item's resource URL, before the view is notified.
                    if ("avatarframe".equals(type)) {
                        List<String> list = new ArrayList<>();
                        list.add(item.getResourceUrl());
                        AccountHelper.setDecorators(list);
                    }
                    getView().onDecorateApplied(response);
                } else {
                    getView().onDecorateApplied(null);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (TextFormatUtils.isNullOrEmpty(msg)) {
                    getView().onDecorateApplied(null);
                } else {
                    ToastUtil.showError(msg);
                }
            }
        });

    }

    /**
     * 取消应用我的装扮
     */
    public void saveDecorate(Context context, String id, String type) {
        NetRequests.subscribe3(context, decorateModel.deactivateWidget(id, type), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(VchatResponse<Object> response) {
                // Here the view is notified first and the avatar-frame decorators are cleared to
                // null afterwards, the reverse order from wearDecorate.
                if (response != null && response.isOk()) {
                    getView().onDecorateRemoved(response);
                    if ("avatarframe".equals(type)) {
                        AccountHelper.setDecorators(null);
                    }
                } else {
                    getView().onDecorateRemoved(null);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (TextFormatUtils.isNullOrEmpty(msg)) {
                    getView().onDecorateRemoved(null);
                } else {
                    ToastUtil.showError(msg);
                }
            }
        });

    }

    /**
     * 删除我的装扮
     */
    public void deleteExpiredDecorate(Context context, String id, String type) {
        // On failure the view gets an empty id instead of the requested one.
        NetRequests.subscribe3(context, decorateModel.deleteExpiredWidget(id, type), new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(VchatResponse<Boolean> response) {
                if (response != null && response.isOk()) {
                    // On success, the id that was passed in is handed back with the response, so
                    // the view knows which item the result belongs to.
                    getView().onDecorateResult(response, id);
                } else {
                    getView().onDecorateResult(null, "");
                }
            }

            @Override
            public void onFailure(String msg) {
                // Same empty-message rule as the other methods: an empty message notifies the
                // view, and a non-empty one only shows a toast.
                if (TextFormatUtils.isNullOrEmpty(msg)) {
                    getView().onDecorateResult(null, "");
                } else {
                    ToastUtil.showError(msg);
                }
            }
        });

    }
}
