/*
 * Opens the video list from the feed tab's discover page and checks it twice: once as it opens,
 * and once after a pull-to-refresh. Both tests share openVideoList. It walks the feed fragment's
 * children down to the discover pager's video list, lays that list out, taps its first row and
 * takes the activity the tap starts. The second test swaps the served answers with serve before it
 * drags the refresh spinner, so only the refresh request sees the page with no video posts.
 */
package com.talvetra.vchat.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.talvetra.vchat.R;
import com.talvetra.vchat.feed.FeedTabApp;
import com.talvetra.vchat.feed.adapter.FeedVideoListAdapter;
import com.talvetra.vchat.feed.fragment.FeedListFragment;
import com.talvetra.vchat.feed.fragment.FeedNewDiscoverFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

/** A video post tapped on the feed tab's discover video page opens the video list with that post first. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.home", "com.talvetra.vchat.feed.model"})
public class FeedVideoListActivityTest extends FeedTabApp {
    @Override
    protected String data() {
        // The served answers hold the posts the assertions expect, feed ids v1 and v2 in that
        // order.
        return "feed-video.json";
    }

    @Test
    public void videoPostTapOpensVideoList() throws Exception {
        FeedVideoListActivity list = openVideoList();
        FeedVideoListAdapter adapter = (FeedVideoListAdapter) ((RecyclerView) list.findViewById(R.id.feed_video_view)).getAdapter();
        // Waiting for more than one row means the checks below run after the second post is in,
        // not on the tapped post alone.
        waitFor(() -> adapter.getItemCount() > 1);
        // The tapped post, v1, must come first and v2 after it; a count of exactly 2 shows nothing
        // else was added.
        assertEquals("v1", adapter.getFeedList().get(0).resource.feedid);
        assertEquals("v2", adapter.getFeedList().get(1).resource.feedid);
        assertEquals(2, adapter.getItemCount());
    }

    /** A pull-to-refresh whose page holds no video post leaves the list empty and the screen open (a sandbox of its own). */
    @Test
    @Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.home", "com.talvetra.vchat.feed.model", "com.talvetra.vchat.feed.widget"})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void refreshWithoutVideosLeavesEmptyList() throws Exception {
        ShadowView.setUseRealViewAnimations(true); // the spinner tells of the refresh when its animation ends
        ShadowView.setUseRealDrawTraversals(true);
        FeedVideoListActivity list = openVideoList();
        FeedVideoListAdapter adapter = (FeedVideoListAdapter) ((RecyclerView) list.findViewById(R.id.feed_video_view)).getAdapter();
        // The same wait as in the first test, so the refresh starts from the full two-row list.
        waitFor(() -> adapter.getItemCount() > 1);
        serve("feed-video-no-video.json");
        SwipeRefreshLayout pull = list.findViewById(R.id.srl_layout);
        // Every event uses the one time stamp t, and all sit at x 540. The drag runs from y 100 to
        // 1500 in 14 moves of 100 pixels, 1400 pixels in all.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 100, 0));
        for (int y = 200; y <= 1500; y += 100) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 540, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 540, 1500, 0));
        // Seeing the slip request proves the refresh reached the API; idle(1000) then gives its
        // answer time to be applied before the list is checked.
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("/feed/video/slip")));
        idle(1000);
        // The refresh answer holds no video post, so the list drops from 2 rows to 0, and the
        // activity must stay open with the empty list.
        assertEquals(0, adapter.getItemCount());
        assertFalse(list.isFinishing());
    }

    // Finds and taps the first post of the discover page's video list and returns the video list
    // activity that the tap starts.
    private FeedVideoListActivity openVideoList() throws Exception {
        Fragment feed = openFeedTab();
        // A one-element array lets the waitFor lambda hand back what it finds, since a lambda
        // cannot assign a local variable.
        RecyclerView[] video = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment d : feed.getChildFragmentManager().getFragments()) {
                // Only a discover fragment whose view exists is searched. Selecting pager page 1
                // on every poll makes sure the video list fragment gets created.
                if (!(d instanceof FeedNewDiscoverFragment) || d.getView() == null) continue;
                ((ViewPager) d.getView().findViewById(R.id.feed_discover_view_pager)).setCurrentItem(1);
                for (Fragment f : d.getChildFragmentManager().getFragments()) {
                    if (f instanceof FeedListFragment && f.getView() != null
                            && "type_4_feed_list_video".equals(f.getArguments().getString("bundle_key_4_feed_list_type"))) {
                        video[0] = f.getView().findViewById(R.id.feed_list_recycler_view);
                    }
                }
            }
            // The poll ends only when the video list has an adapter with at least one row, so the
            // tap below has a post to hit.
            return video[0] != null && video[0].getAdapter() != null && video[0].getAdapter().getItemCount() > 0;
        });
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its row views;
        // without this, getChildAt(0) has no child to return.
        video[0].measure(1080, 1920);
        video[0].layout(0, 0, 1080, 1920);
        video[0].getChildAt(0).performClick();
        // The tap's started activity is handed back as a FeedVideoListActivity for both tests to
        // read.
        return started(FeedVideoListActivity.class);
    }
}
