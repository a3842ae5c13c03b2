/*
 * Checks a room play template's layout value against a fixed list of supported values. The list of
 * thirteen RoomPlayTemplate layout values is built once, when the class loads, and never changes.
 * isUnsupported reports true for any value outside the list, so COMMON_TEMPLATE_TYPE and both
 * in-room PK templates, whose values are negative, count as unsupported.
 */
package com.talvetra.vchat.roomlink.room;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;

/**
 *  非适配模板检查
 */
@Metadata
public final class PlayTemplateFilter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Sole instance; the private constructor keeps callers on this one object.
     */
    public static final PlayTemplateFilter instance = new PlayTemplateFilter();
    /**
     * Order does not matter here; the list is only used for membership tests.
     */
    private static final List<Integer> supportedTypes = CollectionsKt.listOf(
            Integer.valueOf(RoomPlayTemplate.OLD_MIC_TYPE.getLayoutValue()),
            Integer.valueOf(RoomPlayTemplate.NEW_MIC_TYPE.getLayoutValue()),
            Integer.valueOf(RoomPlayTemplate.AUCTION_V1_TYPE.getLayoutValue()),
            Integer.valueOf(RoomPlayTemplate.BLIND_DATE_TYPE.getLayoutValue()),
            Integer.valueOf(RoomPlayTemplate.AUCTION_V2_TYPE.getLayoutValue()),
            Integer.valueOf(RoomPlayTemplate.PICK_SONG_TYPE.getLayoutValue()),
            Integer.valueOf(RoomPlayTemplate.GROUP_PK_TYPE.getLayoutValue()),
            Integer.valueOf(RoomPlayTemplate.ALL_PK_TYPE.getLayoutValue()),
            Integer.valueOf(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.getLayoutValue()),
            Integer.valueOf(RoomPlayTemplate.AUCTION_V3_TYPE.getLayoutValue()),
            Integer.valueOf(RoomPlayTemplate.BLIND_DATE_V2_TYPE.getLayoutValue()),
            Integer.valueOf(RoomPlayTemplate.ACCOMPANY_ALL_PK_TYPE.getLayoutValue()),
            Integer.valueOf(RoomPlayTemplate.GAME_SUD_TYPE.getLayoutValue()));

    private PlayTemplateFilter() {
    }

    public final boolean isUnsupported(Integer num) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{num}, this, changeQuickRedirect, false, 59646, new Class[]{Integer.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Membership is by Integer equality. E.g. 9 (ALL_PK_TYPE) is found, so the result is
        // false; 6 matches no template and gives true. A null num is never in the list, so it also
        // gives true.
        return !CollectionsKt.contains((Iterable<? extends Integer>) supportedTypes, num);
    }
}
