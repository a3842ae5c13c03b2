/*
 * Opens home first and then the room screen for room r37, closes the room as its owner, and checks
 * that home shows a summary built from the /room/behave/close answer. Closing takes three taps:
 * the more button, the close entry of the function dialog, and the submit button of the dialog
 * that follows. Once the room is finishing, its lifecycle is driven to destroy, and only then is
 * home searched for the summary dialog. Finally the summary's arguments are written to a parcel,
 * as happens when the app saves its state.
 */
package com.talvetra.vchat.bb.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.module_room.RoomApp;
import com.talvetra.vchat.module_room.activity.RoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Host statistics and close summary: the owner closes the room from its function panel; once the room
 * screen is gone, the screen in front (home) shows the summary of the room/behave/close answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.bb.common.dialog", "com.talvetra.vchat.module_room.activity"})
public class RoomHostCloseJobTest extends RoomApp {
    @Override
    protected String data() {
        return "room-host-close.json";
    }

    @Test
    public void closedRoomSummaryShowsTheAnswersStatistics() throws Exception {
        // Built before the room so that home is the screen left in front once the room is
        // destroyed.
        FragmentActivity home = Robolectric.buildActivity(HomeActivity.class, start()).setup().get();
        ActivityController<RoomActivity> controller = joinRoomScreen("r37");
        RoomActivity room = controller.get();

        room.findViewById(com.talvetra.vchat.module_room.R.id.btn_room_more).performClick();
        // A one-element array lets the wait condition keep the view it finds, because a lambda
        // cannot assign a local variable.
        View[] close = new View[1];
        waitFor(() -> (close[0] = findText(dialogView(room, "RoomFunctionDialog"), "关闭房间")) != null);
        // The tap goes to the parent returned by clickableParent rather than to the text view
        // itself.
        clickableParent(close[0]).performClick();
        // Runs pending main-thread work so the confirm dialog is showing before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.talvetra.vchat.module_room.R.id.tv_dialog_submit).performClick();
        waitFor(room::isFinishing);
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/behave/close\"") && l.contains("r37")));
        // The summary belongs on the screen in front once the room screen is gone, so the room is
        // taken through pause, stop and destroy before home is checked.
        controller.pause().stop().destroy();

        View[] summary = new View[1];
        waitFor(() -> (summary[0] = dialogView(home, "RoomClosedDialog")) != null);
        assertEquals("01:20:00", ((TextView) summary[0].findViewById(R.id.tv_chat_time)).getText().toString());
        assertEquals("7", ((TextView) summary[0].findViewById(R.id.tv_accompany_nums)).getText().toString());
        assertEquals("3", ((TextView) summary[0].findViewById(R.id.tv_new_fans)).getText().toString());
        assertEquals("520", ((TextView) summary[0].findViewById(R.id.tv_gift_nums)).getText().toString());
        // the app goes to the background: the summary's arguments (the owner wears an avatar label) are written
        // with the screen's state
        Parcel state = Parcel.obtain();
        // writeBundle throws if any argument value cannot be written to a parcel, so an unwritable
        // summary argument fails the test here.
        state.writeBundle(home.getSupportFragmentManager().findFragmentByTag("RoomClosedDialog").getArguments());
        // Returns the parcel to its pool; its contents are never read back.
        state.recycle();
    }
}
