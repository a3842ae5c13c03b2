/*
 * Records one analytics event when a family-group game invite is clicked. It sends the group and
 * game ids to EventTracker unless the patch proxy reports the call as handled.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
public final class FamilyGameLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final FamilyGameLog INSTANCE = new FamilyGameLog();

    private FamilyGameLog() {
    }

    public final void clickFamilyGameInvite(String groupId, String gameId) {
        Object[] args = {groupId, gameId};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61922, new Class[]{String.class, String.class}, Void.TYPE).isSupported;
        if (!isSupported) {
            String eventName = "game_family_group_invite_click";
            Pair[] pairs = new Pair[2];
            // Null ids become empty strings, so both keys are always sent; for example (null,
            // "g1") records group_id "" and game_id "g1".
            if (groupId == null) {
                groupId = "";
            }
            pairs[0] = TuplesKt.to("group_id", groupId);
            if (gameId == null) {
                gameId = "";
            }
            pairs[1] = TuplesKt.to("game_id", gameId);
            EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf(pairs));
        }
    }
}
