/*
 * Serializable vote data holding an optional title and an optional option list.
 */
package com.talvetra.vchat.bb.common.entity.feed

import java.io.Serializable

data class VoteDateInfo(
    var title : String?,
    val optionList : List<AddVoteInfo>?
) : Serializable{

}
