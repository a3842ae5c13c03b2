package com.talvetra.vchat.module_profile.view.fragment

import com.talvetra.vchat.framework.util.ToastUtil

/**
 * 举报提示点击回调（Lambda 顶层常量）
 */
val ReportTipAction: () -> Unit = { ToastUtil.showMessage("请点击违规动态右上角进行举报") }
