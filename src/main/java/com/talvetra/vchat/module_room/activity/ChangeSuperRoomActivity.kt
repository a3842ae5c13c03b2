/*
 * Shows and lets the user change the custom tag for a super room. On setup it binds views and asks
 * SuperRoomPresenter for the tag list, and the presenter answers in onTagsLoaded, which stores the
 * response in tagResponse and fills the tips, title and tag row. The arrow buttons move
 * currentTagIndex, and updateTagNavigation redraws the arrows and the tag name from it. When
 * editing is enabled, tapping the tag name opens ThemeSuperRoomActivity, and its result renames
 * the current tag in memory. Each call to finish posts a CustomTagEvent with the response and the
 * selected tag, provided a tag list was loaded.
 */
package com.talvetra.vchat.module_room.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.ApplySuperRoomResponse
import com.talvetra.vchat.module_room.api.response.CustomTag
import com.talvetra.vchat.module_room.api.response.CustomTagInfo
import com.talvetra.vchat.module_room.api.response.CustomTagResponse
import com.talvetra.vchat.module_room.eventcenter.event.CustomTagEvent
import com.talvetra.vchat.module_room.presenter.SuperRoomPresenter
import com.talvetra.vchat.module_room.view.CustomTagView
import com.talvetra.vchat.util.DoubleClickInterceptor

open class ChangeSuperRoomActivity : BaseSuperRoomActivity(),
  CustomTagView {

  /**
   * 自定义标签view
   */
  private lateinit var mCustomTagLayout: View
  /**
   * Arrow buttons; updateTagNavigation hides each one when there is no tag on that side.
   */
  private lateinit var mPrevCustomTagIv: ImageView
  private lateinit var mNextCustomTagIv: ImageView
  private lateinit var mCustomTagTv: TextView

  private lateinit var mSuperRoomRuleTipsTv: TextView
  private lateinit var mSuperRoomRuleTitleTv: TextView

  /**
   * Matches the result from ThemeSuperRoomActivity in onActivityResult.
   */
  private val themeRequestCode = 10001

  /**
   * 当前选中的自定义标签序号
   */
  private var currentTagIndex = -1

  override fun initBundleParms(bundle: Bundle?) {}

  /**
   * The layout is set directly with setContentView in initDefaultContentView.
   */
  override fun onBindContentLayout(): Int {
    return 0
  }

  override fun initData() {
    // presenter stays null until here, and every later presenter?. call does nothing while it is
    // null.
    presenter = SuperRoomPresenter()
    presenter?.attachView(this)
  }

  override fun initDefaultContentView() {
    // The layout must be inflated before initEvent, because initEvent fills the lateinit view
    // fields with findViewById.
    setContentView(R.layout.activity_change_super_room)
    initEvent()
    // 请求自定义标签列表
    presenter?.loadCustomTags()
  }

  override fun initEvent() {
    super.initEvent()
    findViewById<View>(R.id.iv_common_back).setOnClickListener {
      // Repeated taps that DoubleClickInterceptor rejects are ignored.
      if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
        return@setOnClickListener
      }
      finish()
    }

    mCustomTagLayout = findViewById(R.id.super_room_custom_tag_layout)
    mPrevCustomTagIv = findViewById(R.id.prev_custom_tag)
    mNextCustomTagIv = findViewById(R.id.next_custom_tag)
    mCustomTagTv = findViewById(R.id.custom_tag_text)

    mSuperRoomRuleTipsTv = findViewById(R.id.super_room_tips_tv)
    mSuperRoomRuleTitleTv = findViewById(R.id.super_room_task_title)
  }

  override fun onTagsLoaded(response: VchatResponse<CustomTagResponse>?) {
    // On a failed load, tagResponse is not set here, so finish posts no event unless an earlier
    // load had set it.
    if (response != null && response.isOk && response.data != null) {
      tagResponse = response.data
      bindData()
      updateCustomTagViews()
    } else if (response != null && !TextUtils.isEmpty(response.em)) {
      ToastUtil.show(response.em)
      finish()
    } else {
      ToastUtil.show("请求失败，请稍后重试")
      finish()
    }
  }

  private fun updateCustomTagViews() {
    if (tagResponse == null) {
      return
    }
    // Subtitle parts are joined into one styled text; a null or empty list leaves the tips text
    // unchanged.
    if (tagResponse!!.subTitle != null && tagResponse!!.subTitle!!.size > 0) {
      val segments = ArrayList<TextFormatUtils.SpanSegment>()
      for (title in tagResponse!!.subTitle!!) {
        segments.add(TextFormatUtils.SpanSegment(title.text, title.color, title.font, title.size))
      }
      mSuperRoomRuleTipsTv.text = TextFormatUtils.buildSpannedText(segments)
    }

    mSuperRoomRuleTitleTv.text = tagResponse!!.title

    if (tagResponse!!.customLists != null && tagResponse!!.customLists!!.size > 0) {
      // Each successful load starts again at the first tag.
      currentTagIndex = 0
      mCustomTagLayout.visibility = View.VISIBLE
      mPrevCustomTagIv.setOnClickListener {
        if (currentTagIndex > 0) {
          currentTagIndex--
          updateTagNavigation()
        }
      }
      mNextCustomTagIv.setOnClickListener {
        // The bounds checks in both arrow handlers keep currentTagIndex between 0 and size - 1.
        if (tagResponse != null && tagResponse!!.customLists != null
          && currentTagIndex < tagResponse!!.customLists!!.size - 1) {
          currentTagIndex++
          updateTagNavigation()
        }
      }
      updateTagNavigation()
      updateEditIcon(mCustomTagTv)

      // Editing is allowed only when editEnable is above zero; otherwise the click listener is
      // removed, so taps do nothing.
      if (tagResponse!!.editEnable > 0) {
        mCustomTagTv.setOnClickListener {
          if (tagResponse != null && tagResponse!!.customLists != null
            && currentTagIndex >= 0 && currentTagIndex < tagResponse!!.customLists!!.size) {
            val intent = Intent(this, ThemeSuperRoomActivity::class.java)
            intent.putExtra("super_room_theme_tag_id",
              tagResponse!!.customLists!![currentTagIndex].tagId)
            startActivityForResult(intent, themeRequestCode)
          }
        }
      } else {
        mCustomTagTv.setOnClickListener(null)
      }

      mStartSuperRoomTv.text = "开启超级房间"
      // This button only closes the screen, and finish then posts the selected tag.
      mStartSuperRoomTv.setOnClickListener {
        finish()
      }

      if (!TextUtils.isEmpty(tagResponse!!.tips)) {
        HAlertDialog.createWithMessage(this, tagResponse!!.tips, null, null).show()
      }
    } else {
      // With no tags, no handlers are set and currentTagIndex keeps its old value, which is -1 on
      // the first load.
      mCustomTagLayout.visibility = View.GONE
    }
  }

  private fun updateTagNavigation() {
    if (tagResponse == null || tagResponse!!.customLists == null) {
      mCustomTagLayout.visibility = View.GONE
      return
    }

    // Example: with 3 tags, index 1 shows both arrows, and index 2 hides the next arrow.
    if (tagResponse!!.customLists!!.size - 1 > currentTagIndex) {
      mNextCustomTagIv.visibility = View.VISIBLE
    } else {
      mNextCustomTagIv.visibility = View.GONE
    }
    if (currentTagIndex > 0) {
      mPrevCustomTagIv.visibility = View.VISIBLE
    } else {
      mPrevCustomTagIv.visibility = View.GONE
    }
    // Callers must first set currentTagIndex to a valid position in a non-empty list.
    mCustomTagTv.text = tagResponse!!.customLists!![currentTagIndex].name
  }

  override fun onTagSaved(response: VchatResponse<CustomTag>?) {

  }

  override fun onTagDeleted(response: VchatResponse<CustomTag>?) {

  }

  override fun onSuperRoomApplied(response: VchatResponse<ApplySuperRoomResponse>?) {

  }

  override fun netDisconnect() {

  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Runs only for an OK result whose "data" extra is a CustomTag.
    if (requestCode == themeRequestCode && resultCode == Activity.RESULT_OK
      && data != null) {
      val customTag = data.getSerializableExtra("data")
      if (customTag is CustomTag) {
        // Only the local copy is renamed; then editEnable is set to 0 and the listener is removed,
        // so the tag can be edited once.
        tagResponse!!.customLists!![currentTagIndex].name = (customTag as CustomTag?)!!.name
        updateTagNavigation()
        tagResponse?.editEnable = 0
        updateEditIcon(mCustomTagTv)
        mCustomTagTv.setOnClickListener(null)
      }
    }
  }

  override fun finish() {
    super.finish()
    // Posts after super.finish; customTagInfo is null when currentTagIndex is out of range, such
    // as -1.
    if (tagResponse != null && tagResponse!!.customLists != null) {
      var customTagInfo: CustomTagInfo? = null
      if (currentTagIndex >= 0 && currentTagIndex < tagResponse!!.customLists!!.size) {
        customTagInfo = tagResponse!!.customLists!![currentTagIndex]
      }
      EventBusUtil.postEvent(CustomTagEvent(tagResponse!!, customTagInfo))
    }
  }
}
