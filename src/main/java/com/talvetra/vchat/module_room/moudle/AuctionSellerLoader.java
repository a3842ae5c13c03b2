/*
 * Fetches auction seller candidates for a room through RoomApi and hands the result to a
 * ResponseCallback on the Android main thread. The request runs on the RxJava io scheduler, and
 * the RoomApi is built on first use and reused by later calls on the same loader.
 */
package com.talvetra.vchat.module_room.moudle;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSellerResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AuctionSellerLoader {

    private RoomApi api;

    public void loadAuctionSeller(String roomId, ResponseCallback<RoomAuctionSellerResponse> callback) {
        getApi().getAuctionSellerCandidates(roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<RoomAuctionSellerResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<RoomAuctionSellerResponse> roomAuctionSellerResponseVchatResponse) {
                        handleResponse(roomAuctionSellerResponseVchatResponse);
                    }
                    private void handleResponse(VchatResponse<RoomAuctionSellerResponse> roomAuctionSellerResponseVchatResponse) {
                        if (callback != null) {
                            callback.onSuccess(roomAuctionSellerResponseVchatResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    private RoomApi getApi() {
        if (api == null) {
            api = ServiceLocator.instance.createDefaultService(RoomApi.class);
        }
        return api;
    }
}
