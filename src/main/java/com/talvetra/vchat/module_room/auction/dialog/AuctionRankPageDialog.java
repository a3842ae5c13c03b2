/*
 * Bottom-anchored dialog with a two-tab pager whose fragments depend on dialogType. Type 1 shows
 * two relation pages for the given user plus a link to a history list. Any other type shows a
 * relation page and a ranking page plus a rule panel. The rule panel and the history list are
 * overlays toggled by visibility, and the back button closes whichever is open before it dismisses
 * the dialog. Opening history asks the presenter to load data, and the result comes back through
 * onRelationLoaded into the recycler or its empty view. The presenter is attached in initData and
 * detached in onDestroy, and every other view callback is empty.
 */
package com.talvetra.vchat.module_room.auction.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.module_room.auction.adapter.AuctionPagerAdapter;
import com.talvetra.vchat.module_room.auction.adapter.RoomAuctionRelationAdapter;
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionRelationBean;
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionRelationResponse;
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSellerResponse;
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionerResponse;
import com.talvetra.vchat.module_room.auction.view.RoomAuctionView;
import com.talvetra.vchat.module_room.auction.entity.RoomAuctionProductBean;
import com.talvetra.vchat.module_room.auction.fragment.RoomAuctionRankFragment;
import com.talvetra.vchat.module_room.auction.fragment.RoomAuctionRelationFragment;
import com.talvetra.vchat.module_room.auction.presenter.RoomAuctionListPresenter;
import com.talvetra.vchat.res.R;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class AuctionRankPageDialog extends BaseDialogFragment implements RoomAuctionView {
    private RecyclerView recyclerView = null;
    private LinearLayout emptyView =null;
    private RoomAuctionListPresenter presenter = null;
    private RoomAuctionRelationAdapter adapter = null;
    /**
     * Pager pages in tab order; initData adds exactly two.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Defaults match those read back in initData when arguments are missing; dialogType 1 selects
     * relation mode, and any other value selects ranking mode.
     */
    private int dialogType = 1;
    private String userId = "";
    private String sex = "M";

    /**
     * The values go into the arguments Bundle rather than fields, so they survive the fragment
     * being recreated by the system.
     */
    public static AuctionRankPageDialog newInstance(int dialogType, String userId, String sex) {
        AuctionRankPageDialog dialog = new AuctionRankPageDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("dialogType", dialogType);
        bundle.putString("userId", userId);
        bundle.putString("sex", sex);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setDimBehind(true,0);
        setStatusBarTransparent(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            dialogType = bundle.getInt("dialogType", 1);
            userId = bundle.getString("userId", "");
            sex = bundle.getString("sex", "M");
        }
        // The presenter is created before the content-view check, so it exists for detachView in
        // onDestroy even when setup returns early.
        presenter = new RoomAuctionListPresenter();
        presenter.attachView(this);

        View containerView = getContentView();
        // Without a content view, no pages, listeners or list are set up, and later clicks cannot
        // happen.
        if (containerView == null) {
            return;
        }
        SmartTabLayout tabLayout = containerView.findViewById(R.id.auction_indicator);
        ImageView backImg = containerView.findViewById(R.id.room_auction_back);
        ImageView ruleImg = containerView.findViewById(R.id.room_auction_rule);
        ViewPager viewPager = containerView.findViewById(R.id.room_page);
        ScrollView ruleScrollView = containerView.findViewById(R.id.lv_room_auction_rule);
        TextView titleTv = containerView.findViewById(R.id.room_rank_title);
        FrameLayout relationHistoryFl = containerView.findViewById(R.id.fl_history_relation);
        recyclerView = containerView.findViewById(R.id.auction_rank_list);
        emptyView = containerView.findViewById(R.id.ll_empty_view);
        TextView historyRelationTv = containerView.findViewById(R.id.tv_history_relation);
        // Relation mode builds fragments with modes 1 and 0 for userId, while ranking mode uses
        // mode 0 with an empty user id followed by the rank fragment.
        if (dialogType == 1) {
            titleTv.setText("抢拍关系");
            ruleImg.setVisibility(View.GONE);
            historyRelationTv.setVisibility(View.VISIBLE);
            RoomAuctionRelationFragment relationFragment = RoomAuctionRelationFragment.Companion.newInstance(1, userId);
            RoomAuctionRelationFragment otherRelationFragment = RoomAuctionRelationFragment.Companion.newInstance(0, userId);
            fragments.add(relationFragment);
            fragments.add(otherRelationFragment);
        } else {
            titleTv.setText("赫兹抢拍世界榜");
            ruleImg.setVisibility(View.VISIBLE);
            historyRelationTv.setVisibility(View.GONE);
            RoomAuctionRelationFragment relationFragment = RoomAuctionRelationFragment.Companion.newInstance(0, "");
            RoomAuctionRankFragment roomAuctionRankFragment = RoomAuctionRankFragment.Companion.createInstance();
            fragments.add(relationFragment);
            fragments.add(roomAuctionRankFragment);
        }
        String owner;
        // The owner word is first-person when the viewed userId is the logged-in account.
        // Otherwise it is male when sex equals "M" ignoring case, and female for any other value,
        // including null, since equalsIgnoreCase(null) is false.
        if (TextUtils.equals(ServiceManager.accountRouterService.getUserId(), userId)) {
            owner = "我";
        }else if ("M".equalsIgnoreCase(sex)) {
            owner = "他";
        } else {
            owner = "她";
        }
        // The pager adapter receives dialogType and the owner word along with the fragments.
        AuctionPagerAdapter pagerAdapter = new AuctionPagerAdapter(getChildFragmentManager(), fragments, dialogType, owner);
        viewPager.setAdapter(pagerAdapter);
        // The tab layout is bound after the adapter is set, so it can read the page count.
        tabLayout.setViewPager(viewPager);


        // 点击返回：退回上一层，没有上一层时关闭弹窗
        backImg.setOnClickListener(v -> switchTab(ruleScrollView, titleTv, ruleImg, relationHistoryFl, historyRelationTv, v));

        // This list belongs to the history overlay and is filled only by onRelationLoaded.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RoomAuctionRelationAdapter(true);
        recyclerView.setAdapter(adapter);

        // 点击规则图标切换到规则说明
        ruleImg.setOnClickListener(v -> showRankRule(titleTv, ruleImg, ruleScrollView, v));

        // 点击查看历史关系
        historyRelationTv.setOnClickListener(v -> showRelationHistory(titleTv, historyRelationTv, relationHistoryFl, v));

    }

    // 返回上一层，没有上一层时关闭弹窗
    private void switchTab(ScrollView ruleScrollView, TextView titleTv, ImageView ruleImg, FrameLayout relationHistoryFl, TextView historyRelationTv, View v) {
        // Rapid repeated taps are ignored.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        // The rule panel is checked first, then history, and the dialog is dismissed only when
        // neither overlay is visible. The rule panel is reachable only in ranking mode and history
        // only in relation mode, because initData hides the opposite trigger.
        if (ruleScrollView.getVisibility() == View.VISIBLE) { // 當前是規則就跳轉到排行榜
            titleTv.setText("赫兹抢拍世界榜");
            ruleScrollView.setVisibility(View.GONE);
            ruleImg.setVisibility(View.VISIBLE);
        } else if (relationHistoryFl.getVisibility() == View.VISIBLE) { // 當前是历史关系就跳轉到关系
            titleTv.setText("抢拍关系");
            relationHistoryFl.setVisibility(View.GONE);
            historyRelationTv.setVisibility(View.VISIBLE);
        } else {
            hideDialog();
        }
    }

    // 显示排行規則
    private static void showRankRule(TextView titleTv, ImageView ruleImg, ScrollView ruleScrollView, View v) {
        // The rule panel covers the pager; switchTab restores the ranking title and icon.
        titleTv.setText("抢拍世界榜规则");
        ruleImg.setVisibility(View.GONE);
        ruleScrollView.setVisibility(View.VISIBLE);
    }

    // 显示竞拍关系的历史
    private void showRelationHistory(TextView titleTv, TextView historyRelationTv, FrameLayout relationHistoryFl, View v) {
        titleTv.setText("历史关系");
        historyRelationTv.setVisibility(View.GONE);
        relationHistoryFl.setVisibility(View.VISIBLE);
        // Each opening issues a new request, and the list is updated when onRelationLoaded is
        // called.
        presenter.loadOtherRelation(userId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set in onStart because the dialog and its window exist by then.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);// 设置透明，可见下面的Activity
        window.getDecorView().setPadding(0, 0, 0, 0);// 消除边距
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 靠底部显示
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;// 设置dialog宽度为屏幕宽度
        // Height is two-thirds of the screen, e.g. 2400 gives 2400 / 3 * 2.0 = 1600 pixels.
        lp.height = (int) (DeviceInfo.INSTANCE.getScreenHeight() / 3 * 2.0F);// 设置dialog高度为屏幕高度的2/3
        lp.windowAnimations = getAnimationStyle();
        lp.dimAmount = 0.0F;// 去背景遮盖
        window.setAttributes(lp);
        DeviceInfo.INSTANCE.setStatusBarTransparent(window,true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The style is set in onAttach so it is in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_auction_rank;
    }

    /**
     * The background is cleared first, then dismissAllowingStateLoss is posted to the handler.
     * Dismissal therefore runs after the current callback and does not throw if state was already
     * saved.
     */
    private void hideDialog() {
        if (getContentView() != null) {
            getContentView().setBackgroundColor(Color.TRANSPARENT);
        }
        DeviceInfo.INSTANCE.getHandler().post(this::dismissAllowingStateLoss);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter stays null only if initData never ran.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Like the callbacks below, this one is intentionally empty; the dialog reacts only to
     * relation results.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onSellerLoaded(VchatResponse<RoomAuctionSellerResponse> response) {

    }

    @Override
    public void onProductsLoaded(ArrayList<RoomAuctionProductBean> list) {

    }

    @Override
    public void onCancelDone(VchatResponse<Object> response) {

    }

    @Override
    public void onConfirmDone(VchatResponse<Object> response) {

    }

    @Override
    public void onDeleteDone(VchatResponse<Object> response) {

    }

    @Override
    public void onDataCleared() {

    }

    @Override
    public void onAuctionerLoaded(VchatResponse<RoomAuctionerResponse> response) {

    }

    @Override
    public void onRelationLoaded(VchatResponse<RoomAuctionRelationResponse> response) {
        // A null response, null data, a null list or an empty list all show the empty view instead
        // of the list.
        if (response == null || response.getData() == null || response.getData().getLists() == null || response.getData().getLists().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // A list of 50 or more entries gets one blank bean appended in place, so 50 entries reach
        // the adapter as 51, while 49 pass unchanged.
        if (response.getData().getLists().size() >= 50) {
            response.getData().getLists().add(new RoomAuctionRelationBean());
        }
        adapter.setItems(response.getData().getLists());
    }

    @Override
    public void dismiss() {
        hideDialog();
    }
}
