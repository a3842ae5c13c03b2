/*
 * Shows a paged list of users the signed-in account has visited, loaded through a presenter with a
 * "visited" follow request, and gates viewing behind VIP status. initData builds the request,
 * adapter and presenter; bindViews finds the views; initViews sets up the list, adds a header,
 * applies the VIP or non-VIP layout and attaches the presenter; onLazyInit triggers the first
 * load. One shared request object carries the paging state, and onFollowersLoaded advances its
 * index after each successful page. Non-VIP users see a mask and an open-VIP bar, and their clicks
 * open the VIP web page instead. A VIP info event reapplies the layout and reloads from the start.
 */
package com.talvetra.vchat.module_profile.view.fragment;


import com.talvetra.vchat.module_profile.R;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.FollowerResponse;
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse;
import com.talvetra.vchat.app.common.event.VipInfoEvent;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.bb.common.request.FollowRequest;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.subscriber.VipInfoSubscriber;
import com.talvetra.vchat.chat.common.util.AutoInjected;
import com.talvetra.vchat.bb.common.util.collection.ListUtil;
import com.talvetra.vchat.bb.common.widget.xrecyclerview.XRecyclerView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_profile.presenter.FollowsPresenter;
import com.talvetra.vchat.module_profile.view.FollowerMessageView;
import com.talvetra.vchat.module_profile.view.activity.OtherProfileFeedActivity;
import com.talvetra.vchat.module_profile.view.adapter.RelationAdapter;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

public class MeSawWhoFragment extends RelationBaseFragment implements ItemClickListener, RelationAdapter.OnItemActionListener , FollowerMessageView {

    private XRecyclerView recyclerView;
    private RelationAdapter adapter;

    /**
     * Shared paging state: index is the offset of the next page and grows by count after each
     * successful page, and initRequest resets it to the first page.
     */
    private FollowRequest request;
    private FollowsPresenter presenter;
    private ViewStub emptyStub;
    private LinearLayout emptyView;
    private LinearLayout vipOpenLayout;
    private View maskView;
    private View vipHeaderView;
    /**
     * Set once onLazyInit has issued the first load, so later lazy inits do not reload; isLoaded
     * reports it.
     */
    private boolean loaded;
    /**
     * Set when onLazyInit finds no presenter yet; initViews then issues the deferred load.
     */
    private boolean pendingLoad;

    /**
     * Row index of the last hide click, -1 until one happens; onMessageCheckSent uses it to mark
     * that row.
     */
    private int clickedPosition = -1;

    @Override
    public void onItemClick(View view, int position, Object object) {
        // The cast assumes the adapter always passes a FollowerEntity; any other object type
        // throws ClassCastException here.
        handleItemClick(view, position, (FollowerEntity) object);
    }
    
    @Override
    public void onItemLongClick(View view, int position, Object object) {
        handleItemLongClick(view, position, (FollowerEntity) object);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initData() {
        // The request must exist before any load; the presenter gets its view only later, in
        // initViews.
        initRequest();

        adapter = new RelationAdapter(this, 3,"visited");
        adapter.setOnItemActionListener(this);
        adapter.setGroupMode(false);
        adapter.setVipMode(false);

        presenter = new FollowsPresenter();
    }

    private void addVipHeader() {
        // The list is passed as parent with attachToRoot false, so the header gets layout params
        // from the list; addHeaderView then attaches it.
        vipHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_who_saw_me_header,recyclerView,false);

        TextView v = vipHeaderView.findViewById(R.id.tv_open_vip_notice);
        v.setText("已开通会员，"+"可免费查看我看过谁");

        // The header is added before it is collapsed, so it stays registered in the list and can
        // later be expanded to WRAP_CONTENT without being re-added.
        recyclerView.addHeaderView(vipHeaderView);

        // the header stays collapsed until the user is known to be a VIP
        ViewGroup.LayoutParams lp = vipHeaderView.getLayoutParams();
        if (lp!=null){
            lp.height = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            vipHeaderView.setLayoutParams(lp);
        }
    }

    @Override
    public int getLayoutId() {

        return R.layout.profile_fragment_me_saw_who;
    }

    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);

        recyclerView = rootView.findViewById(R.id.xrv_list);
        // The stub stays uninflated until showEmptyView first needs it.
        emptyStub = rootView.findViewById(R.id.layout_view_empty_stub);
        vipOpenLayout = rootView.findViewById(R.id.ll_open_vip);
        maskView = rootView.findViewById(R.id.view_mask);
    }

    private void initRequest() {
        request = new FollowRequest();
        // Resets to the first page: index 0 makes onFollowersLoaded replace the list. count 20 is
        // also the step added to index per page, so the next request asks for offset 20.
        request.filter = "normal";
        request.group = 0;
        request.remoteId = AccountHelper.getSelfUserId();
        request.count = 20;
        request.source = "";
        request.index = 0;
        request.type = "visited";
    }

    @Override
    public void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Every existing decoration is removed, taking the last one each time so the index passed
        // is always valid.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(recyclerView.getItemDecorationCount() - 1);
        }
        // Pull-to-refresh is off, so the onRefresh below runs only if the list triggers it some
        // other way.
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging at offset 0, so its response replaces the list.
                initRequest();
                presenter.loadFollowList(request);
            }

            @Override
            public void onLoadMore() {
                // The request is recreated only if it is missing; otherwise paging continues from
                // the current index.
                if (request == null) {
                    initRequest();
                }

                presenter.loadFollowList(request);
            }
        });
        addVipHeader();
        // The VIP state is read once here; later changes arrive through vipInfoSubscriber.
        boolean vip = VipHelper.INSTANCE.isVip();
        if(vip){
            if (vipHeaderView!=null){
                ViewGroup.LayoutParams lp = vipHeaderView.getLayoutParams();
                if (lp!=null){
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    vipHeaderView.setLayoutParams(lp);
                }
            }
            vipOpenLayout.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
        }else{

            if (vipHeaderView!=null){
                ViewGroup.LayoutParams lp = vipHeaderView.getLayoutParams();
                if (lp!=null){
                    lp.height = 0;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    vipHeaderView.setLayoutParams(lp);
                }
            }

            // Non-VIP users get the mask over the list and a clickable bar that opens the VIP
            // page.
            maskView.setVisibility(View.VISIBLE);
            vipOpenLayout.setVisibility(View.VISIBLE);
            vipOpenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid repeat taps are ignored, so one tap opens the page once.
                    if (!DoubleClickInterceptor.isNoDoubleClick(view)){
                        return;
                    }
                    VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getSelfUserId(),"","i_seen");
                }
            });
        }

        // The presenter gets its view only here; a load that onLazyInit deferred runs now, once
        // the list and adapter exist.
        presenter.setView(this);
        if (pendingLoad) {
            presenter.loadFollowList(request);
            // A non-VIP user is also sent to the VIP page when the deferred load starts.
            if(!VipHelper.INSTANCE.isVip()){
                VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getSelfUserId(),"","i_seen");
            }
        }
    }

    @Override
    public void onLazyInit() {
        if (presenter != null) {
            // Only the first lazy init loads. It resets paging, and for a non-VIP user it opens
            // the VIP page right away.
            if (!loaded) {
                initRequest();
                presenter.loadFollowList(request);
                loaded = true;
                if(!VipHelper.INSTANCE.isVip()){
                    VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getSelfUserId(),"","i_seen");
                }
            }
        } else {
            // the presenter is not created yet; load once the views are set up
            pendingLoad = true;
        }
    }


    public void handleItemClick(View view, int position, FollowerEntity followerEntity) {
        if (followerEntity == null)
            return;
        // For a non-VIP user, any row click opens the VIP page with no target user, and nothing
        // else happens.
        if(!VipHelper.INSTANCE.isVip()){
            VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getSelfUserId(),"","i_seen");
            return;
        }
        // A tap on the VIP label opens the VIP page for that row's user; vipIcon must be non-null
        // here, and svip members use the variant that takes the extra argument 1.
        if (view.getId() == R.id.iv_vip_label) {
            if (followerEntity.vipIcon.svipMember) {
                VipHelper.INSTANCE.openVipWebPage(AccountHelper.getSelfUserId(), followerEntity.userid, "i_seen",1);
            } else {
                VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getSelfUserId(), followerEntity.userid, "i_seen");
            }
            return;
        }
        // A row without gotoAction opens the user's profile. Otherwise the action goes to
        // gotoHelperService, and the click does nothing if that service is not set.
        if (TextUtils.isEmpty(followerEntity.gotoAction)) {
            OtherProfileFeedActivity.Launcher.launchWithFollower(getActivity(), followerEntity, "native_user");
        } else {
            if (ServiceManager.gotoHelperService != null) {
                ServiceManager.gotoHelperService.gotoPage(getActivity(), followerEntity.gotoAction);
            }
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void refreshList() {
    }

    @Override
    public void showError(String s) {
        ToastUtil.show(s);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    public void onServerError() {
        hideLoading();
        // getContext falls back to the app context, so this toast still works when the fragment is
        // detached.
        ToastUtil.show(getContext().getString(R.string.bbc_server_error));
    }

    /**
     * Paging rule: index == 0 means a first page, which replaces the list and ends the refresh;
     * otherwise the page is appended. The empty view appears only when the first page is empty,
     * and it also appears on an error response to a first page.
     */
    @Override
    public void onFollowersLoaded(VchatResponse<FollowerResponse> response) {
        // A null response is ignored; the list, including any load-more spinner, is left as it
        // was.
        if (response == null) return;
        if (response.isOk() && response.getData() != null) {
            FollowerResponse followerResponse = response.getData();
            // The group returned by the server is kept for the next page request.
            request.group = followerResponse.group;

            // The first-page flag is read before index advances further down, so a first page
            // replaces the list and a later page appends.
            adapter.updateFollowers(request.index == 0, followerResponse.lists);
            if (request.index == 0) {
                recyclerView.refreshComplete();
            } else {
                recyclerView.loadMoreComplete();
            }
            if (followerResponse.lists == null || followerResponse.lists.isEmpty()) {
                if (request.index == 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            } else {
                hideEmptyView();
            }

            // Index advances only after a success, for example 0 to 20, then 20 to 40; a failed
            // page leaves it unchanged, so a retry asks for the same offset.
            request.index += request.count;
            if (followerResponse.remain <= 0) {
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
                // keep loading while the first pages are too short to fill the list
                if (adapter.getItemCount() < 10) {
                    presenter.loadFollowList(request);
                }
            }
        } else {
            // The server's error message is shown only if it is non-empty.
            if (!TextUtils.isEmpty(response.getEm()))
                ToastUtil.show(response.getEm());
            // A failed first page shows the empty view. A failed later page only stops the
            // load-more spinner.
            if (request.index == 0) {
                showEmptyView();
            } else {
                recyclerView.loadMoreComplete();
            }
        }
    }

    @Override
    public void onMessageCheckSent(MessageCheckSendResponse messageCheckSendResponse) {
        // Only a recorded position that is within the current follower list is marked.
        if (clickedPosition >=0){
            if (adapter != null && !ListUtil.isListEmpty(adapter.getFollowers()) && clickedPosition < adapter.getFollowers().size()){
                adapter.getFollowers().get(clickedPosition).isVipIncognitoAccess = true;
                try {
                    // The adapter notification is shifted by the list's header count; any
                    // exception from it is caught and printed so the callback does not fail.
                    adapter.notifyItemChanged(clickedPosition + recyclerView.getHeaderCount());
                } catch (Exception e){
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    public void onTipShown(String showTip) {

    }

    private void showEmptyView() {
        if (emptyView == null) {
            // The stub is inflated on first use and the result is cached, because a ViewStub can
            // be inflated only once.
            emptyView = (LinearLayout) emptyStub.inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detaches the view that initViews set on the presenter.
            presenter.detachView();
        }
        emptyView = null;
    }


    @Override
    public void onFollowClick(int position, FollowerEntity entity) {

    }

    @Override
    public void onInviteClick(String momoId, String extra) {

    }

    @Override
    public void onHideClick(String momoId, int position) {
        // For a non-VIP user this opens the VIP page. For a VIP user it records the row and asks
        // the presenter to check, and the result comes back in onMessageCheckSent.
        if(!VipHelper.INSTANCE.isVip()){
            VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getSelfUserId(),"","i_seen");
            return;
        }
        clickedPosition = position;
        presenter.checkSendMessage(momoId);
    }

    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public Context getContext() {
        // Falls back to the application context when the fragment has none, so toasts and the
        // layout manager still get a context.
        Context context = super.getContext();
        if (context == null) {
            context = AppEnvironment.context;
        }
        return context;
    }

    /**
     * This method does nothing; paging runs through the list's LoadingListener in initViews.
     */
    public void onLoadMore() {

    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onRequestFailed() {

    }

    public void handleItemLongClick(View view, int position, FollowerEntity followerEntity){

    }

    @AutoInjected
    private VipInfoSubscriber vipInfoSubscriber = new VipInfoSubscriber() {
        @Override
        public void onEventMainThread(VipInfoEvent vipInfo) {
            // The user counts as non-VIP when the member response is missing or getHashVipMember
            // is not Boolean.TRUE, so null also counts as non-VIP.
            if(null == vipInfo.getVipInfo().getVipMemberResp() || !Boolean.TRUE.equals(vipInfo.getVipInfo().getVipMemberResp().getHashVipMember())){
                if (vipHeaderView!=null){
                    ViewGroup.LayoutParams lp = vipHeaderView.getLayoutParams();
                    if (lp!=null){
                        lp.height = 0;
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        vipHeaderView.setLayoutParams(lp);
                    }
                }
                vipOpenLayout.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                vipOpenLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!DoubleClickInterceptor.isNoDoubleClick(view)){
                            return;
                        }
                        VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getSelfUserId(),"","i_seen");
                    }
                });
            }else {
                if (vipHeaderView!=null){
                    ViewGroup.LayoutParams lp = vipHeaderView.getLayoutParams();
                    if (lp!=null){
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        vipHeaderView.setLayoutParams(lp);
                    }
                }
                vipOpenLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
            }
            // Every event restarts paging at offset 0. The presenter must already exist, because
            // it is created in initData.
            initRequest();
            presenter.loadFollowList(request);
        }
    };
}
