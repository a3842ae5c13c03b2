/*
 * Lets the user enter a super room theme name of 2 to 8 characters and saves it through
 * SuperRoomPresenter, either creating a new custom tag or updating the one whose id came in the
 * launch bundle. initDefaultContentView inflates the layout, wires the views and asks the
 * presenter created in initData to load tags, whose customUsers then fill the member list. The
 * presenter answers through the CustomTagView callbacks, which toast failures. On a successful
 * save they finish the screen and post a BaseRoomEvent.
 */
package com.talvetra.vchat.module_room.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.FirstItemDecoration
import com.talvetra.vchat.module_room.adapter.UserListAdapter
import com.talvetra.vchat.module_room.api.response.ApplySuperRoomResponse
import com.talvetra.vchat.module_room.api.response.CustomTag
import com.talvetra.vchat.module_room.api.response.CustomTagResponse
import com.talvetra.vchat.module_room.eventcenter.event.BaseRoomEvent
import com.talvetra.vchat.module_room.presenter.SuperRoomPresenter
import com.talvetra.vchat.module_room.view.CustomTagView
import com.talvetra.vchat.util.DoubleClickInterceptor

class ThemeSuperRoomActivity : BaseUIActivity(), CustomTagView {

    /**
     * These lateinit views are assigned only in initEvent, so touching them earlier throws.
     */
    private lateinit var mSuperRoomThemeEt: EditText
    private lateinit var mSuperRoomNextBtn: TextView
    private lateinit var mSuperRoomMemberRv: RecyclerView

    /**
     * Null or empty means create mode. A non-empty id, read in initBundleParms, switches the tip
     * text and button label and makes confirmation update instead of create.
     */
    private var themeTagId: String? = null
    private var presenter: SuperRoomPresenter? = null
    private var tagResponse: CustomTagResponse? = null
    private var memberAdapter: UserListAdapter? = null

    /**
     * Returns 0 because the layout is set directly in initDefaultContentView.
     */
    override fun onBindContentLayout(): Int {
        return 0
    }

    override fun initDefaultContentView() {
        setContentView(R.layout.activity_theme_super_room)
        // Must follow setContentView, since initEvent looks up its views in the inflated layout.
        initEvent()
        presenter?.loadCustomTags()
    }

    override fun initBundleParms(bundle: Bundle?) {
        bundle?.run {
            themeTagId = getString("super_room_theme_tag_id")
        }
    }

    override fun initData() {
        presenter = SuperRoomPresenter()
        presenter?.attachView(this)
    }

    override fun initEvent() {
        findViewById<View>(R.id.iv_common_back).setOnClickListener(::onBackClicked)
        mSuperRoomMemberRv = findViewById(R.id.super_room_member_list)
        mSuperRoomMemberRv.addItemDecoration(FirstItemDecoration())
        mSuperRoomMemberRv.layoutManager = LinearLayoutManager(this)
        memberAdapter = UserListAdapter()
        mSuperRoomMemberRv.adapter = memberAdapter
        mSuperRoomThemeEt = findViewById(R.id.super_room_scenes_edit_text)
        mSuperRoomNextBtn = findViewById(R.id.super_room_theme_next)
        mSuperRoomNextBtn.setOnClickListener(::onNextClicked)
        // Depends on initBundleParms having already stored themeTagId.
        if (!TextUtils.isEmpty(themeTagId)) {
            findViewById<TextView>(R.id.super_room_theme_edit_tips).text = "2-8个字，15日可更改一次，将作为你的房间主题\n例如，相亲大会、"
            mSuperRoomNextBtn.text = "确认编辑"
        }
    }

    private fun onBackClicked(view: View) {
        // Returns early on rapid repeated taps, as judged by DoubleClickInterceptor.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        finish()
    }

    private fun onNextClicked(view: View) {
        // Length is counted in UTF-16 chars after trimming, so "  ab " passes as 2 while a single
        // character is rejected.
        val name = mSuperRoomThemeEt.text.toString().trim()
        if (name.length < 2) {
            ToastUtil.show("主题名称不能少于2个字")
            return
        }
        val MAX_LEN = 8
        if (name.length > MAX_LEN) {
            ToastUtil.show("主题名称不能超过${MAX_LEN}个字")
            return
        }

        // Edits the existing tag when an id was passed in, otherwise creates a new one.
        HAlertDialog.createWithMessage(this, "确定以${name}作为超级房间主题？", null) {
            if (!TextUtils.isEmpty(themeTagId)) {
                // The non-null assertion is backed by the emptiness check just above.
                presenter?.updateCustomTag(themeTagId!!, name)
            } else {
                presenter?.createCustomTag(name)
            }
        }.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onTagsLoaded(response: VchatResponse<CustomTagResponse>?) {
        // Any failure, whether a null response, isOk not true or missing data, shows the server
        // message em when present, otherwise a generic retry text, and closes the screen.
        if (response == null || response.isOk != true || response.data == null) {
            if (null != response && !TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
                finish()
            } else {
                ToastUtil.show("请求失败，请稍后重试")
                finish()
            }
            return
        }

        tagResponse = response.data
        refreshMembers()
    }

    override fun onTagSaved(response: VchatResponse<CustomTag>?) {
        // Unlike tag loading, a failed save leaves the screen open so the user can try again.
        if (response == null || response.isOk != true) {
            if (null != response && !TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            } else {
                ToastUtil.show("创建失败，请稍后重试")
            }

            return
        }

        // The same success toast is shown whether the tag was created or updated.
        ToastUtil.show("创建成功")
        finish()
        // Posted after finish(), which only schedules the close, so the event is still sent.
        EventBusUtil.postEvent(BaseRoomEvent())

    }

    /**
     * On success, hands the returned CustomTag back to the caller under the "data" extra with
     * RESULT_OK.
     */
    override fun onTagDeleted(response: VchatResponse<CustomTag>?) {
        if (response == null || response.isOk != true) {
            if (null != response && !TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            } else {
                ToastUtil.show("修改失败")
            }
            return
        }
        val data = Intent()
        data.putExtra("data", response.data)
        setResult(RESULT_OK, data)
        finish()
        EventBusUtil.postEvent(BaseRoomEvent())

    }

    /**
     * Applying is not handled here, so this callback is empty.
     */
    override fun onSuperRoomApplied(response: VchatResponse<ApplySuperRoomResponse>?) {
    }

    override fun netDisconnect() {
    }

    /**
     * Does nothing until tags have loaded or when customUsers is null. Otherwise it hands that
     * list to the adapter.
     */
    private fun refreshMembers() {
        tagResponse?.run {
            customUsers?.run {
                memberAdapter?.setUsers(customUsers)
            }
        }
    }

}
