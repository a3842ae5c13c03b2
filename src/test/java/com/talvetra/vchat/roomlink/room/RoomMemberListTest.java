package com.talvetra.vchat.roomlink.room;

import static org.junit.Assert.assertEquals;

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.entity.RoomMicBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The sorted member list shows the members on the mic first, earliest on the mic first, then the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoomMemberListTest {

    @Test
    public void onMicMembersComeFirstByMicTime() {
        RoomMemberInfo offMic = member("a", null);
        // b and c differ only in the third argument, 200 against 100, so that argument alone puts
        // c before b.
        RoomMemberInfo late = member("b", new RoomMicBean("1", "0", "200"));
        RoomMemberInfo early = member("c", new RoomMicBean("1", "0", "100"));

        RoomMemberList list = new RoomMemberList();
        // The input is the reverse of the expected order, so keeping the input order fails the
        // check.
        list.setSortedMembers(Arrays.asList(offMic, late, early));

        assertEquals(Arrays.asList(early, late, offMic), list.getSortedMembers());
    }

    private static RoomMemberInfo member(String userId, RoomMicBean mic) {
        RoomMemberInfo info = new RoomMemberInfo();
        info.userid = userId;
        info.mic = mic;
        return info;
    }
}
