/*
 * Reports game-round events: exposure of the ceremony and host pages, and clicks on the wish,
 * overtime, game-start, game-end and next-round buttons. Each method sends one fixed event name
 * through EventTracker.onEvent. Before that, it lets the Robust PatchProxy take the call, and
 * returns early if a patch handles it. The methods take no parameters and share no state, so this
 * class imposes no order on them; the callers decide it.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@kotlin.Metadata
public final class GameRoundLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Sole instance, created when the class initializes.
     */
    public static final GameRoundLog INSTANCE = new GameRoundLog();
    
    public final void reportCeremonyPageExposure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61383, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("ceremony_page_exposure");
    }
    
    public final void reportWishBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61384, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("wish_btn_click");
    }
    
    public final void reportOvertimeBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61386, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("overtime_btn_click");
    }
    
    public final void reportGameStartBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61388, new Class[0], void.class).isSupported) {
            return;
        }
        // The names gamestart_btn_click and gameend_btn_click join their words without an
        // underscore, and nextround_btn_click below does the same. Queries must use these exact
        // strings.
        EventTracker.INSTANCE.onEvent("gamestart_btn_click");
    }
    
    public final void reportHostPageExposure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61385, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("host_page_exposure");
    }
    
    public final void reportGameEndBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61387, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("gameend_btn_click");
    }
    
    /**
     * Nothing here checks that a game start was reported before a next round or a game end; each
     * call stands alone.
     */
    public final void reportNextRoundBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61389, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("nextround_btn_click");
    }
    
    private GameRoundLog() {
        super();
    }
}
