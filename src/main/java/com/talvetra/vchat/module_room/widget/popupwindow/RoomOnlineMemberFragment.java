/*
 * Lists the members currently online in a room for one category, with an optional bottom action
 * bar. newInstance stores type, micPlaceNum and fromHostInviteOnSell in the arguments bundle, and
 * initView reads them back while finding the views. initData registers a refresh subscriber and
 * creates the adapter, and initEvents binds the list and calls loadMembers. loadMembers queries
 * RoomApi and, on success, fills the adapter and sets up the bottom bar from the reply's button
 * info. Each RefreshOnlineMembersEvent repeats that load until onDestroy unregisters the
 * subscriber.
 */
package com.talvetra.vchat.module_room.widget.popupwindow;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.RoomOnlineMembersInfo;
import com.talvetra.vchat.app.common.event.RefreshOnlineMembersEvent;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.profile.adapter.OnlineRelationAdapter;
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class RoomOnlineMemberFragment extends BaseFragment implements ItemClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RecyclerView memberList;
    private OnlineRelationAdapter adapter;
    private RoomApi memberApi= null;
    /**
     * Member category sent to getOnlineMembers; the value 3 also switches the bottom bar styling.
     */
    private int type = 0;
    /**
     * Passed to the adapter as its source type in initAdapter.
     */
    private int micPlaceNum = 0;
    private View emptyLayout;
    private LinearLayout bottomLayout;
    private TextView bottomTitle;
    private TextView bottomDesc;
    /**
     * Forwarded to the adapter as auction mode each time members are shown.
     */
    private boolean fromHostInviteOnSell = false;

    public static RoomOnlineMemberFragment newInstance(int type, boolean fromHostInviteOnSell, int micPlaceNum) {
        // For the patch proxy, the boolean is boxed as a Byte of 1 or 0.
        PatchProxyResult redirect = PatchProxy.proxy(new Object[]{new Integer(type), new Byte(fromHostInviteOnSell ? (byte) 1 : (byte) 0), new Integer(micPlaceNum)}, null, changeQuickRedirect, true, 56913, new Class[]{Integer.TYPE, Boolean.TYPE, Integer.TYPE}, RoomOnlineMemberFragment.class);
        if (redirect.isSupported) {
            return (RoomOnlineMemberFragment) redirect.result;
        }
        RoomOnlineMemberFragment fragment = new RoomOnlineMemberFragment();
        Bundle bundle = new Bundle();
        // These keys must match the getArguments reads in initView.
        bundle.putInt("type", type);
        bundle.putInt("micPlaceNum", micPlaceNum);
        bundle.putBoolean("fromHostInviteOnSell", fromHostInviteOnSell);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle arguments) {

    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56914, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Registered here and unregistered in onDestroy, so any RefreshOnlineMembersEvent between
        // the two reloads the list.
        eventSubscriber.register();
        initAdapter();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56915, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        eventSubscriber.unregister();
    }

    @Override
    public void refreshData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_online_members_fragment;
    }

    private void initAdapter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56916, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Created only once; later calls just reapply the source type.
        if (adapter == null){
            adapter = new OnlineRelationAdapter(requireActivity().getSupportFragmentManager(),this);
        }
        // micPlaceNum is filled from the arguments only in initView, so this uses whatever the
        // field holds when it runs, which is 0 before initView.
        adapter.setSourceType(micPlaceNum);
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56917, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initView();
        // With no arguments, type, fromHostInviteOnSell and micPlaceNum keep their defaults of 0,
        // false and 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            fromHostInviteOnSell = getArguments().getBoolean("fromHostInviteOnSell");
            micPlaceNum = getArguments().getInt("micPlaceNum");
        }

        if (contentView != null) {
            memberList = contentView.findViewById(R.id.rlv_members);
            emptyLayout = contentView.findViewById(R.id.empty_layout);
            bottomLayout = contentView.findViewById(R.id.ll_bottom_btn);
            // Type 3 gets the VIP background, and the bar is hidden outright when the room type
            // code is also 3. onSuccess repeats this check, so a later reply does not show the bar
            // again.
            if (type == 3){
                bottomLayout.setBackgroundResource(R.drawable.room_online_vip_bottom_bg);
                if (RoomStateManager.getInstance().roomTypeCode == 3){
                    bottomLayout.setVisibility(View.GONE);
                }
            }else{
                    bottomLayout.setBackgroundResource(R.drawable.room_online_bottom_bg);
                 }
            bottomTitle = contentView.findViewById(R.id.tv_bottom_title);
            bottomDesc = contentView.findViewById(R.id.tv_bottom_desc);
            
        }
    }

    @Override
    public void initEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56918, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Covers the case where initData has not created the adapter, since setAdapter below needs
        // one.
        if (adapter == null){
            initAdapter();
        }
        // memberList is found in initView, which must have run before this.
        memberList.setLayoutManager(new LinearLayoutManager(getActivity()));
        memberList.setAdapter(adapter);
        loadMembers();
    }

    private RoomApi getMemberApi() {
        PatchProxyResult redirect = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56919, new Class[0], RoomApi.class);
        if (redirect.isSupported) {
            return (RoomApi) redirect.result;
        }
        // Created lazily through ServiceLocator and reused for every later load.
        if (memberApi == null)
        memberApi = ServiceLocator.instance.createDefaultService(RoomApi.class);
        return memberApi;
    }

    private void loadMembers() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56920, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The third argument is accompany when the accompany play template is enabled or the room
        // uses the accompany-all-PK layout, and an empty string otherwise. For example, a plain
        // room with neither sends roomId, type and an empty string.
        NetRequests.subscribe6(getActivity(),this,
                getMemberApi().getOnlineMembers(RoomStateManager.getInstance().roomId, type,RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.getLayoutValue()) || RoomStateManager.getInstance().isAccompanyAllPkLayout() ? "accompany" : ""),
                new ResponseCallback<RoomOnlineMembersInfo>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(VchatResponse<RoomOnlineMembersInfo> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 56927, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // A non-null response must carry data with a non-null member list, since
                        // both are dereferenced without checks; a null response only shows a
                        // toast.
                        if (response != null) {
                            showMembers(response.getData().getMembers());
                            // Button info decides the bar. When it is absent, the bar is hidden.
                            // When it is present, the bar gets its title, description and click,
                            // and it stays hidden for type 3 in a room whose type code is 3.
                            if (response.getData().getButtonInfo() != null){
                                if(type == 3 && RoomStateManager.getInstance().roomTypeCode == 3){
                                    bottomLayout.setVisibility(View.GONE);
                                }else{
                                    bottomLayout.setVisibility(View.VISIBLE);
                                }
                                // The listener captures this response, so each reload replaces the
                                // click target with the newer one.
                                bottomLayout.setOnClickListener(v->onButtonClick(response,v));
                                bottomTitle.setText(response.getData().getButtonInfo().getButtonTitle());
                                bottomDesc.setText(response.getData().getButtonInfo().getButtonDesc());
                            }else{
                                bottomLayout.setVisibility(View.GONE);
                            }
                            // Exactly one of the empty layout and the member list is visible after
                            // each reply.
                            emptyLayout.setVisibility(response.getData().getMembers().isEmpty() ? View.VISIBLE : View.GONE);
                            memberList.setVisibility(response.getData().getMembers().isEmpty() ? View.GONE : View.VISIBLE);
                        } else {
                            ToastUtil.showToast("网络错误，请重试");
                        }

                    }

                    // Takes the raw VchatResponse, so getData needs the cast below to reach the
                    // button info.
                    private void onButtonClick(VchatResponse response,View v) {
                        if (PatchProxy.proxy(new Object[]{response,v}, this, changeQuickRedirect, false, 56929, new Class[]{VchatResponse.class,View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (!DoubleClickInterceptor.isNoDoubleClick(v)){
                            return;
                        }
                        // Opens the page named by the button's goto value through the shared goto
                        // helper service.
                        ServiceManager.gotoHelperService.gotoPage(getActivity(),((RoomOnlineMembersInfo) response.getData()).getButtonInfo().getButtonGoto());
                    }

                    @Override
                    public void onFailure(String em) {
                        if (PatchProxy.proxy(new Object[]{em}, this, changeQuickRedirect, false, 56928, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Failure shows the given text as is; the current list and bottom bar are
                        // left as they were.
                        ToastUtil.showToast(em);
                    }
                });
    }

    public void showMembers(List<FollowerEntity> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 56921, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Lazy creation covers a reply that arrives before initAdapter has run.
        if (adapter == null){
            adapter = new OnlineRelationAdapter(requireActivity().getSupportFragmentManager(),this);
        }
        // The adapter gets the new list first, then the auction flag read from the arguments.
        adapter.updateFollowers(true,data);
        adapter.setAuctionMode(fromHostInviteOnSell);
    }

    @Override
    public void onItemLongClick(View view, int position, Object o) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(position), o}, this, changeQuickRedirect, false, 56922, new Class[]{View.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // The item is cast to FollowerEntity, so the adapter must pass one; any other type fails
        // the cast.
        onMemberLongClick(view, position, (FollowerEntity) o);
    }

    @Override
    public void onItemClick(View view, int position, Object o) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(position), o}, this, changeQuickRedirect, false, 56923, new Class[]{View.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        onMemberClick(view, position, (FollowerEntity) o);
    }

    /**
     * Empty here; these hooks are public and non-final, so a subclass can supply click and
     * long-click behavior.
     */
    public void onMemberClick(View view, int position, FollowerEntity o) {

    }

    public void onMemberLongClick(View view, int position, FollowerEntity o) {

    }

    /**
     * Created with the fragment; each event on the main thread reruns loadMembers with the current
     * type and room.
     */
    private EventSubscriber<RefreshOnlineMembersEvent> eventSubscriber = new EventSubscriber<RefreshOnlineMembersEvent>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEventMainThread(RefreshOnlineMembersEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 56925, new Class[]{RefreshOnlineMembersEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            loadMembers();
        }
    };
}
