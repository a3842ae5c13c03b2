/*
 * Requests a message sync for a room through RoomMsgSyncRequester and forwards the outcome to an
 * attached RoomMsgSyncView. The view is held only in this class's own field, which detachView
 * clears. Each callback checks that field when it fires, so a response arriving after detach is
 * dropped. When the device is offline, no request is sent and only the localized network error is
 * shown.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.api.response.RoomMsgSyncResponse;
import com.talvetra.vchat.module_room.moudle.RoomMsgSyncRequester;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.view.RoomMsgSyncView;

public class RoomMsgSyncPresenter extends BasePresenter {
  private RoomMsgSyncView msgView;
  private RoomMsgSyncRequester msgModel;

  public RoomMsgSyncPresenter() {
    this.msgModel = new RoomMsgSyncRequester();
  }

  /**
   * Casts to RoomMsgSyncView; any other MvpView type throws ClassCastException.
   */
  @Override
  public void attachView(MvpView view) {
    attachView((RoomMsgSyncView) view);
  }

  @Override
  public MvpView getView() {
    return getMsgView();
  }

  public void attachView(RoomMsgSyncView view) {
    this.msgView = view;
  }

  @Override
  public void detachView() {
    this.msgView = null;
  }

  public RoomMsgSyncView getMsgView() {
    return msgView;
  }

    /**
     * Does nothing without an attached view, since the message text comes from the view's context.
     */
    public void showNetError() {
    if (this.msgView != null) {
      this.msgView.showError(this.msgView.getContext().getString(R.string.bbc_net_error));
    }
  }

  public void syncMessages(String roomId) {
    if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
      showNetError();
      return;
    }
    // Loading is shown here before the request is sent, and the callback's showLoading may show it
    // again for the same request.
    if (null != msgView)
      msgView.showLoading();
    // Every callback checks msgView before forwarding, so results after detach are discarded.
    msgModel.syncRoomMessages(roomId, new ResponseCallback<RoomMsgSyncResponse>() {
      @Override
      public void onSuccess(VchatResponse<RoomMsgSyncResponse> response) {
        if (RoomMsgSyncPresenter.this.msgView != null) {
          msgView.onMsgSynced(response);
        }
      }

      @Override
      public void onFailure(String message) {
        if (RoomMsgSyncPresenter.this.msgView != null) {
          RoomMsgSyncPresenter.this.msgView.showError(message);
        }
      }

      @Override
      public void onError() {
        if (RoomMsgSyncPresenter.this.msgView != null) {
          RoomMsgSyncPresenter.this.msgView.onRequestFailed();
        }
      }

      @Override
      public void onComplete() {
        if (RoomMsgSyncPresenter.this.msgView != null) {
          RoomMsgSyncPresenter.this.msgView.onLoadingFinished();
        }
      }

      @Override
      public void showLoading() {
        if (RoomMsgSyncPresenter.this.msgView != null) {
          RoomMsgSyncPresenter.this.msgView.showLoading();
        }
      }

      // Dismissal calls onLoadingFinished like onComplete, while onError calls
      // onRequestFailed.
      @Override
      public void dissMissLoading() {
        if (RoomMsgSyncPresenter.this.msgView != null) {
          RoomMsgSyncPresenter.this.msgView.onLoadingFinished();
        }
      }
    });
  }
}
