package com.talvetra.vchat.match.model.response

/**
 * 音浪图片信息
 */
data class UploadPilot(val title:String?,val sonic_text:String?,val colour:String)
