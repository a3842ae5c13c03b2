/*
 * Registers five routes for the match group: four activity screens and one provider for a
 * floating-window helper service. loadInto writes each path and its RouteMeta into the caller's
 * map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvetra.vchat.match.activity.AccompanyPlayerActivity;
import com.talvetra.vchat.match.activity.MatchNewActivity;
import com.talvetra.vchat.match.activity.VoiceIdentityRecordActivity;
import com.talvetra.vchat.match.activity.VoiceIdentityResultActivity;
import com.talvetra.vchat.match.service.SoulMatchFloatingWindowHelperServiceImpl;

import java.util.Map;

public class ARouter$$Group$$match implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/match/accompany", RouteMeta.build(RouteType.ACTIVITY, AccompanyPlayerActivity.class, "/match/accompany", "match", null, -1, Integer.MIN_VALUE));
    atlas.put("/match/new_match", RouteMeta.build(RouteType.ACTIVITY, MatchNewActivity.class, "/match/new_match", "match", null, -1, Integer.MIN_VALUE));
    // This is the single PROVIDER entry here. Its key is already lowercase, so the map key and the
    // RouteMeta path are the same string.
    atlas.put("/match/soulmatchfloatingwindowhelperservice", RouteMeta.build(RouteType.PROVIDER, SoulMatchFloatingWindowHelperServiceImpl.class, "/match/soulmatchfloatingwindowhelperservice", "match", null, -1, Integer.MIN_VALUE));
    // The voice_identity and voice_result keys open two separate activities, record and result, in
    // the same match group.
    atlas.put("/match/voice_identity", RouteMeta.build(RouteType.ACTIVITY, VoiceIdentityRecordActivity.class, "/match/voice_identity", "match", null, -1, Integer.MIN_VALUE));
    atlas.put("/match/voice_result", RouteMeta.build(RouteType.ACTIVITY, VoiceIdentityResultActivity.class, "/match/voice_result", "match", null, -1, Integer.MIN_VALUE));
  }
}
