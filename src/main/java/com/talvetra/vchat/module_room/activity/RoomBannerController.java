/*
 * Decides which one of four promo views occupies the room's banner slot: a banner carousel, a
 * common red-bag entry, a party-passport task banner and a ranking red-bag banner. Each view sits
 * behind a ViewStub that is inflated on first show and only toggled after that. A visible red bag
 * outranks the passport banner, and both outrank the carousel; a running game while the user is on
 * mic also suppresses the carousel. Hiding one view cascades through refreshBannerState into
 * loadBanners. loadBanners builds the banner list from room state plus a first-recharge entry and
 * hands it to the activity after a short debounce.
 */
package com.talvetra.vchat.module_room.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.RoomPartyPassportTaskBannerResponse;
import com.talvetra.vchat.bb.common.entity.BannerBean;
import com.talvetra.vchat.bb.common.firstrecharge.NewFirstRechargeHelper;
import com.talvetra.vchat.bb.common.firstrecharge.api.response.FirstRechargeTypeResponse;
import com.talvetra.vchat.bb.common.roomparty.RoomPartyPassportManager;
import com.talvetra.vchat.bb.common.roomparty.ui.RoomPartyPassportTaskBannerLayout;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.task.ValueTask;
import com.talvetra.vchat.bb.common.widget.CarouselView;
import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.dialog.RoomCommonRedBagOpenDialog;
import com.talvetra.vchat.module_room.sud_game.SudGameManager;
import com.talvetra.vchat.module_room.ui.RoomOpenAwardGodRankRedBagDialog;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.entity.RoomAwardGodRankRedBagInfo;
import com.talvetra.vchat.satistics.log.DressUpLog;
import com.talvetra.vchat.satistics.log.MatchStatsLogger;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

public class RoomBannerController {

    private RoomActivity roomActivity;
    public CarouselView carouselView;
    public RoomPartyPassportTaskBannerLayout partyPassportTaskBanner;

    /**
     * Stubs are looked up once in the constructor. A stub can be inflated only once, so every show
     * method checks its cached view for null before calling inflate.
     */
    private ViewStub bannerViewStub;
    private ViewStub redBagViewStub;
    private ViewStub passportViewStub;
    private ViewStub awardRedBagViewStub;


    /**
     * Looks views up on the activity, so it must be constructed after the activity's content view
     * is set, or the stubs will be null.
     */
    public RoomBannerController(RoomActivity roomActivity) {
        this.roomActivity = roomActivity;
        bannerViewStub = (ViewStub) roomActivity.findViewById(R.id.room_banner_view_stub);
        redBagViewStub = (ViewStub) roomActivity.findViewById(R.id.room_common_red_bag_view_stub);
        passportViewStub = (ViewStub) roomActivity.findViewById(R.id.party_passport_task_banner_view_stub);
        awardRedBagViewStub = (ViewStub) roomActivity.findViewById(R.id.room_award_god_rank_banner_view_stub);
    }

    /**
     * 展示多个轮播图
     */
    public void showBanners(List<BannerBean> banners) {
        // A visible red bag takes the slot, so the carousel is not shown over it.
        if (redBagView != null && redBagView.getVisibility() == View.VISIBLE) {
            return;
        }
        // True only when the game layout is active, the current user is on mic and a game is
        // running; loadBanners checks the same condition.
        boolean suding = RoomStateManager.getInstance().isGameSudLayout() && RoomMemberManager.getInstance().isSelfOnMic() && SudGameManager.isGameRunning();
        if (suding) {
            return;
        }
        // The inflated view is cached in carouselView, so the stub is inflated on the first call
        // only.
        if (carouselView == null) {
            carouselView = (CarouselView) bannerViewStub.inflate();
        }
        carouselView.setData(banners);
        carouselView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏
     */
    public void hideBanners() {
        if (carouselView != null) {
            carouselView.setVisibility(View.GONE);
        }
    }

    /// -------------------------------- 【红包领取】  ------------------------------- ///

    private View redBagView;

    /**
     * Set only when the red-bag stub is first inflated; they stay null until showCommonRedBag has
     * run once.
     */
    private ImageView redBagInIcon;
    private TextView redBagInNumber;

    /**
     * 显示红包
     */
    public void showCommonRedBag(boolean hasLoadBanner) {
        if (redBagView == null) {
            redBagView = redBagViewStub.inflate();
            redBagInIcon = redBagView.findViewById(R.id.common_room_red_bag_in_icon);
            redBagInNumber = redBagView.findViewById(R.id.common_room_red_bag_in_number);
        } else {
            redBagView.setVisibility(View.VISIBLE);
        }
        // Passing true hides the passport banner without triggering loadBanners, which would only
        // hide the carousel again while the red bag is visible.
        hidePartyPassportBanner(true);
        hideBanners();
        // The badge shows the number of entries in redBagData's list, for example "3" for three
        // entries; an empty or missing list hides the badge.
        if (RoomStateManager.getInstance().redBagData != null && RoomStateManager.getInstance().redBagData.getList() != null
                && !RoomStateManager.getInstance().redBagData.getList().isEmpty()) {
            redBagInNumber.setVisibility(View.VISIBLE);
            redBagInNumber.setText(RoomStateManager.getInstance().redBagData.getList().size() + "");
        } else {
            redBagInNumber.setVisibility(View.GONE);
        }
        GlideManagers.with(redBagInIcon).load(RoomStateManager.getInstance().redBagData.getMinCoverIcon()).into(redBagInIcon);
        // The listener is re-set on every show; each call replaces the previous one.
        redBagView.setOnClickListener(this::onRedBagClick);
        // hasLoadBanner true skips the show-statistics report, so refresh paths that pass true
        // don't count an extra impression.
        if (!hasLoadBanner) {
            DressUpLog.instance.chatroomInsideRedenvelopesShow();
        }
    }

    // 红包点击事件
    private void onRedBagClick(View v) {
        // Repeated taps within the interceptor's window are dropped, so only one dialog opens and
        // one click is logged.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        RoomCommonRedBagOpenDialog.show(null, roomActivity.getSupportFragmentManager());
        DressUpLog.instance.chatroomInsideRedenvelopesClick();
    }

    /**
     * 切换 派对通行证 | 轮播 | 清空
     */
    public void refreshBannerState(boolean hasLoadBanner) {
        // Decision order: a visible red bag hides the passport banner without reloading the
        // carousel. Otherwise the passport banner shows when it is enabled and young mode is off.
        // In every other case the passport banner is hidden and loadBanners decides on the
        // carousel.
        if (redBagView != null && redBagView.getVisibility() == View.VISIBLE) {
            hidePartyPassportBanner(true);
        } else if (RoomPartyPassportManager.INSTANCE.isBannerEnabled() && !VchatCloundConfig.INSTANCE.isYoungModeActive()) {
            showPartyPassportBanner(hasLoadBanner);
        } else {
            hidePartyPassportBanner(false);
        }
    }

    /**
     * 显示/隐藏
     */
    public void refreshRedBag(boolean hasLoadBanner) {
        // Uses the same non-empty-list test as showCommonRedBag, so the badge count shown there is
        // always at least 1.
        if (RoomStateManager.getInstance().redBagData != null && RoomStateManager.getInstance().redBagData.getList() != null && !RoomStateManager.getInstance().redBagData.getList().isEmpty()) {
            showCommonRedBag(hasLoadBanner);
        } else {
            hideRedBag();
        }
    }

    public void hideRedBag() {
        if (redBagView != null) {
            redBagView.setVisibility(View.GONE);
        }
        // Passing false lets the cascade reach loadBanners when the passport banner is not shown,
        // so the carousel can take the freed slot.
        refreshBannerState(false);
    }


    /// -------------------------------- 【派对通行证】  --------------------------------- ///

    /**
     * 显示派对通行证
     */
    public void showPartyPassportBanner(boolean hasLoadBanner) {
        if (partyPassportTaskBanner == null) {
            partyPassportTaskBanner = (RoomPartyPassportTaskBannerLayout) passportViewStub.inflate();
            partyPassportTaskBanner.setOnPartyPassportTaskBannerListener(passportTaskListener);
            // The listener is not called on inflation, so it is called by hand here to report the
            // first impression.
            passportTaskListener.onBannerReady();
        } else {
            // The show report fires only on a hidden-to-visible change, so repeated calls while
            // visible don't report again.
            if (partyPassportTaskBanner.getVisibility() != View.VISIBLE) {
                partyPassportTaskBanner.setVisibility(View.VISIBLE);
                passportTaskListener.onBannerReady();
            }
            // The stored task response is rebound only on an already inflated banner, and only
            // when the caller asks for it.
            if (hasLoadBanner) {
                partyPassportTaskBanner.bindResponse(RoomPartyPassportManager.INSTANCE.getTaskBannerResponse());
            }
        }
        hideBanners();
    }

    /**
     * 隐藏派对通行证
     */
    public void hidePartyPassportBanner(boolean hasLoadBanner) {
        if (partyPassportTaskBanner != null && partyPassportTaskBanner.getVisibility() == View.VISIBLE) {
            partyPassportTaskBanner.setVisibility(View.GONE);
        }
        // With false the slot is handed to the carousel through loadBanners; with true the caller
        // manages the carousel itself.
        if (!hasLoadBanner) {
            loadBanners();
        }
    }


    private final RoomPartyPassportTaskBannerLayout.OnPartyPassportTaskBannerListener passportTaskListener = new RoomPartyPassportTaskBannerLayout.OnPartyPassportTaskBannerListener() {
        @Override
        public void onBannerReady() {
            // A task status of 1 reports "2". Any other status, or a missing response or task,
            // reports "1".
            RoomPartyPassportTaskBannerResponse response = RoomPartyPassportManager.INSTANCE.getTaskBannerResponse();
            if (response != null && response.getTask() != null && response.getTask().getStatus() == 1) {
                MatchStatsLogger.instance.reportVoiceRoomPartyPassShow("2");
            } else {
                MatchStatsLogger.instance.reportVoiceRoomPartyPassShow("1");
            }
        }

        @Override
        public void onBannerClick() {
            // Uses the same status-to-code mapping as onBannerReady, here for click reports.
            RoomPartyPassportTaskBannerResponse response = RoomPartyPassportManager.INSTANCE.getTaskBannerResponse();
            if (response != null && response.getTask() != null && response.getTask().getStatus() == 1) {
                MatchStatsLogger.instance.reportVoiceRoomPartyPassClick("2");
            } else {
                MatchStatsLogger.instance.reportVoiceRoomPartyPassClick("1");
            }
        }
    };


    /// -------------------------------- 【轮播图】  --------------------------------- ///

    private final ValueTask<List<BannerBean>> bannerRunnable = new ValueTask<List<BannerBean>>(null) {
        @Override
        public void run() {
            // Runs on the handler after the delay and reads the list stored by the latest
            // setValue; a null value does nothing.
            List<BannerBean> banners = getValue();
            if (banners == null) {
                return;
            }
            roomActivity.loadWelcomeBanners(banners);
        }
    };

    /**
     * 加载轮播图
     */
    public void loadBanners() {
        // A visible red bag or passport banner keeps the slot, so the carousel is hidden instead
        // of loaded.
        if (null != redBagView && redBagView.getVisibility() == View.VISIBLE) {
            hideBanners();
            return;
        }
        if (null != partyPassportTaskBanner && partyPassportTaskBanner.getVisibility() == View.VISIBLE) {
            hideBanners();
            return;
        }
        boolean suding = RoomStateManager.getInstance().isGameSudLayout() && RoomMemberManager.getInstance().isSelfOnMic() && SudGameManager.isGameRunning();
        if (suding) {
            hideBanners();
            return;
        }
        // Built fresh on each call from the room response's banners, so stale entries from earlier
        // calls never carry over.
        List<BannerBean> mData = new ArrayList<>();
        if (RoomStateManager.getInstance().roomResponse != null && RoomStateManager.getInstance().roomResponse.banners != null && !RoomStateManager.getInstance().roomResponse.banners.isEmpty()) {
            mData.addAll(RoomStateManager.getInstance().roomResponse.banners);
        }
        FirstRechargeTypeResponse firstRecharge = NewFirstRechargeHelper.INSTANCE.getFirstRechargeTypeResponse();
        // Example: three room banners and a first-recharge type of 2 with a non-empty room banner
        // give four items. The recharge entry goes first with goto "showNormalRecharge". Type 1
        // instead uses the response's goto string, with an extra parameter when the goto helper
        // service is available.
        if (firstRecharge != null && (firstRecharge.getFirstRechargeType() == 1 || firstRecharge.getFirstRechargeType() == 2) && !TextUtils.isEmpty(firstRecharge.getRoomBanner())) {
            BannerBean firstBannerBean = new BannerBean();
            firstBannerBean.setIcon(firstRecharge.getRoomBanner());
            if (firstRecharge.getFirstRechargeType() == 1) {
                if (ServiceManager.gotoHelperService != null) {
                    firstBannerBean.setGotoStr(ServiceManager.gotoHelperService.buildGotoUrl(firstRecharge.getGoToStr(), "innersource", "1"));
                } else {
                    firstBannerBean.setGotoStr(firstRecharge.getGoToStr());
                }
            } else {
                firstBannerBean.setGotoStr("showNormalRecharge");
            }
            mData.add(0, firstBannerBean);
        }

        if (CollectionUtil.isEmpty(mData)) {
            hideBanners();
        } else {
            // Removing the pending task before posting collapses calls made within 300 ms into one
            // run that carries the latest list.
            DeviceInfo.INSTANCE.getHandler().removeCallbacks(bannerRunnable);
            bannerRunnable.setValue(mData);
            DeviceInfo.INSTANCE.getHandler().postDelayed(bannerRunnable, 300);
        }
    }

    /// -------------------------------- 【房间红包】  --------------------------------- ///

    private View awardRedBagView;
    /**
     * Set only when the ranking red-bag stub is first inflated.
     */
    private ImageView awardRedBagBg;
    private ImageView awardRedBagCatch;

    // 隐藏榜单红包
    private void hideAwardRedBag() {
        if (awardRedBagView != null) {
            awardRedBagView.setVisibility(View.GONE);
        }
        // Passing true means a visible passport banner gets its stored response rebound, and a
        // visible red bag hides it without reloading the carousel.
        refreshBannerState(true);
    }

    // 显示榜单红包
    private void showAwardRedBag(RoomAwardGodRankRedBagInfo redBag) {
        if (awardRedBagView == null) {
            awardRedBagView = awardRedBagViewStub.inflate();
            awardRedBagBg = awardRedBagView.findViewById(R.id.award_god_rank_red_bag_banner_bg);
            awardRedBagCatch = awardRedBagView.findViewById(R.id.award_god_rank_red_bag_banner_catch);
        } else {
            awardRedBagView.setVisibility(View.VISIBLE);
        }
        // Images are loaded only for non-empty URLs, so an empty field keeps whatever image the
        // view already shows.
        if (!TextUtils.isEmpty(redBag.getRedBackImg())) {
            GlideManagers.with(awardRedBagBg).load(redBag.getRedBackImg()).into(awardRedBagBg);
        }
        if (!TextUtils.isEmpty(redBag.getRedOpen())) {
            GlideManagers.with(awardRedBagCatch).load(redBag.getRedOpen()).into(awardRedBagCatch);
        }
        // The lambda captures this call's redBag, so a tap always opens the dialog with the info
        // from the latest show.
        awardRedBagView.setOnClickListener(v -> onAwardRedBagClick(redBag, v));
    }

    // 榜单红包点击
    private void onAwardRedBagClick(RoomAwardGodRankRedBagInfo redBag, View v) {
        RoomOpenAwardGodRankRedBagDialog.show(roomActivity, redBag.getRedBackImg(), redBag.getRedText(),
                redBag.getRedTextBoxImg(), redBag.getRedOpen());
    }

    // 刷新榜单红包
    public void refreshAwardRedBag() {
        // Shows the ranking red bag only when room info is present and its status is 1; any other
        // case hides it and refreshes the other banners.
        if (RoomStateManager.getInstance().roomResponse != null && RoomStateManager.getInstance().roomResponse.redBgInfo != null && RoomStateManager.getInstance().roomResponse.redBgInfo.getRedBgStatus() == 1) {
            showAwardRedBag(RoomStateManager.getInstance().roomResponse.redBgInfo);
        } else {
            hideAwardRedBag();
        }
    }
}
