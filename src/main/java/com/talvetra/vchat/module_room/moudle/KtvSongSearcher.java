/*
 * Searches KTV songs by query and sid through a KtvApi service, running the request on the io
 * scheduler and delivering results on the main thread. The ResponseCallback drives a loading
 * indicator around the request: showLoading at subscription, onSuccess with the response, and
 * dissMissLoading when the stream completes. No service instance is cached, so each search builds
 * a new KtvApi through ServiceLocator.
 */
package com.talvetra.vchat.module_room.moudle;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.module_room.api.response.KtvSongSearchResponse;
import com.talvetra.vchat.module_room.api.service.KtvApi;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class KtvSongSearcher {
    public void searchKtvSongs(String query, String sid, ResponseCallback<KtvSongSearchResponse> callback) {
        ServiceLocator.instance
                .createDefaultService(KtvApi.class)
                .searchSong(query, sid)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<KtvSongSearchResponse>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<KtvSongSearchResponse> ktvSongSearchResponseVchatResponse) {
                        handleResponse(ktvSongSearchResponseVchatResponse);
                    }

                    // On failure only onError reaches the callback. onComplete, and with it
                    // dissMissLoading, does not run after an error, so hiding the indicator on
                    // failure is left to the callback's onError.
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    // Runs only after a successful stream, once onNext has delivered the response.
                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }


                    private void handleResponse(VchatResponse<KtvSongSearchResponse> ktvSongSearchResponseVchatResponse) {
                        if (callback != null) {
                            callback.onSuccess(ktvSongSearchResponseVchatResponse);
                        }
                    }
                });
    }
}
