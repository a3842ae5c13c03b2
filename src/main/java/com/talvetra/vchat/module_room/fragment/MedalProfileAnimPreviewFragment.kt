/*
 * Plays a PAG animation whose layers are filled from caller-supplied elements, and reports which
 * editable layer the user tapped. `show` puts the resource URL and element list in the arguments
 * and sets the callback directly on the instance. `onCreate` reads the arguments back,
 * `onViewReady` finds the view, and `initWidgets` starts playback and installs the tap detector. A
 * tap goes to `handleTap`, which queries the layers under the point, passes a matching layer's
 * editable index to the callback as a string, and closes the dialog.
 */
package com.talvetra.vchat.module_room.fragment

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.bb.common.fragment.BaseFullFadeDialogFragment
import com.talvetra.vchat.module_room.R
import kotlin.jvm.functions.Function1
import kotlin.math.abs

/**
 * @FileName:MedalProfileAnimPreviewFragment
 * @Description:勋章资料动效预览，点击可编辑图层后回调该图层的索引
 *
 */
internal class MedalProfileAnimPreviewFragment : BaseFullFadeDialogFragment() {

    /**
     * 播放资源的地址
     */
    private var videoUrl: String? = null
    /**
     * Raw element list from the arguments. Only entries that are a `Map` are used, read through
     * the String keys "key", "value" and "type".
     */
    private var elements: ArrayList<Any?>? = null

    private var pagView: com.talvetra.vchat.bb.common.widget.MomoPAGView? = null

    private var touchDownX = 0f

    private var touchDownY = 0f


    /**
     * Receives the tapped layer's editable index as text, for example "2". It is set in `show` and
     * cleared in `dismiss`.
     */
    private var callback: ((String) -> Unit)? = null


    companion object {
        /**
         * Any instance already added under the same tag is dismissed before the new one is shown.
         * With a null activity nothing is shown.
         */
        fun show(activity: FragmentActivity?, videoUrl: String?, elements: ArrayList<Any?>?, block: (String) -> Unit) {
            activity?.supportFragmentManager?.findFragmentByTag("GiftAdvanceVideoAnimPreviewFragment")?.apply {
                if (this.isAdded && this is MedalProfileAnimPreviewFragment) {
                    dismissAllowingStateLoss()
                }
            }
            val fragment = MedalProfileAnimPreviewFragment().apply {
                callback = block
                arguments = Bundle().apply {
                    putString("videoResourceUrl", videoUrl)
                    putSerializable("elementStr", elements)
                }
            }
            activity?.supportFragmentManager?.let { fragment.show(it, "GiftAdvanceVideoAnimPreviewFragment") }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoUrl = arguments?.getString("videoResourceUrl")
        // If the argument is absent this is null, and `initWidgets` then plays with an empty
        // element list.
        elements = arguments?.getSerializable("elementStr") as ArrayList<Any?>?
    }

    override fun getLayoutId(): Int {
        return R.layout.profile_fragment_profile_medal_anim_preview
    }

    override fun onViewReady(view: View) {
        pagView = contentView?.findViewById(R.id.pag_common)
    }

    override fun initWidgets() {
        videoUrl?.let {
            if (it.contains(".pag")) {
                pagView?.setScaleMode(3)
                val pagElements: MutableList<com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement> = ArrayList()
                //获取数据
                elements?.forEach { data ->
                    if (data is Map<*, *>) {
                        com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement().also { element ->
                            element.index = (data["key"] as String?)?.toInt() ?: 0
                            element.value = data["value"] as String?
                            element.setDisableCircleCrop(1)
                            (data["type"] as String?)?.let { type -> element.type = type.toInt() }
                            pagElements.add(element)
                        }
                    }
                }
                // Playback starts only when the URL contains ".pag". The touch listener below is
                // installed either way.
                pagView?.play(it, pagElements, 1)
            }
        }

        // A down/up pair, or down/cancel, counts as a tap when the finger moved less than 20 px on
        // both axes. For example, down at (100,100) and up at (112,95) gives 12 and 5, so it is a
        // tap. Returning true consumes every event.
        pagView?.setOnTouchListener { v, event ->
            when (event.action) {

                MotionEvent.ACTION_DOWN -> {
                    touchDownX = event.x
                    touchDownY = event.y
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val x = abs(event.x - touchDownX)
                    val y = abs(event.y - touchDownY)
                    if (x < 20 && y < 20) {
                        handleTap(event.x, event.y)
                    }
                }
            }

            true
        }
    }


    /**
     * Only layers of type 5 whose editable index is 2 or 3 trigger the callback and dismissal.
     * `return@forEach` ends only the current iteration, so the remaining layers are still checked.
     */
    private fun handleTap(x: Float, y: Float) {
        //查找被点击的图层
        val layers = pagView?.getLayersUnderPoint(x, y)
        if (layers.isNullOrEmpty()) {
            return
        } else {
            layers.forEach {
                if (5 == it.layerType()) {
                    if (5 == it.layerType()) {
                        val editIndex = it.editableIndex()
                        if ((2 == editIndex || 3 == editIndex)) {
                            callback?.invoke(editIndex.toString())
                            dismissAllowingStateLoss()
                            return@forEach
                        }

                    }

                }
            }
        }
    }

    /**
     * Clears the callback so the caller's lambda is released, then stops playback.
     */
    override fun dismiss() {
        super.dismiss()
        this.callback = null
        pagView?.apply {
            //停止播放
            this.stop()
        }
    }

}
