package com.talvetra.vchat.bb.common.base.mvvm

/**
 * Shared no-op callback, usable wherever a () -> Unit default is needed.
 */
object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
