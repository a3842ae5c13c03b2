/*
 * Pairs a remote user with a relation icon URL, which Gson reads from the JSON key
 * "remoteUserRelationIcon".
 */
package com.talvetra.vchat.module_profile.model.data.entity

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse
import java.io.Serializable

data class ProfilePrivilege(
    @SerializedName("remoteUserRelationIcon")
    var relationIconUrl: String?,
    var remoteUser: OtherProfileResponse.RelationGraphUser?

) : Serializable {
}
