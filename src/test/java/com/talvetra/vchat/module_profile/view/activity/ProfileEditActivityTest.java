/*
 * Edits my nickname across two pages. The edit page is opened by route with a Gson-built profile
 * as the serializable extra, and a click on the nickname cell starts the fill page for a result.
 * The test builds that fill page from the exact intent the edit page sent, types a name, saves,
 * and hands the fill page's result back to the edit page with receiveResult. The shown name, both
 * result codes and two logged requests are then checked against the typed 小星星.
 */
package com.talvetra.vchat.module_profile.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.api.response.UserProfileResponse;
import com.talvetra.vchat.module_profile.view.widget.ProfileEditCeil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;

/**
 * Editing my profile. The edit page (/profile/profile_edit, given my loaded profile as my profile page gives
 * it) opens the fill page for the nickname; the name typed there is checked, handed back and sent in the save
 * request, and the page shows the saved name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_profile.view.widget"})
public class ProfileEditActivityTest extends LoggedInApp {
    @Override
    protected String data() {
        return "profile-edit.json";
    }

    @Test
    public void typedNicknameIsSentAndShown() throws Exception {
        // Gson builds the profile the edit page takes as its extra, so the nickname cell starts
        // out showing 小星.
        UserProfileResponse mine = new Gson().fromJson(
                "{\"profile\":{\"userid\":\"10001\",\"name\":\"小星\",\"sex\":\"F\",\"sign\":\"今天也要开心\"}}", UserProfileResponse.class);
        Intent intent = open(ARouter.getInstance().build("/profile/profile_edit").withSerializable("bundle_key_4_user_profile", mine));
        assertEquals(ProfileEditActivity.class.getName(), intent.getComponent().getClassName());
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
        ProfileEditCeil nickname = edit.findViewById(R.id.profile_edit_nickname);
        TextView shownName = nickname.findViewById(R.id.tv_right_desc);
        assertEquals("小星", shownName.getText().toString());

        nickname.findViewById(R.id.ll_right_container).performClick();
        // The click starts the fill page for a result; Robolectric records the request instead of
        // opening the page, so it is read back from the shadow.
        ShadowActivity.IntentForResult toFill = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ProfileFillActivity.class.getName(), toFill.intent.getComponent().getClassName());
        // The fill page is built from the intent the edit page sent, so it gets whatever extras
        // the edit page attached.
        ProfileFillActivity fill = Robolectric.buildActivity(ProfileFillActivity.class, toFill.intent).setup().get();
        ((EditText) fill.findViewById(R.id.et_profile_intput)).setText("小星星");
        // The fill page's right-hand text is the save action. Clicking it runs the name check
        // request, and the page then finishes.
        fill.getRightDesc().performClick();
        waitFor(fill::isFinishing);
        // 4002 is the result code the fill page sets when it finishes after a save; it is passed
        // on unchanged below.
        assertEquals(4002, shadowOf(fill).getResultCode());

        // Delivers the fill page's code and result intent to the edit page as its activity result.
        // Without this, the edit page never learns the new name and sends no save.
        shadowOf(edit).receiveResult(toFill.intent, shadowOf(fill).getResultCode(), shadowOf(fill).getResultIntent());
        waitFor(() -> "小星星".contentEquals(shownName.getText()));

        assertEquals("小星星", shownName.getText().toString());
        // 6002 is the result code the edit page itself sets after the save.
        assertEquals(6002, shadowOf(edit).getResultCode());
        // Both the name check from the fill page and the profile edit save must carry the new
        // name.
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("/user/name/check") && l.contains("小星星")));
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("\"path\":\"/user/profile/edit\"") && l.contains("小星星")));
    }
}
