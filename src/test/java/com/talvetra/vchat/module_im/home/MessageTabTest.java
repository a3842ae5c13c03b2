/*
 * Checks home's message tab. Its pager has three pages, and the third is the gift page. The
 * address book cells show the follow, group and named counts from the API. The fans cell starts
 * the followers list. On the gift page, the list request asks for type receive_all, and because
 * the answer holds no list, the page shows its empty text.
 */
package com.talvetra.vchat.module_im.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.module_im.home.fragment.HomeMsgContainerFragment;
import com.talvetra.vchat.module_im.home.fragment.HomeMsgGiftFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Home's message tab shows the address book with the counts the API gives, and a gift tab named by the app
 * config, whose list asks for that tab's type; the fans cell opens the followers list. (The session rows of users stop in SessionAdapter: see README.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.home"})
public class MessageTabTest extends LoggedInApp {
    @Override
    protected String data() {
        return "message-list.json";
    }

    @Test
    public void addressBookCountsAndGiftTabShow() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start()).setup().get();
        idle(1000);
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_menu_new)).getChildAt(0)).getChildAt(3).performClick();
        idle(1000);
        HomeMsgContainerFragment container = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // The last HomeMsgContainerFragment found wins; if none is found the container stays
            // null and the next line throws.
            if (f instanceof HomeMsgContainerFragment) container = (HomeMsgContainerFragment) f;
        }
        ViewPager pager = container.getView().findViewById(R.id.home_view_pager);
        // Three pages; the gift page is index 2, and its title is checked next.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("礼物", pager.getAdapter().getPageTitle(2).toString());

        pager.setCurrentItem(0);
        // Only the follow count is awaited; the group and named counts are asserted right after,
        // so they are expected to arrive in the same response.
        waitFor(() -> "7".equals(desc(home.findViewById(R.id.hmc_follow_me))));
        assertEquals("7", desc(home.findViewById(R.id.hmc_follow_me)));
        assertEquals("3", desc(home.findViewById(R.id.hmc_group)));
        assertEquals("4", desc(home.findViewById(R.id.hmc_named)));
        // the fans cell opens the list of the user's followers
        while (started() != null) { }
        // The empty loop just before drains any earlier launches, so started() now returns the
        // intent from this click.
        home.findViewById(R.id.hmc_follow_me).performClick();
        Intent fans = started();
        assertEquals("com.talvetra.vchat.module_profile.view.activity.FollowsRelationV2Activity", fans.getComponent().getClassName());
        // The follow type extra tells the opened list which relation to show.
        assertEquals("followers", fans.getStringExtra("bundle_key_for_follow_type"));

        pager.setCurrentItem(2);
        // Moving to page 2 triggers the gift list request, and the wait covers the time until it
        // is made.
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("/relation/callbook/gift/lists")));
        // The request's type must be receive_all.
        assertTrue(requests().stream().anyMatch(l -> l.contains("/relation/callbook/gift/lists") && l.contains("\"type\":\"receive_all\"")));
        ViewPager gifts = null;
        // The gift page's inner pager sits in the container's child fragments, not in home's
        // fragment manager.
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeMsgGiftFragment) gifts = f.getView().findViewById(R.id.viewpager);
        }
        assertEquals("收到的礼物", gifts.getAdapter().getPageTitle(0).toString());
        // the gift list answer holds no list: the page says it is empty
        ViewPager giftPages = gifts;
        // giftPages exists because gifts is reassigned in the loop and so cannot be captured by
        // the lambda.
        waitFor(() -> shows(giftPages, "还没有人给你送礼"));
        assertTrue(shows(giftPages, "还没有人给你送礼"));
    }

    private static boolean shows(android.view.View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    // The value shown in a cell is read from its second child, which is expected to be a TextView.
    private static String desc(ViewGroup cell) {
        return ((TextView) cell.getChildAt(1)).getText().toString();
    }
}
