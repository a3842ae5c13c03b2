/*
 * Opens another user's profile page by route with that user's id and a source. It checks the
 * header fields first, then the post list. The header and the posts come from two separate
 * requests, the homepage profile and the timeline, and both must name 20002. The post list has to
 * be laid out by hand before its rows can be read.
 */
package com.talvetra.vchat.module_profile.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import java.nio.file.Files;

/** A user card opens /profile/other_profile with the user's id; the page shows that user's profile and posts from the API. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_profile.view.activity"})
public class OtherProfileFeedActivityTest extends LoggedInApp {
    @Override
    protected String data() {
        return "other-profile.json";
    }

    @Test
    public void userCardOpensThatUsersProfile() throws Exception {
        Intent intent = open(ARouter.getInstance().build("/profile/other_profile")
                .withString("bundle_key_4_user_id", "20002").withString("bundle_key_4_source", "user_card"));
        assertEquals(OtherProfileFeedActivity.class.getName(), intent.getComponent().getClassName());
        OtherProfileFeedActivity page = Robolectric.buildActivity(OtherProfileFeedActivity.class, intent).setup().get();
        // The null check comes first, so a view that is not yet there makes the wait go on instead
        // of throwing.
        waitFor(() -> page.findViewById(R.id.profile_parent_name) != null
                && ((TextView) page.findViewById(R.id.profile_parent_name)).getText().length() > 0);

        assertEquals("阿木", ((TextView) page.findViewById(R.id.profile_parent_name)).getText().toString());
        assertEquals("周末一起爬山", ((TextView) page.findViewById(R.id.profile_parent_sign)).getText().toString());
        // The back button shows on this page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.profile_parent_back).getVisibility());
        // The tag container holds exactly one child for this user.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.profile_parent_tags)).getChildCount());
        assertTrue(Files.readAllLines(api.log()).stream()
                .anyMatch(l -> l.contains("/user/homepage/profile") && l.contains("\"remoteid\":\"20002\"")));
        RecyclerView posts = page.findViewById(R.id.new_profile_recycler_view);
        // Waits until the adapter has items; a RecyclerView with items may still have no child
        // views until it is laid out.
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 0);
        // Forces a measure and layout pass at a fixed 1080 by 1920 size, so the RecyclerView binds
        // its visible rows before getChildAt is read. Without it, getChildAt can return null.
        posts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        posts.layout(0, 0, 1080, 1920);
        assertEquals("山顶的日出", ((TextView) posts.getChildAt(0).findViewById(R.id.feed_list_item_content)).getText().toString());
        assertEquals("下次去黄山", ((TextView) posts.getChildAt(1).findViewById(R.id.feed_list_item_content)).getText().toString());
        // The posts come from a timeline request for the same user as the header.
        assertTrue(Files.readAllLines(api.log()).stream()
                .anyMatch(l -> l.contains("/feed/lists/timeline") && l.contains("\"remoteid\":\"20002\"")));
    }
}
