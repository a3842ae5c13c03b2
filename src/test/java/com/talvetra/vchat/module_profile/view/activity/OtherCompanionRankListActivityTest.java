/*
 * Opens a user's companion rank the way the user card does, with the user id 20002 and a source as
 * string extras. It waits for two ranked rows, then checks rank, nickname and days text on the
 * rows and the total line above them. Last, it checks that the rank request in the log named the
 * same user.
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

/**
 * A user's companion rank, opened as the user card opens it (/profile/other_companion_rank with the
 * user's id and source): the ranked companions, their days together and the total, from the API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_profile.view.activity", "com.talvetra.vchat.module_profile.viewmodel"})
public class OtherCompanionRankListActivityTest extends LoggedInApp {
    @Override
    protected String data() {
        return "companion-rank.json";
    }

    @Test
    public void companionRankListsTheCompanions() throws Exception {
        // These two extras are the ones the user card passes; the id is what the rank request
        // below must carry.
        Intent intent = open(ARouter.getInstance().build("/profile/other_companion_rank")
                .withString("bundle_key_4_user_id", "20002").withString("bundle_key_4_source", "room_card"));
        assertEquals(OtherCompanionRankListActivity.class.getName(), intent.getComponent().getClassName());
        OtherCompanionRankListActivity page = Robolectric.buildActivity(OtherCompanionRankListActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.other_companion_list_recycler_view);
        // Two rows are needed because the checks read both row 0 and row 1.
        waitFor(() -> list.getChildCount() >= 2);

        // Row 0 carries rank 1, and its time text 已陪伴12 joins a label with the day count.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.other_companion_rank_tag)).getText().toString());
        assertEquals("云朵", ((TextView) list.getChildAt(0).findViewById(R.id.other_companion_nickname)).getText().toString());
        assertEquals("已陪伴12", ((TextView) list.getChildAt(0).findViewById(R.id.other_companion_time)).getText().toString());
        assertEquals("石头", ((TextView) list.getChildAt(1).findViewById(R.id.other_companion_nickname)).getText().toString());
        // The total line counts the two companions listed, matching the two rows.
        assertEquals("共2人陪伴", ((TextView) page.findViewById(R.id.other_companion_top_count_tips)).getText().toString());
        // The rank request must name 20002, the user from the extra.
        assertTrue(Files.readAllLines(api.log()).stream()
                .anyMatch(l -> l.contains("/relation/companion/rank") && l.contains("\"remoteid\":\"20002\"")));
    }
}
