package com.talvetra.vchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.meldatra.login.account_appeal.AccountAppealActivity;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.web.activity.DeepLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Of a logged-in app: a restart goes straight to the home screen, also with no network, whose tabs and
 * drawer work; a deep link's goto opens its screen. Its own instrumented-package set gives it a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.home"})
public class HomeShellTest extends LoggedInApp {
    @Override
    protected String data() {
        return "room-list.json";
    }

    /** With no network, the start's config request fails at once and is not sent. */
    @Test
    public void loggedInRestartOpensHome() throws Exception {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo active = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            idle(100);
            next = started();
        }
        network.setActiveNetworkInfo(active);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        idle(1000);
        assertTrue(requests().stream().noneMatch(l -> l.contains("/app/config/index") && l.contains("202,203,205")));
    }

    /** Each bottom tab, tapped in turn, shows its own root fragment; the side drawer shows the user's id. */
    @Test
    public void homeTabsSwitchFragmentsAndDrawerShowsUserId() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start()).setup().get();
        idle(1000);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_menu_new)).getChildAt(0);
        List<String> shown = new ArrayList<>();
        for (int i : new int[] {1, 2, 3, 4, 0}) {
            tabs.getChildAt(i).performClick();
            idle(1000);
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.home_content && !f.isHidden()) shown.add(f.getClass().getSimpleName());
            }
        }
        assertEquals(Arrays.asList("HomeRoomRootFragment", "HomeFeedFragment", "HomeMsgContainerFragment",
                "NewHomeProfileParentFragment", "HomeNewContainerFragment"), shown);

        DrawerLayout drawer = home.findViewById(R.id.root_drawer_layout);
        drawer.openDrawer(Gravity.RIGHT, false);
        idle(500);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals("赫兹ID：10001", ((TextView) home.findViewById(R.id.tv_user_id)).getText().toString());
    }

    /** When the server answers that the user has a VIP account, the drawer shows it beside the original id. */
    @Test
    public void vipAccountAnswerShowsInDrawer() throws Exception {
        serve("vip-account.json");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start()).setup().get();
        idle(1000);
        DrawerLayout drawer = home.findViewById(R.id.root_drawer_layout);
        drawer.openDrawer(Gravity.RIGHT, false);
        idle(500);
        assertEquals("原ID:10001", ((TextView) home.findViewById(R.id.tv_user_id)).getText().toString());
        assertEquals("8888", ((TextView) home.findViewById(R.id.tv_good_num_id)).getText().toString());
    }

    /** A deep link with a goto opens home and the goto's screen through the goto dispatcher and its route. */
    @Test
    public void deepLinkGotoOpensItsScreen() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vchat://app/android-app?goto="
                + Uri.encode("{\"m\":{\"a\":\"goto_appeal\",\"prm\":\"{}\"}}")));
        link.setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity.class);
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        idle(1000);

        Set<String> opened = new HashSet<>();
        for (Intent next; (next = started()) != null; ) {
            opened.add(next.getComponent().getClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList(HomeActivity.class.getName(), AccountAppealActivity.class.getName())), opened);
    }
}
