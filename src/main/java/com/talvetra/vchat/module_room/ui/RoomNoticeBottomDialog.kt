/*
 * A bottom dialog that shows the room bulletin. initData shows the bulletinText cached in
 * RoomStateManager right away. initListeners attaches a RoomNoticePresenter to this view and
 * requests the notice for the current roomId. showNotice then replaces the text and updates the
 * cache, or shows the server's error message as a toast. The other view callbacks are empty.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.RoomNoticeGetResponse
import com.talvetra.vchat.module_room.presenter.RoomNoticePresenter
import com.talvetra.vchat.module_room.presenter.RoomNoticeView
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomNoticeBottomDialog : BaseDialogFragment(), RoomNoticeView {

    private var presenter: RoomNoticePresenter? = null
    private var contentText: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_notice_bottom
    }
    override fun onStart() {
        super.onStart()
        // The window exists once the dialog has started; the attributes are assigned back so the
        // window applies the 0.4 dim.
        dialog?.window?.attributes?.let {
            it.dimAmount = 0.4f
            dialog?.window?.attributes = it

        }

    }
    override fun initData() {
        super.initData()
        // A tap on the background closes the dialog after double-click filtering; the close icon
        // closes it with no filter. dismissAllowingStateLoss does not throw if the state has
        // already been saved.
        contentView?.setOnClickListener { v -> if (DoubleClickInterceptor.isNoDoubleClick(v)) {
            dismissAllowingStateLoss()
        } }
        contentView?.findViewById<View?>(R.id.room_notice_close_iv)?.setOnClickListener { v -> dismissAllowingStateLoss() }

        contentText = contentView?.findViewById<TextView?>(R.id.room_notice_content_tv)
        // The cached text is shown first, so the content is not blank while the request is
        // pending.
        showContent(RoomStateManager.getInstance().bulletinText)
    }

    override fun initListeners() {
        super.initListeners()
        // The view is attached before loadNotice so the result can be delivered to showNotice.
        presenter = RoomNoticePresenter().apply {
            attachView(this@RoomNoticeBottomDialog)
            loadNotice(RoomStateManager.getInstance().roomId)
        }
    }

    private fun showContent(text: String?) {
        // TextUtils.isEmpty treats null and "" alike; both show the placeholder message.
        if (TextUtils.isEmpty(text)) {
            contentText?.setText("啊哦～房主还没填写公告")
        } else {
            contentText?.setText(text)
        }
    }

    //获取房间公告结果
    override fun showNotice(response: VchatResponse<RoomNoticeGetResponse?>?) {
        // On success, a null data or bulletin shows the placeholder. The cache gets "" in that
        // case, so a later open also shows the placeholder.
        if (response != null && response.isOk()) {
            showContent(
                if (response.getData() == null || response.getData()?.bulletin == null) null else response.getData()
                    ?.bulletin?.text
            )
            RoomStateManager.getInstance().setBulletinText(
                response.getData()?.bulletin?.text ?: ""
            )
        } else if (!TextUtils.isEmpty(if (null == response) null else response.getEm())) {
            ToastUtil.show(if (null == response) null else response.getEm())
        }
    }

    override fun showError(msg: String?) {
    }

    override fun onNoticeUpdated(response: VchatResponse<Any?>?) {
    }

    override fun getContext(): Context {
        // Falls back to AppEnvironment.context when the dialog has no activity, so callers always
        // receive a non-null Context.
        return activity ?: AppEnvironment.context
    }

    override fun showLoading() {
    }

    override fun onLoadingFinished() {

    }

    override fun onRequestFailed() {
    }

    companion object
}
