/*
 * Drives home with the sign-in fixture and an IM inbox file, then checks three screens in turn:
 * the sign-in dialog filled from the API data, the result dialog after the sign-in button is
 * tapped, and the login-reward popup. The inbox path is a system property that is set for the
 * whole class before the app starts and cleared afterwards. Other prompts queued ahead of the
 * sign-in dialog are closed inside the wait, so the sign-in dialog can come to the front.
 */
package com.talvetra.vchat.bb.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.bb.common.popup.EveryDayLoginPopup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

/**
 * Home shows today's sign-in from the API data; signing in shows the reward the answer gives; the login
 * reward that the IM server holds for the user (type 102, delivered at the start-up IM login) shows on home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.bb.common.dialog"})
public class DailySignInTest extends LoggedInApp {
    @Override
    protected String data() {
        return "sign-in.json";
    }

    @BeforeClass
    public static void inbox() {
        // Set in a class-level hook so the property is already in place when the test starts the
        // app and its IM login.
        System.setProperty("photon.im.inbox", "src/test/resources/im/sign-in-inbox.json");
    }

    @AfterClass
    public static void noInbox() {
        // Cleared so that later test classes in the same JVM start without this inbox.
        System.clearProperty("photon.im.inbox");
    }

    @Test
    public void homeShowsTheSignInAndSigningShowsTheReward() throws Exception {
        // the device's id, which the IM client's auth carries
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Robolectric.buildActivity(HomeActivity.class, open(ARouter.getInstance().build("/app/home"))).setup();
        // the prompts queued before it (notification permission, young mode) are closed as they come
        waitFor(() -> {
            // Each pass looks at every dialog shown so far, because more prompts can appear while
            // the test waits.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                for (int close : new int[] {R.id.cancel_button_tv, R.id.btn_close}) {
                    // isShowing is checked again for each id, so a dialog already closed through
                    // the first id is not clicked a second time; the sign-in dialog itself is
                    // never closed.
                    if (d.isShowing() && !(d instanceof SignInDialog) && d.findViewById(close) != null) {
                        d.findViewById(close).performClick();
                    }
                }
            }
            return shown(SignInDialog.class) != null;
        });
        Dialog signIn = shown(SignInDialog.class);
        org.junit.Assert.assertNotNull(signIn);
        assertEquals("补签卡·1张", ((TextView) signIn.findViewById(R.id.tv_re_sign_in_count)).getText().toString());
        // The result dialog appears only after the sign-in request is answered, so the test waits
        // for it instead of reading it at once.
        signIn.findViewById(R.id.tv_btn).performClick();
        waitFor(() -> shown(SignInResultDialog.class) != null);

        Dialog result = shown(SignInResultDialog.class);
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("\"path\":\"/user/sign/start\"")));
        assertEquals("+15幸运钻", ((TextView) result.findViewById(R.id.tv_result_reward)).getText().toString());
        assertEquals("今日签到+15幸运钻 你已连续签到2天", ((TextView) result.findViewById(R.id.tv_result_detail)).getText().toString());

        // The reward popup is the latest popup window seen by the application shadow; it comes
        // from the IM inbox, not from the sign-in answer.
        PopupWindow reward = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(reward instanceof EveryDayLoginPopup && reward.isShowing());
        assertEquals("已连续登录2天", ((TextView) reward.getContentView().findViewById(R.id.tv_continuous_desc)).getText().toString());
        // Two rows are expected in the popup's coin list.
        assertEquals(2, ((RecyclerView) reward.getContentView().findViewById(R.id.rlv_login_coin)).getAdapter().getItemCount());
    }

    // Returns the first dialog of the given type that is still showing, or null, so it can serve
    // as a wait condition. Dialogs dismissed earlier stay in the shown list and are filtered out
    // by isShowing.
    private static Dialog shown(Class<? extends Dialog> type) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing()).findFirst().orElse(null);
    }
}
