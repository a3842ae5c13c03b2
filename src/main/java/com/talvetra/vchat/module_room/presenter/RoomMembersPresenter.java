/*
 * Connects a room-follow view to two request sources: RoomMemberRequester for member lists and
 * role info, and FollowActions for toggling a follow. A view must be attached before any result
 * can reach it. Each callback reads membersView at the moment it fires and drops the result if
 * detachView has cleared it. Member and role loads check network availability first and show a
 * localized error instead of sending when offline. Follow toggling skips that check.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.bb.common.follow.FollowActions;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.api.response.RoomRoleInfoResponse;
import com.talvetra.vchat.module_room.moudle.RoomMemberRequester;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.view.RoomFollowView;

import java.util.List;

public class RoomMembersPresenter extends BasePresenter {
  private RoomFollowView membersView;
  private RoomMemberRequester membersModel;
  /**
   * Created lazily by the first toggleFollow call and reused by later calls.
   */
  private FollowActions followService;

  public RoomMembersPresenter() {
    this.membersModel = new RoomMemberRequester();
  }

  /**
   * Casts to RoomFollowView, so attaching any other MvpView throws ClassCastException before
   * anything is stored.
   */
  @Override
  public void attachView(MvpView view) {
    attachView((RoomFollowView) view);
  }

  @Override
  public MvpView getView() {
    return getMembersView();
  }

  /**
   * Registers the view with the base presenter and also keeps the typed reference that all
   * callbacks here use.
   */
  public void attachView(RoomFollowView view) {
    super.attachView(view);
    this.membersView = view;
  }

  @Override
  public void detachView() {
    super.detachView();
    this.membersView = null;
  }

  public RoomFollowView getMembersView() {
    return membersView;
  }

  /**
   * Needs an attached view both to get the string from its context and to display it; with no view
   * nothing happens.
   */
  public void showNetError() {
    if (this.membersView != null) {
      this.membersView.showError(this.membersView.getContext().getString(R.string.bbc_net_error));
    }
  }

  /**
   * Delegates with type "0", so both overloads share one request path.
   */
  public void loadMembers(String roomId) {
    this.loadMembers(roomId, "0");
  }

  public void loadMembers(String roomId, String type) {
    // When offline, no request is made and no callback runs, so no loading state is shown or
    // cleared.
    if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
      showNetError();
      return;
    }
    // Each callback rechecks membersView because the response may arrive after detachView has set
    // it to null.
    this.membersModel.loadRoomMembers(roomId, type, new ResponseCallback<List<RoomMemberInfo>>() {
      @Override
      public void onSuccess(VchatResponse<List<RoomMemberInfo>> response) {
        if (RoomMembersPresenter.this.membersView != null) {
          membersView.onMemberListLoaded(response);
        }
      }

      @Override
      public void onFailure(String message) {
        if (RoomMembersPresenter.this.membersView != null) {
          membersView.showError(message);
        }
      }

      @Override
      public void onError() {
        if (RoomMembersPresenter.this.membersView != null) {
          RoomMembersPresenter.this.membersView.onRequestFailed();
        }
      }

      @Override
      public void onComplete() {
        if (RoomMembersPresenter.this.membersView != null) {
          RoomMembersPresenter.this.membersView.onLoadingFinished();
        }
      }

      @Override
      public void showLoading() {
        if (RoomMembersPresenter.this.membersView != null) {
          RoomMembersPresenter.this.membersView.showLoading();
        }
      }

      // The dismiss callback calls onLoadingFinished exactly as onComplete does, so
      // both may run for one request.
      @Override
      public void dissMissLoading() {
        if (RoomMembersPresenter.this.membersView != null) {
          RoomMembersPresenter.this.membersView.onLoadingFinished();
        }
      }
    });
  }

  /**
   * Uses the same offline guard and callback wiring as loadMembers, but delivers the result
   * through onFollowRoleLoaded.
   */
  public void loadRoles(String roomId, String momoid) {
    if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
      showNetError();
      return;
    }
    this.membersModel.loadRoomRole(roomId, momoid, new ResponseCallback<RoomRoleInfoResponse>() {
      @Override
      public void onSuccess(VchatResponse<RoomRoleInfoResponse> response) {
        if (RoomMembersPresenter.this.membersView != null) {
          membersView.onFollowRoleLoaded(response);
        }
      }

      @Override
      public void onFailure(String message) {
        if (RoomMembersPresenter.this.membersView != null) {
          RoomMembersPresenter.this.membersView.showError(message);
        }
      }

      @Override
      public void onError() {
        if (RoomMembersPresenter.this.membersView != null) {
          RoomMembersPresenter.this.membersView.onRequestFailed();
        }
      }

      @Override
      public void onComplete() {
        if (RoomMembersPresenter.this.membersView != null) {
          RoomMembersPresenter.this.membersView.onLoadingFinished();
        }
      }

      @Override
      public void showLoading() {
        if (RoomMembersPresenter.this.membersView != null) {
          RoomMembersPresenter.this.membersView.showLoading();
        }
      }

      @Override
      public void dissMissLoading() {
        if (RoomMembersPresenter.this.membersView != null) {
          RoomMembersPresenter.this.membersView.onLoadingFinished();
        }
      }
    });
  }

  /**
   * No network check is made here, so offline handling depends entirely on the callbacks below.
   */
  public void toggleFollow(FollowToggleRequest request) {
    if (this.followService == null) this.followService = new FollowActions();
    this.followService.toggleFollow(request, new ResponseCallback<FollowToggleResponse>() {
      @Override
      public void onSuccess(VchatResponse<FollowToggleResponse> response) {
        if (RoomMembersPresenter.this.membersView != null) {
          RoomMembersPresenter.this.membersView.onFollowToggled(response);
        }
      }

      // Failure and error both pass null, so the view must treat a null response as an
      // unsuccessful toggle.
      @Override
      public void onFailure(String message) {
        if (RoomMembersPresenter.this.membersView != null) {
          RoomMembersPresenter.this.membersView.onFollowToggled(null);
        }
      }

      @Override
      public void onError() {
        if (RoomMembersPresenter.this.membersView != null) {
          RoomMembersPresenter.this.membersView.onFollowToggled(null);
        }
      }

      // The loading hooks are left empty, so a toggle shows no loading indicator on the view.
      @Override
      public void dissMissLoading() {
      }

      @Override
      public void onComplete() {
      }

      @Override
      public void showLoading() {
      }
    });
  }
}
