/*
 * Checks the room's chat and input over a connected IM client. up() queues the IM server's held
 * room message and sets the device id before the base setup runs. The first case sets the app
 * mode, starts the network and the IM client, waits for the connection and joins r25. The held
 * message must then appear, a typed text must show once sent, and reopening the input must leave
 * it empty with the chat count unchanged. Other cases check that the IME Done action keeps the
 * typed text, and that the notice's non-empty line reaches the chat. Chat lookups lay the list out
 * on each call before searching it.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.module_im.cosmos.ImMessageSender;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.widget.popupwindow.RoomInputDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Of a logged-in app whose IM client is connected to the IM stand-in: in a room opened by its link
 * (goto_join_room, data voice-room.json) a typed text is sent over the IM engine and shows in the room's chat
 * once acknowledged, as does a message of another member that the IM server holds for the room; an empty text sends
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.widget.popupwindow"})
public class RoomChatJobTest extends RoomApp {
    @Override
    protected String data() {
        // Overrides the base class's data file for every request in this class.
        return "voice-room.json";
    }

    // Both the inbox and the device id are set before super.up(), so they are in place when the
    // base setup runs.
    @Before
    @Override
    public void up() throws Exception {
        // what the IM server holds for the room r25: a message from 10003
        inbox("room-inbox.json");
        // the device's id, which the IM client's auth carries
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        super.up();
    }

    @Test
    public void sentTextShowsInRoomChatAndEmptyTextIsNotSent() throws Exception {
        // what the launcher and home screens run on a normal start (SplashActivity, NetworkInitTask2, AppInitTask): the IM client logs in
        com.talvetra.vchat.bb.common.config.AppModeConfig.INSTANCE.setMode(1);
        com.talvetra.vchat.tasks.NetworkInitTask2.initNetwork(RuntimeEnvironment.getApplication());
        AppInitializer.initIm();
        // The room is joined only after the IM client is connected, so joining its channel can
        // bring the held message and sending can be acknowledged.
        waitFor(ImMessageSender.INSTANCE::isConnected);
        assertTrue(ImMessageSender.INSTANCE.isConnected());
        RoomActivity room = joinRoom("r25");
        RecyclerView chat = room.findViewById(R.id.rv_room_message);
        // the room's message that the IM server held comes once the room's channel is joined
        waitFor(() -> shown(chat, "hi room") != null);
        assertNotNull(shown(chat, "hi room"));
        room.findViewById(R.id.et_input_message).performClick();
        // The popup is read straight from the input controller's field, since the click opens it
        // without a tag to find it by.
        RoomInputDialog input = room.inputController.popup;
        assertTrue(input.isShowing());
        // The send view stays hidden while the input is empty; setting text is what makes it
        // clickable here.
        assertEquals(View.GONE, input.findViewById(R.id.tv_room_send).getVisibility());
        ((EditText) input.findViewById(R.id.et_real_input_message)).setText("hello room");
        input.findViewById(R.id.tv_room_send).performClick();

        waitFor(() -> shown(chat, "hello room") != null);
        assertNotNull(shown(chat, "hello room"));
        // The item count after the send is the baseline that reopening the input must not change.
        int shown = chat.getAdapter().getItemCount();
        // opened again the input is empty: the send entry stays hidden and the chat keeps its messages
        room.findViewById(R.id.input_message_icon).performClick();
        assertTrue(input.isShowing());
        assertEquals("", ((EditText) input.findViewById(R.id.et_real_input_message)).getText().toString());
        assertEquals(View.GONE, input.findViewById(R.id.tv_room_send).getVisibility());
        assertEquals(shown, chat.getAdapter().getItemCount());
    }

    /**
     * The keyboard's action key: with "hello room" typed in the room's input, the IME's Done key (which
     * reports no key event) sends nothing: the input stays open with the text, and nothing crashes.
     */
    @Test
    public void keyboardDoneKeyKeepsTheTypedText() throws Exception {
        RoomActivity room = joinRoom("r25");
        room.findViewById(R.id.et_input_message).performClick();
        RoomInputDialog input = room.inputController.popup;
        EditText text = input.findViewById(R.id.et_real_input_message);
        text.setText("hello room");
        // onEditorAction with IME_ACTION_DONE runs the editor action with no key event, which is
        // the path being checked.
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(input.isShowing());
        assertEquals("hello room", text.getText().toString());
    }

    /**
     * The room's notice: the join answer's notice lines (data voice-room-notice.json) come into the room's
     * chat; a line with no text (an empty rich-text list) shows nothing, and the other line shows.
     */
    @Test
    public void roomNoticeWithAnEmptyLineShowsInChat() throws Exception {
        serve("voice-room-notice.json");
        RoomActivity room = joinRoom("r25");
        RecyclerView chat = room.findViewById(R.id.rv_room_message);
        waitFor(() -> shown(chat, "Welcome to Night Talk") != null);
        assertNotNull(shown(chat, "Welcome to Night Talk"));
    }

    /** The chat's item holding the text, with the chat laid out on a screen's height. */
    private static View shown(RecyclerView chat, String text) {
        // Measuring and laying out on every call lets new chat items get views as they arrive
        // during a wait.
        chat.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        chat.layout(0, 0, 1080, 1600);
        return findContaining(chat, text);
    }

    // Searches depth first in child order and matches any TextView whose text contains the string.
    // It returns that TextView, not its item row, or null when nothing matches.
    private static View findContaining(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findContaining(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
