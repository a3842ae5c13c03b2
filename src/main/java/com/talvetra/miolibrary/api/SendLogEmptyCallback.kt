/*
 * A shared no-argument callback that does nothing when invoked.
 */
package com.talvetra.miolibrary.api

object SendLogEmptyCallback : Function0<Unit> {

    override fun invoke() {
    }
}
