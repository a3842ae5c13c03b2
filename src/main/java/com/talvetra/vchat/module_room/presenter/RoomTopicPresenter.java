/*
 * Sends room topic requests (pick, close, next, focus list and paged list) through a
 * RoomTopicRepository and forwards each result to the attached RoomTopicView. Every request method
 * first checks device connectivity; when offline it shows a network error on the view and sends
 * nothing. Each request passes an anonymous ResponseCallback whose handlers check the view for
 * null before forwarding, so results arriving after detachView are dropped. A view must be
 * attached through attachView or setView before results can reach it.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.response.RoomTopicCloseResponse;
import com.talvetra.vchat.module_room.api.response.TopicFocusListResponse;
import com.talvetra.vchat.module_room.api.response.TopicListResponse;
import com.talvetra.vchat.module_room.api.response.TopicNextResponse;
import com.talvetra.vchat.module_room.moudle.RoomTopicRepository;
import com.talvetra.vchat.module_room.view.RoomTopicView;
import com.talvetra.vchat.roomlink.room.api.response.RoomTopicPickResponse;

public class RoomTopicPresenter extends BasePresenter {
    /**
     * The only view reference; null until attached and again after detachView, and every callback
     * reads it when the result arrives rather than when the request started.
     */
    private RoomTopicView view;
    /**
     * Created with the presenter and shared by all five request methods.
     */
    private RoomTopicRepository repository = new RoomTopicRepository();

    /**
     * Casts to RoomTopicView, so passing any other MvpView type throws ClassCastException.
     */
    @Override
    public void attachView(MvpView view) {
        setView((RoomTopicView) view);
    }
    /**
     * Returns the same object as getView, typed as MvpView.
     */
    public MvpView getBaseView() {
        return getView();
    }

    /**
     * Unlike attachView, this takes the concrete type, so no cast is involved.
     */
    public void setView(RoomTopicView view) {
        this.view = view;
    }

    /**
     * Only drops the view reference; requests already sent still complete, but their handlers then
     * do nothing.
     */
    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * Returns null before a view is attached and after detachView.
     */
    public RoomTopicView getView() {
        return view;
    }
    /**
     * Does nothing if no view is attached; the message text is read through the view's own
     * Context.
     */
    public void showNetError() {
        if (view != null) {
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }

    /**
     * topicId is captured and handed back with the response, so the view knows which topic the
     * result belongs to.
     */
    public void pickTopic(String roomId, String topicId) {
        // Connectivity is checked only once, before the request; offline calls never reach the
        // repository.
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            repository.pickTopic(roomId, topicId, new ResponseCallback<RoomTopicPickResponse>() {
                // The whole response goes to the view without an isOk check, so judging the status
                // is left to the view.
                @Override
                public void onSuccess(VchatResponse<RoomTopicPickResponse> response) {
                    if (view != null) {
                        view.onTopicPicked(response, topicId);
                    }
                }

                @Override
                public void onFailure(String s) {
                    // The failure text comes from the repository and is shown unchanged.
                    if (view != null) {
                        view.showError(s);
                    }
                }

                // onError only calls onRequestFailed; it shows no message. onComplete
                // and dissMissLoading both call onLoadingFinished. All five requests
                // repeat the same pattern.
                @Override
                public void onError() {
                    // Because each handler rechecks view, a detach between handlers turns the
                    // later ones into no-ops even for the same request.
                    if (view != null) {
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (view != null) {
                        view.showLoading();
                    }
                }

                // This handler only calls the view's onLoadingFinished. It does not itself
                // hide the loading view that showLoading displayed.
                @Override
                public void dissMissLoading() {
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }
            });
        } else {
            // Offline, only the error is shown; onLoadingFinished is not called because no request
            // was started.
            showNetError();
        }
    }

    /**
     * Needs only the roomId; the view receives the response in onTopicClosed.
     */
    public void closeTopic(String roomId) {
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            repository.closeTopic(roomId, new ResponseCallback<RoomTopicCloseResponse>() {
                @Override
                public void onSuccess(VchatResponse<RoomTopicCloseResponse> response) {
                    if (view != null) {
                        view.onTopicClosed(response);
                    }
                }

                @Override
                public void onFailure(String s) {
                    if (view != null) {
                        view.showError(s);
                    }
                }

                @Override
                public void onError() {
                    if (view != null) {
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (view != null) {
                        view.showLoading();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }
            });
        } else {
            showNetError();
        }
    }

    /**
     * Takes both roomId and topicId, but unlike pickTopic the topicId is not passed back;
     * onNextTopicLoaded gets only the response.
     */
    public void nextTopic(String roomId, String topicId) {
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            repository.nextTopic(roomId, topicId, new ResponseCallback<TopicNextResponse>() {
                @Override
                public void onSuccess(VchatResponse<TopicNextResponse> response) {
                    if (view != null) {
                        view.onNextTopicLoaded(response);
                    }
                }

                @Override
                public void onFailure(String s) {
                    if (view != null) {
                        view.showError(s);
                    }
                }

                @Override
                public void onError() {
                    if (view != null) {
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (view != null) {
                        view.showLoading();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }
            });
        } else {
            showNetError();
        }
    }

    /**
     * Fetches the room's focus topic list; the response goes to the view unchanged.
     */
    public void loadFocusTopics(String roomId) {
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            // Takes only roomId; unlike loadTopics there is no key or paging.
            repository.getFocusTopics(roomId, new ResponseCallback<TopicFocusListResponse>() {
                @Override
                public void onSuccess(VchatResponse<TopicFocusListResponse> response) {
                    if (view != null) {
                        view.onFocusTopicsLoaded(response);
                    }
                }

                @Override
                public void onFailure(String s) {
                    if (view != null) {
                        view.showError(s);
                    }
                }

                @Override
                public void onError() {
                    if (view != null) {
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (view != null) {
                        view.showLoading();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }
            });
        } else {
            showNetError();
        }
    }

    /**
     * page and pageSize go to the repository unchanged; pageSize is also written into the returned
     * data.
     */
    public void loadTopics(String roomId, String key, int page, int pageSize) {
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            repository.getTopicList(roomId, key, page, pageSize, new ResponseCallback<TopicListResponse>() {
                @Override
                public void onSuccess(VchatResponse<TopicListResponse> response) {
                    // The data is only changed when a view is attached; with no view, the response
                    // is left untouched.
                    if (view != null) {
                        // Null data skips the stamping and still reaches the view.
                        if (response.getData() != null) {
                            // Records the requested page size on the data; for example
                            // loadTopics(roomId, key, 3, 20) sets requestCount to 20 whatever the
                            // number of topics returned, so the view receives the size it asked
                            // for together with the result.
                            response.getData().requestCount = pageSize;
                        }
                        view.onTopicsLoaded(response);
                    }
                }

                @Override
                public void onFailure(String s) {
                    if (view != null) {
                        view.showError(s);
                    }
                }

                @Override
                public void onError() {
                    if (view != null) {
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (view != null) {
                        view.showLoading();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }
            });
        } else {
            showNetError();
        }
    }

}
