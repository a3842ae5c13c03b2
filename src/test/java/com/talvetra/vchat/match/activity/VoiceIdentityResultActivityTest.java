/*
 * Opens the voice result route with the logged-in user's own id, checks that ARouter maps it to
 * VoiceIdentityResultActivity and waits for the voice type text. It then checks the type and
 * nickname shown, and the sonic profile request, which must carry the same id as remoteid.
 */
package com.talvetra.vchat.match.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meldatra.login.api.AccountHelper;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/** The voice identity result, opened as the record page opens it (/match/voice_result with the user's id). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.match.viewmodel"})
public class VoiceIdentityResultActivityTest extends LoggedInApp {
    @Override
    protected String data() {
        return "match.json";
    }

    @Test
    public void resultShowsTheUsersIdentifiedVoice() throws Exception {
        Intent intent = open(ARouter.getInstance().build("/match/voice_result")
                .withString("bundle_key_4_user_id", AccountHelper.getSelfUserId()));
        assertEquals(VoiceIdentityResultActivity.class.getName(), intent.getComponent().getClassName());
        VoiceIdentityResultActivity page = Robolectric.buildActivity(VoiceIdentityResultActivity.class, intent).setup().get();
        TextView tone = page.findViewById(R.id.voice_identity_main_theme_type);
        // contentEquals compares against the CharSequence the view holds, so each poll needs no
        // toString.
        waitFor(() -> "青年音".contentEquals(tone.getText()));

        assertEquals("青年音", tone.getText().toString());
        // Me is the nickname the served answers give the logged-in user.
        assertEquals("Me", ((TextView) page.findViewById(R.id.voice_identity_user_nick)).getText().toString());
        // Matching remoteid against getSelfUserId ties the request to the id passed in the route.
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("\"path\":\"/user/profile/sonic\"")
                && l.contains("\"remoteid\":\"" + AccountHelper.getSelfUserId() + "\"")));
    }
}
