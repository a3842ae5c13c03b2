/*
 * A serializable label whose text and colour strings are both non-null.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class LableEntity(
        val text: String,
        val colour: String
      ):Serializable
