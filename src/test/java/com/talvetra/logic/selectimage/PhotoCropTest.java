/*
 * Drives the avatar crop flow end to end. It writes a real PNG and registers PhotoPickTest's Media
 * provider so the picker's media query finds it. It then opens the picker by route, taps the first
 * grid cell and builds the edit screen from the intent the picker started for a result. After
 * pressing save, it feeds the edit screen's result back to the picker through receiveResult, as
 * separately built activities do not pass results by themselves. It shares PhotoPickTest's static
 * image field and its build and layout helpers.
 */
package com.talvetra.logic.selectimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.logic.selectimage.album.PhotoPickerActivity;
import com.talvetra.logic.selectimage.crop.ImageEditActivity;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The avatar's crop: the picker opened as the avatar tile opens it (single mode) lists the device's one image, the
 * user taps it, saves the crop on the edit screen, and the picker hands the cropped file back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.logic.selectimage.album",
        "com.talvetra.logic.selectimage.crop"})
public class PhotoCropTest extends LoggedInApp {

    @Test
    public void tappedImageIsCroppedAndGoesBack() throws Exception {
        // Sets the shared static the Media provider reads when it answers, so it has to be
        // assigned before the picker queries.
        PhotoPickTest.image = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "IMG_0007.png");
        try (FileOutputStream out = new FileOutputStream(PhotoPickTest.image)) {
            // The 64x48 bitmap matches the width and height the provider reports, so the file on
            // disk holds an image of the stated size.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers the provider under the "media" authority, the one MediaStore content URIs use,
        // so the picker's query reaches it.
        Robolectric.buildContentProvider(PhotoPickTest.Media.class).create("media");
        // Granting both storage permissions up front makes the screens' permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity picker = PhotoPickTest.build(open(ARouter.getInstance().build("/select/activity")), PhotoPickerActivity.class);
        RecyclerView grid = picker.findViewById(R.id.photo_grid_recycler_view);
        // Waits until the adapter has items and the grid has child views; layout always returns
        // true and only forces a fresh measure and layout on each poll.
        waitFor(() -> grid.getAdapter().getItemCount() > 0 && PhotoPickTest.layout(picker) && grid.getChildCount() > 0);
        // In the single mode used here, tapping the cell itself is what starts the edit screen for
        // a result.
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(picker).getNextStartedActivityForResult();
        Activity crop = PhotoPickTest.build(edit.intent, ImageEditActivity.class);
        crop.findViewById(R.id.save_crop_image_btn).performClick();

        // The edit screen is expected to finish with result code 2002, and the picker then passes
        // the same code on.
        assertEquals(2002, shadowOf(crop).getResultCode());
        shadowOf(picker).receiveResult(edit.intent, 2002, shadowOf(crop).getResultIntent());
        assertEquals(2002, shadowOf(picker).getResultCode());
        // The cropped file's path travels under bundle_key_4_select_portrait_edited, and a length
        // above zero shows the crop was actually written.
        File cropped = new File(shadowOf(picker).getResultIntent().getStringExtra("bundle_key_4_select_portrait_edited"));
        assertTrue(cropped.length() > 0);
    }
}
