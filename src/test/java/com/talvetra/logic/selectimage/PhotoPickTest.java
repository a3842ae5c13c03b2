/*
 * Walks a feed report through to picking a photo, and holds helpers the crop test reuses. These
 * are a fake media provider, a build step that checks an intent's target before creating the
 * activity, and a fixed-size layout pass. The test opens the report choice screen by route, picks
 * the second reason and publishes to reach the publish screen. There it taps the add tile and
 * builds the picker from the intent started for a result. It selects the only image, confirms, and
 * feeds the picker's result back, after which the publish screen should count one picture of
 * eight.
 */
package com.talvetra.logic.selectimage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.logic.selectimage.album.PhotoPickerActivity;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.report.ReportNewChoiceActivity;
import com.talvetra.vchat.activity.report.ReportNewPublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * A feed report's photo tile opens the picker; it lists the device's one image (the media store answering
 * with it), the user selects it and confirms, and the report screen gets the image back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.logic.selectimage.album"})
public class PhotoPickTest extends LoggedInApp {
    // Static so the provider, which Robolectric creates apart from the test instance, can read it;
    // both this test and the crop test assign it before any query.
    static File image;

    /** The device's media store: one PNG in the camera bucket. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers only the external files URI and returns null for any other; projection,
         * selection and sort order are ignored, so every query on that URI yields the same single
         * row.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!uri.equals(MediaStore.Files.getContentUri("external"))) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "mime_type", "width", "height", "_size",
                    "date_added", "bucket_id", "bucket_display_name", "media_type"});
            // Values line up with the column list: id 7, the file's path and real length, a 64x48
            // PNG, a fixed add time, bucket b1 named Camera, and the image media type.
            cursor.addRow(new Object[]{7L, image.getPath(), "image/png", 64, 48, image.length(), 1700000000L, "b1",
                    "Camera", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Override
    protected String data() {
        // Selects report.json as the data this test runs against.
        return "report.json";
    }

    @Test
    public void pickedImageGoesBackToTheReport() throws Exception {
        image = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "IMG_0007.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.buildContentProvider(Media.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Bundle report = new Bundle();
        report.putString("bundle_key_4_report_type", "4");
        report.putString("bundle_key_4_report_user_id", "20002");
        // Type 4 with user id 20002 is expected to open the report choice screen; build fails the
        // test at once if the route resolves to another activity.
        Activity choice = build(open(ARouter.getInstance().build("/app/report_detail").with(report)), ReportNewChoiceActivity.class);
        RecyclerView reasons = choice.findViewById(R.id.rlv_reason_list);
        // The second reason is tapped later, so at least two must be loaded; layout is chained in
        // so the list has child views once it fills.
        waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getItemCount() >= 2 && layout(choice));
        reasons.getChildAt(1).performClick();
        Thread.sleep(600); // the screen drops a tap within 500 ms of another
        choice.findViewById(R.id.publish_report_btn).performClick();
        // started polls for the next activity the application started, because the publish screen
        // may be launched after the click returns.
        Activity publish = build(started(choice), ReportNewPublishActivity.class);

        RecyclerView tiles = publish.findViewById(R.id.pic_recycler);
        tiles.getChildAt(0).performClick(); // the add tile
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        Activity picker = build(pick.intent, PhotoPickerActivity.class);
        RecyclerView grid = picker.findViewById(R.id.photo_grid_recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() > 0 && layout(picker) && grid.getChildCount() > 0);
        // Taps the cell's selection mark rather than the cell, which the crop test taps to go
        // straight to editing.
        grid.getChildAt(0).findViewById(R.id.photo_select_status).performClick();
        // The title's cancel view is what ends the picker here; the asserts below expect RESULT_OK
        // with the selected path, not a cancelled result.
        picker.findViewById(R.id.photo_title_cancel).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("result_picture");
        assertEquals(List.of(image.getPath()), paths);
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // After the result arrives, the counter is expected to read one picture out of eight
        // slots.
        assertEquals("1/8", ((TextView) publish.findViewById(R.id.tv_pic_count)).getText().toString());
    }

    // Polls until the application shadow reports a started activity and returns that intent; the
    // one-element array lets the lambda hand out the value it read, since a lambda cannot assign a
    // local.
    private Intent started(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    // Asserts the intent targets the expected class first, so a wrong route fails here instead of
    // creating the wrong screen. It then runs the full lifecycle through setup and lays the window
    // out once so views have sizes.
    static <T extends Activity> T build(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        layout(activity);
        return activity;
    }

    // Measures and lays out the decor view at exactly 1080x1920, because RecyclerView creates its
    // item views only during layout. It returns true so it can sit inside a waitFor condition and
    // be repeated on every poll.
    static boolean layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return true;
    }
}
