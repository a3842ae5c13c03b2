/*
 * Opens the who-saw-me list by its route and waits for two visitor rows. It checks the adapter's
 * item count, the visitor names and the first visitor's visit count. It then checks that the list
 * request in the log started at index 0.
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

/** "who saw me" (/profile/sawme) lists the visitors the API answers, with how often each came. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.sawme"})
public class WhoSawMeListActivityTest extends LoggedInApp {
    @Override
    protected String data() {
        return "visitors.json";
    }

    @Test
    public void visitorsListShowsWhoCame() throws Exception {
        Intent intent = open(ARouter.getInstance().build("/profile/sawme"));
        assertEquals(WhoSawMeListActivity.class.getName(), intent.getComponent().getClassName());
        WhoSawMeListActivity page = Robolectric.buildActivity(WhoSawMeListActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.notify_data_recycler_view);
        // Rows exist only once the API answer is bound, so two children mean both visitors are
        // shown.
        waitFor(() -> list.getChildCount() >= 2);

        // The adapter holds exactly the two visitors, with no extra rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("小满", ((TextView) list.getChildAt(0).findViewById(R.id.who_saw_me_message)).getText().toString());
        // The visit count appears as the number followed by 次, here 3.
        assertEquals("3次", ((TextView) list.getChildAt(0).findViewById(R.id.who_saw_me_nums)).getText().toString());
        assertEquals("青禾", ((TextView) list.getChildAt(1).findViewById(R.id.who_saw_me_message)).getText().toString());
        // The path is matched as /vistor/user/lists, spelled exactly as it stands, and must carry
        // index 0.
        assertTrue(Files.readAllLines(api.log()).stream()
                .anyMatch(l -> l.contains("/vistor/user/lists") && l.contains("\"index\":\"0\"")));
    }
}
