/*
 * Serializable value object for a group that someone is invited to join, carrying its id, owner,
 * avatar, name, description, first- and second-level category ids, and its current and maximum
 * member counts.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatGroupInviteNewGroupInfo(val groupId: String?, //群聊ID
                                        val ownerId: String?, //群主id
                                        val groupAvatar: String?,//群头像
                                        val groupName: String?,//群名称
                                        val groupDetail: String?,//群简介
                                        val categoryId: String?, //群聊对应的一级分类ID
                                        val secondCategoryId: String?,//群聊对应的二级分类ID
                                        val memberCount: Int,//群成员数量
                                        val maxMemberCount: Int//最大群成员数量
) : Serializable
