/*
 * Registers five activity routes in the payment group, each opening a certification screen for a
 * different case: room creation, guild, guild report authorization, and filling in or modifying
 * birthday and sex. loadInto adds them to the map passed in.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvetra.vchat.module.payment.activity.CertificationFillByModifyBirthdayAndSexActivity;
import com.talvetra.vchat.module.payment.activity.CertificationFillForCreateRoomActivity;
import com.talvetra.vchat.module.payment.activity.CertificationFillForGuildActivity;
import com.talvetra.vchat.module.payment.activity.CertificationFillForGuildReportAuthActivity;
import com.talvetra.vchat.module.payment.activity.CertificationModifyByModifyBirthdayAndSexActivity;

import java.util.Map;

public class ARouter$$Group$$payment implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The plain "/payment/authentication" key opens CertificationFillForCreateRoomActivity; the
    // guild and birthday-and-sex cases use their own longer keys.
    atlas.put("/payment/authentication", RouteMeta.build(RouteType.ACTIVITY, CertificationFillForCreateRoomActivity.class, "/payment/authentication", "payment", null, -1, Integer.MIN_VALUE));
    atlas.put("/payment/authenticationForGuild", RouteMeta.build(RouteType.ACTIVITY, CertificationFillForGuildActivity.class, "/payment/authenticationforguild", "payment", null, -1, Integer.MIN_VALUE));
    // The camel-case key is stored lower-cased in RouteMeta as
    // "/payment/authenticationforguildreportauth", while the map entry stays under the key with
    // its capitals.
    atlas.put("/payment/authenticationForGuildReportAuth", RouteMeta.build(RouteType.ACTIVITY, CertificationFillForGuildReportAuthActivity.class, "/payment/authenticationforguildreportauth", "payment", null, -1, Integer.MIN_VALUE));
    atlas.put("/payment/authenticationForSexBirthday", RouteMeta.build(RouteType.ACTIVITY, CertificationFillByModifyBirthdayAndSexActivity.class, "/payment/authenticationforsexbirthday", "payment", null, -1, Integer.MIN_VALUE));
    // Filling in and modifying birthday and sex use separate keys: authenticationForSexBirthday
    // opens the fill screen and authenticationModifyForSexBirthday opens the modify screen.
    atlas.put("/payment/authenticationModifyForSexBirthday", RouteMeta.build(RouteType.ACTIVITY, CertificationModifyByModifyBirthdayAndSexActivity.class, "/payment/authenticationmodifyforsexbirthday", "payment", null, -1, Integer.MIN_VALUE));
  }
}
