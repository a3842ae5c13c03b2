/*
 * Runs three flows in one test. Each starts from a goto or a developer-menu button. Each next
 * screen is caught by nextScreen, which polls for the next started intent, and by build, which
 * checks the intent's class before building it. sent answers whether the API log holds a request
 * to an exact path carrying the given fields. Later steps rely on it to see the exchange and the
 * verification requests, and the absence of a bind request. The withdraw step ends when the screen
 * stores its result in JsValueStore and finishes.
 */
package com.talvetra.vchat.module.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.magic.MagicSettingActivity;
import com.talvetra.vchat.module.payment.activity.AliBindActivity;
import com.talvetra.vchat.module.payment.activity.CashDeskActivity;
import com.talvetra.vchat.module.payment.activity.WithdrawVerifyActivity;
import com.talvetra.vchat.module.payment.customview.VerificationCodeView;
import com.talvetra.vchat.web.JsValueStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;

/**
 * The exchange goto opens the cash desk's exchange (no signed contract), whose confirmed product is sent as
 * the exchange; from the developer menu, binding Alipay asks for the auth sign and Alipay answers unauthorized, so
 * nothing is bound, and the withdraw check sends an SMS code request, accepts the code only when it is complete, sends
 * it for verification and hands the verify id that comes back to its caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module.payment.presenter"})
public class WalletTest extends LoggedInApp {
    @Override
    protected String data() {
        return "wallet.json";
    }

    @Test
    public void exchangeIsSentBindIsRefusedAndWithdrawCodeIsChecked() throws Exception {
        ServiceManager.gotoHelperService.gotoPage(RuntimeEnvironment.getApplication(),
                "{\"m\":{\"t\":\"\",\"a\":\"goto_exchange_page\",\"prm\":\"{}\"}}");
        Activity desk = build(nextScreen(), CashDeskActivity.class);
        RecyclerView products = desk.findViewById(R.id.rv_exchange_product);
        // Pay is tapped only once the product list has rows from the API.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
        desk.findViewById(R.id.tv_pay_now).performClick();
        // The latest dialog is taken to be the confirmation the pay tap just opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_pay_confrim).performClick();
        waitFor(() -> sent("/v1/vgift/my/doExchange"));
        // The product id and number must both appear on the exchange request's line.
        assertTrue(sent("/v1/vgift/my/doExchange", "\"product_id\":\"ex120\"", "\"num\":\"120\""));

        // The developer menu is built from an explicit component intent rather than a route or
        // goto.
        Intent open = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), MagicSettingActivity.class));
        Activity menu = Robolectric.buildActivity(MagicSettingActivity.class, open).setup().get();
        menu.findViewById(R.id.test_bind_alipay).performClick();
        Activity bind = build(nextScreen(), AliBindActivity.class);
        bind.findViewById(R.id.tv_start_bind).performClick();
        waitFor(() -> "授权失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("授权失败,请重试", ShadowToast.getTextOfLatestToast());
        // After the refused authorization no bind request may appear.
        assertFalse(sent("/v1/vgift/service/bindAli"));

        menu.findViewById(R.id.test_withdraw_verify).performClick();
        Activity verify = build(nextScreen(), WithdrawVerifyActivity.class);
        TextView sentTo = verify.findViewById(R.id.tv_second_title);
        waitFor(() -> sentTo.getText().length() > 0);
        // The second title shows the masked phone once the code request has been answered.
        assertEquals("验证码已发送至138****8000", sentTo.getText().toString());
        assertTrue(sent("/account/captcha/send", "\"type\":\"7\""));
        VerificationCodeView code = verify.findViewById(R.id.vcv_code);
        View check = verify.findViewById(R.id.tv_verify);
        code.getEditText().setText("12345");
        // Five digits leave the verify button disabled and the sixth enables it, so only a
        // complete code can be sent.
        assertFalse(check.isEnabled());
        code.getEditText().setText("123456");
        assertTrue(check.isEnabled());
        check.performClick();
        // the answer's verify id goes back to the caller (the channel parameter under the screen's goto key)
        waitFor(() -> JsValueStore.INSTANCE.get(null) != null);
        assertTrue(sent("/account/captcha/verify", "\"code\":\"123456\"", "\"type\":\"7\""));
        JsonObject result = JsonParser.parseString(JsValueStore.INSTANCE.get(null)).getAsJsonObject();
        // The verify id and success flag are read from the JSON the screen stored.
        assertEquals("v-1", result.get("verifyid").getAsString());
        assertEquals("1", result.get("success").getAsString());
        // After handing the result back, the verify screen is finishing.
        assertTrue(verify.isFinishing());
    }

    // getNextStartedActivity hands each intent out once, so the polled value is kept in the array
    // and returned.
    private Intent nextScreen() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private <T extends Activity> T build(Intent intent, Class<T> screen) {
        // This fails early with both class names when the wrong screen was started.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // The path is matched with its quotes, as in "path":"/account/captcha/send", so a longer path
    // that only starts the same way does not count. Every listed field must be on that same line.
    // With no fields, allMatch over an empty stream is true, and only the path decides.
    private boolean sent(String path, String... fields) {
        try {
            return Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("\"path\":\"" + path + "\"")
                    && Arrays.stream(fields).allMatch(l::contains));
        } catch (java.io.IOException e) {
            // The IOException is rethrown unchecked so that sent can be called inside waitFor
            // lambdas.
            throw new RuntimeException(e);
        }
    }
}
