package com.talvetra.vchat.bb.common.constants

/**
 * Log tags shared by the app's modules.
 */
object AppConstants {
    /** Tag of the app's general log lines. */
    val logTag: String = "VChat"

    /** Tag of the app's error log lines. */
    val errorTag: String = "VChatError"
}
