/*
 * Shows an invite screen built as a ViewPager of user-list fragments, where tab titles are built
 * in initData and the matching fragments in initEvent. The flags read in initBundleParms decide
 * which tabs exist and in what order, so both lists must be built under the same conditions to
 * keep each title on its page. For a group invite, two requests fetch already-invited user ids and
 * current member ids. Once both have arrived, dispatchInviteData passes them to the fragment on
 * the visible page, and it does so again on every page change. A text event listener appends newly
 * invited ids to the same invited list.
 */
package com.talvetra.vchat.module_room.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talvetra.vchat.app.common.api.response.FriendListResponse;
import com.talvetra.vchat.app.common.api.response.TaskCompleteResponse;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.CompanionRemoveResponse;
import com.talvetra.vchat.bb.common.entity.RankResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.group.activity.GroupKeyProvider;
import com.talvetra.vchat.bb.common.presenter.TaskAndSignPresenter;
import com.talvetra.vchat.bb.common.view.InviteJoinView;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.api.response.GroupInviteRecordResponse;
import com.talvetra.vchat.module_group.api.response.GroupProfileMemberResponse;
import com.talvetra.vchat.module_group.api.service.GroupChatApi;
import com.talvetra.vchat.module_group.api.service.GroupInviteApi;
import com.talvetra.vchat.module_group.event.TextEvent;
import com.talvetra.vchat.module_group.listener.TextEventListener;
import com.talvetra.vchat.module_group.callback.CompanionResponseCallback;
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo;
import com.talvetra.vchat.module_profile.model.data.entity.TabInfoEntity;
import com.talvetra.vchat.module_profile.view.fragment.FollowsFragment;
import com.talvetra.vchat.module_profile.view.fragment.FriendContainerFragment;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.adapter.RoomPagerAdapter;
import com.talvetra.vchat.module_room.group.fragment.InviteAccompanyFragment;
import com.talvetra.vchat.module_room.group.fragment.InviteGroupFragment;
import com.talvetra.vchat.module_room.group.fragment.InviteRecentlyFragment;
import com.talvetra.vchat.module_room.group.fragment.InviteRoomGameRankFragment;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class InviteJoinRoomActivity extends BaseUIActivity implements GroupKeyProvider, InviteJoinView, CompanionResponseCallback {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private RoomPagerAdapter pagerAdapter;

    private List<Fragment> fragments;

    private List<String> tabTitles;

    /**
     * When true the game-rank tab is placed first instead of last; initBundleParms sets it true
     * only for the game layout and a non-group invite, so after that call it is false whenever
     * isGroupJoin is true.
     */
    boolean gameRankTabEnabled = false;

    /**
     * Group invite mode: drops the group-chat tab from both titles and pages, and is the only mode
     * that fetches and dispatches invited and member ids.
     */
    private boolean isGroupJoin = false;

    /**
     * Put into every fragment's arguments, used as the key of both group requests, and returned by
     * getGroupKey; stays null when the bundle lacks it.
     */
    private String groupId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // eventSubscriber is a field initializer, so it already exists when onCreate runs; it is
        // unregistered again in onDestroy.
        eventSubscriber.register();
    }

    @Override
    public void initBundleParms(Bundle bundle) {
        // With a null bundle the defaults stand: not a group invite, no group id, and game rank as
        // the last tab.
        if (bundle != null) {
            isGroupJoin = bundle.getBoolean("is_group_join_invite");
            groupId = bundle.getString("groupId");
            gameRankTabEnabled = RoomStateManager.getInstance().isGameSudLayout() && !isGroupJoin;
        }

    }

    String fromSource = "";

    FollowsFragment qinMiFragment;
    FollowsFragment followMeFragment;
    FriendContainerFragment giftRankFragment;

    private InviteRecentlyFragment recentlyFragment;
    private InviteAccompanyFragment accompanyFragment;
    private InviteGroupFragment groupFragment;
    private InviteRoomGameRankFragment gameRankFragment;

    private TaskAndSignPresenter taskPresenter;

    /**
     * Keeps the fragment in a field so onPageSelected and dispatchInviteData can reach it by page
     * index; refreshList is called right after setArguments, before the pager adds the fragment.
     */
    public Fragment createQinMiFragment() {
        qinMiFragment = new FollowsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("requestType", "qin_mi");
        bundle.putString("remoteId", AccountHelper.getSelfUserId());
        bundle.putString("fromSource", fromSource);
        bundle.putBoolean("isInvite", true);
        bundle.putString("currentPageType", "page_friend");
        bundle.putString("groupId",groupId);
        qinMiFragment.setArguments(bundle);
        qinMiFragment.refreshList();
        return qinMiFragment;
    }
    /**
     * Same arguments as the close-friend list except the request type and the absence of
     * currentPageType.
     */
    public Fragment createFollowMeFragment() {
        followMeFragment = new FollowsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("requestType", "follow_me");
        bundle.putString("remoteId", AccountHelper.getSelfUserId());
        bundle.putString("fromSource", fromSource);
        bundle.putBoolean("isInvite", true);
        bundle.putString("groupId",groupId);
        followMeFragment.setArguments(bundle);
        followMeFragment.refreshList();
        return followMeFragment;
    }

    FriendContainerFragment friendTabFragment;

    /**
     * A container fragment whose sub-tabs come from title_list; each TabInfoEntity pairs a display
     * title with the list key the container requests, here two gift-rank variants.
     */
    public Fragment createGiftRankFragment() {
        giftRankFragment = new FriendContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("remoteId", AccountHelper.getSelfUserId());
        bundle.putString("fromSource", fromSource);
        bundle.putBoolean("isInvite", true);
        bundle.putString("groupId",groupId);
        ArrayList<TabInfoEntity> titles = new ArrayList<>();
        titles.add(new TabInfoEntity("历史赠礼榜", "receive_all"));
        titles.add(new TabInfoEntity("本周赠礼榜", "receive_week"));
        bundle.putParcelableArrayList("title_list",titles);
        giftRankFragment.setArguments(bundle);
        giftRankFragment.refreshList();
        return giftRankFragment;
    }
    /**
     * Friend container with three sub-tabs (default friends plus two send/receive rank keys),
     * marked with the page_friend page type like the close-friend list.
     */
    public Fragment createFriendTabFragment() {
        friendTabFragment = new FriendContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("remoteId", AccountHelper.getSelfUserId());
        bundle.putBoolean("isInvite", true);
        bundle.putString("fromSource", fromSource);
        bundle.putString("groupId",groupId);
        ArrayList<TabInfoEntity> titles = new ArrayList<>();
        titles.add(new TabInfoEntity("默认", "friend"));
        titles.add(new TabInfoEntity("历史赠礼榜", "send_receive_all"));
        titles.add(new TabInfoEntity("本周赠礼榜", "send_receive_week"));
        bundle.putParcelableArrayList("title_list",titles);
        bundle.putString("currentPageType","page_friend");
        friendTabFragment.setArguments(bundle);
        friendTabFragment.refreshList();
        return friendTabFragment;
    }


    /**
     * Needs initData to have run first, since it appends to the fragments list that initData
     * created and the adapter already holds. Pages are added under the same conditions and order
     * as the titles. Example: a non-group invite in the game layout gives 8 pages, with game rank
     * at 0 and group chat at 7; a group invite gives 7 pages, no group tab, and game rank at 6.
     */
    @Override
    public void initEvent() {
        showCommonTitleLayout(false);
        initViews();
        // Created unconditionally so the field is set whichever end of the pager it lands on.
        gameRankFragment = createGameRankFragment();
        if(gameRankTabEnabled){
            fragments.add(gameRankFragment);
        }
        // The recent and companion lists get only the group id, unlike the list fragments built by
        // the create methods.
        recentlyFragment = new InviteRecentlyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupId",groupId);
        recentlyFragment.setArguments(bundle);
        fragments.add(recentlyFragment);
        fragments.add(createFriendTabFragment());
        fragments.add(createQinMiFragment());
        fragments.add(createFollowMeFragment());
        fragments.add(createGiftRankFragment());
        accompanyFragment = new InviteAccompanyFragment();
        Bundle bundle_accompany = new Bundle();
        bundle_accompany.putString("groupId",groupId);
        accompanyFragment.setArguments(bundle_accompany);
        fragments.add(accompanyFragment);
        if(!isGroupJoin){
            groupFragment = new InviteGroupFragment();
            fragments.add(groupFragment);
        }
        if(!gameRankTabEnabled){
            fragments.add(gameRankFragment);
        }
        // Attached only after all pages are added so the adapter sees the full list on its first
        // count.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Keeps one page on each side alive; lists are refreshed on selection by the page change
        // listener set in initViews.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setSelectedTabIndicator(R.drawable.center_tab_line);
        tabLayout.setupWithViewPager(viewPager);
        // Both requests run only for a group invite with a non-empty group id; otherwise memberIds
        // stays null and dispatchInviteData always returns early.
        if(isGroupJoin && !TextUtils.isEmpty(groupId)){
            NetRequests.subscribe3(this,ServiceLocator.instance.createDefaultService(GroupInviteApi.class)
                    .getInviteRecord(groupId),new ResponseCallback<GroupInviteRecordResponse>(){
                @Override
                public void onSuccess(VchatResponse<GroupInviteRecordResponse> response) {
                    // A failed or empty response still yields an empty list, never null, so
                    // dispatch can proceed once the member list also arrives.
                    if(response != null && response.isOk() && response.getData() != null){
                        inviteRecords = response.getData().getInviteRecord();
                        if(inviteRecords == null){
                            inviteRecords = new ArrayList<>();
                        }
                    }else{
                        inviteRecords = new ArrayList<>();
                    }
                    // The two requests finish in either order; whichever callback runs second
                    // passes the null check in dispatchInviteData and actually delivers the data.
                    dispatchInviteData();
                }

                @Override
                public void onFailure(String msg) {
                    inviteRecords = new ArrayList<>();
                    dispatchInviteData();
                }
            }
            );
            NetRequests.subscribe3(this,ServiceLocator.instance.createDefaultService(GroupChatApi.class)
                            .getGroupMembers(groupId, "2"),
                    new ResponseCallback<GroupProfileMemberResponse>() {
                        @Override
                        public void onSuccess(VchatResponse<GroupProfileMemberResponse> response) {
                            // Rebuilt from scratch on each response, keeping only the user id of
                            // every member in the result.
                            memberIds = new ArrayList<>();
                            if (response != null && response.isOk() && response.getData() != null && response.getData().getResult() != null) {
                                for (GroupProfileMemberInfo loopAudience : response.getData().getResult()) {
                                    memberIds.add(loopAudience.getUserId());
                                }

                            }
                            dispatchInviteData();
                        }

                        @Override
                        public void onFailure(String msg) {
                            memberIds = new ArrayList<>();
                            dispatchInviteData();
                        }
                    });
        }
    }

    /**
     * Unlike the other create methods this one does not call refreshList; the list loads when its
     * tab is selected.
     */
    private InviteRoomGameRankFragment createGameRankFragment() {
        InviteRoomGameRankFragment gameRankFragment = new InviteRoomGameRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("requestType", "follow_me");
        bundle.putString("remoteId", AccountHelper.getSelfUserId());
        bundle.putString("fromSource", fromSource);
        bundle.putBoolean("isInvite", true);
        bundle.putString("groupId",groupId);
        gameRankFragment.setArguments(bundle);
        return gameRankFragment;
    }

    /**
     * Null means not yet loaded, which dispatchInviteData treats as "wait".
     */
    private List<String> inviteRecords;   //已邀请好友
    private List<String> memberIds;   //群成员

    /**
     * Pushes both id lists only to the fragment on the current page; other pages receive them when
     * selected, because onPageSelected calls this again in group invite mode. Returns without
     * effect until both lists are non-null. The index-to-fragment mapping must follow the page
     * order built in initEvent.
     */
    private void dispatchInviteData(){
        if(inviteRecords == null || memberIds == null){
            return;
        }
        // Game layout: game rank sits at 0, shifting every other list up by one compared with the
        // branch below.
        if(gameRankTabEnabled){
            switch (viewPager.getCurrentItem()) {
                case 0:
                    if (gameRankFragment != null) {
                        gameRankFragment.refreshUserIds(inviteRecords,memberIds);
                    }
                    break;
                case 1:
                    if (recentlyFragment != null) {
                        recentlyFragment.updateSelected(inviteRecords,memberIds);
                    }
                    break;
                case 2:
                    if (friendTabFragment != null) {
                        friendTabFragment.updateFilters(inviteRecords,memberIds);
                    }
                    break;
                case 3:
                    if(qinMiFragment != null){
                        qinMiFragment.refreshItemsByIds(inviteRecords,memberIds);
                    }
                case 4:
                    if (followMeFragment != null) {
                        followMeFragment.refreshItemsByIds(inviteRecords,memberIds);
                    }
                    break;
                case 5:
                    if (giftRankFragment != null) {
                        giftRankFragment.updateFilters(inviteRecords,memberIds);
                    }
                    break;
                case 6:
                    if(accompanyFragment != null){
                        accompanyFragment.updateSelection(inviteRecords,memberIds);
                    }
                    break;
            }
        }else {
            // Layout without game rank first; game rank reaches index 6 only for a group invite,
            // because that mode has no group-chat tab.
            switch (viewPager.getCurrentItem()) {
                case 0://最近
                    if (recentlyFragment != null) {
                        recentlyFragment.updateSelected(inviteRecords,memberIds);
                    }
                    break;
                case 1: //好友
                    if (friendTabFragment != null) {
                        friendTabFragment.updateFilters(inviteRecords,memberIds);
                    }
                    break;
                case 2: //亲密挚友
                    if (qinMiFragment != null) {
                        qinMiFragment.refreshItemsByIds(inviteRecords,memberIds);
                    }
                case 3:   //粉丝
                    if (followMeFragment != null) {
                        followMeFragment.refreshItemsByIds(inviteRecords,memberIds);
                    }
                    break;
                case 4:  //铁粉
                    if (giftRankFragment != null) {
                        giftRankFragment.updateFilters(inviteRecords,memberIds);
                    }
                    break;
                case 5://陪伴榜
                    if(accompanyFragment != null){
                        accompanyFragment.updateSelection(inviteRecords,memberIds);
                    }
                case 6: //游戏亲密度榜
                    if (gameRankFragment != null) {
                        gameRankFragment.refreshUserIds(inviteRecords,memberIds);
                    }
                    break;

            }
        }
    }

    private void initViews() {

        viewPager = findViewById(R.id.vp_invite_join_room);
        tabLayout = findViewById(R.id.magic_indicator);
        findViewById(R.id.iv_common_back).setOnClickListener(this::onBackClicked);
        //切换tab时刷新对应列表
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(gameRankTabEnabled) {
                    switch (position) {
                        case 0:
                            if (gameRankFragment != null) {
                                gameRankFragment.refreshList();
                            }
                            break;
                        case 1:
                            // The recent, companion and group lists run their handleBack check
                            // first and reload only when it returns false.
                            if(recentlyFragment != null && !recentlyFragment.handleBack()){
                                recentlyFragment.setLocalRecently(true);
                                recentlyFragment.reload();
                            }
                            break;
                        case 2:
                            if (friendTabFragment != null) {
                                friendTabFragment.refreshList();
                            }
                            break;
                        case 3:
                            if(qinMiFragment != null){
                                qinMiFragment.refreshList();
                            }
                            break;

                        case 4:
                            if (followMeFragment != null) {
                                followMeFragment.refreshList();
                            }
                            break;
                        case 5:
                            if (giftRankFragment != null) {
                                giftRankFragment.refreshList();
                            }
                            break;
                        case 6:
                            // The companion list is given the native_room source before its
                            // loading dialog is shown.
                            if(accompanyFragment != null && !accompanyFragment.handleBackPressed()){
                                accompanyFragment.setSource("native_room");
                                accompanyFragment.showLoadingDialog();
                            }
                            break;
                        case 7:
                            if(groupFragment != null && !groupFragment.handleBack()){
                                groupFragment.showLoadingDialog();
                            }
                            break;
                    }
                }else {
                    switch (position) {
                        case 0:
                            if(recentlyFragment != null && !recentlyFragment.handleBack()){
                                recentlyFragment.setLocalRecently(true);
                                recentlyFragment.reload();
                            }
                            break;
                        case 1:
                            if (friendTabFragment != null) {
                                friendTabFragment.refreshList();
                            }
                            break;

                        case 2:
                            if(qinMiFragment != null){
                                qinMiFragment.refreshList();
                            }
                            break;
                        case 3:
                            if (followMeFragment != null) {
                                followMeFragment.refreshList();
                            }
                            break;
                        case 4:
                            if (giftRankFragment != null) {
                                giftRankFragment.refreshList();
                            }
                            break;
                        case 5:
                            if(accompanyFragment != null && !accompanyFragment.handleBackPressed()){
                                accompanyFragment.setSource("native_room");
                                accompanyFragment.showLoadingDialog();
                            }
                            break;

                        // Index 6 serves two layouts: in a group invite it is game rank, and
                        // groupFragment is null so its branch is skipped; otherwise it is the
                        // group-chat tab.
                        case 6:
                            if (isGroupJoin && gameRankFragment != null) {
                                gameRankFragment.refreshList();
                            }
                            if(groupFragment != null && !groupFragment.handleBack()){
                                groupFragment.showLoadingDialog();
                            }
                            break;
                        case 7:
                            if (gameRankFragment != null) {
                                gameRankFragment.refreshList();
                            }
                            break;

                    }
                }
                // Runs after the refresh so the newly visible fragment also gets the invited and
                // member ids.
                if(isGroupJoin){
                    dispatchInviteData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void onBackClicked(View view) {
        // Ignores a second tap that DoubleClickInterceptor counts as too soon after the previous
        // one.
        if(!DoubleClickInterceptor.isNoDoubleClick(view)){
            return ;
        }
        finish();
    }

    /**
     * Must run after initBundleParms and before initEvent: titles depend on the flags, and the
     * adapter is given the still-empty fragments list that initEvent fills. Example: a group
     * invite yields 7 titles ending with game rank; a non-group invite in the game layout yields 8
     * starting with it.
     */
    @Override
    public void initData() {
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        if(gameRankTabEnabled){
            tabTitles.add("游戏亲密度榜");
        }
        tabTitles.add("最近聊天");
        tabTitles.add("好友");
        tabTitles.add("亲密挚友");
        tabTitles.add("粉丝");
        tabTitles.add("铁粉");
        tabTitles.add("陪伴榜");
        if(!isGroupJoin){
            tabTitles.add("群聊");
        }
        if(!gameRankTabEnabled){
            tabTitles.add("游戏亲密度榜");
        }
        pagerAdapter = new RoomPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        // The presenter reports back through this activity's view callbacks, of which only
        // onTaskComplete does any work.
        taskPresenter = new TaskAndSignPresenter();
        taskPresenter.attachView(this);
    }

    @Override
    public int onBindContentLayout() {
        return R.layout.activity_new_room_invite;
    }


    @Override
    public void onLoadingFinished() {
    }

    /**
     * Sends the pager back to the first page with a scroll animation.
     */
    @Override
    public void onRequestFailed() {
        viewPager.setCurrentItem(0, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The companion fragment hides its layout before the event listener is unregistered.
        if (accompanyFragment != null) {
            accompanyFragment.hideLayout();
        }
        eventSubscriber.unregister();
    }

    /**
     * Each event's text is added as an invited user id, creating the list if none has been loaded
     * yet.
     */
    private TextEventListener eventSubscriber = new TextEventListener() {
        @Override
        public void onEventMainThread(TextEvent event) {
            if (inviteRecords == null) {
                inviteRecords = new ArrayList<>();
            }
            inviteRecords.add(event.getText());
        }
    };

    @Override
    public void onTaskComplete(VchatResponse<TaskCompleteResponse> response) {
        // On success, copies a non-empty progress value into the shared room state's share
        // mission, only when every link in that chain is non-null; on failure, shows the error
        // message if one exists.
        if (response.isOk()) {
            TaskCompleteResponse taskCompleteResponse = response.getData();
            if (taskCompleteResponse != null
                    && !TextUtils.isEmpty(taskCompleteResponse.getProgress())
                    && RoomStateManager.getInstance().roomResponse != null
                    && RoomStateManager.getInstance().roomResponse.share != null
                    && RoomStateManager.getInstance().roomResponse.share.mission != null)
                RoomStateManager.getInstance().roomResponse.share.mission.setProgress(taskCompleteResponse.getProgress());

        } else if (!TextUtils.isEmpty(response.getEm())) {
            ToastUtil.show(response.getEm());
        }
    }

    /**
     * Left empty; this screen ignores companion, friend list, rank, error and loading callbacks.
     */
    @Override
    public void onCompanionRemoved(VchatResponse<CompanionRemoveResponse> response) {

    }

    @Override
    public void onFriendListLoaded(VchatResponse<FriendListResponse> response) {

    }

    @Override
    public void onRankLoaded(VchatResponse<RankResponse> response) {

    }

    @Override
    public void showError(String em) {

    }

    @Override
    public void showLoading5() {

    }

    /**
     * The activity is its own context for the presenter.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Supplies the group id for GroupKeyProvider callers; null when the screen was opened without
     * one.
     */
    @Override
    public String getGroupKey() {
        return this.groupId;
    }
}
