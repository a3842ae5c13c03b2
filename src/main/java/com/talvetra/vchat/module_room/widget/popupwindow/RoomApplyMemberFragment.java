/*
 * Shows a room's mic-connection application list and lets the user act on it: a host can accept or
 * refuse an applicant, and an applicant who finds themselves in the list can withdraw. initView
 * reads the arguments, finds the views and starts loadMembers. loadMembers picks an endpoint,
 * fills the adapter through setMembers and stores the role the server returns in memberRole.
 * memberRole is shared state: every accept, refuse and cancel request sends it as the application
 * type, so these actions depend on a list having loaded. Accept and refuse reload the list whether
 * they succeed or fail, while a successful cancel posts an ApplyMicStateEvent instead.
 */
package com.talvetra.vchat.module_room.widget.popupwindow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.RoomOnlineMembersInfo;
import com.talvetra.vchat.app.common.event.ApplyMicStateEvent;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.talvetra.vchat.module_room.eventcenter.event.RoomRefreshEvent;
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper;
import com.talvetra.vchat.module_room.profile.adapter.FollowerRelationAdapter;
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager;
import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager;
import com.talvetra.vchat.satistics.log.SongOrderTracker;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import io.reactivex.Observable;

import java.util.List;

public class RoomApplyMemberFragment extends BaseFragment implements ItemClickListener{
    private TextView followAllButton;
    private RecyclerView membersList;
    private FollowerRelationAdapter adapter;
    /**
     * Role type returned with the last loaded list. It stays null until a load succeeds with a
     * member list.
     */
    private String memberRole = null;
    /**
     * Created lazily by getApiService and reused for every request.
     */
    private RoomApi apiService = null;
    /**
     * Role sent with the plain apply-list request; it is ignored by the accompany list request.
     */
    private String role;
    private View emptyView;
    /**
     * When true, agreeApply accepts the applicant as an auction seller whatever the role type is.
     */
    private Boolean fromHostInviteOnSell;

    /**
     * Both values travel in the arguments bundle and are read back in initView. There, a null role
     * falls back to the room's default play type, because Bundle.getString with a default also
     * returns the default for a null value.
     */
    public static RoomApplyMemberFragment newInstance(String role, Boolean fromHostInviteOnSell) {
        RoomApplyMemberFragment frag = new RoomApplyMemberFragment();
        Bundle args = new Bundle();
        args.putString("role", role);
        args.putBoolean("fromHostInviteOnSell", fromHostInviteOnSell);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void initData() {
        initAdapter();
    }

    @Override
    public void initArguments(Bundle arguments) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.room_apply_members_fragment;
    }

    private void initAdapter() {
        // Builds the adapter once, whichever of initData, initEvents or setMembers runs first, and
        // registers this fragment as its click listener.
        if(adapter == null){
            adapter = new FollowerRelationAdapter(getActivity().getSupportFragmentManager(),this);
        }
        adapter.setEditable(true);
    }

    @Override
    public void initView() {
        super.initView();
        // getBoolean yields false if the key is absent.
        fromHostInviteOnSell = getArguments().getBoolean("fromHostInviteOnSell");
        role = getArguments().getString("role", RoomStateManager.getInstance().getDefaultPlayType());

        // Views are looked up only when the layout exists. initEvents later uses membersList and
        // followAllButton without a null check.
        if (contentView != null) {
            followAllButton = (TextView) contentView.findViewById(R.id.tv_follow_all);
            membersList = (RecyclerView) contentView.findViewById(R.id.rlv_members);
            emptyView = contentView.findViewById(R.id.empty_layout);
        }

        // The list is requested once at view setup, and again only after an accept or refuse
        // finishes.
        loadMembers();
    }

    /**
     * Returns 0 before the adapter exists; otherwise it returns the row count from the last
     * setMembers call.
     */
    public int getMemberCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    public void initEvents() {
        if(adapter == null){
            initAdapter();
        }
        membersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        membersList.setAdapter(adapter);

        // The button only opens a confirmation dialog; the cancel request is sent from the
        // dialog's confirm callback.
        followAllButton.setOnClickListener(this::showCancelConfirm);
    }

    private void showCancelConfirm(View v) {
        // Taps that DoubleClickInterceptor treats as repeats are dropped, so a quick double tap
        // opens one dialog.
        if(!DoubleClickInterceptor.isNoDoubleClick(v)){
            return;
        }
        // The first callback, onCancelDialogConfirm, does nothing. The second, onCancelConfirmed,
        // calls cancelApply.
        CommonConfirmDialog.show(getChildFragmentManager(),
                "cancelApplyTag", "取消申请", " 主持人同意后即可上麦聊天互动啦。确认现在取消连线申请吗？",
                RoomApplyMemberFragment::onCancelDialogConfirm,
                this::onCancelConfirmed, "继续等待", "确认取消", false, true,false);
    }

    private void onCancelConfirmed(View v) {
        cancelApply();
    }

    private RoomApi getApiService() {
        if(apiService == null){
            apiService = ServiceLocator.instance.createDefaultService(RoomApi.class);
        }
        return apiService;
    }

    private void loadMembers() {
        Observable request;
        // The accompany endpoint, which takes no role, applies when the accompany template is
        // enabled or the accompany all-PK layout is active, and the user is neither host nor room
        // owner. Everyone else gets the list for role.
        if ((RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.getLayoutValue()) ||
                RoomStateManager.getInstance().isAccompanyAllPkLayout()) && !RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            request = getApiService().getAccompanyMicApplyList(RoomStateManager.getInstance().roomId);
        } else {
            request = getApiService().getMicApplyList(RoomStateManager.getInstance().roomId, role);
        }
        NetRequests.subscribe6(getActivity(), this, request, new ResponseCallback<RoomOnlineMembersInfo>() {
            @Override
            public void onSuccess(VchatResponse<RoomOnlineMembersInfo> data) {
                // A response without data or without a member list leaves the adapter's previous
                // rows in place and only shows the empty view.
                if (null != data && null != data.getData() && null != data.getData().getMembers()) {
                    setMembers(data.getData().getMembers());
                    // Later actions send this server value rather than the role argument.
                    memberRole = data.getData().getRole();
                    if (data.getData().getMembers().isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // The cancel button is shown only when the current user is in the apply list
                    boolean hide = false;
                    // Despite its name, hide being true makes the cancel area visible. It becomes
                    // true when any row carries the self user id outside an auction layout.
                    // Example: rows [A, self] in a non-auction room set it true, so
                    // fl_follow_all_parent is shown.
                    for (FollowerEntity entity : data.getData().getMembers()) {
                        if (AccountHelper.getSelfUserId().equals(entity.userid) && !AuctionDataManager.INSTANCE.isAuctionLayout()) {
                            hide = true;
                        }
                    }
                    if (contentView != null) {
                        contentView.findViewById(R.id.fl_follow_all_parent).setVisibility(hide ? View.VISIBLE : View.GONE);
                    }
                    // Posted after every load that returned a member list, including an empty one.
                    EventBusUtil.postEvent(new RoomRefreshEvent());
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the current rows stay, the empty view is shown and the error text is
                // toasted.
                emptyView.setVisibility(View.VISIBLE);
                ToastUtil.show(error);
            }
        });
    }

    private void cancelApply() {
        // The click is tracked only while song picking is active; the request is sent either way.
        if(PickSongHelper.instance.getPickSongActive()) {
            SongOrderTracker.INSTANCE.reportApplicationListCancelClick();
        }
        // Sends memberRole from the last load, so it is null if no list has loaded.
        NetRequests.subscribe6(getActivity(), this, getApiService().cancelMicApply(RoomStateManager.getInstance().roomId, memberRole), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(VchatResponse<Object> data) {
                // Counts as success only when the response is present and isOk is true;
                // ApplyMicStateEvent with false is then posted to listeners.
                if (null != data && data.isOk()) {
                    ToastUtil.show("取消成功");
                    EventBusUtil.postEvent(new ApplyMicStateEvent(false));
                }else {
                    if (!TextUtils.isEmpty(data.getEm())) {
                        ToastUtil.show(data.getEm());
                    } else {
                        ToastUtil.show("网络错误，请重试");
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(error);
            }
        });
    }
    /**
     * Refuses userId's application of the given type. Any non-null response is treated as done,
     * and both callbacks reload the list so the rows match the server again.
     */
    private void rejectApply(String userId, String type) {
        NetRequests.subscribe6(getActivity(), this, getApiService().refuseMicApply(RoomStateManager.getInstance().roomId, userId, type), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(VchatResponse<Object> data) {
                if (null!= data) {
                    ToastUtil.show("已拒绝用户连线申请");
                }else {
                    if (!TextUtils.isEmpty(data.getEm())) {
                        ToastUtil.show(data.getEm());
                    } else {
                        ToastUtil.show("网络错误，请重试");
                    }
                }
                loadMembers();
            }

            @Override
            public void onFailure(String error) {
                loadMembers();
                ToastUtil.show(error);
            }
        });
    }

    private void agreeApply(String userId, String type) {
        Observable request = null;
        // Seller acceptance takes precedence over type. The layout chooses between the backyard
        // and the standard auction seller endpoint.
        if (fromHostInviteOnSell) {
            // 作为主持人，在同意卖家的连线申请
            if (BackyardAuctionManager.isAuctionLayout()) {
                request = getApiService().acceptBackyardSeller(RoomStateManager.getInstance().roomId, userId);
            } else {
                request = getApiService().acceptAuctionSeller(RoomStateManager.getInstance().roomId, userId);
            }
        } else if (type.equals(RoomStateManager.TYPE_CODE_3)) {
            // Type code 3 uses the sing-mic endpoint, codes 4 and 5 the accompany endpoint, and
            // any other code plain acceptMic. Example: memberRole equal to TYPE_CODE_5 goes to
            // acceptAccompanyMic and gets the code-5 toast.
            request = getApiService().acceptSingMic(RoomStateManager.getInstance().roomId, userId, type);
        } else if (type.equals(RoomStateManager.TYPE_CODE_4) || type.equals(RoomStateManager.TYPE_CODE_5)) {
            request = getApiService().acceptAccompanyMic(RoomStateManager.getInstance().roomId, userId, type);
        } else {
            request = getApiService().acceptMic(RoomStateManager.getInstance().roomId, userId, type);
        }
        NetRequests.subscribe3(getActivity(), request, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(VchatResponse<Object> data) {
                if (null!= data) {
                    // The toast text is chosen by type alone, so a seller acceptance also gets the
                    // message matching memberRole.
                    if (type.equals(RoomStateManager.TYPE_CODE_4)) {
                        ToastUtil.show("已同意连线申请，用户即将上贵宾位");
                    } else if (type.equals(RoomStateManager.TYPE_CODE_5)) {
                        ToastUtil.show("已同意连线申请，用户即将上聊愈师位");
                    } else {
                        ToastUtil.show("已同意连线申请，用户即将上麦");
                    }
                }else {
                    if (!TextUtils.isEmpty(data.getEm())) {
                        ToastUtil.show(data.getEm());
                    } else {
                        ToastUtil.show("网络错误，请重试");
                    }
                }
                // Reloading after both success and failure keeps the list in step with the server.
                loadMembers();
            }

            @Override
            public void onFailure(String error) {
                loadMembers();
                ToastUtil.show(error);
            }
        });
    }

    @Override
    public void refreshData() {

    }

    /**
     * Creates the adapter if it is still missing, then passes it the whole new list in one call.
     */
    public void setMembers(List<FollowerEntity> members) {
        if(adapter == null){
            adapter = new FollowerRelationAdapter(getActivity().getSupportFragmentManager(),this);
        }
        adapter.setEditable(true);
        adapter.updateFollowers(true, members);
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        handleItemClick(view, position, (FollowerEntity) data);
    }

    @Override
    public void onItemLongClick(View view, int position, Object data) {
        handleItemLongClick(view, position, (FollowerEntity) data);
    }

    public void handleItemClick(View view, int position, FollowerEntity data) {
        // Only a click on the relation button accepts; a click anywhere else on the row refuses.
        // Both use memberRole as the type.
        if(view.getId() == R.id.tv_relation_button){
            agreeApply(data.userid,memberRole);
        }else{
            rejectApply(data.userid,memberRole);
        }
    }

    public void handleItemLongClick(View view, int position, FollowerEntity data) {

    }

    /**
     * No-op handler for the dialog's other callback, so that choice sends no request.
     */
    private static void onCancelDialogConfirm(View v){}

}
