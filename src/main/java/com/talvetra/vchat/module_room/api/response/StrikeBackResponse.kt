package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

//"lists": []
data class StrikeBackResponse(val lists: List<StrikeBackInfo>?):Serializable
