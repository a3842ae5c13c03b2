/*
 * Checks that the self-introduction fill page enforces its five-line limit. The page is reached by
 * opening the edit page with a five-line sign and clicking the sign cell. The test then inserts
 * one line break inside the text and expects both the text and the cursor to stay as they were.
 */
package com.talvetra.vchat.module_profile.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.api.response.UserProfileResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The self-introduction fill page keeps its five-line limit by dropping what was just inserted, not the text's end. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_profile.model"})
public class ProfileFillActivityTest extends LoggedInApp {
    @Override
    protected String data() {
        return "profile-edit.json";
    }

    @Test
    public void lineBreakPastTheLimitIsDroppedAndTheTextKept() throws Exception {
        // In the Java string, \\n becomes a JSON escape, so the parsed sign holds five lines, 一 to
        // 五, split by real newlines.
        UserProfileResponse mine = new Gson().fromJson(
                "{\"profile\":{\"userid\":\"10001\",\"name\":\"小星\",\"sex\":\"F\",\"sign\":\"一\\n二\\n三\\n四\\n五\"}}", UserProfileResponse.class);
        Intent intent = open(ARouter.getInstance().build("/profile/profile_edit").withSerializable("bundle_key_4_user_profile", mine));
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
        edit.findViewById(R.id.profile_edit_sign).findViewById(R.id.ll_right_container).performClick();
        Intent toFill = shadowOf(edit).getNextStartedActivityForResult().intent;
        ProfileFillActivity fill = Robolectric.buildActivity(ProfileFillActivity.class, toFill).setup().get();
        EditText input = fill.findViewById(R.id.et_profile_intput);
        // getLineCount is only known after the EditText is laid out, so the test waits for it
        // before inserting.
        waitFor(() -> input.getLineCount() == 5);
        assertEquals(5, input.getLineCount());

        // With the cursor after 一, inserting \n at offset 1 would make 一\n\n二\n三\n四\n五, six lines;
        // the limit must undo that.
        input.setSelection(1);
        input.getText().insert(1, "\n");
        // The text is back to the original five lines, so the break was removed where it went in.
        // Cutting from the end would have lost 五 instead.
        assertEquals("一\n二\n三\n四\n五", input.getText().toString());
        // The cursor stays at offset 1, where the dropped break was inserted.
        assertEquals(1, input.getSelectionStart());
    }
}
