package com.talvetra.vchat.bb.common.config

/**
 * How the process was started. A new process holds -1 until an entry screen (the splash or a
 * deep link) sets 1; a base screen that finds -1 knows the process was killed and restarted
 * behind it, and goes back to the splash screen.
 */
object AppModeConfig {
    /** -1: process restarted behind a screen; 1: started normally through an entry screen. */
    var mode: Int = -1
}
