/*
 * Follows a user report from route to sent request, with report.json as the data. The route with a
 * type-3 bundle must resolve to the choice screen, which is built from that intent. The test lays
 * out the reason list, taps the second reason, waits out the screen's tap guard and publishes. It
 * then checks that the result view appears and that the api request log holds both the reason-list
 * call and the user report action.
 */
package com.talvetra.vchat.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import java.util.List;

/**
 * In a logged-in app: a user's report, opened through /app/report_detail with the bundle a profile card sends
 * (type 3, the user's id), loads its reasons from the API, and the chosen reason is sent for that user. Its own
 * instrumented-package set gives it a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.report"})
public class ReportUserTest extends LoggedInApp {
    @Override
    protected String data() {
        return "report.json";
    }

    @Test
    public void chosenReasonIsSentForTheReportedUser() throws Exception {
        Bundle data = new Bundle();
        data.putString("bundle_key_4_report_type", "3");
        data.putString("bundle_key_4_report_user_id", "20002");
        data.putString("bundle_key_4_report_title_info_detail", "举报B");
        // No context is passed to navigation, so the started intent is read through started
        // instead of from an activity's shadow.
        ARouter.getInstance().build("/app/report_detail").with(data).navigation();
        Intent next = started();
        assertEquals(ReportNewChoiceActivity.class.getName(), next.getComponent().getClassName());
        Activity report = Robolectric.buildActivity(ReportNewChoiceActivity.class, next).setup().get();

        RecyclerView reasons = report.findViewById(R.id.rlv_reason_list);
        // The second reason is tapped, so at least two must have loaded from the API first.
        waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getItemCount() >= 2);
        // Lays the list out by hand at 1080x1600 so the RecyclerView creates its item views;
        // getChildAt(1) would have nothing to return before that.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        reasons.layout(0, 0, 1080, 1600);
        reasons.getChildAt(1).performClick();
        // the screen drops a tap that comes within 500 ms (wall clock) of another
        Thread.sleep(600);
        report.findViewById(R.id.publish_report_btn).performClick();

        View result = report.findViewById(R.id.report_result_layout);
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, result.getVisibility());
        List<String> log = Files.readAllLines(api.log());
        // Reasons must have been fetched for type 3, the type the bundle passed.
        assertTrue(log.stream().anyMatch(l -> l.contains("/report/reason/lists") && l.contains("\"type\":\"3\"")));
        // The whole log is the failure message, so a miss shows every request; the match looks for
        // 20002, dealid and 12 anywhere in one logged line.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("/report/action/user")
                && l.contains("20002") && l.contains("dealid") && l.contains("12")));
    }
}
