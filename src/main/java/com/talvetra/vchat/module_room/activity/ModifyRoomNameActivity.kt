/*
 * Lets the user rename the current room. The text box is prefilled from RoomStateManager's room
 * name, and a watcher marks the save button selected only when the text differs from that name and
 * has at least two characters. The save click checks the text again before asking
 * RoomEditPresenter to edit the room under RoomStateManager's room id. The presenter answers
 * through the EditRoomView callbacks: success closes the screen and schedules a toast, and failure
 * shows the server message. Each non-trivial method first calls PatchProxy with its own id and
 * returns at once when the call is reported as supported.
 */
package com.talvetra.vchat.module_room.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.view.EditRoomView
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.presenter.RoomEditPresenter
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class ModifyRoomNameActivity: BaseUIActivity(),EditRoomView {
    private var etRoomName: AppCompatEditText? = null
    private var tvSave: AppCompatTextView? = null
    /**
     * Created on first access through getRoomEditPresenter, so attachView, editRoom and detachView
     * all reach the same instance.
     */
    private val roomEditPresenter = lazy { RoomEditPresenter() }

    private fun getRoomEditPresenter(): RoomEditPresenter {
        // When PatchProxy reports the call supported, its result is returned in place of the lazy
        // presenter.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 43046, arrayOf<Class<*>>(), RoomEditPresenter::class.java)
        if (result.isSupported) {
            return result.result as RoomEditPresenter
        }
        return roomEditPresenter.value
    }

    /**
     * Keeps the click and toast logic as static functions; showSaveSuccessToast takes no activity,
     * so it can run after the screen has finished.
     */
    private object robust {

        @JvmStatic
        fun onSaveClick(activity: ModifyRoomNameActivity, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(activity, view),
                    null,
                    changeQuickRedirect,
                    true,
                    43056,
                    arrayOf(
                        ModifyRoomNameActivity::class.java,
                        View::class.java
                    ),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }

            // Drops repeated taps that the interceptor treats as a double click on this view.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            // Checks run in order and stop at the first failure. The button's selected state is
            // not consulted, so these rules apply here even when the button looks unselected.
            if (TextUtils.isEmpty(
                    activity.etRoomName?.text.toString()
                )
            ) {
                ToastUtil.showToast("房间名称不能为空！")
                return
            }

            // Any space is rejected, leading and trailing ones included, so the later trim changes
            // nothing for text that gets past this point; for example "a b" stops here.
            if (activity.etRoomName?.text.toString().contains(" ")) {
                ToastUtil.showToast("不支持空格")
                return
            }

            // Names shorter than two characters are refused: "a" gets a toast, and "ab" passes.
            if (activity.etRoomName?.text.toString().trim().length < 2) {
                ToastUtil.showToast("房间名称不能小于2个字")

                return
            }


            // Saving the unchanged name returns silently, with no toast and no request.
            if (RoomStateManager.getInstance()
                    .roomName == activity.etRoomName?.text.toString()
            ) {
                return
            }
            activity.getRoomEditPresenter().editRoom(RoomStateManager.getInstance().roomId,
                activity.etRoomName?.getText().toString().trim())
        }

        @JvmStatic
        fun showSaveSuccessToast() {
            if (PatchProxy.proxy(
                    arrayOf<Any>(),
                    null,
                    changeQuickRedirect,
                    true,
                    43057,
                    arrayOf<Class<*>>(),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }

            // Tells the user the change succeeded and that the new title shows only after it
            // passes review.
            ToastUtil.showToast("修改成功，房间标题将在审核通过后展示")
        }
    }

    override fun initData() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 43047, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }

        // Pairs with detachView in onDestroy; this first call also creates the presenter.
        getRoomEditPresenter()?.attachView(this)
    }

    override fun onBindContentLayout(): Int {
        return R.layout.activity_modify_room_name
    }

    override fun onBindView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 43048, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }

        super.onBindView()
        etRoomName = findViewById(R.id.et_room_name)
        tvSave = findViewById(R.id.tv_save)
    }

    override fun initBundleParms(bundle: Bundle?) {
    }

    override fun initEvent() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 43049, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }

        showCommonTitleBottomLine(true)
        showCommonTitleDesc("房间名称")
        etRoomName?.setText(RoomStateManager.getInstance().roomName)
        // Puts the cursor after the prefilled name; empty or missing text gives position 0.
        etRoomName?.setSelection(etRoomName?.text?.length ?: 0)
        tvSave?.setOnClickListener { v -> robust.onSaveClick(this@ModifyRoomNameActivity, v) }
        // Right after prefilling, the text equals the stored name, so the save button starts
        // unselected.
        if (TextUtils.equals(RoomStateManager.getInstance().roomName,
                etRoomName?.getText()?.toString())) {
            tvSave?.isSelected = false
        }
        etRoomName?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(editable),
                        this,
                        changeQuickRedirect,
                        false,
                        43058,
                        arrayOf(Editable::class.java),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                // The button is selected when the text differs from the stored name and has at
                // least two characters, spaces counted. For example "a " selects it, while the
                // click check still rejects it for the space.
                if (RoomStateManager.getInstance().roomName == editable?.toString()) {
                    tvSave?.isSelected = false
                } else {
                    tvSave?.isSelected = (editable?.length ?: 0) >= 2
                }
            }

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int,
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int,
            ) {
            }
        })
    }

    override fun unregisterFloatingListener() {
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 43050, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }

        super.onDestroy()
        // Releases the view that initData attached.
        getRoomEditPresenter().detachView()
    }

    override fun onSaveResult(vchatResponse: VchatResponse<Any?>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(vchatResponse), this, changeQuickRedirect, false, 43051, arrayOf(VchatResponse::class.java), Void.TYPE).isSupported) {
            return
        }

        // On success the toast is posted 500 ms later and the screen finishes at once, so the
        // toast appears after the activity closes. A null response, or a failure with an empty em,
        // shows nothing.
        if (vchatResponse != null && vchatResponse.isOk) {
            ThreadPool.getMainHandler().postDelayed(Runnable { robust.showSaveSuccessToast() }, 500L)
            finish()
        } else if (!TextUtils.isEmpty(vchatResponse?.em)) {
            ToastUtil.showToast(vchatResponse?.em)
        }
    }

    override fun showLoading() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 43052, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }

        vchatLoadingShow()
    }

    override fun hideLoading() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 43053, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }

        vchatLoadingDismiss()
    }

    override fun showToastMessage(msg: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(msg), this, changeQuickRedirect, false, 43054, arrayOf(String::class.java), Void.TYPE).isSupported) {
            return
        }

        ToastUtil.showToast(msg)
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Every exit path, including the finish after a successful save, hides the soft keyboard
     * first.
     */
    override fun finish() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 43055, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }

        KeyboardUtil2.hideSoftInputForActivity(this)
        super.finish()
    }

    companion object {
        /**
         * Shared by every PatchProxy call in this class, including those in the nested robust
         * object.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }
}
