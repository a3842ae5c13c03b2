/*
 * Bottom-anchored dialog that shows auction relations for one user, or a world ranking, as two
 * tabbed pages. newInstance packs dialogType, userId and sex into the arguments, and initView
 * reads them back. initView then picks the two page fragments and the tab label, attaches a
 * RoomAuctionListPresenter, and wires the title-bar buttons that switch between the pages, a rules
 * panel and a history panel. Tapping the history label asks the presenter for relation history,
 * and onRelationResponse fills rankList or shows emptyView. onStart sizes the window, dismiss is
 * deferred through hideDialog, onDestroy detaches the presenter, and each method skips its body
 * when PatchProxy.proxy reports isSupported.
 */
package com.talvetra.vchat.module_room.dialog;

import android.content.Context;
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.adapter.AuctionPagerAdapter;
import com.talvetra.vchat.module_room.adapter.AuctionRankAdapter;
import com.talvetra.vchat.module_room.api.response.RoomAuctionRelationBean;
import com.talvetra.vchat.module_room.api.response.RoomAuctionRelationResponse;
import com.talvetra.vchat.module_room.api.response.RoomAuctionSellerResponse;
import com.talvetra.vchat.module_room.api.response.RoomAuctionerResponse;
import com.talvetra.vchat.module_room.entity.RoomAuctionProductBean;
import com.talvetra.vchat.module_room.fragment.RoomAuctionRankFragment;
import com.talvetra.vchat.module_room.fragment.RoomAuctionRelationFragment;
import com.talvetra.vchat.module_room.presenter.RoomAuctionListPresenter;
import com.talvetra.vchat.module_room.view.AuctionView;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;

//竞拍排行榜的分页dialog
public class AuctionRankPageDialog extends BaseDialogFragment implements AuctionView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * rankList and emptyView stay null until initView finds a content view, so onRelationResponse
     * depends on initView having run first.
     */
    private RecyclerView rankList = null;//排行列表
    private LinearLayout emptyView = null;//空页面
    /**
     * Created and attached in initView and detached in onDestroy; the null check there covers a
     * dialog destroyed before initView ran.
     */
    private RoomAuctionListPresenter presenter = null;
    private AuctionRankAdapter adapter = null;
    /**
     * Pages handed to AuctionPagerAdapter; initView appends two of them, and which kind depends on
     * dialogType.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * These defaults stay in effect when there is no arguments bundle, and initView uses the same
     * defaults for missing keys.
     */
    private int dialogType = 1;//1-抢拍关系 其他-抢拍世界榜
    private String userId = "";//指定查看的用户id
    private String sex = "M";

    /**
     * The keys written here must match the ones initView reads. For example, dialogType 2 makes
     * initView build the world-ranking pages instead of the relation pages.
     */
    public static AuctionRankPageDialog newInstance(int dialogType , String userId , String sex){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(dialogType), userId, sex}, null, changeQuickRedirect, true, 39000, new Class[]{int.class, String.class, String.class}, AuctionRankPageDialog.class);
        if (result.isSupported) {
            return (AuctionRankPageDialog) result.result;
        }
        AuctionRankPageDialog newDialog = new AuctionRankPageDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("dialogType",dialogType);
        bundle.putString("userId",userId);
        bundle.putString("sex",sex);
        newDialog.setArguments(bundle);
        return newDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 39001, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Dimming and outside-tap cancelling are set before the base class creates the view; the
        // dim amount of 0 agrees with the dimAmount that onStart sets on the window.
        setDim(true, 0.0F);
        setOutsideCancelable(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39002, new Class[0], void.class).isSupported) {
            return;
        }
        super.initView();
        Bundle bundle = getArguments();
        if (bundle != null) {//取出key值
            dialogType = bundle.getInt("dialogType", 1);
            userId = bundle.getString("userId","");
            sex = bundle.getString("sex","M");
        }
        presenter = new RoomAuctionListPresenter();
        presenter.attachView(this);
        View rootView = getContentView();
        if(rootView != null){
            SmartTabLayout tabLayout = rootView.findViewById(R.id.auction_indicator);
            ImageView backBtn = rootView.findViewById(R.id.room_auction_back);
            ImageView rankBtn = rootView.findViewById(R.id.room_auction_rule);
            ViewPager viewPager = rootView.findViewById(R.id.room_page);
            ScrollView scrollView = rootView.findViewById(R.id.lv_room_auction_rule);
            TextView titleTv = rootView.findViewById(R.id.room_rank_title);
            FrameLayout relationView = rootView.findViewById(R.id.fl_history_relation);
            TextView historyRelation = rootView.findViewById(R.id.tv_history_relation);
            rankList = rootView.findViewById(R.id.auction_rank_list);
            emptyView = rootView.findViewById(R.id.ll_empty_view);
            // Relation mode: both pages are RoomAuctionRelationFragment for the same userId,
            // created with 1 and 0 as their first argument. The history label is shown and the
            // rules button is hidden.
            if(dialogType == 1){//抢拍关系
                titleTv.setText("抢拍关系");
                rankBtn.setVisibility(View.GONE);
                historyRelation.setVisibility(View.VISIBLE);
                RoomAuctionRelationFragment meRelation = RoomAuctionRelationFragment.Companion.newInstance(1, userId);
                RoomAuctionRelationFragment herRelation = RoomAuctionRelationFragment.Companion.newInstance(0, userId);
                fragments.add(meRelation);
                fragments.add(herRelation);
            }else{//抢拍世界榜
                titleTv.setText("赫兹抢拍世界榜");
                rankBtn.setVisibility(View.VISIBLE);
                historyRelation.setVisibility(View.GONE);
                RoomAuctionRelationFragment herRelation = RoomAuctionRelationFragment.Companion.newInstance(0, "");
                RoomAuctionRankFragment rankFragment = RoomAuctionRankFragment.Companion.newInstance();
                fragments.add(herRelation);
                fragments.add(rankFragment);
            }
            String tabText ="";
            // The tab label is 我 when userId is the signed-in user. Otherwise it is 他 when sex
            // equals M ignoring case, and 她 for any other value such as F.
            if(TextUtils.equals(AccountHelper.getSelfUserId(),userId)){//当前用户是自己
                tabText = "我";
            }else{//当前用户是其他的
                if("M".equalsIgnoreCase(sex)){
                    tabText="他";
                }else{
                    tabText="她";
                }
            }
            viewPager.setAdapter(new AuctionPagerAdapter(getChildFragmentManager(), fragments ,dialogType ,tabText));
            tabLayout.setViewPager(viewPager);
            // Back steps out of the innermost panel first. With the rules panel open, it returns
            // to the world-ranking title and shows the rules button again. With the history panel
            // open, it returns to the relations title and shows the history label again. Only when
            // neither is open does it close the dialog through hideDialog. Rules are checked
            // first, so if both were visible only the rules panel would close.
            backBtn.setOnClickListener(view -> {
                if (PatchProxy.proxy(new Object[]{scrollView, titleTv, rankBtn, relationView, historyRelation, view}, this, changeQuickRedirect, false, 39011, new Class[]{ScrollView.class, TextView.class, ImageView.class, FrameLayout.class, TextView.class, View.class}, void.class).isSupported) {
                    return;
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                    return;
                }
                if(scrollView.getVisibility() == View.VISIBLE){//当前显示的是世界榜规则
                    titleTv.setText("赫兹抢拍世界榜");
                    scrollView.setVisibility(View.GONE);
                    rankBtn.setVisibility(View.VISIBLE);
                }else if(relationView.getVisibility() == View.VISIBLE){//当前显示的是拍卖历史关系
                    titleTv.setText("抢拍关系");
                    relationView.setVisibility(View.GONE);
                    historyRelation.setVisibility(View.VISIBLE);
                }else{
                    hideDialog();
                }
            });

            //初始化排行
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            // rankList is set up once here with a vertical layout and no overscroll effect, and
            // the adapter attached below is the one onRelationResponse fills.
            rankList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            rankList.setLayoutManager(layoutManager);
            adapter = new AuctionRankAdapter(true);
            rankList.setAdapter(adapter);

            //查看世界榜规则
            rankBtn.setOnClickListener(view -> {
                if (PatchProxy.proxy(new Object[]{titleTv, rankBtn, scrollView, view}, null, changeQuickRedirect, true, 39010, new Class[]{TextView.class, ImageView.class, ScrollView.class, View.class}, void.class).isSupported) {
                    return;
                }
                // Opening the rules panel changes the title and hides the rules button until back
                // closes the panel again.
                titleTv.setText("抢拍世界榜规则");
                rankBtn.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            });

            // The history label opens the history panel and requests userId's relation history
            // from the presenter. onRelationResponse is the AuctionView method in this class that
            // renders relation lists into rankList and emptyView. The label stays hidden while the
            // panel is open, so it cannot be tapped again until back is pressed.
            historyRelation.setOnClickListener(view -> {
                if (PatchProxy.proxy(new Object[]{titleTv, historyRelation, relationView, view}, this, changeQuickRedirect, false, 39009, new Class[]{TextView.class, TextView.class, FrameLayout.class, View.class}, void.class).isSupported) {
                    return;
                }
                titleTv.setText("历史关系");
                historyRelation.setVisibility(View.GONE);
                relationView.setVisibility(View.VISIBLE);
                presenter.loadRelationHistory(userId);
            });

        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39003, new Class[0], void.class).isSupported) {
            return;
        }
        super.onStart();
        // The window is reshaped on every start: transparent background, no decor padding, pinned
        // to the bottom at full width, and two thirds of the screen height. A screen height of
        // 1920 gives 1920 / 3 * 2 = 1280. The dim amount of 0 leaves the content behind
        // undarkened.
        Window window = getDialog().getWindow();
        //去除dialog的默认背景和padding
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) (DeviceInfo.INSTANCE.getScreenHeight() / 3 * 2f);
        params.windowAnimations = getAnimationStyle();
        params.dimAmount = 0f;
        window.setAttributes(params);
        DeviceInfo.INSTANCE.setStatusBarTransparent(window, true);

    }

    @Override
    public void onAttach(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 39004, new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        super.onAttach(context);
        // setStyle has to run before the dialog is created, so it is called in onAttach; onStart's
        // window attributes then narrow the full-screen, no-title window.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_auction_rank;
    }

    /**
     * Clears the content background to color 0, which is transparent, then posts
     * dismissAllowingStateLoss to the DeviceInfo handler. The dialog therefore closes on a later
     * turn of that handler, even if state has already been saved.
     */
    private void hideDialog(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39005, new Class[0], void.class).isSupported) {
            return;
        }
        if(getContentView() != null){
            getContentView().setBackgroundColor(0);

        }
        DeviceInfo.INSTANCE.getHandler().post(this::dismissAllowingStateLoss);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39006, new Class[0], void.class).isSupported) {
            return;
        }
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * dismiss from any caller goes through hideDialog, so it is deferred in the same way as
     * closing from the back button.
     */
    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39007, new Class[0], void.class).isSupported) {
            return;
        }
        hideDialog();
    }


    @Override
    public void onAuctionFinished() {

    }

    @Override
    public void onOperationResponse(VchatResponse<Object> response) {

    }

    @Override
    public void onAuctionerResponse(VchatResponse<RoomAuctionerResponse> response) {

    }

    @Override
    public void onSellerResponse(VchatResponse<RoomAuctionSellerResponse> response) {

    }

    @Override
    public void onAuctionUpdated() {

    }

    @Override
    public void onRelationResponse(VchatResponse<RoomAuctionRelationResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 39008, new Class[]{VchatResponse.class}, void.class).isSupported) {
            return;
        }
        // A null response, null data or null list, or an empty list, shows emptyView and hides
        // rankList.
        if(response == null || response.getData() == null || response.getData().getLists() == null || response.getData().getLists().isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            rankList.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            rankList.setVisibility(View.VISIBLE);
            // A list of 50 or more items gets one blank RoomAuctionRelationBean appended to the
            // response's own list before it reaches the adapter. For example, 50 items become 51,
            // while 49 items stay 49.
            if(response.getData().getLists().size() >= 50){//满50条时在末尾追加一个空的占位项
                response.getData().getLists().add(new RoomAuctionRelationBean());
            }
            adapter.setData(response.getData().getLists());
        }
    }

    @Override
    public void onActionResponse(VchatResponse<Object> response) {

    }

    @Override
    public void onCommandResponse(VchatResponse<Object> response) {

    }

    @Override
    public void onProductList(ArrayList<RoomAuctionProductBean> response) {

    }
}
