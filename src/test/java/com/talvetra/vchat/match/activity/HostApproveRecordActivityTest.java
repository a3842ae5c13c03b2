/*
 * Opens the host apply route through ARouter and checks that it resolves to
 * HostApproveRecordActivity. It then builds the activity, waits for the sample text to fill and
 * checks that text along with the upload pilot request in the API log.
 */
package com.talvetra.vchat.match.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/** The host apply page (/host/certification) shows the audit sample text the API gives to read aloud. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.match.model"})
public class HostApproveRecordActivityTest extends LoggedInApp {
    @Override
    protected String data() {
        return "host.json";
    }

    @Test
    public void hostApplyShowsTheAuditSample() throws Exception {
        // open() turns the route into an intent, and its class name shows which activity the route
        // maps to.
        Intent intent = open(ARouter.getInstance().build("/host/certification"));
        assertEquals(HostApproveRecordActivity.class.getName(), intent.getComponent().getClassName());
        HostApproveRecordActivity page = Robolectric.buildActivity(HostApproveRecordActivity.class, intent).setup().get();
        TextView sample = page.findViewById(R.id.voice_identity_topic_text);
        // The text view starts empty and fills when the answer arrives, so polling for any text
        // waits for that answer.
        waitFor(() -> sample.getText().length() > 0);

        assertEquals("春眠不觉晓，处处闻啼鸟", sample.getText().toString());
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("\"path\":\"/like/upload/pilot\"")));
    }
}
