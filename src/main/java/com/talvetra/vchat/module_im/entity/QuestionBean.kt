/*
 * Serializable question with nullable id and name, both defaulting to null.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class QuestionBean(
    var id:String? = null,
    var name:String? = null
):Serializable
