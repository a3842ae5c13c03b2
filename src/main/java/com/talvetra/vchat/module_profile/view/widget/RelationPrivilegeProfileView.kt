/*
 * Shows the user's own portrait, another user's portrait, a relation icon and an in-room label.
 * They are filled from the privilege record, avatar URL, profile and link passed to bind. The
 * constructor inflates the layout, looks up the child views and runs refreshViews once with
 * nothing bound. Each bind stores its arguments in fields and runs refreshViews again, which
 * updates every part from those fields. Images load through Glide. Taps on the label or the other
 * portrait go through ServiceManager.gotoHelperService, while a tap on the own portrait calls the
 * callback given to bind.
 */
package com.talvetra.vchat.module_profile.view.widget


import com.talvetra.vchat.module_profile.R
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfile
import com.talvetra.vchat.module_profile.model.data.entity.ProfilePrivilege
import com.talvetra.vchat.util.DoubleClickInterceptor

class RelationPrivilegeProfileView(context: Context, set: AttributeSet?) : ConstraintLayout(context, set) {
    private var otherPortrait: PortraitView? = null
    private var selfPortrait: PortraitView? = null
    private var relationIcon: AppCompatImageView? = null
    private var inRoomText: AppCompatTextView? = null

    private var privilege: ProfilePrivilege? = null
    private var gotoLink: String? = null
    private var avatarUrl: String? = null
    private var profile: NewUserProfile? = null


    init {
        init()
        initViews(context)
        // With all fields null, the own portrait still goes through loading and gets a click
        // listener that does nothing. The other portrait is left untouched, and the icon and label
        // are hidden.
        refreshViews(null)
    }

    /**
     * Every argument may be null. A null or empty gotoLink hides the in-room label, and a null
     * gotoProfile makes a tap on the own portrait do nothing.
     */
    fun bind(privilege: ProfilePrivilege?, avatarUrl: String?,
             profile: NewUserProfile?,
             gotoLink: String?,
             gotoProfile: (() -> Unit)?) {
        this.privilege = privilege
        this.avatarUrl = avatarUrl
        this.profile = profile
        this.gotoLink = gotoLink
        refreshViews(gotoProfile)
    }

    private fun refreshViews(gotoProfile:(() -> Unit)?) {
        updateSelfPortrait(gotoProfile)
        updateOtherPortrait(privilege)
        updateRelationIcon(privilege)
        updateInRoomText()
    }

    private fun updateInRoomText() {
        if (TextUtils.isEmpty(gotoLink)) {
            inRoomText?.visibility = View.GONE
        } else {
            inRoomText?.visibility = View.VISIBLE
            // The listener reads the gotoLink field at tap time, so a later bind changes its
            // target. It navigates only when DoubleClickInterceptor.isNoDoubleClick returns true
            // for the tapped view.
            inRoomText?.setOnClickListener {
                if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                    ServiceManager.gotoHelperService?.gotoPage(context, gotoLink)
                }
            }
        }
    }

    private fun updateRelationIcon(privilege: ProfilePrivilege?) {
        if (TextUtils.isEmpty(privilege?.relationIconUrl)) {
            relationIcon?.visibility = View.GONE
        } else {
            relationIcon?.visibility = View.VISIBLE
            loadImage(privilege?.relationIconUrl, relationIcon)
        }
    }

    private fun updateOtherPortrait(privilege: ProfilePrivilege?) {
        // Returning early clears nothing, so the portrait keeps the image, frame and click
        // listener set by an earlier bind.
        if (privilege == null || privilege.remoteUser == null) {
            return
        }

        val userProfile = privilege.remoteUser
        val portraitUrl = UrlUtil.getAlbumImageUrl(userProfile?.avatar, UrlUtil.ImageSizeType.MEDIUM)
        loadImage(portraitUrl, otherPortrait?.getMCircleImageView())
        otherPortrait?.setDecorators(userProfile?.avatarframe)
        // The listener captures this privilege object rather than the field, so it keeps the user
        // id from the bind that set it.
        otherPortrait?.setOnClickListener {
            gotoUserProfile(privilege.remoteUser?.userid)
        }
    }

    private fun updateSelfPortrait(gotoProfile:(() -> Unit)?) {
//        avatar icon
        val portraitUrl = UrlUtil.getAlbumImageUrl(avatarUrl, UrlUtil.ImageSizeType.MEDIUM)
        loadImage(portraitUrl, selfPortrait?.getMCircleImageView())
        selfPortrait?.setDecorators(profile?.profile?.avatarFrame)
        selfPortrait?.setOnClickListener {
            gotoProfile?.invoke()
        }
    }

    private fun initViews(context: Context) {
        val view = LayoutInflater.from(context).inflate(
                R.layout.profile_new_privilege_profile, null, false)
        // The inflated child fills this layout, because inflating with no parent drops the
        // layout's own root params.
        view?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(view)

        // The lookups start from rootView, which is this view itself while it is still unattached
        // in the constructor. If an exception occurs, it is only printed and the fields stay null,
        // so later updates skip those views through safe calls.
        try {
            otherPortrait = rootView?.findViewById(R.id.pv_other)
            selfPortrait = rootView?.findViewById(R.id.pv_self)
            relationIcon = rootView?.findViewById(R.id.iv_label)
            inRoomText = rootView?.findViewById(R.id.tv_in_room)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun gotoUserProfile(userId: String?) {
        try {
            // Builds the navigation payload as a JSON string, with the user id inserted into the
            // nested prm value. Any exception from building it or from gotoPage is only printed.
            val linkNew = "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile\",\"prm\":\"{\\\"userid\\\":\\\"$userId\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
            ServiceManager.gotoHelperService?.gotoPage(
                    context,
                    linkNew
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun init() {

    }

    /**
     * A placeholder of null or the default -1 means none is used. Any other resource id serves as
     * both the loading and the error image. Nothing happens when imageView is null.
     */
    private fun loadImage(imageUrl: String?, imageView: ImageView?, placeholder: Int? = -1) {
        imageView?.let {
            Glide.with(it).load(imageUrl).apply(if (placeholder != null && placeholder != -1) {
                RequestOptions().placeholder(placeholder).error(placeholder)
            } else RequestOptions()).into(imageView)
        }
    }
}
