/*
 * Registers eighteen activity routes for the profile group, covering friends, remarks, decoration,
 * coin tasks, relationships, gifts, groups, and profile viewing and editing. loadInto adds one
 * entry per path to the caller's map. Each entry uses the group name "profile", a null
 * parameter-type map, priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvetra.vchat.module_profile.view.activity.AddFriendActivity;
import com.talvetra.vchat.module_profile.view.activity.ChangeRemarksActivity;
import com.talvetra.vchat.module_profile.view.activity.DecorateCenterActivity;
import com.talvetra.vchat.module_profile.view.activity.EveryCoinTaskActivity;
import com.talvetra.vchat.module_profile.view.activity.FavorableListActivity;
import com.talvetra.vchat.module_profile.view.activity.FeedShareRelationActivity;
import com.talvetra.vchat.module_profile.view.activity.FollowsRelationV2Activity;
import com.talvetra.vchat.module_profile.view.activity.GiftReceiveListActivity;
import com.talvetra.vchat.module_profile.view.activity.MyDecorateActivity;
import com.talvetra.vchat.module_profile.view.activity.MyGroupListActivity;
import com.talvetra.vchat.module_profile.view.activity.OtherCompanionRankListActivity;
import com.talvetra.vchat.module_profile.view.activity.OtherProfileFeedActivity;
import com.talvetra.vchat.module_profile.view.activity.ProfileEditActivity;
import com.talvetra.vchat.module_profile.view.activity.ProfileFillActivity;
import com.talvetra.vchat.module_profile.view.activity.RelationshipActivity;
import com.talvetra.vchat.module_profile.view.activity.RemarksActivity;
import com.talvetra.vchat.module_profile.view.activity.ReportGuildAccountActivity;
import com.talvetra.vchat.module_profile.view.activity.WhoSawMeListActivity;

import java.util.Map;

public class ARouter$$Group$$profile implements IRouteGroup {
  /**
   * Every key in this group is already lowercase, so each map key equals the path stored in its
   * RouteMeta.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/profile/add_friend", RouteMeta.build(RouteType.ACTIVITY, AddFriendActivity.class, "/profile/add_friend", "profile", null, -1, Integer.MIN_VALUE));
    // "/profile/change_remarks" and "/profile/remarks" are separate entries, opening
    // ChangeRemarksActivity and RemarksActivity respectively.
    atlas.put("/profile/change_remarks", RouteMeta.build(RouteType.ACTIVITY, ChangeRemarksActivity.class, "/profile/change_remarks", "profile", null, -1, Integer.MIN_VALUE));
    // The key coin_task opens EveryCoinTaskActivity. Key words and class names don't line up one
    // to one, so look up the class here rather than guessing it from the path.
    atlas.put("/profile/coin_task", RouteMeta.build(RouteType.ACTIVITY, EveryCoinTaskActivity.class, "/profile/coin_task", "profile", null, -1, Integer.MIN_VALUE));
    // decorate_center and my_decorate open two different decoration screens,
    // DecorateCenterActivity and MyDecorateActivity.
    atlas.put("/profile/decorate_center", RouteMeta.build(RouteType.ACTIVITY, DecorateCenterActivity.class, "/profile/decorate_center", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/favorable_page", RouteMeta.build(RouteType.ACTIVITY, FavorableListActivity.class, "/profile/favorable_page", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/feed_share_relation", RouteMeta.build(RouteType.ACTIVITY, FeedShareRelationActivity.class, "/profile/feed_share_relation", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/gift_receive_list", RouteMeta.build(RouteType.ACTIVITY, GiftReceiveListActivity.class, "/profile/gift_receive_list", "profile", null, -1, Integer.MIN_VALUE));
    // The extra "group" segment does not form a separate router group; the group argument is still
    // "profile".
    atlas.put("/profile/group/list", RouteMeta.build(RouteType.ACTIVITY, MyGroupListActivity.class, "/profile/group/list", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/my_decorate", RouteMeta.build(RouteType.ACTIVITY, MyDecorateActivity.class, "/profile/my_decorate", "profile", null, -1, Integer.MIN_VALUE));
    // other_companion_rank opens OtherCompanionRankListActivity, while other_profile on the next
    // line opens OtherProfileFeedActivity.
    atlas.put("/profile/other_companion_rank", RouteMeta.build(RouteType.ACTIVITY, OtherCompanionRankListActivity.class, "/profile/other_companion_rank", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/other_profile", RouteMeta.build(RouteType.ACTIVITY, OtherProfileFeedActivity.class, "/profile/other_profile", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/profile_edit", RouteMeta.build(RouteType.ACTIVITY, ProfileEditActivity.class, "/profile/profile_edit", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/profile_fill", RouteMeta.build(RouteType.ACTIVITY, ProfileFillActivity.class, "/profile/profile_fill", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/relationship", RouteMeta.build(RouteType.ACTIVITY, RelationshipActivity.class, "/profile/relationship", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/remarks", RouteMeta.build(RouteType.ACTIVITY, RemarksActivity.class, "/profile/remarks", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/report_guild_account", RouteMeta.build(RouteType.ACTIVITY, ReportGuildAccountActivity.class, "/profile/report_guild_account", "profile", null, -1, Integer.MIN_VALUE));
    // The short key sawme opens WhoSawMeListActivity.
    atlas.put("/profile/sawme", RouteMeta.build(RouteType.ACTIVITY, WhoSawMeListActivity.class, "/profile/sawme", "profile", null, -1, Integer.MIN_VALUE));
    // wrapper_relation opens FollowsRelationV2Activity, a separate screen from the relationship
    // route above.
    atlas.put("/profile/wrapper_relation", RouteMeta.build(RouteType.ACTIVITY, FollowsRelationV2Activity.class, "/profile/wrapper_relation", "profile", null, -1, Integer.MIN_VALUE));
  }
}
