/*
 * Fills ARouter's route table with the "feed" group: thirteen activity routes and two fragment
 * routes. Each key maps to a RouteMeta that holds the target class, a lower-case copy of the path,
 * the group name and fixed defaults. loadInto only writes into the map passed in, so it keeps no
 * state and gives the same result if run again.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvetra.vchat.feed.activity.FeedDetailActivity;
import com.talvetra.vchat.feed.activity.FeedFollowActivity;
import com.talvetra.vchat.feed.activity.FeedLabelListAnimV2Activity;
import com.talvetra.vchat.feed.activity.FeedLabelRecommendListActivity;
import com.talvetra.vchat.feed.activity.FeedLabelSearchActivity;
import com.talvetra.vchat.feed.activity.FeedNotifyDetailActivity;
import com.talvetra.vchat.feed.activity.FeedPublishActivity;
import com.talvetra.vchat.feed.activity.FeedRelevantActivity;
import com.talvetra.vchat.feed.activity.FeedShareRecentlyChatActivity;
import com.talvetra.vchat.feed.activity.FeedVideoEditPreviewActivity;
import com.talvetra.vchat.feed.activity.FeedVideoListActivity;
import com.talvetra.vchat.feed.activity.FeedVideoPreviewActivity;
import com.talvetra.vchat.feed.activity.FeedVoiceRecordActivity;
import com.talvetra.vchat.feed.fragment.FeedListFragment;
import com.talvetra.vchat.feed.fragment.HomeFeedFragment;

import java.util.Map;

public class ARouter$$Group$$feed implements IRouteGroup {
  /**
   * Each put replaces any entry already stored under the same key, so a path repeated in another
   * group would overwrite this one or be overwritten, depending on which group loads last.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/feed/detail", RouteMeta.build(RouteType.ACTIVITY, FeedDetailActivity.class, "/feed/detail", "feed", null, -1, Integer.MIN_VALUE));
    atlas.put("/feed/follow", RouteMeta.build(RouteType.ACTIVITY, FeedFollowActivity.class, "/feed/follow", "feed", null, -1, Integer.MIN_VALUE));
    // A FRAGMENT route: navigation to this path returns a new HomeFeedFragment object instead of
    // starting an activity, so the caller must add it to a screen itself.
    atlas.put("/feed/home_fragment", RouteMeta.build(RouteType.FRAGMENT, HomeFeedFragment.class, "/feed/home_fragment", "feed", null, -1, Integer.MIN_VALUE));
    atlas.put("/feed/label_list_anim", RouteMeta.build(RouteType.ACTIVITY, FeedLabelListAnimV2Activity.class, "/feed/label_list_anim", "feed", null, -1, Integer.MIN_VALUE));
    atlas.put("/feed/label_list_recommend", RouteMeta.build(RouteType.ACTIVITY, FeedLabelRecommendListActivity.class, "/feed/label_list_recommend", "feed", null, -1, Integer.MIN_VALUE));
    atlas.put("/feed/label_search", RouteMeta.build(RouteType.ACTIVITY, FeedLabelSearchActivity.class, "/feed/label_search", "feed", null, -1, Integer.MIN_VALUE));
    // The second fragment route; as with "/feed/home_fragment", no parameter-type map is given, so
    // no typed arguments are declared for it here.
    atlas.put("/feed/list_fragment", RouteMeta.build(RouteType.FRAGMENT, FeedListFragment.class, "/feed/list_fragment", "feed", null, -1, Integer.MIN_VALUE));
    atlas.put("/feed/notification", RouteMeta.build(RouteType.ACTIVITY, FeedNotifyDetailActivity.class, "/feed/notification", "feed", null, -1, Integer.MIN_VALUE));
    atlas.put("/feed/publish", RouteMeta.build(RouteType.ACTIVITY, FeedPublishActivity.class, "/feed/publish", "feed", null, -1, Integer.MIN_VALUE));
    atlas.put("/feed/relevant", RouteMeta.build(RouteType.ACTIVITY, FeedRelevantActivity.class, "/feed/relevant", "feed", null, -1, Integer.MIN_VALUE));
    // "/feed/share" opens FeedShareRecentlyChatActivity; the key and the class name differ, so
    // locate this route by its path when changing it.
    atlas.put("/feed/share", RouteMeta.build(RouteType.ACTIVITY, FeedShareRecentlyChatActivity.class, "/feed/share", "feed", null, -1, Integer.MIN_VALUE));
    atlas.put("/feed/video_edit_preview", RouteMeta.build(RouteType.ACTIVITY, FeedVideoEditPreviewActivity.class, "/feed/video_edit_preview", "feed", null, -1, Integer.MIN_VALUE));
    atlas.put("/feed/video_list_player", RouteMeta.build(RouteType.ACTIVITY, FeedVideoListActivity.class, "/feed/video_list_player", "feed", null, -1, Integer.MIN_VALUE));
    atlas.put("/feed/video_preview", RouteMeta.build(RouteType.ACTIVITY, FeedVideoPreviewActivity.class, "/feed/video_preview", "feed", null, -1, Integer.MIN_VALUE));
    // Every key in this group is already lower case, so each key equals its stored path, unlike
    // mixed-case keys such as "/app/log/statLog".
    atlas.put("/feed/voice_record", RouteMeta.build(RouteType.ACTIVITY, FeedVoiceRecordActivity.class, "/feed/voice_record", "feed", null, -1, Integer.MIN_VALUE));
  }
}
