/*
 * Opens the cash desk through its Launcher, waits for its recharge list request, and taps pay now.
 * With no WeChat installed this gives the can't-pay toast, but only after the doRecharge request
 * for product p60 with pay type 1 has gone out. A cancelled PayResp is then written into a Bundle
 * and sent to WXPayEntryActivity through MMessageActV2, the way the OpenSDK delivers an answer.
 * The entry activity is built from the intent that send recorded, and the test checks the
 * recharge-failed toast.
 */
package com.talvetra.vchat.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module.payment.activity.CashDeskActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * With WeChat Pay in a logged-in app: the cash desk sends the WeChat order (no WeChat here, so the app says it
 * cannot pay), then WeChat's answer to that order, a cancelled payment, comes to WXPayEntryActivity as the OpenSDK
 * delivers it; the entry screen hands it to the recharge check and the app says the recharge failed.
 */
@RunWith(RobolectricTestRunner.class)
// The served WeChat OpenSDK jar carries no stack map frames, which the JVM's verifier refuses; instrumented, it is
// rewritten with them.
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.tencent.mm.opensdk", "com.talvetra.vchat.wxapi"})
public class WXPayEntryTest extends LoggedInApp {
    @Override
    protected String data() {
        return "wechat-pay.json";
    }

    @Test
    public void weChatAnswerToTheOrderSaysRechargeFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CashDeskActivity.Launcher.launch(app);
        Activity desk = Robolectric.buildActivity(CashDeskActivity.class, started()).setup().get();
        // Pay now needs the product list, so the test first waits for its request and then idles
        // 100 ms to let the response be applied.
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("/account/recharge/lists")));
        idle(100);
        desk.findViewById(R.id.tv_pay_now).performClick();
        waitFor(() -> "未安装微信，不能进行支付!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未安装微信，不能进行支付!", ShadowToast.getTextOfLatestToast());
        // The doRecharge request line must carry both the product and the pay type, which shows
        // the order went out before the app found WeChat missing.
        assertTrue(requests().stream().anyMatch(l -> l.contains("/v1/vgift/service/doRecharge")
                && l.contains("\"product_id\":\"p60\"") && l.contains("\"pay_type\":\"1\"")));

        PayResp cancelled = new PayResp();
        // ERR_USER_CANCEL is the case under test: a cancelled payment has to end in the failure
        // toast, not in success.
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.extData = "{\"isVip\":false}";
        Bundle answer = new Bundle();
        // toBundle writes errCode, extData and the other response fields into the bundle that the
        // entry activity reads back.
        cancelled.toBundle(answer);
        // The token key is added by hand next to the fields that toBundle wrote.
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = answer;
        args.content = "weixin://sendresp";
        // send reports whether it could start the target activity; in Robolectric the intent is
        // only recorded, and started() picks it up on the next line.
        assertTrue(MMessageActV2.send(app, args));
        // Building the entry activity from that intent is what hands the answer to the recharge
        // check, whose toast arrives later and so is waited for.
        Robolectric.buildActivity(WXPayEntryActivity.class, started()).setup();
        waitFor(() -> "❌ 充值失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("❌ 充值失败", ShadowToast.getTextOfLatestToast());
    }
}
