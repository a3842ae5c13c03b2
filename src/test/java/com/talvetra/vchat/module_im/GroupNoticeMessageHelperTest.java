package com.talvetra.vchat.module_im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talvetra.vchat.module_im.entity.VchatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A group notice (content type 7) is readdressed to the group its payload names, as a group message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupNoticeMessageHelperTest {

    /**
     * Builds a one-to-one notice (message type 1) addressed to user u9, so a conversion shows as a
     * changed recipient and type.
     */
    private static VchatMessage notice(String body) {
        VchatMessage msg = new VchatMessage();
        msg.setContentType(7);
        msg.setMessageType(1);
        msg.setTo("u9");
        msg.setBody(body);
        return msg;
    }

    @Test
    public void noticeGoesToItsGroup() {
        VchatMessage msg = notice("{\"groupid\":\"GPN42\",\"members\":[\"u1\"]}");

        assertTrue(GroupNoticeMessageHelper.getInstance().convertNoticeToGroupMessage(msg));
        assertEquals("GPN42", msg.getTo());
        assertEquals("GPN42", msg.getTargetId());
        assertEquals(2, msg.getMessageType());

        // A payload without groupid must not convert: the call returns false and the message keeps
        // its user address and type 1.
        VchatMessage noGroup = notice("{\"members\":[\"u1\"]}");
        assertFalse(GroupNoticeMessageHelper.getInstance().convertNoticeToGroupMessage(noGroup));
        assertEquals("u9", noGroup.getTo());
        assertEquals(1, noGroup.getMessageType());
    }
}
