/*
 * Bundles a user id, a View and a relation icon URL into one Serializable value.
 */
package com.talvetra.vchat.module_room_template_base.entity

import android.view.View
import java.io.Serializable

data class OnMicRelationGraphAnimationViewInfo(
    val userId: String,
    val view: View,
    val relationIconUrl:String
) : Serializable{
}
