/*
 * Shows three relation pages (followers, follows and friends) in a ViewPager with a tab indicator,
 * opening on the tab index given in the bundle. initData creates the fragments, the pager adapter
 * and a group presenter, and onBindView finds the views. initEvent then wires these together, so
 * it needs both of them to have run first. Each page loads its list only when first selected while
 * not yet loaded. The title back button sets a result before finishing, and page-source tracking
 * is recorded on resume and on finish.
 */
package com.talvetra.vchat.module_profile.view.activity;


import com.talvetra.vchat.module_profile.R;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.group.api.response.GroupListResponse;
import com.talvetra.vchat.bb.common.group.api.response.GroupNewListResponse;
import com.talvetra.vchat.bb.common.group.api.response.InviteJoinGroupResponse;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;
import com.talvetra.vchat.bb.common.group.presenter.GroupCreatShareInvitePresenter;
import com.talvetra.vchat.bb.common.group.view.GroupView;
import com.talvetra.vchat.chat.common.util.PageSourceTracker;
import com.talvetra.vchat.bb.common.widget.TabIndicatorLayout;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_profile.view.adapter.RelationPagerAdapter;
import com.talvetra.vchat.module_profile.view.fragment.FollowersFragment;
import com.talvetra.vchat.module_profile.view.fragment.FollowsFragment;
import com.talvetra.vchat.module_profile.view.fragment.FriendsFragment;
import com.talvetra.vchat.module_profile.view.fragment.RelationBaseFragment;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

public class RelationshipActivity extends BaseUIActivity implements GroupView {
    private TabIndicatorLayout tabIndicator;
    private ViewPager viewPager;

    /**
     * Index of the tab to open. It stays 0 when no bundle is given.
     */
    private int selectedTab;
    private List<RelationBaseFragment> fragments;

    private RelationPagerAdapter pagerAdapter;
    private GroupCreatShareInvitePresenter groupPresenter;

    @Override
    public void initBundleParms(Bundle bundle) {
        if (bundle != null) {
            selectedTab = bundle.getInt("bundle_key_4_tab_selected", 0);
        }
    }

    @Override
    public void initData() {
        fragments = new ArrayList<>();
        // Page order is 0 followers, 1 follows, 2 friends. Both selectedTab and onPageSelected
        // index into this list.
        fragments.add(new FollowersFragment());
        fragments.add(new FollowsFragment());
        fragments.add(new FriendsFragment());
        pagerAdapter = new RelationPagerAdapter(getSupportFragmentManager(), TextFormatUtils.loadStringArray(this, R.array.profile_relationship_titles));

        if (groupPresenter == null) {
            groupPresenter = new GroupCreatShareInvitePresenter();
        }

        // A presenter that already exists is kept and only attached again. onDestroy detaches it.
        groupPresenter.attachView((GroupView) this);
    }

    @Override
    public void onBindView() {
        super.onBindView();
        tabIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.vp_relation);
    }

    @Override
    public int onBindContentLayout() {
        return R.layout.profile_activity_relationship;
    }

    @Override
    public void initCommonBack(View.OnClickListener listener) {
        // The listener passed in is ignored, and every back click goes to onBackClick.
        commonBack.setOnClickListener(view -> {
            onBackClick(view);
        });
    }

    private void onBackClick(View view) {
        // Drops double taps so that setResult and finish run only once.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }

        // In this class, only the title back button sets result code 7002 for the caller.
        setResult(7002);
        finish();
    }

    @Override
    public void initEvent() {
        showCommonTitleBottomLine(false);
        showCommonTitleDesc("通讯录", false);
        pagerAdapter.setFragments(fragments);
        // A limit of 3 with three pages keeps every fragment alive, so a page that has loaded is
        // not recreated when the user swipes away.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setupViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page fetches its list the first time it is selected. The fetch is skipped once
                // isLoaded reports true.
                if (!fragments.get(position).isLoaded()) {
                    fragments.get(position).refreshList();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after the listener is added, so a move to the requested tab passes through the
        // lazy-load check above.
        viewPager.setCurrentItem(selectedTab);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (groupPresenter != null) {
            groupPresenter.detachView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the page source with code 17 on each resume. finish reports the exit with the
        // same code after the activity finishes.
        PageSourceTracker.INSTANCE.recordPageSource(PageSourceTracker.INSTANCE.createPageSourceInfo(17));
    }

    @Override
    public void finish() {
        super.finish();
        PageSourceTracker.INSTANCE.onPageExit(17);
    }

    @Override
    public void onGroupListLoaded(VchatResponse<GroupListResponse> response) {
    }

    @Override
    public void onGroupCreated(String roomId, VchatResponse<VchatGroupInfo> response) {
    }

    @Override
    public void onUserGroupListLoaded(VchatResponse<GroupNewListResponse> response) {

    }

    @Override
    public void onRoomMembersLoaded(VchatResponse<List<RoomMemberInfo>> response) {
    }

    @Override
    public void onInviteResult(VchatResponse<InviteJoinGroupResponse> response) {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showLoading() {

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
