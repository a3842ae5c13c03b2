/*
 * Runs the push flow against the inbox file named by a system property and push.json. The
 * notification shown after start-up is read from the NotificationManager shadow. Its content
 * intent is fired, and the started home intent's extras are checked. The push settings screen is
 * then opened, laid out so its rows exist, and a switch is turned off. The API log must then show
 * the setting request. A second test checks that home's notice prompt leads to the system's app
 * notification settings.
 */
package com.talvetra.vchat.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.activity.setting.PushSettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.List;

/**
 * A push the push server holds for the device (the run's inbox file) arrives after the app's push start-up
 * and shows as a notification with its title and text; tapping it goes through NotificationReceiver, which opens
 * home with the push's goto. Then the push settings screen (/app/notify/setting) lists the server's settings, and
 * turning a switch off sends its value to the API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.push"})
public class PushNotificationTest extends LoggedInApp {
    // Set once before any test in the class, so the push start-up reads the inbox file.
    @BeforeClass
    public static void inbox() {
        System.setProperty("photon.push.inbox", "src/test/resources/push/inbox.json");
    }

    @AfterClass
    public static void noInbox() {
        // Cleared after the class so later test classes do not see this inbox.
        System.clearProperty("photon.push.inbox");
    }

    @Override
    protected String data() {
        return "push.json";
    }

    @Test
    public void pushShowsOpensAndItsSettingIsSent() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification appears only after the push start-up has run, hence the wait.
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification push = shown.get(0);
        assertEquals("Lin", push.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Lin sent you a message", push.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Fires the PendingIntent just as a tap on the notification would.
        push.contentIntent.send();
        // peekNextStartedActivity does not consume, so the next line still takes the same intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        Bundle extras = opened.getExtras();
        assertTrue(extras.getBoolean("bundle_key_4_from_push"));
        // The push's goto must reach home unchanged.
        assertEquals("{\"m\":{\"t\":\"chat\",\"a\":\"goto_chat\",\"prm\":\"{}\"}}", extras.getString("bundle_key_4_goto"));

        Intent next = open(ARouter.getInstance().build("/app/notify/setting"));
        assertEquals(PushSettingActivity.class.getName(), next.getComponent().getClassName());
        PushSettingActivity settings = Robolectric.buildActivity(PushSettingActivity.class, next).setup().get();
        ExpandableListView list = settings.findViewById(R.id.elv_push_list);
        // Waits until the list adapter has groups from the settings answer.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        View decor = settings.getWindow().getDecorView();
        // Measures and lays out at 1080 by 1920 so the ExpandableListView creates its row views.
        // Without layout it has no children, and switchOf finds nothing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        SwitchCompat privateMessages = switchOf(list, "私信通知");
        // The private-message switch must start on, so the tap turns it off.
        assertTrue(privateMessages.isChecked());
        privateMessages.performClick();
        // The enable "0" value appears only after the switch change is sent.
        waitFor(() -> sent("\"enable\":\"0\""));
        // Each part is matched separately against any setting line, so together they show the
        // fields were sent, not that one line holds them all.
        assertTrue(sent("\"path\":\"/setting/push/setting\"") && sent("\"type\":\"private_msg\"") && sent("\"enable\":\"0\""));
    }

    /** Home's prompt to turn notifications on: its go button opens the app's notification settings. */
    @Test
    public void noticePromptGoOpensNotificationSettings() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start()).setup().get();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("NoticePermissionDialog") != null);
        // Drains every activity start recorded so far, so the start taken after the tap is the one
        // it caused.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("NoticePermissionDialog")).getDialog().findViewById(R.id.ok_button_tv).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(settings);
        // The go button must start the system's app notification settings action.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
    }

    // True if any log line for the setting path holds part. Any error reading the log gives false,
    // so a wait simply keeps trying.
    private boolean sent(String part) {
        try {
            return Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("/setting/push/setting") && l.contains(part));
        } catch (Exception e) {
            return false;
        }
    }

    // Scans only the rows currently laid out, matching on tv_title, and returns that row's switch.
    // It returns null when no laid-out row has the title.
    private static SwitchCompat switchOf(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_title);
            if (name != null && title.contentEquals(name.getText())) {
                return row.findViewById(R.id.switch_no_disturb);
            }
        }
        return null;
    }
}
