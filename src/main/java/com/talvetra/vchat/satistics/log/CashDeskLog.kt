package com.talvetra.vchat.satistics.log

/**
 * Events of the cash desk (the recharge page).
 */
object CashDeskLog {

    /**
     * The cash desk was opened from [source]; [extra] is sent along when given.
     */
    fun logOpen(source: String?, extra: String?) {
        val params = HashMap<String, Any>()
        // A null source is sent as an empty string, and a null extra leaves the key out.
        params["src"] = source ?: ""
        if (extra != null) {
            params["extra"] = extra
        }
        EventTracker.recordEvent("cashDeskOpen", params)
    }
}
