package com.talvetra.vchat.module_room.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.music.player.MusicPlayer;
import com.talvetra.vchat.web.activity.DeepLinkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 31 (background music) of a logged-in room owner: the room's join answer names the album and its playing song;
 * once the room screen is up the owner's music player fetches that song and plays it, telling the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.music"})
public class RoomMusicJobTest extends LoggedInApp {
    @Override
    protected String data() {
        return "room-music.json";
    }

    @After
    public void leave() {
        RoomActivity.destroyRoom(false);
    }

    @Test
    public void ownersRoomAnswerStartsItsPlayingSong() throws Exception {
        String prm = "{\"roomId\":\"r31m\",\"source\":\"link\"}";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vchat://app/android-app?goto="
                + Uri.encode("{\"m\":{\"a\":\"goto_join_room\",\"prm\":" + new Gson().toJson(prm) + "}}")));
        link.setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity.class);
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        Intent[] room = new Intent[1];
        waitFor(() -> {
            for (Intent next; (next = started()) != null; ) {
                if (RoomActivity.class.getName().equals(next.getComponent().getClassName())) room[0] = next;
            }
            return room[0] != null;
        });
        Robolectric.buildActivity(RoomActivity.class, room[0]).setup();
        waitFor(() -> MusicPlayer.getInstance().getPlayState() == MusicPlayer.STATE_PLAYING);

        assertEquals(MusicPlayer.STATE_PLAYING, MusicPlayer.getInstance().getPlayState());
        assertTrue(MusicPlayer.getInstance().isPlayingSong("b1"));
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/music/b1.mp3\"")));
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("\"/music/song/play\"")));
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/music/song/play\"") && l.contains("\"songid\":\"b1\"")
                && l.contains("\"roomid\":\"r31m\"")));
    }
}
