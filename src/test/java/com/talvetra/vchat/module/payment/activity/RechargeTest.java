package com.talvetra.vchat.module.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meldatra.login.AccountManager;
import com.meldatra.login.bean.LoginResponse;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.AppInitializer;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/**
 * Job 69 in a logged-in app: the cash desk (opened by its launcher, as the "balance too low" answer of a gift and the
 * recharge goto open it) shows the API's product and Alipay as the way; paying sends the order, Alipay answers
 * unpaid and the app says the recharge failed. Its own instrumented-package set gives it a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module.payment.adapter"})
public class RechargeTest {
    private ApiServer api;

    @Before
    public void up() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = ApiServer.start(Paths.get("src/test/resources/api/recharge.json"));
        String data = new String(Files.readAllBytes(Paths.get("stubs/api-data.json")));
        AccountManager.getInstance().login(new Gson().fromJson(
                JsonParser.parseString(data).getAsJsonObject().get("/account/captcha/verifyv2"), LoginResponse.class));
        AppInitializer.initApp();
    }

    @After
    public void down() {
        api.stop();
    }

    @Test
    public void alipayOrderIsSentAndAnswersUnpaid() throws Exception {
        CashDeskActivity.Launcher.launch(RuntimeEnvironment.getApplication());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity desk = Robolectric.buildActivity(CashDeskActivity.class, next).setup().get();
        for (int i = 0; i < 50 && !requested("/account/recharge/lists"); i++) {
            settle();
        }
        settle();
        desk.findViewById(R.id.tv_pay_now).performClick();
        for (int i = 0; i < 50 && !"❌ 充值失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            settle();
        }
        assertEquals("❌ 充值失败", ShadowToast.getTextOfLatestToast());
        List<String> log = Files.readAllLines(api.log());
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("/v1/vgift/service/doRecharge")
                && l.contains("\"product_id\":\"p60\"") && l.contains("\"pay_type\":\"2\"")));
        assertTrue(log.stream().noneMatch(l -> l.contains("checkOrder")));
    }

    private boolean requested(String path) throws Exception {
        return Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains(path));
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
    }
}
