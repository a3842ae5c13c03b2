/*
 * Reports events from the start page, login, phone-binding and profile-setup screens through
 * NotLoginTracker rather than EventTracker. Each method first hands the call to PatchProxy with
 * the static changeQuickRedirect hook and returns if it reports isSupported. Most events go
 * through report. The reglogin fast-login click, the two code-verify clicks and the two avatar
 * finish clicks use reportImmediately instead. Parameterless events pass null as the map, while
 * the others build a fresh HashMap in which every null string argument is replaced with an empty
 * string, so each key a method adds is present even when its argument was null.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import com.talvetra.vchat.satistics.notlogin.NotLoginTracker;
import kotlin.Metadata;

/**
 * 未登录页面日志统计
 */
@Metadata
public final class NotLoginStatsLogger {

    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final NotLoginStatsLogger instance = new NotLoginStatsLogger();
    /**
     * Static hook passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private NotLoginStatsLogger() {
    }

    /**
     * No parameters, so null is given to report where the other methods pass a map.
     */
    public final void reportAppActivation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61692, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        NotLoginTracker.INSTANCE.report("app_activation", null);
    }

    /**
     * Parameterless like reportAppActivation, recorded as startpage_show through report.
     */
    public final void reportStartPageShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61693, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        NotLoginTracker.INSTANCE.report("startpage_show", null);
    }

    /**
     * Records which start-page button was pressed under btn_type; a null btnType gives
     * {btn_type=""}.
     */
    public final void reportStartPageBtnClick(String btnType) {
        // The Object and Class arrays must line up (one String here) so a patch sees the same
        // parameters as this method.
        if (PatchProxy.proxy(new Object[]{btnType}, this, changeQuickRedirect, false, 61694, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (btnType == null) {
            btnType = "";
        }
        map.put("btn_type", btnType);

        NotLoginTracker.INSTANCE.report("startpage_btn_click", map);
    }

    /**
     * The type string is sent as given under the key type, or as an empty string when it is null.
     */
    public final void reportRegLoginFastLoginShow(String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61695, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (type == null) {
            type = "";
        }
        map.put("type", type);

        NotLoginTracker.INSTANCE.report("reglogin_page_fastlogin_show", map);
    }

    /**
     * Unlike the fast-login show event, this click goes through reportImmediately and carries no
     * parameters.
     */
    public final void reportRegLoginFastLoginClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61696, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        NotLoginTracker.INSTANCE.reportImmediately("reglogin_page_fastlogin_click", null);
    }

    /**
     * Same single-key map as reportRegLoginFastLoginShow, recorded as reglogin_page_phone_show.
     */
    public final void reportRegLoginPhoneShow(String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61697, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (type == null) {
            type = "";
        }
        map.put("type", type);

        NotLoginTracker.INSTANCE.report("reglogin_page_phone_show", map);
    }

    /**
     * Same single type key again; only the event name differs from the phone-page show report.
     */
    public final void reportRegLoginGetCodeClick(String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61698, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (type == null) {
            type = "";
        }
        map.put("type", type);

        NotLoginTracker.INSTANCE.report("reglogin_page_getcode_click", map);
    }

    /**
     * Parameterless like reportStartPageShow, and sent with report.
     */
    public final void reportPhonePageCodeFillShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61699, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        NotLoginTracker.INSTANCE.report("phonepage_codefill_show", null);
    }

    /**
     * The verify click on the login code page uses reportImmediately with a null map, matching
     * reportRegLoginFastLoginClick.
     */
    public final void reportPhonePageCodeFillVerifyClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61700, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        NotLoginTracker.INSTANCE.reportImmediately("phonepage_codefill_verify_click", null);
    }

    /**
     * All bind-phone events tag the record with innersource, which becomes empty when the caller
     * passes null.
     */
    public final void reportBindPhoneFastLoginShow(String innerSource) {
        if (PatchProxy.proxy(new Object[]{innerSource}, this, changeQuickRedirect, false, 61701, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);

        NotLoginTracker.INSTANCE.report("bindphonepage_fastlogin_show", map);
    }

    /**
     * Goes through report; among the fast-login clicks, only reportRegLoginFastLoginClick uses
     * reportImmediately.
     */
    public final void reportBindPhoneFastLoginClick(String innerSource) {
        if (PatchProxy.proxy(new Object[]{innerSource}, this, changeQuickRedirect, false, 61702, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);

        NotLoginTracker.INSTANCE.report("bindphonepage_fastlogin_click", map);
    }

    /**
     * Show event for the bind-phone screen itself, with innersource as its only key.
     */
    public final void reportBindPhoneShow(String innerSource) {
        if (PatchProxy.proxy(new Object[]{innerSource}, this, changeQuickRedirect, false, 61703, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);

        NotLoginTracker.INSTANCE.report("bindphonepage_show", map);
    }

    /**
     * Two keys, each replaced on its own when null; innerSource "x" and type null give
     * {innersource="x", type=""}.
     */
    public final void reportBindPhoneGetCodeClick(String innerSource, String type) {
        if (PatchProxy.proxy(new Object[]{innerSource, type}, this, changeQuickRedirect, false, 61704, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);

        if (type == null) {
            type = "";
        }
        map.put("type", type);

        NotLoginTracker.INSTANCE.report("bindphonepage_getcode_click", map);
    }

    /**
     * Show event for the code-entry step of phone binding, sent with report.
     */
    public final void reportBindPhoneCodeFillShow(String innerSource) {
        if (PatchProxy.proxy(new Object[]{innerSource}, this, changeQuickRedirect, false, 61705, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }

        map.put("innersource", innerSource);

        NotLoginTracker.INSTANCE.report("bindphonepage_codefill_show", map);
    }

    /**
     * The verify click for phone binding uses reportImmediately and, unlike the login-page verify
     * click, carries innersource.
     */
    public final void reportBindPhoneCodeFillVerifyClick(String innerSource) {
        if (PatchProxy.proxy(new Object[]{innerSource}, this, changeQuickRedirect, false, 61706, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }

        map.put("innersource", innerSource);

        NotLoginTracker.INSTANCE.reportImmediately("bindphonepage_codefill_verify_click", map);
    }

    /**
     * Show event for the already-bound phone screen, with innersource only.
     */
    public final void reportBindPhoneAlreadyShow(String innerSource) {
        if (PatchProxy.proxy(new Object[]{innerSource}, this, changeQuickRedirect, false, 61707, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);

        NotLoginTracker.INSTANCE.report("bindphonepage_phone_already_show", map);
    }

    /**
     * Click on the already-bound screen; it adds type to innersource, with the same independent
     * null handling as reportBindPhoneGetCodeClick.
     */
    public final void reportBindPhoneAlreadyClick(String innerSource, String type) {
        if (PatchProxy.proxy(new Object[]{innerSource, type}, this, changeQuickRedirect, false, 61708, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);

        if (type == null) {
            type = "";
        }
        map.put("type", type);

        NotLoginTracker.INSTANCE.report("bindphonepage_phone_already_click", map);
    }

    /**
     * The gender, birthday, nickname and avatar show and next-step reports share this two-key
     * layout of innersource and class. Here class is a String, not the int that
     * ContactsStatsLogger converts with String.valueOf.
     */
    public final void reportGenderNextStepClick(String innerSource, String clazz) {
        if (PatchProxy.proxy(new Object[]{innerSource, clazz}, this, changeQuickRedirect, false, 61709, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);

        if (clazz == null) {
            clazz = "";
        }
        map.put("class", clazz);

        NotLoginTracker.INSTANCE.report("gender_nextstep_click", map);
    }

    /**
     * Same innersource and class pair as the next-step click, recorded as gender_show.
     */
    public final void reportGenderShow(String innerSource, String clazz) {
        if (PatchProxy.proxy(new Object[]{innerSource, clazz}, this, changeQuickRedirect, false, 61710, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);
        if (clazz == null) {
            clazz = "";
        }
        map.put("class", clazz);
        NotLoginTracker.INSTANCE.report("gender_show", map);
    }

    /**
     * Only innersource is sent; there is no class key, unlike the gender show and next-step
     * reports.
     */
    public final void reportGenderSelectClick(String innerSource) {
        if (PatchProxy.proxy(new Object[]{innerSource}, this, changeQuickRedirect, false, 61711, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);

        NotLoginTracker.INSTANCE.report("gender_select_click", map);
    }

    /**
     * Birthday screen show, with the same two-key layout and null replacement as the gender
     * reports.
     */
    public final void reportBirthdayShow(String innerSource, String clazz) {
        if (PatchProxy.proxy(new Object[]{innerSource, clazz}, this, changeQuickRedirect, false, 61712, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);

        if (clazz == null) {
            clazz = "";
        }
        map.put("class", clazz);

        NotLoginTracker.INSTANCE.report("birthday_show", map);
    }

    /**
     * Next-step click on the birthday screen, sent with report.
     */
    public final void reportBirthdayNextStepClick(String innerSource, String clazz) {
        if (PatchProxy.proxy(new Object[]{innerSource, clazz}, this, changeQuickRedirect, false, 61713, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);

        if (clazz == null) {
            clazz = "";
        }
        map.put("class", clazz);

        NotLoginTracker.INSTANCE.report("birthday_nextstep_click", map);
    }

    /**
     * Nickname screen show with innersource and class.
     */
    public final void reportNicknameShow(String innerSource, String clazz) {
        if (PatchProxy.proxy(new Object[]{innerSource, clazz}, this, changeQuickRedirect, false, 61714, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);

        if (clazz == null) {
            clazz = "";
        }
        map.put("class", clazz);

        NotLoginTracker.INSTANCE.report("nickname_show", map);
    }

    /**
     * Next-step click on the nickname screen, with the same map as reportNicknameShow.
     */
    public final void reportNicknameNextStepClick(String innerSource, String clazz) {
        if (PatchProxy.proxy(new Object[]{innerSource, clazz}, this, changeQuickRedirect, false, 61715, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);

        if (clazz == null) {
            clazz = "";
        }
        map.put("class", clazz);

        NotLoginTracker.INSTANCE.report("nickname_nextstep_click", map);
    }

    /**
     * Avatar screen show with innersource and class, sent with report.
     */
    public final void reportAvatarShow(String innerSource, String clazz) {
        if (PatchProxy.proxy(new Object[]{innerSource, clazz}, this, changeQuickRedirect, false, 61716, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);

        if (clazz == null) {
            clazz = "";
        }
        map.put("class", clazz);

        NotLoginTracker.INSTANCE.report("avatar_show", map);
    }

    /**
     * The avatar modify screen sends innersource only.
     */
    public final void reportAvatarModifyShow(String innerSource) {
        if (PatchProxy.proxy(new Object[]{innerSource}, this, changeQuickRedirect, false, 61717, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);

        NotLoginTracker.INSTANCE.report("avatar_modify_show", map);
    }

    /**
     * Three keys, sent with reportImmediately; arguments ("a", null, "b") yield {innersource="a",
     * user_avatar="", class="b"}.
     */
    public final void reportAvatarFinishClick(String innerSource, String userAvatar, String clazz) {
        if (PatchProxy.proxy(new Object[]{innerSource, userAvatar, clazz}, this, changeQuickRedirect, false, 61718, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);

        if (userAvatar == null) {
            userAvatar = "";
        }
        map.put("user_avatar", userAvatar);

        if (clazz == null) {
            clazz = "";
        }
        map.put("class", clazz);

        NotLoginTracker.INSTANCE.reportImmediately("avatar_finish_click", map);
    }

    /**
     * Same as reportAvatarFinishClick without the class key, and also sent with reportImmediately.
     */
    public final void reportAvatarModifyFinishClick(String innerSource, String userAvatar) {
        if (PatchProxy.proxy(new Object[]{innerSource, userAvatar}, this, changeQuickRedirect, false, 61719, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (innerSource == null) {
            innerSource = "";
        }
        map.put("innersource", innerSource);

        if (userAvatar == null) {
            userAvatar = "";
        }
        map.put("user_avatar", userAvatar);

        NotLoginTracker.INSTANCE.reportImmediately("avatar_modify_finish_click", map);
    }

}
