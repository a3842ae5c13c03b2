/*
 * Opens the received-gift list by its route and waits for at least one row. It checks the first
 * row's sender and gift text, then checks that the list request in the log carried index 0.
 */
package com.talvetra.vchat.module_profile.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/** The received-gifts page (/profile/gift_receive_list) lists who sent which gift, from the API. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_profile.view.adapter"})
public class GiftReceiveListActivityTest extends LoggedInApp {
    @Override
    protected String data() {
        return "gift-receive.json";
    }

    @Test
    public void receivedGiftsShowSenderAndGift() throws Exception {
        Intent intent = open(ARouter.getInstance().build("/profile/gift_receive_list"));
        assertEquals(GiftReceiveListActivity.class.getName(), intent.getComponent().getClassName());
        GiftReceiveListActivity page = Robolectric.buildActivity(GiftReceiveListActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rlv_gift_received);
        // Rows exist only after the API answer is bound, so the child count is what signals that
        // the page is ready.
        waitFor(() -> list.getChildCount() >= 1);

        assertEquals("晚风", ((TextView) list.getChildAt(0).findViewById(R.id.tv_send_name)).getText().toString());
        // The gift line joins a fixed prefix, the gift name and its count, here 玫瑰 and 3.
        assertEquals("送你 玫瑰x3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_gift_desc)).getText().toString());
        // The list request must have been sent starting from index 0.
        assertTrue(Files.readAllLines(api.log()).stream()
                .anyMatch(l -> l.contains("/gift/my/receive") && l.contains("\"index\":\"0\"")));
    }
}
