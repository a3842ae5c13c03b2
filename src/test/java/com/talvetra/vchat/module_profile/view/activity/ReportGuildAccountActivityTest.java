/*
 * Reports a guild account for a user, opened the way a user's card does, with the user's name and
 * id as extras. The test waits for the description to load, checks the header, types a member id
 * and submits. It then waits for the page to finish and checks that the report request carried
 * both ids.
 */
package com.talvetra.vchat.module_profile.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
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

/**
 * Reporting a guild account, opened as a user's card opens it (/profile/report_guild_account with the
 * user's name and id): the typed member id is sent with the reported user, and the page closes on success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_profile.view.activity", "com.talvetra.vchat.module_profile.helper"})
public class ReportGuildAccountActivityTest extends LoggedInApp {
    @Override
    protected String data() {
        return "report-guild.json";
    }

    @Test
    public void reportSendsTheTypedAccountForTheUser() throws Exception {
        // These extras use the key_bundle_ prefix, not the bundle_key_4_ form used by the other
        // routes.
        Intent intent = open(ARouter.getInstance().build("/profile/report_guild_account")
                .withString("key_bundle_name", "阿木").withString("key_bundle_user_id", "20002"));
        assertEquals(ReportGuildAccountActivity.class.getName(), intent.getComponent().getClassName());
        ReportGuildAccountActivity page = Robolectric.buildActivity(ReportGuildAccountActivity.class, intent).setup().get();
        TextView desc = page.findViewById(R.id.tv_report_guild_desc);
        // The description arrives later than the header, so the test waits on its text.
        waitFor(() -> desc.getText().toString().contains("次数上限为5次"));
        // The header shows the name with the id in brackets, both taken from the extras.
        assertEquals("阿木 (20002)", ((TextView) page.findViewById(R.id.tv_report_guild_account)).getText().toString());
        assertTrue(desc.getText().toString().contains("次数上限为5次"));

        ((EditText) page.findViewById(R.id.report_guild_edit_text)).setText("50005");
        // Submits 50005, the member id typed into the edit text just before.
        page.findViewById(R.id.report_guild_submit).performClick();
        // The page finishing is the sign that the submit succeeded.
        waitFor(page::isFinishing);

        assertTrue(page.isFinishing());
        // The key is spelled remoteId here, unlike the remoteid checked in other tests, and the
        // match is exact text; 50005 goes out as smallAccountUserId.
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("\"path\":\"/room/guild/report\"")
                && l.contains("\"remoteId\":\"20002\"") && l.contains("\"smallAccountUserId\":\"50005\"")));
    }
}
