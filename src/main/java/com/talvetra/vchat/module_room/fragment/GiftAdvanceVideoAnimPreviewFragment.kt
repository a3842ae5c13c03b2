/*
 * Shows a full-screen dialog that previews a gift effect from a URL given to the companion show().
 * show() closes any dialog already under the same tag, then puts the URL and the preview flag into
 * arguments that onCreate reads back. initWidgets picks a player from the URL: a URL without
 * ".pag" or ".svga" plays in VideoEffectView, while PAG/SVGA inflates a ViewStub into a
 * RoomCommonSvgaAnimLayout fed a sample RoomMessage. Outside preview mode on the video path, a
 * countdown on the OK button closes the dialog, and both dismiss overrides stop that countdown and
 * release the video view.
 */
package com.talvetra.vchat.module_room.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.bb.common.fragment.BaseFullFadeDialogFragment
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_gift.bean.GiftEffect
import com.talvetra.vchat.module_gift.view.VideoEffectView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.ui.RoomCommonSvgaAnimLayout
import com.talvetra.vchat.module_room.ui.SvgaEffectHolder
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.mm.mmutil.HashUtil
import com.meldatra.login.api.AccountHelper

class GiftAdvanceVideoAnimPreviewFragment : BaseFullFadeDialogFragment() {
    companion object {
        fun show(activity: FragmentActivity?, videoUrl: String?, isPreview: Boolean) {
            // A null activity returns here, so nothing is shown.
            val supportFragmentManager = activity?.supportFragmentManager ?: return
            val oldFragment = supportFragmentManager.findFragmentByTag("GiftAdvanceVideoAnimPreviewFragment")
            // Closing an existing instance first keeps at most one of these dialogs under this
            // tag.
            if (oldFragment != null && oldFragment.isAdded && oldFragment is GiftAdvanceVideoAnimPreviewFragment) {
                oldFragment.dismissAllowingStateLoss()
            }
            val fragment = GiftAdvanceVideoAnimPreviewFragment()
            val args = Bundle()
            args.putString("videoResourceUrl", videoUrl)
            args.putBoolean("isPreview", isPreview)
            fragment.arguments = args
            fragment.show(supportFragmentManager, "GiftAdvanceVideoAnimPreviewFragment")
        }
    }

    private var videoUrl: String? = null

    private var okButton: TextView? = null
    /**
     * Reset to 5 in initWidgets before the first tick, so the runnable counts down from there.
     */
    private var countdown: Int = 5
    /**
     * True keeps the video looping and hides the title views; false starts the countdown and
     * closes the dialog when the video ends.
     */
    private var preview: Boolean = false
    private var effectView: VideoEffectView? = null
    private var giftEffect: GiftEffect? = null

    private var svgaStub: ViewStub? = null
    private var svgaLayout: RoomCommonSvgaAnimLayout? = null

    // Ticks once per second on the OK button and closes the dialog when the countdown runs out
    private val countdownRunnable = Runnable {
        // The text is set before the decrement, so starting from 5 the button reads 5s at one
        // second and 0s at six seconds, and then countdown becomes -1 and the dialog closes.
        okButton?.text = "知道了(${countdown}s)"
        countdown--
        if (countdown >= 0) {
            scheduleNextTick()
        } else {
            dismissAllowingStateLoss()
        }
    }

    private fun scheduleNextTick() {
        // Removing any pending tick first means repeated calls never queue two ticks, and a null
        // button posts nothing.
        okButton?.removeCallbacks(countdownRunnable)
        okButton?.postDelayed(countdownRunnable, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoUrl = arguments?.getString("videoResourceUrl")
        // Missing arguments leave preview false, which selects the auto-closing countdown mode.
        preview = arguments?.getBoolean("isPreview") ?: false
    }

    override fun getLayoutId() = R.layout.fragment_gift_advance_video_anim_preview

    override fun onViewReady(view: View) {
        effectView = contentView?.findViewById(R.id.preview_video_effect)
        effectView?.setAutoLoopPlay(true)
        okButton = contentView?.findViewById(R.id.preview_video_ok_btn)
        // initWidgets reads these fields, and every use goes through ?., so a view that is not
        // found turns its calls into no-ops.
        svgaStub = contentView?.findViewById(R.id.gift_effect_preview_view_stub)
    }

    override fun initWidgets() {
        okButton?.setOnClickListener { view -> onOkClick(view) }
        // A null URL fails both checks and takes the video branch.
        if (videoUrl?.contains(".pag") != true && videoUrl?.contains(".svga") != true) {
            giftEffect = GiftEffect()
            giftEffect?.resourceId = HashUtil.hash(videoUrl)
            giftEffect?.resourceType = 1
            giftEffect?.resourceUrl = videoUrl
            effectView?.setOnVideoCompleteListener(object : VideoEffectView.VideoCompleteListener {
                override fun onVideoComplete() {
                    // In preview mode the finished video replays, otherwise its end closes the
                    // dialog.
                    if (preview) {
                        effectView?.replay()
                    } else {
                        dismissAllowingStateLoss()
                    }
                }

                override fun onVideoComplete(errorMessage: String?) {
                    // The error text is toasted when present, otherwise a fixed message, and the
                    // dialog closes either way.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtil.show("$errorMessage")
                    } else {
                        ToastUtil.show("播放错误")
                    }
                    dismissAllowingStateLoss()
                }
            })
            effectView?.play(giftEffect)
            // Only the non-preview video path gets the countdown; the PAG/SVGA branch never
            // schedules a tick.
            if (!preview) {
                countdown = 5
                scheduleNextTick()
            } else {
                okButton?.text = "关闭预览"
                contentView?.findViewById<View>(R.id.preview_video_effect_title_image)?.visibility = View.GONE
                contentView?.findViewById<View>(R.id.preview_video_effect_title_desc)?.visibility = View.GONE
            }
        } else {
            okButton?.text = "关闭预览"
            effectView?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.preview_video_effect_title_image)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.preview_video_effect_title_desc)?.visibility = View.GONE

            // The stub is inflated only in this branch; if the inflated view is not a
            // RoomCommonSvgaAnimLayout, the cast gives null and the calls that follow are skipped.
            svgaLayout = svgaStub?.inflate() as? RoomCommonSvgaAnimLayout
            svgaLayout?.svgaPagLoopPlay = true

            // PAG/SVGA resources are previewed with sample icons and the current user's avatar and name
            svgaLayout?.showMessage(
                RoomMessage().apply {
                    val effect = RoomMessage.SvgaDynamicEffect().apply {
                        // A URL containing both extensions is treated as PAG, because ".pag" is
                        // checked first.
                        type = if (videoUrl?.contains(".pag") == true) "pag" else "svga"
                        resource = videoUrl
                        resourceId = HashUtil.hash(videoUrl)
                        // Each element is matched by its key; the type 1 entries carry image URLs
                        // and the type 2 entries carry text with a color and size.
                        elements = arrayListOf<RoomMessage.SvgaDynamicEffectElement>().apply {
                            this.add(RoomMessage.SvgaDynamicEffectElement().apply {
                                this.key = "icon1"
                                this.value = "https://s.cdn.example/s1/u/bejehcii/right/xz8.png"
                                this.type = 1
                                this.noCircleImg = true
                            })
                            this.add(RoomMessage.SvgaDynamicEffectElement().apply {
                                this.key = "icon2"
                                this.value = "http://img.cdn.example/app/A1/61/A1612ABA-285B-DA42-E4AC-66E0540031D320220325.png"
                                this.type = 1
                                this.noCircleImg = true
                            })
                            this.add(RoomMessage.SvgaDynamicEffectElement().apply {
                                this.key = "user1_avatar"
                                // A null avatar guid is passed on as an empty string.
                                this.value = UrlUtil.getAlbumImageUrl(AccountHelper.getAvatarGuid()
                                    ?: "", UrlUtil.ImageSizeType.MEDIUM)
                                this.type = 1
                                this.noCircleImg = false
                            })
                            this.add(RoomMessage.SvgaDynamicEffectElement().apply {
                                this.key = "user2_avatar"
                                this.value = UrlUtil.getAlbumImageUrl(AccountHelper.getAvatarGuid()
                                    ?: "", UrlUtil.ImageSizeType.MEDIUM)
                                this.type = 1
                                this.noCircleImg = false
                            })
                            this.add(RoomMessage.SvgaDynamicEffectElement().apply {
                                this.textColor = "#ffffffff"
                                this.textSize = 25f
                                this.key = "user1_name"
                                this.value = "${AccountHelper.getNickName()} 进入了房间"
                                this.type = 2
                            })
                            this.add(RoomMessage.SvgaDynamicEffectElement().apply {
                                this.textColor = "#ffffffff"
                                this.textSize = 25f
                                this.key = "user2_name"
                                this.value = AccountHelper.getNickName()
                                this.type = 2
                            })
                        }
                    }
                    // The message carries a single effect built from the URL.
                    this.svgaList = arrayListOf(effect)
                },
                false,
                EmptyAnimCallback())
        }
    }

    private fun onOkClick(view: View) {
        // A click rejected by DoubleClickInterceptor is ignored, so only an accepted click
        // dismisses.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        dismissAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        // Both dismiss overrides cancel the pending tick, so the runnable cannot call dismiss
        // again after close, and they release the video player.
        super.dismissAllowingStateLoss()
        okButton?.removeCallbacks(countdownRunnable)
        effectView?.release()
    }

    override fun dismiss() {
        super.dismiss()
        okButton?.removeCallbacks(countdownRunnable)
        effectView?.release()
    }

    /**
     * Passed to showMessage as a callback whose play() does nothing.
     */
    class EmptyAnimCallback : SvgaEffectHolder(null) {
        override fun play() {}
    }
}
