package com.talvetra.vchat.module_room.blinddate.api.response

import java.io.Serializable

// Property names match the numeric keys of the response payload.
data class StageLimitRelationReward(
    val `3`: List<X3>?,
    val `4`: List<X3>?
) : Serializable
