/*
 * Walks the app from the splash screen to the home screen by sending real touch events, then opens
 * each bottom tab and checks its top control. `tap` first checks the target with `shown`, then
 * sends a press and a release at the target's centre to the root view and lets time pass. `next`
 * polls the application for the intent the app started, checks its class and starts that screen
 * from it. The paused choreographer and the `ApiServer` answering from the stubs file hold for the
 * whole walk, and the server is stopped even when a check fails.
 */
package com.talvetra.vchat;

import static com.talvetra.vchat.LoggedInApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meldatra.login.page.LoginNewActivity;
import com.meldatra.login.page.LoginPhoneActivity;
import com.meldatra.login.page.LoginPhoneCaptchaActivity;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.activity.SplashActivity;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.file.Paths;

/**
 * The way in from the start on a phone of 360 by 740 dp, by touch: the agreement, the login screens, the home
 * screen's bottom tabs and the top control of each tab. Each control is touched at its centre through its window, so one that is
 * 0 px, off the screen or covered by another view fails here. Its own instrumented-package set gives it a sandbox of
 * its own, so the login it stores reaches no other test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xxhdpi",
        instrumentedPackages = {"com.galravan.photon.im", "com.meldatra.login.page", "com.meldatra.login.widget"})
public class ScreenWalkTest {
    private static final int[] CODE_BOXES = {R.id.login_phone_captcha_input_1, R.id.login_phone_captcha_input_2,
            R.id.login_phone_captcha_input_3, R.id.login_phone_captcha_input_4, R.id.login_phone_captcha_input_5,
            R.id.login_phone_captcha_input_6};

    @Test
    public void fromStartToHomeTabsByTouch() throws Exception {
        // Pausing the choreographer keeps frames from running on their own, so layout and view
        // positions change only as the test lets time pass.
        ShadowChoreographer.setPaused(true);
        ApiServer api = ApiServer.start(Paths.get("stubs/api-data.json"));
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idle(1000);
            // The reject button must also be whole on screen before agree is tapped, which shows
            // that both choices of the agreement fit the 360 by 740 dp screen.
            shown(splash.findViewById(R.id.splash_first_agreement_privacy_reject_btn));
            tap(splash.findViewById(R.id.splash_first_agreement_privacy_agree_btn));

            Activity login = next(LoginNewActivity.class);
            CheckBox agreement = login.findViewById(R.id.cb_agreement_one_key_login_checkbox);
            tap(agreement);
            // The checkbox is ticked only if the touch at its centre reached it and not a view
            // lying above it.
            assertTrue(agreement.isChecked());
            tap(login.findViewById(R.id.login_and_register_action_btn));

            Activity phone = next(LoginPhoneActivity.class);
            EditText number = phone.findViewById(R.id.login_phone_new_phone_number_input);
            tap(number);
            assertTrue(number.isFocused());
            // The tap must give the field focus, but the digits are set directly because no key
            // events are sent.
            number.setText("13800138000");
            tap(phone.findViewById(R.id.login_phone_new_next_action));

            Activity captcha = next(LoginPhoneCaptchaActivity.class);
            // Box i gets the digit i + 1, so the six boxes read 1 to 6.
            for (int i = 0; i < CODE_BOXES.length; i++) {
                EditText box = captcha.findViewById(CODE_BOXES[i]);
                tap(box);
                box.setText(String.valueOf(i + 1));
            }
            tap(captcha.findViewById(R.id.login_phone_captcha_next_action));

            FragmentActivity home = (FragmentActivity) next(HomeActivity.class);
            idle(2000);
            // The bottom menu's first child holds one child per tab, in the same order as `tops`,
            // so child i must show `tops[i]`.
            ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_menu_new)).getChildAt(0);
            // each bottom tab's root fragment and the top control it shows: home, rooms, feed, messages, profile
            int[] tops = {R.id.htv_toggle, R.id.room_tab_layout, R.id.htv_toggle, R.id.htv_toggle, R.id.profile_parent_avatar};
            Fragment before = null;
            for (int i = 0; i < tops.length; i++) {
                // The first tab is on show without a tap. Each later tap must bring up a different
                // fragment instance, compared by identity. If no fragment is found on the first
                // tab, both values are null and the check fails.
                if (i > 0) tap(tabs.getChildAt(i));
                Fragment now = shownTab(home);
                assertTrue("tab " + i, now != before);
                shown(now.requireView().findViewById(tops[i]));
                before = now;
            }
        } finally {
            api.stop();
        }
    }

    /** The root fragment that the home screen shows. */
    private static Fragment shownTab(FragmentActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment in the home content container that is not hidden, or null
            // when there is none.
            if (f.getId() == R.id.home_content && !f.isHidden()) return f;
        }
        return null;
    }

    /** The view is shown, not 0 px and whole on its window. */
    private static void shown(View v) {
        String name = name(v);
        assertTrue(name + " shown", v.isShown());
        // With xxhdpi the root is 1080 px wide. A view at x 900 that is 150 px wide ends at 1050
        // and passes, while one 200 px wide ends at 1100 and fails as off the screen.
        assertTrue(name + " 0 px", v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        assertTrue(name + " off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
    }

    /** The id of the view, or of the nearest parent that has one, with the view's class. */
    private static String name(View v) {
        View named = v;
        while (named.getId() == View.NO_ID && named.getParent() instanceof View) named = (View) named.getParent();
        // The id may come from a parent, but the class named is always that of the view itself.
        String id = named.getId() == View.NO_ID ? "?" : v.getResources().getResourceEntryName(named.getId());
        return v.getClass().getSimpleName() + " " + id;
    }

    /** Touches the view's centre through its window: the touch reaches whatever lies on top there. */
    private static void tap(View v) throws InterruptedException {
        // Checking first makes an off-screen or 0 px target fail by name, instead of the touch
        // landing somewhere else.
        shown(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // For a view at (60, 200) that is 300 by 120 px, the touch lands at (210, 260).
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = v.getRootView();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        // The release comes 50 ms after the press at the same point, so it reads as a click and
        // not as a long press.
        MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Sending the events to the root lets normal hit testing choose the topmost view at that
        // point, so a covering view takes the touch.
        root.dispatchTouchEvent(press);
        root.dispatchTouchEvent(release);
        press.recycle();
        release.recycle();
        // the app drops a tap that comes within 500 ms of another
        idle(1000);
    }

    /** Waits for the screen the app opens next and starts it. */
    private static Activity next(Class<? extends Activity> type) throws InterruptedException {
        Intent next = null;
        // Makes up to 50 tries of 100 ms idle plus 100 ms of real sleep, which lets other threads
        // answer. If nothing is started, `next` stays null and the class check throws.
        for (int i = 0; i < 50 && next == null; i++) {
            idle(100);
            Thread.sleep(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The screen is built with the intent the app sent, so its extras reach the new screen.
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        idle(1000);
        return activity;
    }
}
