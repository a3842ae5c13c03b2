/*
 * A room screen's top bar is built here as a FrameLayout that inflates one title layout and binds
 * its child views. Public refresh methods read shared singletons such as RoomStateManager,
 * RoomMemberManager and the template data managers, then set each child's text, visibility,
 * background and click listener. The KTV title, atmosphere bar and romantic bar come from
 * ViewStubs that are inflated on first use and only toggled after that. setActivity must be called
 * before any handler that reaches into the hosting RoomActivity can fire. A payload event handler
 * is registered while the view is attached and updates the best-partner entry from event payloads.
 */
package com.talvetra.vchat.module_room.roomtop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.entity.RelationType;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.entity.RoomVipInfo;
import com.talvetra.vchat.bb.common.entity.gift.PickSingJoinInfo;
import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.bb.common.service.GotoHelperService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.JsonUtil;
import com.talvetra.vchat.chat.common.util.ViewUtil;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.util.lua.LuaNavigator;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.bb.common.widget.MomoPAGView;
import com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.RoomSettleNavigator;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.atmosphere.helper.AtmosphereDataHelper;
import com.talvetra.vchat.module_room.banner.ChatRoomTitleFormatter;
import com.talvetra.vchat.module_room.banner.RoomDialogHelper;
import com.talvetra.vchat.module_room.dialog.GameRecommendPanel;
import com.talvetra.vchat.module_room.introduce.RoomIntroduceDialog;
import com.talvetra.vchat.module_room.marry.data.MarryStateManager;
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper;
import com.talvetra.vchat.module_room.sud_game.SudGameManager;
import com.talvetra.vchat.module_room.ui.RoomCommonRankLayout;
import com.talvetra.vchat.module_room.ui.RoomCommonRankV2Layout;
import com.talvetra.vchat.module_room.widget.AutoScrollBannerView;
import com.talvetra.vchat.module_room.widget.popupwindow.RoomSettleInGuideDialog;
import com.talvetra.vchat.module_room.widget.popupwindow.RoomVipPopupWindow;
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager;
import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager;
import com.talvetra.vchat.roomlink.event.handler.PayloadEventHandler;
import com.talvetra.vchat.roomlink.event.PayloadEvent;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.AuctionItemEntityV2;
import com.talvetra.vchat.roomlink.room.api.response.BestPartnerTabInfo;
import com.talvetra.vchat.roomlink.room.api.response.BlindDateResponse;
import com.talvetra.vchat.roomlink.room.api.response.MarryV2Response;
import com.talvetra.vchat.roomlink.room.api.response.RoomInComeInfo;
import com.talvetra.vchat.roomlink.room.api.response.RoomInComeType;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.roomlink.room.entity.RoomPowerPagAnimTextInfo;
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager;
import com.talvetra.vchat.satistics.log.RecommendLog;
import com.talvetra.vchat.satistics.log.RoomFeedLogger;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 房间顶部View
 */
public class RoomTopView extends FrameLayout {
    /**
     * Null until setActivity is called. The atmosphere, subscribe, follow, VIP, rank-item,
     * announcement, recommend-panel and hot-recommend handlers all dereference it without a null
     * check, so the host must set it before the view can be clicked.
     */
    public RoomActivity activity;
    /**
     * The inflated include is the only child initViews adds, so every later findViewById lookup
     * resolves inside it.
     */
    public View rootView;
    public CircleImageView ownerAvatarView;//房主头像
    public AutoScrollBannerView autoScrollBannerView;//自动轮播布局
    public ImageView superRoomTagImage;//超级房间标记
    public View hotValueRankLayout;
    public TextView hotValueDetailTitleText;
    public ProgressBar hotValueProgressBar;
    /**
     * Plays the effects passed to playMomoPag. Its scale mode is set once in initViews and carries
     * over to every later play call.
     */
    public MomoPAGView hotValueGradeAnimView;
    public TextView hotValueLevelTitleText;
    public TextView hotValueProgressText;
    public View hotValueDetailTitleLayout;
    public View hotValueRecommendTextLayout;
    public TextView hotValueRecommendTitle;
    public TextView hotValueRecommendPeopleCount;
    public TextView hotValueRecommendTime;
    public TextView ownerNameText;//房主名称
    public View gameRecommendLayout;
    public TextView gameRecommendText;
    public TextView noticeEntranceText;//公告
    public TextView privateRoomText;//公告下方的文字，入驻信息
    /**
     * Inflated at most once, by setKtvTitleBarVisible. After that ktvTitleView is non-null and is
     * shown or hidden instead of inflating the stub again.
     */
    public ViewStub ktvTitleViewStub;//点歌模板ktv title
    public View ktvTitleView;//ktv title
    public TextView ktvTitleText;
    /**
     * Inflated only by initAtmosphereBar, and only while isAtmosphereBarShowing returns false.
     */
    public ViewStub atmosphereViewStub;//房间环境灯光通知
    public View subscriberVipLayout;
    /**
     * Its text, colour, size, listener and visibility are all decided in updateOwnerSubscriber,
     * which also records the chosen state in vipButtonState.
     */
    public TextView ownerSubscriberButton;//订阅按钮
    public TextView vipIntoButton;//入驻vip按钮
    /**
     * Its state is decided entirely by updateVipButton, which picks the VIP level, join-VIP,
     * follow or subscribe look together with the matching listener.
     */
    public TextView vipFollowButton; //关注/订阅/VIP按钮
    public ImageView vipNoVipRightIcon;//vip入驻未入驻显示角标
    public TextView auctionTaskText;//拍卖任务入口
    public ImageView commonMedalIcon;//普通房的勋章
    /**
     * Fed by refreshHotRankList with one fixed entry. Item clicks are routed by key to
     * onRankItemClick.
     */
    public RoomCommonRankV2Layout hotRankListView;//贡献榜
    public ImageView superMedalIcon;//超级房的勋章
    /**
     * Filled by refreshRoomIncomeRank, and only with room-income entries.
     */
    public RoomCommonRankLayout commonRankLayout;//房间收益榜
    public PublicNoticeView publicNoticeView;//公屏信息
    public TextView fansText;//粉丝牌
    public ImageView guardIcon;//守护
    public ImageView wishChallengeEntry;//许愿挑战入口
    /**
     * Null until the first call to hideTopNoticeAndMusicAreas inflates its stub. Later calls only
     * make it visible again.
     */
    private View romanticBarView;
    private ViewStub romanticBarViewStub;
    private LottieAnimationView atmosphereNoteAnimView;//环境灯光中的动画小音符
    /**
     * Records which progress drawable is installed on hotValueProgressBar: true after
     * showHotValueRecommend, false after showHotValueChallenge. The drawable is swapped only when
     * this flag flips, not on every update.
     */
    private boolean hotValueRankApplying;
    private View atmosphereFlagView;
    /**
     * Being non-null marks that the atmosphere stub has been inflated. initAtmosphereBar and
     * setAtmosphereBarVisible both rely on this check.
     */
    private LinearLayout atmosphereFlagLayout;
    private TextView atmosphereTypeNameText;
    private LinearLayout bestPartnerLayout;//最佳拍档文案父布局
    private TextView bestPartnerTitleText;//最佳拍档标题
    private TextView bestPartnerDescText;//最佳拍档描述
    /**
     * Created on the first openRecommendEnterDialog call and reused for later ones.
     */
    private GameRecommendPanel recommendEnterDialogHelper;
    /**
     * Holds the dialog opened most recently. showAnnouncementDialog replaces it each time, and
     * updateAnnouncementDialog only touches it while it is showing.
     */
    private RoomIntroduceDialog announcementDialog;

    /**
     * This is the only constructor, so the view is meant to be inflated from XML. Instance field
     * initializers, including the click listener fields declared further down, run before this
     * body, so they are already assigned when initViews attaches them.
     */
    public RoomTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        init();
    }

    /**
     * Stores the hosting activity that the click handlers use to open dialogs, presenters and
     * popups.
     */
    public void setActivity(RoomActivity activity) {
        this.activity = activity;
    }

    public void initViews(Context context) {
        // Passing a null root means the inflated view gets no layout params from its XML root. The
        // next line sets them to MATCH_PARENT in both directions (-1, -1).
        View include = View.inflate(context, R.layout.include_new_room_title_parent, null);
        include.setLayoutParams(new LayoutParams(-1, -1));
        // The include has to be added before any lookup, because the findViewById calls that
        // follow search this view's own subtree.
        addView(include);
        rootView = include;
        // Tapping anywhere on the parent row that has no handler of its own opens the room
        // introduction dialog through onRootClick.
        findViewById(R.id.ll_parent).setOnClickListener(this::onRootClick);
        ownerAvatarView = findViewById(R.id.civ_normal_room_owner);
        autoScrollBannerView = findViewById(R.id.room_auto_scroll_banner_view);
        superRoomTagImage = findViewById(R.id.iv_super_room_tag_image);
        hotValueLevelTitleText = findViewById(R.id.hot_value_rank_detail_level_title_2);
        // The numeric text views in the hot-value area all get the shared typeface from ViewUtil
        // here, before any text is set.
        ViewUtil.applyTypeface(hotValueLevelTitleText);
        hotValueDetailTitleText = findViewById(R.id.hot_value_rank_detail_title);
        hotValueProgressText = findViewById(R.id.hot_value_rank_detail_value_progress);
        ViewUtil.applyTypeface(hotValueProgressText);
        ownerNameText = findViewById(R.id.room_owner_name);
        gameRecommendLayout = findViewById(R.id.room_game_recommend_room_ll);
        gameRecommendText = findViewById(R.id.room_game_recommend_room_tv);
        noticeEntranceText = findViewById(R.id.tv_notice_entrance);
        privateRoomText = findViewById(R.id.tv_room_private);
        ktvTitleViewStub = findViewById(R.id.include_room_ktv_title_view_stub);
        atmosphereViewStub = findViewById(R.id.include_room_atmosphere_flag_view_stub);
        subscriberVipLayout = findViewById(R.id.room_subscriber_vip_into_layout);
        ownerSubscriberButton = findViewById(R.id.room_owner_subscriber);
        vipIntoButton = findViewById(R.id.room_vip_into);
        vipFollowButton = findViewById(R.id.room_vip_follow_btn);
        vipNoVipRightIcon = findViewById(R.id.room_vip_into_no_vip_right_icon);
        auctionTaskText = findViewById(R.id.room_auction_task_text);
        // Debounced so that rapid taps send only one jump. The fixed goto JSON is handed to the
        // goto helper service, and nothing happens while that service is null.
        auctionTaskText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
                if (gotoHelperService != null) {
                    gotoHelperService.gotoPage(getContext(), "{\"m\":{\"t\":\"\",\"a\":\"goto_room_auction_page\",\"prm\":\"\",\"a_id\":\"\",\"gio\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}");
                }
            }
        });
        hotRankListView = findViewById(R.id.room_rank_list_tv);
        commonRankLayout = findViewById(R.id.common_rank_layout);
        //热力值排行榜
        hotValueRankLayout = findViewById(R.id.hot_value_rank_layout);
        hotValueProgressBar = findViewById(R.id.hot_value_rank_progress);
        hotValueDetailTitleLayout = findViewById(R.id.hot_value_rank_detail_title_layout);
        hotValueRecommendTextLayout = findViewById(R.id.hot_value_rank_recommend_text_layout);
        hotValueRecommendTitle = findViewById(R.id.hot_value_rank_recommend_title_3);
        bestPartnerLayout = findViewById(R.id.room_best_partner_title_layout);
        // This listener reads the jump target from the layout's tag, which applyBestPartner sets
        // to the tab's click goto. Until a tab has been applied, the tag is empty and a tap does
        // nothing.
        bestPartnerLayout.setOnClickListener(bestPartnerClickListener);
        bestPartnerTitleText = findViewById(R.id.room_best_partner_title_text);
        bestPartnerDescText = findViewById(R.id.room_best_partner_desc_text);
        ViewUtil.applyTypeface(hotValueRecommendTitle);
        hotValueRecommendPeopleCount = findViewById(R.id.hot_value_rank_recommend_people_count);
        ViewUtil.applyTypeface(hotValueRecommendPeopleCount);
        hotValueRecommendTime = findViewById(R.id.hot_value_rank_recommend_time);
        ViewUtil.applyTypeface(hotValueRecommendTime);
        hotValueGradeAnimView = findViewById(R.id.hot_value_rank_grade_anim);
        // The scale mode is set once here, so every later play call on this view uses it.
        hotValueGradeAnimView.setScaleMode(1);
        wishChallengeEntry = findViewById(R.id.gift_wish_challenge_into);
        superMedalIcon = findViewById(R.id.iv_super_medal);
        commonMedalIcon = findViewById(R.id.iv_common_medal);
        publicNoticeView = findViewById(R.id.public_notice_view);
        fansText = findViewById(R.id.tv_fans);
        guardIcon = findViewById(R.id.iv_guard);
        romanticBarViewStub = findViewById(R.id.room_romantic_top_bar_view_stub);
        // Tapping the public notice area opens the sweetConfession Lua page, passing the current
        // room id.
        publicNoticeView.setOnClickListener(this::onSweetConfessionClick);
        // The wish-challenge entry is shown only in custom mode, and only when the room is neither
        // a sweet room, a game layout nor room type three. updateOwnerSubscriber repeats this
        // check, so the entry follows room state changes made after construction.
        if (RoomStateManager.getInstance().isCustomMode()
                && !RoomStateManager.getInstance().isSweetRoom()
                && !RoomStateManager.getInstance().isGameSudLayout()
                && !RoomStateManager.getInstance().isRoomTypeThree()) {
            wishChallengeEntry.setVisibility(VISIBLE);
        } else {
            wishChallengeEntry.setVisibility(GONE);
        }
        // A static method reference works here because the handler reads only singletons and needs
        // no view instance.
        wishChallengeEntry.setOnClickListener(RoomTopView::onWishChallengeClick);
        // Debounced. It opens the defend-group page as a Flutter half screen, with origin 3 in
        // custom mode and 2 otherwise. Nothing opens while mFlutterServiceHelperService is null,
        // even though the jump itself goes through ARouter.
        guardIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Bundle bundle = new Bundle();
                HashMap<String, Object> map = new HashMap<>();
                map.put("roomId", RoomStateManager.getInstance().roomId);
                map.put("source", 1);
                map.put("origin", RoomStateManager.getInstance().isCustomMode() ? 3 : 2);
                bundle.putString("url", "defend_group_legion_page");
                bundle.putSerializable("url_param", map);
                if (ServiceManager.mFlutterServiceHelperService != null) {
                    ARouter.getInstance()
                            .build("/app/flutter_half_screen")
                            .with(bundle)
                            .navigation();
                }
            }
        });
    }

    /**
     * Bound to the root row in initViews. It always opens a fresh introduction dialog.
     */
    private void onRootClick(View v) {
        //房间公告介绍
        showAnnouncementDialog();
    }

    /**
     * Bound to publicNoticeView. The only parameter passed is the current room id.
     */
    private void onSweetConfessionClick(View v) {
        HashMap<String, String> map = new HashMap<>();
        map.put("roomId", RoomStateManager.getInstance().roomId);
        LuaNavigator.INSTANCE.openLuaWithDefaults(getContext(), "sweetConfession", map);
    }

    /**
     * Returns with a toast when nobody holds the first mic seat. The owner id, room mode name and
     * room type (1 for custom, 0 otherwise) are added only when a room id is known, and the owner
     * id only when ownerMember is set.
     */
    private static void onWishChallengeClick(View v) {
        if (RoomMemberManager.getInstance().getFirstMicMember() == null) {
            ToastUtil.show("房间未营业");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "wish_challenge_page");
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", AccountHelper.getSelfUserId());
        if (!TextFormatUtils.isNullOrEmpty(RoomStateManager.getInstance().roomId)) {
            if (RoomMemberManager.getInstance().ownerMember != null) {
                map.put("ower_id", RoomMemberManager.getInstance().ownerMember.userid);
            }
            map.put("room_mod", RoomStateManager.getInstance().getRoomModeName());
            map.put("room_type", RoomStateManager.getInstance().isCustomMode() ? 1 : 0);
        }
        // The half-screen height is 70% of the screen height converted to dp. For example, a 2400
        // px tall screen gives 1680 px before DensityUtil.pxToDp converts it.
        map.put("presentHeight", DensityUtil.pxToDp(AppEnvironment.context, ScreenUtil.INSTANCE.getScreenHeight(AppEnvironment.context) * 0.7f) * 1f);
        bundle.putSerializable("url_param", map);
        // Asks the Flutter half screen to render with a transparent background, so the room stays
        // visible behind it.
        bundle.putString("flutterview_transparency_mode", "transparent");
        ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
    }

    /**
     * Public hook for callers when the fans-group data in roomResponse changes; it simply re-runs
     * the refresh.
     */
    public void onFansGroupChanged() {
        refreshFansGroup();
    }

    /**
     * The badge is considered only when roomResponse, its fansGroup and hasRight == 1 are all
     * present. A fans icon with level above 0 shows that level number on the level background.
     * Otherwise the badge gets the empty background, is cleared and hidden. If any of the first
     * three conditions fails, the badge is hidden and its previous listener is left in place.
     */
    private void refreshFansGroup() {
        if (RoomStateManager.getInstance().roomResponse != null
                && RoomStateManager.getInstance().roomResponse.fansGroup != null
                && RoomStateManager.getInstance().roomResponse.fansGroup.getHasRight() == 1) {
            if (RoomStateManager.getInstance().roomResponse.fansGroup.getFansIcon() != null
                    && RoomStateManager.getInstance().roomResponse.fansGroup.getFansIcon().getLevel() > 0) {
                //只展示等级
                fansText.setText(String.valueOf(RoomStateManager.getInstance().roomResponse.fansGroup.getFansIcon().getLevel()));
                fansText.setBackgroundResource(R.drawable.bg_room_fans_level);
                fansText.setVisibility(VISIBLE);
            } else {
                fansText.setBackgroundResource(R.drawable.bg_room_fans_empty);
                fansText.setVisibility(GONE);
                fansText.setText("");
            }
            // Attached in both sub-branches, but it can only be tapped when the level branch made
            // the badge visible.
            fansText.setOnClickListener(RoomTopView::onFansGroupClick);
        } else {
            fansText.setVisibility(GONE);
        }
    }

    /**
     * Does nothing when nobody holds the first mic seat. The fans-group page opens for that first
     * mic member, not necessarily the room owner, with origin 3 in custom mode and 2 otherwise.
     */
    private static void onFansGroupClick(View v) {
        if (RoomMemberManager.getInstance().getFirstMicMember() != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("source", "1");
            map.put("origin", RoomStateManager.getInstance().isCustomMode() ? 3 : 2);
            map.put("remoteId", RoomMemberManager.getInstance().getFirstMicMember().userid);
            JsonUtil.sendGotoCommand(v.getContext(), "goto_fans_group_main_page", map);
        }
    }

    /**
     * The null check lets callers toggle the entry without knowing whether the auction text view
     * exists in the inflated layout.
     */
    public void setAuctionTaskLayoutVisible(boolean show) {
        if (auctionTaskText != null) {
            auctionTaskText.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Every room message is forwarded unfiltered to publicNoticeView, which decides what to show.
     */
    public void onRoomMessage(RoomMessage roomMessage) {
        publicNoticeView.onRoomMessage(roomMessage);
    }

    /**
     * Idempotent: it returns at once if the stub was already inflated. It also refuses to inflate
     * while the game recommend entry is visible or the room is the game layout. In that case
     * atmosphereFlagLayout stays null, and setAtmosphereBarVisible then returns without doing
     * anything.
     */
    public void initAtmosphereBar() {
        if (atmosphereFlagLayout != null) {
            return;
        }
        if (isAtmosphereBarShowing()) {
            return;
        }
        // ViewStub.inflate replaces the stub in its parent and can succeed only once, which is why
        // the null guard above must run first.
        atmosphereFlagView = atmosphereViewStub.inflate();
        atmosphereFlagLayout = atmosphereFlagView.findViewById(R.id.include_room_atmosphere_flag);
        atmosphereFlagLayout.setOnClickListener(this::onAtmosphereClick);
        atmosphereTypeNameText = atmosphereFlagView.findViewById(R.id.tv_room_atmosphere_type_name);
        atmosphereNoteAnimView = atmosphereFlagView.findViewById(R.id.iv_note);
    }

    /**
     * The room owner or a host posts the music_player_show_status event and then shows
     * activity.popupWindow, but only if that popup exists. Anyone else gets a toast whose wording
     * depends on whether the room is permanent.
     */
    private void onAtmosphereClick(View v) {
        if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            if (activity.popupWindow != null) {
                EventTransmitter.INSTANCE.getDelegate().postEvent("music_player_show_status", null);
                activity.popupWindow.show();
            }
        } else {
            if (RoomStateManager.getInstance().isPermanentRoom()) {
                ToastUtil.show("仅主持能调整环境氛围");
            } else {
                ToastUtil.show("仅房主能调整环境氛围");
            }
        }
    }

    /**
     * 设置氛围标名字
     */
    public void setAtmosphereBarName(String name) {
        // Making the bar visible first inflates it if needed, so the name view exists by the next
        // line. When inflation was refused, the name view stays null and the name is dropped.
        setAtmosphereBarVisible(true);
        if (atmosphereTypeNameText != null) {
            atmosphereTypeNameText.setText(name);
        }
    }

    /**
     * 设置点歌模板KTV title文本
     */
    public void setKtvTitleText(String title) {
        // An empty or null title hides the KTV bar instead of showing it with blank text.
        if (!TextUtils.isEmpty(title)) {
            setKtvTitleBarVisible(true);
            // ktvTitleText is only bound when the stub inflates, so it stays null if the stub
            // lookup failed.
            if (ktvTitleText != null) {
                ktvTitleText.setText(title);
            }
        } else {
            setKtvTitleBarVisible(false);
        }
    }

    public void setOwnerName(String name) {
        if (ownerNameText != null) {
            ownerNameText.setText(name);
        }
    }

    /**
     * Showing inflates the stub on the first call and only toggles visibility after that, because
     * a ViewStub cannot be inflated twice. Hiding before the first inflation does nothing.
     */
    public void setKtvTitleBarVisible(boolean show) {
        if (show) {
            if (ktvTitleView != null) {
                ktvTitleView.setVisibility(View.VISIBLE);
            } else {
                if (ktvTitleViewStub != null) {
                    ktvTitleView = ktvTitleViewStub.inflate();
                    if (ktvTitleView != null) {
                        ktvTitleText = ktvTitleView.findViewById(R.id.tv_room_ktv_title);
                    }
                }
            }
        } else {
            if (ktvTitleView != null) {
                ktvTitleView.setVisibility(GONE);
            }
        }
    }

    /**
     * The checks run in a fixed order: inflate if needed, then return if there is still no bar,
     * then return if a show request is blocked. Showing starts the note animation only if it is
     * not already running, and hides the KTV title, so the two bars never appear together.
     */
    public void setAtmosphereBarVisible(boolean visible) {
        if (visible && atmosphereFlagLayout == null) {
            initAtmosphereBar();
        }
        if (atmosphereFlagLayout == null) {
            return;
        }
        // isAtmosphereBarShowing returns true while the game recommend entry is visible or the
        // room is the game layout. In either case a show request is dropped.
        if (visible && isAtmosphereBarShowing()) {
            return;
        }
        if (visible) {
            if (atmosphereFlagView.getVisibility() != View.VISIBLE) {
                atmosphereFlagView.setVisibility(View.VISIBLE);
            }
            if (!atmosphereNoteAnimView.isAnimating()) {
                atmosphereNoteAnimView.playAnimation();
            }
            setKtvTitleBarVisible(false);
        } else {
            // The animation is cancelled only when the bar was actually visible.
            // AtmosphereDataHelper is cleared on every hide request, even if the bar was already
            // hidden.
            if (atmosphereFlagView.getVisibility() == View.VISIBLE) {
                atmosphereFlagView.setVisibility(View.GONE);
                atmosphereNoteAnimView.cancelAnimation();
            }
            AtmosphereDataHelper.getInstance().clearInfo();
        }
    }

    /**
     * Plays only for a non-null message with a non-empty pag value, and only while the animation
     * view exists. Each seqMsgs entry becomes one dynamic element built from its seq and msg. A
     * null or empty seqMsgs plays the effect with an empty element list.
     */
    public void playMomoPag(RoomMessage roomMessage) {
        if (roomMessage != null && !TextUtils.isEmpty(roomMessage.pag) && hotValueGradeAnimView != null) {
            List<PAGDynamicEffectElement> list = new ArrayList<>();
            if (roomMessage.seqMsgs != null && !roomMessage.seqMsgs.isEmpty()) {
                for (RoomPowerPagAnimTextInfo textInfo : roomMessage.seqMsgs) {
                    list.add(new PAGDynamicEffectElement(textInfo.getSeq(), textInfo.getMsg(), 0, 0));
                }
            }
            hotValueGradeAnimView.play(roomMessage.pag, list, 1);
        }
    }

    /**
     * Switches the bar to its reduced form. It hides the notice, music, share, VIP-list, main-info
     * and medal views, shrinks this view's own height to WRAP_CONTENT (-2), shows the romantic bar
     * and swaps the change-room icon. Repeated calls are harmless, because the stub is inflated
     * only on the first one.
     */
    public void hideTopNoticeAndMusicAreas() {
        View topNoticeArea = findViewById(R.id.ll_top_notice_area_layout);
        if (topNoticeArea != null) {
            topNoticeArea.setVisibility(GONE);
        }
        View topMusicArea = findViewById(R.id.ll_top_music_area_layout);
        if (topMusicArea != null) {
            topMusicArea.setVisibility(GONE);
        }
        View shareFunction = findViewById(R.id.iv_share_room_function);
        if (shareFunction != null) {
            shareFunction.setVisibility(GONE);
        }
        View vipMemberFunction = findViewById(R.id.iv_vip_member_list_function);
        if (vipMemberFunction != null) {
            vipMemberFunction.setVisibility(GONE);
        }
        View roomMainInfo = findViewById(R.id.ll_room_main_info_layout);
        if (roomMainInfo != null) {
            roomMainInfo.setVisibility(GONE);
        }
        if (superMedalIcon != null) {
            superMedalIcon.setVisibility(GONE);
        }
        if (commonMedalIcon != null) {
            commonMedalIcon.setVisibility(GONE);
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        LayoutParams params;
        if (lp != null) {
            // Casting to FrameLayout.LayoutParams assumes the parent supplies params of that type
            // or a subclass. Any other parent type makes this cast throw.
            params = (LayoutParams) lp;
            params.height = -2;
        } else {
            // With no params yet, the view gets full width and content height, matching the height
            // set in the other branch.
            params = new LayoutParams(-1, -2);
        }
        setLayoutParams(params);
        if (romanticBarView == null) {
            romanticBarView = romanticBarViewStub.inflate();
        } else {
            romanticBarView.setVisibility(VISIBLE);
        }
        ((ImageView) findViewById(R.id.iv_change_room_function)).setImageResource(R.drawable.icon_room_panel_h_for_romantic);
    }

    /**
     * Switches the hot-value area from the challenge detail row to the recommend text row. The
     * recommending progress drawable is installed only on the first call after challenge mode,
     * which the hotValueRankApplying flag tracks.
     */
    public void showHotValueRecommend(int ranking, int hotValue, int applyCount, int needCount) {
        if (hotValueDetailTitleLayout != null) {
            hotValueDetailTitleLayout.setVisibility(View.GONE);
        }
        if (hotValueRecommendTextLayout != null) {
            hotValueRecommendTextLayout.setVisibility(View.VISIBLE);
        }
        if (!hotValueRankApplying) {
            if (hotValueProgressBar != null) {
                hotValueProgressBar.setProgressDrawable(ContextCompat.getDrawable(AppEnvironment.context, R.drawable.room_hot_value_rank_recommending_progress));
            }
            hotValueRankApplying = true;
        }
        // The people-count view receives hotValue. applyCount and needCount go into the time view
        // instead, for example 3 and 10 appear as "3/10".
        String needCountStr = String.valueOf(hotValue);
        if (hotValueRecommendTitle != null) {
            hotValueRecommendTitle.setText(String.valueOf(ranking));
        }
        if (hotValueRecommendPeopleCount != null) {
            hotValueRecommendPeopleCount.setText(needCountStr);
        }
        if (hotValueRecommendTime != null) {
            hotValueRecommendTime.setText(applyCount + "/" + needCount);
        }
    }

    /**
     * The reverse of showHotValueRecommend. It shows the challenge detail row with a fixed title
     * and restores the normal progress drawable only when leaving recommend mode.
     */
    public void showHotValueChallenge(int level, int currentValue, int upgrateValue) {
        if (hotValueDetailTitleLayout != null) {
            hotValueDetailTitleLayout.setVisibility(View.VISIBLE);
        }
        if (hotValueRecommendTextLayout != null) {
            hotValueRecommendTextLayout.setVisibility(View.GONE);
        }
        if (hotValueDetailTitleText != null) {
            hotValueDetailTitleText.setText("热力挑战");
        }
        if (hotValueRankApplying) {
            if (hotValueProgressBar != null) {
                hotValueProgressBar.setProgressDrawable(ContextCompat.getDrawable(AppEnvironment.context, R.drawable.room_hot_value_rank_progress));
            }
            hotValueRankApplying = false;
        }
        if (hotValueLevelTitleText != null) {
            hotValueLevelTitleText.setText(String.valueOf(level));
        }
        if (hotValueProgressText != null) {
            // Shows progress as text, for example level 4 with 450 of 1000 reads "450/1000". The
            // bar's own value is set separately by setHotValueProgress.
            hotValueProgressText.setText(currentValue + "/" + upgrateValue);
        }
    }

    /**
     * Picks where the best-partner tab comes from by room layout, and the first matching layout
     * check wins: auction v2, blind date, backyard auction (v3), then blind date v2. When no
     * layout matches or its source has no tab, tabInfo stays null and applyBestPartner hides the
     * entry.
     */
    public void refreshBestPartner() {
        BestPartnerTabInfo tabInfo = null;
        if (RoomStateManager.getInstance().isAuctionV2Layout()) {
            AuctionItemEntityV2 auctionItemEntityV2 = AuctionDataManager.INSTANCE.getCurrentAuction();
            if (auctionItemEntityV2 != null && auctionItemEntityV2.getBestPartnerTab() != null) {
                tabInfo = auctionItemEntityV2.getBestPartnerTab();
            }
        } else if (RoomStateManager.getInstance().isBlindDateLayout()) {
            // The blind-date module answers through a generic command that returns an Object. The
            // instanceof check turns any other result, including null, into no response.
            Object result = RoomModuleManager.INSTANCE.handleCommand(RoomPlayTemplate.BLIND_DATE_TYPE.getLayoutValue(), "getBlindDateResponse", null);
            BlindDateResponse blindDateResponse = (result instanceof BlindDateResponse) ? ((BlindDateResponse) result) : null;
            if (blindDateResponse != null && blindDateResponse.getBestPartnerTab() != null) {
                tabInfo = blindDateResponse.getBestPartnerTab();
            }
        } else if (RoomStateManager.getInstance().isAuctionV3Layout()) {
            AuctionItemEntityV2 auctionItemEntityV2 = BackyardAuctionManager.INSTANCE.getCurrentAuction();
            if (auctionItemEntityV2 != null && auctionItemEntityV2.getBestPartnerTab() != null) {
                tabInfo = auctionItemEntityV2.getBestPartnerTab();
            }
        } else if (RoomStateManager.getInstance().isBlindDateV2Layout()) {
            MarryV2Response marryV2Response = MarryStateManager.INSTANCE.getMarryResponse();
            if (marryV2Response != null && marryV2Response.getBestPartnerTab() != null) {
                tabInfo = marryV2Response.getBestPartnerTab();
            }
        }
        applyBestPartner(tabInfo);
    }

    /**
     * A missing tab or an empty title hides the entry and resets its right margin to 0. Otherwise
     * the entry is shown and bound, but only in one of the four best-partner layouts; in any other
     * layout its current state is left unchanged.
     */
    private void applyBestPartner(BestPartnerTabInfo tabInfo) {
        if (tabInfo == null || TextUtils.isEmpty(tabInfo.getTitle())) {
            // Casting to LinearLayout.LayoutParams assumes bestPartnerLayout sits in a
            // LinearLayout. setLayoutParams is called only when the margin actually changes, to
            // avoid an extra layout pass.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bestPartnerLayout.getLayoutParams();
            if (params != null && params.rightMargin != 0) {
                params.rightMargin = 0;
                bestPartnerLayout.setLayoutParams(params);
            }
            bestPartnerLayout.setVisibility(GONE);
        } else {
            if (RoomStateManager.getInstance().isAuctionV2Layout()
                    || RoomStateManager.getInstance().isBlindDateLayout()
                    || RoomStateManager.getInstance().isAuctionV3Layout()
                    || RoomStateManager.getInstance().isBlindDateV2Layout()) {
                bestPartnerLayout.setVisibility(VISIBLE);
                // The title view's tag holds the tab applied last. Rebinding is skipped when the
                // new tab is equal to it, so repeated refreshes with equal data do no work. This
                // depends on how BestPartnerTabInfo implements equals.
                if (!tabInfo.equals(bestPartnerTitleText.getTag())) {
                    bestPartnerTitleText.setTag(tabInfo);
                    if (TextUtils.isEmpty(tabInfo.getRollText())) {
                        bestPartnerTitleText.setText(tabInfo.getTitle());
                    } else {
                        // Two trailing spaces separate the title from the rolling description
                        // shown next to it. Without roll text, the title is set as it is.
                        bestPartnerTitleText.setText(tabInfo.getTitle() + "  ");
                    }
                    bestPartnerDescText.setText(tabInfo.getRollText());
                    // The click goto is stored on the layout's tag, where onTagClick reads it as a
                    // String.
                    bestPartnerLayout.setTag(tabInfo.getClickGoto());
                    Drawable drawable = bestPartnerLayout.getBackground();
                    // Only a RippleDrawable background whose layer with id -1 is a
                    // GradientDrawable gets recoloured. Any other background keeps its colour. An
                    // empty bgColor falls back to the 10% white resource colour.
                    if (drawable instanceof RippleDrawable) {
                        drawable = ((RippleDrawable) drawable).findDrawableByLayerId(-1);
                        if (drawable instanceof GradientDrawable) {
                            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                            if (!TextUtils.isEmpty(tabInfo.getBgColor())) {
                                gradientDrawable.setColor(TextFormatUtils.parseColor(tabInfo.getBgColor()));
                            } else {
                                gradientDrawable.setColor(ContextCompat.getColor(AppEnvironment.context, R.color.color_10_percent_FFFFFF));
                            }
                        }
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bestPartnerLayout.getLayoutParams();
                    // A visible entry carries a 10 dp right margin, while a hidden one is reset to
                    // 0 above. For example, at density 3 that is 30 px.
                    int dp10 = AppEnvironment.INSTANCE.dpToPx(10f);
                    if (params != null && params.rightMargin != dp10) {
                        params.rightMargin = dp10;
                        bestPartnerLayout.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * Outside custom mode the income rank is hidden. In custom mode the income rank is rebuilt,
     * and that also refreshes the contribution rank list.
     */
    public void refreshCommonRank() {
        if (!RoomStateManager.getInstance().isCustomMode()) {
            commonRankLayout.setVisibility(View.GONE);
        } else {
            refreshRoomIncomeRank();
        }
    }

    /**
     * Routes by the visible label text, so the labels built in refreshBanner must equal these
     * strings exactly. A label taken from a server desc routes only if it equals one of them. Each
     * branch needs the goto helper service and its own jump data, and otherwise does nothing.
     */
    private static void onRankTitleClick(View view) {
        String rankName = ((TextView) view).getText().toString();
        // The auction rank jump comes from the room state's auction rank info.
        if (TextUtils.equals("抢拍榜", rankName)) {
            GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
            RoomInComeInfo info = RoomStateManager.getInstance().getAuctionRankInRoom();
            if (gotoHelperService != null && info != null) {
                gotoHelperService.gotoPage(view.getContext(), info.getGoto());
            }
        } else if (TextUtils.equals("PK榜", rankName)) {
            GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
            RoomInComeInfo info = RoomStateManager.getInstance().getPkRankInRoom();
            if (gotoHelperService != null && info != null) {
                gotoHelperService.gotoPage(view.getContext(), info.getGoto());
            }
        } else if (TextUtils.equals("点唱榜", rankName)) {
            GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
            PickSingJoinInfo info = PickSongHelper.instance.getSingJoinInfo();
            if (gotoHelperService != null && info != null) {
                gotoHelperService.gotoPage(view.getContext(), info.getGotoRank());
            }
        } else if (TextUtils.equals("心动榜", rankName)) {
            GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
            // The same generic blind-date command as in refreshBestPartner. The jump also requires
            // a non-empty heartbeat rank goto.
            Object result = RoomModuleManager.INSTANCE.handleCommand(RoomPlayTemplate.BLIND_DATE_TYPE.getLayoutValue(), "getBlindDateResponse", null);
            BlindDateResponse blindDateResponse = (result instanceof BlindDateResponse) ? ((BlindDateResponse) result) : null;
            if (gotoHelperService != null && blindDateResponse != null && !TextUtils.isEmpty(blindDateResponse.getHeartbeatRankGoto())) {
                gotoHelperService.gotoPage(view.getContext(), blindDateResponse.getHeartbeatRankGoto());
            }
        } else if (TextUtils.equals("后院榜", rankName)) {
            GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
            if (gotoHelperService != null) {
                gotoHelperService.gotoPage(view.getContext(), BackyardAuctionManager.getRankUrl());
            }
        } else if (TextUtils.equals("牵手榜", rankName)) {
            GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
            if (gotoHelperService != null) {
                gotoHelperService.gotoPage(view.getContext(), MarryStateManager.getRankGoto());
            }
        }
    }

    /**
     * The accompany-play module returns its rank goto through a generic command. Only a String
     * result leads to a jump.
     */
    private static void onAccompanyRankClick(View v) {
        GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
        Object result = RoomModuleManager.INSTANCE.handleCommand(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.getLayoutValue(), "getGotoRank", null);
        String gotoUrl = (result instanceof String) ? ((String) result) : null;
        if (gotoHelperService != null && gotoUrl != null) {
            gotoHelperService.gotoPage(v.getContext(), gotoUrl);
        }
    }

    /**
     * Jumps only when the helper service exists and the game rank URL is non-empty.
     */
    private static void onGameRankClick(View v) {
        GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
        String gotoUrl = SudGameManager.getGameRankUrl();
        if (gotoHelperService != null && gotoUrl != null && !TextUtils.isEmpty(gotoUrl)) {
            gotoHelperService.gotoPage(v.getContext(), gotoUrl);
        }
    }

    /**
     * 设置banner图
     */
    public void refreshBanner(int roomType) {
        if (this.autoScrollBannerView == null) {
            return;
        }
        RoomInComeInfo auctionRankInfo = RoomStateManager.getInstance().getAuctionRankInRoom();
        String backyardRankUrl = BackyardAuctionManager.getRankUrl();
        RoomInComeInfo pkRankInfo = RoomStateManager.getInstance().getPkRankInRoom();
        if ((roomType == RoomPlayTemplate.AUCTION_V1_TYPE.getLayoutValue() || roomType == RoomPlayTemplate.AUCTION_V2_TYPE.getLayoutValue()) && auctionRankInfo != null) {
            TextView titleText = new TextView(getContext());
            // A server desc, when present, replaces the default label. onRankTitleClick matches on
            // this text.
            titleText.setText(TextUtils.isEmpty(auctionRankInfo.getDesc()) ? "抢拍榜" : auctionRankInfo.getDesc());
            // Text size is given in pixels converted from 10 dp. For example, at density 3 that is
            // 30 px.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceInfo.INSTANCE.dpToPx(10f));
            titleText.setTextColor(Color.parseColor("#FFFFFF"));
            titleText.setPadding(DeviceInfo.INSTANCE.dpToPx(6f), DeviceInfo.INSTANCE.dpToPx(4f), DeviceInfo.INSTANCE.dpToPx(6f), DeviceInfo.INSTANCE.dpToPx(5f));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DeviceInfo.INSTANCE.dpToPx(22f));
            params.gravity = Gravity.CENTER;
            titleText.setLayoutParams(params);
            titleText.setGravity(Gravity.CENTER);
            titleText.setCompoundDrawablePadding(DeviceInfo.INSTANCE.dpToPx(2f));
            titleText.setOnClickListener(rankClickListener);
            if (this.autoScrollBannerView != null) {
                this.autoScrollBannerView.clearViews();
                // The activity rank is pushed after clearViews and before the label is added, so
                // clearing does not wipe it.
                refreshActRank();
                this.autoScrollBannerView.addItem(titleText, -1);
                if (!this.autoScrollBannerView.isAutoScrolling()) {
                    this.autoScrollBannerView.startAutoScroll();
                }
            }
            // Every non-game layout hides the game recommend entry. That visibility also feeds
            // isAtmosphereBarShowing.
            gameRecommendLayout.setVisibility(GONE);
        } else if (roomType == RoomPlayTemplate.GROUP_PK_TYPE.getLayoutValue() && pkRankInfo != null) {
            TextView titleText = new TextView(getContext());
            titleText.setText(TextUtils.isEmpty(pkRankInfo.getDesc()) ? "PK榜" : pkRankInfo.getDesc());
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceInfo.INSTANCE.dpToPx(10f));
            titleText.setTextColor(Color.parseColor("#FFFFFF"));
            titleText.setPadding(DeviceInfo.INSTANCE.dpToPx(6f), DeviceInfo.INSTANCE.dpToPx(4f), DeviceInfo.INSTANCE.dpToPx(6f), DeviceInfo.INSTANCE.dpToPx(5f));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DeviceInfo.INSTANCE.dpToPx(22f));
            params.gravity = Gravity.CENTER;
            titleText.setLayoutParams(params);
            titleText.setGravity(Gravity.CENTER);
            titleText.setCompoundDrawablePadding(DeviceInfo.INSTANCE.dpToPx(2f));
            titleText.setOnClickListener(rankClickListener);
            if (this.autoScrollBannerView != null) {
                this.autoScrollBannerView.clearViews();
                refreshActRank();
                this.autoScrollBannerView.addItem(titleText, -1);
                if (!this.autoScrollBannerView.isAutoScrolling()) {
                    this.autoScrollBannerView.startAutoScroll();
                }
            }
            gameRecommendLayout.setVisibility(GONE);
        } else if (roomType == RoomPlayTemplate.PICK_SONG_TYPE.getLayoutValue()) {
            TextView titleText = new TextView(getContext());
            titleText.setText("点唱榜");
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceInfo.INSTANCE.dpToPx(10f));
            titleText.setTextColor(Color.parseColor("#FFFFFF"));
            titleText.setPadding(DeviceInfo.INSTANCE.dpToPx(6f), DeviceInfo.INSTANCE.dpToPx(4f), DeviceInfo.INSTANCE.dpToPx(6f), DeviceInfo.INSTANCE.dpToPx(5f));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DeviceInfo.INSTANCE.dpToPx(22f));
            params.gravity = Gravity.CENTER;
            titleText.setLayoutParams(params);
            titleText.setGravity(Gravity.CENTER);
            titleText.setCompoundDrawablePadding(DeviceInfo.INSTANCE.dpToPx(2f));
            titleText.setOnClickListener(rankClickListener);
            if (this.autoScrollBannerView != null) {
                this.autoScrollBannerView.clearViews();
                refreshActRank();
                this.autoScrollBannerView.addItem(titleText, -1);
                if (!this.autoScrollBannerView.isAutoScrolling()) {
                    this.autoScrollBannerView.startAutoScroll();
                }
            }
            gameRecommendLayout.setVisibility(GONE);
        } else if (roomType == RoomPlayTemplate.BLIND_DATE_TYPE.getLayoutValue()) {
            TextView titleText = new TextView(getContext());
            titleText.setText("心动榜");
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceInfo.INSTANCE.dpToPx(10f));
            titleText.setTextColor(Color.parseColor("#FFFFFF"));
            titleText.setPadding(DeviceInfo.INSTANCE.dpToPx(6f), DeviceInfo.INSTANCE.dpToPx(4f), DeviceInfo.INSTANCE.dpToPx(6f), DeviceInfo.INSTANCE.dpToPx(5f));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DeviceInfo.INSTANCE.dpToPx(22f));
            params.gravity = Gravity.CENTER;
            titleText.setLayoutParams(params);
            titleText.setGravity(Gravity.CENTER);
            titleText.setCompoundDrawablePadding(DeviceInfo.INSTANCE.dpToPx(2f));
            titleText.setOnClickListener(rankClickListener);
            if (this.autoScrollBannerView != null) {
                this.autoScrollBannerView.clearViews();
                refreshActRank();
                this.autoScrollBannerView.addItem(titleText, -1);
                if (!this.autoScrollBannerView.isAutoScrolling()) {
                    this.autoScrollBannerView.startAutoScroll();
                }
            }
            gameRecommendLayout.setVisibility(GONE);
        } else if (roomType == RoomPlayTemplate.AUCTION_V3_TYPE.getLayoutValue() && !TextFormatUtils.isNullOrEmpty(backyardRankUrl)) {
            TextView titleText = new TextView(getContext());
            titleText.setText("后院榜");
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceInfo.INSTANCE.dpToPx(10f));
            titleText.setTextColor(Color.parseColor("#FFFFFF"));
            titleText.setPadding(DeviceInfo.INSTANCE.dpToPx(6f), DeviceInfo.INSTANCE.dpToPx(4f), DeviceInfo.INSTANCE.dpToPx(6f), DeviceInfo.INSTANCE.dpToPx(5f));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DeviceInfo.INSTANCE.dpToPx(22f));
            params.gravity = Gravity.CENTER;
            titleText.setLayoutParams(params);
            titleText.setGravity(Gravity.CENTER);
            titleText.setCompoundDrawablePadding(DeviceInfo.INSTANCE.dpToPx(2f));
            titleText.setOnClickListener(rankClickListener);
            if (this.autoScrollBannerView != null) {
                this.autoScrollBannerView.clearViews();
                refreshActRank();
                this.autoScrollBannerView.addItem(titleText, -1);
                if (!this.autoScrollBannerView.isAutoScrolling()) {
                    this.autoScrollBannerView.startAutoScroll();
                }
            }
            gameRecommendLayout.setVisibility(GONE);
        } else if (roomType == RoomPlayTemplate.BLIND_DATE_V2_TYPE.getLayoutValue()) {
            TextView titleText = new TextView(getContext());
            titleText.setText("牵手榜");
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceInfo.INSTANCE.dpToPx(10f));
            titleText.setTextColor(Color.parseColor("#FFFFFF"));
            titleText.setPadding(DeviceInfo.INSTANCE.dpToPx(6f), DeviceInfo.INSTANCE.dpToPx(4f), DeviceInfo.INSTANCE.dpToPx(6f), DeviceInfo.INSTANCE.dpToPx(5f));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DeviceInfo.INSTANCE.dpToPx(22f));
            params.gravity = Gravity.CENTER;
            titleText.setLayoutParams(params);
            titleText.setGravity(Gravity.CENTER);
            titleText.setCompoundDrawablePadding(DeviceInfo.INSTANCE.dpToPx(2f));
            titleText.setOnClickListener(rankClickListener);
            if (this.autoScrollBannerView != null) {
                this.autoScrollBannerView.clearViews();
                refreshActRank();
                this.autoScrollBannerView.addItem(titleText, -1);
                if (!this.autoScrollBannerView.isAutoScrolling()) {
                    this.autoScrollBannerView.startAutoScroll();
                }
            }
            gameRecommendLayout.setVisibility(GONE);
        } else if (roomType == RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.getLayoutValue() || roomType == RoomPlayTemplate.ACCOMPANY_ALL_PK_TYPE.getLayoutValue()) {
            TextView titleText = new TextView(getContext());
            titleText.setText("聊愈榜");
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceInfo.INSTANCE.dpToPx(10f));
            titleText.setTextColor(Color.parseColor("#FFFFFF"));
            titleText.setPadding(DeviceInfo.INSTANCE.dpToPx(6f), DeviceInfo.INSTANCE.dpToPx(4f), DeviceInfo.INSTANCE.dpToPx(6f), DeviceInfo.INSTANCE.dpToPx(5f));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DeviceInfo.INSTANCE.dpToPx(22f));
            params.gravity = Gravity.CENTER;
            titleText.setLayoutParams(params);
            titleText.setGravity(Gravity.CENTER);
            titleText.setCompoundDrawablePadding(DeviceInfo.INSTANCE.dpToPx(2f));
            titleText.setOnClickListener(accompanyRankClickListener);
            if (this.autoScrollBannerView != null) {
                this.autoScrollBannerView.clearViews();
                refreshActRank();
                this.autoScrollBannerView.addItem(titleText, -1);
                if (!this.autoScrollBannerView.isAutoScrolling()) {
                    this.autoScrollBannerView.startAutoScroll();
                }
            }
            gameRecommendLayout.setVisibility(GONE);
        } else if (roomType == RoomPlayTemplate.GAME_SUD_TYPE.getLayoutValue()) {
            TextView titleText = new TextView(getContext());
            titleText.setText("小游戏榜");
            titleText.setPadding(DeviceInfo.INSTANCE.dpToPx(6f), DeviceInfo.INSTANCE.dpToPx(4f), DeviceInfo.INSTANCE.dpToPx(6f), DeviceInfo.INSTANCE.dpToPx(5f));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceInfo.INSTANCE.dpToPx(10f));
            titleText.setTextColor(Color.parseColor("#FFFFFF"));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DeviceInfo.INSTANCE.dpToPx(22f));
            params.gravity = Gravity.CENTER;
            titleText.setLayoutParams(params);
            titleText.setGravity(Gravity.CENTER);
            titleText.setCompoundDrawablePadding(DeviceInfo.INSTANCE.dpToPx(2f));
            titleText.setOnClickListener(gameRankClickListener);
            if (this.autoScrollBannerView != null) {
                this.autoScrollBannerView.clearViews();
                refreshActRank();
                this.autoScrollBannerView.addItem(titleText, -1);
                if (!this.autoScrollBannerView.isAutoScrolling()) {
                    this.autoScrollBannerView.startAutoScroll();
                }
            }
            gameRecommendLayout.setVisibility(VISIBLE);
            // A new debounced listener is set on every refresh, replacing the previous one.
            gameRecommendText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    openRecommendEnterDialog();
                }
            });
        } else {
            // Fallback for other layouts: the banner keeps only the activity rank, and auto scroll
            // is started if it is idle.
            gameRecommendLayout.setVisibility(GONE);
            if (this.autoScrollBannerView != null) {
                this.autoScrollBannerView.clearViews();
                refreshActRank();
                if (!this.autoScrollBannerView.isAutoScrolling()) {
                    this.autoScrollBannerView.startAutoScroll();
                }
            }
        }
    }

    /**
     * The stub is looked up on the activity's view tree, not inside this view. The panel object is
     * created once and reused for every later call.
     */
    private void openRecommendEnterDialog() {
        ViewStub recommendEnterDialogViewStub = (ViewStub) activity.findViewById(R.id.iv_room_recommend_enter_dialog_view_stub);
        if (recommendEnterDialogHelper == null) {
            recommendEnterDialogHelper = new GameRecommendPanel();
        }
        recommendEnterDialogHelper.show(recommendEnterDialogViewStub);
    }

    /**
     * 游戏推荐入口显示中或当前为小游戏房
     */
    public boolean isAtmosphereBarShowing() {
        // Returns true while the game recommend entry is visible or the room layout is the game
        // type. initAtmosphereBar and setAtmosphereBarVisible use it to keep the atmosphere bar
        // from being shown in those cases.
        return gameRecommendLayout.getVisibility() == VISIBLE || RoomStateManager.getInstance().getLayout() == RoomPlayTemplate.GAME_SUD_TYPE.getLayoutValue();
    }

    /**
     * The hot-recommend listener is attached only when the area is made visible. Hiding leaves the
     * previous listener in place.
     */
    public void setHotValueRankVisible(boolean visible) {
        if (hotValueRankLayout != null) {
            hotValueRankLayout.setVisibility(visible ? VISIBLE : GONE);
        }
        if (visible) {
            if (hotValueRankLayout != null) {
                hotValueRankLayout.setOnClickListener(hotRankClickListener);
            }
        }
    }

    /**
     * Keeps only non-null entries whose type equals the room-income value. The rank layout is
     * visible only if at least one entry remains, but it receives the filtered list either way,
     * even when that list is empty. The contribution rank is then rebuilt too.
     */
    public void refreshRoomIncomeRank() {
        List<RoomInComeInfo> list = RoomStateManager.getInstance().getIncomeInfo();
        List<RoomInComeInfo> newList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (RoomInComeInfo info : list) {
                if (info != null && RoomInComeType.ROOM_INCOME.getValue().equals(info.getType())) {
                    newList.add(info);
                }
            }
        }
        if (newList.size() > 0) {
            commonRankLayout.setVisibility(View.VISIBLE);
        } else {
            commonRankLayout.setVisibility(GONE);
        }
        // Sets a 3000 ms delay on the rank layout before each new list is handed over.
        commonRankLayout.setDelayTime(3000L);
        commonRankLayout.setRankInfo(newList);
        refreshHotRankList();
    }

    /**
     * Negative values are clamped to 0, so -5 shows an empty bar. Values above the bar's maximum
     * are passed through as they are.
     */
    public void setHotValueProgress(int hotValue) {
        if (hotValueProgressBar == null) {
            return;
        }
        hotValueProgressBar.setProgress(Math.max(hotValue, 0));
    }

    /**
     * Opens the gift-star web page with no title bar and slide-in transitions. Which of the two
     * page addresses is used depends on isReady().
     */
    public void openGiftStarWeb() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_key_4_web_title_need", false);
        bundle.putString("bundle_key_4_web_url", AppEnvironment.INSTANCE.isReady() ? "https://test-h5.example/pages/giftweekstar.html?source=1" : "https://h5.example/pages/giftweekstar.html?source=1");
        ARouter.getInstance().build("/app/webPage/web").with(bundle).withTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out).navigation();
    }

    /**
     * Room type code 3 hides the list. Every other room gets one fixed entry with key "gift" and
     * the contribution-rank title, and the else branch leaves the list's visibility as it is.
     */
    public void refreshHotRankList() {
        if (RoomStateManager.getInstance().roomTypeCode == 3) {
            hotRankListView.setVisibility(GONE);
        } else {
            List<RoomInComeInfo> newList = new ArrayList<>();
            newList.add(new RoomInComeInfo("", 0f, "", "", 0, "gift", "贡献榜", null));
            hotRankListView.setRankInfo(newList);
            hotRankListView.setItemOnClickListener(this::onRankItemClick);
        }
    }

    /**
     * Only "gift" opens the rank list dialog and only "giftStar" opens the gift-star page; any
     * other key is ignored. refreshHotRankList produces only the "gift" key.
     */
    private void onRankItemClick(String keys) {
        if ("gift".equals(keys)) {
            RoomDialogHelper.showRoomRankList(activity.getSupportFragmentManager());
        } else if ("giftStar".equals(keys)) {
            openGiftStarWeb();
        }
    }

    /**
     * The label is fixed. The listener goes on the label's parent, so the whole notice row is
     * tappable, and it opens the activity's notice editor.
     */
    public void refreshAnnouncement() {
        noticeEntranceText.setText("公告");
        ((View) noticeEntranceText.getParent()).setOnClickListener(view -> onAnnouncementClick(view));
    }

    private void onAnnouncementClick(View v) {
        activity.openNoticeEditor();
    }

    /**
     * Decides the VIP/follow button. Room type code 3 hides it and removes its listener. The owner
     * sees their VIP level or "join VIP". Anyone else with a VIP level sees that level, and a
     * non-VIP visitor sees follow, join VIP or subscribe depending on relation, room mode and
     * followStatus.
     */
    public void updateVipButton(String remoteRelation) {
        if (RoomStateManager.getInstance().roomTypeCode == 3) {
            vipFollowButton.setVisibility(GONE);
            vipFollowButton.setOnClickListener(null);
            return;
        }
        vipFollowButton.setVisibility(View.VISIBLE);
        if (RoomMemberManager.getInstance().isSelfOwner()) {
            // An owner with VIP level above 0 sees "VIP" plus the level. The dark text style marks
            // an activated VIP and the white one an inactive VIP. Without a VIP level, the owner
            // is offered "join VIP".
            if (RoomMemberManager.getInstance().selfMember != null && RoomMemberManager.getInstance().selfMember.roomVipInfo != null && RoomMemberManager.getInstance().selfMember.roomVipInfo.getLevel() > 0) {
                if (RoomMemberManager.getInstance().selfMember == null || RoomMemberManager.getInstance().selfMember.roomVipInfo == null || !RoomMemberManager.getInstance().selfMember.roomVipInfo.getActivate()) {
                    vipFollowButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                    vipFollowButton.setBackgroundResource(R.drawable.room_top_btn_unactivity_vip_bg);
                } else {
                    vipFollowButton.setTextColor(Color.parseColor("#FF511F03"));
                    vipFollowButton.setBackgroundResource(R.drawable.room_top_btn_vip_bg);
                }
                if (RoomMemberManager.getInstance().selfMember != null && RoomMemberManager.getInstance().selfMember.roomVipInfo != null) {
                    vipFollowButton.setText("VIP" + RoomMemberManager.getInstance().selfMember.roomVipInfo.getLevel());
                }
            } else {
                vipFollowButton.setTextColor(Color.parseColor("#FF511F03"));
                vipFollowButton.setBackgroundResource(R.drawable.room_top_btn_vip_bg);
                vipFollowButton.setText("加入VIP");
            }
            vipFollowButton.setOnClickListener(vipClickListener);
        } else {
            RoomMemberInfo ownerMember = RoomMemberManager.getInstance().ownerMember;
            // An empty remoteRelation falls back to the owner member's relation when the shown
            // comparison allows it. Otherwise the passed relation is used as it is.
            String relation = remoteRelation;
            if (TextUtils.isEmpty(remoteRelation) && ownerMember != null && !TextUtils.equals(AccountHelper.getSelfUserId(), ownerMember.relation)) {
                relation = ownerMember.relation;
            }
            if (RoomMemberManager.getInstance().selfMember != null && RoomMemberManager.getInstance().selfMember.roomVipInfo != null && RoomMemberManager.getInstance().selfMember.roomVipInfo.getLevel() > 0) {
                if (RoomMemberManager.getInstance().selfMember.roomVipInfo.getActivate()) {
                    vipFollowButton.setTextColor(Color.parseColor("#FF511F03"));
                    vipFollowButton.setBackgroundResource(R.drawable.room_top_btn_vip_bg);
                } else {
                    vipFollowButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                    vipFollowButton.setBackgroundResource(R.drawable.room_top_btn_unactivity_vip_bg);
                }
                if (RoomMemberManager.getInstance().selfMember != null && RoomMemberManager.getInstance().selfMember.roomVipInfo != null) {
                    vipFollowButton.setText("VIP" + RoomMemberManager.getInstance().selfMember.roomVipInfo.getLevel());
                }
                vipFollowButton.setOnClickListener(vipClickListener);
            } else if (!RoomStateManager.getInstance().isCustomMode()) {
                if (relation != null && !RelationType.isFollowOrFriend(relation)) {
                    vipFollowButton.setText("关注");
                    vipFollowButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                    vipFollowButton.setBackgroundResource(R.drawable.room_top_btn_follow_bg);
                    vipFollowButton.setOnClickListener(followClickListener);
                } else {
                    if (RoomStateManager.getInstance().roomResponse != null && RoomStateManager.getInstance().roomResponse.followStatus == 1) {
                        vipFollowButton.setText("加入VIP");
                        vipFollowButton.setTextColor(Color.parseColor("#FF511F03"));
                        vipFollowButton.setBackgroundResource(R.drawable.room_top_btn_vip_bg);
                        vipFollowButton.setOnClickListener(vipClickListener);
                    } else {
                        vipFollowButton.setText("订阅");
                        vipFollowButton.setTextColor(Color.parseColor("#FFFF1F82"));
                        vipFollowButton.setBackgroundResource(R.drawable.room_top_btn_subscript_bg);
                        vipFollowButton.setOnClickListener(subscribeClickListener);
                    }
                }
            } else {
                if (RoomStateManager.getInstance().roomResponse != null && RoomStateManager.getInstance().roomResponse.followStatus == 1) {
                    vipFollowButton.setText("加入VIP");
                    vipFollowButton.setTextColor(Color.parseColor("#FF511F03"));
                    vipFollowButton.setBackgroundResource(R.drawable.room_top_btn_vip_bg);
                    vipFollowButton.setOnClickListener(vipClickListener);
                } else {
                    vipFollowButton.setText("订阅");
                    vipFollowButton.setTextColor(Color.parseColor("#FFFF1F82"));
                    vipFollowButton.setBackgroundResource(R.drawable.room_top_btn_subscript_bg);
                    vipFollowButton.setOnClickListener(subscribeClickListener);
                }
            }
        }
    }

    /**
     * 房主的订阅
     */
    public void updateOwnerSubscriber(String remoteRelation) {
        // Order matters here. The VIP button is updated first, then ownerSubscriberButton. The
        // vipInto text and the final layout block read ownerSubscriberButton's visibility, so that
        // button's state must be settled before them.
        updateVipButton(remoteRelation);

        // Permanent rooms go through settle-in logic keyed on followStatus. Other rooms decide by
        // ownership, relation, then settleInStatus.
        boolean settleEnable = RoomStateManager.getInstance().isPermanentRoom();
        RoomVipInfo roomVipInfo = null;
        if (settleEnable) {
            // The current user owning the room hides the button. TextUtils.equals accepts a null
            // user id on either side.
            if (RoomMemberManager.getInstance().ownerMember != null && TextUtils.equals(RoomMemberManager.getInstance().ownerMember.userid, AccountHelper.getSelfUserId())){
                ownerSubscriberButton.setVisibility(GONE);
                ownerSubscriberButton.setOnClickListener(null);
                vipButtonState = 0;
                /////只有我不是房主  并且  我已订阅 再走其他分支
            } else if (RoomStateManager.getInstance().roomResponse != null && RoomStateManager.getInstance().roomResponse.followStatus == 1) {
                //需要判断是否申请入驻过
                if (RoomStateManager.getInstance().roomResponse.settleInStatus == 0
                        || RoomStateManager.getInstance().roomResponse.settleInStatus == 3
                        || RoomStateManager.getInstance().roomResponse.settleInStatus == 4) {
                    ownerSubscriberButton.setVisibility(VISIBLE);
                    ownerSubscriberButton.setText("入驻");
                    ownerSubscriberButton.setTextColor(AppEnvironment.context.getResources().getColor(R.color.color_FFFFFF));
                    ownerSubscriberButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(9f));
                    ownerSubscriberButton.setOnClickListener(settleInClickListener);
                    // The settle-in show event is logged only when the state changes into 1 from
                    // another state. Repeated refreshes in the same state log it once.
                    if (vipButtonState != 1) {
                        RoomFeedLogger.instance.logVoiceroomLevelApplySettledShow("1", RoomStateManager.getInstance().roomId, RoomMemberManager.getInstance().getOwnerUserId());
                    }
                    vipButtonState = 1;
                } else if (RoomStateManager.getInstance().roomResponse.settleInStatus == 1) {
                    ownerSubscriberButton.setVisibility(VISIBLE);
                    ownerSubscriberButton.setText("申请中");
                    ownerSubscriberButton.setTextColor(AppEnvironment.context.getResources().getColor(R.color.color_50_percent_FFFFFF));
                    ownerSubscriberButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(9f));
                    // In permanent rooms the applying state keeps the settle-in listener, so a tap
                    // is answered by onSettleInClick's status-1 toast.
                    ownerSubscriberButton.setOnClickListener(settleInClickListener);
                    vipButtonState = 2;
                } else {
                    //其他状态全隐藏
                    ownerSubscriberButton.setVisibility(GONE);
                    ownerSubscriberButton.setOnClickListener(null);
                    vipButtonState = 0;
                }
            } else {
                // A visitor who has not subscribed to a permanent room sees subscribe with 10 dp
                // text, while the settle-in states use 9 dp.
                ownerSubscriberButton.setVisibility(VISIBLE);
                ownerSubscriberButton.setText("订阅");
                ownerSubscriberButton.setTextColor(AppEnvironment.context.getResources().getColor(R.color.color_FFFFFF));
                ownerSubscriberButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(10f));
                ownerSubscriberButton.setOnClickListener(subscribeClickListener);
                vipButtonState = 3;
            }
        } else {
            RoomMemberInfo ownerMember = RoomMemberManager.getInstance().ownerMember;
            String relation = remoteRelation;
            if (TextUtils.isEmpty(remoteRelation) && ownerMember != null && !TextUtils.equals(AccountHelper.getSelfUserId(), ownerMember.relation)) {
                relation = ownerMember.relation;
            }
            // AccountHelper.getSelfUserId() is compared with the owner's userid here. It must not
            // return null, or equals() throws. The permanent branch uses TextUtils.equals, which
            // accepts null.
            if (ownerMember != null && AccountHelper.getSelfUserId().equals(ownerMember.userid)) {
                // 这个房间是我的房间，不显示任何东西
                ownerSubscriberButton.setVisibility(GONE);
                ownerSubscriberButton.setOnClickListener(null);
                vipButtonState = 0;
            } else if (relation != null && !RelationType.isFollowOrFriend(relation)) {
                ownerSubscriberButton.setVisibility(VISIBLE);
                ownerSubscriberButton.setText("关注");
                ownerSubscriberButton.setTextColor(AppEnvironment.context.getResources().getColor(R.color.color_FFFFFF));
                ownerSubscriberButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(10f));
                ownerSubscriberButton.setOnClickListener(followClickListener);
                vipButtonState = 4;
            } else if (RoomStateManager.getInstance().roomResponse != null && RoomStateManager.getInstance().roomResponse.settleInStatus == 1) {
                ownerSubscriberButton.setVisibility(VISIBLE);
                ownerSubscriberButton.setText("申请中");
                ownerSubscriberButton.setTextColor(AppEnvironment.context.getResources().getColor(R.color.color_50_percent_FFFFFF));
                ownerSubscriberButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(9f));
                // In non-permanent rooms the applying state has no click listener at all, unlike
                // the permanent branch.
                ownerSubscriberButton.setOnClickListener(null);
                vipButtonState = 2;
            } else if (RoomStateManager.getInstance().roomResponse != null && (RoomStateManager.getInstance().roomResponse.settleInStatus == 0
                    || RoomStateManager.getInstance().roomResponse.settleInStatus == 3
                    || RoomStateManager.getInstance().roomResponse.settleInStatus == 4)) {
                ownerSubscriberButton.setVisibility(VISIBLE);
                ownerSubscriberButton.setText("入驻");
                ownerSubscriberButton.setTextColor(AppEnvironment.context.getResources().getColor(R.color.color_FFFFFF));
                ownerSubscriberButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(9f));
                ownerSubscriberButton.setOnClickListener(settleInClickListener);
                if (vipButtonState != 1) {
                    RoomFeedLogger.instance.logVoiceroomLevelApplySettledShow("1", RoomStateManager.getInstance().roomId, RoomMemberManager.getInstance().getOwnerUserId());
                }
                vipButtonState = 1;
            } else {
                ownerSubscriberButton.setVisibility(GONE);
                ownerSubscriberButton.setOnClickListener(null);
                vipButtonState = 0;
            }
        }
        // Re-applies the same wish-challenge rule as initViews, so the entry follows room state
        // changes.
        if (RoomStateManager.getInstance().isCustomMode()
                && !RoomStateManager.getInstance().isSweetRoom()
                && !RoomStateManager.getInstance().isGameSudLayout()
                && !RoomStateManager.getInstance().isRoomTypeThree()) {
            wishChallengeEntry.setVisibility(VISIBLE);
        } else {
            wishChallengeEntry.setVisibility(GONE);
        }
        // Room type code 3 hides the VIP entry button. Otherwise it is always shown and opens the
        // VIP popup.
        if (RoomStateManager.getInstance().roomTypeCode == 3) {
            vipIntoButton.setVisibility(GONE);
            vipIntoButton.setOnClickListener(null);
        } else {
            vipIntoButton.setVisibility(View.VISIBLE);
            if (RoomMemberManager.getInstance().selfMember != null && RoomMemberManager.getInstance().selfMember.roomVipInfo != null && RoomMemberManager.getInstance().selfMember.roomVipInfo.getLevel() > 0) {
                // roomVipInfo is non-null only here, that is when the current user has a VIP level
                // above 0 and the room type code is not 3. The later styling branches use it to
                // tell VIP from non-VIP.
                roomVipInfo = RoomMemberManager.getInstance().selfMember != null ? RoomMemberManager.getInstance().selfMember.roomVipInfo : null;
                if (roomVipInfo != null) {
                    vipIntoButton.setText("VIP" + roomVipInfo.getLevel());
                }
                vipNoVipRightIcon.setVisibility(View.GONE);
            } else {
                // Without a VIP level, a visible subscriber button shrinks the VIP entry to an
                // empty pill with a corner icon. When shown alone, the entry reads "join VIP".
                if (ownerSubscriberButton.getVisibility() == View.VISIBLE) {
                    vipIntoButton.setText("");
                    vipNoVipRightIcon.setVisibility(View.VISIBLE);
                } else {
                    vipIntoButton.setText("加入VIP");
                    vipNoVipRightIcon.setVisibility(View.GONE);
                }
            }
            vipIntoButton.setOnClickListener(vipClickListener);
        }

        // The container is hidden only when both buttons are hidden.
        if (ownerSubscriberButton.getVisibility() == GONE && vipIntoButton.getVisibility() == GONE) {
            subscriberVipLayout.setVisibility(GONE);
        } else {
            subscriberVipLayout.setVisibility(VISIBLE);
        }
        // When both buttons are visible they form a pair of left and right pills, each 34 dp wide.
        // The left one uses the applying background only when its text is the applying label.
        if (ownerSubscriberButton.getVisibility() == View.VISIBLE && vipIntoButton.getVisibility() == View.VISIBLE) {
            if (TextUtils.equals(ownerSubscriberButton.getText().toString(), "申请中"))
                ownerSubscriberButton.setBackgroundResource(R.drawable.room_settle_applying_left_bg);
            else
                ownerSubscriberButton.setBackgroundResource(R.drawable.room_subscriber_left_bg);
            // An inactive VIP greys the right pill. Non-VIP and activated VIP use the normal right
            // background.
            if (roomVipInfo != null && !roomVipInfo.getActivate()) {
                vipIntoButton.setBackgroundResource(R.drawable.room_vip_into_disable_right_bg);
                vipIntoButton.setTextColor(AppEnvironment.INSTANCE.getResources().getColor(R.color.color_50_percent_FFFFFF));
            } else {
                vipIntoButton.setBackgroundResource(R.drawable.room_vip_into_right_bg);
                vipIntoButton.setTextColor(Color.parseColor("#31314a"));
            }
            // Casting to FrameLayout.LayoutParams assumes both buttons sit in a FrameLayout. New
            // params get a 22 dp height, and only existing params get the 28 dp start margin.
            LayoutParams params1 = (LayoutParams) ownerSubscriberButton.getLayoutParams();
            if (params1 == null) {
                params1 = new LayoutParams(DensityUtil.dpToPx(34f), DensityUtil.dpToPx(22f));
                params1.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            } else {
                params1.width = DensityUtil.dpToPx(34f);
            }
            ownerSubscriberButton.setLayoutParams(params1);
            LayoutParams params2 = (LayoutParams) vipIntoButton.getLayoutParams();
            if (params2 == null) {
                params2 = new LayoutParams(DensityUtil.dpToPx(34f), DensityUtil.dpToPx(22f));
            } else {
                params2.width = DensityUtil.dpToPx(34f);
                params2.setMarginStart(DensityUtil.dpToPx(28f));
            }
            params2.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            vipIntoButton.setLayoutParams(params2);
            vipIntoButton.setPadding(0, 0, 0, 0);
        } else {
            // Only one button, or neither, is visible. A lone subscriber button gets the
            // standalone follow background at 34 dp wide.
            if (ownerSubscriberButton.getVisibility() == View.VISIBLE) {
                ownerSubscriberButton.setBackgroundResource(R.drawable.room_owner_follow_btn_bg);
                LayoutParams params = (LayoutParams) ownerSubscriberButton.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(DensityUtil.dpToPx(34f), DensityUtil.dpToPx(22f));
                    params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                } else {
                    params.width = DensityUtil.dpToPx(34f);
                }
                ownerSubscriberButton.setLayoutParams(params);
            } else {
                // This branch also runs when both buttons are gone. It then styles the hidden VIP
                // entry while the container is hidden.
                LayoutParams params = (LayoutParams) vipIntoButton.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(22f));
                }
                params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                params.setMarginStart(0);
                // A VIP user gets a fixed 50 dp pill, styled by activation. A non-VIP user gets a
                // full-width "join VIP" bar with 13 dp start padding applied below.
                if (roomVipInfo != null && roomVipInfo.getLevel() > 0) {
                    if (roomVipInfo.getActivate()) {
                        vipIntoButton.setBackgroundResource(R.drawable.room_vip_into_full_has_vip_bg);
                        vipIntoButton.setTextColor(Color.parseColor("#31314a"));
                        params.width = DensityUtil.dpToPx(50f);
                    } else {
                        vipIntoButton.setBackgroundResource(R.drawable.room_vip_into_full_has_vip_disable_bg);
                        vipIntoButton.setTextColor(AppEnvironment.INSTANCE.getResources().getColor(R.color.color_50_percent_FFFFFF));
                        params.width = DensityUtil.dpToPx(50f);
                    }
                } else {
                    vipIntoButton.setBackgroundResource(R.drawable.room_vip_into_full_bg);
                    vipIntoButton.setTextColor(Color.parseColor("#31314a"));
                    params.width = LayoutParams.MATCH_PARENT;
                }
                vipIntoButton.setLayoutParams(params);
                vipIntoButton.setPadding(DensityUtil.dpToPx(13f), 0, 0, 0);
            }
        }
    }


    /**
     * 房间入驻人数及私密标识
     */
    public void updateSettleCount(Boolean show) {
        // roomResponse must already be set, because it is read without a null check. show is an
        // unboxed Boolean and must not be null. For example, 12 settled members with show true
        // reads "12人入驻 · 私密"; with show false and 0 members, the text is hidden.
        if (show) {
            privateRoomText.setVisibility(View.VISIBLE);
            if (RoomStateManager.getInstance().roomResponse.roomSettleCount > 0) {
                privateRoomText.setText(RoomStateManager.getInstance().roomResponse.roomSettleCount + "人入驻 · 私密");
            } else {
                privateRoomText.setText("私密");
            }
        } else {
            if (RoomStateManager.getInstance().roomResponse.roomSettleCount > 0) {
                privateRoomText.setVisibility(View.VISIBLE);
                privateRoomText.setText(RoomStateManager.getInstance().roomResponse.roomSettleCount + "人入驻");
            } else {
                privateRoomText.setVisibility(GONE);
            }
        }
    }

    /**
     * Passes roomResponse.act_rank_info to the banner only when it exists. refreshBanner calls
     * this after each clearViews.
     */
    private void refreshActRank() {
        if (RoomStateManager.getInstance().roomResponse != null && RoomStateManager.getInstance().roomResponse.act_rank_info != null) {
            if (autoScrollBannerView != null) {
                autoScrollBannerView.setHourRankInfo(RoomStateManager.getInstance().roomResponse.act_rank_info);
            }
        }
    }

    /**
     * 刷新勋章和房主头像
     */
    public void refreshMedals() {
        // The sweet-room check hides both medals first, but the mode branch below runs regardless
        // and may show one of them again.
        if (RoomStateManager.getInstance().isSweetRoom()) {
            commonMedalIcon.setVisibility(GONE);
            superMedalIcon.setVisibility(GONE);
        }
        // In custom mode a badge icon shows the super medal and hides both the super tag and the
        // owner avatar. The avatar is made INVISIBLE, so it keeps its space. Without a badge the
        // super tag shows and the avatar is removed with GONE.
        if (RoomStateManager.getInstance().isCustomMode()) {
            commonMedalIcon.setVisibility(GONE);
            if (RoomStateManager.getInstance().roomResponse != null && RoomStateManager.getInstance().roomResponse.roomLevel != null && !TextUtils.isEmpty(RoomStateManager.getInstance().roomResponse.roomLevel.getBadgeIcon())) {
                superMedalIcon.setVisibility(VISIBLE);
                GlideManagers.with(superMedalIcon)
                        .load(RoomStateManager.getInstance().roomResponse.roomLevel.getBadgeIcon())
                        .into(superMedalIcon);
                if (superRoomTagImage != null) {
                    superRoomTagImage.setVisibility(GONE);
                }
                if (ownerAvatarView != null) {
                    ownerAvatarView.setVisibility(INVISIBLE);
                }
            } else {
                superMedalIcon.setVisibility(GONE);
                if (superRoomTagImage != null) {
                    superRoomTagImage.setVisibility(VISIBLE);
                }
                if (ownerAvatarView != null) {
                    ownerAvatarView.setVisibility(GONE);
                }
            }
        } else {
            // In other rooms the owner avatar is shown and loaded at medium size when the owner is
            // known. The common medal replaces the super medal whenever a badge icon exists.
            if (superRoomTagImage != null) {
                superRoomTagImage.setVisibility(GONE);
            }
            if (ownerAvatarView != null) {
                ownerAvatarView.setVisibility(VISIBLE);
                if (RoomMemberManager.getInstance().ownerMember != null) {
                    Glide.with(ownerAvatarView)
                            .load(UrlUtil.getAlbumImageUrl(RoomMemberManager.getInstance().ownerMember.avatar, UrlUtil.ImageSizeType.MEDIUM))
                            .into(ownerAvatarView);
                }
            }
            superMedalIcon.setVisibility(GONE);
            if (RoomStateManager.getInstance().roomResponse != null && RoomStateManager.getInstance().roomResponse.roomLevel != null && !TextUtils.isEmpty(RoomStateManager.getInstance().roomResponse.roomLevel.getBadgeIcon())) {
                commonMedalIcon.setVisibility(VISIBLE);
                GlideManagers.with(commonMedalIcon)
                        .load(RoomStateManager.getInstance().roomResponse.roomLevel.getBadgeIcon())
                        .into(commonMedalIcon);
            } else {
                commonMedalIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Any dialog that is showing is dismissed first, and then a new dialog is always created. The
     * dialog is never reused.
     */
    public void showAnnouncementDialog() {
        if (announcementDialog != null && announcementDialog.isShowing()) {
            announcementDialog.dismiss();
        }
        announcementDialog = new RoomIntroduceDialog(getContext());
        announcementDialog.show();
    }

    /**
     * Forwards the apply role only while the current dialog is open. A closed or missing dialog
     * ignores the update.
     */
    public void updateAnnouncementDialog(int applyRole) {
        if (announcementDialog != null && announcementDialog.isShowing()) {
            announcementDialog.updateJoinButton(applyRole);
        }
    }

    /**
     * Public, so code outside this view can attach the same handlers. updateVipButton and
     * updateOwnerSubscriber swap these listeners onto their buttons.
     */
    public OnClickListener
            subscribeClickListener = v -> onSubscribeClick(v),
            followClickListener = v -> onFollowClick(v),
            vipClickListener = v -> onVipClick(v);
    /**
     * These are assigned before the constructor body runs, so bestPartnerClickListener is already
     * set when initViews attaches it.
     */
    private OnClickListener
            settleInClickListener = v -> onSettleInClick(v),
            hotRankClickListener = view -> onRecommendClick(view),
            bestPartnerClickListener = RoomTopView::onTagClick;

    /**
     * DoubleClickInterceptor drops repeated taps on the same view. Otherwise the activity's room
     * presenter is asked to change the room mode with mode 1 for the current room.
     */
    private void onSubscribeClick(View v) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        activity.roomPresenter.changeRoomMode(1, RoomStateManager.getInstance().roomId);
    }

    /**
     * Nothing happens without roomResponse. Status 1 shows a toast and returns before the click is
     * logged. Other statuses are logged first, then 3 and 4 toast their limits and 0 shows the
     * settle-in guide and re-queries the room. Any other status opens the settle page.
     */
    private void onSettleInClick(View v) {
        if (RoomStateManager.getInstance().roomResponse == null) {
            return;
        }
        if (RoomStateManager.getInstance().roomResponse.settleInStatus == 1) {
            ToastUtil.show("你已发送过申请，请等待房主同意");
            return;
        }
        RoomFeedLogger.instance.logVoiceroomLevelApplySettledClick("1", RoomStateManager.getInstance().roomId, RoomMemberManager.getInstance().getOwnerUserId());
        if (RoomStateManager.getInstance().roomResponse.settleInStatus == 3) {
            ToastUtil.show("房间入驻人数达到上限");
        } else if (RoomStateManager.getInstance().roomResponse.settleInStatus == 4) {
            ToastUtil.show("你入驻的房间达到上限");
        } else if (RoomStateManager.getInstance().roomResponse.settleInStatus == 0) {
            // The guide and the re-query both need the activity and its presenter, and are skipped
            // when either is missing.
            if (activity != null && activity.roomPresenter != null) {
                RoomSettleInGuideDialog.showIfNeeded(activity.getSupportFragmentManager());
                activity.roomPresenter.queryRoomInfo(RoomStateManager.getInstance().roomId);
            }
        } else {
            RoomSettleNavigator.INSTANCE.openSettlePage("1");
        }
    }

    /**
     * Does nothing until the owner is known. The request targets the owner and carries the room id
     * in both room id fields, with previousRoomId as the trace id.
     */
    private void onFollowClick(View v) {
        RoomMemberInfo ownerMember = RoomMemberManager.getInstance().ownerMember;
        if (ownerMember == null) {
            return;
        }
        FollowToggleRequest req = new FollowToggleRequest();
        req.remoteid = ownerMember.userid;
        req.roomID = RoomStateManager.getInstance().roomId;
        req.roomid = req.roomID;
        req.source = "room_profile_head";
        req.scenePosition = "roomTitle";
        req.traceId = RoomStateManager.getInstance().previousRoomId;
        activity.membersPresenter.toggleFollow(req);
    }

    /**
     * The popup is created with source "1" on every tap and shown with the activity's fragment
     * manager.
     */
    private void onVipClick(View v) {
        RoomVipPopupWindow.Companion.create("1").show(activity.getSupportFragmentManager(), "RoomVipPopupWindow");
    }

    /**
     * Logs the heat-introduce show event, then opens the hot recommend Flutter page 500 dp tall.
     * The name is the room name in custom mode and the formatted chat-room title otherwise. When
     * the owner is unknown, a null avatar is passed to the URL helper. The page opens only while
     * mFlutterServiceHelperService exists.
     */
    private void onRecommendClick(View v) {
        RecommendLog.heatIntroduceShow();
        Bundle bundle = new Bundle();
        bundle.putString("url", "hotRecommendPage");
        bundle.putString("flutterview_transparency_mode", "transparent");
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomId", RoomStateManager.getInstance().roomId);
        map.put("avatar", UrlUtil.getAlbumImageUrl(RoomMemberManager.getInstance().ownerMember == null ? null : RoomMemberManager.getInstance().ownerMember.avatar, UrlUtil.ImageSizeType.MEDIUM));
        map.put("name", RoomStateManager.getInstance().isCustomMode() ? RoomStateManager.getInstance().roomName : ChatRoomTitleFormatter.buildTitle().toString());
        bundle.putSerializable("url_param", map);
        if (ServiceManager.mFlutterServiceHelperService != null) {
            ServiceManager.mFlutterServiceHelperService.openFlutterPageWithArgs(activity, DeviceInfo.INSTANCE.dpToPx(500f), true, "hotRecommendPage", bundle);
        }
    }

    /**
     * The tag is cast to String, so only a String or null may be stored on views using this
     * listener. An empty goto or a missing helper service does nothing.
     */
    private static void onTagClick(View v) {
        String gotoUrl = (String) v.getTag();
        if (!TextUtils.isEmpty(gotoUrl)) {
            GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
            if (gotoHelperService != null) {
                gotoHelperService.gotoPage(v.getContext(), gotoUrl);
            }
        }
    }

    /**
     * These banner listeners are created once per view. refreshBanner attaches them to each newly
     * built label.
     */
    private OnClickListener rankClickListener = rankView -> onRankTitleClick(rankView);
    private OnClickListener accompanyRankClickListener = rankView -> onAccompanyRankClick(rankView);
    private OnClickListener gameRankClickListener = rankView -> onGameRankClick(rankView);
    /**
     * 0 means the subscriber button is hidden. The log check in updateOwnerSubscriber compares
     * against 1 so the settle-in show event fires only on entering that state.
     */
    private int vipButtonState = 0; //1:入驻 2:申请中 3:订阅 4:关注

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration and unregistration are paired with window attach and detach, so events
        // reach the view only while it is attached and it re-registers after each re-attach.
        roomEventSubscriber.register();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        roomEventSubscriber.unregister();
    }

    /**
     * Called by the constructor after initViews. It has no body.
     */
    public void init() {
    }

    public void onDetach() {
    }

    /**
     * Runs for each payload event delivered on the main thread. Any payload that is not a
     * BestPartnerTabInfo, or a tab with an empty title, hides the best-partner entry. Any other
     * tab is applied, even when the room is not one of the best-partner layouts, in which case
     * applyBestPartner leaves the entry unchanged.
     */
    private PayloadEventHandler roomEventSubscriber = new PayloadEventHandler() {
        @Override
        public void onEventMainThread(PayloadEvent event) {
            if (event == null || bestPartnerLayout == null) {
                return;
            }
            if (!(event.getPayload() instanceof BestPartnerTabInfo)) {
                applyBestPartner(null);
            } else {
                BestPartnerTabInfo tabInfo = (BestPartnerTabInfo) event.getPayload();
                if (TextUtils.isEmpty(tabInfo.getTitle())) {
                    applyBestPartner(null);
                } else {
                    applyBestPartner(tabInfo);
                }
            }
        }
    };
}
