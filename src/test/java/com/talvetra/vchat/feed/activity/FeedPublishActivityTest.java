/*
 * Builds a post on the publish screen opened from the feed tab and checks what reaches the API. An
 * empty send is tried first; it must neither finish the screen nor log /feed/new/publish. Then
 * text, a picture, a voice, a vote and the visibility are added in turn. The picture goes through
 * the real picker backed by the Media provider, the voice through a hand-made record result, and
 * the vote and visibility through dialog fragments found by tag. The final send is checked through
 * the publish line and the audio and picture upload lines in the API log.
 */
package com.talvetra.vchat.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.logic.selectimage.album.PhotoPickerActivity;
import com.talvetra.vchat.R;
import com.talvetra.vchat.bb.common.api.request.FeedAudioUploadRequest;
import com.talvetra.vchat.bb.common.entity.feed.FeedAudioInfo;
import com.talvetra.vchat.feed.FeedTabApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * The feed tab's publish button opens the publish screen; an empty post is refused, a post with text, a picture
 * picked from the device, a recorded voice, a vote and "friends only" goes to the API with all of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.home", "com.talvetra.vchat.feed.helper"})
public class FeedPublishActivityTest extends FeedTabApp {
    // Static because Robolectric creates the Media provider, not the test. It must be set before
    // the picker queries the media store.
    private static File image;

    /** The device's media store: one PNG. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!uri.equals(MediaStore.Files.getContentUri("external"))) return null;
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "mime_type", "width", "height", "_size",
                    "date_added", "bucket_id", "bucket_display_name", "media_type"});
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
        return "feed-publish.json";
    }

    @Test
    public void publishCarriesTextVoiceVoteAndVisibility() throws Exception {
        openFeedTab().getView().findViewById(R.id.publish_feed_btn).performClick();
        FeedPublishActivity publish = started(FeedPublishActivity.class);

        publish.findViewById(R.id.feed_publish_send).performClick();
        Thread.sleep(500); // a post would be on its way by now (it is sent off the main thread)
        assertFalse(publish.isFinishing());
        assertFalse(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("/feed/new/publish")));

        ((EditText) publish.findViewById(R.id.feed_publish_content)).setText("周末去爬山了");

        // Written at 64 by 48 to match the row's width and height; the file's length becomes the
        // row's _size.
        image = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "IMG_0007.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registered under the media authority, so queries on MediaStore URIs reach this provider.
        Robolectric.buildContentProvider(Media.class).create("media");
        // Storage read and write permissions are granted before the picker is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView photos = publish.findViewById(R.id.feed_publish_photos);
        layout(publish);
        Thread.sleep(600); // a tap within 500 ms of another is dropped
        photos.getChildAt(0).performClick(); // the add tile
        // The add tile starts the picker for a result. The intent is taken from the shadow and the
        // picker is built by hand.
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photo_grid_recycler_view);
        // Waits until the picker has items and a laid-out row to tap; layout returns true so it
        // fits into the && chain.
        waitFor(() -> grid.getAdapter().getItemCount() > 0 && layout(picker) && grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.photo_select_status).performClick();
        picker.findViewById(R.id.photo_title_cancel).performClick();
        // Robolectric does not pass the picker's result to the publish screen by itself, so the
        // result code and intent the picker set are delivered by hand.
        shadowOf(publish).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        publish.findViewById(R.id.feed_publish_voice).performClick();
        Intent record = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(FeedVoiceRecordActivity.class.getName(), record.getComponent().getClassName());
        // The voice file only needs to exist with a few bytes, because the upload request points
        // at its path.
        File voice = File.createTempFile("voice", ".opus");
        Files.write(voice.toPath(), new byte[]{1, 2, 3, 4});
        FeedAudioInfo audio = new FeedAudioInfo();
        audio.guid = "g1";
        audio.duration = 12;
        // The record screen's result is built by hand: the audio info with guid g1 and an upload
        // request for the temp file, under the two extra keys.
        Intent recorded = new Intent().putExtra("bundle_key_4_feed_record_info", audio)
                .putExtra("bundle_key_4_feed_record_request", new FeedAudioUploadRequest("g1", "0", "4", "0", voice.getPath()));
        shadowOf(publish).receiveResult(record, Activity.RESULT_OK, recorded);

        publish.findViewById(R.id.feed_publish_vote).performClick();
        // The vote dialog is looked up by its tag, feed_vote_create, and is waited for until it
        // has been added.
        waitFor(() -> dialog(publish, "feed_vote_create") != null);
        View vote = dialog(publish, "feed_vote_create").getView();
        ((EditText) vote.findViewById(R.id.ed_title_vote)).setText("去哪玩");
        RecyclerView options = vote.findViewById(R.id.ry_vote_viewpoint);
        options.measure(1080, 1920);
        options.layout(0, 0, 1080, 1920);
        ((EditText) options.getChildAt(0).findViewById(R.id.ed_title_vote)).setText("山");
        ((EditText) options.getChildAt(1).findViewById(R.id.ed_title_vote)).setText("海");
        vote.findViewById(R.id.btn_create_vote).performClick();

        publish.findViewById(R.id.feed_publish_permission).performClick();
        waitFor(() -> dialog(publish, "feed_publish_permission") != null);
        // Picks the second visibility choice. Its value is checked at the end as hide_mode 4 in
        // the publish body.
        dialog(publish, "feed_publish_permission").getView().findViewById(R.id.cl_choose_two).performClick();

        publish.findViewById(R.id.feed_publish_send).performClick();
        String[] sent = new String[1];
        waitFor(() -> (sent[0] = line("/feed/new/publish")) != null);
        assertTrue(publish.isFinishing());
        // The audio upload line carries guid g1, which shows the recorded voice went to the API.
        assertTrue(line("/feed/audio/upload").contains("g1"));
        assertTrue(line("/resource/upload/picture") != null);
        String body = sent[0];
        assertTrue(body, body.contains("周末去爬山了"));
        assertTrue(body, body.contains("voice-1.opus"));
        assertTrue(body, body.contains("img-1"));
        assertTrue(body, body.contains("去哪玩") && body.contains("山") && body.contains("海"));
        // The log line holds CR LF as escaped text, a backslash followed by r or n. The DOTALL
        // pattern looks for hide_mode, then a later blank line, then 4 and a line end. That is the
        // value of a multipart form part, as in hide_mode"\r\n\r\n4\r\n.
        assertTrue(body, body.matches("(?s).*hide_mode.*?\\\\r\\\\n\\\\r\\\\n4\\\\r\\\\n.*"));
    }

    // Same fixed 1080 by 1920 layout as in the other tests; it returns true for use inside wait
    // chains.
    private static boolean layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return true;
    }

    // Returns the dialog fragment with the given tag, or null until it has been added.
    private static DialogFragment dialog(FeedPublishActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    // Returns the first API log line whose path field equals the given path, or null. Read errors
    // are rethrown unchecked so the method works inside lambdas.
    private String line(String path) {
        try {
            List<String> lines = Files.readAllLines(api.log());
            for (String l : lines) if (l.contains("\"path\":\"" + path + "\"")) return l;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return null;
    }
}
