package com.talvetra.vchat.module_im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Settings;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.talvetra.vchat.module_profile.view.activity.OtherProfileFeedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * In the chat reached as ChatSendTest reaches it, a tap on the avatar of the message the IM server held for the
 * user (from 20002) opens that user's profile (the chat screen hands the rows' taps on through ChatAdapterDelegate);
 * a tap on a received invite card's button opens the invite's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.adapter"})
public class ChatMessageTapTest extends LoggedInApp {
    @Before
    @Override
    public void up() throws Exception {
        inbox("chat-tap-inbox.json");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        super.up();
    }

    @Test
    public void tapOnReceivedMessageAvatarOpensSendersProfile() throws Exception {
        ChatActivity chat = ChatSendTest.openChat();
        ChatSendTest.row(chat, m -> "hi, are you there?".equals(m.getRealText())).findViewById(R.id.civ_portrait).performClick();
        Intent[] profile = new Intent[1];
        waitFor(() -> (profile[0] = started()) != null);
        assertEquals(OtherProfileFeedActivity.class.getName(), profile[0].getComponent().getClassName());
        assertEquals("20002", profile[0].getStringExtra("bundle_key_4_user_id"));

        // the action button of a received invite card opens the invite's goto
        ChatSendTest.row(chat, m -> "m-20002-4".equals(m.getMessageID())).findViewById(R.id.invite_action_btn_other).performClick();
        Intent[] page = new Intent[1];
        waitFor(() -> (page[0] = started()) != null);
        assertEquals("https://h5-app.studio.example/invite", page[0].getStringExtra("bundle_key_4_web_url"));
    }
}
