package com.talvetra.vchat.chat.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A goto command joins a room only when its action is goto_join_room and its prm string names a roomid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonUtilTest {

    @Test
    public void joinRoomCommandNeedsActionAndRoomId() {
        JsonUtil json = JsonUtil.INSTANCE;
        assertTrue(json.isJoinRoomCommand("{\"m\":{\"a\":\"goto_join_room\",\"prm\":\"{\\\"roomid\\\":\\\"42\\\"}\"}}"));
        // The right action with no roomid in "prm" is not a join.
        assertFalse(json.isJoinRoomCommand("{\"m\":{\"a\":\"goto_join_room\",\"prm\":\"{\\\"uid\\\":\\\"42\\\"}\"}}"));
        // A roomid under any other action is not a join either.
        assertFalse(json.isJoinRoomCommand("{\"m\":{\"a\":\"goto_profile\",\"prm\":\"{\\\"roomid\\\":\\\"42\\\"}\"}}"));
        assertFalse(json.isJoinRoomCommand(null));
    }
}
