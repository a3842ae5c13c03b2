package com.talvetra.vchat.feed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.activity.SplashActivity;
import com.talvetra.vchat.feed.fragment.HomeFeedFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A logged-in app on home's feed tab (the third bottom tab), as a user reaches it after the launcher screen. */
public abstract class FeedTabApp extends LoggedInApp {
    /**
     * Set by openFeedTab; null before it runs.
     */
    protected HomeActivity home;

    protected HomeFeedFragment openFeedTab() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // The launcher screen starts home with an intent that home must be built from.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        // Tab setup runs in posted tasks; one second of looper time lets them finish before the
        // tabs are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The bottom menu's first child holds the tab views; index 2 is the third tab, the feed.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_menu_new)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFeedFragment) return (HomeFeedFragment) f;
        }
        // Null when the feed tab has not attached its fragment.
        return null;
    }

    /** The screen the last click started, built and shown. */
    protected <T extends android.app.Activity> T started(Class<T> type) {
        // Takes the next started intent without waiting, so the click must already have started
        // the screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent so that its extras reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
