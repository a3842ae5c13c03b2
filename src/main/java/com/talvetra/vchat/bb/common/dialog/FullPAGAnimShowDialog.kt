/*
 * Shows a full-screen dialog that plays a PAG animation, fills a level name and optional
 * before/after icons into it, and reacts to taps on its layers. The companion's showDialog packs
 * the strings into the fragment arguments, onCreate reads them back under the same keys, and
 * initWidgets starts playback with them. pagView is null until onViewReady finds it. Every later
 * call on it is a safe call, so nothing plays or listens while it is null. The touch listener
 * records where a press began and, on a short tap, checks the layers under the finger to close the
 * dialog, open gotoTarget, or stay open.
 */
package com.talvetra.vchat.bb.common.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.fragment.BaseFullFadeDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.MomoPagAudioView
import com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ToastUtil

class FullPAGAnimShowDialog : BaseFullFadeDialogFragment() {
    private var pagView: MomoPagAudioView? = null
    private var pagUrl: String? = null
    private var levelName: String? = null
    private var beforeIcon: String? = null
    private var afterIcon: String? = null
    private var gotoTarget: String? = null
    private var touchDownX: Float = 0.toFloat()
    private var touchDownY: Float = 0.toFloat()
    /**
     * Resolved lazily from the app context. A press that moves less than this on both axes counts
     * as a tap.
     */
    private val touchSlop by lazy { ViewConfiguration.get(AppEnvironment.context).scaledTouchSlop }

    override fun getLayoutId(): Int {
        return R.layout.bbc_full_pag_anim_show_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match those written in showDialog. Note that "goto" lands in gotoTarget.
        // Missing keys leave the fields null.
        pagUrl = arguments?.getString("pagUrl")
        gotoTarget = arguments?.getString("goto")
        levelName = arguments?.getString("levelName")
        beforeIcon = arguments?.getString("beforeIcon")
        afterIcon = arguments?.getString("afterIcon")
    }

    override fun getWindowHeight(): Int {
        // The flag is set before calling super, so the base height calculation already sees it.
        setUseBottomInset(true)
        return super.getWindowHeight()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Dimming is enabled with an amount of 0f. Both window flags are set before the base class
        // creates the view.
        setDimBehind(true, 0f)
        setStatusBarTransparent(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewReady(v: View) {
        // Looked up in contentView. If contentView or the id is missing, pagView stays null and
        // initWidgets does nothing with it.
        pagView = contentView?.findViewById(R.id.full_pag_anim_show)
        pagView?.setScaleMode(1)
    }

    override fun initWidgets() {
        super.initWidgets()


        pagView?.setOnPAGViewAnimationListener(object : MomoPAGView.OnPAGViewAnimationListener {
            /**
             * 加载失败回调
             */
            override fun onLoadFailed() {
                ToastUtil.show("动画加载失败")
                dismissAllowingStateLoss()
            }

            override fun onAnimationStart() {

            }

            override fun onAnimationEnd() {

            }

        })

        // A null or empty pagUrl falls back to a fixed default file. The element list always holds
        // levelName, even when it is null, and adds each icon only when it is non-empty. For
        // example, beforeIcon set and afterIcon empty gives two elements.
        pagView?.play(if (TextUtils.isEmpty(pagUrl)) "https://cdn.example/anim/default.pag" else pagUrl, run {

            val arr = arrayListOf<PAGDynamicEffectElement>()

            arr.add(PAGDynamicEffectElement(0, levelName, 0, 1))

            if (!TextUtils.isEmpty(beforeIcon)) {
                arr.add(PAGDynamicEffectElement(2, beforeIcon, 1, 1))
            }
            if (!TextUtils.isEmpty(afterIcon)) {
                arr.add(PAGDynamicEffectElement(3, afterIcon, 1, 1))
            }

            arr
        }, 1)


        pagView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event == null) {
                    return false
                }
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchDownX = event.x
                        touchDownY = event.y
                        // Consuming ACTION_DOWN is what lets this listener receive the matching
                        // ACTION_UP.
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        // With touchSlop 24 and a down at (100,200), an up at (110,215) moves 10
                        // and 15, so it is a tap. An up at (130,200) moves 30 and is ignored.
                        if (Math.abs(event.x - touchDownX) < touchSlop &&
                                Math.abs(event.y - touchDownY) < touchSlop) {
                            // Each layer under the point is checked. Editable index 0 closes the
                            // dialog. Index 1 asks gotoHelperService to open gotoTarget, then
                            // closes the dialog. If the service is null, the dialog only closes.
                            pagView?.getLayersUnderPoint(event.x, event.y)?.forEach {
                                if (it.layerType() == 5 && it.editableIndex() == 0) {
                                    dismissAllowingStateLoss()
                                } else if (it.layerType() == 5 && it.editableIndex() == 1) {
                                    ServiceManager.gotoHelperService?.gotoPage(context, gotoTarget)
                                    dismissAllowingStateLoss()
                                }
                            }
                            // A tap that hits none of these layer types closes the dialog
                            val hit = pagView?.getLayersUnderPoint(event.x, event.y)?.any {
                                it.layerType() == 5 ||
                                        it.layerType() == 3
                            } ?: false

                            // Type 3 layers count as hits but have no action above, so tapping
                            // them leaves the dialog open.
                            if (!hit) {
                                dismissAllowingStateLoss()
                            }
                        }
                    }
                }
                // Returns false for ACTION_UP and for any other action.
                return false
            }
        })
    }

    companion object {
        @JvmStatic
        fun showDialog(manager: FragmentManager?, pagUrl: String?, levelName: String?, beforeIcon: String?, afterIcon: String?, gotoTarget: String?) {
            // Without a manager, nothing is shown.
            if (manager == null) {
                return
            }
            // An earlier instance that is still added under the same tag is dismissed before the
            // new one is shown.
            val check = manager.findFragmentByTag("FullPAGAnimShowDialog")
            if (check is FullPAGAnimShowDialog) {
                if (check.isAdded) {
                    check.dismissAllowingStateLoss()
                }
            }
            val dialog = FullPAGAnimShowDialog()
            val args = Bundle()
            // These keys mirror the ones read in onCreate.
            args.putString("pagUrl", pagUrl)
            args.putString("levelName", levelName)
            args.putString("beforeIcon", beforeIcon)
            args.putString("afterIcon", afterIcon)
            args.putString("goto", gotoTarget)
            dialog.arguments = args
            dialog.show(manager, "FullPAGAnimShowDialog")
        }
    }

}
