/*
 * Enumerates room play templates, each carrying a fixed integer layout value. The values are not
 * contiguous, with no 6 or 11. The negative values belong to COMMON_TEMPLATE_TYPE and the two
 * in-room PK entries, none of which is in PlayTemplateFilter's supported list.
 */
package com.talvetra.vchat.roomlink.room;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

/**
 * 房间模板
 */
@Metadata
public enum RoomPlayTemplate {
    COMMON_TEMPLATE_TYPE(-3),
    IN_ROOM_1VS1_PK(-2),
    IN_ROOM_GROUP_PK(-1),
    OLD_MIC_TYPE(1),
    NEW_MIC_TYPE(2),
    AUCTION_V1_TYPE(3),
    BLIND_DATE_TYPE(4),
    AUCTION_V2_TYPE(5),
    GROUP_PK_TYPE(7),
    PICK_SONG_TYPE(8),
    ALL_PK_TYPE(9),
    ACCOMPANY_PLAY_TYPE(10),
    AUCTION_V3_TYPE(12),
    BLIND_DATE_V2_TYPE(13),
    ACCOMPANY_ALL_PK_TYPE(14),
    GAME_SUD_TYPE(15);

    public static ChangeQuickRedirect changeQuickRedirect;
    private final int layoutValue;

    RoomPlayTemplate(int layoutValue) {
        this.layoutValue = layoutValue;
    }

    public final int getLayoutValue() {
        return this.layoutValue;
    }
}
