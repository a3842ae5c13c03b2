/*
 * Builds the lookup table that maps navigation key strings to the handler objects that carry them
 * out. init fills a fresh HashMap with one new handler instance per key. getNavigationHandlerMap
 * hands that same map to callers, who look up a key and call the handler's gotoAction with a
 * context, string arguments and a callback. The map field is the only state and is null until init
 * runs, so init must be called before any lookup. Keys are matched exactly and case-sensitively,
 * and several do not follow the goto_ prefix pattern.
 */
package com.talvetra.vchat.navigation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class GotoNavigation_AutoGenerateMap {
    /**
     * Robust hot-patch hook; when a patch is installed through it, PatchProxy can take over init
     * instead of the body below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Key-to-handler table; null before the first init, and replaced rather than cleared by each
     * later init.
     */
    private Map<String, BaseGotoNavigationHandler> mNavigationHandlerMap;

    /**
     * Constructs every handler eagerly, so all of them exist after one call even if only one key
     * is ever used. Calling it again discards the old map and its handlers.
     */
    public void init() {
        // If the installed patch reports that it handled this call, the table building below is
        // skipped and the field keeps whatever value it had, which is null on a first call unless
        // the patch sets it.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58934, new Class[0], void.class).isSupported) {
            return;
        }
        // A plain HashMap: iteration order does not follow the order of the put calls below.
        // Putting a key a second time silently replaces the earlier handler, so each new key must
        // be checked against the whole list.
        mNavigationHandlerMap = new HashMap<>();
        // Each entry binds one key to one new handler. That instance is shared by every later
        // lookup of the key, so handlers should not keep per-call state in fields.
        mNavigationHandlerMap.put("cp_up_relationship_page",new GotoCpUpRelationshipPageActivity());
mNavigationHandlerMap.put("goto_create_room",new GotoCreateRoomApi());
mNavigationHandlerMap.put("goto_backyard_setting_price_page",new GotoBackyardSettingActivity());
// goto_membership_center and goto_membership, further down, are separate keys bound to different
// handler classes, so the two keys are not interchangeable.
mNavigationHandlerMap.put("goto_membership_center",new GotoVipCenterActivity());
mNavigationHandlerMap.put("goto_notify_setting",new GotoNotifySettingActivity());
mNavigationHandlerMap.put("goto_first_recharge_page",new GotoFirstRechargePageActivity());
mNavigationHandlerMap.put("goto_relation_my_decorate_page",new GotoRelationMyDecoratePageActivity());
mNavigationHandlerMap.put("goto_custom_tag_edit",new GotoCustomTagEditActivity());
mNavigationHandlerMap.put("goto_group_apply_manage_page",new GotoGroupManagePageActivity());
mNavigationHandlerMap.put("goto_room_user_vip_details",new GotoVipPageActivity());
mNavigationHandlerMap.put("goto_user_profile_lite",new GotoUserProfileLiteDialog());
mNavigationHandlerMap.put("goto_black_list",new GotoBlackListActivity());
mNavigationHandlerMap.put("goto_lua",new GotoLuaPageActivity());
mNavigationHandlerMap.put("goto_relations_apply_new_page",new GotoRelationsApplyNewPageActivity());
mNavigationHandlerMap.put("goto_customized_gift_edit_page",new GotoCustomizedGiftEditPageActivity());
mNavigationHandlerMap.put("goto_cash_task_main_page",new GotoCashTaskPageActivity());
mNavigationHandlerMap.put("goto_family_create",new GotoCreateFamliyActivity());
mNavigationHandlerMap.put("goto_my_song_sheet",new GotoMySongSheetActivity());
mNavigationHandlerMap.put("goto_student_main_page",new GotoStudentMainPageActivity());
mNavigationHandlerMap.put("goto_rocket_box_page",new GotoRocketBoxPageActivity());
mNavigationHandlerMap.put("goto_accompany_healer_page",new GotoAccompanyHealerPageActivity());
mNavigationHandlerMap.put("goto_exchange_page",new GotoExchangeActivity());
mNavigationHandlerMap.put("goto_feedback",new GotoFeedBackActivity());
mNavigationHandlerMap.put("goto_customized_gift_all_list_page",new GotoCustomizedAllGiftListPageActivity());
mNavigationHandlerMap.put("goto_invisible_access_list",new GotoHideInterviewListActivity());
mNavigationHandlerMap.put("goto_apply_settle_in_room_user_list",new GotoRoomSettleApplyActivity());
mNavigationHandlerMap.put("goto_auction_user_list_page",new GotoAuctionUserListPageActivity());
mNavigationHandlerMap.put("goto_pass_page",new GotoPassCheckPageActivity());
mNavigationHandlerMap.put("goto_all_relation_page",new GotoAllRelationPageActivity());
mNavigationHandlerMap.put("goto_room_mode_check_dialog",new GotoRoomModeCheckDialog());
mNavigationHandlerMap.put("goto_relation_memory_page",new GotoRelationMemoryPageActivity());
mNavigationHandlerMap.put("goto_my_decorate",new GotoMyDecorateActivity());
mNavigationHandlerMap.put("goto_advanced_gift_page",new GotoAdvancedGiftPageActivity());
mNavigationHandlerMap.put("goto_flutter_page",new GotoFlutterPageActivity());
mNavigationHandlerMap.put("goto_privacy_setting",new GotoPrivateSettingActivity());
mNavigationHandlerMap.put("goto_room_level_dialog",new GotoRoomLevelPageActivity());
mNavigationHandlerMap.put("goto_backyard_auction_page",new GotoBackyardAuctionActivity());
mNavigationHandlerMap.put("goto_group_chat_square",new GotoGroupSquarePageActivity());
mNavigationHandlerMap.put("goto_teacher_main_page",new GotoTeacherMainPageActivity());
mNavigationHandlerMap.put("goto_interest_question_page",new GotoInterestQuestionPageActivity());
mNavigationHandlerMap.put("goto_invite_room",new GotoInviteJoinRoomActivity());
mNavigationHandlerMap.put("goto_ttq",new GotoTtqActivity());
mNavigationHandlerMap.put("goto_create_room_screen",new GotoCreateRoomScreenActivity());
mNavigationHandlerMap.put("goto_decorate_center",new GotoDecorateCenterActivity());
mNavigationHandlerMap.put("goto_other_setting",new GotoOtherSettingActivity());
// This key is in camel case without the goto_ prefix. It and goto_relation_rank_page below resolve
// to two different handler classes.
mNavigationHandlerMap.put("RelationsRankPage",new GotoRelationRanksPageActivity());
mNavigationHandlerMap.put("goto_account_real_card_list_page",new GotoAccountRealCardListPageActivity());
mNavigationHandlerMap.put("goto_charm_level_main_page",new GotoCharmLevelMainPageActivity());
mNavigationHandlerMap.put("goto_welcome_gift_page",new GotoWelcomeGiftPageActivity());
mNavigationHandlerMap.put("goto_membership",new GotoVipActivity());
mNavigationHandlerMap.put("goto_relation_rank_page",new GotoRelationRanksOldPageActivity());
mNavigationHandlerMap.put("goto_recharge_agreement",new GotoRechargeAgreementActivity());
mNavigationHandlerMap.put("goto_defend_group_main_page",new GotoDefendGroupMainPagePageActivity());
mNavigationHandlerMap.put("goto_social_credit_page",new GotoSocialCreditPageActivity());
mNavigationHandlerMap.put("goto_account",new GotoAccountActivity());
mNavigationHandlerMap.put("goto_logoff_captcha",new GotoLogoffCaptchaActivity());
mNavigationHandlerMap.put("goto_star_open_main_page",new GotoStarOpenMainPageActivity());
mNavigationHandlerMap.put("goto_customized_gift_receive_list_page",new GotoCustomizedReceiveGiftListPageActivity());
mNavigationHandlerMap.put("goto_in_room_pk",new GotoPkPreviewPageActivity());
mNavigationHandlerMap.put("goto_fans_group_main_page",new GotoFansGroupMainPagePageActivity());
mNavigationHandlerMap.put("goto_new_home",new GotoHomePageActivity());
mNavigationHandlerMap.put("goto_vip_privileges_setting",new GotoVipPrivilegeSettingActivity());
// Uses slashes instead of underscores and resolves to a handler whose gotoAction does nothing, so
// this key leads to no navigation.
mNavigationHandlerMap.put("goto/navigation/demo",new GotoNavigationDemo());
mNavigationHandlerMap.put("goto_relation_privilege",new GotoRelationPrivilegeActivity());
mNavigationHandlerMap.put("goto_limit_relations_page",new GotoLimitRelationsActivity());
mNavigationHandlerMap.put("goto_relation_records_page",new GotoRelationRecordsPageActivity());
// This key and the next one carry no goto_ prefix; a caller must send them exactly as written here
// to find a handler.
mNavigationHandlerMap.put("backyard_mybackyard_page",new GotoBackyardMybackyardActivity());
mNavigationHandlerMap.put("relational_luck_box_store_page",new GotoRelationalLuckBoxStorePageActivity());
mNavigationHandlerMap.put("goto_success_settle_in_room_user_list",new GotoRoomSettlePageActivity());
mNavigationHandlerMap.put("goto_invite",new GotoInviteUserRegisterPagePageActivity());
mNavigationHandlerMap.put("goto_defend_group_board_page",new GotoDefendGroupBoardPageActivity());
mNavigationHandlerMap.put("goto_fans_group_join_page",new GotoFansGroupJoinPagePageActivity());
mNavigationHandlerMap.put("goto_good_luck_gift_rank_page",new GotoGoodLuckGiftRankPageActivity());
mNavigationHandlerMap.put("goto_my_star_main_page",new GotoMyStarPageActivity());
// The key ends in _goto. Lookups must use the full string, since the map does no prefix or suffix
// matching.
mNavigationHandlerMap.put("goto_rising_star_join_room_goto",new GotoHandlePotentialStarJoinRoom());
mNavigationHandlerMap.put("goto_room_subscribe",new GotoRoomSubscribeActivity());
mNavigationHandlerMap.put("goto_room_auction_page",new GotoRoomAuctionPageActivity());
mNavigationHandlerMap.put("goto_account_status_core",new GotoAccountStatusCoreActivity());
mNavigationHandlerMap.put("goto_achievement_page",new GotoAchievementPageActivity());
mNavigationHandlerMap.put("goto_good_luck_gift_page",new GotoGoodLuckGiftPageActivity());
mNavigationHandlerMap.put("goto_my_invite_reward_detail",new GotoMyInviteRewardDetailPageActivity());
mNavigationHandlerMap.put("goto_teenager_mode",new GotoTeenagerModeActivity());
mNavigationHandlerMap.put("goto_gift_wish",new GotoShowWishGiftSettingActivity());
mNavigationHandlerMap.put("goto_family_summon",new GotoFamilySummonPageActivity());
mNavigationHandlerMap.put("goto_group_chat_list",new GotoGroupPersonPageActivity());
// The mixed-case key goto_AppealPage differs from goto_appeal further down; both exist and are
// bound to different handlers.
mNavigationHandlerMap.put("goto_AppealPage",new GotoBlockedActivity());
mNavigationHandlerMap.put("goto_about",new GotoAboutActivity());
mNavigationHandlerMap.put("goto_relation_page",new GotoRelationPageActivity());
mNavigationHandlerMap.put("goto_im_exam",new GotoImAnswerActivity());
mNavigationHandlerMap.put("goto_sonic_match",new GotoVoiceSparkActivity());
mNavigationHandlerMap.put("goto_room_bg_change",new GotoRoomBgChange());
mNavigationHandlerMap.put("goto_host_certification",new GotoHostAuthActivity());
mNavigationHandlerMap.put("goto_certify_appeal",new GotoCertificationPreviewActivity());
mNavigationHandlerMap.put("goto_feed_notification",new GotoFeedNotificationActivity());
mNavigationHandlerMap.put("goto_room_atmosphere_change",new GotoRoomAtmosphereChange());
mNavigationHandlerMap.put("goto_appeal",new GotoAppealActivity());
mNavigationHandlerMap.put("goto_who_like_me",new GotoWhoLikeMeActivity());
mNavigationHandlerMap.put("goto_favorable_list_page",new GotoFavorableListActivity());
mNavigationHandlerMap.put("goto_customer_service",new GotoCustomerService());
mNavigationHandlerMap.put("goto_customer_service_appeal",new GotoCustomerAppealService());
mNavigationHandlerMap.put("goto_voice_changer",new GotoRoomVoiceChanger());
mNavigationHandlerMap.put("goto_saveimg_feed_publish",new GotoFeedPublishWithImgActivity());
// room_mode_edit_goto puts goto at the end rather than the start, so a caller that builds keys
// from a fixed goto_ prefix will not reach this handler.
mNavigationHandlerMap.put("room_mode_edit_goto",new GotoRoomModeEditSetting());
// get_goto_by_java_post also breaks the goto_ prefix pattern and must be requested verbatim.
mNavigationHandlerMap.put("get_goto_by_java_post",new GotoByJavaPost());
mNavigationHandlerMap.put("goto_accompany_certification_page",new GotoAccompanyCertificationActivity());
mNavigationHandlerMap.put("goto_pick_song_play_list",new GotoPickSongListDialog());
mNavigationHandlerMap.put("goto_room_setting",new GotoRoomSetting());
mNavigationHandlerMap.put("goto_vchat_contacts",new GotoAddFriendActivity());
mNavigationHandlerMap.put("goto_red_packet_result",new GotoRedPacketResultDialog());
mNavigationHandlerMap.put("goto_room_bgm_change",new GotoRoomBgmChange());
mNavigationHandlerMap.put("goto_latest_follow",new GotoLatestFollowActivity());
// Last entry. A key absent from this list yields null from Map.get, so callers need their own
// fallback for unknown keys.
mNavigationHandlerMap.put("goto_room_q_and_a_change",new GotoRoomQandAChange());

    }

    /**
     * Returns the map object init built, not a copy, so any change a caller makes is seen by every
     * later lookup. Returns null if init has not run.
     */
    public Map<String, BaseGotoNavigationHandler> getNavigationHandlerMap() {
        return mNavigationHandlerMap;
    }
}
