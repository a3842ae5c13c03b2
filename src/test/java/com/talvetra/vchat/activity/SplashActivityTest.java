package com.talvetra.vchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.meldatra.login.page.LoginNewActivity;
import com.talvetra.vchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The app starts from its own Application and launcher: a first start asks for the agreement, and
 * declining it opens guest mode. The IM client's package is instrumented, so its native library load
 * (System.loadLibrary) is a no-op should the start reach it; this also gives the test a sandbox of its
 * own, so no login that another test stored in the app's static stores makes this start a logged-in one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galravan.photon.im")
public class SplashActivityTest {

    @Test
    public void firstStartAsksForAgreementAndDecliningOpensGuestMode() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        View reject = activity.findViewById(R.id.splash_first_agreement_privacy_reject_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_first_agreement_privacy_content_text).getVisibility());
        reject.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.talvetra.action.guest_mode.main", next.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptingTheAgreementOpensTheLoginScreen() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        activity.findViewById(R.id.splash_first_agreement_privacy_agree_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
    }
}
