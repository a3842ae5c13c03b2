/*
 * Hosts a guest home screen with a looping PAG background animation and background music. Taps on
 * the menu text and on the two bottom banners open a registration confirmation dialog. Music plays
 * only when three conditions hold: the fragment is resumed, the user has not muted it, and
 * RoomStateManager reports no joined room. While music plays, the music button spins, and its
 * selected state means muted. onResume and onPause start and stop both the music and the
 * animation.
 */
package com.talvetra.vchat.guest_mode.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.MediaPlayerUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.guest_mode.click.CallbackClickListener
import com.talvetra.vchat.guest_mode.dialog.GuestConfirmRegisterDialog
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.libpag.PAGFile
import org.libpag.PAGView

class GuestMatchFragment : Fragment() {

    private var rootView: View? = null
    private var pagView: PAGView? = null
    private var musicButton: ImageView? = null
    private var menuText: TextView? = null
    /**
     * Set to false only when the user mutes with the music button, so a later onResume keeps the
     * music off.
     */
    private var musicEnabled = true
    /**
     * Updated by onResume and onPause and checked by startMusic, so music never starts while the
     * fragment is paused.
     */
    private var resumed = true
    private var rotationAnimator: ObjectAnimator? = null
    private var bottomLayout1: LinearLayout? = null
    private var bottomLayout2: LinearLayout? = null
    /**
     * Created on first access and reused for every later show. It is null if the fragment has no
     * context at that first access.
     */
    private val confirmRegisterDialog by lazy {
        context?.let { GuestConfirmRegisterDialog(it) }
    }
    private val tabClickListener: CallbackClickListener by lazy {
        CallbackClickListener {
            showConfirmRegisterDialog()
        }
    }

    companion object {
        fun newInstance(): GuestMatchFragment {
            val fragment = GuestMatchFragment()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val v =
            inflater.inflate(R.layout.fragment_guest_match, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view.findViewById(R.id.fl_root)
        pagView = view.findViewById(R.id.svga_online_member)
        menuText = view.findViewById(R.id.match_option_select_menu)
        musicButton = view.findViewById(R.id.match_option_select_music)
        bottomLayout1 = view.findViewById(R.id.ll_bottom_1)
        bottomLayout2 = view.findViewById(R.id.ll_bottom_2)

        bottomLayout1?.setOnClickListener(tabClickListener)
        bottomLayout2?.setOnClickListener(tabClickListener)

        view.findViewById<View>(R.id.match_option_select_menu)
            .setOnClickListener(tabClickListener)

        // Bottom banners keep a 318:80 width-to-height ratio
        val bottomLayoutHeight =
            80 * (DeviceInfo.getScreenWidth() - AppEnvironment.dpToPx(20f)) / 318
        // For example, on a 1080 px wide screen where 20 dp equals 60 px, the height is 80 * 1020
        // / 318 = 256 px after integer division.
        bottomLayout1?.layoutParams?.height = bottomLayoutHeight
        bottomLayout1?.requestLayout()
        bottomLayout2?.layoutParams?.height = bottomLayoutHeight
        bottomLayout2?.requestLayout()

        // Taps inside the double-click window, or while a room is joined, change nothing.
        // Otherwise the selected flag flips: selected mutes and stops, and unselected re-enables
        // and starts.
        musicButton?.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return@setOnClickListener
            }
            if (RoomStateManager.getInstance().isRoomJoined) {
                return@setOnClickListener
            }
            view.isSelected = !view.isSelected
            if (view.isSelected) {
                musicEnabled = false
                stopMusic()
            } else {
                musicEnabled = true
                startMusic()
            }
        }
        startPagAnimation()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        startMusic()
        resumePagAnimation()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        stopMusic()
        stopPagAnimation()

    }

    /**
     * Each call that passes the check asks the shared MediaPlayerUtil to play the bgm again. The
     * rotation animator is created and started only once, and later calls resume it from its
     * paused angle.
     */
    private fun startMusic() {
        if (!RoomStateManager.getInstance().isRoomJoined && musicEnabled && resumed) {
            MediaPlayerUtil.getInstance().playResource(R.raw.guest_bgm, true)
            musicButton?.isSelected = false
            if (rotationAnimator == null) {
                rotationAnimator = ObjectAnimator.ofFloat(musicButton, "rotation", 0f, 360f)
                rotationAnimator?.apply {
                    this.duration = 12000
                    this.repeatCount = Animation.INFINITE
                    start()
                }
            } else {
                rotationAnimator?.resume()
            }
        }
    }

    /**
     * Pauses the rotation instead of cancelling it, so startMusic can resume it. It also marks the
     * button selected even when called from onPause, and startMusic clears that mark when playback
     * returns.
     */
    private fun stopMusic() {
        rotationAnimator?.let {
            it.pause()
        }
        musicButton?.isSelected = true
        MediaPlayerUtil.getInstance().stop()
    }

    /**
     * Loads match_home_bg.pag from assets only while no composition is set, so later calls replay
     * the one already loaded.
     */
    private fun startPagAnimation() {
        if (pagView?.composition == null) {
            val pagFile = PAGFile.Load(activity?.assets, "match_home_bg.pag")
            pagView?.composition = pagFile
            pagView?.repeatCount = -1
        }
        pagView?.play()
    }

    /**
     * Calls play only if the view is not already playing. The first onResume follows
     * onViewCreated, which has already started the animation.
     */
    private fun resumePagAnimation() {
        val view = pagView
        if (view != null && !view.isPlaying) {
            startPagAnimation()
        }
    }

    private fun stopPagAnimation() {
        val view = pagView
        if (view != null && view.isPlaying) {
            pagView?.stop()
        }
    }

    /**
     * Reached through tabClickListener. It does nothing when confirmRegisterDialog is null.
     */
    fun showConfirmRegisterDialog() {
        confirmRegisterDialog?.show()
    }
}
