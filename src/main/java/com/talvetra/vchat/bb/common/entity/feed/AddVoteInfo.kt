/*
 * Holds one vote option's id and text; it can be serialized and copied through a public clone.
 */
package com.talvetra.vchat.bb.common.entity.feed

import java.io.Serializable

/**
 * 添加投票信息
 */
data class AddVoteInfo(var optionId: Int=0,        // 选项id
                       var optionContent: String?=null // 选项内容
) :Serializable,Cloneable{

    public override fun clone(): AddVoteInfo {
     // Object.clone makes a field-by-field shallow copy and succeeds only because the class
     // implements Cloneable.
     return super.clone() as AddVoteInfo
    }
}
