/*
 * Provides a no-argument callback whose invocation has no effect.
 */
package com.meldatra.login.page

object LoginLocalCheckAction1 : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
