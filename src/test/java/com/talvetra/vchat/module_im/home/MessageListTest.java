package com.talvetra.vchat.module_im.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.module_im.entity.VchatSession;
import com.talvetra.vchat.module_im.home.adapter.SessionAdapter;
import com.talvetra.vchat.module_im.home.fragment.HomeMsgContainerFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 46, the message list: on home's message tab the session list shows the chat the IM server delivered (the run's
 * inbox file: 20002's "hi, are you there?"), and its address-book page shows the fan count the API answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.home.test"})
public class MessageListTest extends LoggedInApp {
    @Override
    protected String data() {
        System.setProperty("photon.im.inbox", "src/test/resources/im/chat-inbox.json");
        return "message-list.json";
    }

    @After
    public void noInbox() {
        System.clearProperty("photon.im.inbox");
    }

    @Test
    public void messageTabShowsSessionsAndFans() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start()).setup().get();
        idle(1000);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_menu_new)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        idle(1000);
        HomeMsgContainerFragment messages = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeMsgContainerFragment) messages = (HomeMsgContainerFragment) f;
        }
        assertNotNull(messages);
        View root = messages.getView();
        SessionAdapter sessions = (SessionAdapter) ((RecyclerView) root.findViewById(R.id.chat_session_recycler_view)).getAdapter();
        waitFor(() -> sessions.getSessionByUserId("20002") != null);
        VchatSession chat = sessions.getSessionByUserId("20002");
        assertNotNull(chat);
        assertEquals("hi, are you there?", chat.getLastMessage().getRealText());

        ((ViewPager) root.findViewById(R.id.home_view_pager)).setCurrentItem(1);
        View fans = root.findViewById(R.id.hmc_follow_me);
        waitFor(() -> shows(fans, "3"));
        assertTrue(shows(fans, "3"));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
