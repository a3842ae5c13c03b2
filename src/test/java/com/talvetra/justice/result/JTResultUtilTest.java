/*
 * Feeds JSON result strings to JTResultUtil.getCommonResult and checks the merged SpamDetail. A
 * LabelLogic for "ad" sets how many hits the label needs, and isSpam is expected to move from 0 to
 * 1 only once enough results carry it. The second test checks that a result lacking image_info is
 * passed over while the later results are still counted.
 */
package com.talvetra.justice.result;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.talvetra.justice.JTEntireConfig.LabelLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** A label counts as spam once it was seen in as many results as its logic's level asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JTResultUtilTest {

    /**
     * One successful result carrying a single "ad" label; the tests pass it once or twice to
     * control how many hits the label gets.
     */
    private static final String AD_RESULT =
            "{\"errorCode\":0,\"time\":1,\"image_info\":{\"labels\":[{\"label\":\"ad\",\"rate\":0.5,\"level\":1}]}}";

    @Test
    public void labelIsSpamOnlyAfterItsHitThreshold() {
        JTResultUtil util = new JTResultUtil(
                Collections.singletonList(new LabelLogic("ad", 2, 0, new String[]{"logo"})), "1");

        // A single copy gives one hit, below the 2 given to LabelLogic, so isSpam stays 0.
        SpamDetail once = util.getCommonResult(Collections.singletonList(AD_RESULT), 0f, true).getSpamDetailInfo();
        assertEquals(0, once.getIsSpam());

        // Two copies give two hits, meeting that 2, so the label is reported together with its
        // Warn action.
        SpamDetail twice = util.getCommonResult(Arrays.asList(AD_RESULT, AD_RESULT), 0f, true).getSpamDetailInfo();
        assertEquals(1, twice.getIsSpam());
        assertEquals("ad", twice.getLabel());
        assertEquals("Warn", twice.getAction());
    }

    @Test
    public void resultWithoutImageInfoDoesNotStopTheMerge() {
        JTResultUtil util = new JTResultUtil(
                Collections.singletonList(new LabelLogic("ad", 2, 0, new String[]{"logo"})), "1");

        // The first entry has no image_info, so the two "ad" hits that follow can reach the
        // threshold only if the merge continues past it.
        SpamDetail spam = util.getCommonResult(
                Arrays.asList("{\"errorCode\":0,\"time\":1}", AD_RESULT, AD_RESULT), 0f, true).getSpamDetailInfo();
        assertEquals(1, spam.getIsSpam());
    }
}
