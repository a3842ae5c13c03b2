/*
 * A shared callback object that does nothing when invoked.
 */
package com.talvetra.vchat.bb.common.base.mvvm

/**
 * 空结束回调
 */
object EmptyAction : () -> Unit {

    override fun invoke() {
    }

}
