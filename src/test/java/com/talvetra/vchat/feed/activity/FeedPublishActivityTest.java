package com.talvetra.vchat.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.R;
import com.talvetra.vchat.bb.common.api.request.FeedAudioUploadRequest;
import com.talvetra.vchat.bb.common.entity.feed.FeedAudioInfo;
import com.talvetra.vchat.feed.FeedTabApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Job 55: the feed tab's publish button opens the publish screen; an empty post is refused, a post with text, a
 * recorded voice, a vote and "friends only" goes to the API with all of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.home", "com.talvetra.vchat.feed.helper"})
public class FeedPublishActivityTest extends FeedTabApp {
    @Override
    protected String data() {
        return "feed-publish.json";
    }

    @Test
    public void publishCarriesTextVoiceVoteAndVisibility() throws Exception {
        openFeedTab().getView().findViewById(R.id.publish_feed_btn).performClick();
        FeedPublishActivity publish = started(FeedPublishActivity.class);

        publish.findViewById(R.id.feed_publish_send).performClick();
        waitFor(() -> false);
        assertFalse(publish.isFinishing());
        assertFalse(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("/feed/new/publish")));

        ((EditText) publish.findViewById(R.id.feed_publish_content)).setText("周末去爬山了");

        publish.findViewById(R.id.feed_publish_voice).performClick();
        Intent record = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedVoiceRecordActivity.class.getName(), record.getComponent().getClassName());
        File voice = File.createTempFile("voice", ".opus");
        Files.write(voice.toPath(), new byte[]{1, 2, 3, 4});
        FeedAudioInfo audio = new FeedAudioInfo();
        audio.guid = "g1";
        audio.duration = 12;
        Intent recorded = new Intent().putExtra("bundle_key_4_feed_record_info", audio)
                .putExtra("bundle_key_4_feed_record_request", new FeedAudioUploadRequest("g1", "0", "4", "0", voice.getPath()));
        shadowOf(publish).receiveResult(record, Activity.RESULT_OK, recorded);

        publish.findViewById(R.id.feed_publish_vote).performClick();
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
        dialog(publish, "feed_publish_permission").getView().findViewById(R.id.cl_choose_two).performClick();

        publish.findViewById(R.id.feed_publish_send).performClick();
        String[] sent = new String[1];
        waitFor(() -> (sent[0] = line("/feed/new/publish")) != null);
        assertTrue(publish.isFinishing());
        assertTrue(line("/feed/audio/upload").contains("g1"));
        String body = sent[0];
        assertTrue(body, body.contains("周末去爬山了"));
        assertTrue(body, body.contains("voice-1.opus"));
        assertTrue(body, body.contains("去哪玩") && body.contains("山") && body.contains("海"));
        assertTrue(body, body.matches("(?s).*hide_mode.*?\\\\r\\\\n\\\\r\\\\n4\\\\r\\\\n.*"));
    }

    private static DialogFragment dialog(FeedPublishActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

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
