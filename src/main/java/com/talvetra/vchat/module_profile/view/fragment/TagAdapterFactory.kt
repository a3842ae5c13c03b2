package com.talvetra.vchat.module_profile.view.fragment

import com.talvetra.vchat.module_profile.view.adapter.ProfileTagAdapter

/**
 * 标签适配器工厂（Lambda 顶层常量）
 */
val TagAdapterFactory: () -> ProfileTagAdapter = { ProfileTagAdapter() }
