/*
 * Taps the notification button on the feed tab, then checks the rows of the notification screen
 * that opens and the request behind them. The list must hold two items, and row 1's comment text
 * is read after layout. The request check expects the first page to be asked for with an empty
 * time field.
 */
package com.talvetra.vchat.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.R;
import com.talvetra.vchat.feed.FeedTabApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/** The feed tab's notification button opens the feed notifications, listed from the API. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.home", "com.talvetra.vchat.feed.activity"})
public class FeedNotifyDetailActivityTest extends FeedTabApp {
    @Override
    protected String data() {
        return "feed-notify.json";
    }

    @Test
    public void notifyButtonListsNotifications() throws Exception {
        openFeedTab().getView().findViewById(R.id.rf_feed_notify).performClick();
        FeedNotifyDetailActivity notify = started(FeedNotifyDetailActivity.class);
        RecyclerView list = notify.findViewById(R.id.feed_notify_detail_recycler_view);
        // Waits for more than one item, then checks that there are exactly two.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals("评论了你的动态 ：拍得真好",
                ((TextView) list.getChildAt(1).findViewById(R.id.feed_notify_detail_comment)).getText().toString());
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("/im/feed/lists") && l.contains("\"time\":\"\"")));
    }
}
