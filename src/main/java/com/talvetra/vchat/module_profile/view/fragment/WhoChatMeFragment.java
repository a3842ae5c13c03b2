/*
 * Shows a paged list of FollowerEntity rows for the signed-in user, fetched through
 * WhoChatMePresenter with a FollowRequest of type "want_chat", and gates the list behind VIP
 * status. initData builds the request, adapter and presenter; bindViews and initViews then wire
 * the list, header and VIP overlay and attach the presenter to this view. onLazyInit starts the
 * first load, or sets pendingLoad so initViews starts it once the presenter exists. Each reply
 * reaches onFriendsLoaded, which fills the adapter, advances request.index and may chain another
 * fetch. The shared request carries the paging offset between calls, so resetRequest must run
 * before any reload from the top.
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

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.FollowerResponse;
import com.talvetra.vchat.app.common.event.VipInfoEvent;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.bb.common.request.FollowRequest;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.subscriber.VipInfoSubscriber;
import com.talvetra.vchat.chat.common.util.AutoInjected;
import com.talvetra.vchat.bb.common.widget.xrecyclerview.XRecyclerView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_profile.presenter.WhoChatMePresenter;
import com.talvetra.vchat.module_profile.view.FriendListView;
import com.talvetra.vchat.module_profile.view.activity.OtherProfileFeedActivity;
import com.talvetra.vchat.module_profile.view.adapter.WhoChatMeAdapter;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

/**
 * Implements ItemClickListener for adapter row taps and FriendListView for presenter callbacks;
 * onTipShown, refreshList, onRefresh and onRestoreState are left empty.
 */
public class WhoChatMeFragment extends RelationBaseFragment implements ItemClickListener, FriendListView {
    /**
     * Passed to each PatchProxy.proxy call below; when that call reports isSupported, the method
     * returns at once without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private XRecyclerView recyclerView;
    private WhoChatMeAdapter adapter;
    private ViewStub emptyStub;
    private LinearLayout emptyView;
    private LinearLayout vipLayout;
    private View maskView, headerView;
    private WhoChatMePresenter presenter;
    /**
     * Shared paging state: index is the offset of the next page, count the page size, group copied
     * from each reply. resetRequest replaces it whole, and onFriendsLoaded changes it in place.
     */
    private FollowRequest request;
    /**
     * True once onLazyInit has started the first load; returned by isLoaded and keeps onLazyInit
     * from loading a second time.
     */
    private boolean dataLoaded;
    /**
     * Set when onLazyInit runs before initData has created the presenter; initViews then issues
     * the deferred first load.
     */
    private boolean pendingLoad;

    @AutoInjected
    private VipInfoSubscriber vipSubscriber = new VipInfoSubscriber() {
        @Override
        public void onEventMainThread(VipInfoEvent vipInfoEvent) {
            if (PatchProxy.proxy(new Object[]{vipInfoEvent}, this, changeQuickRedirect, false, 40976, new Class[]{VipInfoEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            // Boolean.TRUE.equals treats a null hashVipMember flag as not VIP. A VIP gets the
            // header at its natural height with the mask and VIP button hidden; anyone else gets a
            // zero-height header, the mask and a clickable VIP button, the same layout initViews
            // picks from VipHelper.isVip.
            if (vipInfoEvent.getVipInfo().getVipMemberResp() != null && Boolean.TRUE.equals(vipInfoEvent.getVipInfo().getVipMemberResp().getHashVipMember())) {
                if (headerView != null) {
                    ViewGroup.LayoutParams lp = headerView.getLayoutParams();
                    if (lp != null) {
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        headerView.setLayoutParams(lp);
                    }
                }
                vipLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
            } else {
                if (headerView != null) {
                    ViewGroup.LayoutParams lp = headerView.getLayoutParams();
                    if (lp != null) {
                        lp.height = 0;
                        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        headerView.setLayoutParams(lp);
                    }
                }
                maskView.setVisibility(View.VISIBLE);
                vipLayout.setVisibility(View.VISIBLE);
                vipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40978, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Returns early when isNoDoubleClick reports a repeated tap on this view,
                        // so one burst of taps opens the VIP page once.
                        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                            return;
                        }
                        VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getSelfUserId(), "", "want_chat");
                    }
                });

            }
            // Starts over from offset 0 so the adapter replaces its rows with a list fetched under
            // the new VIP state.
            resetRequest();
            presenter.follow(request);
        }
    };

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        if (PatchProxy.proxy(new Object[]{view, Integer.valueOf(position), item}, this, changeQuickRedirect, false, 40971, new Class[]{View.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // The adapter hands over FollowerEntity items; any other item type makes this cast throw
        // ClassCastException.
        handleItemClick(view, position, (FollowerEntity) item);
    }

    @Override
    public void onItemLongClick(View view, int position, Object item) {
        if (PatchProxy.proxy(new Object[]{view, Integer.valueOf(position), item}, this, changeQuickRedirect, false, 40970, new Class[]{View.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        handleItemLongClick(view, position, (FollowerEntity) item);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40958, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Building the request here means onLoadMore and the pendingLoad path in initViews have
        // one even before onLazyInit runs.
        resetRequest();
        adapter = new WhoChatMeAdapter(this);
        // The presenter gets its view only later, through setView in initViews.
        presenter = new WhoChatMePresenter();
    }

    private void addHeaderView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40959, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Inflated with attachToRoot false so it takes layout params from recyclerView without
        // being attached; recyclerView.addHeaderView then adds it. Height starts at 0, keeping the
        // header hidden until a VIP state sizes it.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_who_saw_me_header, recyclerView, false);
        recyclerView.addHeaderView(headerView);
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        if (lp != null) {
            lp.height = 0;
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            headerView.setLayoutParams(lp);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.profile_fragment_who_chat_me;
    }

    @Override
    public void bindViews(View root) {
        if (PatchProxy.proxy(new Object[]{root}, this, changeQuickRedirect, false, 40960, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.bindViews(root);
        recyclerView = (XRecyclerView) root.findViewById(R.id.xrv_list);
        emptyStub = (ViewStub) root.findViewById(R.id.layout_view_empty_stub);
        vipLayout = (LinearLayout) root.findViewById(R.id.ll_open_vip);
        maskView = root.findViewById(R.id.view_mask);
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40961, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Removes decorations from the last index down, so each removal leaves the lower indexes
        // valid; the list ends with no decorations.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(recyclerView.getItemDecorationCount() - 1);
        }
        // Pull refresh is off, so reloads from the top come from resetRequest calls elsewhere;
        // load-more asks for the page at the offset onFriendsLoaded left in request.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40973, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                resetRequest();
                presenter.follow(request);
            }

            @Override
            public void onLoadMore() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40974, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // request is null only if resetRequest never ran; load-more then starts from
                // offset 0.
                if (request == null) {

                    resetRequest();
                }
                presenter.follow(request);
            }
        });
        // The header must exist before the VIP check below sizes it.
        addHeaderView();
        if (VipHelper.INSTANCE.isVip()) {
            if (headerView != null) {
                ViewGroup.LayoutParams lp = headerView.getLayoutParams();
                if (lp != null) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    headerView.setLayoutParams(lp);
                }
            }
            vipLayout.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
        } else {
            if (headerView != null) {
                ViewGroup.LayoutParams lp = headerView.getLayoutParams();
                if (lp != null) {
                    lp.height = 0;
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    headerView.setLayoutParams(lp);
                }
            }
            maskView.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.VISIBLE);
            vipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40975, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return;
                    }
                    VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getSelfUserId(), "", "want_chat");
                }
            });
        }
        // Attached only after the list and adapter are set up, since replies go straight into
        // recyclerView and adapter.
        presenter.setView(this);
        // Runs the first load that onLazyInit deferred, using the request initData built. A user
        // without VIP is also sent to the VIP page, as onLazyInit does.
        if (pendingLoad) {
            presenter.follow(request);
            if (!VipHelper.INSTANCE.isVip()) {
                VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getSelfUserId(), "", "want_chat");
            }
        }
    }

    @Override
    public void onLazyInit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40962, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Lazy init can arrive before initData; with no presenter yet it only records pendingLoad.
        if (presenter != null) {
            if (!dataLoaded) {
                resetRequest();
                presenter.follow(request);
                dataLoaded = true;
                // For a user without VIP the first load also opens the VIP web page, with an empty
                // target user id.
                if (!VipHelper.INSTANCE.isVip()) {
                    VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getSelfUserId(), "", "want_chat");
                }
            }
        } else {
            pendingLoad = true;
        }
    }

    private void resetRequest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40963, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Fresh first-page request: offset 0, page size 20, group 0 and the signed-in user as
        // remoteId. onFriendsLoaded treats index 0 as a first page, replacing the adapter rows and
        // showing the empty view when nothing comes back.
        request = new FollowRequest();
        request.filter = "normal";
        request.group = 0;
        request.remoteId = AccountHelper.getSelfUserId();
        request.count = 20;
        request.source = "";
        request.index = 0;
        request.type = "want_chat";
    }

    @Override
    public void onRefresh() {
    }

    public void handleItemClick(View view, int position, FollowerEntity follower) {
        if (PatchProxy.proxy(new Object[]{view, Integer.valueOf(position), follower}, this, changeQuickRedirect, false, 40964, new Class[]{View.class, Integer.TYPE, FollowerEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        if (follower == null) {
            return;
        }

        /*是vip*/
        if (VipHelper.INSTANCE.isVip()) {
            //标签
            if (view.getId() == R.id.iv_vip_label) {
                // A VIP tapping the label of an svip member opens the VIP page for that member's
                // user id with a trailing argument of 1; other labels open the default page. An
                // empty userid is sent as an empty string.
                if (follower.vipIcon.svipMember) {
                    VipHelper.INSTANCE.openVipWebPage(AccountHelper.getSelfUserId(),
                            !TextFormatUtils.isNullOrEmpty(follower.userid) ? follower.userid : "", "want_chat",
                            1);
                } else {
                    VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getSelfUserId(), !TextFormatUtils.isNullOrEmpty(follower.userid) ? follower.userid : "", "want_chat");
                }
            } else {
                // Other taps open the profile screen when the row has no gotoAction, else hand the
                // action to gotoHelperService, and do nothing if that service is unset.
                if (TextUtils.isEmpty(follower.gotoAction)) {
                    OtherProfileFeedActivity.Launcher.launchWithFollower(getActivity(), follower, "native_user");
                } else {
                    if (ServiceManager.gotoHelperService != null) {
                        ServiceManager.gotoHelperService.gotoPage(getActivity(), follower.gotoAction);
                    }
                }
            }
        }
        /*不是vip都跳转*/ else {
            VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getSelfUserId(), "", "want_chat");
        }

    }

    /**
     * Long presses reach here but have no effect.
     */
    public void handleItemLongClick(View view, int position, FollowerEntity follower) {
    }


    @Override
    public boolean isLoaded() {
        return dataLoaded;
    }

    @Override
    public Context getContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40968, new Class[0], Context.class);
        if (result.isSupported) {
            return (Context) result.result;
        }
        // super.getContext returns null while the fragment is not attached; AppEnvironment.context
        // is returned in that case, so callers such as the layout manager setup in initViews are
        // not handed the null.
        Context context = super.getContext();
        return context == null ? AppEnvironment.context : context;
    }

    public void onLoadStart() {

    }

    @Override
    public void onFriendsLoaded(VchatResponse<FollowerResponse> result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 40969, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null reply is ignored without ending the refresh or the load-more.
        if (result == null) {
            return;
        }
        // A failed reply or one with no data shows the server message, if any. On a first page it
        // shows the empty view; on a later page it ends the load-more and keeps the rows shown.
        // The request offset is left unchanged, so a retry asks for the same page.
        if (!result.isOk() || result.getData() == null) {
            if (!TextUtils.isEmpty(result.getEm())) {
                ToastUtil.INSTANCE.showToast(result.getEm());
            }
            if (request.index == 0) {
                showEmptyView();
            } else {
                recyclerView.loadMoreComplete();
            }
            return;
        }
        FollowerResponse productResource = result.getData();
        // The group from the server is kept for the next page request.
        request.group = productResource.group;
        // The first argument is true only for the page at offset 0.
        adapter.setData(request.index == 0, productResource.lists);
        if (request.index == 0) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
        // An empty later page keeps the rows already shown and hides the empty view; only an empty
        // first page shows it.
        if (productResource.lists == null || productResource.lists.isEmpty()) {
            if (request.index == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        } else {
            hideEmptyView();
        }
        // The offset advances by the page size, not by the rows received: after a first page index
        // goes from 0 to 20 even if only 6 rows came back.
        request.index += request.count;
        if (productResource.remain <= 0) {
            recyclerView.setNoMore(true);
        } else {
            recyclerView.setNoMore(false);
            // keep loading while the list is still too short to scroll
            if (adapter.getItemCount() < 10) {
                presenter.follow(request);
            }
        }
    }

    @Override
    public void onTipShown(String content) {

    }

    @Override
    public void refreshList() {

    }

    private void showEmptyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40965, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A ViewStub inflates only once, so the inflated layout is cached in emptyView and reused
        // on later calls.
        if (emptyView == null) {
            emptyView = (LinearLayout) emptyStub.inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40966, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Nothing to hide when the stub was never inflated.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40967, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        if (presenter != null) {
            // Detaches the presenter from this view; emptyView is then cleared so the fragment
            // stops holding the inflated layout.
            presenter.detachView();
        }
        emptyView = null;
    }
}
