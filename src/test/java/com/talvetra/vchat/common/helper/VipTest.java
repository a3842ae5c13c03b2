/*
 * Runs the membership flow through the goto helper. start sends a goto JSON built from an action
 * name, waits for an intent to the expected screen, and builds that screen. On the centre page the
 * test calls the page's "mm" JS bridge directly, once to place a VIP order and once to forward a
 * GET. It reads each answer from the javascript: URL loaded into the page afterwards. Requests are
 * checked in the API log through sent, which matches a path and any number of field fragments on
 * the same line.
 */
package com.talvetra.vchat.common.helper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.SplashActivity;
import com.talvetra.vchat.activity.setting.VipPrivilegeSettingActivity;
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.web.WebJsInterface;
import com.talvetra.vchat.web.activity.WebviewX5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.util.List;

/**
 * The membership-centre goto fetches the VIP state and opens the centre page; the page's VIP order goes to
 * the API and Alipay answers unpaid, which the page's callback is told. Then, as a VIP, the privilege settings'
 * switch sends its new value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.common.helper"})
public class VipTest extends LoggedInApp {
    @Override
    protected String data() {
        return "vip.json";
    }

    @Test
    public void vipOrderAnswersUnpaidAndPrivilegeSwitchIsSent() throws Exception {
        // the launcher loads the app config, whose list 1012 names the hosts (hashed) whose pages get the JS bridge
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The page is opened only after config list 1012 is present, because that list decides
        // whether the page gets the "mm" interface.
        waitFor(() -> AppConfigCache.INSTANCE.getAppConfig1012Data() != null);
        WebviewX5Activity page = (WebviewX5Activity) start("goto_membership_center", WebviewX5Activity.class);
        ShadowWebView web = shadowOf(page.getWebView());
        // The URL is also the assertion message, so a failure shows what was loaded.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("membership.html"));
        ((WebJsInterface) web.getJavascriptInterface("mm")).bridgejs("pay", "invokeAllp",
                "{\"productId\":\"vip_month\",\"receiveUserId\":\"\",\"inner_source\":\"center\",\"callback\":\"onPaid\"}");
        // The answer is loaded under the callback name given in the request, onPaid, so the wait
        // ends once that javascript: URL is the last one loaded.
        waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:onPaid"));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("405"));
        assertTrue(sent("/user/vip/recharge/alipay", "\"productId\":\"vip_month\"", "\"paySource\":\"2\""));
        // the page's GET through the bridge reaches the API, and the answer comes back to the page's callback
        ((WebJsInterface) web.getJavascriptInterface("mm")).bridgejs("http", "request",
                "{\"url\":\"http://localhost:8080/user/vip/info?from=center\",\"method\":\"get\",\"callback\":\"onInfo\"}");
        waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:onInfo"));
        // The forwarded GET's answer body reaches the page through the onInfo callback, and the
        // assertion looks for a field of that body.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("hashVipMember"));
        assertTrue(sent("/user/vip/info", "\"method\":\"GET\"", "\"from\":\"center\""));

        Activity settings = start("goto_vip_privileges_setting", VipPrivilegeSettingActivity.class);
        // layout runs again on every pass, so the switch has a size before it is clicked. layout
        // returns true so it can sit inside the condition.
        waitFor(() -> settings.findViewById(R.id.switch_view) != null && layout(settings));
        settings.findViewById(R.id.switch_view).performClick();
        waitFor(() -> sent("/setting/private/setting"));
        assertTrue(sent("/setting/private/setting", "\"enable\":\"1\"", "\"type\":\"hide_visit\""));
    }

    // Sends a goto for the given action with an empty t and an empty prm object. It then takes
    // started intents until one targets the expected screen. Intents for other screens are dropped
    // along the way, because getNextStartedActivity removes each intent it returns.
    private Activity start(String action, Class<? extends Activity> screen) throws Exception {
        ServiceManager.gotoHelperService.gotoPage(RuntimeEnvironment.getApplication(),
                "{\"m\":{\"t\":\"\",\"a\":\"" + action + "\",\"prm\":\"{}\"}}");
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && screen.getName().equals(next[0].getComponent().getClassName()));
        Activity activity = Robolectric.buildActivity(screen, next[0]).setup().get();
        layout(activity);
        return activity;
    }

    // Measures the window's decor view at exactly 1080 by 1920 and lays it out at that size, so
    // lists create their rows and clicks land on laid-out views. It always returns true so it can
    // be chained with && in a wait condition.
    private static boolean layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return true;
    }

    // True when a single API log line holds the path field and every given fragment. With no
    // fragments, allMatch is true on the empty stream, so sent("/setting/private/setting") checks
    // the path alone. The log is read again on every call.
    private boolean sent(String path, String... fields) {
        try {
            List<String> log = Files.readAllLines(api.log());
            return log.stream().anyMatch(l -> l.contains("\"path\":\"" + path + "\"")
                    && java.util.Arrays.stream(fields).allMatch(l::contains));
        } catch (java.io.IOException e) {
            // Rethrown unchecked so the method can be called inside wait lambdas.
            throw new RuntimeException(e);
        }
    }
}
