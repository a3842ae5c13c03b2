/*
 * Bottom dialog that lists the current user's groups for multi-selection and sends an invitation
 * asking one user to join them. onCreate reads the target height, room ID and user ID from the
 * arguments. initData binds the views, sizes the panel once on the first layout pass and attaches
 * a GroupCreatShareInvitePresenter. initWidgets wires the adapter and buttons and asks the
 * presenter for the group list. The presenter answers through the GroupView callbacks:
 * onGroupListLoaded fills the adapter, and onInviteResult reports the outcome and closes the
 * dialog on success.
 */
package com.talvetra.vchat.module_room.group.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.bb.common.group.api.response.GroupListResponse;
import com.talvetra.vchat.bb.common.group.api.response.GroupNewListResponse;
import com.talvetra.vchat.bb.common.group.api.response.InviteJoinGroupResponse;
import com.talvetra.vchat.bb.common.group.view.GroupView;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;
import com.talvetra.vchat.bb.common.group.presenter.GroupCreatShareInvitePresenter;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.adapter.GroupMultiSelectAdapter;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.satistics.log.GroupLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class InviteMemberJoinMyGroupFragment extends BaseDialogFragment implements GroupView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View topicMenuTitle;

    @Override
    public int getLayoutId() {

        return R.layout.popupwindow_invite_member_join_group;
    }

    private TextView titleView;
    private LinearLayout parentLayout;
    private RecyclerView recyclerView;
    private TextView nextButton, emptyView;

    private Context context;
    private GroupMultiSelectAdapter adapter;
    private GroupCreatShareInvitePresenter presenter;
    private String roomId;
    private String userId;//邀请的用户ID

    private int fragmentHeight;

    @Override
    public void onAttach(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 49180, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(context);
        this.context = context;
        // Style 0 is DialogFragment.STYLE_NORMAL. Combined with a full-screen, title-less theme,
        // the dialog window covers the screen, and the visible panel's height is set separately in
        // initData.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 49181, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Without arguments the three fields keep their defaults. A height of 0 triggers the
        // screen-based fallback in initData, and a null userId makes the next button send nothing.
        // A missing key inside a present bundle gives the same defaults.
        if(getArguments() != null) {
            fragmentHeight = getArguments().getInt("bundle_key_4_fragment_height");
            roomId = getArguments().getString("bundle_key_4_room_id");
            userId = getArguments().getString("bundle_key_4_user_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 49182, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49183, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initData();

        View rootView = getContentView();
        if (rootView != null) {
            titleView = rootView.findViewById(R.id.bottom_layout_title);
            parentLayout = rootView.findViewById(R.id.ll_parent);
            recyclerView = rootView.findViewById(R.id.rlv_quick_reply);
            nextButton = rootView.findViewById(R.id.tv_next);
            emptyView = rootView.findViewById(R.id.tv_no_data);
            topicMenuTitle = rootView.findViewById(R.id.include_topic_menu_title);
        }
        // The listener runs on the first global layout, when parentLayout has layout params to
        // edit, and then removes itself. Without the removal, the height change below would
        // re-trigger it on every later layout pass.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49189, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Uses the height passed in the arguments, or 0.6861862 of the screen height when
                // none was given. For example, a 1920-pixel screen gives about 1317.5, which the
                // int cast below truncates to 1317.
                float h = fragmentHeight == 0 ? DeviceInfo.INSTANCE.getScreenHeight() * .6861862f : fragmentHeight;
                ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
                params.height = (int) h;
                parentLayout.setLayoutParams(params);  //调整Dialog大小
                parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The presenter must exist before initWidgets, which calls loadGroupList on it straight
        // away.
        presenter = new GroupCreatShareInvitePresenter();
        presenter.attachView(this);
    }

    @Override
    public void initWidgets() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49185, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initWidgets();

        titleView.setText("选择我的群聊");
        if (getContentView() != null) {
            // A tap on the content view that no child consumes closes the dialog.
            // DoubleClickInterceptor drops rapid repeat taps, so only the first one dismisses.
            getContentView().setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 49190, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (!DoubleClickInterceptor.isNoDoubleClick(v))
                        return;
                    dismissAllowingStateLoss();
                }
            });
        }

        // The next button starts unselected and is handed to the adapter as its confirm button.
        nextButton.setSelected(false);
        adapter = new GroupMultiSelectAdapter();
        adapter.setConfirmButton(nextButton);
        // Zero durations make item additions, changes, moves and removals redraw at once, so
        // toggling a group's selection shows no animation.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // The result arrives later through onGroupListLoaded, which uses adapter, emptyView and
        // nextButton, all of which are set up above this call.
        presenter.loadGroupList();

        nextButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 49191, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(v))
                    return;

                // The log entry is written on every accepted click, even when nothing is selected
                // and no request goes out.
                GroupLog.instance.logSendInvitation();
                if (adapter != null) {
                    // An invite is sent only when both the selected group IDs and the target
                    // userId are non-empty text. roomId is passed as it is and may be null.
                    if (!TextUtils.isEmpty(adapter.getSelectedIds()) && !TextUtils.isEmpty(userId)) //发送邀请
                        presenter.inviteToGroup(adapter.getSelectedIds(), roomId, userId);
                }
            }
        });

        topicMenuTitle.setOnClickListener(v -> onTopicMenuClicked(v));
    }

    private static void onTopicMenuClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, null, changeQuickRedirect, true, 49188, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(v))
            return;
    }

    /**
     * The loading, error, creation, user-list, member, finished and failure callbacks from
     * GroupView are left empty. Only the group list and the invite result change this dialog.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String errorMessage) {

    }

    @Override
    public void onGroupCreated(String error, VchatResponse<VchatGroupInfo> resp) {

    }

    @Override
    public void onUserGroupListLoaded(VchatResponse<GroupNewListResponse> resp) {

    }

    @Override
    public void onRoomMembersLoaded(VchatResponse<List<RoomMemberInfo>> resp) {

    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onRequestFailed() {

    }

    @Override
    public void onGroupListLoaded(VchatResponse<GroupListResponse> resp) {
        if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 49186, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null response is ignored without feedback. A failed response shows a toast only when
        // the server supplied an error message.
        if (resp != null) {
            if (resp.isOk()) {
                GroupListResponse data = resp.getData();
                if (data != null) {
                    List<VchatGroupInfo> lists = data.lists;
                    // The list is handed to the adapter even when it is null or empty. In that
                    // case the empty view replaces the next button, so zero groups means nothing
                    // can be submitted.
                    adapter.setGroups(lists);
                    if (lists == null || lists.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        nextButton.setVisibility(View.VISIBLE);
                    }
                }
            } else if (!TextUtils.isEmpty(resp.getEm())) {
                ToastUtil.show(resp.getEm());
            }
        }
    }

    @Override
    public void onInviteResult(VchatResponse<InviteJoinGroupResponse> resp) {
        if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 49187, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // Unlike onGroupListLoaded, a null response here shows a generic server-error toast. On
        // success the confirmation toast is shown and the dialog closes with dismiss, not with the
        // dismissAllowingStateLoss used by the background tap.
        if (resp != null) {
            if (resp.isOk()) {
                ToastUtil.show("邀请已发送，对方同意后即加入群聊");
                dismiss();
            } else if (!TextUtils.isEmpty(resp.getEm())) {
                ToastUtil.show(resp.getEm());
            }
        } else {
            ToastUtil.show("服务器错误");
        }
    }
}
