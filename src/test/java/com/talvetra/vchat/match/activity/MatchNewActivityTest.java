/*
 * Opens the match page in two ways: first through its route, and then directly by intent after a
 * page source is recorded. Each test polls a view until the match result shows, either the success
 * animation or the fail buttons. The first test reads the request log for the check and match
 * calls and the card price text. The second counts match requests before and after tapping
 * continue, then reads the page-source trail before and after back.
 */
package com.talvetra.vchat.match.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.chat.common.util.PageSourceTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.List;

/** Quick match from a logged-in app through its route /match/new_match. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.match.activity"})
public class MatchNewActivityTest extends LoggedInApp {
    // Names the data file the successful match runs on.
    @Override
    protected String data() {
        return "match.json";
    }

    @Test
    public void quickMatchFindsAUserAndShowsTheCards() throws Exception {
        // open() resolves the route to an Intent; the next line checks it targets MatchNewActivity
        // before the activity is built.
        Intent intent = open(ARouter.getInstance().build("/match/new_match")
                .withBoolean("bundle_key_4_is_use_quantity_card", false));
        assertEquals(MatchNewActivity.class.getName(), intent.getComponent().getClassName());
        MatchNewActivity page = Robolectric.buildActivity(MatchNewActivity.class, intent).setup().get();

        View success = page.findViewById(R.id.svga_match_success);
        waitFor(() -> success.getVisibility() == View.VISIBLE);
        List<String> log = Files.readAllLines(api.log());
        // Log lines hold JSON with a "path" field, so the quoted path matches only that field.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("\"path\":\"/like/find/check\"")));
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("\"path\":\"/like/find/match\"")));
        // the card prices come from the card answer
        assertEquals("10钻使用", ((TextView) page.findViewById(R.id.tv_soul_city_card_diamond)).getText().toString());
        // the matched user is shown
        assertEquals(View.VISIBLE, success.getVisibility());
    }

    /** After a failed match, the plain continue link starts a new match; back leaves the match page's trail. */
    @Test
    public void continueAfterAFailedMatchMatchesAgain() throws Exception {
        // Switches to the data of match-fail.json before the app starts, so the match answer is a
        // failure.
        serve("match-fail.json");
        // Only start()'s effect is needed; its returned Intent is unused, since the page's intent
        // is built by hand below.
        start();
        // the user comes from home's match tab
        PageSourceTracker.INSTANCE.recordPageSource(PageSourceTracker.INSTANCE.createPageSourceInfo(1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchNewActivity.class)
                .putExtra("bundle_key_4_is_use_quantity_card", false);
        MatchNewActivity page = Robolectric.buildActivity(MatchNewActivity.class, intent).setup().get();
        View failed = page.findViewById(R.id.ll_fail_btns);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        View again = page.findViewById(R.id.tv_continue_match);
        assertEquals(View.VISIBLE, again.getVisibility());
        // Counting first makes the later assert exact: if one match request was logged, exactly
        // two must be after the tap.
        long asked = requests().stream().filter(l -> l.contains("\"path\":\"/like/find/match\"")).count();

        again.performClick();
        // Five seconds of idle gives the new match request time to go out before counting.
        idle(5000);
        assertEquals(asked + 1, requests().stream().filter(l -> l.contains("\"path\":\"/like/find/match\"")).count());

        // While the page is open the trail is the recorded source plus the match step; back drops
        // that last step, leaving "首页-匹配".
        assertEquals("首页-匹配-在线匹配", PageSourceTracker.INSTANCE.getMessageFrom());
        page.onBackPressed();
        assertEquals("首页-匹配", PageSourceTracker.INSTANCE.getMessageFrom());
    }
}
