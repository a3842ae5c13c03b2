/*
 * Shows one star user pair, with an avatar, a name and a value on each side. Child views are bound
 * once in onFinishInflate. bindPair then loads both avatars at small size, makes the text views
 * visible and fills them. A null pair leaves the view untouched.
 */
package com.talvetra.vchat.module_room.allpk.dialog.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.entity.RoomMicPKStarUserPair
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_room.R

class AllPkStarUserItemView : LinearLayout {

    constructor(context: Context, set: AttributeSet?) : super(context, set)

    /**
     * Left and right views mirror each other; both value fields are filled from the pair's single
     * sendGiftValue.
     */
    private var leftAvatarView: CircleImageView? = null
    private var leftNameTv: TextView? = null
    private var leftValueTv: TextView? = null

    private var rightAvatarView: CircleImageView? = null
    private var rightNameTv: TextView? = null
    private var rightValueTv: TextView? = null



    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()

    }
    private fun bindViews() {
        leftAvatarView = findViewById(R.id.left_user_av)
        leftNameTv = findViewById(R.id.left_user_name)
        leftValueTv = findViewById(R.id.left_user_value)

        rightAvatarView = findViewById(R.id.right_user_av)
        rightNameTv = findViewById(R.id.right_user_name)
        rightValueTv = findViewById(R.id.right_user_value)

    }

    fun bindPair(roomMicPKStarUserPair: RoomMicPKStarUserPair?){
        // A null pair returns before anything is shown, so the view keeps its inflated state.
        if (roomMicPKStarUserPair == null) return
        loadAvatar(leftAvatarView, roomMicPKStarUserPair.leftUser?.avatar ?: "")
        loadAvatar(rightAvatarView, roomMicPKStarUserPair.rightUser?.avatar ?: "")
        // The text views are made visible before being filled, so a bound slot shows names and
        // values whatever visibility the layout gave them.
        showViews(leftNameTv, leftValueTv, rightNameTv, rightValueTv)
        leftNameTv?.text = roomMicPKStarUserPair.leftUser?.userName
        rightNameTv?.text = roomMicPKStarUserPair.rightUser?.userName
        leftValueTv?.text = formatValue(roomMicPKStarUserPair.sendGiftValue ?: 0)
        rightValueTv?.text = formatValue(roomMicPKStarUserPair.sendGiftValue ?: 0)

    }

    // Values above 10000 are shown in units of ten thousand with a "w" suffix
    private fun formatValue(i: Int): String {

        // 10000 prints as 10000, 10001 as 1.00w and 25000 as 2.50w; a missing value arrives here
        // as 0.
        return if (i > 10000) {
            String.format("%.2fw", i / 10000.0)
        } else {
            i.toString()
        }
    }


    /**
     * A missing avatar arrives as an empty string and is still passed through UrlUtil to Glide.
     */
    private fun loadAvatar(view: CircleImageView?, avatarUrl: String){
        view?.let {
            GlideManagers.getRequestManager(context).load(
                UrlUtil.getAlbumImageUrl(
                    avatarUrl,
                    UrlUtil.ImageSizeType.SMALL
                )
            ).into(it)
        }
    }

    private fun showViews(vararg views: View?) {
        views.forEach {
            if (it != null) it.visibility = View.VISIBLE
        }
    }

}
