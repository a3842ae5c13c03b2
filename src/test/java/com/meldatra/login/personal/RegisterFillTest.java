/*
 * Registers a number that has no account, going through every profile screen and then reading the
 * multipart registration request back from the server log. Each screen is taken from the started
 * activities by next(), which asserts the class and lets a second pass for the tap guard. The code
 * boxes all get "5", the gender screen's left choice gives F, and the third avatar and the invite
 * code INV88 are picked. part() pulls each field out of the logged body, and the checks confirm
 * every choice arrived.
 */
package com.meldatra.login.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.meldatra.login.AccountManager;
import com.meldatra.login.ByText;
import com.meldatra.login.page.LoginNewActivity;
import com.meldatra.login.page.LoginPhoneActivity;
import com.meldatra.login.page.LoginPhoneCaptchaActivity;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.activity.SplashActivity;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * From the login screen: a number that has no account yet goes through gender, birthday (the picker's default
 * date), nickname, avatar and invite code, and the registration request carries them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.meldatra.login.personal"})
public class RegisterFillTest {
    private ApiServer api;

    @Before
    public void up() throws Exception {
        ShadowChoreographer.setPaused(true);
        // Uses its own data file, in which this number has no account and registration follows.
        api = ApiServer.start(Paths.get("src/test/resources/api/register.json"));
    }

    @After
    public void down() {
        api.stop();
    }

    @Test
    public void newNumberRegistersWithGenderBirthdayNameAvatarAndInviteCode() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.splash_first_agreement_privacy_agree_btn).performClick();
        Activity login = next(LoginNewActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_agreement_one_key_login_checkbox)).setChecked(true);
        login.findViewById(R.id.login_and_register_action_btn).performClick();
        Activity phone = next(LoginPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.login_phone_new_phone_number_input)).setText("13700137000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        phone.findViewById(R.id.login_phone_new_next_action).performClick();
        Activity captcha = next(LoginPhoneCaptchaActivity.class);
        int[] boxes = {R.id.login_phone_captcha_input_1, R.id.login_phone_captcha_input_2, R.id.login_phone_captcha_input_3,
                R.id.login_phone_captcha_input_4, R.id.login_phone_captcha_input_5, R.id.login_phone_captcha_input_6};
        // All six boxes get 5, so the code sent is 555555.
        for (int box : boxes) {
            ((EditText) captcha.findViewById(box)).setText("5");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        captcha.findViewById(R.id.login_phone_captcha_next_action).performClick();

        // The left choice is the one that sends sex F.
        next(PersonalGenderActivity.class).findViewById(R.id.cl_left).performClick();
        // the picker stand-in has no wheels: its default date, 31 Dec 2000, is the one sent
        next(PersonalBirthdayActivity.class).findViewById(R.id.tv_commit).performClick();
        Activity name = next(PersonalNickNameActivity.class);
        // The nickname screen opens already filled in, and that name is sent unchanged.
        assertEquals("小鹿", ((EditText) name.findViewById(R.id.edit_nick_name)).getText().toString());
        name.findViewById(R.id.tv_commit).performClick();

        Activity avatar = next(PersonalAvatarActivity.class);
        RecyclerView avatars = avatar.findViewById(R.id.rv_avatar_list);
        // The list gets views only when laid out, so it is measured and laid out again until the
        // adapter has three items and three child views exist.
        for (int i = 0; i < 50 && (avatars.getAdapter().getItemCount() < 3 || avatars.getChildCount() < 3); i++) {
            settle();
            avatars.measure(1080, 1920);
            avatars.layout(0, 0, 1080, 1920);
        }
        // Child 2 is the third avatar; its value avatar-b is checked in the body.
        avatars.getChildAt(2).performClick();
        avatar.findViewById(R.id.tv_invite_code).performClick();
        settle();
        ((EditText) ByText.inDialogs("确定").getRootView().findViewById(R.id.edit_invite_code)).setText("INV88");
        ByText.tapInDialogs("确定");
        // The label shows the code only after the app accepts it, which also sends the validity
        // check asserted at the end.
        for (int i = 0; i < 50 && !"INV88".contentEquals(((android.widget.TextView) avatar.findViewById(R.id.tv_invite_code)).getText()); i++) {
            settle();
        }
        avatar.findViewById(R.id.tv_commit).performClick();
        next(HomeActivity.class);

        // Each log line is a JSON object with the request body as a string; if no registration
        // line exists the body is empty and every part is null.
        String body = Files.readAllLines(api.log()).stream().filter(l -> l.contains("/account/phone/registerv2"))
                .map(l -> JsonParser.parseString(l).getAsJsonObject().get("body").getAsString()).findFirst().orElse("");
        assertEquals("F", part(body, "sex"));
        assertEquals("2000-12-31", part(body, "birthday"));
        assertEquals("小鹿", part(body, "name"));
        assertEquals("avatar-b", part(body, "avatar"));
        assertEquals("INV88", part(body, "inviteCode"));
        assertEquals("13700137000", part(body, "phone"));
        assertEquals("20002", AccountManager.getInstance().getUserId());
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("/account/base/check/valid") && l.contains("INV88")));
    }

    /** A field's value in a multipart body. */
    private static String part(String body, String name) {
        // Finds the field's name in a Content-Disposition line, skips any further header lines up
        // to the blank line, then takes the value line. Given name="sex", a CRLF, a blank CRLF,
        // then F, it returns F; a missing field gives null.
        Matcher m = Pattern.compile("name=\"" + name + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)\r\n").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private static Activity next(Class<? extends Activity> type) throws InterruptedException {
        Intent next = null;
        // At most 50 tries; with none started, getComponent below throws.
        for (int i = 0; i < 50 && next == null; i++) {
            settle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(type.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        // the app drops a tap that comes within 500 ms of another
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
    }
}
