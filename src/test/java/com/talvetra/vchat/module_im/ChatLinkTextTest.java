/*
 * Puts the link-text inbox and a device id in place, then runs the base setup. It reuses
 * ChatSendTest's openChat and row to find the bound row of message m-20002-2. The check compares
 * the other side's content view text with the full sentence, including the words after the
 * repeated address.
 */
package com.talvetra.vchat.module_im;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;
import android.widget.TextView;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module_im.activity.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * In the chat reached as ChatSendTest reaches it, a received text that names the same address twice shows
 * whole, with the words after the second one. A sandbox of its own, as ChatSendTest says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.bubble"})
public class ChatLinkTextTest extends LoggedInApp {
    @Before
    @Override
    public void up() throws Exception {
        inbox("chat-link-inbox.json");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The base setup runs last, once the inbox and device id are in place, as in ChatSendTest.
        super.up();
    }

    @Test
    public void receivedTextWithAnAddressTwiceShowsWhole() throws Exception {
        ChatActivity chat = ChatSendTest.openChat();
        TextView shown = ChatSendTest.row(chat, m -> "m-20002-2".equals(m.getMessageID())).findViewById(R.id.tv_chat_content_others);
        // The whole text is compared, so anything lost or doubled after the second address fails
        // the test.
        assertEquals("see https://a.example/x or https://a.example/x tonight", shown.getText().toString());
    }
}
