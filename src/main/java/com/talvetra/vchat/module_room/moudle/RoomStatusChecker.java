/*
 * Checks the account's broadcast status through BroadcastApi and, on the main thread, either posts
 * an InnerSourceEvent through EventBusUtil or shows a toast. The roomId argument is not sent to
 * the server and is only carried into the posted event. Network errors and completion produce
 * neither a toast nor an event.
 */
package com.talvetra.vchat.module_room.moudle;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.CheckStatus;
import com.talvetra.vchat.app.common.event.InnerSourceEvent;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.model.BroadcastApi;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RoomStatusChecker {
    public void checkRoomStatus(String roomId) {
        ServiceLocator.instance
                .createDefaultService(BroadcastApi.class)
                .checkBroadcast()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<CheckStatus>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(VchatResponse<CheckStatus> checkStatusVchatResponse) {
                        handleStatus(checkStatusVchatResponse);
                    }

                    // A null response, null data, or a response not marked ok all show the same
                    // fixed account-error toast. Only a valid response reaches the status branch.
                    private void handleStatus(VchatResponse<CheckStatus> checkStatusVchatResponse) {
                        if (checkStatusVchatResponse == null
                                || checkStatusVchatResponse.getData() == null
                                || !checkStatusVchatResponse.isOk()) {
                            ToastUtil.INSTANCE.show("账户异常");
                        } else {
                            // A true status posts an event, while a false status shows the toast
                            // text the server put in the data instead.
                            if (checkStatusVchatResponse.getData().getStatus()) {
                                // When StringUtil.isEmpty treats roomId as empty, the event is
                                // built with an empty string instead of roomId.
                                if (StringUtil.isEmpty(roomId)) {
                                    InnerSourceEvent innerSourceEvent = new InnerSourceEvent("");
                                    EventBusUtil.postEvent(innerSourceEvent);
                                } else {
                                    InnerSourceEvent innerSourceEvent = new InnerSourceEvent(roomId);
                                    EventBusUtil.postEvent(innerSourceEvent);
                                }
                            } else {
                                ToastUtil.INSTANCE.show(checkStatusVchatResponse.getData().getToast());
                            }
                        }
                    }

                    // Failures are swallowed, so no toast is shown and no event is posted.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
