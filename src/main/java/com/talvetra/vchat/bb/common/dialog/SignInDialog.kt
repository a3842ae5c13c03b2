/*
 * Shows a full-screen sign-in dialog built from a sign-in response passed in when it is
 * constructed. onCreate inflates the layout, styles the window, looks up the views and wires the
 * click handlers. It then fills the views through bindSignInData, which needs the adapter and
 * views to be set already. Tapping the sign-in button sends a request through the service, then
 * opens a result dialog or shows a toast, and closes this dialog in either case. The day grid
 * switches between a short and a tall height through two animators that share the expanded and
 * animating flags.
 */
package com.talvetra.vchat.bb.common.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.adapter.SignInAdapter
import com.talvetra.vchat.bb.common.api.service.SignInService
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.SignInResponse
import com.talvetra.vchat.bb.common.entity.SignInResult
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.common.helper.VipHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * The response may be null or not OK; the dialog still opens in that case, but bindSignInData
 * leaves the views as they were inflated.
 */
class SignInDialog(context: Context, private val response: VchatResponse<SignInResponse>?) : Dialog(context, R.style.bbc_VchatFullDialogTheme) {
    /**
     * Readable from outside but assigned only in onCreate, so these stay null until the dialog is
     * created.
     */
    var recyclerView: RecyclerView? = null
        private set
    var adapter: SignInAdapter? = null
        private set
    private var expandLayout: LinearLayout? = null
    var expandText: TextView? = null
        private set
    var expandIcon: ImageView? = null
        private set
    private var reSignText: TextView? = null
    private var reSignCountText: TextView? = null
    private var doubleCardText: TextView? = null
    private var doubleCardCountText: TextView? = null
    private var rewardImage: ImageView? = null

    /**
     * Whether the grid is at its tall height; it flips on each accepted tap, right when the
     * animation is launched rather than when it ends.
     */
    var expanded = false
    /**
     * True from an animator's start until its end or cancel; while it is set, the expand row will
     * not start a second height animation.
     */
    var animating = false

    /**
     * Built once for each dialog instance, when it is constructed and before onCreate runs.
     */
    private val api: SignInService = ServiceLocator.instance.createDefaultService(SignInService::class.java)

    /**
     * Does nothing for a null window. It clears the window background and lets the content lay out
     * under the status and navigation bars, which are drawn transparent, so the layout supplies
     * the whole visible surface.
     */
    fun applyWindowStyle(window: Window?) {
        window ?: return
        val decorView = window.decorView
        window.setBackgroundDrawable(ColorDrawable(0))
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 2) 设置Flag
        decorView.systemUiVisibility = flags
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) // 3) 由窗口绘制系统栏背景
        window.statusBarColor = Color.TRANSPARENT // 4) 设置Color
        window.navigationBarColor = Color.TRANSPARENT

        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
    }

    private fun bindSignInData(response: VchatResponse<SignInResponse>?) {
        // Stops on a null or failed response, leaving the button visibility, the list and the
        // labels as they were inflated.
        if (response?.isOk != true) {
            return
        }

        // The sign-in button is shown only when today's status is exactly the string "0"; any
        // other value, including null, hides it.
        if (response.data.nowDaySignStatus == "0") {
            findViewById<View>(R.id.tv_btn)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.tv_btn)?.visibility = View.GONE
        }

        adapter?.setItems(response.data?.cycleInfoList)
        rewardImage?.let {
            Glide.with(it).load(response.data?.signAwardImg).into(it)
        }
        // Moves the grid to the first day not yet signed so that it shows in the collapsed 55dp
        // strip; position 0 is used when there is no adapter.
        recyclerView?.scrollToPosition(adapter?.findFirstUnsignedPosition() ?: 0)
        adapter?.notifyDataSetChanged()

        // Non-VIP users see the card label followed by their count and unit, so a count of 3 gives
        // the label, "3" and the unit, and a null count prints 0. VIP users, as judged by
        // VipHelper rather than by the response's hasVip, see only the label.
        reSignCountText?.apply {
            val sb = java.lang.StringBuilder()
            sb.append("补签卡·")
            if (!VipHelper.isVip()) {
                val count = response.data?.reSigningCardCount ?: 0
                sb.append(count)
                sb.append("张")
            }
            val text = sb.toString()
            reSignCountText?.text = text
        }

        // Same rule as the re-sign card label above, but using doubleCardCount.
        doubleCardCountText?.apply {
            val sb = java.lang.StringBuilder()
            sb.append("翻倍卡·")
            if (!VipHelper.isVip()) {
                val count = response.data?.doubleCardCount ?: 0
                sb.append(count)
                sb.append("张")
            }
            val text = sb.toString()
            doubleCardCountText?.text = text
        }
    }

    /**
     * The dialog closes in every branch, so any follow-up is left to the result dialog or the
     * toast.
     */
    fun requestSignIn() {
        NetRequests.subscribe3(context, api.startSignIn(), object : ResponseCallback<SignInResult>() {

            override fun onSuccess(response: VchatResponse<SignInResult>?) {
                if (response?.isOk == true) {
                    // The result dialog is shown with the same context before this dialog
                    // dismisses.
                    SignInResultDialog(context, response.data).show()
                } else {
                    // A null response or missing error text gives an empty toast message.
                    ToastUtil.showShortToast(response?.em ?: "")
                }
                dismiss()
            }

            override fun onFailure(msg: String?) {
                ToastUtil.showShortToast(msg ?: "")
                dismiss()
            }
        })
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.bbc_sign_in_dialog)
        setCanceledOnTouchOutside(false)
        applyWindowStyle(window)

        // Views are looked up only after setContentView. bindSignInData at the end depends on
        // these fields and on the adapter being set.
        rewardImage = findViewById(R.id.iv_reward)
        recyclerView = findViewById(R.id.recycler_view)
        expandLayout = findViewById(R.id.ll_close_or_expand)
        reSignText = findViewById(R.id.tv_use_re_sign)
        reSignCountText = findViewById(R.id.tv_re_sign_in_count)
        doubleCardCountText = findViewById(R.id.tv_double_card_count)
        doubleCardText = findViewById(R.id.tv_use_double_card)
        expandText = findViewById(R.id.tv_close_or_expand)
        expandIcon = findViewById(R.id.iv_close_or_expand)

        findViewById<View>(R.id.iv_close).setOnClickListener { v ->
            if (DoubleClickInterceptor.isNoDoubleClick(v)) {
                dismiss()
            }
        }
        findViewById<View>(R.id.tv_btn).setOnClickListener {
            requestSignIn()
        }
        findViewById<View>(R.id.tv_day).setOnClickListener {
            openSignInPage()
        }

        // VIP state here comes from the response passed in; a null response or null data counts as
        // non-VIP.
        val hasVip = response?.data?.hasVip == true
        if (hasVip) {
            doubleCardText?.text = "会员不限次"
            reSignText?.visibility = View.VISIBLE
        } else {
            doubleCardText?.text = "使用"
            reSignText?.visibility = View.GONE
        }

        // Seven columns per row.
        recyclerView?.layoutManager = GridLayoutManager(context, 7)
        adapter = SignInAdapter(this)
        recyclerView?.adapter = adapter

        expandLayout?.setOnClickListener {
            val list = recyclerView
            // Taps during an animation, or before the list exists, are ignored, which keeps the
            // label, the icon and the expanded flag in step with the height.
            if (list != null && !animating) {
                if (expanded) {
                    // Heights are converted from dp on each tap: 271dp down to 55dp when
                    // collapsing, and 55dp up to 271dp when expanding.
                    collapseList(list, DeviceInfo.dpToPx(271f), DeviceInfo.dpToPx(55f))
                    expandText?.text = "点击展开"
                    expandIcon?.setImageResource(R.drawable.bbc_sign_in_arrow_down)
                } else {
                    expandList(list, DeviceInfo.dpToPx(55f), DeviceInfo.dpToPx(271f))
                    expandText?.text = "点击收起"
                    expandIcon?.setImageResource(R.drawable.bbc_sign_in_arrow_up)
                }
                expanded = !expanded
            }
        }

        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        findViewById<View>(R.id.ll_double_card_count).setOnClickListener { openSignInPage() }
        findViewById<View>(R.id.ll_re_sign_in_count).setOnClickListener { openSignInPage() }
        // Runs last because it fills the adapter and views set up above.
        bindSignInData(response)
    }

    /**
     * Both branches dismiss the dialog afterwards, even when no navigation service is registered
     * and nothing opens.
     */
    fun openSignInPage() {
        if (DeviceInfo.isTestServerSet) {
            // The two payloads differ only in the web page host, chosen by DeviceInfo.isTestServerSet.
            ServiceManager.gotoHelperService?.gotoPage(context, "{\"m\":{\"t\":\"拉新活动\",\"a\":\"goto_invite\",\"prm\":\"{\\\"web_url\\\":\\\"https://test-h5.example/fep/app/hertz/hertz-wallet/signIn.html?_ui_mode=2\\\",\\\"source\\\":\\\"pop_show\\\",\\\"type\\\":1}\",\"a_id\":\"\",\"gio\":\"\"},\"cb_prm\":\"{}\",\"cb_url\":\"\"}")
        } else {
            ServiceManager.gotoHelperService?.gotoPage(context, "{\"m\":{\"t\":\"拉新活动\",\"a\":\"goto_invite\",\"prm\":\"{\\\"web_url\\\":\\\"https://h5.example/fep/app/hertz/hertz-wallet/signIn.html?_ui_mode=2\\\",\\\"source\\\":\\\"pop_show\\\",\\\"type\\\":1}\",\"a_id\":\"\",\"gio\":\"\"},\"cb_prm\":\"{}\",\"cb_url\":\"\"}")
        }
        dismiss()
    }

    /**
     * Animates the view's height from fromHeight to toHeight, in pixels, over 300 ms. Each frame
     * writes the new height back through layoutParams, and reassigning them makes the view lay out
     * again.
     */
    fun expandList(expandView: View, fromHeight: Int, toHeight: Int) {
        (ValueAnimator.ofInt(fromHeight, toHeight)).also {
            it.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                val layoutParams = expandView.layoutParams
                layoutParams.height = value
                expandView.layoutParams = layoutParams
            }
            // Keeps the shared animating flag true from start until end or cancel.
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    animating = false
                }

                override fun onAnimationCancel(animation: Animator?) {
                    animating = false
                }

                override fun onAnimationStart(animation: Animator?) {
                    animating = true
                }
            })
            it.duration = 300
            it.start()
        }
    }

    /**
     * Runs the same height animation as expandList, but when it ends it scrolls back to the first
     * unsigned day so that day stays inside the short visible strip.
     */
    fun collapseList(expandView: View, fromHeight: Int, toHeight: Int) {
        (ValueAnimator.ofInt(fromHeight, toHeight)).also {
            it.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                val layoutParams = expandView.layoutParams
                layoutParams.height = value
                expandView.layoutParams = layoutParams
            }
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    animating = false
                    recyclerView?.scrollToPosition(adapter?.findFirstUnsignedPosition() ?: 0)
                }

                override fun onAnimationCancel(animation: Animator?) {
                    animating = false
                }

                override fun onAnimationStart(animation: Animator?) {
                    animating = true
                }
            })
            it.duration = 300
            it.start()
        }
    }
}
