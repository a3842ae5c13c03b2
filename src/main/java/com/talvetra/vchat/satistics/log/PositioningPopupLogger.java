/*
 * Reports location-prompt popup events for two places, marked by home_ and publisher_ prefixes,
 * each as a bare event name through EventTracker.INSTANCE.onEvent. Every method checks PatchProxy
 * first and reports only when no patch claims the call. The home and publisher methods mirror each
 * other with exposure, click to locate and click outside, plus one publisher-only
 * associated-location event. No method takes arguments or keeps state.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

/**
 * @Description 定位弹窗
 */
@Metadata
public final class PositioningPopupLogger {

   /**
    * Static hook passed to each PatchProxy.proxy call in this class; never assigned here.
    */
   public static ChangeQuickRedirect changeQuickRedirect;
   public static final PositioningPopupLogger INSTANCE = new PositioningPopupLogger();

    private PositioningPopupLogger(){}

    /** 首页定位弹窗曝光*/
    public final void logHomePositioningPopupExposure() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61297, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("home_positioning_popup_exposure");
        }
    }

    /** 首页定位弹窗点击去定位*/
    public final void logHomePositioningPopupClickGo() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61298, new Class[0], Void.TYPE).isSupported) {
            // Event names are literals; the home_ and publisher_ prefixes are the only thing that
            // tells the two popups' events apart.
            EventTracker.INSTANCE.onEvent("home_positioning_popup_click_go");
        }
    }

    /** 首页定位弹窗点击外部*/
    public final void logHomePositioningPopupClickOut() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61299, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("home_positioning_popup_click_out");
        }
    }

    /** 创房定位弹窗曝光*/
    public final void logPublisherPositioningPopupExposure() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61300, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("publisher_positioning_popup_exposure");
        }
    }

    /** 创房定位弹窗点击go定位*/
    public final void logPublisherPositioningPopupClickGo() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61301, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("publisher_positioning_popup_click_go");
        }
    }

    /** 创房弹窗点击外部*/
    public final void logPublisherPositioningPopupClickOut() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61302, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("publisher_positioning_popup_click_out");
        }
    }

    /** 创房关联定位*/
    public final void logPublisherAssociatedLocation() {
        // The only event here without a home_ counterpart.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61303, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("publisher_associated_location");
        }
    }
}
