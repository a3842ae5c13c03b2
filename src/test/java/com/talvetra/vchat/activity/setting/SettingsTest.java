/*
 * Opens the settings screen by route with settings.json as its data and finds the blacklist row by
 * name in the expandable list's adapter. It clicks that row at its flat position to reach the
 * blacklist screen. That screen must show exactly one user, and the request log must show the
 * block-list call. A second blacklist screen is then built against an error answer and must show
 * the load-failed toast.
 */
package com.talvetra.vchat.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.api.response.PushSettingItemInfo;
import com.talvetra.vchat.pushsetting.PushSettingAdapter3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

/**
 * In a logged-in app: the settings screen (route /app/setting) lists its entries, and its blacklist entry
 * opens the blacklist, which shows the users the API answers. Its own instrumented-package set gives it a sandbox
 * of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.setting"})
public class SettingsTest extends LoggedInApp {
    @Override
    protected String data() {
        return "settings.json";
    }

    @Test
    public void blacklistEntryOpensTheBlockedUsers() throws Exception {
        ARouter.getInstance().build("/app/setting").navigation();
        Intent next = started();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        // Gives the screen a moment to fill its list before the adapter is read.
        idle(100);

        ExpandableListView list = settings.findViewById(R.id.elv_push_list);
        PushSettingAdapter3 adapter = (PushSettingAdapter3) list.getExpandableListAdapter();
        // Holds the packed position of the blacklist row, or -1 while no child row has that name.
        long blacklist = -1;
        // Every group and child is searched by name, so the test does not depend on where the
        // entry sits in the list.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                PushSettingItemInfo item = adapter.getChildItem(g, c);
                if ("黑名单".equals(item.getName())) {
                    // Packs the group and child indices into the long form ExpandableListView uses
                    // for child positions.
                    blacklist = ExpandableListView.getPackedPositionForChild(g, c);
                }
            }
        }
        // performItemClick takes a flat list position, so the packed position is converted first;
        // it is called with no view and an id of 0.
        list.performItemClick(null, list.getFlatListPosition(blacklist), 0);

        next = started();
        assertEquals(BlackListActivity.class.getName(), next.getComponent().getClassName());
        BlackListActivity blocked = Robolectric.buildActivity(BlackListActivity.class, next).setup().get();
        RecyclerView users = blocked.findViewById(R.id.black_list_recycler_view);
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() > 0);
        // Exactly one row is expected from the answer the API gave.
        assertEquals(1, users.getAdapter().getItemCount());
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("/relation/block/lists")));

        // an error answer (no data) tells the user the load failed
        serve("blacklist-error.json");
        // Built without an intent, since only its load from the error answer and the resulting
        // toast are checked.
        Robolectric.buildActivity(BlackListActivity.class).setup();
        // Waits on the exact text, because a toast shown earlier could otherwise already count as
        // the latest.
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }
}
