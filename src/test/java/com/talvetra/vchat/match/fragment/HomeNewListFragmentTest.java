/*
 * Drives a cold start from the splash screen: the test polls for the intent the splash starts,
 * checks that it names the home screen, and builds that screen from it. The main looper then runs
 * a second of queued work. The test polls until the home list's adapter has rows, lays the list
 * out so its rows get views, and checks the row count and the first row's name. Last, it reads the
 * API log for a recommendation request whose body carries "sex" set to "all".
 */
package com.talvetra.vchat.match.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** Home's first tab (find friends) fills its recommended-people list from the API. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.match.fragment"})
public class HomeNewListFragmentTest extends LoggedInApp {
    @Override
    protected String data() {
        // The returned name picks this class's data file; the two rows and the first name checked
        // below come from it.
        return "new-home.json";
    }

    @Test
    public void firstTabShowsRecommendedPeople() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // getNextStartedActivity hands each started intent out once, so the lambda keeps the one
        // it polled in the one-slot array instead of asking a second time.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.new_home_recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = home.findViewById(R.id.new_home_recycler_view);
        // The adapter must hold exactly two rows, not merely some, once the earlier wait has seen
        // it non-empty.
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView makes no child views until it is measured and laid out, so without these
        // two calls getChildAt(0) would have nothing to return; 1080 by 1920 is the size the list
        // is laid out at.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals("阿青", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(Files.readAllLines(api.log()).stream()
                .anyMatch(l -> l.contains("/like/find/indexv3recommend") && l.contains("\"sex\":\"all\"")));
    }
}
