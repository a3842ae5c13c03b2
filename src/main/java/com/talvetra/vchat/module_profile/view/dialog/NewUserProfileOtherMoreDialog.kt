/*
 * Shows a dialog of profile actions for another user. create stores the arguments, onCreate reads
 * them back, and initData binds the views and shows either vipAccount or userId. initData then
 * asks AccountApi.showGuildReport whether to add an extra action, and rebuildItems fills the
 * adapter's list of action codes from that answer. Taps on grid items and the copy views reach the
 * DialogResultListener as integer codes. The adapter's actions list is shared state: rebuildItems
 * replaces it wholesale and setHideAccess swaps one entry, so setHideAccess changes the grid only
 * once the network reply has filled the list.
 */
package com.talvetra.vchat.module_profile.view.dialog


import com.talvetra.vchat.module_profile.R
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.adapter.ProfileMoreAdapter
import com.talvetra.vchat.bb.common.api.service.AccountApi
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog2.DialogResultListener
import com.talvetra.vchat.bb.common.entity.RelationType
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.common.helper.BlackListManager
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.ceil

class NewUserProfileOtherMoreDialog : BaseDialogFragment(){

    private var nameTitleView: TextView? = null
    private var userIdView: TextView? = null
    private var userIdCopyView: ImageView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Built on first access, so it keeps the userId present at that moment; initData first touches
     * it after onCreate has read the arguments, and later updateArguments calls do not reach it. A
     * null userId is passed as an empty string.
     */
    private val adapter: ProfileMoreAdapter by lazy { ProfileMoreAdapter(userId ?: "") }
    private var idView: View? = null
    private var goodNumLayout: ConstraintLayout? = null
    private var goodNumIdView: TextView? = null
    private var vipCopyView: ImageView? = null

    private var psName: String? = null
    private var hideAccess: Boolean = false
    private var userId: String? = null
    private var vipAccount: String? = null
    private var relation: String? = null
    /**
     * Nullable because arguments?.getInt yields null when there is no Bundle.
     */
    private var welcomeStatus: Int? = 0

    private var listener: DialogResultListener? = null

    companion object {
        /**
         * Every parameter goes into the arguments Bundle so the values survive fragment
         * re-creation; a null hideAccess is stored as false.
         */
        fun create(psName: String?, userId: String?, relation: String?, welcomeStatus: Int, vipAccount: String?, hideAccess: Boolean?): NewUserProfileOtherMoreDialog {
            return NewUserProfileOtherMoreDialog().apply {
                arguments = Bundle().apply {
                    putString("ps_name", psName)
                    putString("userId", userId)
                    putString("vipAccount", vipAccount)
                    putString("relation", relation)
                    putInt("welcomeStatus", welcomeStatus)
                    putBoolean("is_hide_access", hideAccess ?: false)
                }
            }
        }
    }

    fun setListener(listener: DialogResultListener?) {
        this.listener = listener
    }

    /**
     * Every result path in this dialog reads the listener through here, so results are silently
     * dropped while none is set.
     */
    fun getLoadingDialog(): DialogResultListener? {
        return listener
    }

    override fun getLayoutId(): Int {
        return R.layout.profile_dialog_new_user_profile_other_more
    }

    override fun getAnimationStyle(): Int {
        return R.style.bbc_FadeDialogAnimationStyle
    }

    /**
     * Turns on the base class's window-height mode before the base class computes the height.
     */
    override fun getWindowHeight(): Int {
        setUseWindowHeight(true)
        return super.getWindowHeight()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bundle.getString with a default returns the default for a missing key and for an
        // explicit null too, so a null psName from create reads back as an empty string; with no
        // Bundle at all, the fields become null.
        psName = arguments?.getString("ps_name","")
        userId = arguments?.getString("userId","")
        vipAccount = arguments?.getString("vipAccount","")
        relation = arguments?.getString("relation","")
        welcomeStatus = arguments?.getInt("welcomeStatus", 0)
        // Comparing with true turns a missing Bundle into false.
        hideAccess = arguments?.getBoolean("is_hide_access", false) == true
    }

    /**
     * Writes fields and Bundle alike so a re-creation sees the new values; vipAccount is left
     * alone, hideAccess goes only into the Bundle, and no view is redrawn here.
     */
    fun updateArguments(psName: String?, userId: String?, relation: String?, welcomeStatus: Int, hideAccess: Boolean?) {
        this.psName = psName
        this.userId = userId
        this.relation = relation
        this.welcomeStatus = welcomeStatus
        arguments?.run {
            putString("ps_name", psName)
            putString("userId", userId)
            putString("relation", relation)
            putInt("welcomeStatus", welcomeStatus)
            putBoolean("is_hide_access", hideAccess ?: false)
        }
    }

    /**
     * Runs once contentView exists: binds views, picks the ID display, wires clicks, then fires
     * the request whose result builds the action list.
     */
    override fun initData() {
        super.initData()
        nameTitleView = contentView?.findViewById(R.id.other_more_name_title)
        userIdView = contentView?.findViewById(R.id.other_more_name_userid)
        userIdCopyView = contentView?.findViewById(R.id.other_more_name_userid_copy)
        idView = contentView?.findViewById(R.id.fl_id)
        goodNumLayout = contentView?.findViewById(R.id.cl_good_num)
        goodNumIdView = contentView?.findViewById(R.id.tv_good_num_id)
        vipCopyView = contentView?.findViewById(R.id.iv_vip_copy)

        nameTitleView?.text = psName

        recyclerView = contentView?.findViewById(R.id.other_more_recycler)
        recyclerView?.adapter = adapter
        // The four columns must match the divisor 4.0 used for the height in rebuildItems.
        recyclerView?.layoutManager = GridLayoutManager(context, 4)
        // A non-empty vipAccount hides the plain ID row, and copy taps then come from
        // goodNumLayout instead of userIdCopyView.
        if (!TextFormatUtils.isNullOrEmpty(vipAccount)) {
            goodNumLayout?.visibility = View.VISIBLE
            vipCopyView?.visibility = View.VISIBLE
            goodNumIdView?.text = vipAccount
            idView?.visibility = View.GONE
        }else{
            idView?.visibility = View.VISIBLE
            goodNumLayout?.visibility = View.GONE
            userIdView?.text = "赫兹ID：$userId"
        }
        // Taps on the root that no child view consumes close the dialog.
        contentView?.setOnClickListener(this::onCloseClicked)
        userIdCopyView?.setOnClickListener(this::onCopyClicked)
        goodNumLayout?.setOnClickListener(this::onGoodNumClicked)

        adapter.setListener(object : ProfileMoreAdapter.ActionListener {
            override fun onActionSelected(action: Int) {
                // The blocked state is checked again at tap time, so if the user was blocked after
                // the list was built, the listener receives 4 rather than 3.
                if (action == 3) {
                    val blockedRecord = BlackListManager.INSTANCE.getBlocked(userId)
                    getLoadingDialog()?.onDialogResult(this@NewUserProfileOtherMoreDialog, if (blockedRecord == null) 3 else 4)
                } else {
                    getLoadingDialog()?.onDialogResult(this@NewUserProfileOtherMoreDialog, action)
                }
            }
        })

        // The list is built on every outcome; only an OK response whose data is true passes
        // showExtra as true and so adds action 8, while a false value, a non-OK response or an
        // error leaves it out.
        ServiceLocator.instance
            .createDefaultService(AccountApi::class.java)
            .showGuildReport(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(value: Any) {
                    // The stream is typed Any, so the value is cast before its ok flag and data
                    // are read.
                    handleResponse(value as VchatResponse<Boolean>)
                }

                override fun onError(e: Throwable) {
                    rebuildItems(false)
                }

                override fun onComplete() {

                }

                private fun handleResponse(response: VchatResponse<Boolean>) {
                    if (response.isOk()) {
                        val data = response.getData()
                        if (data) {
                            rebuildItems(true)
                        }else{
                            rebuildItems(false)
                        }
                    }else{
                        rebuildItems(false)
                    }
                }

            })
    }

    /**
     * Swaps 11 and 12 in place, keeping the other entries and their order; for example, [11,1,2,3]
     * with true becomes [12,1,2,3]. On an empty list only the field changes, and the next
     * rebuildItems reads it.
     */
    fun setHideAccess(value: Boolean) {
        hideAccess = value
        if (ListUtil.isListEmpty(adapter.actions) )return
        if (value) {
            val index: Int = adapter.actions.indexOf(11)
            if (index != -1) {
                adapter.actions[index] = 12
            }
        } else {
            val index: Int = adapter.actions.indexOf(12)
            if (index != -1) {
                adapter.actions[index] = 11
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * The order of appends fixes the grid order: 11 or 12, then 1, 2, then 3 or 4, then optional
     * 8, 5, 6 and 7. Unblocked, showExtra true, relation "friend", welcomeStatus 2 and no action 6
     * gives [11,1,2,3,8,5,7].
     */
    private fun rebuildItems(showExtra: Boolean) {
        adapter.actions.clear()
        if (hideAccess) {
            adapter.actions.add(12)
        } else {
            adapter.actions.add(11)
        }
        adapter.actions.add(1)
        adapter.actions.add(2)
        val record = BlackListManager.INSTANCE.getBlocked(userId)
        if (record != null) {
            adapter.actions.add(4)
        } else {
            adapter.actions.add(3)
        }
        if (showExtra) {
            adapter.actions.add(8)
        }
        if (relation == "follow" || relation == "friend") {
            adapter.actions.add(5)
        }
        // Action 6 is left out when the profile's userId equals the value from
        // AccountHelper.getSelfUserId(), and when the relation counts as a non-follower type.
        if (AccountHelper.getSelfUserId() != userId && !RelationType.isNotFollowerType(relation)) adapter.actions.add(6)
        // Statuses 1 and 2 both add 7; zero, null or any other value adds nothing.
        when (welcomeStatus) {
            1 -> {
                adapter.actions.add(7)
            }
            2 -> {
                adapter.actions.add(7)
            }
        }
        adapter.notifyDataSetChanged()
        // Grid of four columns, each row 88dp tall
        recyclerView?.let {
            // The cast requires the RecyclerView's parent in the layout to be a ConstraintLayout.
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            // Seven actions give ceil(7/4.0) = 2 rows, so 176dp converted to pixels; four actions
            // give one row of 88dp.
            layoutParams.height = AppEnvironment.dpToPx((ceil(adapter.actions.size / 4.0) * 88).toFloat())
            it.layoutParams = layoutParams
        }

    }

    private fun onCloseClicked(v: View) {
        // Taps rejected by DoubleClickInterceptor leave the dialog open; dismissAllowingStateLoss
        // avoids the exception thrown after state has been saved.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
        dismissAllowingStateLoss()
    }

    /**
     * Both copy views report result 0 without copying anything here; the listener decides what 0
     * does.
     */
    private fun onCopyClicked(v: View) {
        getLoadingDialog()?.onDialogResult(this, 0)
    }
    private fun onGoodNumClicked(v: View) {
        getLoadingDialog()?.onDialogResult(this, 0)
    }
}
