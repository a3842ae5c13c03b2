/*
 * Registers nine activity routes for the im_module group, covering chat screens, group creation
 * and settings, notification detail and a loading screen. loadInto adds each path and its
 * RouteMeta to the caller's map and reads nothing back.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.talvetra.vchat.module_im.activity.ChatHalfScreenActivity;
import com.talvetra.vchat.module_im.activity.CreateGroupSortV2Activity;
import com.talvetra.vchat.module_im.activity.CreateGroupV2Activity;
import com.talvetra.vchat.module_im.group.activity.GroupProfileSettingActivity;
import com.talvetra.vchat.module_im.group.activity.GroupReportActivity;
import com.talvetra.vchat.module_im.likevoice.activity.LikeVoiceMsgSessionActivity;
import com.talvetra.vchat.module_im.notify.activity.NotifyDetailActivity;
import com.talvetra.vchat.module_im.smallroom.activity.SmallRoomLoadingActivity;

import java.util.Map;

public class ARouter$$Group$$im_module implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Keys are in character order, and the capital S sorts before every lowercase letter, so this
    // entry comes first. Its RouteMeta path is the lower-cased
    // "/im_module/smallroomloadingactivity", while the map key keeps the capitals.
    atlas.put("/im_module/SmallRoomLoadingActivity", RouteMeta.build(RouteType.ACTIVITY, SmallRoomLoadingActivity.class, "/im_module/smallroomloadingactivity", "im_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/im_module/chat", RouteMeta.build(RouteType.ACTIVITY, ChatActivity.class, "/im_module/chat", "im_module", null, -1, Integer.MIN_VALUE));
    // Camel-case keys such as "/im_module/createGroup" are stored in the RouteMeta as
    // "/im_module/creategroup", while the map entry itself sits under the camel-case key.
    atlas.put("/im_module/createGroup", RouteMeta.build(RouteType.ACTIVITY, CreateGroupV2Activity.class, "/im_module/creategroup", "im_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/im_module/createGroupSort", RouteMeta.build(RouteType.ACTIVITY, CreateGroupSortV2Activity.class, "/im_module/creategroupsort", "im_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/im_module/group/profile", RouteMeta.build(RouteType.ACTIVITY, GroupProfileSettingActivity.class, "/im_module/group/profile", "im_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/im_module/group/report", RouteMeta.build(RouteType.ACTIVITY, GroupReportActivity.class, "/im_module/group/report", "im_module", null, -1, Integer.MIN_VALUE));
    // This key is already all lowercase, so key and stored path are identical. It opens
    // ChatHalfScreenActivity, a different class from the "/im_module/chat" route.
    atlas.put("/im_module/halfscreenchat", RouteMeta.build(RouteType.ACTIVITY, ChatHalfScreenActivity.class, "/im_module/halfscreenchat", "im_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/im_module/notify/detail_activity", RouteMeta.build(RouteType.ACTIVITY, NotifyDetailActivity.class, "/im_module/notify/detail_activity", "im_module", null, -1, Integer.MIN_VALUE));
    // The path reads as a who-likes-me page; navigating by it opens LikeVoiceMsgSessionActivity.
    atlas.put("/im_module/who/like_me_activity", RouteMeta.build(RouteType.ACTIVITY, LikeVoiceMsgSessionActivity.class, "/im_module/who/like_me_activity", "im_module", null, -1, Integer.MIN_VALUE));
  }
}
