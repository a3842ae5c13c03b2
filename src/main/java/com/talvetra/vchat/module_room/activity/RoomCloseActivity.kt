/*
 * Shows a summary screen after a room ends, filled from a RoomOverResponse passed in as a
 * serializable extra. initBundleParms reads the extra and finishes the activity when it is
 * missing. initDefaultContentView sets the layout and calls initEvent, which looks up the views,
 * wires the close button and sets a blurred background. initEvent then calls bindData to write the
 * figures. Missing figures show as "0", and the hot-data section is shown only when the response
 * carries hot_data.
 */
package com.talvetra.vchat.module_room.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.entity.RoomOverResponse
import com.talvetra.vchat.chat.common.util.BlurDrawableUtils
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.framework.util.BitmapUtils
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomCloseActivity : BaseUIActivity() {

    /**
     * Public getters with private setters; every view field is assigned in initEvent and stays
     * null until then.
     */
    var mBottomText: TextView? = null
        private set
    private var mRoomOverResponse: RoomOverResponse? = null
    private var mRoomCloseBg: ImageView? = null
    private var mCloseBtn: ImageView? = null
    var mTimeText: TextView? = null
        private set
    var mBottomLayout: LinearLayout? = null
        private set
    var mOnlineNumsText: TextView? = null
        private set
    var mInsertSubscribeText: TextView? = null
        private set
    var mInsertFansText: TextView? = null
        private set
    var mGiftPersonNumsText: TextView? = null
        private set
    var mGiftNumsText: TextView? = null
        private set
    var mGiftPriceText: TextView? = null
        private set
    var mHeatingPowerText: TextView? = null
        private set
    var mTopNumsText: TextView? = null
        private set
    var mJoinRoomNumsText: TextView? = null
        private set


    /**
     * A missing or null extra finishes the activity before any data is kept; an object of another
     * type makes the cast throw ClassCastException.
     */
    override fun initBundleParms(parms: Bundle?) {
        var obj: Any? = parms?.getSerializable("bundle_key_4_room_over_response")

        if (obj == null) {
            finish();
            return;
        }
        mRoomOverResponse = obj as RoomOverResponse

    }

    /**
     * Returns 0 because the layout is set explicitly in initDefaultContentView instead.
     */
    override fun onBindContentLayout() = 0

    override fun initDefaultContentView() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.clearStatusBarTransparent(this)
        setContentView(R.layout.activity_room_close)
        // Called after setContentView so that findViewById can resolve the views.
        initEvent()
    }

    override fun initEvent() {
        mBottomText = findViewById(R.id.tv_bottom)

        mRoomCloseBg = findViewById(R.id.iv_room_close_bg)
        mCloseBtn = findViewById(R.id.iv_close)
        mTimeText = findViewById(R.id.tv_time)
        mBottomLayout = findViewById(R.id.ll_bottom)
        mOnlineNumsText = findViewById(R.id.tv_online_nums)
        mInsertSubscribeText = findViewById(R.id.tv_insert_subscribe)
        mInsertFansText = findViewById(R.id.tv_insert_fans)
        mGiftPersonNumsText = findViewById(R.id.tv_gift_person_nums)
        mGiftNumsText = findViewById(R.id.tv_gift_nums)
        mGiftPriceText = findViewById(R.id.tv_gift_price)
        mHeatingPowerText = findViewById(R.id.tv_heating_power_value)
        mTopNumsText = findViewById(R.id.tv_top_nums)
        mJoinRoomNumsText = findViewById(R.id.tv_join_room_nums)

        mCloseBtn?.setOnClickListener {
            // Rapid repeated taps are filtered out; when the interceptor returns false the tap is
            // ignored and the screen stays open.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            finish()
        }

        var bgBitmap = BitmapUtils.loadResourceBitmap(this, R.drawable.activity_room_close_bg)
        // The background drawable is decoded to a bitmap and blurred with radius 24 before
        // display.
        mRoomCloseBg?.setImageBitmap(BlurDrawableUtils.blurBitmap(this, bgBitmap, 24f))



        // Runs last so that all text views have been looked up before they are filled.
        bindData()
    }

    private fun bindData() {
        // Applies the font to the nine stat fields before their text is set.
        ViewUtil.applyFont(this, mInsertFansText)
        ViewUtil.applyFont(this, mOnlineNumsText)
        ViewUtil.applyFont(this, mGiftPriceText)
        ViewUtil.applyFont(this, mJoinRoomNumsText)
        ViewUtil.applyFont(this, mGiftNumsText)
        ViewUtil.applyFont(this, mHeatingPowerText)
        ViewUtil.applyFont(this, mInsertSubscribeText)
        ViewUtil.applyFont(this, mTopNumsText)
        ViewUtil.applyFont(this, mGiftPersonNumsText)

        var time = "0"

        // The block runs only when a response was stored; otherwise every text view keeps its
        // layout default.
        mRoomOverResponse?.run {
            // A null duration falls back to "0", so the label shows a time of 0 followed by the
            // minutes suffix.
            time = mRoomOverResponse?.duration ?: "0"
            mTimeText?.text = "聊天时长: $time${"分钟"}"
            mInsertFansText?.text = orZeroStr(mRoomOverResponse?.room_data?.follower)
            mOnlineNumsText?.text = orZeroStr(mRoomOverResponse?.room_data?.companion_count)
            mGiftPriceText?.text = orZeroStr(mRoomOverResponse?.room_data?.diamonds)
            mGiftPersonNumsText?.text = orZeroStr(mRoomOverResponse?.room_data?.gift_user)
            mInsertSubscribeText?.text = orZeroStr(mRoomOverResponse?.room_data?.follower_room)
            mGiftNumsText?.text = orZeroStr(mRoomOverResponse?.room_data?.gift_num)



            // With hot_data present, three hot stats and the description are filled and the bottom
            // layout is shown; without it the whole bottom layout is hidden.
            if (mRoomOverResponse?.hot_data != null) {
                mJoinRoomNumsText?.text = orZeroStr(mRoomOverResponse?.hot_data?.hot_user)
                mTopNumsText?.text = orZeroStr(mRoomOverResponse?.hot_data?.hot_count)
                mHeatingPowerText?.text = orZeroStr(mRoomOverResponse?.hot_data?.hot_power)
                mBottomText?.text = mRoomOverResponse?.hot_data?.hot_desc
                mBottomLayout?.setVisibility(View.VISIBLE)
            } else {
                mBottomLayout?.setVisibility(View.GONE)
            }
        }


    }

    /**
     * Non-null values pass through unchanged, e.g. "15" shows "15", while null shows "0".
     */
    private fun orZeroStr(str: String?): String {
        return str ?: "0"
    }

    override fun initData() {

    }

}
