/*
 * Sends parameterless analytics events for the stages and host actions of a team PK flow. Each
 * method checks PatchProxy with its own id and returns early if the proxy reports isSupported.
 * Otherwise it passes one fixed event name to EventTracker.INSTANCE.onEvent. No map is built and
 * no arguments are taken, so each event records only that it happened. The methods share no state
 * beyond the static patch hook and can be called in any order.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PkTeamTracker {
    /**
     * Static patch hook shared by every method here. It is read by each PatchProxy.proxy call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Sole instance. The constructor is private, so callers use this field.
     */
    public static final com.talvetra.vchat.satistics.log.PkTeamTracker INSTANCE = new PkTeamTracker();
    
    private PkTeamTracker() {
        super();
    }
    
    /**
     * 准备阶段-分组页
     */
    public final void reportTeamReady() {
        // The ids passed to PatchProxy run from 61599 to 61611, one per method in declaration
        // order. The same id must not be reused by another method, or the proxy could not tell
        // them apart.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61599, new Class[0], void.class).isSupported) {
            return;
        }
        // Calls onEvent with just the name, unlike the other trackers' recordEvent calls that
        // carry a map.
        EventTracker.INSTANCE.onEvent("pk_team_ready_show");
    }
    
    /**
     * PK页-分组弹框
     */
    public final void reportTeamDivide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61600, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("pk_team_divide_show");
    }
    
    /**
     * PK页-PK中
     */
    public final void reportTeamPk() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61601, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("pk_team_pk_show");
    }
    
    /**
     * 惩罚页
     */
    public final void reportTeamPunish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61602, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("pk_team_punish_show");
    }
    
    /**
     * 申请入队伍
     */
    public final void reportApplyJoinClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61603, new Class[0], void.class).isSupported) {
            return;
        }
        // Like the methods before it, this records only the event name. Which team or user applied
        // is not included.
        EventTracker.INSTANCE.onEvent("pk_apply_join_click");
    }
    
    /**
     * 申请换队
     */
    public final void reportApplyExchangeTeamShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61604, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("pk_apply_exchange_team_show");
    }
    
    /**
     * 申请换队弹框确认
     */
    public final void reportApplyExchangeClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61605, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("pk_apply_exchange_click");
    }
    
    /**
     * 礼物换队弹框确认
     */
    public final void reportGiftExchangeClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61606, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("pk_gift_exchange_click");
    }
    
    /**
     * 房主操作
     */
    public final void reportHostOperateShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61607, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("pk_host_operate_show");
    }
    
    /**
     * 惩罚选择弹框
     */
    public final void reportHostOperatePunishmentClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61608, new Class[0], void.class).isSupported) {
            return;
        }
        // The event name repeats the method's wording in lower-case form.
        EventTracker.INSTANCE.onEvent("pk_host_operate_punishment_click");
    }
    
    /**
     * 延长PK
     */
    public final void reportHostOperateExtratimeClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61609, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("pk_host_operate_extratime_click");
    }
    
    /**
     * 交换队伍
     */
    public final void reportHostExchangeTeamShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61610, new Class[0], void.class).isSupported) {
            return;
        }
        // The event name is sent exactly as written. Whatever consumes these events receives this
        // literal string.
        EventTracker.INSTANCE.onEvent("pk_host_exchage_team_show");
    }
    
    /**
     * 惩罚选择
     */
    public final void reportHostPunishTeamShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61611, new Class[0], void.class).isSupported) {
            return;
        }
        // Last of the team PK events. Its proxy id, 61611, closes the run started in
        // reportTeamReady.
        EventTracker.INSTANCE.onEvent("pk_host_punish_team_show");
    }
}
