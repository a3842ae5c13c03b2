/*
 * Starts the splash screen, clears the activities it starts, then sends the voice spark goto from
 * the splash and builds the activity that goto starts. The test waits for the card list to hold a
 * child. It then reads the first card's nickname and description, the like quota text and the
 * recommend request in the API log.
 */
package com.talvetra.vchat.match.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.SplashActivity;
import com.talvetra.vchat.bb.common.service.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/** The voice spark goto ("goto_sonic_match") opens the voice cards, which show the recommended voices from the API. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.match.adapter"})
public class VoiceSparkActivityTest extends LoggedInApp {
    @Override
    protected String data() {
        return "voice-spark.json";
    }

    @Test
    public void voiceSparkShowsTheRecommendedVoices() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The empty loop drains every activity the splash started, so the poll below sees only the
        // one the goto starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        ServiceManager.gotoHelperService.gotoPage(splash, "{\"m\":{\"t\":\"声音匹配\",\"a\":\"goto_sonic_match\",\"prm\":\"{}\"}}");
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(VoiceSparkActivity.class.getName(), next[0].getComponent().getClassName());
        VoiceSparkActivity page = Robolectric.buildActivity(VoiceSparkActivity.class, next[0]).setup().get();
        RecyclerView[] cards = new RecyclerView[1];
        // The list is looked up again on every poll until it exists and holds at least one card.
        waitFor(() -> (cards[0] = page.findViewById(R.id.match_voice_spark_card_list)) != null && cards[0].getChildCount() >= 1);

        // The holder at adapter position 0 is the first recommended voice, whatever order the
        // child views are in.
        View card = cards[0].findViewHolderForAdapterPosition(0).itemView;
        assertEquals("晚星", ((TextView) card.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("想找人一起听歌", ((TextView) card.findViewById(R.id.tv_user_desc)).getText().toString());
        // The quota text must read 3/20, as built from the served answers.
        assertEquals("3/20", ((TextView) page.findViewById(R.id.match_voice_spark_like_quota)).getText().toString());
        // The first recommend request asks from index 0, sent as the string "0".
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("/like/match/recommend") && l.contains("\"index\":\"0\"")));
    }
}
