/*
 * Shows one user's followers as a paged list and lets the viewer follow or unfollow each one from
 * the row. The host calls initData to build the request, adapter, presenters and broadcast
 * receiver, then bindViews, then onLazyInit to wire the XRecyclerView and load the first page of
 * 50. FollowersPresenter answers through onFollowersLoaded, and ImFollowTogglePresenter answers
 * through onFollowToggled. Both share the one FollowerRequest, whose index is reset to 0 on every
 * reload and advanced after each page. Visible in-room rows are reported once each, and the
 * room-status binder is bound, unbound and refreshed with the fragment's lifecycle.
 */
package com.talvetra.vchat.module_profile.view.fragment;


import com.talvetra.vchat.module_profile.R;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.bb.common.adapter2.RecyclerAdapterHolder;
import com.talvetra.vchat.bb.common.adapter2.RoomStatusRecyclerBinder;
import com.talvetra.vchat.app.common.base.UserInRoomStatusUtils;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.FollowerResponse;
import com.talvetra.vchat.bb.common.entity.UserInRoomStatusBean;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.bb.common.request.FollowerRequest;
import com.talvetra.vchat.chat.common.util.BroadcastUtil;
import com.talvetra.vchat.bb.common.view.BatchFollowView;
import com.talvetra.vchat.bb.common.widget.ExposableItem;
import com.talvetra.vchat.bb.common.widget.xrecyclerview.XRecyclerView;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.presenter.ImFollowTogglePresenter;
import com.talvetra.vchat.module_profile.broadcast.RelationshipRefreshBroadcast;
import com.talvetra.vchat.module_profile.presenter.FollowersPresenter;
import com.talvetra.vchat.module_profile.view.FollowerView;
import com.talvetra.vchat.module_profile.view.activity.OtherProfileFeedActivity;
import com.talvetra.vchat.module_profile.view.adapter.FollowerAdapter2;
import com.talvetra.vchat.module_profile.view.adapter.TopSpaceItemDecoration;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.router.ServiceManager;
import com.talvetra.vchat.satistics.log.FollowUsersTracker;
import com.talvetra.vchat.satistics.log.SoundEventLogger;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class FollowersFragment extends RelationBaseFragment implements ItemClickListener, BatchFollowView, RelationshipRefreshBroadcast.RefreshListener, FollowerAdapter2.FollowClickListener, FollowerView {
    /**
     * Passed to every PatchProxy.proxy guard below; when a guard reports isSupported, the method
     * returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Paging state shared by every load: index is the offset of the next page, count the page size
     * (50), and remoteId whose followers are listed.
     */
    private FollowerRequest request;
    private FollowToggleRequest toggleRequest;
    private XRecyclerView recyclerView;
    private FollowersPresenter presenter;
    private ImFollowTogglePresenter imTogglePresenter;
    private FollowerAdapter2 adapter;
    private TextView noDataView;
    /**
     * The entity and row of the latest toggle request, so onFollowToggled knows which item to
     * update; each new toggle overwrites both.
     */
    private FollowerEntity pendingEntity;
    private int pendingPosition;
    /**
     * Becomes true only in refreshList and is what isLoaded reports; no other path sets or clears
     * it.
     */
    private boolean refreshFlag;
    private ViewStub spamTipsStub;
    private LinearLayout spamTipsLayout;
    /**
     * Set when the user closes the tips bar so later pages don't show it again; each reload from
     * index 0 clears it.
     */
    private boolean spamTipsClosed = false;
    /**
     * Tag of the open unfollow dialog, so a new dialog or onDestroy can dismiss the previous one.
     */
    private String confirmDialogTag = null;
    /**
     * Created lazily in attachRoomBehave, and only once ServiceManager.roomBehaveService exists;
     * null until then, so every use is null-checked.
     */
    private RoomStatusRecyclerBinder<FollowerAdapter2> lifecycleHelper;
    private RelationshipRefreshBroadcast refreshBroadcast;
    /**
     * Declares no members of its own and is handed to bindAdapter as the holder for the adapter.
     */
    private RecyclerAdapterHolder<FollowerAdapter2> callback = new RecyclerAdapterHolder<FollowerAdapter2>() {
        public static ChangeQuickRedirect changeQuickRedirect;
    };

    @Override
    public boolean isLoaded() {
        return refreshFlag;
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(position), item}, this, changeQuickRedirect, false, 40229,
                new Class[]{View.class, int.class, Object.class}, void.class).isSupported) {
            return;
        }
        // The item must be a FollowerEntity or this cast throws ClassCastException.
        openEntity(view, position, (FollowerEntity) item);
    }

    @Override
    public void onItemLongClick(View view, int position, Object item) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(position), item}, this, changeQuickRedirect, false, 40228,
                new Class[]{View.class, int.class, Object.class}, void.class).isSupported) {
            return;
        }
        onEntityLongPress(view, position, (FollowerEntity) item);
    }


    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        // Must run before onLazyInit, which uses request, adapter, presenter and refreshBroadcast
        // without creating them.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40208, new Class[0], void.class).isSupported) {
            return;
        }
        Bundle arguments = getArguments();
        request = new FollowerRequest();
        toggleRequest = new FollowToggleRequest();
        this.request.index = 0;
        this.request.count = 50;
        // Without arguments remoteId stays unset, and the request is sent that way.
        if((arguments) != null)
            this.request.remoteId = arguments.getString("remoteId");
        adapter = new FollowerAdapter2(this, 1);
        // The adapter reports follow button taps back to onFollowClick.
        adapter.setListener(this);
        presenter = new FollowersPresenter();
        imTogglePresenter = new ImFollowTogglePresenter();
        refreshBroadcast = new RelationshipRefreshBroadcast(this);
    }

    @Override
    public void bindViews(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 40209, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        super.bindViews(view);
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrv_followers_list);
        noDataView = (TextView) view.findViewById(R.id.tv_no_data);
        spamTipsStub = (ViewStub) view.findViewById(R.id.spam_tips_layout_view_stub);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.profile_fragment_followers;
    }

    @Override
    public void onLazyInit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40210, new Class[0], void.class).isSupported) {
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Removes existing decorations first, so running onLazyInit again does not stack a second
        // TopSpaceItemDecoration.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(recyclerView.getItemDecorationCount() - 1);
        }
        recyclerView.addItemDecoration(new TopSpaceItemDecoration());
        // Only load-more is enabled; reloads come from refreshList, onRelationshipRefresh or the
        // listener's own onRefresh.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onRefresh() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40241, new Class[0], void.class).isSupported) {
                    return;
                }
                if (request == null) {
                    request = new FollowerRequest();
                }
                // A refresh restarts at offset 0, so the first page replaces the list and the spam
                // tips may show again.
                request.index = 0;
                spamTipsClosed = false;
                presenter.loadFollowers(request);
                attachRoomBehave();
            }

            @Override
            public void onLoadMore() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40242, new Class[0], void.class).isSupported) {
                    return;
                }
                if (request == null) {
                    request = new FollowerRequest();
                }
                // Uses the current index, which onFollowersLoaded already advanced by count, so
                // this fetches the next page.
                presenter.loadFollowers(request);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 40243,
                        new Class[]{RecyclerView.class, int.class}, void.class).isSupported) {
                    return;
                }
                // Reporting waits until scrolling stops, so rows that only flash past are not
                // counted as seen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleInRoomUsers(recyclerView);
                }
            }
        });

        presenter.setView(this);
        imTogglePresenter.attachView(this);
        request.index = 0;
        spamTipsClosed = false;

        // getContext() must be an Activity or the cast throws; the receiver listens for the
        // relation refresh action and calls onRelationshipRefresh, and it is unregistered in
        // onDestroy.
        BroadcastUtil.registerReceiver((Activity) getContext(),"action_4_refresh_relation",refreshBroadcast);

        presenter.loadFollowers(request);
        attachRoomBehave();
    }

    /**
     * The first call creates and binds the helper only if the room behave service is available; if
     * the service is null nothing happens, and the next call tries again. Later calls only rebind
     * the existing helper.
     */
    private void attachRoomBehave() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40211, new Class[0], void.class).isSupported) {
            return;
        }
        if (lifecycleHelper == null) {
            if (ServiceManager.roomBehaveService != null) {
                lifecycleHelper = ServiceManager.roomBehaveService.bindAdapter(recyclerView, adapter, callback);
                lifecycleHelper.bind();
            }
        } else {
            lifecycleHelper.bind();
        }
    }

    /**
     * Reports rows that are completely visible, not yet marked exposed, and whose user has a
     * non-empty userid and is in a room. Each report is sent to the tracker one by one and also
     * collected for one batch status check.
     */
    private void reportVisibleInRoomUsers(RecyclerView recyclerView) {
        if (PatchProxy.proxy(new Object[]{recyclerView}, this, changeQuickRedirect, false, 40212, new Class[]{RecyclerView.class}, void.class).isSupported) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstCompleteVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompleteVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        // findFirst/LastCompletelyVisibleItemPosition return -1 when no row is fully visible,
        // which ends the scan here.
        if (lastCompleteVisibleItem < firstCompleteVisibleItem || firstCompleteVisibleItem < 0) {
            return;
        }
        List<UserInRoomStatusBean> beanList = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); ++i) {
            View childView = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(childView);
            // Children only partly on screen fall outside the range and are skipped; a child
            // without an adapter position gets -1 and is skipped too.
            if (position < firstCompleteVisibleItem || position > lastCompleteVisibleItem) {
                continue;
            }
            if(!(childView instanceof ExposableItem)) {
                continue;
            }
            ExposableItem exposableItem = (ExposableItem) childView;
            if (exposableItem.isExposed()) {
                continue;
            }
            // Guards get(position) against rows that no longer exist after the list shrinks.
            if (adapter == null || position >= adapter.getItemCount()) {
                continue;
            }
            FollowerEntity followerEntity = adapter.getFollowers().get(position);
            if (TextUtils.isEmpty(followerEntity.userid) || !followerEntity.inRoom) {
                continue;
            }
            FollowUsersTracker.INSTANCE.reportFollowUsersShow(followerEntity.userid, "1", "message_contacts_followers", null);
            beanList.add(new UserInRoomStatusBean(followerEntity.userid, "1", "message_contacts_followers", null));
            // Marking the row keeps it from being reported again on the next idle scroll.
            exposableItem.markExposed();
        }
        // Called even when no row qualified, with an empty list.
        UserInRoomStatusUtils.INSTANCE.checkUserInRoomStatusList(beanList);
    }

    @Override
    public void refreshList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40213, new Class[0], void.class).isSupported) {
            return;
        }
        // Before onLazyInit or after detach the fields may be missing, so the reload is skipped.
        if (getContext() == null || presenter == null || request == null) {
            return;
        }
        request.index = 0;
        spamTipsClosed = false;
        presenter.loadFollowers(request);
        // Set before the response arrives, so isLoaded is true as soon as a refresh has been
        // requested.
        refreshFlag = true;
        attachRoomBehave();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * An entity with no gotoAction opens the profile screen; otherwise the goto helper service
     * opens that action, and nothing happens if that service is null.
     */
    public void openEntity(View view, int position, FollowerEntity entity) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(position), entity}, this, changeQuickRedirect, false, 40214,
                new Class[]{View.class, int.class, FollowerEntity.class}, void.class).isSupported) {
            return;
        }
        if (entity == null) {
            return;
        }
        SoundEventLogger.INSTANCE.logUserProfileVisit("contactlist");
        if (TextUtils.isEmpty(entity.gotoAction)) {
            ArrayList<FollowerEntity> data = (ArrayList<FollowerEntity>) adapter.getFollowers();
            // Passes the adapter's element at position - 1, not entity, so the position given must
            // be one more than the list index; the cast requires getFollowers to return an
            // ArrayList.
            OtherProfileFeedActivity.Launcher.launchWithFollower(getActivity(), data.get(position - 1), "native_user");
        } else if (com.talvetra.vchat.bb.common.service.ServiceManager.gotoHelperService != null) {
            com.talvetra.vchat.bb.common.service.ServiceManager.gotoHelperService.gotoPage(getActivity(), entity.gotoAction);
        }
    }

    public void onEntityLongPress(View view, int position, FollowerEntity entity) {
    }

    @Override
    public void onFollowClick(int position, FollowerEntity entity) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), entity}, this, changeQuickRedirect, false, 40215,
                new Class[]{int.class, FollowerEntity.class}, void.class).isSupported) {
            return;
        }
        if (entity == null) {
            return;
        }

        // For a "friend" or "follow" relation the tap means unfollow, so a confirm dialog comes
        // first; any other relation sends the toggle at once.
        if ("friend".equals(entity.relation) || "follow".equals(entity.relation)) {
            if (getContext() == null) {
                return;
            }
            // Closes any earlier dialog under the stored tag before showing a new one, so at most
            // one is tracked.
            CommonConfirmDialog.dismiss(getChildFragmentManager(), confirmDialogTag);
            confirmDialogTag = CommonConfirmDialog.showAndGetTag(
                    getChildFragmentManager(),
                    "followers",
                    "确定不再关注？",
                    "取消后，你不会再看到对方发布的动态和收到对方创建聊天室的通知，确认取消吗？",
                    null,
                    view -> onUnfollowConfirmed(position, entity, view)
            );
        } else {
            sendToggleRequest(position, entity);
        }
    }

    /**
     * Runs from the dialog's confirm button; the clicked view is not used.
     */
    private void onUnfollowConfirmed(int position, FollowerEntity entity, View consumeIgnored) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), entity, consumeIgnored}, this, changeQuickRedirect, false, 40232,
                new Class[]{int.class, FollowerEntity.class, View.class}, void.class).isSupported) {
            return;
        }
        sendToggleRequest(position, entity);
    }

    /**
     * Fills the one reused toggleRequest from the entity and the current room state, then sends
     * it. entity.city must be non-null or reading its name throws.
     */
    private void sendToggleRequest(int position, FollowerEntity entity) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), entity}, this, changeQuickRedirect, false, 40216,
                new Class[]{int.class, FollowerEntity.class}, void.class).isSupported) {
            return;
        }
        pendingEntity = entity;
        pendingPosition = position;
        toggleRequest.remoteid = entity.userid;
        // Converts the numeric age to a String by concatenation, e.g. 23 becomes "23".
        toggleRequest.age = "" + entity.age;
        toggleRequest.constellation = entity.constellation;
        toggleRequest.gender = entity.sex;
        toggleRequest.roomID = RoomStateManager.getInstance().roomId;
        toggleRequest.roomTagID = RoomStateManager.getInstance().tagId;
        toggleRequest.region = entity.city.name;
        toggleRequest.type = 5;
        toggleRequest.source = "native_user";
        toggleRequest.scene = toggleRequest.source;
        toggleRequest.scenePosition = "friendList";

        imTogglePresenter.toggleFollow(toggleRequest);
    }


    @Override
    public void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40217, new Class[0], void.class).isSupported) {
            return;
        }
        // The loading indicator shows only for a first-page load; load-more pages rely on the
        // list's own footer.
        if (request.index == 0) {
            super.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40218, new Class[0], void.class).isSupported) {
            return;
        }
        super.hideLoading();
    }

    @Override
    public void showError(String error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 40219, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        ToastUtil.INSTANCE.show(error);
    }

    @Override
    public void onFollowersLoaded(VchatResponse<FollowerResponse> following) {
        if (PatchProxy.proxy(new Object[]{following}, this, changeQuickRedirect, false, 40221,
                new Class[]{VchatResponse.class}, void.class).isSupported) {
            return;
        }
        // Called before the null check, so the load-more footer stops even when no response came
        // back.
        recyclerView.loadMoreComplete();
        if (following == null) {
            return;
        }

        if (following.isOk() && following.getData() != null) {
            FollowerResponse data = following.getData();
            // True only for the first page, so a reload from offset 0 passes true and later pages
            // pass false.
            adapter.setData(request.index == 0, data.lists);

            // Posted so the report runs after the new rows are laid out, when the visible
            // positions are real.
            if (isVisible() && request.index == 0) {
                recyclerView.post(this::scheduleVisibleReport);
            }

            if (data.lists == null || data.lists.isEmpty()) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
            // Tips appear only when the server sends text, and showSpamTips still respects
            // spamTipsClosed.
            if (!TextUtils.isEmpty(data.spam_tips)) {
                showSpamTips(data.spam_tips);
            }

            // Advances the offset by one page: 0 becomes 50 after the first page, then 100.
            request.index += request.count;
            // Example: a first page with 6 rows and remain 20 sets index to 50; 6 is under 10, so
            // the next page is fetched at once without a scroll.
            if (data.remain <= 0) {
                recyclerView.setNoMore(true);
            } else {
                if (adapter.getItemCount() < 10) {
                    presenter.loadFollowers(request);
                }
            }
            // With no rows at all the footer is hidden, leaving only noDataView.
            if (adapter.getItemCount() == 0) {
                recyclerView.setFooterViewVisible(false);
            }

        } else {
            // A failed response shows its message, marks the list as having no more pages, and
            // closes the host activity if it is still open.
            if (!TextUtils.isEmpty(following.getEm())) {
                ToastUtil.INSTANCE.show(following.getEm());
            }

            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setNoMore(true);
            if (adapter != null && adapter.getItemCount() == 0) {
                recyclerView.setFooterViewVisible(false);
            }
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Target of recyclerView.post in onFollowersLoaded; it runs the visible-row report on the
     * current list.
     */
    private void scheduleVisibleReport() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40231, new Class[0], void.class).isSupported) {
            return;
        }
        reportVisibleInRoomUsers(recyclerView);
    }

    @Override
    public void onFollowBatchLoaded(VchatResponse<List<FollowBatchInfo>> response) {
        /* no-op */
    }

    /**
     * 显示风险服务的提示小黄条
     */
    private void showSpamTips(String tips) {
        if (PatchProxy.proxy(new Object[]{tips}, this, changeQuickRedirect, false, 40222, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // Once closed by the user, the bar stays hidden until a reload from index 0 clears the
        // flag.
        if (spamTipsClosed) {
            return;
        }
        // A ViewStub inflates only once, so the layout is kept; the tips text is set only at that
        // first inflation, and later calls just make it visible.
        if (spamTipsLayout == null) {
            spamTipsLayout = (LinearLayout) spamTipsStub.inflate();
            View closeButton = spamTipsLayout.findViewById(R.id.spam_tips_close);
            closeButton.setOnClickListener(view -> onSpamTipsClose(view));
            ((TextView) spamTipsLayout.findViewById(R.id.spam_text)).setText(tips);
        }
        spamTipsLayout.setVisibility(View.VISIBLE);
    }

    private void onSpamTipsClose(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 40230, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        // A second tap in quick succession is ignored.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        spamTipsLayout.setVisibility(View.GONE);
        spamTipsClosed = true;
    }

    @Override
    public void onFollowToggled(VchatResponse<FollowToggleResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 40223,
                new Class[]{VchatResponse.class}, void.class).isSupported) {
            return;
        }
        if (response == null) {
            return;
        }
        // An error code of 0 means success; only then, with data present, is the pending row
        // updated.
        if (response.getEc() == 0) {
            FollowToggleResponse toggleResponse = response.getData();
            if (toggleResponse != null) {
                // A missing relation is stored as "none", which onFollowClick then treats as not
                // followed.
                pendingEntity.relation = toggleResponse.relation == null ? "none" : toggleResponse.relation;
                adapter.updateItem(pendingEntity, pendingPosition);
            }
        } else {
            if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.INSTANCE.show(response.getEm());
            }
        }
    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onMessage(String msg) {
        // Messages from the toggle presenter go through the same toast as showError.
        showError(msg);
    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onRequestFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40220, new Class[0], void.class).isSupported) {
            return;
        }
        // Hides any loading indicator before the generic server error toast.
        hideLoading();
        ToastUtil.INSTANCE.show(getContext().getString(R.string.bbc_server_error));
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40224, new Class[0], void.class).isSupported) {
            return;
        }
        super.onPause();
        // Unbound on pause and refreshed on resume, so room status only updates while the fragment
        // is in the foreground.
        if (lifecycleHelper != null) {
            lifecycleHelper.unbind();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40225, new Class[0], void.class).isSupported) {
            return;
        }
        super.onResume();
        if (lifecycleHelper != null) {
            lifecycleHelper.refresh();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40226, new Class[0], void.class).isSupported) {
            return;
        }
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        // Undoes the registration made in onLazyInit; getContext() must still be an Activity here
        // as well.
        BroadcastUtil.unregisterReceiver((Activity) getContext(),refreshBroadcast);
        // Dismisses a still-open unfollow dialog so its confirm button can't act on this fragment
        // after it is destroyed.
        CommonConfirmDialog.dismiss(getChildFragmentManager(), confirmDialogTag);
        if (lifecycleHelper != null) {
            lifecycleHelper.release();
        }
    }

    @Override
    public void onRelationshipRefresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40227, new Class[0], void.class).isSupported) {
            return;
        }
        // Same reload as refreshList, triggered by the relation broadcast, but it leaves
        // refreshFlag unchanged.
        if (getContext() == null || presenter == null || request == null) {
            return;
        }
        request.index = 0;
        spamTipsClosed = false;
        presenter.loadFollowers(request);
        attachRoomBehave();
    }


}
