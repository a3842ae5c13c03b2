package com.talvetra.vchat.module_im.smallroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.talvetra.vchat.module_im.smallroom.activity.SmallRoomLoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * In a chat with a friend the call button sends a voice invite (the first tap shows the tip); when the IM
 * server's room event 221 for that invite comes in (the IM stand-in hands it over with its next pong), the small room's
 * loading screen opens for the invited user. A room event for an earlier invite that comes in after it is ignored and
 * leaves the running room's invite as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.smallroom.test"})
public class SmallRoomTest extends LoggedInApp {
    @Override
    protected String data() {
        // the device's id, which the IM client's auth carries
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        return "small-room.json";
    }

    @Test
    public void callInviteThenRoomEventOpensLoadingScreen() throws Exception {
        Robolectric.buildActivity(HomeActivity.class, start()).setup();
        idle(1000);
        while (started() != null) { }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_4_user_id", "20002");
        bundle.putString("bundle_key_4_user_nick_name", "Lin");
        ARouter.getInstance().build("/im_module/chat").with(bundle).navigation();
        Intent[] chatIntent = new Intent[1];
        waitFor(() -> (chatIntent[0] = started()) != null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent[0]).setup().get();
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("/user/profile/index")));
        idle(1000);

        chat.findViewById(R.id.iv_creat_call).performClick();
        idle(500);
        Thread.sleep(600);
        chat.findViewById(R.id.iv_creat_call).performClick();
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("/link/behave/invite")));
        assertTrue(requests().stream().anyMatch(l -> l.contains("/link/behave/invite") && l.contains("\"remoteid\":\"20002\"")));
        idle(500);

        // the IM server then has the room event for the invite, which comes in on the live connection
        inbox("small-room-inbox.json");
        Intent[] loading = new Intent[1];
        for (int i = 0; i < 150 && !(loading[0] != null && SmallRoomLoadingActivity.class.getName().equals(loading[0].getComponent().getClassName())); i++) {
            idle(1000);
            loading[0] = started();
        }
        assertNotNull(loading[0]);
        assertEquals(SmallRoomLoadingActivity.class.getName(), loading[0].getComponent().getClassName());
        assertEquals("20002", loading[0].getStringExtra("bundle_key_4_other_id"));
        assertTrue(loading[0].getBooleanExtra("bundle_key_4_is_inviter", false));
        waitFor(() -> Integer.valueOf(0).equals(SmallRoomManager.INSTANCE.getCurrentState("inv-8")));
        assertEquals(Integer.valueOf(0), SmallRoomManager.INSTANCE.getCurrentState("inv-8"));
        assertEquals("20002", SmallRoomManager.INSTANCE.getInviteId());
    }
}
