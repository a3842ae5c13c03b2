/*
 * Holds one tab's id and display name, both nullable.
 */
package com.meldatra.login.resonance.v2

data class ResonanceV2TabInfo(
    var tabId: String?,
    var tabName: String?
)
