/*
 * Base holder for one on-mic seat view. Its constructor inflates the layout a subclass names
 * through getLayoutId and tags the root with this holder. It then caches the seat's child views in
 * fields that only this class can assign. Callers read those fields to update the seat, and can
 * attach a click handler to the ripple container.
 */
package com.talvetra.vchat.module_room.grouppk

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.module_room.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

abstract class OnMicSeatView(context: Context) {
    var rootView: View? = null
        private set
    var rippleParent: RippleCircleFrameLayout? = null
        private set
    var volumeFrame: VolumeChangeMicAnimationFrameLayout? = null
        private set
    var avatar: PortraitView? = null
        private set
    var nameText: ColorfulLightAnimTextView? = null
        private set
    var beatValueText: AppCompatTextView? = null
        private set
    var vipIcon: ImageView? = null
        private set
    var maskText: TextView? = null
        private set
    var maskMicIcon: ImageView? = null
        private set
    var micStateIcon: ImageView? = null
        private set
    /**
     * The base init block calls this while the superclass constructor is still running, before the
     * subclass's own properties are initialized. An override must therefore return a constant id
     * and not read subclass fields.
     */
    abstract fun getLayoutId(): Int


    private fun initViews(context: Context?) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 49278, arrayOf<Class<*>>(Context::class.java), Void.TYPE).isSupported) {
            return
        }
        // With a null context nothing is inflated, so every view field, including rootView, stays
        // null for the holder's whole life.
        if (context == null) {
            return
        }
        val inflater = LayoutInflater.from(context)
        // The view is inflated without a parent, so the root's layout_ attributes are not applied
        // as layout params until a container adds it.
        rootView = inflater.inflate(getLayoutId(), null, false)
        // The tag lets code that holds only the root view get back to this holder.
        rootView?.setTag(this)
        // Each lookup uses a nullable cast, so a missing id leaves its field null instead of
        // throwing. A view of a different type would still throw ClassCastException.
        rippleParent = rootView?.findViewById(R.id.seller_rippcle_parent) as RippleCircleFrameLayout?
        volumeFrame = rootView?.findViewById(R.id.volume_change_mic_animation_frame_layout) as VolumeChangeMicAnimationFrameLayout?
        avatar = rootView?.findViewById(R.id.on_mic_user_avatar_iv) as PortraitView?
        nameText = rootView?.findViewById(R.id.tv_memeber_name) as ColorfulLightAnimTextView?
        vipIcon = rootView?.findViewById(R.id.iv_vip_mic_icon) as ImageView?
        beatValueText = rootView?.findViewById(R.id.tv_memeber_beat_value) as AppCompatTextView?
        maskText = rootView?.findViewById(R.id.tv_offline_masking) as TextView?
        maskMicIcon = rootView?.findViewById(R.id.tv_offline_masking_mic) as ImageView?
        micStateIcon = rootView?.findViewById(R.id.tv_on_mic_item_mic_state) as ImageView?
        ViewUtil.applyFont(context, beatValueText)
    }

    /**
     * This does nothing when the ripple container was not found or inflation was skipped.
     */
    fun setRippleClickListener(onClickListener: View.OnClickListener) {
        if (PatchProxy.proxy(arrayOf(onClickListener), this, changeQuickRedirect, false, 49280, arrayOf<Class<*>>(View.OnClickListener::class.java), Void.TYPE).isSupported) {
            return
        }
        rippleParent?.setOnClickListener(onClickListener)
    }

    /**
     * This block sits below the property declarations. Their null initializers therefore run
     * first, and initViews' assignments are not overwritten afterward.
     */
    init {
        initViews(context)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
