/*
 * Opens the contacts page by its route, waits until its pager has built its fragments, and swipes
 * to page 2, the friends tab. It then polls the friends list until two nickname rows can be read.
 * Last, it checks the names in order and that the list request used index 0 and count 50.
 */
package com.talvetra.vchat.module_profile.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.bb.common.widget.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** On the contacts page (/profile/relationship) the friends tab, swiped to, lists my friends from the API. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_profile.view.fragment"})
public class RelationshipActivityTest extends LoggedInApp {
    @Override
    protected String data() {
        return "relationship.json";
    }

    @Test
    public void friendsTabListsMyFriends() throws Exception {
        Intent intent = open(ARouter.getInstance().build("/profile/relationship"));
        assertEquals(RelationshipActivity.class.getName(), intent.getComponent().getClassName());
        RelationshipActivity page = Robolectric.buildActivity(RelationshipActivity.class, intent).setup().get();
        // At least three fragments must exist before the pager is moved to index 2.
        waitFor(() -> page.getSupportFragmentManager().getFragments().size() >= 3);
        ((ViewPager) page.findViewById(R.id.vp_relation)).setCurrentItem(2);
        // names is filled inside the polling lambda, and after the wait it holds the last pass's
        // reading.
        List<String> names = new ArrayList<>();
        // Each pass clears names and reads it again, so repeated polls never add duplicates. The
        // list can be null before the friends fragment's view exists, and rows without a TextView
        // nickname are skipped.
        waitFor(() -> {
            names.clear();
            XRecyclerView list = page.findViewById(R.id.xrv_friends_list);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                View name = list.getChildAt(i).findViewById(R.id.tv_nick_name);
                if (name instanceof TextView) names.add(((TextView) name).getText().toString());
            }
            return names.size() >= 2;
        });

        // Checks order as well as content: 南枝 in row 0, 北辰 in row 1.
        assertEquals(List.of("南枝", "北辰"), names);
        // The friends request must start at index 0 with a count of 50.
        assertTrue(Files.readAllLines(api.log()).stream()
                .anyMatch(l -> l.contains("/relation/friend/lists") && l.contains("\"index\":\"0\"") && l.contains("\"count\":\"50\"")));
    }
}
