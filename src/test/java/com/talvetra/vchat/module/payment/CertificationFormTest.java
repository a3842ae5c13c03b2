/*
 * Each test routes to /payment/authentication, takes the started intent, builds the form, fills
 * the name and ID fields, and taps the start button through tap. The first test routes with no
 * context and checks two refusals in turn. The others route with the application as context
 * through form. Accepted input goes on to a confirmation dialog tapped by its button text. The
 * camera permission is granted either before the tap or after it; in the second case the
 * permission result is delivered by hand.
 */
package com.talvetra.vchat.module.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meldatra.login.ByText;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module.payment.activity.CertificationFillForCreateRoomActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

/**
 * In a logged-in app: the real-name form of room creation (route /payment/authentication) refuses an empty
 * name and an ID number of a wrong length, and sends nothing. Its own instrumented-package set gives it a sandbox
 * of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module.payment.activity"})
// ARouter keeps the first test's application as its context, so the test that routes without one runs first
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CertificationFormTest extends LoggedInApp {
    @Test
    public void emptyNameAndWrongLengthIdAreRefused() throws Exception {
        // This routes with no context, which the class's fixed name order allows: "emptyName…"
        // sorts before "fifteenDigit…" and "minorIs…", since e comes before f and m.
        ARouter.getInstance().build("/payment/authentication").navigation();
        Intent next = started();
        assertEquals(CertificationFillForCreateRoomActivity.class.getName(), next.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(CertificationFillForCreateRoomActivity.class, next).setup().get();
        EditText name = form.findViewById(R.id.et_name_input);
        EditText id = form.findViewById(R.id.et_num_input);

        // An 18-digit ID with the name left empty means the name is what gets refused.
        id.setText("110101199001011234");
        tap(form);
        assertEquals("请填写你的真实姓名", ShadowToast.getTextOfLatestToast());

        name.setText("张三");
        // Ten digits is neither of the lengths the other tests send, 18 and 15, so this ID is
        // refused for its length.
        id.setText("1101011990");
        tap(form);
        assertEquals("身份证号信息格式错误，请重新填写", ShadowToast.getTextOfLatestToast());
        // No logged request mentions "certif", so neither refusal reached the API.
        assertTrue(Files.readAllLines(api.log()).stream().noneMatch(l -> l.contains("certif")));
    }

    @Test
    public void fifteenDigitIdIsSentForCertification() throws Exception {
        // The camera permission is granted before the tap, so no permission result needs to be
        // delivered in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity form = form("张三", "110101900101123");
        tap(form);
        // The confirmation dialog's button is found by its text among the open dialogs.
        ByText.tapInDialogs("确定");
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("certifyv2/start")));
        // The 15-digit number must be sent unchanged in the "number" field.
        assertTrue(requests().stream().anyMatch(l -> l.contains("certifyv2/start") && l.contains("\"number\":\"110101900101123\"")));
    }

    @Test
    public void minorIsRefusedWhenCameraIsGrantedAfterTheTap() throws Exception {
        Activity form = form("张三", "110101201501011234");
        tap(form);
        // Here the permission is granted only after the tap, and nothing calls the result callback
        // on its own, so the test calls it directly with a granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.onRequestPermissionsResult(36, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);
        ByText.tapInDialogs("确定");
        idle(1000);
        // The minor's ID gets through the tap and the confirmation, and is refused with this toast
        // only afterwards.
        assertEquals("该身份证信息未满18岁，无法进行绑定", ShadowToast.getTextOfLatestToast());
        // The minor's ID must not reach any certification endpoint.
        assertTrue(requests().stream().noneMatch(l -> l.contains("certif")));
    }

    // Unlike the first test, this passes the application as the navigation context; it returns the
    // form built and filled but not yet tapped.
    private Activity form(String name, String id) throws InterruptedException {
        ARouter.getInstance().build("/payment/authentication").navigation(RuntimeEnvironment.getApplication());
        Intent next = started();
        assertEquals(CertificationFillForCreateRoomActivity.class.getName(), next.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(CertificationFillForCreateRoomActivity.class, next).setup().get();
        ((EditText) form.findViewById(R.id.et_name_input)).setText(name);
        ((EditText) form.findViewById(R.id.et_num_input)).setText(id);
        return form;
    }

    private static void tap(Activity form) throws InterruptedException {
        // the screen drops a tap that comes within 500 ms (wall clock) of another
        Thread.sleep(600);
        idle(1000);
        form.findViewById(R.id.tv_start_certificate).performClick();
        // The short idle lets work posted by the click run before the caller reads toasts or
        // requests.
        idle(100);
    }
}
