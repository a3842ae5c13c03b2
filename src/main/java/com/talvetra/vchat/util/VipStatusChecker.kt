/*
 * Answers two yes/no questions about the logged-in user through a callback. checkNeedShowByProfile
 * loads the home profile and answers true only for a profile with null or empty interest tags,
 * capped by a login counter in VchatCloundConfig when isResonanceUserSkip is set. checkVipAccount
 * loads additional properties keyed by user id, stores the user's vipAccount in AccountHelper and
 * answers whether it is non-empty. Both share one lazily created UserProfileRepository and answer
 * false when there is no user id, no response, no data or a failure; each branch calls the block
 * once.
 */
package com.talvetra.vchat.util

import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.api.response.NewHomeUserProfile
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.AdditionalProperties
import com.talvetra.vchat.bb.common.follow.UserProfileRepository
import com.talvetra.vchat.bb.common.util.collection.CollectionUtil
import com.meldatra.login.api.AccountHelper

object VipStatusChecker {

    // 使用 lazy 来懒加载 UserProfileRepository 实例
    private val serviceLazy: Lazy<UserProfileRepository> = lazy { UserProfileRepository() }

    // 获取 service 实例
    private val service: UserProfileRepository
        get() = serviceLazy.value


    /**
     * 根据首页用户资料的兴趣标签判断是否需要展示
     */
    fun checkNeedShowByProfile(needShowBlock: (Boolean) -> Unit) {
        // With no user id the block is answered with false and no request is made.
        val loadAccount = AccountHelper.getSelfUserId() ?: run {
            //处理账号信息为 null 的情况
            needShowBlock(false)
            return
        }
        // The answer arrives later through one of the callbacks below, not as a return value, so
        // callers must act inside needShowBlock.
        service.loadNewHomeProfile(
            loadAccount,
            "",
            0,
            object : ResponseCallback<NewHomeUserProfile>() {
                override fun onSuccess(response: VchatResponse<NewHomeUserProfile>?) {
                    // A missing response, data or profile answers false before any tag is looked
                    // at.
                    if (response == null) {
                        needShowBlock(false)
                    } else if (response.data == null) {
                        needShowBlock(false)
                    } else if (response.data?.profile == null) {
                        needShowBlock(false)
                    } else {
                        // Null tags count as "no interests": with isResonanceUserSkip off the
                        // answer is always true, with it on the stored counter decides.
                        if (response.data?.interestTags == null) {
                            if (VchatCloundConfig.isResonanceUserSkip) {
                                // The counter is read before it is incremented, so a read of 3
                                // still gives true and bumps it, while a read of 4 gives false and
                                // leaves it unchanged.
                                if (VchatCloundConfig.getLoginResonanceCount() <= 3) {
                                    needShowBlock(true)
                                    VchatCloundConfig.incrementLoginResonanceCount()
                                } else {
                                    needShowBlock(false)
                                }
                            } else {
                                needShowBlock(true)
                            }
                        } else if (response.data?.interestTags == null) {
                            if (VchatCloundConfig.isResonanceUserSkip) {
                                if (VchatCloundConfig.getLoginResonanceCount() <= 3) {
                                    needShowBlock(true)
                                    VchatCloundConfig.incrementLoginResonanceCount()
                                } else {
                                    needShowBlock(false)
                                }
                            } else {
                                needShowBlock(true)
                            }
                        } else {
                            // Any tag at all answers false; an empty list gets the same counter
                            // rule as null tags.
                            if ((response.data?.interestTags?.size ?: 0) > 0) {
                                needShowBlock(false)
                            } else {
                                if (VchatCloundConfig.isResonanceUserSkip) {
                                    if (VchatCloundConfig.getLoginResonanceCount() <= 3) {
                                        needShowBlock(true)
                                        VchatCloundConfig.incrementLoginResonanceCount()
                                    } else {
                                        needShowBlock(false)
                                    }
                                } else {
                                    needShowBlock(true)
                                }
                            }
                        }
                    }
                }

                // A failed request counts as "don't show" and leaves the counter untouched.
                override fun onFailure(message: String?) {
                    needShowBlock(false)
                }
            })
    }


    /**
     * 调用接口查询是否是VIP账号
     */
    fun checkVipAccount(needShowBlock: (Boolean) -> Unit) {
        // With no user id the block is answered with false and no request is made.
        val selfUserId = AccountHelper.getSelfUserId() ?: run {
            //处理账号信息为 null 的情况
            needShowBlock(false)
            return
        }


            // The response map is keyed by user id, so only the entry under selfUserId decides the
            // answer.
            service.loadAdditionalProperties(selfUserId, object : ResponseCallback<MutableMap<String, AdditionalProperties>>() {
                    override fun onSuccess(response: VchatResponse<MutableMap<String, AdditionalProperties>>?) {
                        if (response == null) {
                            needShowBlock(false)
                        } else if (response.data == null) {
                            needShowBlock(false)
                        } else if (CollectionUtil.isEmpty(response.data)) {
                            needShowBlock(false)
                        } else if (response.data!![selfUserId] == null) {
                            needShowBlock(false)
                        } else {
                            val profile = response.data!![selfUserId]
                            // The entry's vipAccount is handed to setToken as is, even when it is
                            // null, and the caller is then told whether one was found.
                            AccountHelper.setVipAccount(profile?.vipAccount)
                            // Both null and "" give false here, while a non-empty value such as
                            // "a" gives true.
                            needShowBlock(!profile?.vipAccount.isNullOrEmpty())
                        }
                    }

                    // On failure setVipAccount is not called, so whatever was stored before stays
                    // in AccountHelper.
                    override fun onFailure(message: String?) {
                        needShowBlock(false)
                    }
                })
    }

}
