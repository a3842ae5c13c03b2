/*
 * Runs a KTV song search through KtvSongSearcher and forwards each stage of the request to the
 * attached SongSearchCallback. attachView sets the view and detachView clears it. Every callback
 * checks the view for null, so results that arrive after detaching are dropped. searchSong checks
 * network availability first. When the device is offline it reports a localized network error and
 * never calls the model.
 */
package com.talvetra.vchat.module_room.ktv.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.response.KtvSongSearchResponse;
import com.talvetra.vchat.module_room.ktv.search.SongSearchCallback;
import com.talvetra.vchat.module_room.moudle.KtvSongSearcher;

public class KtvSearchPresenter extends BasePresenter {
    private KtvSongSearcher model = new KtvSongSearcher();
    private SongSearchCallback view;

    @Override
    public void attachView(MvpView view) {
        // The generic overload casts the view to SongSearchCallback, so attaching any other
        // MvpView throws ClassCastException.
        attachView((SongSearchCallback) view);
    }

    @Override
    public MvpView getMvpView() {
        return getView();
    }

    public void attachView(SongSearchCallback view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public SongSearchCallback getView() {
        return view;
    }

    public void showNetError() {
        if (view != null) {
            // The view's Context is needed to resolve the string resource, which is why the null
            // check comes first.
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }

    public void searchSong(String keyword, String source) {
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            model.searchKtvSongs(keyword, source, new ResponseCallback<KtvSongSearchResponse>() {
                @Override
                public void onSuccess(VchatResponse<KtvSongSearchResponse> response) {
                    if (view != null) {
                        view.onSongSearchResult(response);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // A failure carries a message that goes straight to showError, while onError
                    // below only signals onRequestFailed with no text.
                    if (view != null) {
                        view.showError(msg);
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
                    // Dismissing the loading state maps to the same view call as onComplete,
                    // onLoadingFinished.
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }
            });
        } else {
            // When offline, no request is made and only the error is shown.
            showNetError();
        }
    }
}
