package com.talvetra.vchat.match.viewmodel

import android.app.Application
import android.os.Looper
import com.talvetra.vchat.app.common.api.response.NewHomeRootBean
import com.talvetra.vchat.app.common.api.response.NewHomeRootResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home buttons reach observers as a map keyed by button type; the last button of a type wins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeButtonsSuccessHandlerTest {

    /**
     * Only the title and the type matter here; every other field is blank, zero or empty.
     */
    private fun button(type: String, title: String) =
        NewHomeRootBean("", "", "", "", "", "", 0, "", title, type, emptyList())

    @Test
    fun buttonsAreKeyedByTypeAndAFailedAnswerPostsNull() {
        val viewModel = HomeNewRootViewModel(RuntimeEnvironment.getApplication())
        val ok = VchatResponse<NewHomeRootResponse>()
        // Two buttons share the type "match"; the later one, "c", must replace "a", leaving two
        // keys.
        ok.data = NewHomeRootResponse(listOf(button("match", "a"), button("voice", "b"), button("match", "c")))
        HomeButtonsSuccessHandler(viewModel).invoke(ok)
        // The handler posts to the LiveData, so the main looper is idled before the value is read.
        shadowOf(Looper.getMainLooper()).idle()
        val map = viewModel.homeRootLiveData.value!!
        assertEquals(setOf("match", "voice"), map.keys)
        assertEquals("c", map["match"]!!.title)

        val failed = VchatResponse<NewHomeRootResponse>()
        // A nonzero ec marks the answer as failed; the same data is kept to show that it is
        // ignored and null is posted.
        failed.ec = 1
        failed.data = ok.data
        HomeButtonsSuccessHandler(viewModel).invoke(failed)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(viewModel.homeRootLiveData.value)
    }
}
