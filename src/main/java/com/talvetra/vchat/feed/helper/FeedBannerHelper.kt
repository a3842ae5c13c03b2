/*
 * Tracks whether the logged-in user has activity banners by asking FeedRepository for the banner
 * list and storing the answer in hasBanner. Failed requests re-run requestBanner on the main
 * thread after one second, and retryCount carries across these attempts.
 */
package com.talvetra.vchat.feed.helper

import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.feed.model.data.response.FeedActivityBannerListResponse
import com.talvetra.vchat.feed.mvp.comment.FeedRepository
import com.talvetra.vchat.framework.thread.ThreadPool

object FeedBannerHelper {

    /**
     * 是否含有广告图
     */
    var hasBanner = false
    private var retryCount = 0

    private val presenter by lazy { FeedRepository() }

    /**
     * 请求广告图
     */
    fun requestBanner() {

        // A missing account service counts as not logged in, so no request is made.
        if (ServiceManager.accountRouterService?.isLoggedIn() != true) {
            return
        }

        presenter.loadActivityBanners(BannerCallback())
    }

    class BannerCallback : ResponseCallback<FeedActivityBannerListResponse>() {
        override fun onSuccess(response: VchatResponse<FeedActivityBannerListResponse>?) {
            hasBanner = !response?.data?.lists.isNullOrEmpty()
        }

        override fun onFailure(msg: String?) {
            // Starting from 0, failures one to three each schedule a retry; the fourth clears
            // hasBanner and resets the counter so a later call gets a fresh three retries.
            if (retryCount >= 3) {
                hasBanner = false
                retryCount = 0
            } else {
                retryCount++
                ThreadPool.postToMainDelayed({ requestBanner() }, 1000)
            }
        }
    }
}
