/*
 * Serializable holder of a user's nullable avatar, id and name.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class CurUserInfo(val avatar: String?, val userId: String?, val userName: String?) :
    Serializable
