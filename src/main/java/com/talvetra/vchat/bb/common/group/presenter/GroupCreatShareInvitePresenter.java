/*
 * Runs the group screens' network requests: creating a group, loading the group timeline and the
 * user's group list, inviting users, and loading a room's members. Every public request first asks
 * DeviceInfo whether the network is available; when it is not, it shows the bbc_net_error string
 * and sends nothing. Otherwise it hands GroupRepository an anonymous ResponseCallback whose
 * success, failure, error, completion and loading hooks each call the matching GroupView method.
 * attachView sets the view field and detachView clears it, and every hook checks it for null, so
 * results that arrive after detaching are dropped.
 */
package com.talvetra.vchat.bb.common.group.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.group.activity.GroupRepository;
import com.talvetra.vchat.bb.common.group.api.response.GroupListResponse;
import com.talvetra.vchat.bb.common.group.api.response.GroupNewListResponse;
import com.talvetra.vchat.bb.common.group.api.response.InviteJoinGroupResponse;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;
import com.talvetra.vchat.bb.common.group.view.GroupView;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.framework.util.TextFormatUtils;

import java.util.List;

/**
 * 创建群聊;群成员邀请;群列表
 */

public class GroupCreatShareInvitePresenter extends BasePresenter {

    /**
     * One repository per presenter, created along with it; all five requests go through it.
     */
    private GroupRepository remoteService = new GroupRepository();
    /**
     * Typed copy of the view given to attachView, so callbacks can call GroupView methods without
     * casting; it is null before attach and after detach.
     */
    private GroupView view;

    /**
     * Java picks an overload by static type, so after the cast the call goes to the GroupView
     * overload below and does not loop back into this method. A view that is not a GroupView
     * throws ClassCastException here.
     */
    @Override
    public void attachView(MvpView view) {
        attachView((GroupView) view);
    }

    /**
     * Returns the same object held in view, so it is null exactly when getGroupView is.
     */
    @Override
    public MvpView getView() {
        return getGroupView();
    }

    /**
     * The superclass is told first and the field is set after, so both end up referring to the
     * same view.
     */
    public void attachView(GroupView groupView) {
        super.attachView(groupView);
        this.view = groupView;
    }

    /**
     * Once view is cleared after super.detachView, the null check in every pending callback fails
     * and late responses reach no view.
     */
    @Override
    public void detachView() {
        super.detachView();
        this.view = null;
    }

    public GroupView getGroupView() {
        return view;
    }

    /**
     * Needs an attached view, because the message is read through its Context; with no view
     * attached, the offline case shows nothing.
     */
    public void showNetError(){
        if(view != null) {
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }

    /**
     * remoteIds is a varargs array handed unchanged to the repository after the callback.
     * createGroup("Team", "r1", "u1", "u2") passes {"u1", "u2"}, and a call with no ids passes an
     * empty array.
     */
    public void createGroup(String groupName,String roomId,String...remoteIds) {
        // The network check runs before any loading hook, so an offline call never shows a loading
        // state.
        if(DeviceInfo.INSTANCE.isNetworkAvailable()) {
            remoteService.createGroup(groupName, roomId,  new ResponseCallback<VchatGroupInfo>() {
                @Override
                public void onSuccess(VchatResponse<VchatGroupInfo> response) {
                    if (view != null) {
                        // The view gets back the roomId this request was made with, alongside the
                        // created group.
                        view.onGroupCreated(roomId,response);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    // Only this request runs errorMsg through TextFormatUtils.isBlank before
                    // showError; the other requests pass it on unchanged.
                    if (view != null && !TextFormatUtils.isBlank((CharSequence) errorMsg)) {
                        view.showError(errorMsg);
                    }
                }

                // On error the view gets onRequestFailed; onComplete and dissMissLoading
                // call onLoadingFinished.
                @Override
                public void onError() {
                    if(view != null) {
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if(view != null) {
                        view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (view != null) {
                        view.showLoading();
                    }
                }

                // Loading end calls onLoadingFinished and does not hide the loading shown
                // by showLoading5.
                @Override
                public void dissMissLoading() {
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }
            },remoteIds);
        }else {
            showNetError();
        }
    }

    /**
     * Takes no arguments, so no paging or filtering of the timeline list is chosen here; the
     * result goes to onGroupListLoaded.
     */
    public void loadGroupList() {
        if(DeviceInfo.INSTANCE.isNetworkAvailable()) {
            remoteService.fetchGroupList(new ResponseCallback<GroupListResponse>() {
                @Override
                public void onSuccess(VchatResponse<GroupListResponse> response) {
                    if (view != null) {
                        view.onGroupListLoaded(response);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    // errorMsg goes straight to showError, even when it is empty or null.
                    if (view != null) {
                        view.showError(errorMsg);
                    }
                }

                @Override
                public void onError() {
                    // onError carries no message, so the view learns only that the request failed,
                    // not why.
                    if(view != null) {
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    // onComplete and dissMissLoading both end in onLoadingFinished, so a request
                    // that fires both makes the view hear it twice.
                    if(view != null) {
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
        }else {
            showNetError();
        }
    }

    /**
     * Calls fetchNewGroupList with no user id from the presenter and sends the
     * GroupNewListResponse to onUserGroupListLoaded.
     */
    public void loadUserGroupList() {
        if(DeviceInfo.INSTANCE.isNetworkAvailable()) {
            remoteService.fetchNewGroupList(new ResponseCallback<GroupNewListResponse>() {
                @Override
                public void onSuccess(VchatResponse<GroupNewListResponse> response) {
                    if (view != null) {
                        view.onUserGroupListLoaded(response);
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
                    if(view != null) {
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if(view != null) {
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
        }else {
            showNetError();
        }
    }

    /**
     * Follows the same pattern as createGroup, with varargs remoteIds passed after the callback.
     * InviteJoinGroupResponse has no fields, so onInviteResult can read the outcome only from the
     * VchatResponse wrapper.
     */
    public void inviteToGroup(String groupId, String roomId, String... remoteIds) {
        if(DeviceInfo.INSTANCE.isNetworkAvailable()) {
            remoteService.inviteJoinGroup(groupId, roomId, new ResponseCallback<InviteJoinGroupResponse>() {
                @Override
                public void onSuccess(VchatResponse<InviteJoinGroupResponse> response) {
                    if (view != null) {
                        view.onInviteResult(response);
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
                    if(view != null) {
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if(view != null) {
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
            }, remoteIds);
        }else {
            showNetError();
        }
    }

    /**
     * 返回房间内成员列表
     */
    public void loadRoomMembers(String roomId) {
        if(DeviceInfo.INSTANCE.isNetworkAvailable()) {
            // The response type, a VchatResponse around a List of RoomMemberInfo, matches
            // GroupView.onRoomMembersLoaded.
            remoteService.fetchRoomMembers(roomId, new ResponseCallback<List<RoomMemberInfo>>() {
                @Override
                public void onSuccess(VchatResponse<List<RoomMemberInfo>> response) {
                    if (view != null) {
                        view.onRoomMembersLoaded(response);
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
                    if(view != null) {
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if(view != null) {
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
        }else {
            showNetError();
        }
    }
}
