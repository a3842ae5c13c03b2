/*
 * Error callback that takes a ResponseThrowable and ignores it entirely.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

val EmptyThrowableHandler: (ResponseThrowable) -> Unit = {

}
