package com.talvetra.vchat.bb.common.geetest

import android.app.Application
import com.talvetra.vchat.bb.common.geetest.entity.GeetestVerifyResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The captcha verify answer: only status "success" stores the token that onFinished hands out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GeetestManagerTest {

    @Test
    fun onlySuccessStoresTheToken() {
        val manager = GeetestManager()
        // A "fail" answer must leave the token empty even though it carries one.
        manager.handleVerifyResponse(GeetestVerifyResponse("fail", "t1"))
        assertEquals("", manager.onFinished())
        // A later "success" then stores its own token.
        manager.handleVerifyResponse(GeetestVerifyResponse("success", "t2"))
        assertEquals("t2", manager.onFinished())
    }
}
