/*
 * Checks that a text sent to a peer in an anonymous chat carries the start time the IM server
 * announced. data() writes this run's inbox with a type-152 event whose body holds the start time,
 * then points the run at the shared API data. The test opens the chat route, starts the IM client,
 * and waits until ChatAnonymousHelper records 20002 as anonymous with that time. It then sends a
 * text and finds the outgoing message in the chat adapter.
 */
package com.talvetra.vchat.module_im.anonymous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.talvetra.vchat.module_im.adapter.ChatAdapter;
import com.talvetra.vchat.module_im.cosmos.ImMessageSender;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Anonymous chat: the IM server tells the user that 20002 started an anonymous chat (a type-152 event,
 * status 1, with its start time); the user opens the chat with 20002 (/im_module/chat) and sends a text, which goes
 * out stamped with that anonymous start time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.anonymous.test"})
public class AnonymousChatTest extends LoggedInApp {
    // Unix seconds, one minute before this test object is created; for example, 120,500 ms gives
    // 120 − 60 = 60. JUnit makes a new instance for each test, so every run has its own value.
    private final long start = System.currentTimeMillis() / 1000 - 60;

    @Override
    protected String data() {
        // data() cannot throw checked exceptions, so any I/O failure while writing the inbox is
        // rethrown unchecked and fails the setup.
        try {
            // what the IM server holds for the user this run: the anonymous-chat start from 20002, a minute ago
            Path inbox = Paths.get("target/anonymous-inbox.json");
            Files.createDirectories(inbox.getParent());
            // The body is a JSON string inside JSON, so its quotes are escaped twice, once for
            // Java and once for JSON. Read back, it is {"status":1,"startTime":start}.
            Files.write(inbox, ("[{\"id\": \"a-20002-1\", \"from\": \"20002\", \"raw\": {\"_\": \"msg\", \"id\": \"a-20002-1\", \"fr\": \"20002\","
                    + " \"to\": \"10001\", \"messageType\": 152, \"type\": 1, \"body\": \"{\\\"status\\\":1,\\\"startTime\\\":" + start + "}\","
                    + " \"savedb\": \"0\", \"expires\": -1}}]").getBytes(StandardCharsets.UTF_8));
            inbox(inbox.toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Relative path to the shared API answers that several tests use; only the inbox is
        // specific to this run.
        return "../../../../stubs/api-data.json";
    }

    @Test
    public void textToAnAnonymousPeerCarriesTheAnonymousStart() throws Exception {
        // The device id is put in place before the route is opened and the IM client is started.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Intent intent = open(ARouter.getInstance().build("/im_module/chat")
                .withString("bundle_key_4_user_id", "20002").withString("bundle_key_4_user_nick_name", "Lin"));
        // The IM client is started only after the chat intent exists; the wait below then lets the
        // type-152 event reach ChatAnonymousHelper.
        AppInitializer.initIm();
        waitFor(() -> ChatAnonymousHelper.INSTANCE.isAnonymous("20002"));
        // Exact equality shows the time was taken from the event body and not from the clock.
        assertEquals(start, ChatAnonymousHelper.INSTANCE.getStartTime("20002"));
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The send waits for a live IM connection, so the message goes out and is not left unsent.
        waitFor(ImMessageSender.INSTANCE::isConnected);

        ((EditText) chat.findViewById(R.id.et_input_message)).setText("who are you?");
        chat.findViewById(R.id.tv_room_send).performClick();
        ChatAdapter adapter = chatAdapter(chat.getWindow().getDecorView());
        // The outgoing message is found by its body text because its id is not known in advance.
        waitFor(() -> sent(adapter, "who are you?") != null);
        VchatMessage message = sent(adapter, "who are you?");
        assertNotNull(message);
        // anonymousTime is read as a field, and it must match the start from the inbox event.
        assertEquals(start, message.anonymousTime);
    }

    // First message whose body contains the text; null while none does or when a body is null.
    private static VchatMessage sent(ChatAdapter adapter, String text) {
        for (VchatUIMessage ui : adapter.getItems()) {
            VchatMessage m = ui.getMessage();
            if (m != null && m.getBody() != null && m.getBody().contains(text)) {
                return m;
            }
        }
        return null;
    }

    // Depth-first search for the first RecyclerView whose adapter is a ChatAdapter; null if the
    // tree has none.
    private static ChatAdapter chatAdapter(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof ChatAdapter) {
            return (ChatAdapter) ((RecyclerView) v).getAdapter();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ChatAdapter a = chatAdapter(((ViewGroup) v).getChildAt(i));
                if (a != null) return a;
            }
        }
        return null;
    }
}
