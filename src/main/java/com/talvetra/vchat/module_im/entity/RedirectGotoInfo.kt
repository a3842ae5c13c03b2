/*
 * Serializable holder of three mutable non-null strings: goto, text and replace.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class RedirectGotoInfo(
    var goto: String = "",
    var text: String = "",
    var replace: String = ""
): Serializable
