/*
 * Two cases reach a page from the room's "更多" panel. openFromPanel taps the more button, waits for
 * the named entry in RoomFunctionDialog and taps it, and started drains Robolectric's queue of
 * started intents until one targets the wanted class. Robolectric does not launch started
 * activities, so each case builds and sets up the page from that intent by hand. The case then
 * fills in or taps the page and checks both its texts and the request lines recorded by
 * requests(). waitUntil turns the base class's waitFor into a boolean that the caller can assert.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvetra.vchat.module_room.activity.HertzIntercomActivity;
import com.talvetra.vchat.module_room.activity.OpenSuperRoomActivity;
import com.talvetra.vchat.module_room.activity.RoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * Room extras of a logged-in app: from a room opened by its link (data room-extras.json), the entries of the room's
 * "更多" panel open their pages through their gotos; the pages send their requests to the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.charmstar"})
public class RoomExtrasJobsTest extends RoomApp {
    @Override
    protected String data() {
        return "room-extras.json";
    }

    /** The panel's intercom entry opens the intercom; entering the typed channel joins it and shows its answer. */
    @Test
    public void intercomEntryJoinsTypedChannel() throws Exception {
        HertzIntercomActivity intercom = Robolectric.buildActivity(HertzIntercomActivity.class,
                openFromPanel(joinRoom("r45"), "对讲机", HertzIntercomActivity.class)).setup().get();
        // The four fields get 1, 2, 3 and 4 in order; the request check below expects channel
        // "12.34" from those four digits.
        int[] fields = {R.id.et_hertz_first, R.id.et_hertz_seconed, R.id.et_hertz_third, R.id.et_hertz_fouth};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) intercom.findViewById(fields[i])).setText(String.valueOf(i + 1));
        }
        intercom.findViewById(R.id.tv_enter_hertz).performClick();

        // waitUntil reads the condition again after waiting, so a timeout returns false and fails
        // assertTrue; "7" is the member count expected from the channel join answer.
        assertTrue(waitUntil(() -> "7".contentEquals(((TextView) intercom.findViewById(R.id.tv_hertz_count_member)).getText())));
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/walkie/channel/join\"") && l.contains("\"channelid\":\"12.34\"")));
        assertEquals("Late Shift", ((TextView) intercom.findViewById(R.id.tv_hertz_topic)).getText().toString());
    }

    /** The panel's super room entry shows the conditions of the API answer; applying is sent and its status shown. */
    @Test
    public void superRoomEntryAppliesAndShowsStatus() throws Exception {
        OpenSuperRoomActivity superRoom = Robolectric.buildActivity(OpenSuperRoomActivity.class,
                openFromPanel(joinRoom("r45"), "超级房", OpenSuperRoomActivity.class)).setup().get();
        TextView apply = superRoom.findViewById(R.id.apply_super_room_btn);
        // The apply button shows this text only once the conditions answer has arrived, so the
        // title checked next is filled by then.
        assertTrue(waitUntil(() -> "申请超级房间".contentEquals(apply.getText())));
        assertEquals("Live 7 days", ((TextView) superRoom.findViewById(R.id.super_room_time_title)).getText().toString());
        apply.performClick();

        // After the click, the button's text changes to the applied status; the apply request is
        // checked only once that text shows.
        assertTrue(waitUntil(() -> "已申请，任务进行中".contentEquals(apply.getText())));
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/tag/apply\"")));
    }

    /** Taps the named entry of the room's "更多" panel and returns the started screen of the given class. */
    private Intent openFromPanel(RoomActivity room, String entry, Class<?> page) throws Exception {
        room.findViewById(R.id.btn_room_more).performClick();
        View[] item = new View[1];
        // The entry's view is stored in the array because the lambda cannot assign a local
        // variable.
        assertTrue(waitUntil(() -> (item[0] = findText(dialogView(room, "RoomFunctionDialog"), entry)) != null));
        clickableParent(item[0]).performClick();
        // Intents are queued only by the tap above, so started is called after it.
        return started(page);
    }

    // Drains every queued started intent, not only the first, and keeps the last one whose
    // component class is page; intents with no component or another class are dropped along the
    // way. waitUntil repeats the drain until a match has been seen, then the match is returned.
    private Intent started(Class<?> page) throws Exception {
        Intent[] found = new Intent[1];
        assertTrue(waitUntil(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && page.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    // Waits, then evaluates the condition once more and returns that value, so callers assert the
    // state as it really ends up.
    private boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        waitFor(done);
        return done.getAsBoolean();
    }
}
