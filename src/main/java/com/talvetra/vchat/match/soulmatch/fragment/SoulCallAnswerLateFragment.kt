/*
 * Shows the late-answer screen of a soul-match call and lets the user close it or start matching
 * again. Views are looked up in onContentViewBound, listeners and the default portrait are set in
 * initEvents, and initData attaches a SoulMatchPresenter and a UserProfilePresenter with this
 * fragment as their view. Only two presenter callbacks change the screen: onUserProfileLoaded
 * swaps in the partner's avatar, and onSoulMatchCheck either opens the match activity directly or
 * first shows a rules dialog, depending on VchatCloundConfig.isNotShownToday. onDestroy detaches
 * both presenters and dismisses that dialog.
 */
package com.talvetra.vchat.match.soulmatch.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.ActivityStack
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.SizeEvent
import com.talvetra.vchat.bb.common.presenter.UserProfilePresenter
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.view.UserProfileView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.event.FragmentTypeEvent
import com.talvetra.vchat.match.fragment.MatchFragmentType
import com.talvetra.vchat.match.model.response.SoulBehaveCloseResponse
import com.talvetra.vchat.match.model.response.SoulMatchCancelResponse
import com.talvetra.vchat.match.model.response.SoulMatchCardResponse
import com.talvetra.vchat.match.model.response.SoulMatchCheckResponse
import com.talvetra.vchat.match.model.response.SoulMatchFeedbackResponse
import com.talvetra.vchat.match.model.response.SoulMatchStartResponse
import com.talvetra.vchat.match.mvp.presenter.SoulMatchPresenter
import com.talvetra.vchat.match.mvp.presenter.SoulMatchView
import com.talvetra.vchat.match.soulmatch.SoulMatchHelper
import com.talvetra.vchat.match.soulmatch.dialog.SoulMatchCommonTipsDialog
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.VoiceMatchLog2
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class SoulCallAnswerLateFragment : BaseFragment(), UserProfileView, SoulMatchView {

    var rootLayout: View? = null
    var portraitView: ImageView? = null
    var descView: TextView? = null
    var cancelView: ImageView? = null
    var reportView: TextView? = null
    var continueView: TextView? = null
    var closeView: TextView? = null

    private var matchPresenter: SoulMatchPresenter? = null
    private var profilePresenter: UserProfilePresenter? = null
    private var pairUserId: String? = null
    /**
     * The same tag is used to show the rules dialog and to find it again in findTipsDialog, so
     * both stay tied to this string.
     */
    private val dialogTag = "matchNoticeTipsDialog"

    override fun getLayoutId(): Int {
        return R.layout.match_fragment_soul_call_answer_late
    }

    /**
     * A null bundle leaves pairUserId null.
     */
    override fun initArguments(bundle: Bundle?) {
        if (bundle == null) return
        pairUserId = bundle.getString("bundle_pair_userid")
    }

    override fun initEvents() {
        continueView?.text = "试试匹配"
        closeView?.setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener
            // Finishes the host activity first, then resets the soul-match helper and its call
            // state.
            activity?.finish()
            SoulMatchHelper.closeAndReset()
            SoulMatchHelper.resetCallState()
        }
        continueView?.setOnClickListener { v ->
            activity?.finish()
            ActivityStack.finishAllActivities()
            EventBusUtil.postEvent(SizeEvent(0, 0))
            EventBusUtil.postEvent(FragmentTypeEvent(MatchFragmentType.REAL_MATCHING_TYPE))
            VoiceMatchLog2.INSTANCE.logClickContinueMatchBtn("call")
        }
        reportView?.setOnClickListener { v ->

        }
        cancelView?.setOnClickListener { v ->
            activity?.finish()
        }
        // Picks soul_calling_avatar when the account nickName equals "M" and
        // soul_calling_avatar_male for any other value, null included; onUserProfileLoaded may
        // replace it later.
        val defaultAvatar = if ("M" == AccountHelper.getAccountService().nickName) R.drawable.soul_calling_avatar
        else R.drawable.soul_calling_avatar_male

        portraitView?.setImageResource(defaultAvatar)
    }


    override fun initData() {
        matchPresenter = SoulMatchPresenter()
        matchPresenter?.attachView(this)
        profilePresenter = UserProfilePresenter()
        profilePresenter?.attachUserProfileView(this)
    }


    /**
     * Returns whatever the child fragment manager holds under dialogTag, or null when nothing is
     * there or the as? cast finds another type.
     */
    private fun findTipsDialog(): SoulMatchCommonTipsDialog? {
        val dialog = childFragmentManager.findFragmentByTag(dialogTag)
        return (dialog as? SoulMatchCommonTipsDialog)
    }


    /**
     * The listeners in initEvents and the Glide load in onUserProfileLoaded only reach views bound
     * here; initEvents skips unbound views through ?., while the !! in onUserProfileLoaded throws
     * on them.
     */
    override fun onContentViewBound(view: View) {
        super.onContentViewBound(view)
        rootLayout = view?.findViewById(R.id.ll_matching_root)
        portraitView = view?.findViewById(R.id.civ_portrait)
        descView = view?.findViewById(R.id.tv_late_desc)
        cancelView = view?.findViewById(R.id.iv_cancel_match)
        reportView = view?.findViewById(R.id.tv_late_report)
        continueView = view?.findViewById(R.id.rtv_continue_match)
        closeView = view?.findViewById(R.id.tv_close_page)
    }

    override fun onDestroy() {
        super.onDestroy()
        matchPresenter?.detachView()
        profilePresenter?.detachView()
        // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss raises after
        // state has been saved; isAdded skips a dialog that is no longer attached.
        findTipsDialog()?.let {
            if (it.isAdded) it.dismissAllowingStateLoss()
        }
    }

    override fun onSoulMatchCheck(response: VchatResponse<SoulMatchCheckResponse>?, source: String?) {
        // A null response only shows a toast, with no dialog and no navigation.
        if (response == null) {
            ToastUtil.show("服务器错误,请重试")
            return
        }
        if (response.isOk) {
            if (VchatCloundConfig.isNotShownToday) {
                // Removes any earlier rules dialog under the same tag before a new one is shown.
                findTipsDialog()?.let {
                    if (it.isAdded) it.dismissAllowingStateLoss()
                }
                val enterMatchDialog = SoulMatchCommonTipsDialog().apply {
                    setTitle("语音匹配使用规范")
                    setContent(VchatCloundConfig.soulMatchConfig?.billboards)
                    setSingleButton("我知道了", object : SoulMatchCommonTipsDialog.OnButtonClickListener {
                        override fun onClick(view: View) {
                            // A non-empty room id means the user is still in a room, so the button
                            // refuses with a toast and opens nothing.
                            if (!TextUtils.isEmpty(RoomStateManager.getInstance().roomId)) {
                                ToastUtil.show("需要先退出房间，才能使用该功能")
                                return
                            }
                            VchatCloundConfig.assignCurrentRoomId("match_retry")
                            // Qualified so it names this fragment's activity rather than anything
                            // reachable through the dialog receiver of apply.
                            SoulMatchHelper.openMatchActivity(this@SoulCallAnswerLateFragment.activity)
                        }
                    })
                }
                enterMatchDialog.show(childFragmentManager, dialogTag)
                // Recorded right after showing, whether or not the button is tapped later.
                VchatCloundConfig.markShownToday()
            } else {
                // This path opens the match activity without the room-id check that the dialog
                // button performs.
                VchatCloundConfig.assignCurrentRoomId("match_retry")
                SoulMatchHelper.openMatchActivity(activity)
            }
        } else {
            // A failed check shows the server's em text when it has any, and shows nothing
            // otherwise.
            if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            }
        }
    }


    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so this
     * never returns null.
     */
    override fun getContext(): Context {
        return requireActivity()
    }

    override fun onUserProfileLoaded(response: VchatResponse<UserProfileResponse>?) {

        if (response == null)
            return
        val data = response.data ?: return
        // Only a relation of "both" replaces the default portrait; a null response, null data or
        // any other relation keeps it. The MEDIUM album URL is loaded, and icon_soul_time_out
        // shows while it loads and on error.
        if ("both" == data.profile?.relation) {
            Glide.with(portraitView!!)
                    .load(UrlUtil.getAlbumImageUrl(data.profile?.avatar, UrlUtil.ImageSizeType.MEDIUM))
                    .apply(RequestOptions().placeholder(R.drawable.icon_soul_time_out).error(R.drawable.icon_soul_time_out))
                    .into(portraitView!!)
        }
    }

    /**
     * This callback and the ones after it leave the screen unchanged.
     */
    override fun onSoulMatchStart(response: VchatResponse<SoulMatchStartResponse>?) {
    }

    override fun showError(msg: String?) {
    }

    override fun onSoulMatchHoldon(response: VchatResponse<Any>?) {
    }

    override fun onSoulMatchCards(response: VchatResponse<SoulMatchCardResponse>?) {
    }

    override fun onSoulMatchCancel(response: VchatResponse<SoulMatchCancelResponse>?) {
    }

    override fun onBehaveClose(response: VchatResponse<SoulBehaveCloseResponse>?) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onUserProfileLoadFailed() {
    }

    override fun refreshData() {
    }

    override fun onSoulMatchFeedback(response: VchatResponse<SoulMatchFeedbackResponse>?) {
    }

    override fun onSoulMatchReject(response: VchatResponse<Any>?) {
    }

    override fun onLoadingFinished() {
    }

    override fun onRequestFailed() {
    }

    companion object

}
