/*
 * Shows a popup that lets the user pick several of their group chats and invite someone into them
 * from a room. The constructor stores the room and source ids. Then bindViews finds the views and
 * attaches a GroupCreatShareInvitePresenter with this popup as its GroupView, and initView builds
 * the list adapter and asks the presenter for groups. The presenter answers through
 * onGroupListLoaded, which fills the adapter and swaps the empty label for the next button, and
 * through onInviteResult, which shows a toast and dismisses on success. Those are the only two
 * presenter callbacks with a body; the rest of GroupView is left empty.
 */
package com.talvetra.vchat.module_room.widget.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.group.api.response.GroupListResponse;
import com.talvetra.vchat.bb.common.group.api.response.GroupNewListResponse;
import com.talvetra.vchat.bb.common.group.api.response.InviteJoinGroupResponse;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;
import com.talvetra.vchat.bb.common.group.presenter.GroupCreatShareInvitePresenter;
import com.talvetra.vchat.bb.common.group.view.GroupView;
import com.talvetra.vchat.bb.common.popup.BasePopupWindow;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.adapter.GroupMultiSelectAdapter;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.satistics.log.GroupLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class InviteGroupPopup extends BasePopupWindow implements GroupView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Checked in onContentBottomClick: an empty value blocks the invite request.
     */
    private String sourceId;
    private String roomId;

    private GroupCreatShareInvitePresenter presenter;

    private TextView titleView;
    private RecyclerView quickReplyList;
    private TextView nextButton;
    private GroupMultiSelectAdapter groupAdapter;
    private TextView noDataView;

    public InviteGroupPopup(Context context, String roomId, String sourceId) {
        super(context);
        this.roomId = roomId;
        this.sourceId = sourceId;
        // bindViews must run first, because initView dereferences the view fields and the
        // presenter that it sets.
        bindViews();
        initView();
    }

    public void updateData(String sourceId, String roomId) {
        // Robust hot-patch hook: when a patch is installed for this method, the patched code runs
        // and this body returns early. The same guard opens the other methods below.
        if (PatchProxy.proxy(new Object[]{sourceId, roomId}, this, changeQuickRedirect, false, 56584, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.sourceId = sourceId;
        this.roomId = roomId;
        // Rebuilding through initView creates a new adapter and reloads the group list, so any
        // earlier selection is dropped.
        initView();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56585, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        
        titleView.setText("选择我的群聊");
        nextButton.setSelected(false);

        // Created anew on every call and linked to the next button through setConfirmButton; the
        // button starts unselected on the line above.
        groupAdapter = new GroupMultiSelectAdapter();
        groupAdapter.setConfirmButton(nextButton);
        RecyclerView.ItemAnimator animator = quickReplyList.getItemAnimator();
        // getItemAnimator can return null; zero durations make item adds, changes, moves and
        // removals take effect with no animation.
        if (animator != null) {
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
        }
        quickReplyList.setLayoutManager(new LinearLayoutManager(getContext()));
        quickReplyList.setAdapter(groupAdapter);

        // The reply arrives in onGroupListLoaded, which needs groupAdapter to be set already.
        presenter.loadGroupList();

        nextButton.setOnClickListener(this::onContentBottomClick);
    }

    private void onContentBottomClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 56589, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Taps rejected by DoubleClickInterceptor end here, before anything is logged.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)){
            return;
        }
        // Logged on every accepted tap, even when the check below sends nothing.
        GroupLog.instance.logSendInvitation();
        // Needs a non-empty selected-id string and source id; roomId is passed as is, even if
        // empty.
        if(groupAdapter != null && !TextUtils.isEmpty(groupAdapter.getSelectedIds()) && !TextUtils.isEmpty(sourceId)) {
            presenter.inviteToGroup(groupAdapter.getSelectedIds(), roomId, sourceId);
        }
    }

    private void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56586, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // If contentView is null, these four fields stay null and initView then fails on
        // titleView.
        if (contentView != null) {
            titleView = contentView.findViewById(R.id.tv_atmosphere_top_title);
            quickReplyList = contentView.findViewById(R.id.rlv_quick_reply);
            nextButton = contentView.findViewById(R.id.tv_next);
            noDataView = contentView.findViewById(R.id.tv_no_data);
        }

        // Attaching this popup lets the presenter deliver its results to the GroupView callbacks
        // below.
        presenter = new GroupCreatShareInvitePresenter();
        presenter.attachView(this);
    }

    /**
     * This hook and getContentBottomHeight hand the base class layout ids; the other two hooks
     * return 0.
     */
    @Override
    public int getContentTopHeight() {
        return R.layout.include_invite_join_room_top;
    }

    @Override
    public int getBottomContainerHeight() {
        return 0;
    }

    @Override
    public int getContentBottomHeight() {
        return R.layout.include_invite_join_room_bottom_for_group;
    }

    @Override
    public int getBottomContainerFullHeight() {
        return 0;
    }

    @Override
    public void onGroupListLoaded(VchatResponse<GroupListResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 56587, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null response is dropped silently here, unlike in onInviteResult, which shows a toast.
        if (response != null) {
            if (response.isOk()) {
                GroupListResponse data = response.getData();
                if (data != null) {
                    List<VchatGroupInfo> result = data.lists;
                    // setGroups runs even when lists is null. A null or empty list shows the
                    // no-data label and hides the next button.
                    groupAdapter.setGroups(result);
                    if (result != null && !result.isEmpty()) {
                        noDataView.setVisibility(View.GONE);
                        nextButton.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.GONE);
                    }
                }

            } else {
                if (!TextUtils.isEmpty(response.getEm())) {
                    ToastUtil.showToast(response.getEm());
                }
            }
        }
    }

    @Override
    public void onGroupCreated(String gid, VchatResponse<VchatGroupInfo> response) {

    }

    @Override
    public void onRoomMembersLoaded(VchatResponse<List<RoomMemberInfo>> response) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onInviteResult(VchatResponse<InviteJoinGroupResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 56588, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (response != null) {
            if (response.isOk()) {
                // Only a successful invite closes the popup; failures show a toast and leave it
                // open for another try.
                ToastUtil.showToast("邀请已发送，对方同意后即加入群聊");
                this.dismiss();
            } else {
                if (!TextUtils.isEmpty(response.getEm())) {
                    ToastUtil.showToast(response.getEm());
                }
            }
        } else {
            ToastUtil.showToast("服务器错误");
        }
    }

    @Override
    public void onUserGroupListLoaded(VchatResponse<GroupNewListResponse> response) {

    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onRequestFailed() {

    }

    /**
     * Returns the context field held by the base popup; the layout manager in initView reads it
     * too.
     */
    @Override
    public Context getContext() {
        return context;
    }
}
