/*
 * Lists the exposure cases as enum constants, each carrying a string tag in typeDesc, grouped
 * under comments for room, feed and user-list exposure.
 */
package com.talvetra.vchat.bb.common.constants

enum class ExposureNewRuleType(
    typeDesc: kotlin.String) {

    //房间曝光
    ROOM_TYPE("recommend_room"),
    FOLLOWPAGE_PEOPLE_SHOW("followpage_people_show"),
    FOLLOWPAGE_CHATROOM_SHOW("room_follow_card_show"),
    ROOM_EMOTIONAL_CARD_SHOW("room_emotional_card_show"),
    ROOM_CITY_CARD_SHOW("room_city_card_show"),
    FEED_LISTS_LABEL_ROOMCARD_SHOW("feed_lists_label_roomcard_show"),
    ALL_ROOM_TYPE("room_all_card_show"),
    ROOM_FRIENDS_CARD_SHOW("room_friends_card_show"),
    ROOM_SINGSONG_CARD_SHOW("room_singsong_card_show"),

    // 动态曝光
    FEED_TYPE("recommend_feed"),
    HOMEPAGE_CARD_SHOW("homepage_card_show"),
    FEED_TYPE_4_FOLLOW("follow_feed"),
    FEED_TYPE_4_RELEVANT("relevant_feed"),
    FEED_TYPE_4_LABLE("label_feed"),
    FEED_TYPE_4_LOCATION("poi_feed"),
    FEED_TYPE_4_TIME_LINE("timeline_feed"),
    FEED_TYPE_4_MAKE_FRIEND("makefriend_feed"),
    FEED_TYPE_4_NEWS("new_feed"),
    FEED_TYPE_4_SAME_CITY("same_city_feed"),
    FEED_TYPE_4_VOICE("voice_feed"),
    FEED_TYPE_4_VIDEO("video_feed"),
    FEED_TYPE_4_LABLE_RECOMMEND("label_recommend_feed"),

    //点点曝光
    DIAN_DIAN_LIST_TYPE("recommend_user"),
    ROOM_GAME_CARD_SHOW("room_game_card_show"),
    ROOM_MINI_GAME_ROOM_RECOMMEND_SHOW("minigame_room_recommend_show"),
    ;

    /**
     * typeDesc is a var on a shared enum constant, so assigning it changes the tag for every
     * reader of that constant in the process until it is set again.
     */
    var typeDesc: kotlin.String = typeDesc
        set(value) {
            field = value
        }
}
