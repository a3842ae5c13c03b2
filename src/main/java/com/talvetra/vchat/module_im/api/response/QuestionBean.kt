/*
 * Pairs a nullable title with nullable content, both mutable and Java Serializable.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class QuestionBean(
        var title: String?,
        var content: String?) : Serializable
