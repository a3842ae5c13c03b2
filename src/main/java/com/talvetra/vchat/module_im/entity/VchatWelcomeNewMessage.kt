/*
 * Welcome message data pairing teacher and student fields with an expiry time and card text;
 * status alone is a var, so it can change after creation.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatWelcomeNewMessage(
    val teacherId: String?,
    val teacherName: String?,
    val teacherAvatar: String?,
    val teacherSex: String?,
    val studentId: String?,
    val studentName: String?,
    val studentAvatar: String?,
    val studentSex: String?,
    val expireTime: String?,
    val extCardText: String?,
    var status: String?
) : Serializable
