/*
 * Default error step that shows the error's errMsg as a toast only when isShowToast is true and
 * otherwise does nothing with the error.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import com.talvetra.vchat.framework.util.ToastUtil
import kotlinx.coroutines.CoroutineScope

internal class LaunchForeverErrorLambda(private val isShowToast: Boolean) {

    suspend operator fun invoke(scope: CoroutineScope, it: ResponseThrowable) {
        if (isShowToast) {
            ToastUtil.showToast(it.errMsg)
        }
    }
}
