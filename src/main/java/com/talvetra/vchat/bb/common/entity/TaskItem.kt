/*
 * Mutable data holder for one task entry, and every field is nullable.
 */
package com.talvetra.vchat.bb.common.entity

data class TaskItem(var status: Int?/*0未知;1未开始;2可领取;3进行中;4已领取*/, var code: String?,
                    var text1: String?/*标题*/, var text2: String?/*具体活动内容*/,
                    var type: String? /*profile或者invite*/)
