/*
 * Checks the following page of home's feed tab. It selects home pager page 1 and waits until a
 * follow-type FeedListFragment among the feed fragment's direct children shows at least one post.
 * It then lays the list out, reads the first row's text and looks in the API log for the follow
 * list request.
 */
package com.talvetra.vchat.feed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvetra.vchat.feed.FeedTabApp;
import com.talvetra.vchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/** Home's feed tab, its "following" page, lists the posts the API gives. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.home", "com.talvetra.vchat.feed.fragment"})
public class HomeFeedFragmentTest extends FeedTabApp {
    @Override
    protected String data() {
        // The served answers give exactly one followed post.
        return "feed-follow.json";
    }

    @Test
    public void followingPageListsPosts() throws Exception {
        Fragment feed = openFeedTab();
        ((ViewPager) feed.getView().findViewById(R.id.home_view_pager)).setCurrentItem(1);
        Fragment host = feed;
        RecyclerView[] follow = new RecyclerView[1];
        // Only fragments whose view exists and whose list-type argument is the follow type are
        // taken. The poll ends when that list has an adapter with at least one row.
        waitFor(() -> {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof FeedListFragment && f.getView() != null
                        && "type_4_feed_list_follow".equals(f.getArguments().getString("bundle_key_4_feed_list_type"))) {
                    follow[0] = f.getView().findViewById(R.id.feed_list_recycler_view);
                }
            }
            return follow[0] != null && follow[0].getAdapter() != null && follow[0].getAdapter().getItemCount() > 0;
        });
        RecyclerView list = follow[0];
        assertEquals(1, list.getAdapter().getItemCount());
        // Layout at 1080 by 1920 creates the row views, so getChildAt(0) returns the post with its
        // content text view.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals("周末去爬山了", ((TextView) list.getChildAt(0).findViewById(R.id.feed_list_item_content)).getText().toString());
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("/feed/lists/follow")));
    }
}
