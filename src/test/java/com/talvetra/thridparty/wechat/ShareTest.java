/*
 * Starts from the splash screen and waits for the app config cache. It then sends a goto with
 * action goto_membership_center and captures and builds the web activity that follows. The "mm" JS
 * interface is taken from the shadow WebView and called twice, with share JSON that differs only
 * in "app", checking each toast. Finally it fires page starts on another host and back on the
 * first URL, checking that the interface is removed and then the same instance returns.
 */
package com.talvetra.thridparty.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.activity.SplashActivity;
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
import org.robolectric.shadows.ShadowToast;

/**
 * An H5 page (the membership centre, opened by its goto) shares to WeChat and to QQ through the JS bridge;
 * neither client is installed here, and the app says so. A page of another host that it goes on to has no
 * bridge, and the bridge is back when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.tencent.mm.opensdk", "com.talvetra.thridparty.wechat"})
public class ShareTest extends LoggedInApp {
    // Names the data file this test runs on.
    @Override
    protected String data() {
        return "share.json";
    }

    @Test
    public void shareToWeChatAndQqReportsNoClient() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The goto is dispatched only after config data is cached.
        waitFor(() -> AppConfigCache.INSTANCE.getAppConfig1012Data() != null);
        ServiceManager.gotoHelperService.gotoPage(RuntimeEnvironment.getApplication(),
                "{\"m\":{\"t\":\"\",\"a\":\"goto_membership_center\",\"prm\":\"{}\"}}");
        Intent[] next = new Intent[1];
        // Intents are popped until one is for WebviewX5Activity; each intent polled is assumed to
        // have a component.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && WebviewX5Activity.class.getName().equals(next[0].getComponent().getClassName()));
        WebviewX5Activity page = Robolectric.buildActivity(WebviewX5Activity.class, next[0]).setup().get();
        // Calling bridgejs directly stands in for the page's script calling the bridge named "mm".
        WebJsInterface mm = (WebJsInterface) shadowOf(page.getWebView()).getJavascriptInterface("mm");

        // The JSON is left open after "app": so each call appends its target and the closing
        // brace, e.g. share + "\"weixin\"}" ends in "app":"weixin"}.
        String share = "{\"type\":\"1\",\"title\":\"会员\",\"text\":\"开通会员\",\"url\":\"https://h5.example/vip\","
                + "\"imgbase64\":\"aGVsbG8=\",\"callback\":\"onShare\",\"app\":";
        mm.bridgejs("share", "toApp", share + "\"weixin\"}");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未安装微信，不能进行分享!", ShadowToast.getTextOfLatestToast());
        mm.bridgejs("share", "toApp", share + "\"qq\"}");
        // The latest toast's text is already non-null from the first share, so the count rising
        // past 1 is what shows the second toast arrived.
        waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("您的QQ版本过低或您当前未安装QQ,请安装最新版QQ后再试", ShadowToast.getTextOfLatestToast());

        WebView web = page.getWebView();
        // The page's own URL is kept so the bridge's return can be checked after leaving.
        String vip = shadowOf(web).getLastLoadedUrl();
        // onPageStarted is called on the client directly, without loading anything, so only the
        // client's per-page handling of the new URL runs.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/vip.example", null);
        assertNull(shadowOf(web).getJavascriptInterface("mm"));
        shadowOf(web).getWebViewClient().onPageStarted(web, vip, null);
        // assertSame requires the very instance taken earlier, not a new interface.
        assertSame(mm, shadowOf(web).getJavascriptInterface("mm"));
    }
}
