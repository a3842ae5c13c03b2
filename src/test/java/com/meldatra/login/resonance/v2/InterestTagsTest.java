/*
 * Drives the home screen until it launches the interest-tag page, then builds that page from the
 * captured intent, taps two tags by their shown text and presses finish. A subscriber on the
 * default EventBus is registered only around the finish tap, so it catches the edit event that
 * finish posts. The test then checks two things: the request log for the edit call carrying both
 * ids, and the event's JSON for the picked tags under "self" and a server tag under "remote".
 */
package com.meldatra.login.resonance.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meldatra.login.ByText;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.app.common.event.ResonanceEditEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.List;

/**
 * Home finds that my profile has no interest tags and opens the tag page; the two tags picked are
 * saved and announced with the liked tag the server holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.meldatra.login.resonance.v2"})
public class InterestTagsTest extends LoggedInApp {
    // Names the data file this test runs on.
    @Override
    protected String data() {
        return "interest-tags.json";
    }

    @Test
    public void homeOpensTheTagPageAndThePickedTagsAreSaved() throws Exception {
        Robolectric.buildActivity(HomeActivity.class, open(ARouter.getInstance().build("/app/home"))).setup();
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] tags = new Intent[1];
        // nextOf drains the started-activity queue, so any other intents home started before the
        // tag page are consumed while polling.
        waitFor(() -> (tags[0] = nextOf(ResonanceV2Activity.class)) != null);
        Activity page = Robolectric.buildActivity(ResonanceV2Activity.class, tags[0]).setup().get();
        View root = page.getWindow().getDecorView();
        for (String tag : new String[] {"跑步", "游泳"}) {
            waitFor(() -> {
                // Views get no size unless they are measured, so each poll lays the page out at
                // 1080x1920. It stops once the tag's text is found and no layout is pending.
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                return ByText.find(root, tag) != null && !root.isLayoutRequested();
            });
            // Tags are tapped in array order, and the assertions below expect them as ids "11"
            // then "12" in that same order.
            ByText.find(root, tag).performClick();
        }
        Saved saved = new Saved();
        // Registering only now keeps earlier events out of saved.json; unregistering afterwards
        // leaves no subscriber on the shared default bus.
        EventBus.getDefault().register(saved);
        page.findViewById(R.id.tv_finish).performClick();
        waitFor(page::isFinishing);
        EventBus.getDefault().unregister(saved);

        List<String> log = Files.readAllLines(api.log());
        // The ids travel as a JSON array encoded inside a string, hence the escaped quotes.
        // Passing log.toString() as the message prints every logged line on failure.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("/user/interesttag/edit")
                && l.contains("\"interesttag_ids\":\"[\\\"11\\\",\\\"12\\\"]\"")));
        assertTrue(page.isFinishing());
        JSONObject announced = new JSONObject(saved.json);
        JSONArray self = announced.getJSONArray("self");
        assertEquals(2, self.length());
        assertEquals("11", self.getJSONObject(0).getString("id"));
        assertEquals("12", self.getJSONObject(1).getString("id"));
        // "remote" carries the server's tag, which was not among the two picked.
        assertEquals("登山", announced.getJSONArray("remote").getJSONObject(0).getString("name"));
    }

    // EventBus finds onEdit through @Subscribe and calls it with each ResonanceEditEvent posted
    // while registered.
    public static class Saved {
        String json;

        @Subscribe
        public void onEdit(ResonanceEditEvent event) {
            json = event.getJson();
        }
    }

    // Pops started intents in order and returns the first whose component class matches.
    // Non-matching intents are discarded, and null comes back once the queue is empty.
    private static Intent nextOf(Class<?> type) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
