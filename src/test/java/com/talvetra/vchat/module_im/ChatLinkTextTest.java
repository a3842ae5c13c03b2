package com.talvetra.vchat.module_im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.widget.TextView;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.talvetra.vchat.module_im.widget.RedirectLinkSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * In the chat reached as ChatSendTest reaches it, a received text that names the same address twice shows
 * whole, with the words after the second one; a link in a text opens its web page only on a trusted
 * host. A sandbox of its own, as ChatSendTest says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.bubble"})
public class ChatLinkTextTest extends LoggedInApp {
    @Before
    @Override
    public void up() throws Exception {
        inbox("chat-link-inbox.json");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        super.up();
    }

    @Test
    public void receivedTextsShowWholeAndOpenOnlyLinksOfTrustedHosts() throws Exception {
        ChatActivity chat = ChatSendTest.openChat();
        TextView shown = ChatSendTest.row(chat, m -> "m-20002-2".equals(m.getMessageID())).findViewById(R.id.tv_chat_content_others);
        assertEquals("see https://a.example/x or https://a.example/x tonight", shown.getText().toString());

        TextView linked = ChatSendTest.row(chat, m -> "m-20002-3".equals(m.getMessageID())).findViewById(R.id.tv_chat_content_others);
        assertEquals("看 活动页 和 另一页", linked.getText().toString());
        RedirectLinkSpan[] links = ((Spanned) linked.getText()).getSpans(0, linked.length(), RedirectLinkSpan.class);
        while (started() != null) { }
        // the other page names a trusted host only in its path
        links[1].onClick(linked);
        idle(100);
        assertEquals("该链接不支持跳转", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        links[0].onClick(linked);
        idle(100);
        Intent page = started();
        assertEquals("https://h5-app.studio.example/p", page.getStringExtra("bundle_key_4_web_url"));
    }
}
