/*
 * Opens the account screen by route with account-real-name.json as its data and waits for the
 * real-name card to become visible before tapping it. It then searches the started intents for one
 * carrying bundle_key_4_web_url and checks that url's prefix.
 */
package com.talvetra.vchat.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A logged-in app: account and security (route /app/account) shows a certified user's real-name entry, which opens
 * the real-name page on the production host. Its own instrumented-package set gives it a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.setting.account.test"})
public class AccountRealNameTest extends LoggedInApp {
    @Override
    protected String data() {
        return "account-real-name.json";
    }

    @Test
    public void realNameEntryOpensTheProductionPage() throws Exception {
        Intent next = open(ARouter.getInstance().build("/app/account"));
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
        View card = account.findViewById(R.id.setting_account_real_card);
        // A tap is sent only after the card is visible; before the data loads, it would reach a
        // hidden view.
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        card.performClick();

        Intent web = started();
        while (web != null && !web.hasExtra("bundle_key_4_web_url")) web = started();
        assertNotNull(web);
        String url = web.getStringExtra("bundle_key_4_web_url");
        // The url itself is the failure message, so an unexpected host shows up in the report.
        assertTrue(url, url.startsWith("https://h5.app.example/"));
    }
}
