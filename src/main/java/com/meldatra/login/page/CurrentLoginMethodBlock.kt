/*
 * Supplies a no-argument callback that does nothing when invoked.
 */
package com.meldatra.login.page

object CurrentLoginMethodBlock : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
