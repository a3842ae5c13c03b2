/*
 * Launches the cash desk through its Launcher with the application as context, then builds it from
 * the started intent. The test waits until the recharge list request appears in the recorded
 * requests. It idles briefly so the answer is applied before the pay button is tapped. It then
 * polls for the failure toast and reads the whole API log once. The log must show an order request
 * with the product and pay type, and no order check.
 */
package com.talvetra.vchat.module.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.List;

/**
 * In a logged-in app: the cash desk (opened by its launcher, as the "balance too low" answer of a gift and the
 * recharge goto open it) shows the API's product and Alipay as the way; paying sends the order, Alipay answers
 * unpaid and the app says the recharge failed. Its own instrumented-package set gives it a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module.payment.adapter"})
public class RechargeTest extends LoggedInApp {
    @Override
    protected String data() {
        return "recharge.json";
    }

    @Test
    public void alipayOrderIsSentAndAnswersUnpaid() throws Exception {
        CashDeskActivity.Launcher.launch(RuntimeEnvironment.getApplication());
        Intent next = started();
        Activity desk = Robolectric.buildActivity(CashDeskActivity.class, next).setup().get();
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("/account/recharge/lists")));
        // The list request being logged does not mean its answer is shown, so the looper runs a
        // little longer before pay is tapped.
        idle(100);
        desk.findViewById(R.id.tv_pay_now).performClick();
        waitFor(() -> "❌ 充值失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("❌ 充值失败", ShadowToast.getTextOfLatestToast());
        List<String> log = Files.readAllLines(api.log());
        // The whole log is the failure message; product id and pay type must sit on the same
        // doRecharge line.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("/v1/vgift/service/doRecharge")
                && l.contains("\"product_id\":\"p60\"") && l.contains("\"pay_type\":\"2\"")));
        // After the unpaid answer no checkOrder request may be made.
        assertTrue(log.stream().noneMatch(l -> l.contains("checkOrder")));
    }
}
