/*
 * Opens the decoration centre through its route and checks that the route resolves to
 * DecorateCenterActivity. It then waits until the item grid has at least two rows and the buy
 * button is visible; the visible button is the sign that the first item was picked. The assertions
 * read row views by position and then the request log, so the order of items in
 * decorate-center.json decides which row each check lands on.
 */
package com.talvetra.vchat.module_profile.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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
 * The decoration centre (/profile/decorate_center) shows the market's tabs and the items of the shown tab from
 * the API; the first item is picked, so its expiry and buy button show below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_profile.presenter"})
public class DecorateCenterActivityTest extends LoggedInApp {
    @Override
    protected String data() {
        return "decorate-center.json";
    }

    @Test
    public void decorationCentreShowsTheItemsOfTheTab() throws Exception {
        Intent intent = open(ARouter.getInstance().build("/profile/decorate_center"));
        assertEquals(DecorateCenterActivity.class.getName(), intent.getComponent().getClassName());
        DecorateCenterActivity page = Robolectric.buildActivity(DecorateCenterActivity.class, intent).setup().get();
        RecyclerView[] grid = new RecyclerView[1];
        // The grid is saved into grid[0] as a side effect of the check, so the assertions reuse
        // the same view. The && chain also keeps getChildCount from being called on a null grid.
        waitFor(() -> (grid[0] = page.findViewById(R.id.rv_my_decorate)) != null && grid[0].getChildCount() >= 2
                && page.findViewById(R.id.tv_confirm_buy).getVisibility() == View.VISIBLE);

        // The page's adapter reports two entries for this data.
        assertEquals(2, page.getAdapter().getCount());
        assertEquals("星河头像框", ((TextView) grid[0].getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("100", ((TextView) grid[0].getChildAt(0).findViewById(R.id.tv_btn)).getText().toString());
        // Row 0 is checked for its name and price, and row 1 only for its duration label. The buy
        // button and 有效期7天 below belong to the picked item.
        assertEquals("7天", ((TextView) grid[0].getChildAt(1).findViewById(R.id.tv_float_time)).getText().toString());
        assertEquals("购买", ((TextView) page.findViewById(R.id.tv_confirm_buy)).getText().toString());
        assertEquals("有效期7天", ((TextView) page.findViewById(R.id.tv_expire_desc)).getText().toString());
        // The market request must carry tab 0 and the avatarframe type, both in the same log line.
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("/user/widget/market/index")
                && l.contains("\"widgetTab\":\"0\"") && l.contains("\"widgetType\":\"avatarframe\"")));
    }
}
