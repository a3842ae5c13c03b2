/*
 * Joins room r31m with room-music.json and checks that the shared MusicPlayer instance plays song
 * b1 without any tap. Two things are awaited: the player's state, and later the play report, which
 * may arrive after playback has begun.
 */
package com.talvetra.vchat.module_room.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvetra.vchat.module_room.RoomApp;
import com.talvetra.vchat.module_room.music.player.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Background music, of a logged-in room owner: the room's join answer names the album and its playing song;
 * once the room screen is up the owner's music player fetches that song and plays it, telling the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.music"})
public class RoomMusicJobTest extends RoomApp {
    @Override
    protected String data() {
        return "room-music.json";
    }

    @Test
    public void ownersRoomAnswerStartsItsPlayingSong() throws Exception {
        joinRoom("r31m");
        // The player is a shared instance, so its state is read directly.
        waitFor(() -> MusicPlayer.getInstance().getPlayState() == MusicPlayer.STATE_PLAYING);

        assertEquals(MusicPlayer.STATE_PLAYING, MusicPlayer.getInstance().getPlayState());
        assertTrue(MusicPlayer.getInstance().isPlayingSong("b1"));
        // The song file request proves that b1 was fetched.
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/music/b1.mp3\"")));
        // The report can come after the play state, hence this second wait.
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("\"/music/song/play\"")));
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/music/song/play\"") && l.contains("\"songid\":\"b1\"")
                && l.contains("\"roomid\":\"r31m\"")));
    }
}
