/*
 * Shows a paged companion ranking list and lets the user follow, unfollow or remove people in it.
 * initEvent builds the adapter and asks CompanionPresenter for the first page of 100. onRankLoaded
 * turns each page into adapter rows, and the adapter's onReachEnd asks for the next page while
 * hasMore is set, so offset and hasMore are shared by both paths. Follow changes go through
 * ImFollowTogglePresenter and return in onFollowToggled, removals return in onCompanionRemoved,
 * and both presenters are detached and dropped in onDestroy.
 */
package com.talvetra.vchat.module_profile.view.activity;


import com.talvetra.vchat.module_profile.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.app.common.api.response.FriendListResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse.Profile;
import com.talvetra.vchat.bb.common.entity.CompanionRemoveResponse;
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.RankResponse;
import com.talvetra.vchat.bb.common.entity.profile.UserProfileItemBean;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.bb.common.view.BatchFollowView;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.callback.CompanionResponseCallback;
import com.talvetra.vchat.module_group.presenter.CompanionPresenter;
import com.talvetra.vchat.module_group.presenter.ImFollowTogglePresenter;
import com.talvetra.vchat.module_profile.view.adapter.ProfileCompanionAdapter;
import com.talvetra.vchat.module_profile.view.window.BottomMenuPopupWindow;
import com.talvetra.vchat.module_profile.view.window.OnBottomMenuListener;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

public class CompanionRankListActivity extends BaseUIActivity implements BatchFollowView, CompanionResponseCallback {
    private ImFollowTogglePresenter followPresenter;
    private CompanionPresenter companionPresenter;

    /**
     * Sent with every rank request and every follow request, as both source and scene.
     * initBundleParms falls back to "native_room" when the bundle is missing or holds no value or
     * an empty one.
     */
    private String source;
    /**
     * Start of the next page to request. onRankLoaded adds 100 for each response that carries a
     * list, so after two pages it is 200.
     */
    private int offset = 0;
    /**
     * Cleared once a response reports remain of zero or less. From then on onReachEnd sends no
     * request, and the closing row is added to the list.
     */
    private boolean hasMore = true;
    private ProfileCompanionAdapter rankAdapter;

    /**
     * Created on the first more action and reused after that. Its listener is replaced on each
     * show, so it always acts on the most recently tapped user.
     */
    private BottomMenuPopupWindow bottomMenu;

    @Override
    public int onBindContentLayout() {
        return R.layout.profile_activity_companion_rank_list;
    }

    @Override
    public void initBundleParms(Bundle bundle) {
        if (bundle != null) {
            source = bundle.getString("bundle_key_4_source");
        }

        if (TextUtils.isEmpty(source)) {
            source = "native_room";
        }
    }

    @Override
    public void initData() {
        companionPresenter = new CompanionPresenter();
        companionPresenter.attachView(this);
        followPresenter = new ImFollowTogglePresenter();
        followPresenter.setView(this);
    }

    @Override
    public void initEvent() {
        showCommonTitleDesc(R.string.profile_companion_rank_title);
        showCommonTitleBottomLine(true);
        RecyclerView recyclerView = findViewById(R.id.companion_rank_recycler_view);

        rankAdapter = new ProfileCompanionAdapter(this);
        rankAdapter.setHeaderHidden(true);
        rankAdapter.setListener(new ProfileCompanionAdapter.OnCompanionActionListener() {
            @Override
            public void onFollowAction(int position, Profile bean) {
                // Users already followed or marked as friends get a confirm dialog before the
                // toggle. Any other relation, including null, toggles at once.
                if ("follow".equals(bean.relation) || "friend".equals(bean.relation)) {
                    HAlertDialog.createWithMessageRes(CompanionRankListActivity.this, R.string.bbc_relation_cancel_follow, null, view -> {
                        onCancelFollowConfirmed(bean, position, view);
                    }).show();
                } else {
                    FollowToggleRequest request = new FollowToggleRequest();
                    request.remoteid = bean.userid;
                    request.setData(bean);
                    request.roomID = RoomStateManager.getInstance().roomId;
                    request.roomTagID = RoomStateManager.getInstance().tagId;
                    request.source = source;
                    request.scene = source;
                    request.scenePosition = "companyList";
                    // The row position goes with the request. onFollowToggled later uses the
                    // response's rankIndex and userId to update that row.
                    followPresenter.toggleFollowAt(request, position);
                }
            }

            private void onCancelFollowConfirmed(Profile bean, int position, View view) {
                // Drops repeated taps on the confirm button, so one confirmation sends one toggle
                // request.
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                    return;
                }
                FollowToggleRequest request = new FollowToggleRequest();
                request.remoteid = bean.userid;
                request.setData(bean);
                request.roomID = RoomStateManager.getInstance().roomId;
                request.roomTagID = RoomStateManager.getInstance().tagId;
                request.source = source;
                request.scene = source;
                request.scenePosition = "companyList";
                followPresenter.toggleFollowAt(request, position);
            }

            @Override
            public void onMoreAction(int position, Profile bean) {
                if (bean == null) {
                    return;
                }

                if (bottomMenu == null) {
                    bottomMenu = BottomMenuPopupWindow
                            .Companion
                            .newInstance("在陪伴榜中删除此好友"
                                    , "批量删除陪伴榜好友");
                }
                bottomMenu.show(getSupportFragmentManager(), "bottommenu");
                // The listener is set after show. onMenuShown removes the tapped user through the
                // presenter, with the result arriving in onCompanionRemoved, and onMenuDismissed
                // opens ClearCompanionRankListActivity.
                bottomMenu.setListener(new OnBottomMenuListener() {
                    @Override
                    public void onMenuShown(BottomMenuPopupWindow menu) {
                        companionPresenter.removeCompanionById(bean.userid);
                    }

                    @Override
                    public void onMenuDismissed(BottomMenuPopupWindow menu) {
                        startActivity(new Intent(CompanionRankListActivity.this, ClearCompanionRankListActivity.class));
                    }
                });
            }

            @Override
            public void onReachEnd() {
                // Loads the next 100 from the current offset. Once hasMore is false, reaching the
                // end does nothing.
                if (hasMore)
                    companionPresenter.loadRank(offset, 100, source);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(rankAdapter);

        // Resets paging before the first request, so the first page starts at 0 and is built with
        // the header row.
        offset = 0;
        hasMore = true;
        companionPresenter.loadRank(0, 100, source);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (followPresenter != null) {
            followPresenter.detachView();
            followPresenter = null;
        }

        if (companionPresenter != null) {
            companionPresenter.detachView();
            companionPresenter = null;
        }
    }

    @Override
    public void onFriendListLoaded(VchatResponse<FriendListResponse> response) {

    }

    @Override
    public void onCompanionRemoved(VchatResponse<CompanionRemoveResponse> response) {
        // A failed or empty result leaves the list unchanged. Otherwise the row with the matching
        // user id is removed from the adapter.
        if (response == null || !response.isOk() || response.getData() == null) {
            return;
        }

        rankAdapter.removeUser(response.getData().userid);
    }

    @Override
    public void onRankLoaded(VchatResponse<RankResponse> response) {
        // A failure shows a toast and leaves offset and hasMore untouched, so the next onReachEnd
        // asks for the same page again.
        if (response == null || !response.isOk() || response.getData() == null) {
            ToastUtil.INSTANCE.show("获取陪伴榜失败");
            return;
        }

        // 前三在同一列表
        List<Profile> profiles = response.getData().lists;
        List<UserProfileItemBean> list = new ArrayList<>();
        if (profiles != null) {
            // Advances by the full page size whenever a list came back, even a list shorter than
            // 100.
            offset += 100;
        }
        if (response.getData().remain <= 0) {
            hasMore = false;
        }

        // An empty adapter marks the first page. Up to the first three profiles go into one header
        // row, and the rest become ranked rows.
        if (rankAdapter.getItemCount() == 0) {
            List<Profile> headerDataList = new ArrayList<>();
            if (profiles != null) {
                for (int i = 0; i < 3; i++) {
                    if (i < profiles.size()) {
                        headerDataList.add(profiles.get(i));
                    }
                }
            }

            if (!headerDataList.isEmpty()) {
                UserProfileItemBean headerItem = new UserProfileItemBean();
                headerItem.type = 0;
                headerItem.companionHeaderDataList = headerDataList;
                list.add(headerItem);
            }

            // Ranks start at 4 because the header holds ranks 1 to 3, so 100 profiles give rows
            // ranked 4 to 100. A page with fewer than three profiles yields only the header.
            if (profiles != null && profiles.size() >= 3) {
                for (int i = 3; i < profiles.size(); i++) {
                    UserProfileItemBean item = new UserProfileItemBean();
                    item.type = 1;
                    item.companionRankIndex = (i + 1);
                    item.companionItemData = profiles.get(i);
                    list.add(item);
                }
            }
        } else {
            // Later pages continue numbering from the rank of the adapter's last item. If that
            // rank is 100, a new page of 100 gets ranks 101 to 200.
            int lastIndex = 0;
            if (!rankAdapter.getItems().isEmpty()) {
                lastIndex = rankAdapter.getItems().get(rankAdapter.getItems().size() - 1).companionRankIndex;
            }
            if (profiles != null && !profiles.isEmpty()) {
                for (int i = 0; i < profiles.size(); i++) {
                    UserProfileItemBean item = new UserProfileItemBean();
                    item.type = 1;
                    item.companionRankIndex = (i + 1 + lastIndex);
                    item.companionItemData = profiles.get(i);
                    list.add(item);
                }
            }
        }


        // On the last page, a type 2 row follows real profiles. A type 5 row is added only when
        // the page is empty and the adapter has shown nothing yet.
        if (!hasMore) {
            if (profiles == null || profiles.isEmpty()) {
                if (rankAdapter.getItemCount() == 0) {
                    UserProfileItemBean bean = new UserProfileItemBean();
                    bean.type = 5;
                    list.add(bean);
                }
            } else {
                UserProfileItemBean bean = new UserProfileItemBean();
                bean.type = 2;
                list.add(bean);
            }
        }

        // The first page replaces the adapter content, and later pages are appended so earlier
        // rows keep their ranks.
        if (rankAdapter.getItemCount() == 0) {
            rankAdapter.setItems(null, list);
        } else {
            rankAdapter.appendItems(list);
        }
    }

    @Override
    public void onFollowToggled(VchatResponse<FollowToggleResponse> response) {
        // Unlike the other callbacks, this one does not check isOk, so any response that carries
        // data updates the row.
        if (response == null || response.getData() == null) {
            return;
        }

        FollowToggleResponse data = response.getData();
        rankAdapter.updateRelation(data.rankIndex, data.userId, data.relation);
    }

    @Override
    public void onFollowBatchLoaded(VchatResponse<List<FollowBatchInfo>> response) {

    }

    @Override
    public void onMessage(String msg) {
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
    public void showError(String error) {
        ToastUtil.INSTANCE.show(error);
    }

    @Override
    public void showLoading5() {

    }

    @Override
    public void netDisconnect() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onRequestFailed() {

    }
}
