/*
 * Presenter that connects a view implementing InviteJoinRoomCallback to RoomInviteRequest for
 * inviting users to a room and joining one by invite. Each request method first checks network
 * availability, shows loading on the view, and builds the user id parameters (JSON array strings
 * for the two invite calls). It then forwards each ResponseCallback event to a view method. The
 * view field is the only shared state: attachView or setView sets it and detachView clears it.
 * Every callback checks it for null, so results that arrive after detach are dropped. Without a
 * network, only the net error message is shown and no request is made.
 */
package com.talvetra.vchat.module_group.presenter;

import com.google.gson.JsonArray;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_group.R;
import com.talvetra.vchat.module_group.api.response.InviteJoinRoomResponse;
import com.talvetra.vchat.module_group.callback.InviteJoinRoomCallback;
import com.talvetra.vchat.module_group.request.RoomInviteRequest;

import java.util.List;

public class InviteJoinRoomPresenter extends BasePresenter {
    private InviteJoinRoomCallback view;
    private RoomInviteRequest inviteApi = new RoomInviteRequest();
    @Override
    public void attachView(MvpView mvpView) {
        // The cast means a view that does not implement InviteJoinRoomCallback fails here with a
        // ClassCastException.
        setView((InviteJoinRoomCallback) mvpView);
    }

    /**
     * Returns the same object as getView, typed as the generic MvpView.
     */
    public MvpView getAttachedView() {
        return getView();
    }

    public void setView(InviteJoinRoomCallback view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public InviteJoinRoomCallback getView() {
        return view;
    }

    /**
     * The view's context is needed to resolve the string resource, so nothing is shown while no
     * view is attached.
     */
    public void showNetError() {
        if (view != null) {
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }



    /**
     * A single user id is wrapped in a JSON array string, e.g. "u1" is sent as ["u1"]; on success
     * the same userId is handed back so the view knows which invite finished.
     */
    public void inviteToRoom(final String roomId, final String userId,String remark) {
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (view != null) {
                // Loading is shown before the request starts; onComplete and dissMissLoading both
                // end it through onLoadingFinished.
                view.showLoading5();
            }
            // the request takes the user ids as a JSON array string
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(userId);
            String toUserIds = jsonArray.toString();
            inviteApi.inviteToRoom(roomId,toUserIds,remark,new ResponseCallback<InviteJoinRoomResponse>() {
                @Override
                public void onSuccess(VchatResponse<InviteJoinRoomResponse> vChatHttpResponse) {
                    if (view != null) {
                        view.onInviteSent(vChatHttpResponse,userId);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (view != null) {
                        view.showError(errorMsg);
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
                        view.showLoading5();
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
     * Unlike inviteToRoom, the user id is passed as a plain string, not a JSON array, and success
     * is reported through onInviteReceived.
     */
    public void requestJoinRoom(final String roomId, final String userId, String remark) {
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (view != null) {
                view.showLoading5();
            }
            inviteApi.joinRoomByInvite(roomId,userId,remark,new ResponseCallback<InviteJoinRoomResponse>() {
                @Override
                public void onSuccess(VchatResponse<InviteJoinRoomResponse> vChatHttpResponse) {
                    if (view != null) {
                        view.onInviteReceived(vChatHttpResponse,userId);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (view != null) {
                        view.showError(errorMsg);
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
                        view.showLoading5();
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

    public void inviteUsersToRoom(final String roomId,List<String> fromUserIds,
                                       final List<String> toUserId,String remark) {
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (view != null) {
                view.showLoading5();
            }
            JsonArray fromUserIdArray = new JsonArray();
            // A null or empty list leaves the array empty, so "[]" is sent; ids keep their list
            // order, e.g. ["a","b"] becomes ["a","b"].
            if(fromUserIds!=null&&!fromUserIds.isEmpty()){
                for(String id:fromUserIds){
                    fromUserIdArray.add(id);
                }
            }
            JsonArray toUserIdsArray = new JsonArray();
            if(toUserId!=null&&!toUserId.isEmpty()){
                for(String id:toUserId){
                    toUserIdsArray.add(id);
                }
            }

            String fromUserIdsJson = fromUserIdArray.toString();
            String toUserIds = toUserIdsArray.toString();
            inviteApi.inviteJoinRoom(roomId, fromUserIdsJson, toUserIds,remark,new ResponseCallback<InviteJoinRoomResponse>() {
                @Override
                public void onSuccess(VchatResponse<InviteJoinRoomResponse> vChatHttpResponse) {
                    // Success reaches the view only when toUserId has entries, and only its first
                    // id is passed on; with a null or empty list the view gets no success
                    // notification.
                    if (view != null && toUserId != null && !toUserId.isEmpty()) {
                        view.onInviteCancelled(vChatHttpResponse,toUserId.get(0));
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (view != null) {
                        view.showError(errorMsg);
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
                        view.showLoading5();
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
