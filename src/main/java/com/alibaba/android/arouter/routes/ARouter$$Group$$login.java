/*
 * Registers the login group: one provider route for an account service and fifteen activity
 * routes. The activities cover sign-in, phone binding, birthday, profile fill-in, appeal,
 * blocked-account and log-off screens. loadInto only adds entries to the supplied map. Two
 * different keys may point at the same class, and keys with capitals are stored in RouteMeta with
 * lower-cased paths.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meldatra.login.account_appeal.AccountAppealActivity;
import com.meldatra.login.account_appeal.AppealCertificationActivity;
import com.meldatra.login.accountblocked.BlockedActivity;
import com.meldatra.login.birthday.BirthdayActivity;
import com.meldatra.login.page.GetMsgCodeActivity;
import com.meldatra.login.page.LoginNewActivity;
import com.meldatra.login.page.LoginPhoneActivity;
import com.meldatra.login.personal.PersonalAvatarActivity;
import com.meldatra.login.personal.PersonalFillActivity;
import com.meldatra.login.personal.PersonalGenderActivity;
import com.meldatra.login.resonance.v2.CreateResonanceActivity;
import com.meldatra.login.resonance.v2.ResonanceV2Activity;
import com.meldatra.login.serviceimpl.AccountServiceImpl;
import com.meldatra.login.verifysms.LogoffNewSmsCodeActivity;
import com.meldatra.login.verifysms.LogoffSmsCodeActivity;

import java.util.Map;

public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This is the only PROVIDER in this group, so it resolves to the AccountServiceImpl service
    // class rather than a screen; the other fifteen entries are ACTIVITY routes.
    atlas.put("/login/account", RouteMeta.build(RouteType.PROVIDER, AccountServiceImpl.class, "/login/account", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/account_appeal", RouteMeta.build(RouteType.ACTIVITY, AccountAppealActivity.class, "/login/account_appeal", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/account_appeal_certificate", RouteMeta.build(RouteType.ACTIVITY, AppealCertificationActivity.class, "/login/account_appeal_certificate", "login", null, -1, Integer.MIN_VALUE));
    // The key says bindphone but the class is GetMsgCodeActivity. "/login/bindphonenew" below
    // routes to LoginPhoneActivity instead, so the two keys open different screens.
    atlas.put("/login/bindphone", RouteMeta.build(RouteType.ACTIVITY, GetMsgCodeActivity.class, "/login/bindphone", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/bindphonenew", RouteMeta.build(RouteType.ACTIVITY, LoginPhoneActivity.class, "/login/bindphonenew", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/birthday", RouteMeta.build(RouteType.ACTIVITY, BirthdayActivity.class, "/login/birthday", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/blockedActivity", RouteMeta.build(RouteType.ACTIVITY, BlockedActivity.class, "/login/blockedactivity", "login", null, -1, Integer.MIN_VALUE));
    // This key and "/login/loginNewActivity" both map to LoginNewActivity. They are two RouteMeta
    // objects with different stored paths, "/login/loginactivity" and "/login/loginnewactivity",
    // and either key opens the same screen.
    atlas.put("/login/loginActivity", RouteMeta.build(RouteType.ACTIVITY, LoginNewActivity.class, "/login/loginactivity", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/loginNewActivity", RouteMeta.build(RouteType.ACTIVITY, LoginNewActivity.class, "/login/loginnewactivity", "login", null, -1, Integer.MIN_VALUE));
    // "/login/off" opens LogoffNewSmsCodeActivity and "/login/offold" opens LogoffSmsCodeActivity;
    // the keys share a prefix but are separate map entries.
    atlas.put("/login/off", RouteMeta.build(RouteType.ACTIVITY, LogoffNewSmsCodeActivity.class, "/login/off", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/offold", RouteMeta.build(RouteType.ACTIVITY, LogoffSmsCodeActivity.class, "/login/offold", "login", null, -1, Integer.MIN_VALUE));
    // Nested segments such as "personal" stay part of the path only; the group passed for every
    // route in this file is "login".
    atlas.put("/login/personal/Activity", RouteMeta.build(RouteType.ACTIVITY, PersonalFillActivity.class, "/login/personal/activity", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/personal/AvatarActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalAvatarActivity.class, "/login/personal/avataractivity", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/personal/GenderActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalGenderActivity.class, "/login/personal/genderactivity", "login", null, -1, Integer.MIN_VALUE));
    // The "responance" segment is used as written in both the key and the stored path of this
    // route and the next.
    atlas.put("/login/responance/Activity", RouteMeta.build(RouteType.ACTIVITY, ResonanceV2Activity.class, "/login/responance/activity", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/responance/CreateActivity", RouteMeta.build(RouteType.ACTIVITY, CreateResonanceActivity.class, "/login/responance/createactivity", "login", null, -1, Integer.MIN_VALUE));
  }
}
