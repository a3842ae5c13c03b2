/*
 * Checks the gift-unlock path from the address book. Home is built and its message tab chosen
 * through the bottom menu, and the inner pager is set to page 0. Tapping a relation button
 * labelled "关注" must send a send check for user 20003 and raise the gift panel. The panel's button
 * must then post the follow invite for 20003 and show a toast.
 */
package com.talvetra.vchat.module_im.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.module_im.home.fragment.HomeMsgContainerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Unlock a chat with a gift: in the address book of home's message tab, the invite button of a user the
 * list marks invite_follow_back asks the send check, whose gift panel (GiftChatUnLockService) shows; its invite
 * button sends the follow invite to that user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.gift"})
public class GiftUnlockTest extends LoggedInApp {
    @Override
    protected String data() {
        return "gift-unlock.json";
    }

    @Test
    public void inviteButtonShowsGiftPanelAndSendsInvite() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start()).setup().get();
        // Gives the home screen's startup work time before the bottom menu is used.
        idle(1000);
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_menu_new)).getChildAt(0)).getChildAt(3).performClick();
        // Lets the tab switch settle before the message tab's fragments are searched.
        idle(1000);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Every HomeMsgContainerFragment found is moved to page 0, where the address book list
            // is.
            if (f instanceof HomeMsgContainerFragment) ((ViewPager) f.getView().findViewById(R.id.home_view_pager)).setCurrentItem(0);
        }
        View decor = home.getWindow().getDecorView();
        // find only accepts a visible view with id tv_relation_button and exactly this text, so it
        // waits for the list to load rather than matching some other label.
        waitFor(() -> find(decor, "关注") != null);
        find(decor, "关注").performClick();
        // The panel is looked up in home's own tree, so the check needs only that the view exists.
        waitFor(() -> home.findViewById(R.id.gift_invite_follow_panel_title) != null);
        assertEquals("送礼解锁聊天", ((TextView) home.findViewById(R.id.gift_invite_follow_panel_title)).getText().toString());
        // The send check must carry remoteid 20003, which ties it to the user whose button was
        // tapped.
        assertTrue(requests().stream().anyMatch(l -> l.contains("/im/message/sendcheck") && l.contains("\"remoteid\":\"20003\"")));

        // The view with id gift_invite_follow_panel_close_chat is the panel's invite button that
        // sends the follow invite.
        home.findViewById(R.id.gift_invite_follow_panel_close_chat).performClick();
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("/relation/follow/invite")));
        // Waiting for the request alone is not enough: this extra idle lets the response be
        // handled so that its toast exists.
        idle(500);
        assertTrue(requests().stream().anyMatch(l -> l.contains("/relation/follow/invite") && l.contains("\"remoteid\":\"20003\"")));
        // The toast's own view is searched, and the text must match exactly.
        assertTrue(shows(ShadowToast.getLatestToast().getView(), "已成功发送邀请"));
    }

    // Exact match with no visibility check, unlike find, because it runs on the toast's view.
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    // Returns the first match in depth-first order, or null if there is none.
    private static View find(View v, String text) {
        if (v instanceof TextView && v.getId() == R.id.tv_relation_button && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
