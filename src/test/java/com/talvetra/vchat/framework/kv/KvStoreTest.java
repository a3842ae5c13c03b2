package com.talvetra.vchat.framework.kv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talvetra.vchat.framework.AppEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's key-value store: what is put is read back by type, and a null value removes the key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KvStoreTest {

    @Test
    public void valuesRoundTripAndNullRemoves() {
        // AppEnvironment gets the context before the store is obtained.
        AppEnvironment.setContext(RuntimeEnvironment.getApplication());
        KvStore2 kv = KvStore.Companion.getInstance().defKv;

        assertTrue(kv.put("count", 3));
        assertTrue(kv.put("name", "room"));
        assertTrue(kv.put("on", true));
        assertEquals(3, kv.getInt("count", 0));
        assertEquals("room", kv.getString("name", ""));
        assertTrue(kv.getBoolean("on", false));
        // A key never put returns the given default.
        assertEquals(7L, kv.getLong("missing", 7L));

        // Putting null removes the key instead of storing a null. So contains is false and the
        // default comes back.
        kv.put("name", null);
        assertFalse(kv.contains("name"));
        assertEquals("none", kv.getString("name", "none"));
    }
}
