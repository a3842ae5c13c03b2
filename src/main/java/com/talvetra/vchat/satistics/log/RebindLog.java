/*
 * Reports account-rebinding events: alert choices (rewrite, login, confirm, cancel), the send and
 * verify clicks for the check and new steps, and a used-error alert. It also reports an
 * identify-result feed-publish click, a voice-record popup exposure and go click, and an auction
 * send-gift click. Every method takes no argument, lets the Robust PatchProxy handle the call
 * first, and then sends one fixed name through EventTracker.onEvent. The class keeps no state
 * beyond INSTANCE and the patch hook, so callers decide the order of steps in a rebinding flow.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@kotlin.Metadata
public final class RebindLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Sole instance, created during class initialization.
     */
    public static final RebindLog INSTANCE = new RebindLog();
    
    public final void reportRebindAlertRewriteClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61340, new Class[0], void.class).isSupported) {
            return;
        }
        // The rewrite and login alert events are sent under the reg_bind_ prefix rather than
        // rebind_. The string sent, not the method name, is what consumers see.
        EventTracker.INSTANCE.onEvent("reg_bind_alert_rewrite_click");
    }
    
    public final void reportRebindAlertLoginClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61341, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("reg_bind_alert_login_click");
    }
    
    public final void reportRegUsedErrorAlert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61342, new Class[0], void.class).isSupported) {
            return;
        }
        // This error alert also uses a reg_ prefix and has no rebind counterpart in this class.
        EventTracker.INSTANCE.onEvent("reg_used_error_alert");
    }
    
    public final void reportRebindAlertConfirmClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61343, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("rebind_alert_confirm_click");
    }
    
    /**
     * The check and new steps each have their own send and verify events; nothing here ties a
     * verify report to an earlier send.
     */
    public final void reportRebindCheckSendClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61344, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("rebind_check_send_click");
    }
    
    public final void reportRebindCheckVerifyClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61345, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("rebind_check_verify_click");
    }
    
    public final void reportRebindNewSendClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61346, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("rebind_new_send_click");
    }
    
    public final void reportRebindNewVerifyClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61347, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("rebind_new_verify_click");
    }
    
    /**
     * The cancel event pairs with the confirm event above, but the two are reported independently,
     * and nothing stops both or neither from being sent.
     */
    public final void reportRebindAlertCancelClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61348, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("rebind_alert_cancel_click");
    }
    
    /**
     * This method and the remaining ones share only the class and the reporting pattern; their
     * event names carry no rebind prefix.
     */
    public final void reportIdentifyResultFeedPublishClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61349, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("identifyResult_feedpublish_click");
    }
    
    public final void reportVoiceRecordPopupExposure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61350, new Class[0], void.class).isSupported) {
            return;
        }
        // The popup exposure and its go click are separate events; a popup shown but dismissed
        // yields only the exposure.
        EventTracker.INSTANCE.onEvent("voiceRecord_popup_exposure");
    }
    
    public final void reportVoiceRecordPopupClickGo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61351, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voiceRecord_popup_click_go");
    }
    
    public final void reportAuctionSendGiftClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61352, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("auction_sendgift_click");
    }
    
    /**
     * Private constructor keeping INSTANCE as the only object.
     */
    private RebindLog() {
        super();
    }
}
