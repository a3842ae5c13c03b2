/*
 * Carries the outcome of a photo exchange review as plain nullable fields, with no parsing or
 * checks of its own, so any field may be null.
 */
package com.talvetra.vchat.module_im.entity

/**
 * All fields are vars, so a holder can change any of them after construction.
 */
data class VchatPhotoExchangeReviewMessage(
                                           var fr: String?,
                                           var to: String?,
                                           /**
                                            * 审核结果
                                            */
                                           var status: Int?,
                                           var text: String?,
                                           /**
                                            * 逾期时间
                                            */
                                           var interactiveExpireTime: Long?,
                                           var picImMsg: String? ,
)
