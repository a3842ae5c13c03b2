/*
 * Runs one screen that either creates a group or family from a name, description and avatar, or
 * edits an existing group's profile, with the mode and family variant taken from intent extras.
 * Set-up runs in initDefaultContentView, which reads "from", then binds views and watchers in
 * onBindView, then reads the other extras and wires clicks in initEvent. The text watchers and the
 * image-picker result all end in updateCommitButton, which enables the commit button. On commit,
 * the text is checked, a loading dialog is shown and the picked avatar is uploaded through ImApi.
 * The uploaded filename then goes to createGroup (opens the new chat) or saveGroupProfile (returns
 * RESULT_OK), and editedAvatarPath, userLevel and loadingDialog are state shared between these
 * steps.
 */
package com.talvetra.vchat.module_im.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.talvetra.api.selectimage.SelectImageNavigator
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.GroupCreatedEvent
import com.talvetra.vchat.app.common.event.SettableTextEvent
import com.talvetra.vchat.bb.common.group.api.response.GroupProfileResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.LoadingDialog
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.TextFilterUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.api.im.GroupApi
import com.talvetra.vchat.module_im.api.im.ImApi
import com.talvetra.vchat.module_im.api.response.ChatImUploadPhotoResponse
import com.talvetra.vchat.module_im.api.response.CreateGroupResponse
import com.talvetra.vchat.module_im.api.response.WealthInfoResponse
import com.talvetra.vchat.module_im.presenter.IMUploadPhotoPresenter.UploadCallback
import com.talvetra.vchat.satistics.log.FamilyLog
import com.talvetra.vchat.satistics.log.GroupLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.LinkedHashMap
import java.util.UUID
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response

/**
 * Activity behind the create-group, create-family and edit-group-profile screens; every override
 * and helper below starts with the same PatchProxy guard, which returns early when
 * PatchProxy.proxy reports the call as supported.
 */
class CreateGroupV2Activity : BaseUIActivity() {
    private lateinit var backButton: ImageView
    private lateinit var avatarView: ImageView
    private lateinit var commitButton: TextView
    private lateinit var groupNameCountView: TextView
    private lateinit var groupDesCountView: TextView
    private lateinit var groupNameEdit: EditText
    private lateinit var groupDesEdit: EditText
    private lateinit var emptyAddView: View
    /**
     * Set the first time the name reaches its limit, so the limit toast shows once; nothing here
     * sets it back to false, so later hits stay silent.
     */
    private var nameLimitReached = false
    /**
     * Same one-shot flag for the 200-character description limit.
     */
    private var desLimitReached = false
    /**
     * Built in initEvent from the app name and shown by the permission dialogs in
     * onRequestPermissionsResult.
     */
    private var storagePermissionTip: String? = null
    /**
     * Path of the unedited picked image; its only use is the create-mode check in
     * updateCommitButton, which keeps commit disabled until an image has been picked.
     */
    private var originalAvatarPath: String? = null
    /**
     * Path of the edited, renamed avatar file that submitNewGroup and submitEditedProfile upload.
     */
    private var editedAvatarPath: String? = null
    /**
     * Category ids and source come from intent extras and are sent as-is in the createGroup
     * request; an absent extra becomes an empty string.
     */
    private var categoryId = ""
    private var secondCategoryId = ""
    private var source = ""
    /**
     * Starts as the "user_level" extra or "0"; loadWealthLevel may replace it with the server
     * level before the family-create click is logged.
     */
    private var userLevel = "0"
    private var fromSource = ""
    /**
     * True when the screen edits an existing profile rather than creating one; set in initEvent.
     */
    private var editMode = false
    /**
     * Profile passed in for edit mode; supplies the initial text and avatar and the groupId sent
     * by saveGroupProfile.
     */
    private var groupProfile: GroupProfileResponse? = null
    /**
     * Built on demand by showLoading and set back to null by dismissLoading, so each load gets a
     * new dialog.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // When PatchProxy.proxy reports the call as supported, the rest of the body is skipped;
        // the same pattern guards every method below.
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 33116, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        // Full-screen, transparent status bar tinted to the screen's header colour.
        StatusBarUtil.setFullScreen(this)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setStatusBarColor(this, R.color.color_e5fbff)
    }

    override fun initDefaultContentView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 33117, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // The layout is set here, not through onBindContentLayout, which returns 0.
        setContentView(R.layout.activity_create_group)
        // Must be read before onBindView, because isFromCreateFamily decides the name length limit
        // and counter text there.
        fromSource = intent.getStringExtra("from") ?: ""
        onBindView()
        // initEvent sets editMode from the intent, so the check below sees the real mode; before
        // this call it is still false.
        initEvent()
        if (!editMode) {
            // The information-shown log is sent only for a new group; the family variant is logged
            // later from loadWealthLevel.
            GroupLogger.showGroupInformation(source)
        }
    }


    override fun initBundleParms(bundle: Bundle?) {
    }

    override fun initData() {
    }

    /**
     * Not used for inflation; initDefaultContentView calls setContentView directly.
     */
    override fun onBindContentLayout(): Int = 0

    override fun onBindView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 33118, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        backButton = findViewById(R.id.iv_common_back)
        commitButton = findViewById(R.id.tv_commit)

        emptyAddView = findViewById(R.id.rl_empty_add)
        avatarView = findViewById(R.id.iv_group_avatar)

        groupNameEdit = findViewById(R.id.ed_group_name)
        groupNameCountView = findViewById(R.id.tv_group_name_length)
        groupDesEdit = findViewById(R.id.ed_group_des)
        groupDesCountView = findViewById(R.id.tv_group_des_length)
        // Family names are limited to 4 characters and group names to 15; LengthFilter drops input
        // past that length.
        groupNameEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(if (isFromCreateFamily()) 4 else 15))
        if (isFromCreateFamily()) {
            groupNameCountView.text = "0/4"
        } else {
            groupNameCountView.text = "0/15"
        }
        // Single line so afterTextChanged can detect wrapped text through lineCount.
        groupNameEdit.setLines(1)
        groupNameEdit.maxLines = 1

        groupNameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (PatchProxy.proxy(arrayOf<Any>(charSequence, i, i1, i2), this, changeQuickRedirect, false, 33160, arrayOf<Class<*>>(CharSequence::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE), Void.TYPE).isSupported) {
                    return
                }
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (PatchProxy.proxy(arrayOf<Any>(charSequence, i, i1, i2), this, changeQuickRedirect, false, 33161, arrayOf<Class<*>>(CharSequence::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE), Void.TYPE).isSupported) {
                    return
                }
                if (isFromCreateFamily()) {
                    // Counter shows current length over the limit, e.g. typing "abc" in family
                    // mode shows "3/4"; the commit state is rechecked on each change.
                    groupNameCountView.text = charSequence.length.toString() + "/4"
                    updateCommitButton()
                    // With a 4-character limit, the toast fires when the 4th character is typed
                    // and, because of nameLimitReached, never again.
                    if (charSequence.length >= 4 && !nameLimitReached) {
                        nameLimitReached = true
                        ToastUtil.show("最多可输入4个字符")
                    }
                } else {
                    groupNameCountView.text = charSequence.length.toString() + "/15"
                    updateCommitButton()
                    if (charSequence.length >= 15 && !nameLimitReached) {
                        nameLimitReached = true
                        ToastUtil.show("最多可输入15个字符")
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {
                if (PatchProxy.proxy(arrayOf<Any>(editable), this, changeQuickRedirect, false, 33162, arrayOf<Class<*>>(Editable::class.java), Void.TYPE).isSupported) {
                    return
                }
                // When the text wraps beyond maxLines (1), the last character is cut and the
                // cursor is put at the end; setText re-enters this watcher, which repeats the
                // check until the text fits on one line.
                if (groupNameEdit.lineCount > groupNameEdit.maxLines) {
                    groupNameEdit.setText(groupNameEdit.text.toString().substring(0, groupNameEdit.text.toString().length - 1))
                    groupNameEdit.setSelection(groupNameEdit.text.toString().length)
                }
            }
        })
        // The description is capped at 200 characters, matching the "/200" counter below.
        groupDesEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
        groupDesEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (PatchProxy.proxy(arrayOf<Any>(charSequence, i, i1, i2), this, changeQuickRedirect, false, 33163, arrayOf<Class<*>>(CharSequence::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE), Void.TYPE).isSupported) {
                    return
                }
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (PatchProxy.proxy(arrayOf<Any>(charSequence, i, i1, i2), this, changeQuickRedirect, false, 33164, arrayOf<Class<*>>(CharSequence::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE), Void.TYPE).isSupported) {
                    return
                }
                // e.g. 57 characters shows "57/200"; commit state is rechecked because an empty
                // description disables commit.
                groupDesCountView.text = charSequence.length.toString() + "/200"
                updateCommitButton()
                if (charSequence.length >= 200 && !desLimitReached) {
                    desLimitReached = true
                    ToastUtil.show("最多可输入200个字符")
                }
            }

            override fun afterTextChanged(editable: Editable) {
                if (PatchProxy.proxy(arrayOf<Any>(editable), this, changeQuickRedirect, false, 33165, arrayOf<Class<*>>(Editable::class.java), Void.TYPE).isSupported) {
                    return
                }
            }
        })

        // Keeps the soft keyboard hidden when the screen opens.
        DeviceInfo.hideKeyboard(this)
    }

    override fun initEvent() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 33119, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        categoryId = intent.getStringExtra("category_id") ?: ""
        secondCategoryId = intent.getStringExtra("second_category_id") ?: ""
        source = intent.getStringExtra("source") ?: ""
        userLevel = intent.getStringExtra("user_level") ?: "0"
        // Safe calls fall back to create mode when the flag is absent.
        editMode = intent?.getBooleanExtra("edit_group_profile_mode", false) ?: false
        // as? leaves groupProfile null when the extra is missing or of another type, and the
        // fields below then receive null.
        groupProfile = intent?.getSerializableExtra("group_profile") as? GroupProfileResponse
        // editMode is already true at this point, so the setText calls below fire the watchers,
        // which update the counters and run updateCommitButton without the avatar requirement.
        if (editMode) {
            findViewById<TextView>(R.id.tv_title)?.text = "编辑群资料"
            commitButton.text = "保存"
            findViewById<View>(R.id.tab_one)?.visibility = View.GONE
            findViewById<View>(R.id.tab_two)?.visibility = View.GONE
            groupNameEdit.setText(groupProfile?.groupName)
            // Puts the cursor after the prefilled name; length 0 when there is no text.
            groupNameEdit.setSelection(groupNameEdit.text?.length ?: 0)
            groupDesEdit.setText(groupProfile?.groupDetail)
            // Shows the existing remote avatar; a newly picked one later replaces it in
            // onActivityResult.
            GlideManagers.with(avatarView).load(groupProfile?.groupAvatar).into(avatarView)
            avatarView.visibility = View.VISIBLE
        }
        // Family variant: different labels and hints, and the two tab indicators are restyled with
        // tab one shown as selected.
        if (isFromCreateFamily()) {
            if (editMode) {
                commitButton.text = "保存"
                findViewById<TextView>(R.id.tv_title)?.text = "设置家族资料"
            } else {
                commitButton.text = "创建"
                findViewById<TextView>(R.id.tv_title)?.text = "设置家族资料"
            }
            groupNameEdit.hint = "请输入家族名称"
            groupDesEdit.hint = "方便让大家更加了解你的家族"
            findViewById<TextView>(R.id.tv_set_group_avatar_title)?.text = "设置家族头像"
            findViewById<TextView>(R.id.tv_set_name_title)?.text = "设置家族名称"
            findViewById<TextView>(R.id.tv_set_des_title)?.text = "设置家族简介"
            findViewById<ImageView>(R.id.tab_one).setBackgroundResource(R.drawable.chat_im_btn_shape_tab_selected)
            findViewById<ImageView>(R.id.tab_two).setBackgroundResource(R.drawable.chat_im_btn_shape_tab_unselect)
        }
        // Message for the storage-permission dialogs, prefixed with the app name from resources.
        storagePermissionTip = AppEnvironment.context.getString(R.string.app_name) +
                "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！"

        backButton.setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 33133, arrayOf<Class<*>>(CreateGroupV2Activity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // DoubleClickInterceptor filters repeated taps so a quick double tap does not run
            // onBackPressed twice.
            if (DoubleClickInterceptor.isNoDoubleClick(view)) {
                onBackPressed()
            }
        }
        emptyAddView.setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 33134, arrayOf<Class<*>>(CreateGroupV2Activity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // Opens the picker straight away; permission results are handled in
            // onRequestPermissionsResult.
            openImagePicker()
        }
        commitButton.setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 33135, arrayOf<Class<*>>(CreateGroupV2Activity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // Edit mode saves the profile. Create mode submits, then logs the click whether or not
            // validation let the request start.
            if (editMode) {
                submitEditedProfile()
            } else {
                submitNewGroup()
                if (isFromCreateFamily()) {
                    FamilyLog.INSTANCE.logFamilyCreateClick(source, userLevel)
                } else {
                    GroupLogger.clickGroupCreate(source)
                }
            }
        }
        // Only a new family fetches the wealth level, which feeds the family logs through
        // userLevel.
        if (!editMode && isFromCreateFamily()) {
            loadWealthLevel()
        }
    }

    /**
     * Enables commit only when name and description are non-empty and, in create mode, an avatar
     * has been picked. For example, create mode with text but no picked image is disabled, while
     * edit mode with the same text is enabled.
     */
    private fun updateCommitButton() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 33120, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        val groupName = groupNameEdit.text
        val groupDes = groupDesEdit.text
        if ((!editMode && TextUtils.isEmpty(originalAvatarPath)) || TextUtils.isEmpty(groupName) || TextUtils.isEmpty(groupDes)) {
            commitButton.isEnabled = false
            commitButton.isSelected = false
            // Disabled text colour #4D242323 has alpha 0x4D, about 30 % opacity; enabled text is
            // opaque black.
            commitButton.setTextColor(Color.parseColor("#4D242323"))
        } else {
            commitButton.isEnabled = true
            commitButton.isSelected = true
            commitButton.setTextColor(Color.parseColor("#000000"))
        }
    }

    private fun openImagePicker() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 33121, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Request code 1002 is the one onActivityResult accepts.
        SelectImageNavigator.startSelect(this, 1002)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxy(arrayOf<Any?>(requestCode, resultCode, data), this, changeQuickRedirect, false, 33122, arrayOf<Class<*>>(java.lang.Integer.TYPE, java.lang.Integer.TYPE, Intent::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request 1002 with result code 2002 and non-null data is used; anything
        // else is ignored.
        if (requestCode == 1002 && 2002 == resultCode && data != null) {
            var avatarPath: String? = data.getStringExtra("bundle_key_4_select_portrait_edited")
            // Stored even when the edited path is empty; it only affects whether commit is
            // enabled.
            originalAvatarPath = data.getStringExtra("bundle_key_4_select_portrait_original")
            try {
                if (!TextUtils.isEmpty(avatarPath)) {
                    val originalFile = File(avatarPath!!)
                    // Renames the edited image to "avatar" plus the current millisecond time and
                    // ".jpg" in the same directory, giving each pick a new file name.
                    val renamedPath = originalFile.parent + "/avatar" + System.currentTimeMillis() + ".jpg"
                    val renamedFile = File(renamedPath)
                    // If the rename fails, the original edited path is kept and used.
                    if (originalFile.renameTo(renamedFile)) {
                        avatarPath = renamedFile.absolutePath
                    }
                    editedAvatarPath = avatarPath
                    val renamedFile2 = File(avatarPath)
                    Glide.with(avatarView).load(renamedFile2).into(avatarView)
                    avatarView.visibility = View.VISIBLE
                    // Removes every other entry in that directory except the renamed file's path,
                    // so earlier picks do not pile up.
                    clearOldAvatars(originalFile.parent, renamedFile.absolutePath)
                    updateCommitButton()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, array: Array<String>, ints: IntArray) {
        if (PatchProxy.proxy(arrayOf<Any>(requestCode, array, ints), this, changeQuickRedirect, false, 33123, arrayOf<Class<*>>(java.lang.Integer.TYPE, Array<String>::class.java, IntArray::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onRequestPermissionsResult(requestCode, array, ints)
        // The permission tip is dismissed for any request code before the result is checked.
        PermissionTipHelper.dismissTip(this)
        if (requestCode == 33) {
            // A grant result of 0 is PERMISSION_GRANTED; all() is also true for an empty results
            // array, which then opens the picker too.
            val allPermissionsGranted = ints.all { it == 0 }
            if (allPermissionsGranted) {
                SelectImageNavigator.startSelect(this, 1002)
                return
            }
            // The VchatCloundConfig switch selects the dialog variant whose first listener is
            // onCameraAvatarPicked; otherwise the plain dialog is shown.
            if (VchatCloundConfig.isHuaweiMarketSwitchOn) {
                PermissionUtils.showPermissionDialogWithListeners(
                    this,
                    storagePermissionTip,
                    false,
                    { view -> onCameraAvatarPicked(view) }, {}
                )
            } else {
                PermissionUtils.showPermissionDialog(this, storagePermissionTip, false)
            }
        }
    }

    /**
     * Dialog listener that takes the avatar path from StoragePaths, renames it the same way as
     * onActivityResult, shows it and rechecks the commit state; nothing happens when the path is
     * empty.
     */
    private fun onCameraAvatarPicked(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 33136, arrayOf<Class<*>>(CreateGroupV2Activity::class.java, View::class.java), Void.TYPE).isSupported) {
            return
        }
        val path = StoragePaths.getAvatarImagePath()
        StoragePaths.getAvatarImagePath()
        if (!TextUtils.isEmpty(path)) {
            val originalFile2 = File(path!!)
            val renamedPath = originalFile2.parent + "/avatar" + System.currentTimeMillis() + ".jpg"
            val renamedFile2 = File(renamedPath)
            // Falls back to the unrenamed path when renameTo fails.
            val avatarPath = if (originalFile2.renameTo(renamedFile2)) renamedFile2.absolutePath else path
            val avatarFile = File(avatarPath)
            Glide.with(avatarView).load(avatarFile).into(avatarView)
            avatarView.visibility = View.VISIBLE
            updateCommitButton()
        }
    }

    // Deletes everything in the avatar directory except the file that is kept
    private fun clearOldAvatars(avatarDirPath: String?, keepFilePath: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(avatarDirPath, keepFilePath), this, changeQuickRedirect, false, 33124, arrayOf<Class<*>>(String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        // Nothing is deleted when either path is null or empty.
        if (StringUtil.isEmpty(avatarDirPath) || StringUtil.isEmpty(keepFilePath)) {
            return
        }
        val avatarDir = File(avatarDirPath!!)
        // A missing path or a plain file is left alone.
        if (!avatarDir.isDirectory) {
            return
        }
        // listFiles returns null when the directory cannot be read; the loop is skipped in that
        // case.
        val currentAvatarFiles = avatarDir.listFiles()
        if (currentAvatarFiles != null) {
            for (currentAvatarFile in currentAvatarFiles) {
                // Matching is by exact absolute path string, so keepFilePath has to be absolute,
                // as renamedFile.absolutePath is.
                if (currentAvatarFile.absolutePath == keepFilePath) {
                    continue
                }
                // Subdirectories are removed with their contents; files one by one.
                if (currentAvatarFile.isDirectory) {
                    FileUtils.deleteRecursively(currentAvatarFile)
                } else {
                    FileUtils.deleteFile(currentAvatarFile)
                }
            }
        }
    }

    /**
     * Checks both texts, then uploads a new avatar first when one was picked, or saves straight
     * away with a null avatar.
     */
    private fun submitEditedProfile() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 33125, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        val groupName = groupNameEdit.text.toString()
        // Rejects empty text, whitespace-only text and text that TextFilterUtil.filter reduces to
        // empty; the field is cleared, which through its watcher disables commit again.
        if (TextUtils.isEmpty(groupName) || groupName.trim().isEmpty() || TextUtils.isEmpty(TextFilterUtil.filter(groupName))) {
            ToastUtil.show("请输入有效字符")
            groupNameEdit.setText("")
            return
        }
        val groupDes = groupDesEdit.text.toString()
        if (TextUtils.isEmpty(groupDes) || groupDes.trim().isEmpty() || TextUtils.isEmpty(TextFilterUtil.filter(groupDes))) {
            ToastUtil.show("请输入有效字符")
            groupDesEdit.setText("")
            return
        }
        // The dialog is shown only after validation passes, so every path below must end in
        // dismissLoading or finish.
        showLoading()
        if (!TextUtils.isEmpty(editedAvatarPath)) {
            val file = File(editedAvatarPath)
            val uuid = UUID.randomUUID().toString()
            val imageType = MediaType.parse("image/jpeg")
            // The picked file is sent as the image/jpeg body of the upload.
            val requestFile = RequestBody.create(imageType, file)

            val uploadCallBack = object : UploadCallback<VchatResponse<ChatImUploadPhotoResponse>>() {
                override fun onResponse(call: Call<VchatResponse<ChatImUploadPhotoResponse>>, response: Response<VchatResponse<ChatImUploadPhotoResponse>>) {
                    if (PatchProxy.proxy(arrayOf<Any>(call, response), this, changeQuickRedirect, false, 33150, arrayOf<Class<*>>(Call::class.java, Response::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    val data = response.body()?.data
                    // Success needs both an ok envelope and data; the returned filename becomes
                    // the new avatar value for saveGroupProfile.
                    if (response.body()?.isOk() == true && data != null) {
                        saveGroupProfile(data.filename)
                        return
                    }
                    // A non-ok body, a null body or missing data all give the same upload-failed
                    // toast and close the dialog.
                    ToastUtil.show("头像上传失败")
                    dismissLoading()
                }

                override fun onFailure(call: Call<VchatResponse<ChatImUploadPhotoResponse>>, t: Throwable) {
                    if (PatchProxy.proxy(arrayOf<Any>(call, t), this, changeQuickRedirect, false, 33151, arrayOf<Class<*>>(Call::class.java, Throwable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    ToastUtil.show("头像上传失败")
                    dismissLoading()
                }
            }
            // Asynchronous Retrofit call; uuid, file length and the multipart body describe the
            // upload, and the result arrives in uploadCallBack.
            ServiceLocator.instance.createDefaultService(ImApi::class.java).uploadImage(uuid, 0, file.length(), 1, requestFile).enqueue(uploadCallBack)
        } else {
            // No new avatar: the profile is saved with a null avatar value.
            saveGroupProfile(null)
        }
    }

    /**
     * Create path: same text checks as editing, then an avatar upload whose filename is passed to
     * createGroup.
     */
    private fun submitNewGroup() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 33126, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        val groupName = groupNameEdit.text.toString()
        if (TextUtils.isEmpty(groupName) || groupName.trim().isEmpty() || TextUtils.isEmpty(TextFilterUtil.filter(groupName))) {
            ToastUtil.show("请输入有效字符")
            groupNameEdit.setText("")
            return
        }
        val groupDes = groupDesEdit.text.toString()
        if (TextUtils.isEmpty(groupDes) || groupDes.trim().isEmpty() || TextUtils.isEmpty(TextFilterUtil.filter(groupDes))) {
            ToastUtil.show("请输入有效字符")
            groupDesEdit.setText("")
            return
        }
        showLoading()
        // Always uploads editedAvatarPath; the commit button is only enabled once a picked image
        // exists.
        val file = File(editedAvatarPath)
        val uuid = UUID.randomUUID().toString()
        val imageType = MediaType.parse("image/jpeg")
        val requestFile = RequestBody.create(imageType, file)

        val uploadCallBack = object : UploadCallback<VchatResponse<ChatImUploadPhotoResponse>>() {
            override fun onResponse(call: Call<VchatResponse<ChatImUploadPhotoResponse>>, response: Response<VchatResponse<ChatImUploadPhotoResponse>>) {
                if (PatchProxy.proxy(arrayOf<Any>(call, response), this, changeQuickRedirect, false, 33142, arrayOf<Class<*>>(Call::class.java, Response::class.java), Void.TYPE).isSupported) {
                    return
                }
                val data = response.body()?.data
                if (response.body()?.isOk() == true && data != null) {
                    // The server filename of the uploaded avatar becomes groupAvatar in the create
                    // request.
                    createGroup(data.filename)
                    return
                }
                ToastUtil.show("头像上传失败")
                dismissLoading()
            }

            override fun onFailure(call: Call<VchatResponse<ChatImUploadPhotoResponse>>, t: Throwable) {
                if (PatchProxy.proxy(arrayOf<Any>(call, t), this, changeQuickRedirect, false, 33143, arrayOf<Class<*>>(Call::class.java, Throwable::class.java), Void.TYPE).isSupported) {
                    return
                }
                ToastUtil.show("头像上传失败")
                dismissLoading()
            }
        }
        ServiceLocator.instance.createDefaultService(ImApi::class.java).uploadImage(uuid, 0, file.length(), 1, requestFile).enqueue(uploadCallBack)
    }

    /**
     * Sends the edited name (trimmed) and description (untrimmed) with the avatar filename or
     * null; groupId is empty when no profile was passed in.
     */
    private fun saveGroupProfile(avatarUrl: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(avatarUrl), this, changeQuickRedirect, false, 33127, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        ServiceLocator.instance.createDefaultService(GroupApi::class.java)
            .updateGroupInfo(groupProfile?.groupId ?: "", groupNameEdit.text.toString().trim(),
                groupDesEdit.text.toString(), avatarUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    if (PatchProxy.proxy(arrayOf<Any>(d), this, changeQuickRedirect, false, 33152, arrayOf<Class<*>>(Disposable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                }

                override fun onNext(o: Any) {
                    if (PatchProxy.proxy(arrayOf<Any>(o), this, changeQuickRedirect, false, 33155, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // The response is cast unchecked to VchatResponse; another type would throw
                    // here.
                    handleResponse(o as VchatResponse<Any>)
                }

                private fun handleResponse(response: VchatResponse<Any>) {
                    if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 33153, arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // On success the caller receives RESULT_OK and the screen closes; otherwise
                    // the server message em is shown and the screen stays open.
                    if (response.isOk() && response.data != null) {
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        ToastUtil.show(response.em)
                    }
                    dismissLoading()
                }

                override fun onError(e: Throwable) {
                    if (PatchProxy.proxy(arrayOf<Any>(e), this, changeQuickRedirect, false, 33154, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // Errors only close the dialog; no message is shown.
                    dismissLoading()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Fetches the current user's wealth level for the family logs; every outcome ends in
     * logFamilyInformationShow, with "0" when the level is unavailable.
     */
    private fun loadWealthLevel() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 33128, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        ServiceLocator.instance.createDefaultService(GroupApi::class.java).getWealthInfo(null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    if (PatchProxy.proxy(arrayOf<Any>(d), this, changeQuickRedirect, false, 33156, arrayOf<Class<*>>(Disposable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                }

                override fun onNext(o: Any) {
                    if (PatchProxy.proxy(arrayOf<Any>(o), this, changeQuickRedirect, false, 33159, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    handleResponse(o as VchatResponse<WealthInfoResponse>)
                }

                private fun handleResponse(response: VchatResponse<WealthInfoResponse>) {
                    if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 33157, arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    if (response.isOk() && response.data != null) {
                        // The numeric level becomes a string, e.g. level 3 gives "3"; a later
                        // family-create click logs this value instead of the intent extra.
                        userLevel = response.data.level.toString()
                        if (!TextUtils.isEmpty(userLevel)) {
                            FamilyLog.INSTANCE.logFamilyInformationShow(source, userLevel)
                        }
                    } else {
                        // A non-ok response or missing data resets the level to "0" before
                        // logging.
                        userLevel = "0"
                        FamilyLog.INSTANCE.logFamilyInformationShow(source, userLevel)
                    }
                }

                override fun onError(e: Throwable) {
                    if (PatchProxy.proxy(arrayOf<Any>(e), this, changeQuickRedirect, false, 33158, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // Network errors are treated like a failed response: level "0" is logged.
                    userLevel = "0"
                    FamilyLog.INSTANCE.logFamilyInformationShow(source, userLevel)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Builds the create request from the uploaded avatar filename and the screen state;
     * LinkedHashMap keeps the fields in insertion order.
     */
    private fun createGroup(avatarUrl: String) {
        if (PatchProxy.proxy(arrayOf<Any>(avatarUrl), this, changeQuickRedirect, false, 33129, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        val uploadParams: MutableMap<String, String> = LinkedHashMap()
        uploadParams["groupAvatar"] = avatarUrl
        // The name is trimmed before sending while the description is sent as typed.
        uploadParams["groupName"] = groupNameEdit.text.toString().trim()
        uploadParams["groupDetail"] = groupDesEdit.text.toString()
        uploadParams["categoryId"] = categoryId
        uploadParams["secondCategoryId"] = secondCategoryId
        if (isFromCreateFamily()) {
            // "type" is added only for a family; a plain group request has no type field.
            uploadParams["type"] = "1"
        }
        uploadParams["source"] = source

        ServiceLocator.instance.createDefaultService(GroupApi::class.java).createGroup(uploadParams)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    if (PatchProxy.proxy(arrayOf<Any>(d), this, changeQuickRedirect, false, 33144, arrayOf<Class<*>>(Disposable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                }

                override fun onNext(o: Any) {
                    if (PatchProxy.proxy(arrayOf<Any>(o), this, changeQuickRedirect, false, 33149, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    handleResponse(o as VchatResponse<CreateGroupResponse>)
                }

                private fun handleResponse(response: VchatResponse<CreateGroupResponse>) {
                    if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 33145, arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    val ok = response.isOk()
                    if (ok && response.data != null) {
                        // Arguments for the chat screen: the group name as nickname, the new
                        // groupId as user id, and the group flag.
                        val intent = Bundle()
                        intent.putString("bundle_key_4_user_nick_name", groupNameEdit.text.toString())
                        intent.putString("bundle_key_4_user_id", response.data.groupId)
                        intent.putBoolean("bundle_key_4_is_group", true)
                        // Opens the chat for the new group by ARouter path, then notifies
                        // listeners through GroupCreatedEvent.
                        ARouter.getInstance().build("/im_module/chat").with(intent).navigation()
                        EventBusUtil.postEvent(GroupCreatedEvent())
                        // finish() runs first; the success toast is posted on the main handler 500
                        // ms later, with family or group wording.
                        finish()
                        if (isFromCreateFamily()) {
                            ThreadPool.getMainHandler().postDelayed({
                                if (!PatchProxy.proxy(arrayOf<Any>(), null, changeQuickRedirect, true, 33147, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                                    ToastUtil.show("创建成功，家族资料将在审核通过后展示")
                                }
                            }, 500L)
                        } else {
                            ThreadPool.getMainHandler().postDelayed({
                                if (!PatchProxy.proxy(arrayOf<Any>(), null, changeQuickRedirect, true, 33148, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                                    ToastUtil.show("创建成功，群组资料将在审核通过后展示")
                                }
                            }, 500L)
                        }
                        // Posts the source to SettableTextEvent listeners after a successful
                        // create.
                        EventBusUtil.postEvent(SettableTextEvent(source))
                    } else {
                        // Failure leaves the screen open with the server message em, so the user
                        // can try again.
                        ToastUtil.show(response.em)
                    }
                    // Runs on success and failure, closing the dialog even while the activity is
                    // finishing.
                    dismissLoading()
                }

                override fun onError(e: Throwable) {
                    if (PatchProxy.proxy(arrayOf<Any>(e), this, changeQuickRedirect, false, 33146, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // Errors only close the dialog; the screen stays for another attempt.
                    dismissLoading()
                }

                override fun onComplete() = Unit
            })
    }

    private fun showLoading() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 33130, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Showing a dialog on a finishing or destroyed activity is skipped, so late calls do
        // nothing.
        if (isFinishing || isDestroyed) {
            return
        }
        // Reuses the dialog when one exists, otherwise creates it for this activity.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.setTip("")
        loadingDialog?.show()
    }

    private fun dismissLoading() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 33131, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Clearing the field lets the next showLoading build a fresh dialog; a second call does
        // nothing.
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Family variant when the "from" extra equals "from_create_famliy"; TextUtils.equals handles
     * null, and when patched the patch result is returned instead.
     */
    private fun isFromCreateFamily(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 33132, arrayOf<Class<*>>(), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return TextUtils.equals(fromSource, "from_create_famliy")
    }

    /**
     * Shared PatchProxy redirect that every guard in this class passes; it is left null here.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
