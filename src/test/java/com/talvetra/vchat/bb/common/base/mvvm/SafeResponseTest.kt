package com.talvetra.vchat.bb.common.base.mvvm

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SafeResponseTest {

    @Test
    fun serverErrorCodeBecomesBusinessErrorAndOkResponsePassesThrough() = runBlocking {
        val failed = VchatResponse<String>().apply { ec = 405; em = "no rights"; otherEm = "other" }
        var error: ResponseThrowable? = null
        var data: VchatResponse<String>? = null
        // Unconfined runs the block on runBlocking's thread, so the results are set before the
        // asserts.
        withContextSafeResult(Dispatchers.Unconfined) { failed }
            .onSuccess { data = it }
            .onError(showToast = false) { error = it }
        assertNull(data)
        assertEquals(405, error!!.code)
        assertEquals("no rights", error!!.errMsg)
        assertEquals("other", error!!.otherMsg)
        // A nonzero ec becomes a business error carrying ec, em and otherEm.
        assertTrue(error!!.isBusinessErr)

        val ok = VchatResponse<String>().apply { ec = 0; this.data = "payload" }
        // Reset so that the first call's error is not taken for this one's.
        error = null
        withContextSafeResult(Dispatchers.Unconfined) { ok }
            .onSuccess { data = it }
            .onError(showToast = false) { error = it }
        assertNull(error)
        // ec 0 passes the same response object through.
        assertSame(ok, data)

        withContextSafeResult<String>(Dispatchers.Unconfined) { throw java.net.ConnectException("down") }
            .onError(showToast = false) { error = it }
        // A thrown ConnectException maps to NETWORD_ERROR, which is not a business error.
        assertEquals(ERROR.NETWORD_ERROR.key, error!!.code)
        assertTrue(!error!!.isBusinessErr)
    }
}
