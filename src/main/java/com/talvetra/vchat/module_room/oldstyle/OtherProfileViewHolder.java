/*
 * Looks up the child views of an inflated profile card for another user once, and keeps them in
 * fields so that code in the same package can fill and toggle them without repeating findViewById.
 * The constructor is the only code path. It stores the root, resolves the avatar size from a
 * dimension resource and binds every view field. Along the way it applies fixed styling: white
 * borders on both relation avatars and on the main avatar, a scale mode on the relation animation
 * view, and, on Lollipop and later, a circular outline for the main avatar. Fields and constructor
 * are package-private.
 */
package com.talvetra.vchat.module_room.oldstyle;

import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import com.talvetra.svgaplayer.view.MomoSVGAImageView;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView;
import com.talvetra.vchat.bb.common.widget.MomoPAGView;
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.widget.SignatureProfileLayout;

/**
 * Holds references only and has no behaviour after construction. Every view field is assigned in
 * the constructor, but each keeps whatever findViewById returned. A field whose id is missing from
 * the layout stays null and only fails later when another class dereferences it; the few fields
 * touched inside the constructor fail at once.
 */
public class OtherProfileViewHolder {
    //关联墙
    View giftWallAuctionCompanionLayout;
    TextView giftWallTitle;
    View placeHolderView;
    View relationGraphEmptyCard;
    View giftWallCardItem;
    ImageView bgCardImage;
    TextView giftWallCardDesc;
    TextView goodNumId;
    ConstraintLayout goodNumLayout;
    ImageView giftWallRankingIcon;

    //礼物成就卡
    TextView giftAchievementTitle;
    View giftAchievementCard;
    TextView giftAchievementCardDesc;
    ImageView giftAchievementPrivacyIcon;
    MomoSVGARVFixImageView giftAchievementBannerView;

    //主播成就卡
    TextView hostAchievementTitle;
    View hostAchievementCard;
    TextView hostAchievementCardDesc;

    //拍卖关系卡
    View auctionRelationCard;
    TextView auctionRelationCardDesc;
    /**
     * A ViewPager shows no pages until an adapter is attached, and none is set here, so this image
     * area is blank unless an adapter is attached after construction.
     */
    ViewPager auctionRelationCardImage;
    View companionRankCard;
    ImageView roomAccompanyImage;
    TextView companionRankEmptyDesc;
    ImageView companionRankDescIcon;
    //后花园卡
    View backyardEmptyCard;
    TextView backyardEmptyTitle;
    TextView backyardEmptyDesc;
    //群卡
    View groupCard;
    TextView giftGroupDesc;
    //主播粉丝卡
    View hostFanCard;
    TextView hostFanCardDesc;
    ImageView hostFanCardIcon;
    //粉丝团
    View fansLayout;
    TextView fansNameText;
    TextView fansLevelText;
    //装扮卡
    View dressCard;
    TextView dressTitle;
    HorizontalScrollView horizontalScroll;
    //主播守护卡
    View hostGuardCard;
    TextView hostGuardCardDesc;
    //头像框
    PortraitView leftAvatarView;
    /**
     * Both relation avatars are PortraitView wrappers. The constructor reaches into their
     * mCircleImageView to set a 1 dp white border, so both ids must resolve or construction throws
     * before any later field is bound.
     */
    PortraitView rightAvatarView;
    View clickView;
    /**
     * Animation view behind the relation avatars. Its scale mode is fixed in the constructor right
     * after lookup, so it is already set by the time the holder is returned.
     */
    MomoPAGView relationAnimLayout;
    View guardTopRightAvatar;

    //头像
    ImageView guardAvatar;
    //小星星
    View guardStar;
    ImageView guardStarAvatar;
    //关系图view
    ImageView relationGraphTypeIcon;
    ImageView lockRelationIcon;
    //关系图全部view
    View loveView;
    //恋爱关系view
    ImageView loveRelationBg;
    ImageView loveRelationBgCar;
    CircleImageView loveLeftAvatar;//left avatar
    CircleImageView loveRightAvatar;//right avatar
    ImageView loveEmptyLeftAvatar;
    ImageView loveEmptyRightAvatar;
    TextView loveRelationName;
    TextView loveEmptyRelationName;
    /**
     * A ConstraintLayout Group applies its visibility to every view it references. This group and
     * hasLoveRelationGroup therefore let the empty and filled love-relation states each be
     * switched with one call, instead of toggling avatars and names one by one.
     */
    Group emptyLoveGroup;
    Group hasLoveRelationGroup;
    //关系图表
    RelationItemView relationOne;
    RelationItemView relationTwo;
    RelationItemView relationThree;
    ImageView relationArrowIcon;
    ConstraintLayout relationView;
    MomoSVGAImageView carImageView;
    ImageView sameDecorateButton;
    /**
     * One of the three dual-container views, together with normalLevelLayout and
     * highUserPlaceholder. The holder only stores them; which container is visible is left to the
     * code that fills this holder.
     */
    View highLevelContainer;
    View normalLevelLayout;
    View highUserPlaceholder;
    //头像
    PortraitView avatar;
    ImageView moreButton;
    ImageView rightsIcon;
    ColorfulLightAnimTextView userName;
    //vip
    ImageView vipLabel;
    AppCompatTextView helpPickSongText;
    ImageView sexIcon;
    ImageView achievementIcon;
    AppCompatImageView singerNewIcon;
    //主播认证标签
    AppCompatImageView hostAuthIcon;
    AppCompatTextView singerAuthPop;
    AppCompatTextView singerAuthPopNew;
    //个性签名
    SignatureProfileLayout signatureLayout;
    TextView signatureText;
    /**
     * Typed as ViewGroup, unlike the level layouts held as plain View, so callers can add or
     * remove child views in it. If this id belongs to a view that is not a ViewGroup, the lookup
     * fails with a ClassCastException.
     */
    ViewGroup wealthLevelImageLayout;
    //财富等级
    View wealthLayout;
    ImageView wealthImage;
    TextView wealthText;
    //等级
    View levelLayout;
    //星光等级
    View roomStarLayout;
    TextView roomStarText;
    ImageView roomStarIcon;
    View richFamilyLayout;
    TextView richFamilyText;
    ImageView richFamilyIcon;
    //排行榜图标
    ImageView godRankImage;
    MomoSVGAImageView godRankSvga;
    //魅力等级
    View charmLayout;
    ImageView charmImage;
    TextView charmText;

    //关系
    View relationMsgLayout;
    TextView relationStatusText;
    TextView messageStatusText;
    ImageView hostIcon;
    TextView scoreText;
    //上麦状态
    TextView micStateText;
    TextView inviteMicButton;
    TextView apprenticeshipButton;
    //用户欢迎视图
    ImageView welcomeImage;

    TextView userIdText;
    TextView sendGiftMemberText;

    TextView atOtherButton;
    TextView micBannedButton;
    TextView micMuteButton;
    TextView micKickButton;
    TextView kickButton;

    /**
     * Both values come from other_profile_avatar_width, so the avatar outline is a circle whose
     * diameter is that dimension in pixels. They are fields, not locals, because the outline
     * provider reads them each time the outline is requested, after the constructor has returned;
     * changing them later changes the next outline computed.
     */
    int avatarWidth, avatarHeight;
    /**
     * The inflated layout that every lookup runs against, kept so callers can still reach the
     * whole card.
     */
    View rootView;

    /**
     * rootView must be the inflated profile layout. The left and right relation avatars,
     * relationAnimLayout and avatar are used inside this constructor, so a layout without those
     * ids throws a NullPointerException here. DeviceInfo.INSTANCE and AppEnvironment.context must
     * already be set up before construction.
     */
    OtherProfileViewHolder(View rootView) {
        this.rootView = rootView;
        // Resolved before the outline provider is created further down. DeviceInfo.INSTANCE must
        // already be able to return resources, otherwise construction fails here and nothing is
        // bound.
        this.avatarWidth = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.other_profile_avatar_width);
        this.avatarHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.other_profile_avatar_width);
        //关联墙
        giftWallAuctionCompanionLayout = rootView.findViewById(R.id.gift_wall_auction_relation_companion_layout);
        placeHolderView = rootView.findViewById(R.id.id_view_place_holder);
        //礼物墙
        relationGraphEmptyCard = rootView.findViewById(R.id.relation_graph_empty_card_item);
        giftWallCardItem = rootView.findViewById(R.id.gift_wall_card_item);
        giftWallTitle = rootView.findViewById(R.id.tv_gift_wall_title);
        giftWallCardDesc = rootView.findViewById(R.id.gift_wall_card_item_desc);
        goodNumLayout = rootView.findViewById(R.id.cl_good_num);
        goodNumId = rootView.findViewById(R.id.tv_good_num_id);
        giftWallRankingIcon = rootView.findViewById(R.id.iv_gift_wall_ranking);

        //礼物成就卡
        giftAchievementCard = rootView.findViewById(R.id.gift_achievement_card_item);
        giftAchievementTitle = rootView.findViewById(R.id.tv_gift_achievement_title);
        giftAchievementCardDesc = rootView.findViewById(R.id.gift_achievement_card_item_desc);
        giftAchievementPrivacyIcon = rootView.findViewById(R.id.gift_achievement_card_item_privacy);
        giftAchievementBannerView = rootView.findViewById(R.id.gift_achievement_badge_banner);

        //拍卖关系卡
        auctionRelationCard = rootView.findViewById(R.id.auction_relation_card_item);
        auctionRelationCardDesc = rootView.findViewById(R.id.auction_relation_card_desc);
        auctionRelationCardImage = rootView.findViewById(R.id.auction_relation_card_image);
        companionRankCard = rootView.findViewById(R.id.companion_rank_card_item);
        backyardEmptyCard = rootView.findViewById(R.id.backyard_empty_card_item);
        groupCard = rootView.findViewById(R.id.rl_group_card_item);
        hostFanCard = rootView.findViewById(R.id.host_fan_card_item);

        //粉丝团
        fansLayout = rootView.findViewById(R.id.ll_fans);
        fansLevelText = rootView.findViewById(R.id.tv_fans_level);
        fansNameText = rootView.findViewById(R.id.tv_fans_name);
        //送礼关系
        giftGroupDesc = rootView.findViewById(R.id.gift_group_item_desc);
        //主播粉丝卡
        hostFanCardDesc = rootView.findViewById(R.id.host_fan_card_item_desc);
        hostFanCardIcon = rootView.findViewById(R.id.host_fan_card_item_icon);
        //陪伴卡
        roomAccompanyImage = rootView.findViewById(R.id.user_room_accompany_image_view);
        companionRankEmptyDesc = rootView.findViewById(R.id.companion_rank_card_empty_desc);
        backyardEmptyTitle = rootView.findViewById(R.id.backyard_empty_card_title);
        backyardEmptyDesc = rootView.findViewById(R.id.backyard_empty_card_desc);
        companionRankDescIcon = rootView.findViewById(R.id.companion_rank_card_desc);
        //装扮卡
        horizontalScroll = rootView.findViewById(R.id.view_horizontal);
        dressCard = rootView.findViewById(R.id.rl_dress_card_item);
        dressTitle = rootView.findViewById(R.id.tv_dress_title);

        //关系图
        relationGraphTypeIcon = rootView.findViewById(R.id.relation_graph_type_icon);
        relationView = rootView.findViewById(R.id.cl_relation_view);
        leftAvatarView = rootView.findViewById(R.id.profile_relation_graph_relation_privilege_left_avatar);
        // The 1 dp width is turned into pixels through DisplayUtils2 with the application context,
        // while the main avatar below uses DeviceInfo for its 2 dp border; AppEnvironment.context
        // must therefore be set before construction.
        leftAvatarView.mCircleImageView.setBorderWidth(DisplayUtils2.dpToPx(1, AppEnvironment.context));
        leftAvatarView.mCircleImageView.setBorderColor(Color.WHITE);
        rightAvatarView = rootView.findViewById(R.id.profile_relation_graph_relation_privilege_right_avatar);
        rightAvatarView.mCircleImageView.setBorderWidth(DisplayUtils2.dpToPx(1, AppEnvironment.context));
        rightAvatarView.mCircleImageView.setBorderColor(Color.WHITE);
        clickView = rootView.findViewById(R.id.view_click);
        relationAnimLayout = rootView.findViewById(R.id.profile_relation_graph_relation_privilege_anim_bg);
        // Scale mode is set here with the value 3, once and right after lookup; nothing else in
        // this class changes it.
        relationAnimLayout.setScaleMode(3);
        guardTopRightAvatar = rootView.findViewById(R.id.profile_guard_graph_top_right_avatar);
        guardStar = rootView.findViewById(R.id.profile_guard_star);
        guardAvatar = rootView.findViewById(R.id.iv_guard_avatar);
        guardStarAvatar = rootView.findViewById(R.id.iv_guard_star_avatar);
        //主播守护卡
        hostGuardCard = rootView.findViewById(R.id.host_guard_card_item);
        hostGuardCardDesc = rootView.findViewById(R.id.host_guard_card_item_desc);
        //座驾
        carImageView = rootView.findViewById(R.id.svga_car_image_view);
        sameDecorateButton = rootView.findViewById(R.id.profile_get_same_decorate_btn);

        // Container for the love-relation area; its empty-state and filled-state children are
        // bound next, with one Group for each state.
        loveView = rootView.findViewById(R.id.cl_love_view);
        loveEmptyLeftAvatar = rootView.findViewById(R.id.iv_love_empty_left_avatar);
        loveEmptyRightAvatar = rootView.findViewById(R.id.iv_love_empty_right_avatar);
        loveEmptyRelationName = rootView.findViewById(R.id.tv_love_empty_relation_name);
        emptyLoveGroup = rootView.findViewById(R.id.group_empty_love);
        loveRelationBg = rootView.findViewById(R.id.iv_love_relation_bg_view);
        loveRelationBgCar = rootView.findViewById(R.id.iv_love_relation_bg_view_car);
        loveLeftAvatar = rootView.findViewById(R.id.iv_love_left_avatar);
        loveRightAvatar = rootView.findViewById(R.id.iv_love_right_avatar);
        lockRelationIcon = rootView.findViewById(R.id.iv_lock_relation);
        loveRelationName = rootView.findViewById(R.id.tv_love_relation_name);
        hasLoveRelationGroup = rootView.findViewById(R.id.group_has_love_relation);
        relationOne = rootView.findViewById(R.id.relation_one);
        relationTwo = rootView.findViewById(R.id.relation_two);
        relationThree = rootView.findViewById(R.id.relation_three);
        relationArrowIcon = rootView.findViewById(R.id.iv_relation_arrow);
        //头像
        avatar = rootView.findViewById(R.id.user_profile_avatar_iv);
        // ViewOutlineProvider and View.setOutlineProvider exist only from API 21, so older devices
        // skip the custom outline and keep the default one. The border lines after this block
        // still run on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The oval is built from the stored size, not from the view's measured bounds.
                    // If the dimension resolves to 180 px and the avatar is laid out at 200 px,
                    // the outline is a 180 px circle anchored at the view's top-left corner. It
                    // shapes the shadow, and clips only if clip-to-outline is enabled, which this
                    // constructor does not do.
                    outline.setOval(0, 0, avatarWidth, avatarHeight);
                }
            };
            avatar.setOutlineProvider(viewOutlineProvider);
        }
        // A 2 dp border, twice the relation avatars' width, converted by DeviceInfo. It sits
        // outside the version check so that it applies on every API level, whether or not the
        // outline provider was installed.
        avatar.mCircleImageView.setBorderWidth(DeviceInfo.INSTANCE.dpToPx(2.0F));
        avatar.mCircleImageView.setBorderColor(Color.WHITE);
        moreButton = rootView.findViewById(R.id.more_btn);
        rightsIcon = rootView.findViewById(R.id.gift_my_rights_icon);
        userName = rootView.findViewById(R.id.user_name);
        vipLabel = rootView.findViewById(R.id.iv_vip_label);
        helpPickSongText = rootView.findViewById(R.id.tv_help_pick_song);
        //性别
        sexIcon = rootView.findViewById(R.id.user_sex);
        //新成就
        achievementIcon = rootView.findViewById(R.id.current_achievement_icon);
        //歌手
        singerNewIcon = rootView.findViewById(R.id.user_singer_new);
        //主播认证标签
        this.hostAuthIcon = rootView.findViewById(R.id.user_host_auth_new);
        singerAuthPop = rootView.findViewById(R.id.tv_singer_auth_pop);
        singerAuthPopNew = rootView.findViewById(R.id.tv_singer_auth_pop_new);
        //个性签名
        signatureLayout = rootView.findViewById(R.id.user_signature);
        signatureText = rootView.findViewById(R.id.user_signature_text);
        //财富等级
        wealthLevelImageLayout = rootView.findViewById(R.id.user_wealth_level_image_layout);
        wealthLayout = rootView.findViewById(R.id.ll_user_wealth_view);
        wealthImage = rootView.findViewById(R.id.user_wealth_image_view);
        wealthText = rootView.findViewById(R.id.tv_user_wealth_view);
        //等级
        levelLayout = rootView.findViewById(R.id.ll_level);
        //星光等级
        roomStarLayout = rootView.findViewById(R.id.ll_user_room_star_view);
        roomStarText = rootView.findViewById(R.id.tv_user_room_star_view);
        roomStarIcon = rootView.findViewById(R.id.iv_user_room_star_view);
        //家族
        richFamilyLayout = rootView.findViewById(R.id.ll_user_room_rich_family_view);
        richFamilyText = rootView.findViewById(R.id.tv_user_room_rich_family_view);
        richFamilyIcon = rootView.findViewById(R.id.iv_user_room_rich_family_view);
        godRankImage = rootView.findViewById(R.id.award_god_rank_image_view);
        godRankSvga = rootView.findViewById(R.id.award_god_rank_svga_image_view);
        //魅力等级
        charmLayout = rootView.findViewById(R.id.ll_user_room_charm_view);
        charmImage = rootView.findViewById(R.id.user_room_charm_image_view);
        charmText = rootView.findViewById(R.id.tv_user_room_charm_view);
        //关系
        relationMsgLayout = rootView.findViewById(R.id.relation_msg_layout);
        relationStatusText = rootView.findViewById(R.id.relation_status);
        messageStatusText = rootView.findViewById(R.id.message_status);
        hostIcon = rootView.findViewById(R.id.user_host_icon);
        scoreText = rootView.findViewById(R.id.tv_score);
        //上麦状态
        micStateText = rootView.findViewById(R.id.btn_mic_state);
        inviteMicButton = rootView.findViewById(R.id.owner_manager_btn_invite_mic);
        apprenticeshipButton = rootView.findViewById(R.id.owner_manager_btn_apprenticeship);
        //欢迎视图
        welcomeImage = rootView.findViewById(R.id.user_room_welcome_image_view);
        userIdText = rootView.findViewById(R.id.tv_user_id);
        sendGiftMemberText = rootView.findViewById(R.id.tv_card_send_gift_member);

        atOtherButton = rootView.findViewById(R.id.owner_manager_btn_at_other);
        micBannedButton = rootView.findViewById(R.id.owner_manager_btn_mic_banned);
        micMuteButton = rootView.findViewById(R.id.owner_manager_btn_mic_mute);
        micKickButton = rootView.findViewById(R.id.owner_manager_btn_mic_kick);
        kickButton = rootView.findViewById(R.id.owner_manager_btn_kick);

        //双容器布局
        highLevelContainer = rootView.findViewById(R.id.ll_high_level_container);
        bgCardImage = rootView.findViewById(R.id.iv_bg_card);
        normalLevelLayout = rootView.findViewById(R.id.ll_normal_level);
        highUserPlaceholder = rootView.findViewById(R.id.view_high_user_placeholder);
        //主播成就卡
        hostAchievementCard = rootView.findViewById(R.id.host_chievement_card_item);
        hostAchievementTitle = rootView.findViewById(R.id.tv_host_achievement_title);
        hostAchievementCardDesc = rootView.findViewById(R.id.host_achievement_card_item_desc);


    }
}
