/*
 * Holds the chat setup the other chat tests reuse. openChat brings the IM client up as a normal
 * start would, waits until the held message is in the message cache, then routes to the chat with
 * 20002 and builds it. row lays the whole screen out tall and returns the view of the last row
 * matching a predicate. The first test checks the received message and sends a typed text, polling
 * until its status turns SENT, then sends blanks and expects a toast and no new row. The second
 * builds a group chat straight from an intent, posts a member event on the event bus, and reads
 * the input box.
 */
package com.talvetra.vchat.module_im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.talvetra.vchat.module_im.adapter.ChatAdapter;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.cosmos.ImMessageSender;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatMessageStatusType;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.talvetra.vchat.module_im.event.GroupMemberEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Predicate;

/**
 * From a logged-in start the IM client connects to the IM stand-in; a chat opened through
 * /im_module/chat shows the message the IM server held for the user, sends a typed text, which shows as sent once the server acknowledges it; an empty text is not sent.
 * Its own instrumented-package set gives it a sandbox of its own: a login or IM start left in a shared sandbox by
 * another test class (AccountManagerTest's login makes the Application run initApp, which sets the once-only IM flag)
 * would keep this test's IM client from logging in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.chat"})
public class ChatSendTest extends LoggedInApp {
    @Before
    @Override
    public void up() throws Exception {
        // what the IM server holds for the user: a message from 20002
        inbox("chat-inbox.json");
        // the device's id, which the IM client's auth carries
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The base setup runs only after the inbox and device id are in place.
        super.up();
    }

    /** From the logged-in start: the IM client logs in, the held message comes in, the user opens the chat with 20002. */
    /** The row of the chat's last message that matches, bound on a screen laid out as a phone's. */
    static View row(ChatActivity chat, Predicate<VchatMessage> which) {
        // The scan covers every adapter item and overwrites the index on each match, so the last
        // matching message wins; with no match the index stays -1.
        RecyclerView list = chat.findViewById(R.id.xrv_chat_list);
        List<VchatUIMessage> items = ((ChatAdapter) list.getAdapter()).getItems();
        int at = -1;
        for (int i = 0; i < items.size(); i++) {
            VchatMessage m = items.get(i).getMessage();
            if (m != null && which.test(m)) at = i;
        }
        View screen = chat.getWindow().getDecorView();
        // Both specs are EXACTLY, so the decor view is 1080 wide by 4000 tall, much taller than a
        // 1920 phone screen; the tall layout leaves more rows bound.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 4000);
        // findViewHolderForAdapterPosition only finds rows that have been laid out, which is why
        // the layout comes first.
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    static ChatActivity openChat() throws Exception {
        // what the launcher screen sets first on a normal start (SplashActivity.onCreate, initStartupTasks); the logged-in start
        // to the home screen is not yet whole (see HomeShellTest), so the test goes on from there
        com.talvetra.vchat.bb.common.config.AppModeConfig.INSTANCE.setMode(1);
        // The network setup runs before the IM start.
        com.talvetra.vchat.tasks.NetworkInitTask2.initNetwork(RuntimeEnvironment.getApplication());
        // what the home screen runs when it opens (HomeActivity, AppInitTask): the IM client logs in
        AppInitializer.initIm();
        waitFor(ImMessageSender.INSTANCE::isConnected);
        // Asserting after the wait makes the test fail here, at the point where no connection
        // came.
        assertTrue(ImMessageSender.INSTANCE.isConnected());
        // the user opens the chat once the held message has come in and is kept with its session
        waitFor(() -> !VchatMessageCache.getInstance().getSessionMessageList("20002", 10).isEmpty());

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_4_user_id", "20002");
        bundle.putString("bundle_key_4_user_nick_name", "Lin");
        // The route is navigated with no context, and the resulting intent is then picked up
        // through started().
        ARouter.getInstance().build("/im_module/chat").with(bundle).navigation();
        Intent[] chatIntent = new Intent[1];
        waitFor(() -> (chatIntent[0] = started()) != null);
        assertEquals(ChatActivity.class.getName(), chatIntent[0].getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent[0]).setup().get();
        // One second of idling lets the built chat load and bind its messages before it is
        // returned.
        idle(1000);
        return chat;
    }

    @Test
    public void textIsSentAndEmptyTextIsNot() throws Exception {
        ChatActivity chat = openChat();
        // The adapter is found by walking the decor view, not by view id.
        ChatAdapter adapter = chatAdapter(chat.getWindow().getDecorView());
        assertNotNull(adapter);
        // the message the IM server held for the user (the run's inbox file) shows as received
        VchatMessage received = null;
        for (VchatUIMessage ui : adapter.getItems()) {
            // Later matches overwrite earlier ones, so the last message with this text is the one
            // checked.
            if (ui.getMessage() != null && "hi, are you there?".equals(ui.getMessage().getRealText())) received = ui.getMessage();
        }
        assertNotNull(received);
        assertEquals("20002", received.getRemoteId());
        // The row count before sending is the baseline that both later counts are compared with.
        int before = adapter.getItems().size();

        ((EditText) chat.findViewById(R.id.et_input_message)).setText("hello from the test");
        chat.findViewById(R.id.tv_room_send).performClick();
        // The wait holds until the sent row exists and its status is SENT, which follows the
        // server's acknowledgement.
        waitFor(() -> sent(adapter, "hello from the test") != null && sent(adapter, "hello from the test").getMessageStatusType() == VchatMessageStatusType.SENT);
        VchatMessage message = sent(adapter, "hello from the test");
        assertNotNull(message);
        assertEquals(VchatMessageStatusType.SENT, message.getMessageStatusType());
        int after = adapter.getItems().size();
        // At least one row must be added by sending; the count is not required to rise by exactly
        // one.
        assertTrue(after > before);

        ((EditText) chat.findViewById(R.id.et_input_message)).setText("   ");
        chat.findViewById(R.id.tv_room_send).performClick();
        idle(1000);
        // The toast's text is searched through its view tree with shows, rather than read as a
        // plain toast text.
        assertTrue(shows(ShadowToast.getLatestToast().getView(), "不能发送空消息"));
        // Comparing with the count after the real send shows the blank text added no row.
        assertEquals(after, adapter.getItems().size());
    }

    /** In a group chat, a member picked for a mention while the input box is empty goes into the box as "Lin ". */
    @Test
    public void memberPickedIntoEmptyInputIsMentioned() throws Exception {
        // This test does not call openChat: it builds the group chat straight from an intent
        // carrying the group id and the group flag.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_4_user_id", "GP30001");
        bundle.putBoolean("bundle_key_4_is_group", true);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtras(bundle)).setup().get();
        idle(1000);
        EditText input = chat.findViewById(R.id.et_input_message);
        // Posting the event stands for picking member 20002, named Lin, from the member list; the
        // other profile fields are left null, zero or false.
        EventBusUtil.postEvent(new GroupMemberEvent(new GroupProfileMemberInfo("20002", "Lin", null, null, null, null, 0, null,
                false, 0, null, null, null, null, null, null), ""));
        idle(300);
        // The input was empty, so it must hold exactly the name followed by one space.
        assertEquals("Lin ", input.getText().toString());
    }

    // This returns the first item whose body contains the text, unlike row, which keeps the last;
    // a body that only wraps the text still matches, and null means not found yet.
    private static VchatMessage sent(ChatAdapter adapter, String text) {
        for (VchatUIMessage ui : adapter.getItems()) {
            VchatMessage m = ui.getMessage();
            if (m != null && m.getBody() != null && m.getBody().contains(text)) {
                return m;
            }
        }
        return null;
    }

    // The search is depth-first over the view tree; contentEquals compares the text as a
    // CharSequence, so styled text still matches.
    private static boolean shows(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    // The search is depth-first and returns the first RecyclerView whose adapter is a ChatAdapter,
    // or null if the tree has none.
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
