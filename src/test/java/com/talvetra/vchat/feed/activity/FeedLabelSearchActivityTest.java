/*
 * Opens the topic search through its route, types a keyword, and checks the listed topics and the
 * search request. The result list is measured and laid out on each wait pass until it holds
 * exactly two rows with topic text. Row 0 is the typed keyword offered as a new topic; row 1 comes
 * from the answer.
 */
package com.talvetra.vchat.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The topic search (/feed/label_search). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.feed.viewmodel"})
public class FeedLabelSearchActivityTest extends LoggedInApp {
    @Override
    protected String data() {
        return "feed-topic-page.json";
    }

    /** A typed keyword is searched; the answer's topics are listed after the keyword as a new topic. */
    @Test
    public void searchListsTheFoundTopics() throws Exception {
        Intent intent = open(ARouter.getInstance().build("/feed/label_search"));
        FeedLabelSearchActivity search = Robolectric.buildActivity(FeedLabelSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.topic_search_edit_text)).setText("徒步");
        RecyclerView list = search.findViewById(R.id.topic_search_result_recycler_view);
        waitFor(() -> {
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            // Checking for tv_feed_tipic makes sure row 0 is a topic row before topic reads it.
            return list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.tv_feed_tipic) != null;
        });
        assertEquals("「#徒步」", topic(list, 0));
        assertEquals("徒步旅行", topic(list, 1));
        assertTrue(requests().stream().anyMatch(l -> l.contains("/feed/label/search") && l.contains("\"keyword\":\"徒步\"")));
    }

    // Reads the topic text of a row that already exists as a laid-out child.
    private static String topic(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_feed_tipic)).getText().toString();
    }
}
