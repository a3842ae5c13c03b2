package com.talvetra.vchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.meldatra.login.page.LoginNewActivity;
import com.talvetra.vchat.R;
import com.talvetra.vchat.guest_mode.activity.GuestMainActivity;
import com.talvetra.vchat.guest_mode.dialog.GuestConfirmRegisterDialog;
import com.talvetra.vchat.guest_mode.fragment.GuestMatchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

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

    @Before
    public void pauseFrames() {
        // frames come as the clock advances: the analytics' frame-rate monitor, started once the agreement is
        // accepted, posts a frame callback on every frame
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void firstStartAsksForAgreementAndDecliningBrowsesAsGuest() {
        // Its own sandbox holds no accepted agreement, so the splash asks for it on this start.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        View reject = activity.findViewById(R.id.splash_first_agreement_privacy_reject_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_first_agreement_privacy_content_text).getVisibility());
        reject.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // Guest mode is reached by an action, not a class. The manifest resolves it below.
        assertEquals("com.talvetra.action.guest_mode.main", next.getAction());
        assertTrue(activity.isFinishing());

        // guest mode: the match page shows, and a tab that needs an account asks to register
        ResolveInfo guest = activity.getPackageManager().resolveActivity(next, 0);
        assertEquals(GuestMainActivity.class.getName(), guest.activityInfo.name);
        GuestMainActivity main = Robolectric.buildActivity(GuestMainActivity.class, next).setup().get();
        // One second of looper clock for the fragment transaction to commit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first fragment is the one shown on entry.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof GuestMatchFragment);
        main.findViewById(R.id.include_tab_room).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the latest dialog is checked, so a dialog shown after the register prompt would
        // fail this.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuestConfirmRegisterDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void acceptingTheAgreementOpensTheLoginScreen() throws InterruptedException {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        activity.findViewById(R.id.splash_first_agreement_privacy_agree_btn).performClick();
        // the login screen opens once the app config request has come back (on OkHttp's threads)
        Intent next = null;
        // Up to 50 rounds: about 5 s of looper clock and 5 s of wall time.
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        // A null next after the 50 rounds fails the test.
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
    }
}
