/*
 * Sends a full-screen Flutter goto through the goto helper, takes the activity it starts, builds
 * that activity and reads the arguments of its Flutter fragment. The page name and parameters must
 * appear in those arguments. The fragment's view must have no children, since no Dart engine runs.
 */
package com.talvetra.vchat.flutterbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.activity.VchatFlutterActivity;
import com.talvetra.vchat.bb.common.service.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * A full-screen Flutter goto opens the Flutter container with the page's name and parameters (the user's
 * id added); no Dart engine runs here, so the page stays empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.flutterbridge"})
public class FlutterPageTest extends LoggedInApp {
    @Override
    protected String data() {
        return "flutter.json";
    }

    @Test
    public void flutterGotoOpensAnEmptyContainer() throws Exception {
        // The goto's prm is itself a JSON string, hence the doubled escapes. It names page
        // fans_group_page, full screen, with groupId g7.
        ServiceManager.gotoHelperService.gotoPage(RuntimeEnvironment.getApplication(),
                "{\"m\":{\"t\":\"\",\"a\":\"goto_flutter_page\",\"prm\":\"{\\\"pageName\\\":\\\"fans_group_page\\\",\\\"isFullScreen\\\":true,\\\"groupId\\\":\\\"g7\\\"}\"}}");
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes each started intent off the queue, so the first non-null
        // one is kept and must be the Flutter container.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(VchatFlutterActivity.class.getName(), next[0].getComponent().getClassName());

        VchatFlutterActivity page = Robolectric.buildActivity(VchatFlutterActivity.class, next[0]).setup().get();
        Fragment boost = page.getSupportFragmentManager().findFragmentByTag(VchatFlutterActivity.fragmentTag);
        assertEquals("fans_group_page", boost.getArguments().getString("url"));
        // url_param holds the goto's parameters with userId added, here 10001 for the logged-in
        // user.
        Map<?, ?> params = (Map<?, ?>) boost.getArguments().getSerializable("url_param");
        assertEquals("g7", params.get("groupId"));
        assertEquals("10001", params.get("userId"));
        assertEquals(0, ((ViewGroup) boost.getView()).getChildCount());
    }
}
