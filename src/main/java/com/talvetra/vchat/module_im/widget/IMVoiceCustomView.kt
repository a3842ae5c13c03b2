/*
 * Shows a recorded voice message as an inflated layout with a play view and a duration label, and
 * sends taps on the whole view into that play view. Construction inflates the layout and creates
 * one VoicePlayer. setVoiceData then binds a message to the play view and gives it a holder whose
 * getVoicePlayer returns that same player, so the player must exist before data is bound. A tap
 * passes a double-click filter and checks the player's recording flag before calling into the play
 * view, and stopVoice only forwards to the play view.
 */
package com.talvetra.vchat.module_im.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.talvetra.vchat.bb.common.widget.ProfileVoicePlayView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class IMVoiceCustomView(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Gives the view the (Context, AttributeSet) constructor that layout inflation looks up,
     * because the defaults of the primary constructor are not visible to Java callers.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Holder given to the play view in setVoiceData; getVoicePlayer reads voiceAudioPlayerManager
     * at call time, so it returns the player created in initView.
     */
    private val playControlListener =
        object : VoicePlayControlView.VoiceAudioPlayManagerHolder {

                override fun getVoicePlayer(): VoicePlayer? {
                        val result: PatchProxyResult = PatchProxy.proxy(
                                        arrayOf<Any?>(), this,
                                        changeQuickRedirect, false, 38313,
                                        arrayOf<Class<*>>(), VoicePlayer::class.java)
                        if (result.isSupported) return result.result as VoicePlayer?

                        return  voiceAudioPlayerManager
                }

                override fun isPlayingVoice(): Boolean {
                      return  false
                }

                override fun setPlayStatus(isPlaying: Boolean) {

                }


        }


    /**
     * These null initializers run before the init block below, because Kotlin runs initializers in
     * declaration order; moving init above these fields would reset the views found in initView
     * back to null.
     */
    @JvmField
    var voicePlayView: ProfileVoicePlayView? = null
    @JvmField
    var timeText: TextView? = null
    var voiceAudioPlayerManager: VoicePlayer? = null

    init {
        initView(context)
        setupListeners()
    }


    private fun initView(context: Context?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(context), this,
                changeQuickRedirect, false, 38308,
                arrayOf<Class<*>>(Context::class.java), Void.TYPE
            ).isSupported
        ) return

        // With a null context nothing is inflated, both views and the player stay null, and no
        // click listener is set, so every later call does nothing through its safe calls.
        if (context == null) return
        LayoutInflater
            .from(context)
            .inflate(
                R.layout.im_voice_custom_view,
                null,
                false
            )
            .apply {
                addView(this)
                timeText = findViewById(R.id.im_voice_time)
                voicePlayView = findViewById(R.id.im_voice_view)
                voiceAudioPlayerManager = VoicePlayer()
            }

        setOnClickListener(::onViewClicked)

    }

    private fun setupListeners() {

    }

    fun stopVoice() {

        if (PatchProxy.proxy(
                arrayOf<Any?>(), this,
                changeQuickRedirect, false, 38310, arrayOf<Class<*>>(), Void.TYPE
            ).isSupported
        ) return
        voicePlayView?.e()

    }

    fun setVoiceData(guid: String?, duration: Int) {

        if (PatchProxy.proxy(
                arrayOf<Any?>(guid, duration), this,
                changeQuickRedirect, false, 38311,
                arrayOf<Class<*>>(String::class.java, Int::class.java), Void.TYPE
            ).isSupported
        ) return

        voicePlayView?.apply {
            setVoiceFileGuid(guid)
            setVoiceSonicId(guid)
            setState(0)
            setOnVoiceAudioPlayManagerHolder(playControlListener)
            // This runs only when voicePlayView exists; a duration of 15 is shown as 15″.
            timeText?.text = "$duration″"
        }
    }


    private fun onViewClicked(view: View) {

        if (PatchProxy.proxy(
                arrayOf<Any?>(this, view), null,
                changeQuickRedirect, true, 38312,
                arrayOf<Class<*>>(IMVoiceCustomView::class.java, View::class.java), Void.TYPE
            ).isSupported
        ) return

        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        // The play view's status is cleared only while the player is not recording; the call below
        // runs in either case.
        if (voiceAudioPlayerManager != null && !voiceAudioPlayerManager!!.isRecording) {
            voicePlayView?.setMVoicePlayStatus(false)
        }
        voicePlayView?.a()

    }


    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
