package com.talvetra.vchat.bb.common.base.mvvm

/**
 * Base of the repositories that a BaseViewModel creates as its model.
 */
open class BaseModel : MvvmKt()
