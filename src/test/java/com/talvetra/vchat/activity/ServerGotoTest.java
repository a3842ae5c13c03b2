/*
 * Sends goto JSON strings to the app's goto service and checks which activity each one starts. The
 * first names a settings screen directly. The second has no prm and opens a half-screen activity
 * whose url_param map must hold default values. Each call is read back with started, so each goto
 * waits for its own intent before the next is sent.
 */
package com.talvetra.vchat.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.activity.setting.VipPrivilegeSettingActivity;
import com.talvetra.vchat.bb.common.service.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * A goto that the server sends opens its screen through the app's goto service (its ARouter provider), the
 * goto dispatcher and the navigation handler of the goto's key. A sandbox of its own: ARouter keeps the application
 * it was first started with, so the screen is started on this test's application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.navigation"})
public class ServerGotoTest extends LoggedInApp {
    @Test
    public void serverGotoOpensItsScreen() throws Exception {
        ServiceManager.gotoHelperService.gotoPage(RuntimeEnvironment.getApplication(),
                "{\"m\":{\"t\":\"设置\",\"a\":\"goto_vip_privileges_setting\",\"prm\":\"{}\"}}");
        Intent[] next = new Intent[1];
        // Polls because the screen may be started after gotoPage returns; the array cell carries
        // the intent out of the lambda.
        waitFor(() -> (next[0] = started()) != null);
        assertEquals(VipPrivilegeSettingActivity.class.getName(), next[0].getComponent().getClassName());

        // A goto without prm opens its screen with the handler's defaults (tab 1, innersource 0).
        ServiceManager.gotoHelperService.gotoPage(RuntimeEnvironment.getApplication(),
                "{\"m\":{\"t\":\"首充\",\"a\":\"goto_first_recharge_page\"}}");
        waitFor(() -> (next[0] = started()) != null);
        assertEquals(VchatFlutterHalfScreenActivity.class.getName(), next[0].getComponent().getClassName());
        // The parameters arrive as one serializable map under url_param, and the asserts expect
        // Integer values 1 and 0 in it.
        Map<?, ?> param = (Map<?, ?>) next[0].getSerializableExtra("url_param");
        assertEquals(1, param.get("tab"));
        assertEquals(0, param.get("innersource"));
    }
}
