package com.talvetra.vchat.module_im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.talvetra.vchat.module_im.group.activity.GroupProfileSettingActivity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/**
 * A group's settings: from a logged-in start the group profile screen opened through its route
 * (/im_module/group/profile) with a group id asks the server for that group and shows its name and introduction;
 * its join button sends the join apply, and once the group's profile has the user as a member the group chat opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.group"})
public class GroupProfileTest extends LoggedInApp {
    @Override
    protected String data() {
        return "group-profile.json";
    }

    @Test
    public void groupProfileShowsFromTheServer() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_4_group_id", "GP30001");
        ARouter.getInstance().build("/im_module/group/profile").with(bundle).navigation();
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = started()) != null);
        assertEquals(GroupProfileSettingActivity.class.getName(), intent[0].getComponent().getClassName());
        GroupProfileSettingActivity screen = Robolectric.buildActivity(GroupProfileSettingActivity.class, intent[0]).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return shows(root, "Weekend hikers");
        });
        assertTrue(shows(root, "Weekend hikers"));
        assertTrue(shows(root, "Trails every Saturday"));
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("\"path\":\"/group/chat/groupInfo\"") && l.contains("GP30001")));

        // the apply is accepted, and the group's profile then has the user as a member
        serve("group-joined.json");
        while (started() != null) { }
        screen.findViewById(R.id.group_profile_join_btn).performClick();
        Intent[] chat = new Intent[1];
        waitFor(() -> (chat[0] = started()) != null);
        assertTrue(requests().stream().anyMatch(l -> l.contains("/group/chat/join/apply") && l.contains("GP30001")));
        assertNotNull(chat[0]);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("GP30001", chat[0].getStringExtra("bundle_key_4_user_id"));
        assertTrue(chat[0].getBooleanExtra("bundle_key_4_is_group", false));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
