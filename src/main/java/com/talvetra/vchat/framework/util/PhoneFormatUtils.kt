package com.talvetra.vchat.framework.util

/**
 * Mainland China mobile numbers: the check (11 digits starting with 1) and the 3-4-4 display
 * form ("138 1234 5678").
 */
object PhoneFormatUtils {

    private val PHONE = Regex("^1\\d{10}$")

    @JvmStatic
    fun isPhoneNumber(phone: String?): Boolean = phone != null && PHONE.matches(phone.replace(" ", ""))

    /** Digits grouped 3-4-4 with spaces; text that is not an 11-digit number is returned as given. */
    @JvmStatic
    fun formatSegmented(phone: String?): String {
        val digits = phone?.replace(" ", "") ?: return ""
        // Only the length is checked, so any 11 characters are grouped, digits or not.
        if (digits.length != 11) {
            // Returned unchanged, spaces included.
            return phone
        }
        return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7)
    }
}
