/*
 * Checks that opening the notification route starts NotifyDetailActivity, which fetches the
 * notification list from the server and fills its RecyclerView. The rows are read from the
 * adapter's data instead of the drawn views, and they must equal one header followed by one
 * notification. The request log must then show the list call.
 */
package com.talvetra.vchat.module_im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module_im.notify.activity.NotifyDetailActivity;
import com.talvetra.vchat.module_im.notify.adapter.NotifyAdapter;
import com.talvetra.vchat.module_im.notify.entity.NotifyItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Notifications: from a logged-in start the notification screen opened through its route
 * (/im_module/notify/detail_activity) asks the server for the list and shows its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.notify"})
public class NotifyListTest extends LoggedInApp {
    @Override
    protected String data() {
        return "notify.json";
    }

    @Test
    public void notificationsShowFromTheServer() throws Exception {
        ARouter.getInstance().build("/im_module/notify/detail_activity").navigation();
        // Single-slot holder so the polling lambda can store the intent it found.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = started()) != null);
        assertEquals(NotifyDetailActivity.class.getName(), intent[0].getComponent().getClassName());
        NotifyDetailActivity screen = Robolectric.buildActivity(NotifyDetailActivity.class, intent[0]).setup().get();
        // The list is looked up once; the same RecyclerView is polled until its adapter has data.
        RecyclerView list = screen.findViewById(R.id.notify_data_recycler_view);
        // Rows arrive only after the server answers, so the check waits for the adapter's list to
        // be non-empty rather than asserting at once.
        waitFor(() -> !contents(list).isEmpty());
        // the server's notification under the "new" header
        assertEquals(Arrays.asList("新通知", "Ann\nliked your post"), contents(list));
        // Only the path is matched, because this request is checked for having happened, not for
        // its parameters.
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("\"path\":\"/im/notify/lists\"")));
    }

    // Builds one string per adapter entry, including rows not on screen. An entry with no item is
    // a header and gives its title. Otherwise the item's title spannable is flattened to plain
    // text, which gives "Ann\nliked your post" for the sample notification.
    private static List<String> contents(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (NotifyItemInfo row : ((NotifyAdapter) list.getAdapter()).getDataList()) {
            rows.add(row.getItem() == null ? row.getTitle() : row.getItem().getTitleSpannableSb().toString());
        }
        return rows;
    }
}
