/*
 * Reaches the settings screen through its ARouter route, looks up the platform-rules child in the
 * push-setting expandable list by its displayed name, and clicks that row. The intent this starts
 * is checked to target WebviewX5Activity, and the activity built from it is checked for the URL
 * its web view loaded and the title it shows. started() and idle() come from LoggedInApp.
 */
package com.talvetra.vchat.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.setting.SettingActivity;
import com.talvetra.vchat.app.common.api.response.PushSettingItemInfo;
import com.talvetra.vchat.pushsetting.PushSettingAdapter3;
import com.talvetra.vchat.web.activity.WebviewX5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In a logged-in app: the settings screen's platform-rules entry opens its H5 page in the app's web view,
 * titled. Its own instrumented-package set gives it a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.web.activity"})
public class WebPageTest extends LoggedInApp {
    @Test
    public void platformRulesOpenInTheWebView() throws Exception {
        ARouter.getInstance().build("/app/setting").navigation();
        Intent next = started();
        // The settings screen is built from the intent the route navigation recorded, not started
        // directly, so its extras match a real launch.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        idle(500);

        ExpandableListView list = settings.findViewById(R.id.elv_push_list);
        PushSettingAdapter3 adapter = (PushSettingAdapter3) list.getExpandableListAdapter();
        // The -1 stays if no child has the name, and if several do the last one wins.
        long rules = -1;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                PushSettingItemInfo item = adapter.getChildItem(g, c);
                if ("平台行为规范".equals(item.getName())) {
                    // The packed value holds group and child in one long; getFlatListPosition
                    // turns it into the row index that performItemClick takes.
                    rules = ExpandableListView.getPackedPositionForChild(g, c);
                }
            }
        }
        list.performItemClick(null, list.getFlatListPosition(rules), 0);

        next = started();
        assertEquals(WebviewX5Activity.class.getName(), next.getComponent().getClassName());
        WebviewX5Activity web = Robolectric.buildActivity(WebviewX5Activity.class, next).setup().get();
        // Idling lets the activity's posted work run before the last loaded URL and the title are
        // read.
        idle(500);
        assertEquals("https://www.company.example/static/h5/platform_rule.htm", shadowOf(web.getWebView()).getLastLoadedUrl());
        assertEquals("平台行为规范", ((TextView) web.findViewById(R.id.tv_web_title)).getText().toString());
    }
}
