package com.talvetra.vchat.module_room

import android.app.Application
import com.talvetra.vchat.roomlink.room.RoomStateManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** With no room joined there is nothing to leave: closing reports success at once, with no dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoomCloseHelperTest {

    @Test
    fun notInARoomClosesAtOnce() {
        // The state manager is shared through getInstance, so the room id is cleared first in case
        // an earlier test left a room joined.
        RoomStateManager.getInstance().roomId = null
        var result: Boolean? = null
        RoomCloseHelper.confirmCloseRoom(RuntimeEnvironment.getApplication()) { ok -> result = ok }
        // result stays null unless the callback has run by now, so a close that answers later
        // fails this assertion just as a false answer does.
        assertEquals(true, result)
    }
}
