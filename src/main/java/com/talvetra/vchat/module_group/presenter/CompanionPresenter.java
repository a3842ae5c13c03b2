/*
 * Drives a companion and friend-list screen: each public method checks connectivity through
 * DeviceInfo, switches the view into its loading state, hands an anonymous ResponseCallback to
 * CompanionRequest, and relays success, failure and error to the view only while getView() returns
 * one. When offline, showNetError shows a string resource instead, and no request is sent.
 * Friend-list and rank loads each hold an AtomicBoolean that admits one request at a time. The two
 * removal methods have no such guard, so their calls can overlap.
 */
package com.talvetra.vchat.module_group.presenter;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.talvetra.vchat.app.common.api.response.FriendListResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.entity.CompanionRemoveResponse;
import com.talvetra.vchat.bb.common.entity.RankResponse;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.module_group.R;
import com.talvetra.vchat.module_group.callback.CompanionResponseCallback;
import com.talvetra.vchat.module_group.request.CompanionRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CompanionPresenter extends BasePresenter<CompanionResponseCallback> {
    private CompanionRequest companionModel = new CompanionRequest();
    /**
     * Set by compareAndSet when a rank request starts and cleared by its success, failure or error
     * callback; while it is true, further loadRank calls are ignored.
     */
    private AtomicBoolean rankLoading = new AtomicBoolean(false);
    /**
     * Same gate for loadFriendList, also cleared on the offline branch so a failed connectivity
     * check does not leave it stuck.
     */
    private AtomicBoolean friendListLoading = new AtomicBoolean(false);

    public void showNetError() {
        if (getView() != null) {
            // The message text is resolved through the view's own Context, so it needs an attached
            // view; with none, the error is skipped silently.
            getView().showError(getView().getContext().getString(R.string.bbc_net_error));
        }
    }

    public void removeCompanion() {
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (getView() != null) {
                getView().showLoading5();
            }
            companionModel.removeCompanion(new ResponseCallback<CompanionRemoveResponse>() {
                @Override
                public void onSuccess(VchatResponse<CompanionRemoveResponse> resp) {
                    // A result is forwarded only when it carries data and isOk() is true;
                    // otherwise onSuccess passes nothing to the view.
                    if (getView() != null && resp.getData() != null && resp.isOk()) {
                        // Only this path sets clearType; removeCompanions fills userid and
                        // removeids on the same response type instead.
                        resp.getData().clearType = true;
                        getView().onCompanionRemoved(resp);
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    if (getView() != null) {
                        getView().showError(errMsg);
                    }
                }

                @Override
                public void onError() {
                    if (getView() != null) {
                        getView().onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (getView() != null) {
                        getView().onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (getView() != null) {
                        getView().showLoading5();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (getView() != null) {
                        getView().onLoadingFinished();
                    }
                }
            });
        } else {
            showNetError();
        }
    }

    public void removeCompanionById(String userId) {
        // A null or empty id does nothing: no request, no loading state and no error message.
        if (!TextUtils.isEmpty(userId)) {
            List<String> removeIds = new ArrayList<>();
            // The single id goes through the batch path, so "u1" is sent as the JSON text ["u1"].
            removeIds.add(userId);
            removeCompanions(removeIds);
        }
    }

    public void removeCompanions(final List<String> removeIds) {
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (getView() != null) {
                getView().showLoading5();
            }
            // Stays null when the list is null or empty, and that null is passed to the request as
            // is.
            String ids = null;
            if(removeIds != null && !removeIds.isEmpty()){
                JsonArray jsonArray = new JsonArray();
                for(String id : removeIds){
                    // Blank entries are dropped from the JSON only: ["a", "", "b"] is sent as
                    // ["a","b"], while the original list, blanks included, is what is copied onto
                    // the response later.
                    if(!TextUtils.isEmpty(id)){
                        jsonArray.add(id);
                    }
                }
                ids = jsonArray.toString();
            }
            companionModel.removeCompanionById(ids, new ResponseCallback<CompanionRemoveResponse>() {
                @Override
                public void onSuccess(VchatResponse<CompanionRemoveResponse> resp) {
                    if (getView() != null) {
                        if (resp.getData() != null) {
                            if(removeIds != null && !removeIds.isEmpty()){
                                // userid is taken from the unfiltered list, so it is whatever sits
                                // first, even an empty string that was left out of the JSON.
                                resp.getData().userid = removeIds.get(0);
                            }
                            resp.getData().removeids = removeIds;
                        }
                        // Unlike removeCompanion, the response is forwarded even when its data is
                        // null, and isOk() is not checked.
                        getView().onCompanionRemoved(resp);
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    if (getView() != null) {
                        getView().showError(errMsg);
                    }
                }

                @Override
                public void onError() {
                    if (getView() != null) {
                        getView().onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (getView() != null) {
                        getView().onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (getView() != null) {
                        getView().showLoading5();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (getView() != null) {
                        getView().onLoadingFinished();
                    }
                }
            });
        } else {
            showNetError();
        }
    }

    public void loadFriendList(String keyword, String lastId) {
        // Only the call that flips the flag from false to true goes ahead; a call made while a
        // load is pending returns with no feedback, and its keyword and lastId are lost.
        if (friendListLoading.compareAndSet(false, true)) {
            if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                if (getView() != null) {
                    getView().showLoading5();
                }
                companionModel.loadFriendList(keyword, lastId, new ResponseCallback<FriendListResponse>() {
                    @Override
                    public void onSuccess(VchatResponse<FriendListResponse> resp) {
                        // The flag is cleared before the view is notified, so a next-page load
                        // started from inside onFriendListLoaded is admitted.
                        friendListLoading.set(false);
                        if (getView() != null) {
                            getView().onFriendListLoaded(resp);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        friendListLoading.set(false);
                        if (getView() != null) {
                            getView().showError(errMsg);
                        }
                    }

                    @Override
                    public void onError() {
                        friendListLoading.set(false);
                        if (getView() != null) {
                            getView().onRequestFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Of these callbacks, only onError calls onRequestFailed.
                        // onComplete and dissMissLoading both call onLoadingFinished.
                        if (getView() != null) {
                            getView().onLoadingFinished();
                        }
                    }

                    @Override
                    public void showLoading() {
                        if (getView() != null) {
                            getView().showLoading5();
                        }
                    }

                    @Override
                    public void dissMissLoading() {
                        if (getView() != null) {
                            getView().onLoadingFinished();
                        }
                    }
                });
            } else {
                // Without this reset the flag would stay true after an offline attempt, and every
                // later load would be ignored.
                friendListLoading.set(false);
                showNetError();
            }
        }
    }

    public void loadRank(int cardId, Integer rankType, String action) {
        // Connectivity is checked before the gate, so an offline call reports the error without
        // touching rankLoading; loadFriendList checks in the opposite order.
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            showNetError();
            return;
        } else if (rankLoading.compareAndSet(false, true)) {
            if (getView() != null) {
                getView().showLoading5();
            }
            companionModel.loadRank(cardId, rankType, action, new ResponseCallback<RankResponse>() {
                @Override
                public void onSuccess(VchatResponse<RankResponse> rankResponseVchatResponse) {
                    if (getView() != null) {
                        getView().onRankLoaded(rankResponseVchatResponse);
                    }
                    // Here the flag is cleared after the view is notified, so a loadRank issued
                    // from within onRankLoaded is still ignored.
                    rankLoading.set(false);
                }

                @Override
                public void onFailure(String errMsg) {
                    if (getView() != null) {
                        getView().showError(errMsg);
                    }
                    rankLoading.set(false);
                }

                @Override
                public void onError() {
                    if (getView() != null) {
                        getView().onRequestFailed();
                    }
                    rankLoading.set(false);
                }

                @Override
                public void onComplete() {
                    if (getView() != null) {
                        // onComplete leaves rankLoading alone; only the three result callbacks
                        // clear it.
                        getView().onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (getView() != null) {
                        getView().showLoading5();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (getView() != null) {
                        getView().onLoadingFinished();
                    }
                }
            });
        }
    }

}
