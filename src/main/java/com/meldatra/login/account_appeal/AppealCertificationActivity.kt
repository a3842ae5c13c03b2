/*
 * Shows a read-only summary of a blocked account, with avatar, nickname and ID, built from a user
 * object that arrives as a JSON string extra. The three rows are separate included layouts that
 * reuse the same child ids, so bindViews scopes each lookup to its include before the setup
 * methods fill them. The next button passes the user's phone country, number and id to
 * AccountHelper.navigateToAuthentication and closes this screen.
 */
package com.meldatra.login.account_appeal

import com.talvetra.vchat.R
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView2
import com.talvetra.vchat.framework.util.GsonUtils
import com.meldatra.login.api.AccountHelper
import com.meldatra.login.bean.UserForUnlockAccount

class AppealCertificationActivity : BaseMvvmActivity() {

    /**
     * Stays null when the extra is missing or parsing throws; every use goes through safe calls,
     * so a null user leaves the avatar unloaded and the text rows filled from
     * String.valueOf(null).
     */
    private var user: UserForUnlockAccount? = null

    // 按钮
    private var tvNext: AppCompatTextView? = null

    private var tvLeftTitle1: AppCompatTextView? = null
    private var tvEndTitle1: AppCompatTextView? = null
    private var rciv_user_avatar: RoundCornerImageView2? = null

    private var tvLeftTitle2: AppCompatTextView? = null
    private var tvEndTitle2: AppCompatTextView? = null


    private var tvLeftTitle3: AppCompatTextView? = null
    private var tvEndTitle3: AppCompatTextView? = null

    private var tv_bottom_tips:AppCompatTextView?=null

    override fun parseIntentExtras(bundle: Bundle?) {
        try {
            // Any parse exception is only printed, so the screen still opens with no user data.
            user = GsonUtils.fromJson(bundle?.getString("bundle_key_4_goto_prm"), UserForUnlockAccount::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_appeal_certificate
    }

    override fun initListeners() {
        // Must run before the setup calls below, because they only read the fields it assigns; a
        // missing view leaves its field null and the matching setup does nothing.
        bindViews()
        setTitleDesc("实名认证解封")
        setupBottomTips()
        setupNextButton()
        setupIdRow()
        setupNicknameRow()
        setupAvatarRow()
    }

    /**
     * Hides the end text and shows a 64dp square image instead.
     */
    private fun setupAvatarRow() {


        tvLeftTitle1?.text = "头像"
        tvEndTitle1?.visibility = View.GONE
        rciv_user_avatar?.visibility = View.VISIBLE
        // The existing layout params are changed in place, and the pixel value from dpToPx is cut
        // to an Int by toInt.
        rciv_user_avatar?.layoutParams?.height = DisplayUtils2.dpToPx(64f, this).toInt()
        rciv_user_avatar?.layoutParams?.width = DisplayUtils2.dpToPx(64f, this).toInt()


        // Glide is bound to the image view itself and loads the MEDIUM-sized album URL built from
        // the avatar field.
        rciv_user_avatar?.let {
            Glide.with(it)
                    .load(UrlUtil.getAlbumImageUrl(user?.avatar, UrlUtil.ImageSizeType.MEDIUM))
                    .into(it)
        }

    }

    private fun setupNicknameRow() {


        tvLeftTitle2?.text = "账号昵称"
        // String.valueOf on a null name yields the text "null" rather than an empty row.
        tvEndTitle2?.text = java.lang.String.valueOf(user?.name)


    }

    private fun setupIdRow() {

        tvLeftTitle3?.text = "账号ID"
        tvEndTitle3?.text = java.lang.String.valueOf(user?.userid)

    }

    private fun setupNextButton() {
        tvNext?.setOnClickListener { onNextClick(it) }
    }

    private fun onNextClick(view: View) {

        // Missing user or mobile data turns into empty strings, so navigation still happens, with
        // blank values.
        val country = user?.mobile?.country ?: ""
        val phoneNum = user?.mobile?.phoneNum ?: ""
        val uid = user?.userid ?: ""

        AccountHelper.navigateToAuthentication(country, phoneNum, uid)
        finish()

    }

    private fun setupBottomTips() {
        tv_bottom_tips?.text = "点击下一步验证实名信息，即可解封账号"
    }

    private fun bindViews() {

        tv_bottom_tips = findViewById(R.id.tv_bottom_tips)

        tvNext = findViewById(R.id.tv_next)

        // A plain findViewById for tv_left_title would return only the first match, so each
        // include's root is searched on its own; the numbered fields map 1 to avatar, 2 to
        // nickname and 3 to ID.
        val inclAvatar = findViewById<View>(R.id.include_item_account_avatar)
        tvLeftTitle1 = inclAvatar.findViewById(R.id.tv_left_title)
        tvEndTitle1 = inclAvatar.findViewById(R.id.tv_end_title)
        rciv_user_avatar = inclAvatar.findViewById(R.id.rciv_user_avatar)

        val inclVchatId = findViewById<View>(R.id.include_item_vchat_id)
        tvLeftTitle3 = inclVchatId.findViewById(R.id.tv_left_title)
        tvEndTitle3 = inclVchatId.findViewById(R.id.tv_end_title)

        val inclNickName = findViewById<View>(R.id.include_item_nick_name)
        tvLeftTitle2 = inclNickName.findViewById(R.id.tv_left_title)
        tvEndTitle2 = inclNickName.findViewById(R.id.tv_end_title)

    }

    override fun initData() {

    }

    override fun initObservers() {

    }


}
