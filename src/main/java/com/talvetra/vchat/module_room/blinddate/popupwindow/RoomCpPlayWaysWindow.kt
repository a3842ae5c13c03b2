/*
 * Shows a bottom-anchored dialog as tall as the screen, with a back button and one image loaded
 * from the description URL held in BlindDateManager.relationReward. onAttach picks a full-screen,
 * no-title style. initData wires the back button, loads the image and logs one event. onStart then
 * makes the window transparent, unpadded and undimmed. The companion extension helpers look views
 * up through contentView, so a null contentView makes them do nothing.
 */
package com.talvetra.vchat.module_room.blinddate.popupwindow

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.module_room.blinddate.data.BlindDateManager
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.satistics.log.BrocastLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomCpPlayWaysWindow: BaseDialogFragment(){
    companion object{
        /**
         * Taps that DoubleClickInterceptor rejects as repeats are dropped. Otherwise the dialog
         * closes with dismissAllowingStateLoss, which does not throw if the host's state has
         * already been saved.
         */
        private fun RoomCpPlayWaysWindow.setUpActions(){
            contentView?.findViewById<View>(R.id.iv_common_back)?.setOnClickListener {
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                    return@setOnClickListener
                }
                dismissAllowingStateLoss()
            }
        }
        /**
         * Glide is started only when relationReward and modeDesc are non-null and StringUtil
         * reports modeDesc as non-empty. When nothing qualifies, the image view keeps whatever it
         * already shows. RGB_565 decoding uses 2 bytes per pixel instead of 4, at the cost of
         * transparency.
         */
        private fun RoomCpPlayWaysWindow.updateModeDescImageView(){
            val ivModeDesc : AppCompatImageView? = contentView?.findViewById(R.id.iv_mode_desc)

            BlindDateManager.relationReward
                    ?.modeDesc
                    ?.takeIf {StringUtil.isEmpty(it).not()}
                    ?.also {
                        ivModeDesc?.let {modeDesc ->
                            GlideManagers.with(modeDesc)
                                    .load(BlindDateManager.relationReward?.modeDesc)
                                    .apply(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                                    .into(modeDesc)
                        }
                    }

        }
    }
    override fun getLayoutId() = R.layout.room_cp_play_ways_root

    /**
     * The transparent background and zero decor padding let the layout reach the window edges. The
     * height comes from DeviceInfo's screen height rather than MATCH_PARENT.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window
                ?.apply {
                    setBackgroundDrawableResource(R.color.transparent)
                    decorView.setPadding(0, 0, 0, 0)
                    // The attributes object is changed and then assigned back, because the
                    // assignment is what makes the window apply the new values.
                    attributes = attributes.apply {

                        gravity = Gravity.BOTTOM
                        width = WindowManager.LayoutParams.MATCH_PARENT
                        height = DeviceInfo.getScreenHeight()
                        windowAnimations = getAnimationStyle()

                        // A value of 0 leaves the content behind the dialog undarkened.
                        dimAmount = 0f

                    }
                    DeviceInfo.setStatusBarTransparent(this, true)
                }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is called in onAttach, which runs before the dialog is created, so the style is in
        // place when the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun initData() {
        super.initData()
        setUpActions()
        updateModeDescImageView()

        BrocastLogger.showMarryLimitedRules()
    }
}
