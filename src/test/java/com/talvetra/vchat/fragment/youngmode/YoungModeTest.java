/*
 * Opens young mode the way a link does. A view intent with a goto query is handed to
 * DeepLinkActivity, and the YoungModeActivity intent it starts is built into an activity. The test
 * taps the switch, enters a password, then a wrong confirmation, then the right one. It then
 * checks the toast, the API log and that the screen closes.
 */
package com.talvetra.vchat.fragment.youngmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.List;

/**
 * Young mode, opened by its goto from a logged-in app: set a password (a confirmation that differs is refused),
 * and the open request carries it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.fragment.youngmode"})
public class YoungModeTest extends LoggedInApp {
    @Override
    protected String data() {
        return "young-mode.json";
    }

    @Test
    public void setPasswordOpensYoungMode() throws Exception {
        // The goto JSON is URI-encoded into the goto parameter of the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vchat://app/android-app?goto="
                + Uri.encode("{\"m\":{\"a\":\"goto_teenager_mode\",\"prm\":\"{}\"}}")));
        link.setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity.class);
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        idle(1000);
        Intent young = null;
        // started() is drained to the end, keeping the last YoungModeActivity intent, so any other
        // activity the link starts is passed over.
        for (Intent next; (next = started()) != null; ) {
            if (YoungModeActivity.class.getName().equals(next.getComponent().getClassName())) young = next;
        }
        YoungModeActivity activity = Robolectric.buildActivity(YoungModeActivity.class, young).setup().get();
        waitFor(() -> activity.findViewById(R.id.btn_switch) != null);
        Button switchButton = activity.findViewById(R.id.btn_switch);
        assertEquals("开启青少年模式", switchButton.getText().toString());

        switchButton.performClick();
        idle(100);
        // the confirmation must repeat the password: a different one is refused and nothing is sent
        for (String pwd : new String[] {"2468", "1357", "2468"}) {
            ((EditText) activity.findViewById(R.id.edit_pwd)).setText(pwd);
            activity.findViewById(R.id.btn_next_step).performClick();
            idle(100);
            // After the second entry, 1357 against 2468, the mismatch toast must show and no open
            // request may be logged yet. The third entry repeats 2468 and goes through.
            if (pwd.equals("1357")) {
                assertEquals(activity.getString(R.string.pwd_not_equal_and_retry), ShadowToast.getTextOfLatestToast());
                assertTrue(Files.readAllLines(api.log()).stream().noneMatch(l -> l.contains("/setting/younth/open")));
            }
        }
        // The screen finishes once the open succeeds, so the log is read only after that.
        waitFor(activity::isFinishing);

        List<String> log = Files.readAllLines(api.log());
        // The whole log is the failure message, so a miss prints every request sent.
        assertTrue(String.join("\n", log), log.stream().anyMatch(l -> l.contains("\"path\":\"/setting/younth/open\"")
                && l.contains("\"code\":\"2468\"")));
        assertTrue(activity.isFinishing());
    }
}
