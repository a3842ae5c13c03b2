/*
 * Walks the app from launch to the home screen and checks the "me" tab against the served
 * my-profile.json data. The splash activity's next started intent must name HomeActivity, and that
 * same intent then builds the home activity. The main looper is idled so pending work runs, and
 * the fifth tab of the bottom menu is clicked. The shown profile fragment's name, sign and tag
 * views are then compared with the expected values. The API log must also hold a homepage profile
 * request for remote id 10001.
 */
package com.talvetra.vchat.module_profile.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.time.Duration;

/** Home's "me" tab shows my profile (name, sign, interest tags) from the API's homepage profile. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.home", "com.talvetra.vchat.module_profile.view.fragment"})
public class NewHomeProfileParentFragmentTest extends LoggedInApp {
    @Override
    protected String data() {
        // Overrides the base class's data file, so every request in this class is answered from
        // my-profile.json.
        return "my-profile.json";
    }

    @Test
    public void meTabShowsMyProfile() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A one-element array lets the lambda store the intent it found, because a local captured
        // by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity hands each started intent out only once, so the assignment inside
        // the condition keeps the one that made the wait succeed.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        // Building HomeActivity from the captured intent gives it the extras the splash screen
        // sent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        // One second of simulated main-looper time lets delayed posts from the home screen's setup
        // run before the tabs are touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The bottom menu's first child holds the tab views, so child 4 is the fifth tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_menu_new)).getChildAt(0);
        tabs.getChildAt(4).performClick();
        NewHomeProfileParentFragment[] me = new NewHomeProfileParentFragment[1];
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // Only a fragment that is not hidden and already has a view is kept; if several
                // match, the last one in the manager's list wins.
                if (f instanceof NewHomeProfileParentFragment && !f.isHidden() && f.getView() != null) me[0] = (NewHomeProfileParentFragment) f;
            }
            // A found fragment alone is not enough: the wait also needs non-empty name text, which
            // appears only after the profile answer is bound.
            return me[0] != null && ((TextView) me[0].getView().findViewById(R.id.profile_parent_name)).getText().length() > 0;
        });
        // The fragment list is the failure message, so a failure shows which fragments were
        // present.
        assertNotNull(home.getSupportFragmentManager().getFragments().toString(), me[0]);
        View page = me[0].getView();
        assertEquals("小星", ((TextView) page.findViewById(R.id.profile_parent_name)).getText().toString());
        assertEquals("今天也要开心", ((TextView) page.findViewById(R.id.profile_parent_sign)).getText().toString());
        // Exactly two child views are expected in the tags container, one per tag.
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.profile_parent_tags)).getChildCount());
        // Every log line is read; one line must carry both the profile path and the JSON remote
        // id.
        assertTrue(Files.readAllLines(api.log()).stream()
                .anyMatch(l -> l.contains("/user/homepage/profile") && l.contains("\"remoteid\":\"10001\"")));
    }
}
