/*
 * Switches the API host in the developer menu, then makes the app send a request and checks that
 * its path carries the new prefix. The young mode goto through DeepLinkActivity is used only to
 * cause a request after the switch.
 */
package com.talvetra.vchat.magic;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.YoungModeActivity;
import com.talvetra.vchat.web.activity.DeepLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The developer menu, opened as the settings screen's float button opens it (by class name), switches the
 * API host; the next request goes to the new host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.magic"})
public class MagicSettingTest extends LoggedInApp {
    @Override
    protected String data() {
        return "developer-menu.json";
    }

    @Test
    public void switchedHostTakesTheNextRequest() throws Exception {
        Intent open = new Intent();
        open.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.talvetra.vchat.magic.MagicSettingActivity"));
        MagicSettingActivity menu = Robolectric.buildActivity(MagicSettingActivity.class, open).setup().get();
        idle(100);
        String host = RuntimeEnvironment.getApplication().getString(R.string.host_address);
        ((EditText) menu.findViewById(R.id.api_server_et)).setText(host.replaceAll("/$", "") + "/test-api");
        // Tapping modify applies the new host before any request below is made.
        menu.findViewById(R.id.modify_api_server).performClick();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vchat://app/android-app?goto="
                + Uri.encode("{\"m\":{\"a\":\"goto_teenager_mode\",\"prm\":\"{}\"}}")));
        link.setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity.class);
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        idle(1000);
        Intent young = null;
        for (Intent next; (next = started()) != null; ) {
            if (YoungModeActivity.class.getName().equals(next.getComponent().getClassName())) young = next;
        }
        Robolectric.buildActivity(YoungModeActivity.class, young).setup();
        // The young mode screen's first request is awaited. It must have gone to
        // /test-api/setting/younth/premsg, the new prefix in front of the usual path.
        waitFor(() -> !requests().isEmpty());
        List<String> log = requests();
        assertTrue(String.join("\n", log), log.stream().anyMatch(l -> l.contains("\"path\":\"/test-api/setting/younth/premsg\"")));
    }
}
