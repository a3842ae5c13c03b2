package com.talvetra.vchat.web.url

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A page url's query: a value stops at '#', a key with no value is dropped. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UrlHelperTest {

    @Test
    fun queryValuesStopAtFragmentAndEmptyValuesAreDropped() {
        // Everything after '#', including "&empty=", belongs to the fragment. A bare "empty="
        // would be dropped anyway, having no value.
        val params = UrlHelper.parseParams("https://h5.site.example/page?allow_paste=1&_ui_mode=2#top&empty=")
        assertEquals(mapOf("allow_paste" to "1", "_ui_mode" to "2"), params)
    }
}
