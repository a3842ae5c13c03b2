/*
 * Checks the discover page's topic tab. It opens the feed tab, selects home pager page 1, finds
 * the discover fragment, moves that fragment's pager to the last tab and waits for the topic list.
 * It then taps the follow label of row 1, waits for the label to change and looks for the follow
 * request in the API log. Both waits use step rather than waitFor: step moves the clock and the
 * main looper one task at a time.
 */
package com.talvetra.vchat.feed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvetra.vchat.R;
import com.talvetra.vchat.feed.FeedTabApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/** The feed tab's discover page, its topic tab, lists the topics the API gives; following one sends its id. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.home", "com.talvetra.vchat.feed.adapter"})
public class FeedNewDiscoverSubTopicFragmentTest extends FeedTabApp {
    @Override
    protected String data() {
        // The served answers include two topic rows, one of them the topic whose follow request
        // must carry id L2.
        return "feed-topics.json";
    }

    @Test
    public void topicTabListsTopicsAndFollows() throws Exception {
        Fragment feed = openFeedTab();
        ((ViewPager) feed.getView().findViewById(R.id.home_view_pager)).setCurrentItem(1);
        Fragment[] discover = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : feed.getChildFragmentManager().getFragments()) {
                if (f instanceof FeedNewDiscoverFragment && f.getView() != null) discover[0] = f;
            }
            return discover[0] != null;
        });
        ViewPager tabs = discover[0].getView().findViewById(R.id.feed_discover_view_pager);
        // The topic tab is the last one, so its index is the page count minus one, for example 2
        // when there are three pages.
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1);
        RecyclerView[] list = new RecyclerView[1];
        step(() -> {
            for (Fragment f : discover[0].getChildFragmentManager().getFragments()) {
                if (f instanceof FeedNewDiscoverSubTopicFragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.label_recommend_recycler_view);
                }
            }
            // More than one row must be bound, because the checks below read row 1 and expect a
            // count of exactly 2.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 1;
        });
        assertEquals(2, list[0].getAdapter().getItemCount());
        list[0].measure(1080, 1920);
        list[0].layout(0, 0, 1080, 1920);
        // After layout, row 1 is the topic under test; its title and its follow label are both
        // read from that row's view.
        assertEquals("周末去哪", ((TextView) list[0].getChildAt(1).findViewById(R.id.label_recommend_label_title)).getText().toString());
        TextView follow = list[0].getChildAt(1).findViewById(R.id.label_recommend_label_follow);
        assertEquals("关注话题", follow.getText().toString());

        follow.performClick();
        RecyclerView topics = list[0];
        // The list is laid out again on every step so the rebound follow label is read rather than
        // its old text.
        step(() -> {
            topics.measure(1080, 1920);
            topics.layout(0, 0, 1080, 1920);
            return "进入话题".equals(followText(topics));
        });
        assertEquals("进入话题", followText(topics));
        // The follow request must name the topic by id L2 with type label.
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("/feed/follow/toggle")
                && l.contains("\"id\":\"L2\"") && l.contains("\"type\":\"label\"")));
    }

    // Reads the follow label of laid-out row 1, so the list must already hold at least two
    // children.
    private static String followText(RecyclerView topics) {
        return ((TextView) topics.getChildAt(1).findViewById(R.id.label_recommend_label_follow)).getText().toString();
    }

    /**
     * The topic page loads through its pull-to-refresh header, whose scroll re-posts itself until its time is up: the
     * main looper is stepped one task at a time while the clock moves on, as frames do on a device.
     */
    private static void step(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each of up to 20000 steps moves the clock on 5 ms, up to 100 seconds of device time in
        // all. Every 50th step also sleeps 5 ms of real time so work on other threads can finish.
        // When the tries run out the loop ends quietly, and the assertion after each call is what
        // fails.
        for (int i = 0; i < 20000 && !done.getAsBoolean(); i++) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(5));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            if (i % 50 == 0) Thread.sleep(5);
        }
    }
}
