package com.talvetra.vchat.module_profile.view.activity

import com.talvetra.vchat.module_profile.R
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.entity.ProfileEditRequest
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.view.widget.ProfileEditCeil
import com.talvetra.vchat.module_profile.viewmodel.ProfileEditViewModel

/**
 * The edit screen of my profile (route /profile/profile_edit), opened from my profile page with
 * the loaded profile ("bundle_key_4_user_profile"). Nickname and self-introduction are typed on
 * /profile/profile_fill, the city is picked on LocationCityChooserActivity; each change is sent
 * with ProfileEditViewModel.editProfile, and a saved change gives the result code 6002.
 */
class ProfileEditActivity : BaseMvvmActivity() {
    private val viewModel: ProfileEditViewModel by lazy {
        ViewModelProviders.of(this).get(ProfileEditViewModel::class.java)
    }
    private var nicknameCeil: ProfileEditCeil? = null
    private var sexCeil: ProfileEditCeil? = null
    private var birthdayCeil: ProfileEditCeil? = null
    private var cityCeil: ProfileEditCeil? = null
    private var signCeil: ProfileEditCeil? = null

    override fun parseIntentExtras(bundle: Bundle?) {
        // A missing extra, or one that is not a UserProfileResponse, leaves userProfile null.
        viewModel.userProfile = bundle?.getSerializable("bundle_key_4_user_profile") as? UserProfileResponse
    }

    override fun getLayoutId() = R.layout.profile_activity_profile_edit

    override fun initData() {
        // Fills the shown values from the passed profile before the cells are looked up and shown.
        viewModel.populateFromProfile()
        // Text and city edits send no avatar, which is mode 0.
        viewModel.editMode = 0
        setTitleDescStyled("编辑资料", true)
        nicknameCeil = findViewById(R.id.profile_edit_nickname)
        sexCeil = findViewById(R.id.profile_edit_sex)
        birthdayCeil = findViewById(R.id.profile_edit_birthday)
        cityCeil = findViewById(R.id.profile_edit_city)
        signCeil = findViewById(R.id.profile_edit_sign)
        showProfile()
    }

    private fun showProfile() {
        nicknameCeil?.setRightTitleDesc(viewModel.nickname)
        sexCeil?.setRightTitleDesc(viewModel.sexLabel)
        birthdayCeil?.setRightTitleDesc(viewModel.birthday)
        cityCeil?.setRightTitleDesc(viewModel.cityLabel)
        signCeil?.setRightTitleDesc(viewModel.sign)
    }

    override fun initListeners() {
        // Nickname input length 8, request 4001; the fill page answers a save with result 4002.
        nicknameCeil?.setCellOnClickListener { openFill("昵称", viewModel.nickname, 8, 4001) }
        // Self-introduction input length 40, request 5001, answered with 5002.
        signCeil?.setCellOnClickListener { openFill("自我介绍", viewModel.sign, 40, 5001) }
        cityCeil?.setCellOnClickListener {
            startActivityForResult(Intent(this, LocationCityChooserActivity::class.java), 7001)
        }
    }

    private fun openFill(title: String, content: String?, length: Int, requestCode: Int) {
        val bundle = Bundle()
        bundle.putString("bundle_key_4_profile_fill_title", title)
        bundle.putString("bundle_key_4_profile_fill_content", content)
        bundle.putInt("bundle_key_4_profile_fill_input_length", length)
        ARouter.getInstance().build("/profile/profile_fill").with(bundle).navigation(this, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A return without data sends nothing, whatever the request code.
        if (data == null) return
        val request = ProfileEditRequest()
        // Each request carries only the one field that changed; any other request and result pair
        // returns before sending.
        when {
            requestCode == 4001 && resultCode == 4002 -> request.name = data.getStringExtra("bundle_key_4_profile_fill_result")
            requestCode == 5001 && resultCode == 5002 -> request.sign = data.getStringExtra("bundle_key_4_profile_fill_result")
            requestCode == 7001 && resultCode == RESULT_OK -> {
                request.city = data.getStringExtra("city")
                // type "1" is set only for a city change.
                request.type = "1"
            }
            else -> return
        }
        viewModel.editProfile(request)
    }

    override fun initObservers() {
        viewModel.editProfileResult.observe(this, Observer {
            if (it == null) return@Observer
            // On a failed edit the server message is shown and the screen keeps its old values.
            if (it.ec != 0) {
                ToastUtil.show(it.em)
                return@Observer
            }
            // Shown values come from the profile the server returns; without one they stay as they
            // were, but the result is still set.
            it.data?.profile?.let { profile ->
                viewModel.nickname = profile.name
                viewModel.sign = profile.sign
                // A null city keeps the old city label.
                if (profile.city != null) viewModel.cityLabel = profile.city.name
            }
            showProfile()
            // Set on every successful edit and the activity stays open, so the opener sees 6002 if
            // any change in this visit was saved.
            setResult(6002)
        })
    }

    override fun netDisconnect() {
    }
}
