package com.talvetra.medialog;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The media config is read only from an "em":"OK" answer; push_drop skips index 3. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaLogConfigManagerTest {

    @Test
    public void readsOnlyOkAnswers() {
        MediaLogConfigManager manager = MediaLogConfigManager.getInstance();
        String data = "{\"push_config\":{\"push_drop\":[1,2,3,4,5]},\"log_config\":{\"pull\":[3,700]}}";
        // push_drop [1,2,3,4,5]: the third reads index 2, giving 3; the fifth reads index 4,
        // giving 5. pull [3,700] gives an interval of 700.
        MediaLogConfigManager.MediaLogConfig ok = manager.parseConfig("{\"em\":\"OK\",\"data\":" + data + "}", false);
        assertEquals(3, ok.pushDropThird);
        assertEquals(5, ok.pushDropFifth);
        assertEquals(700, ok.pullLogInterval);
        // The same data under "NO" is ignored, leaving the defaults 10000 and 60000.
        MediaLogConfigManager.MediaLogConfig refused = manager.parseConfig("{\"em\":\"NO\",\"data\":" + data + "}", false);
        assertEquals(10000, refused.pushDropThird);
        assertEquals(60000, refused.pullLogInterval);
    }
}
