/*
 * Walks the account log-off flow: account screen, log-off web page, SMS code screen, reasons list,
 * submit. The web page's button is played by calling its JavaScript bridge with a goto payload.
 * The code boxes all get "8", so the verify request carries 888888, and the token it returns must
 * come back with the chosen reason in the submit request.
 */
package com.meldatra.login.verifysms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meldatra.login.ByText;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.setting.AccountActivity;
import com.talvetra.vchat.web.WebJsInterface;
import com.talvetra.vchat.web.activity.WebviewX5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * From account and security: the log-off page's goto opens the SMS code screen, the code gives the log-off
 * token, and the reason picked goes with that token to the log-off request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.meldatra.login.verifysms"})
public class LogoffTest extends LoggedInApp {
    @Override
    protected String data() {
        // The log-off token and the reason list come from this data.
        return "logoff.json";
    }

    @Test
    public void logoffCodeThenReasonSubmitsWithTheToken() throws Exception {
        Activity account = Robolectric.buildActivity(AccountActivity.class, open(ARouter.getInstance().build("/app/account"))).setup().get();
        account.findViewById(R.id.setting_account_logoff).performClick();
        // next() asserts the class, so this cast always holds.
        WebviewX5Activity web = (WebviewX5Activity) next(WebviewX5Activity.class);
        assertTrue(shadowOf(web.getWebView()).getLastLoadedUrl().contains("logoutNew.html"));
        // the H5 page's button: its bridge call opens the goto
        WebJsInterface bridge = (WebJsInterface) shadowOf(web.getWebView()).getJavascriptInterface("mm");
        // The goto is a JSON string nested inside JSON, and its prm is nested once more; its
        // action opens the log-off code screen.
        bridge.bridgejs("ui", "openGoto", "{\"goto\":\"{\\\"m\\\":{\\\"a\\\":\\\"goto_logoff_captcha\\\",\\\"prm\\\":\\\"{}\\\"}}\"}");

        Activity sms = next(LogoffNewSmsCodeActivity.class);
        int[] boxes = {R.id.logoff_new_phone_captcha_input_1, R.id.logoff_new_phone_captcha_input_2,
                R.id.logoff_new_phone_captcha_input_3, R.id.logoff_new_phone_captcha_input_4,
                R.id.logoff_new_phone_captcha_input_5, R.id.logoff_new_phone_captcha_input_6};
        // All six boxes get 8, making the code 888888.
        for (int box : boxes) {
            ((EditText) sms.findViewById(box)).setText("8");
        }
        sms.findViewById(R.id.logoff_new_phone_captcha_next_action).performClick();

        Activity reasons = next(LogoffReasonsActivity.class);
        RecyclerView list = reasons.findViewById(R.id.rl_reasons);
        // The list has item views only after it is measured and laid out, so this repeats until
        // the reason's text appears.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return ByText.find(list, "不想用了") != null;
        });
        // Clicks the whole row that holds the text, not the text view itself.
        list.findContainingItemView(ByText.find(list, "不想用了")).performClick();
        reasons.findViewById(R.id.tv_submit).performClick();
        // Waits for the submit request, so the assertions below do not run before it arrives.
        waitFor(() -> log().stream().anyMatch(l -> l.contains("/account/logout/submit")));

        List<String> log = log();
        // The closing quote makes the path end at verify, so a verifyv2 request would not match.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("/account/captcha/verify\"")
                && l.contains("\"code\":\"888888\"") && l.contains("\"type\":\"8\"")));
        // The token here must be the one the code step returned, which links the two requests.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("/account/logout/submit")
                && l.contains("\"reasonid\":\"3\"") && l.contains("\"token\":\"logoff-token-5\"")));
    }

    private List<String> log() {
        try {
            return Files.readAllLines(api.log());
        } catch (java.io.IOException e) {
            // Wrapped unchecked so it can be called inside the waitFor lambdas.
            throw new IllegalStateException(e);
        }
    }

    private Activity next(Class<? extends Activity> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        // A one-element array carries the intent out of the lambda; getNextStartedActivity removes
        // it from the queue.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, next[0]).setup().get();
        // A second of looper time passes before any tap on the new screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }
}
