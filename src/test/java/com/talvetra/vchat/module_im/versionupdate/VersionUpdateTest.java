/*
 * Checks the app-update offer shown from the home page. After home starts through the /app/home
 * route, the test waits for the update dialog and clicks its 立即更新 button, found by its text. It
 * then looks for an install intent for the downloaded APK, or, in the failing case, for a toast
 * and a removed notification. Three static helpers read Robolectric's shadow state: offer() picks
 * the dialog out of the shown dialogs, nextInstall() drains started activities looking for the APK
 * type, and findButton() walks the dialog's view tree.
 */
package com.talvetra.vchat.module_im.versionupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.List;

/** Home asks the app config for an update; its offer downloads the APK from the API stand-in and asks to install it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.versionupdate"})
public class VersionUpdateTest extends LoggedInApp {
    @Override
    protected String data() {
        return "update.json";
    }

    @Test
    public void updateOfferDownloadsTheApkAndAsksToInstall() throws Exception {
        Intent intent = open(ARouter.getInstance().build("/app/home"));
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        waitFor(() -> offer() != null);
        Dialog offer = offer();
        // The list of shown dialogs serves as the failure message, so a failing run reports which
        // dialogs did appear.
        assertTrue(String.valueOf(ShadowDialog.getShownDialogs()), offer != null && offer.isShowing());

        // findButton returns null when no button has this exact text, and the click on the next
        // line would then throw.
        Button update = findButton(offer.getWindow().getDecorView(), "立即更新");
        update.performClick();
        Intent[] install = new Intent[1];
        // The install array is filled from inside the lambda. Because nextInstall() consumes what
        // it reads, a found intent must be kept here and not looked up again.
        waitFor(() -> (install[0] = nextInstall()) != null);

        // The download must have requested this APK path, and the install intent's data below must
        // end with the same file name.
        List<String> log = Files.readAllLines(api.log());
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("\"path\":\"/download/vchat_9.9.9.apk\"")));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString(), install[0].getData().toString().endsWith("vchat_9.9.9.apk"));
    }

    /** The APK host cannot be reached: the app says so and takes down its progress notification (a sandbox of its own). */
    @Test
    @Config(instrumentedPackages = "com.talvetra.vchat.module_im.update.fail")
    public void failedDownloadSaysSoAndEndsTheNotification() throws Exception {
        // Loads update-fail.json before home starts. Apart from its own instrumented package, this
        // is the only change from the first test's setup.
        serve("update-fail.json");
        Intent intent = open(ARouter.getInstance().build("/app/home"));
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        waitFor(() -> offer() != null);
        findButton(offer().getWindow().getDecorView(), "立即更新").performClick();
        // Waits on the latest toast's text rather than a fixed delay; if another toast comes after
        // the failure one, this wait would not end.
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification with id 99 may remain once the failure has been reported.
        assertNull(shadowOf(notifications).getNotification(99));
    }

    // Returns the first shown dialog that is an ATVersionUpdateDialog, or null while none is
    // shown; the waitFor calls poll on this value.
    private static Dialog offer() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ATVersionUpdateDialog).findFirst().orElse(null);
    }

    // Takes started activities one at a time until one carries the APK MIME type. Any other intent
    // taken along the way is consumed and lost. Once the queue is empty it returns null, so each
    // poll only sees starts that came after the last one.
    private static Intent nextInstall() {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if ("application/vnd.android.package-archive".equals(next.getType())) {
                return next;
            }
        }
        return null;
    }

    // Depth-first search from view for a Button whose text equals text exactly. The first match in
    // child order wins, and null means no such button exists anywhere under view.
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
