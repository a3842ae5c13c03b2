/*
 * Goes from home's feed tab to the discover page, switches to its last sub-page, taps the second
 * topic, and checks the topic page that opens. Every step waits on the fragment tree. The two
 * shown helpers return the first fragment of a type whose view exists, so a screen is read only
 * after it has been created. Lists are laid out inside the waits so their rows exist when they are
 * counted or clicked. The final request check ties the tapped topic to the label list request for
 * L2.
 */
package com.talvetra.vchat.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvetra.vchat.R;
import com.talvetra.vchat.feed.FeedTabApp;
import com.talvetra.vchat.feed.fragment.FeedLabelListAnimFragment;
import com.talvetra.vchat.feed.fragment.FeedNewDiscoverFragment;
import com.talvetra.vchat.feed.fragment.FeedNewDiscoverSubTopicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A topic of the feed tab's discover page opens its topic page (/feed/label_list_anim), which lists the topic's posts. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.home", "com.talvetra.vchat.feed.subscriber"})
public class FeedLabelListAnimV2ActivityTest extends FeedTabApp {
    @Override
    protected String data() {
        return "feed-topic-page.json";
    }

    @Test
    public void topicOpensItsPageWithThePosts() throws Exception {
        Fragment feed = openFeedTab();
        ((ViewPager) feed.getView().findViewById(R.id.home_view_pager)).setCurrentItem(1);
        Fragment[] page = new Fragment[1];
        waitFor(() -> (page[0] = shown(feed, FeedNewDiscoverFragment.class)) != null);
        ViewPager tabs = page[0].getView().findViewById(R.id.feed_discover_view_pager);
        // Selects the last tab: with 3 tabs, getCount() - 1 gives index 2.
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1);
        RecyclerView[] topics = new RecyclerView[1];
        Fragment discover = page[0];
        waitFor(() -> {
            Fragment f = shown(discover, FeedNewDiscoverSubTopicFragment.class);
            topics[0] = f == null ? null : f.getView().findViewById(R.id.label_recommend_recycler_view);
            // At least two items are needed because row 1 is the one tapped. Measure and layout
            // run on each pass so the rows get created.
            if (topics[0] == null || topics[0].getAdapter() == null || topics[0].getAdapter().getItemCount() < 2) return false;
            topics[0].measure(1080, 1920);
            topics[0].layout(0, 0, 1080, 1920);
            return topics[0].getChildCount() > 1;
        });
        // Calls started() until it returns null, before the tap. The started(...) lookup after the
        // tap then cannot pick up an activity started earlier.
        while (started() != null) { }
        topics[0].getChildAt(1).performClick();

        FeedLabelListAnimV2Activity topic = started(FeedLabelListAnimV2Activity.class);
        RecyclerView[] posts = new RecyclerView[1];
        waitFor(() -> {
            Fragment f = shown(topic.getSupportFragmentManager(), FeedLabelListAnimFragment.class);
            posts[0] = f == null ? null : f.getView().findViewById(R.id.rv_feed);
            // The wait needs more than one item; the exact count of three is checked after layout.
            return posts[0] != null && posts[0].getAdapter() != null && posts[0].getAdapter().getItemCount() > 1;
        });
        assertEquals("周末去哪", ((TextView) topic.findViewById(R.id.tv_big_lable)).getText().toString());
        assertEquals("120热度", ((TextView) topic.findViewById(R.id.tv_feed_topic_hot)).getText().toString());
        posts[0].measure(1080, 1920);
        posts[0].layout(0, 0, 1080, 1920);
        assertEquals(3, posts[0].getAdapter().getItemCount());
        // Row 1 of the laid-out list holds the post text asserted here.
        assertEquals("周六去爬香山", ((TextView) posts[0].getChildAt(1).findViewById(R.id.feed_list_item_content)).getText().toString());
        assertTrue(requests().stream().anyMatch(l -> l.contains("/feed/lists/label") && l.contains("\"labelid\":\"L2\"")));
    }

    // Looks in the parent's child fragment manager, where the discover and sub-topic fragments are
    // attached.
    private static Fragment shown(Fragment parent, Class<? extends Fragment> type) {
        return shown(parent.getChildFragmentManager(), type);
    }

    // Returns null until a fragment of the type has a view, and the waits rely on that.
    private static Fragment shown(androidx.fragment.app.FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f;
        }
        return null;
    }
}
