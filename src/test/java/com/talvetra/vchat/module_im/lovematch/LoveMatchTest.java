/*
 * Checks the love-match flow on the home screen. The inbox holds a type-105 event, and home is
 * opened through its route. The notification permission dialog comes first and must be closed. The
 * love-match dialog then has to show the matched user's name. Its go button must start the chat
 * with 20005, flagged as coming from love match.
 */
package com.talvetra.vchat.module_im.lovematch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.module_im.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Love match: on the home screen the IM server's love-match event (type 105, the run's inbox file) raises
 * the match dialog with the matched user's name; its go button opens the chat with that user (/im_module/chat).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.lovematch.test"})
public class LoveMatchTest extends LoggedInApp {
    @Override
    protected String data() {
        // The inbox is registered from data(), so the base class has it when the run's setup
        // starts.
        inbox("love-match-inbox.json");
        // Shared API answers; the love-match event itself comes from the inbox, not from these.
        return "../../../../stubs/api-data.json";
    }

    @Test
    public void loveMatchDialogOpensTheChat() throws Exception {
        // open() returns the intent the route started; home is then built from it.
        Intent intent = open(ARouter.getInstance().build("/app/home"));
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // the device id, which the IM auth carries, is there once home is up: the IM client logs in on its next try, so
        // the server's event reaches the home screen in front (the stand-in answers at once; an event handled while
        // home is still being created finds the launcher screen on top, and the app drops it)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // home first asks for notifications (the dialogs take turns); the user closes that
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("NoticePermissionDialog") != null);
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("NoticePermissionDialog")).getDialog().findViewById(R.id.close_btn_iv).performClick();
        // Polls by tag until the love-match dialog is added.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("LoveMatchStartSuccessDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("LoveMatchStartSuccessDialogFragment");
        assertNotNull(dialog);
        // The name comes from the matched user.
        assertEquals("Mia", ((TextView) dialog.getDialog().findViewById(R.id.loveMatchStartSuccessNameTv)).getText().toString());

        // Drains every launch recorded so far, so the next intent found can only come from the go
        // button.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        dialog.getDialog().findViewById(R.id.loveMatchStartSuccessGoTv).performClick();
        // peek leaves the intent in place, so the next line can still take it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat must be opened for the matched user, whose id is 20005.
        assertEquals("20005", chat.getStringExtra("bundle_key_4_user_id"));
        // Defaults to false, so this passes only if the extra is actually set to true.
        assertTrue(chat.getBooleanExtra("bundle_key_4_from_love_match_chat", false));
    }
}
