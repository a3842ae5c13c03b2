package com.talvetra.vchat.module_im.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module_profile.view.activity.FollowsRelationV2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/**
 * Job 48, unlock a chat with a gift: on my fans page (/profile/wrapper_relation) a fan I follow who does not follow
 * back shows "邀请回关"; tapping it asks the server whether a message may be sent, which answers with the unlock gift
 * panel (GiftChatUnLockServiceImpl's panel); sending its gift posts the gift to the fan, the panel shows the balance
 * left and the fan's button turns to "聊天".
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.gift"})
public class GiftChatUnlockTest extends LoggedInApp {
    @Override
    protected String data() {
        return "gift-unlock.json";
    }

    @Test
    public void giftUnlocksTheChat() throws Exception {
        Intent intent = open(ARouter.getInstance().build("/profile/wrapper_relation")
                .withString("bundle_key_for_follow_type", "followers").withString("bundle_key_for_remote_id", "10001").withString("bundle_key_for_from_source", "1"));
        assertEquals(FollowsRelationV2Activity.class.getName(), intent.getComponent().getClassName());
        FollowsRelationV2Activity fans = Robolectric.buildActivity(FollowsRelationV2Activity.class, intent).setup().get();
        View decor = fans.getWindow().getDecorView();
        waitFor(() -> layout(decor) && button(decor, "邀请回关") != null);
        button(decor, "邀请回关").performClick();

        waitFor(() -> layout(decor) && decor.findViewById(R.id.gift_invite_follow_panel_unlock_gift) != null);
        assertEquals("送礼物解锁聊天", ((TextView) decor.findViewById(R.id.gift_invite_follow_panel_title)).getText().toString());
        decor.findViewById(R.id.gift_invite_follow_panel_unlock_gift).performClick();

        waitFor(() -> layout(decor) && button(decor, "聊天") != null);
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("/v1/vgift/service/sendGift")
                && l.contains("\"remote_id\":\"20002\"") && l.contains("\"gift_id\":\"g7\"") && l.contains("\"category\":\"chat_unlock\"")));
        assertTrue(button(decor, "聊天") != null);
        assertTrue(button(decor, "邀请回关") == null);
    }

    private static boolean layout(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return true;
    }

    private static View button(View v, String text) {
        if (v.getId() == R.id.tv_relation_button && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = button(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
