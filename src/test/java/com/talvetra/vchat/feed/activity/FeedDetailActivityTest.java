/*
 * Opens home's feed tab, finds the follow list, taps its first post, and works on the detail
 * screen that opens. Comments are read from the reply fragment's list, which is checked before and
 * after a comment is sent: two come from the API, then a third is added at the end. The like is
 * checked through its request, and the first comment's long-press menu is checked through what
 * reaches the clipboard. Lists are measured and laid out by hand so their rows exist before they
 * are read or clicked.
 */
package com.talvetra.vchat.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvetra.vchat.R;
import com.talvetra.vchat.feed.FeedTabApp;
import com.talvetra.vchat.feed.entity.FeedCommentListInfo;
import com.talvetra.vchat.feed.fragment.FeedDetailReplyNewFragment;
import com.talvetra.vchat.feed.fragment.FeedListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A post tapped on home's feed tab opens its detail with the API's comments; a comment and a like are sent; a comment's menu copies it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.home", "com.talvetra.vchat.feed.event"})
public class FeedDetailActivityTest extends FeedTabApp {
    @Override
    protected String data() {
        return "feed-detail.json";
    }

    @Test
    public void readCommentAndLikeAPost() throws Exception {
        Fragment feed = openFeedTab();
        ((ViewPager) feed.getView().findViewById(R.id.home_view_pager)).setCurrentItem(1);
        RecyclerView[] follow = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : feed.getChildFragmentManager().getFragments()) {
                // The fragments are scanned again on each pass, and a fragment counts only once
                // its view exists, because the list is taken from that view.
                if (f instanceof FeedListFragment && f.getView() != null
                        && "type_4_feed_list_follow".equals(f.getArguments().getString("bundle_key_4_feed_list_type"))) {
                    follow[0] = f.getView().findViewById(R.id.feed_list_recycler_view);
                }
            }
            return follow[0] != null && follow[0].getAdapter() != null && follow[0].getAdapter().getItemCount() > 0;
        });
        // Plain ints passed as measure specs have no mode bits set, so 1080 reads as UNSPECIFIED
        // with size 1080. This still lays out the rows, so child 0 exists to be clicked.
        follow[0].measure(1080, 1920);
        follow[0].layout(0, 0, 1080, 1920);
        follow[0].getChildAt(0).performClick();

        FeedDetailActivity detail = started(FeedDetailActivity.class);
        FeedDetailReplyNewFragment[] replies = new FeedDetailReplyNewFragment[1];
        waitFor(() -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                if (f instanceof FeedDetailReplyNewFragment) replies[0] = (FeedDetailReplyNewFragment) f;
            }
            // The wait holds until the reply fragment has a non-empty comment list loaded from the
            // API.
            return replies[0] != null && replies[0].getCommentList() != null && !replies[0].getCommentList().isEmpty();
        });
        RecyclerView header = detail.findViewById(R.id.feed_reply_header_rlv);
        header.measure(1080, 1920);
        header.layout(0, 0, 1080, 1920);
        // Header row 0 holds the post's own text.
        assertEquals("周末去爬山了", ((TextView) header.getChildAt(0).findViewById(R.id.feed_list_item_content)).getText().toString());
        assertEquals("风景真好", replies[0].getCommentList().get(0).content);
        assertEquals(2, replies[0].getCommentList().size());

        ((TextView) detail.findViewById(R.id.et_feed_comment_input)).setText("一起去");
        detail.findViewById(R.id.tv_send).performClick();
        // Sending counts as done when the list holds 3 comments. The new comment, c3, sits at
        // index 2, after the two that were loaded.
        waitFor(() -> replies[0].getCommentList().size() == 3);
        List<FeedCommentListInfo> comments = replies[0].getCommentList();
        assertEquals("c3", comments.get(2).commentid);
        assertTrue(requests().stream().anyMatch(l -> l.contains("/feed/comment/publish")
                && l.contains("\"content\":\"一起去\"") && l.contains("\"feedid\":\"f1\"")));

        detail.findViewById(R.id.civ_like).performClick();
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("/feed/like/toggle")));
        assertTrue(requests().stream().anyMatch(l -> l.contains("/feed/like/toggle") && l.contains("\"feedid\":\"f1\"")));

        // a comment's long-press menu copies its text
        RecyclerView list = replies[0].getView().findViewById(R.id.feed_detail_reply_list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // The first row shows the same first comment checked above, so the copied text must match
        // it.
        list.getChildAt(0).findViewById(R.id.tv_parent_comment_desc).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.include_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("风景真好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
