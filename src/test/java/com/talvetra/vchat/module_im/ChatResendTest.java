/*
 * Opens the chat first so the IM client is logged in. It then builds the protobuf packet of a text
 * from 10001 to 20002 and saves it as a sending message in the IM database. Twice, it disconnects
 * the client, waits until the sender reports a connection, gives the resend half a second, and
 * counts the packets carrying the text's id among those ReceivedPackets returns. The count must be
 * exactly 1 after both reconnects.
 */
package com.talvetra.vchat.module_im;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.galravan.photon.im.core.gen.ChatTypeCross;
import com.galravan.photon.im.core.gen.IMClientCross;
import com.galravan.photon.im.core.gen.IMDatabaseCross;
import com.galravan.photon.im.core.gen.SendingMessageCross;
import com.galravan.photon.im.message.ChatMessage2;
import com.galravan.photon.im.message.ImPacket2;
import com.galravan.photon.im.message.TextMessage;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.module_im.cosmos.ImMessageSender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A chat text is sent across connection drops: a text the IM client still holds unsent goes out once the
 * client has logged in again, and not again at each later reconnect. A sandbox of its own, as ChatSendTest says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.cosmos"})
public class ChatResendTest extends LoggedInApp {
    @Before
    @Override
    public void up() throws Exception {
        // The chat inbox and device id must be set before the base setup, as in ChatSendTest.
        inbox("chat-inbox.json");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        super.up();
    }

    @Test
    public void unsentTextGoesOutOnceAcrossReconnects() throws Exception {
        ChatSendTest.openChat();
        // the text the connection dropped before the server acknowledged it, kept by the IM client to send again
        byte[] text = ImPacket2.newBuilder().setMsg(ChatMessage2.newBuilder().setId("unsent-1").setFr("10001").setTo("20002")
                .setTime(System.currentTimeMillis()).setText(TextMessage.newBuilder().setText("are you free tonight?").build())
                .build()).build().toByteArray();
        // The id stored with the packet matches the message id inside it, and its byte length is
        // passed next to the bytes.
        IMDatabaseCross.GetInstance().SaveSendingMessage(new SendingMessageCross("unsent-1", "20002", ChatTypeCross.SINGLE, text, text.length));
        for (int reconnect = 0; reconnect < 2; reconnect++) {
            IMClientCross.GetInstance().Disconnect();
            waitFor(ImMessageSender.INSTANCE::isConnected);
            // Half a second of real time lets a resend after the reconnect go out before counting.
            Thread.sleep(500);
            // A count of 1 after the first round shows the text was resent, and 1 again after the
            // second shows it was not sent twice.
            assertEquals(1, sent("unsent-1"));
        }
    }

    // Each packet is parsed as an ImPacket2, and the ids of their messages are compared with the
    // given one; the parse's checked exception is why this declares Exception.
    private static int sent(String id) throws Exception {
        int n = 0;
        for (byte[] packet : IMClientCross.GetInstance().ReceivedPackets()) {
            if (id.equals(ImPacket2.parseFrom(packet).getMsg().id_)) n++;
        }
        return n;
    }
}
