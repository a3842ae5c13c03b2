/*
 * Reaches the home screen by routing /app/home through ARouter with the base class's open helper,
 * then sets the audio permission and a device id after the screen is built. The permission notice
 * dialog is found by its fragment tag and closed by its close button. Only then does the test poll
 * for the incoming-call dialog. The test checks the avatar resource, taps answer, and finds the
 * join request among the recorded requests, checking its call id and call type fields.
 */
package com.talvetra.vchat.match.soulmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.match.soulmatch.dialog.SoulCallFromOtherDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Soul match: on the home screen the IM server's incoming soul call (type 202, the run's inbox file) raises the
 * call screen with the caller's avatar; answering it asks the API to join that call (/soul/behave/join with the call's room id).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.match.soulmatch.test"})
public class SoulMatchCallTest extends LoggedInApp {
    @Override
    protected String data() {
        // The IM inbox holding the call is registered here, next to the API data, which is the
        // shared file under stubs rather than one of this class's own.
        inbox("soul-call-inbox.json");
        return "../../../../stubs/api-data.json";
    }

    @Test
    public void incomingSoulCallShowsTheCallScreenAndAnswers() throws Exception {
        Intent intent = open(ARouter.getInstance().build("/app/home"));
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The notice is closed before the call dialog is looked for, because the later check looks
        // only at the most recently shown dialog.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("NoticePermissionDialog") != null);
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("NoticePermissionDialog")).getDialog().findViewById(R.id.close_btn_iv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SoulCallFromOtherDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog call = ShadowDialog.getLatestDialog();
        // The dialog's string form is the failure message, so a failing run names the dialog that
        // was found instead.
        assertTrue(String.valueOf(call), call instanceof SoulCallFromOtherDialog && call.isShowing());
        // the caller is a man (the event's profile): the screen shows the boy's avatar
        assertEquals(R.drawable.match_other_boy, shadowOf(((ImageView) call.findViewById(R.id.iv_other_avatar)).getDrawable()).getCreatedFromResId());

        call.findViewById(R.id.accept_call_btn).performClick();
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("/soul/behave/join")));
        // The first join line is taken; if none is found the null goes to the next assertion,
        // whose message prints every recorded request.
        String join = requests().stream().filter(l -> l.contains("/soul/behave/join")).findFirst().orElse(null);
        assertNotNull(requests().toString(), join);
        // Both fields must sit on the same request line, and the line itself is printed on
        // failure.
        assertTrue(join, join.contains("\"soulid\":\"soul-77\"") && join.contains("\"soul_type\":\"type_call\""));

        // the answered call is not reported as ignored when the screen's 10 s answer countdown runs out
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("/soul/behave/reject")));
        assertTrue(requests().toString(), requests().stream().noneMatch(l -> l.contains("/soul/behave/reject")));
    }
}
