/*
 * Drives a follower-list screen. Each request method checks connectivity through DeviceInfo, shows
 * the view's loading state, then hands a FollowRepository call a ResponseCallback that forwards
 * results to the attached FollowerMessageView. The view is held in one field that attachView or
 * setView sets and detachView clears, and every callback checks it for null, so a response
 * arriving after detach never reaches the view. loadFollowList, loadFollowers and
 * loadFollowersOrdered differ only in the repository method they call, and all three deliver to
 * onFollowersLoaded. The two message-check methods deliver to onMessageCheckSent.
 */
package com.talvetra.vchat.module_profile.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowerResponse;
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse;
import com.talvetra.vchat.bb.common.follow.FollowRepository;
import com.talvetra.vchat.bb.common.request.FollowRequest;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_profile.R;
import com.talvetra.vchat.module_profile.view.FollowerMessageView;

public class FollowsPresenter extends BasePresenter {

    /**
     * 粉丝列表
     */
    private FollowerMessageView view;
    /**
     * Created once in the constructor and reused for every request this presenter issues.
     */
    private FollowRepository followRepo;

    public FollowsPresenter() {
        this.followRepo = new FollowRepository();
    }

    public void setView(FollowerMessageView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Clearing the reference makes the null checks in any still-pending callbacks skip their
        // view updates once the screen has detached.
        view = null;
    }

    public FollowerMessageView getView() {
        return view;
    }

    @Override
    public MvpView getMvpView() {
        return getView();
    }

    /**
     * attach View
     */
    @Override
    public void attachView(MvpView mvpView) {
        // The cast throws ClassCastException if any view that is not a FollowerMessageView is
        // attached.
        setView((FollowerMessageView) mvpView);
    }

    public void loadFollowList(FollowRequest followRequest) {
        // When offline, no request is made and the view gets only the network error text;
        // showLoading is not called, so there is no loading state to clear.
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        // Loading is shown before the request starts. If the repository also invokes the
        // callback's showLoading, the same view method is called again.
        if (view != null)
            view.showLoading();
        // Both dissMissLoading and onComplete call onLoadingFinished, while onError
        // calls onRequestFailed.
        followRepo.follow(followRequest, new ResponseCallback<FollowerResponse>() {
            @Override
            public void onSuccess(VchatResponse<FollowerResponse> response) {
                if (view != null)
                    view.onFollowersLoaded(response);
            }

            @Override
            public void showLoading() {
                if (view != null)
                    view.showLoading();
            }

            @Override
            public void dissMissLoading() {
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure with a message goes to showError with that text, while onError reports
                // failure through onRequestFailed with no text.
                if (view != null) view.showError(msg);
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void onError() {
                if (view != null) {
                    view.onRequestFailed();
                }
            }
        });
    }
    /**
     * Queries a status with a raw string and uses the same connectivity check, loading and
     * callback wiring as loadFollowList.
     */
    public void checkSendMessage(String data) {
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        if (view != null)
            view.showLoading();
        followRepo.queryStatus(data, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(VchatResponse<Object> response) {
                if (view != null) {
                    // The view is told with null; the Object response body is not read.
                    view.onMessageCheckSent(null);
                }
            }

            @Override
            public void showLoading() {
                if (view != null)
                    view.showLoading();
            }

            @Override
            public void dissMissLoading() {
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (view != null) view.showError(msg);
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void onError() {
                if (view != null) {
                    view.onRequestFailed();
                }
            }
        });
    }

    /**
     * Its result goes to onFollowersLoaded like loadFollowList does.
     */
    public void loadFollowers(FollowRequest followRequest) {
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        if (view != null)
            view.showLoading();
        // Same callback wiring as loadFollowList; only the repository endpoint differs.
        followRepo.loadFollowers(followRequest, new ResponseCallback<FollowerResponse>() {
            @Override
            public void onSuccess(VchatResponse<FollowerResponse> response) {
                if (view != null)
                    view.onFollowersLoaded(response);
            }

            @Override
            public void showLoading() {
                if (view != null)
                    view.showLoading();
            }

            @Override
            public void dissMissLoading() {
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (view != null) view.showError(msg);
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void onError() {
                if (view != null) {
                    view.onRequestFailed();
                }
            }
        });
    }

    /**
     * Reports the result through onFollowersLoaded.
     */
    public void loadFollowersOrdered(FollowRequest followRequest) {
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        if (view != null)
            view.showLoading();
        // Same wiring again, through the repository's ordered-followers call.
        followRepo.loadFollowersOrdered(followRequest, new ResponseCallback<FollowerResponse>() {
            @Override
            public void onSuccess(VchatResponse<FollowerResponse> response) {
                if (view != null)
                    view.onFollowersLoaded(response);
            }

            @Override
            public void showLoading() {
                if (view != null)
                    view.showLoading();
            }

            @Override
            public void dissMissLoading() {
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (view != null) view.showError(msg);
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void onError() {
                if (view != null) {
                    view.onRequestFailed();
                }
            }
        });
    }

    /**
     * Resolves the string resource through the view's Context, so it needs an attached view; with
     * none it does nothing. The request methods other than checkMessageSend call it when offline.
     */
    public void showNetworkError() {
        if (view != null) {
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }

    public void checkMessageSend(String remoteId, String source) {
        // Unlike the other request methods, being offline returns silently here without calling
        // showNetworkError.
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            return;
        }

        if (view != null) {
            view.showLoading();
        }
        followRepo.checkSendMessage(remoteId, source, new ResponseCallback<MessageCheckSendResponse>() {
            @Override
            public void onSuccess(VchatResponse<MessageCheckSendResponse> response) {
                // Only an ok response with non-null data reaches the view. The caller's remoteId
                // and source are written onto that data first, so the view gets them together with
                // the check result.
                if (view != null && response.isOk() && response.getData() != null) {
                    response.getData().setRemoteId(remoteId);
                    response.getData().setSource(source);
                    view.onMessageCheckSent(response.getData());
                } else {
                    // Every other case, including a detached view or a non-ok response, shows the
                    // response's getEm text as a toast instead.
                    ToastUtil.showMessage(response.getEm());
                }
            }

            @Override
            public void showLoading() {
                if (view != null)
                    view.showLoading();
            }

            @Override
            public void dissMissLoading() {
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Transport-level failure text goes to showError, separately from the non-ok toast
                // path in onSuccess.
                if (view != null) view.showError(msg);
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void onError() {
                if (view != null) {
                    view.onRequestFailed();
                }
            }
        });
    }
}
