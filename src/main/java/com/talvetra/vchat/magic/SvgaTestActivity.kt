/*
 * Plays an SVGA animation on a MomoSVGAImageView and, when a text view is tapped, shrinks that
 * view's width over three seconds with a ValueAnimator. Each entry point first asks Robust's
 * PatchProxy, through the shared changeQuickRedirect field, whether a loaded patch takes over the
 * call, and returns at once if it does.
 */
package com.talvetra.vchat.magic

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Path
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class SvgaTestActivity : AppCompatActivity() {

    /**
     * Set in onCreate after setContentView. The tap handler and the animator's update listener
     * both read it, so it is null until the layout is inflated.
     */
    private var tvAnim: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf(savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                26008,
                arrayOf<Class<*>>(Bundle::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_svga_test)
        findViewById<MomoSVGAImageView>(R.id.miv_svga).startSVGAAnim(
            "https://s.momocdn.com/w/u/others/custom/mgp2p/mg_p2p_baojian_c1_v3.svga",
            0
        )
        findViewById<MomoSVGAImageView>(R.id.miv_svga).setOnClickListener {
            if (PatchProxy.proxy(arrayOf(it), null, changeQuickRedirect, true, 26009, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
        }
        tvAnim = findViewById<TextView>(R.id.tv_anim)
        tvAnim?.setOnClickListener {
            if (PatchProxy.proxy(
                    arrayOf(this@SvgaTestActivity, it),
                    null,
                    changeQuickRedirect,
                    true,
                    26011,
                    arrayOf<Class<*>>(SvgaTestActivity::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return@setOnClickListener
            }
            // Layout params and width are read once per tap, so every frame scales from the width
            // the view had when it was tapped, not from the last shrunk size.
            val layoutParam = tvAnim?.layoutParams
            val width = tvAnim?.width
            // Animates a fraction from 0 to 1 over 3000 ms, and the update listener turns it into
            // the remaining width.
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.duration = 3000

            animator.addUpdateListener { a ->
                if (PatchProxy.proxy(
                        arrayOf(layoutParam, width, this@SvgaTestActivity, animator, a),
                        null,
                        changeQuickRedirect,
                        true,
                        26010,
                        arrayOf<Class<*>>(
                            ViewGroup.LayoutParams::class.java,
                            Int::class.javaObjectType,
                            SvgaTestActivity::class.java,
                            ValueAnimator::class.java,
                            ValueAnimator::class.java
                        ),
                        Void.TYPE
                    ).isSupported
                ) {
                    return@addUpdateListener
                }
                val value = a?.animatedValue as Float
                // New width is the starting width times (1 - fraction). For example, a 300 px view
                // gets 225 px at 0.25 and 150 px at 0.5. width!! relies on tvAnim having been
                // non-null when the tap was handled.
                layoutParam?.width = (width!! * (1f - value)).toInt()
                tvAnim?.layoutParams = layoutParam
                // Once the width falls to 42 dp in pixels or below, the animator is paused, so the
                // view stops shrinking there instead of reaching zero.
                if (layoutParam?.width!!.toFloat() <= DeviceInfo.dpToPx(42f)) {
                    animator.pause()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val bezierPath = Path()
                        bezierPath.arcTo(0f, 0f, 1000f, 1000f, 270f, -180f, true)
                        bezierPath.lineTo(1f, 1f)
                    }
                }
            }
            animator?.start()
            animator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                }
            })
        }
    }

    companion object {

        /**
         * PatchProxy reads this field on every proxied call in this class. While it stays null, no
         * patch redirects those methods.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }
}
