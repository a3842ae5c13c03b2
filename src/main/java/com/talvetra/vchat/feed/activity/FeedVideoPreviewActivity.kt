/*
 * Plays a single network video full screen, with its cover image and a back button.
 * initBundleParms reads the video URL, cover URL and duration from the extras into fields, and
 * onBindView looks up the player view. initEvent then styles the status bar and configures the
 * player, setting the URL last. Both steps must run before initEvent, which only reads the fields
 * and the view. Playback pauses in onPause, and the player is released in onDestroy.
 */
package com.talvetra.vchat.feed.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.videoplayer.VideoPlayerScaleType
import com.talvetra.vchat.videoplayer.VideoPrimaryView

class FeedVideoPreviewActivity : BaseUIActivity() {

    /**
     * Stays null until onBindView; every later use goes through ?., so a missing view skips player
     * setup without an error.
     */
    private var videoView: VideoPrimaryView? = null
    private var videoUrl = ""
    private var coverUrl = ""
    private var duration = 0

    companion object {
        private fun onBackClick(activity: FeedVideoPreviewActivity, view: android.view.View) {
            // A click the interceptor reports as a repeat returns early, so the activity is not
            // finished twice.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            activity.finish()
        }
    }

    override fun initBundleParms(bundle: Bundle?) {
        // The ?: covers a null bundle, and the default covers a missing key, so both fields end up
        // as "" rather than null.
        videoUrl = bundle?.getString("intent_key_net_video", "") ?: ""
        coverUrl = bundle?.getString("intent_key_net_video_cover", "") ?: ""
        // Falls back to 0 when there is no bundle or no duration extra.
        duration = bundle?.getInt("intent_key_net_video_duration", 0) ?: 0
    }

    override fun initData() {
        showCommonTitleLayout(false)
    }

    override fun onBindContentLayout(): Int {
        return R.layout.feed_activity_video_preview
    }

    override fun onBindView() {
        super.onBindView()
        videoView = findViewById(R.id.feed_video_view)
    }

    override fun initEvent() {
        StatusBarUtil.initStatusBar(this)
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setStatusBarColor(this, R.color.color_000000)
        showCommonTitleLayout(false)
        // The back view comes from the inflated content layout, and its listener passes the
        // clicked view to the double-click check.
        findViewById<View>(R.id.iv_common_back).setOnClickListener { onBackClick(this, it) }
        videoView?.setScaleType(VideoPlayerScaleType.FIT_CENTER)
        // The cover is loaded only when the player exposes a cover view.
        videoView?.getMyCoverView()?.let {
            GlideManagers.with(it).load(coverUrl).into(it)
        }
        videoView?.setLoopPlay(true)
        // Muted whenever a room id is present, so the preview audio does not play over the room.
        videoView?.setMuteMode(isRoomActive())
        videoView?.setDisplayDuration(duration)
        // Set after the loop, mute and duration options, so the player already has them when it
        // receives the URL.
        videoView?.setVideoUrl(videoUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback whenever the activity leaves the foreground.
        videoView?.pauseVideo()
    }

    // Playback is muted while the user is in a room
    private fun isRoomActive(): Boolean {
        val service = ServiceManager.roomInfoService
        // A null service or an empty or null room id counts as no active room.
        return !TextUtils.isEmpty(service?.getCurrentRoomId())
    }
}
