package com.talvetra.vchat.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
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

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/**
 * Job 74 in a logged-in app: a user's report, opened through /app/report_detail with the bundle a profile card sends
 * (type 3, the user's id), loads its reasons from the API, and the chosen reason is sent for that user. Its own
 * instrumented-package set gives it a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.report"})
public class ReportUserTest {
    private ApiServer api;

    @Before
    public void up() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = ApiServer.start(Paths.get("src/test/resources/api/report.json"));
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
    public void chosenReasonIsSentForTheReportedUser() throws Exception {
        Bundle data = new Bundle();
        data.putString("bundle_key_4_report_type", "3");
        data.putString("bundle_key_4_report_user_id", "20002");
        data.putString("bundle_key_4_report_title_info_detail", "举报B");
        ARouter.getInstance().build("/app/report_detail").with(data).navigation();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportNewChoiceActivity.class.getName(), next.getComponent().getClassName());
        Activity report = Robolectric.buildActivity(ReportNewChoiceActivity.class, next).setup().get();

        RecyclerView reasons = report.findViewById(R.id.rlv_reason_list);
        for (int i = 0; i < 50 && (reasons.getAdapter() == null || reasons.getAdapter().getItemCount() < 2); i++) {
            settle();
        }
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        reasons.layout(0, 0, 1080, 1600);
        reasons.getChildAt(1).performClick();
        // the screen drops a tap that comes within 500 ms (wall clock) of another
        Thread.sleep(600);
        report.findViewById(R.id.publish_report_btn).performClick();

        View result = report.findViewById(R.id.report_result_layout);
        for (int i = 0; i < 50 && result.getVisibility() != View.VISIBLE; i++) {
            settle();
        }
        assertEquals(View.VISIBLE, result.getVisibility());
        List<String> log = Files.readAllLines(api.log());
        assertTrue(log.stream().anyMatch(l -> l.contains("/report/reason/lists") && l.contains("\"type\":\"3\"")));
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("/report/action/user")
                && l.contains("20002") && l.contains("dealid") && l.contains("12")));
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
    }
}
