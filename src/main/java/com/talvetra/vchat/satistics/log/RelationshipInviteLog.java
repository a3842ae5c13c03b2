/*
 * Reports the couple-invitation flow to EventTracker through the INSTANCE singleton: the apply
 * popup being shown and clicked, and the receiving side's CP popup being shown, accepted or
 * rejected. Each method is gated by PatchProxy and then records an immutable map keyed by type,
 * to_id and innersource, with nulls sent as empty strings. Only the apply popup show event omits
 * type, as it takes no showType.
 */
package com.talvetra.vchat.satistics.log;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 情侣邀请上报
 */
@kotlin.Metadata
public final class RelationshipInviteLog {
    /**
     * Hot-patch hook checked at the start of every method; this class never assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final RelationshipInviteLog INSTANCE = new RelationshipInviteLog();

    private RelationshipInviteLog() {
    }

    /**
     * 情侣邀请 申请弹窗展示
     */
    public final void logRelationshipInvitePopShow(String heUid, String from) {
        if (PatchProxy.proxy(new Object[]{heUid, from}, this, changeQuickRedirect, false, 61837, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        String str = heUid;
        String str2 = from;
        // heUid is reported as to_id rather than the target_uid used by other loggers in this
        // package; from goes under innersource.
        EventTracker.INSTANCE.recordEvent("relationship_invite_pop_show", MapsKt.mapOf(TuplesKt.to("to_id", str == null ? "" : str), TuplesKt.to("innersource", str2 == null ? "" : str2)));
    }

    /**
     * 情侣邀请 申请弹窗点击
     */
    public final void logRelationshipInvitePopClick(String showType, String heUid, String from) {
        if (PatchProxy.proxy(new Object[]{showType, heUid, from}, this, changeQuickRedirect, false, 61838, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        String str = showType;
        String str2 = heUid;
        String str3 = from;
        // showType is already a string here and is reported as given under type.
        EventTracker.INSTANCE.recordEvent("relationship_invite_pop_click", MapsKt.mapOf(TuplesKt.to("type", str == null ? "" : str), TuplesKt.to("to_id", str2 == null ? "" : str2), TuplesKt.to("innersource", str3 == null ? "" : str3)));
    }

    /**
     * 情侣邀请 CP申请 接收弹窗展示
     */
    public final void logRelationshipReceiveCpPopShow(String showType, String heUid, String from) {
        if (PatchProxy.proxy(new Object[]{showType, heUid, from}, this, changeQuickRedirect, false, 61839, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        String str = showType;
        String str2 = heUid;
        String str3 = from;
        // The receiving popup events reuse the same three keys and null handling as the apply
        // popup click.
        EventTracker.INSTANCE.recordEvent("relationship_receive_cp_pop_show", MapsKt.mapOf(TuplesKt.to("type", str == null ? "" : str), TuplesKt.to("to_id", str2 == null ? "" : str2), TuplesKt.to("innersource", str3 == null ? "" : str3)));
    }

    /**
     * 情侣邀请 CP接收弹窗 同意点击
     */
    public final void logRelationshipReceiveCpPopYesClick(String showType, String heUid, String from) {
        if (PatchProxy.proxy(new Object[]{showType, heUid, from}, this, changeQuickRedirect, false, 61840, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        String str = showType;
        String str2 = heUid;
        String str3 = from;
        // Accept and reject clicks differ only in the event name, yes versus no, so both outcomes
        // share one parameter layout.
        EventTracker.INSTANCE.recordEvent("relationship_receive_cp_pop_yes_click", MapsKt.mapOf(TuplesKt.to("type", str == null ? "" : str), TuplesKt.to("to_id", str2 == null ? "" : str2), TuplesKt.to("innersource", str3 == null ? "" : str3)));
    }

    /**
     * 情侣邀请 CP接收弹窗 拒绝点击
     */
    public final void logRelationshipReceiveCpPopNoClick(String showType, String heUid, String from) {
        if (PatchProxy.proxy(new Object[]{showType, heUid, from}, this, changeQuickRedirect, false, 61841, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        String str = showType;
        String str2 = heUid;
        String str3 = from;
        // Records the reject outcome; e.g. showType null, heUid u and from f give an empty type,
        // to_id u and innersource f.
        EventTracker.INSTANCE.recordEvent("relationship_receive_cp_pop_no_click", MapsKt.mapOf(TuplesKt.to("type", str == null ? "" : str), TuplesKt.to("to_id", str2 == null ? "" : str2), TuplesKt.to("innersource", str3 == null ? "" : str3)));
    }
}
