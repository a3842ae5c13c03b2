package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.roomlink.room.RoomMessageDispatcher;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 34: a room in team PK; the room's channel pushes the PK event (inRoomTeamPk) and the room's eight-mic panel
 * shows both teams' totals from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.inroompk"})
public class PkJobTest extends RoomApp {
    @Test
    public void teamPkEventFromTheRoomChannelUpdatesTheScoreBar() throws Exception {
        serve("pk-room.json");
        RoomActivity room = joinRoom("r34");

        RoomMessageDispatcher.dispatchMessage(new Gson().fromJson("{\"eventType\":\"inRoomTeamPk\",\"eventTeamPkDTO\":"
                + "{\"roundId\":\"round-2\",\"pkMode\":1,\"pkStage\":\"2\",\"leftTime\":\"60\",\"nowSeconds\":0,"
                + "\"stage2StartTimeMap\":{},\"micId2UserMap\":{},\"teamDetailMap\":{\"left\":{\"totalValue\":520},"
                + "\"right\":{\"totalValue\":1314}}}}", RoomMessage.class), null, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> room.findViewById(R.id.tv_left_progress_value) != null);

        assertEquals("520", ((TextView) room.findViewById(R.id.tv_left_progress_value)).getText().toString());
        assertEquals("1314", ((TextView) room.findViewById(R.id.tv_right_progress_value)).getText().toString());
    }
}
