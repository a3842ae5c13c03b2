/*
 * Exception for use before initialization. Its default message calls WorkManager.getInstance().
 */
package com.talvetra.miolibrary.exception

import androidx.work.WorkManager

class MioInitException(
    message: String =
        "please call Mio init first \uD83D\uDE2D!!! WorkManagerInstance=${WorkManager.getInstance()}"
) : Exception(message)
