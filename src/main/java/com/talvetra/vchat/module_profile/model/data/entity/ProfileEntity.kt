/*
 * Holds one user's profile details as mutable fields, each starting empty: null text, zero numbers
 * and false flags, except visible, which starts true.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import com.talvetra.vchat.app.common.api.response.UserProfileDataResponse
import com.talvetra.vchat.bb.common.entity.SonicInfo

class ProfileEntity {

    val profileResponse: UserProfileDataResponse? = null

    var nickname: String? = null

    var age: Int = 0

    var city: String? = null

    var job: String? = null

    /**
     * Null until set, which is distinct from an empty tag list.
     */
    var tags: List<String>? = null

    var introduction: String? = null

    var authenticated: Boolean = false

    var sonicInfo: SonicInfo? = null

    var level: Int = 0

    var vip: Boolean = false

    var online: Boolean = false

    var visible: Boolean = true

    var muted: Boolean = false

    companion object
}
