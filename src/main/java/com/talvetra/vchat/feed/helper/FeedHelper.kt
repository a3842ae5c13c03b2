package com.talvetra.vchat.feed.helper

/**
 * Work the home screen hands to the feed module when the user taps the feed tab again to refresh
 * it: the activity banner is asked for once more, so the discover tabs follow the latest answer.
 */
object FeedHelper {

    fun onTabRefresh() {
        // Each repeated tap on the feed tab asks for the banner again.
        FeedBannerHelper.requestBanner()
    }
}
