package com.talvetra.miolibrary.db.sqlite;

import static org.junit.Assert.assertEquals;

import com.talvetra.miolibrary.collection.MioAnalytics;
import com.talvetra.miolibrary.db.entity.MioDataEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The event store hands a user only the events tagged with that user or with no user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MioDataDaoTest {

    @Test
    public void queryByUserSkipsEventsOfOtherUsers() {
        // Set before the dao is created, so the store has the application context.
        MioAnalytics.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        MioDataDao dao = new MioDataDao();
        // "b" has no user and must still come back. "d" has user "420", so matching by prefix
        // would wrongly return it.
        dao.insertAll(Arrays.asList(
                new MioDataEntity(0, "a", "{\"mio_log_user_key\":\"42\",\"timeStamp\":1}"),
                new MioDataEntity(0, "b", "{\"timeStamp\":2}"),
                new MioDataEntity(0, "c", "{\"mio_log_user_key\":\"7\",\"timeStamp\":3}"),
                new MioDataEntity(0, "d", "{\"mio_log_user_key\":\"420\",\"timeStamp\":4}")));

        List<String> keys = new ArrayList<>();
        // The limit of 10 is above the stored count, so nothing is cut off here.
        for (MioDataEntity e : dao.queryByUser("42", 10)) {
            keys.add(e.getKey());
        }
        // Sorted because the order of the results is not part of the rule.
        Collections.sort(keys);
        assertEquals(Arrays.asList("a", "b"), keys);
        // The limit caps the result even when more events match.
        assertEquals(1, dao.queryByUser("42", 1).size());
    }
}
