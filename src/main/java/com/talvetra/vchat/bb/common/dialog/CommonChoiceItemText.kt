/*
 * Holds one choice row's text and color; Serializable so lists fit in a Bundle.
 */
package com.talvetra.vchat.bb.common.dialog

import java.io.Serializable

data class CommonChoiceItemText(val text: String?, val color: Int) : Serializable
