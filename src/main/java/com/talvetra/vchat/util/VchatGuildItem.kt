package com.talvetra.vchat.util

import java.io.Serializable

/**
 * The answer to a guild join by code: the guild's id and the applicant's status (-1 refused,
 * 0 and 1 waiting for verification, 2 already a member, 0xfa9 and 0xfaa to apply).
 */
class VchatGuildItem(var id: String? = null, var status: Int? = null) : Serializable
