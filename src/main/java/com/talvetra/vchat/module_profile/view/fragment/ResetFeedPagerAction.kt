/*
 * Callable action: when the feed list holds items, toasts where to report a post.
 */
package com.talvetra.vchat.module_profile.view.fragment

import com.talvetra.vchat.framework.util.ToastUtil

class ResetFeedPagerAction(val fragment: HomeProfileFragment) : () -> Unit {
    override fun invoke() {
        showReportTipAndResetPager()
    }

    private fun showReportTipAndResetPager() {
        if (HomeProfileFragment.getProfileViewModelFrom(fragment)
                .feedListLiveData.value?.data?.lists.isNullOrEmpty().not()
        ) {
            ToastUtil.showToast("请点击违规动态右上角进行举报")
        }
        // Runs even for an empty or unloaded list; a null pager skips it.
        HomeProfileFragment.getContentPagerOf(fragment)?.setCurrentItem(0, true)
    }
}
