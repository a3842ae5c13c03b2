/*
 * Shows one ranked user entry in the charm list: a rank number or rise text, an avatar, a name, a
 * sex icon, joined tags and a bottom area. setData binds a CharmActivityData and reads isMain to
 * choose text colors, the rank size and what the bottom area shows. The main entry shows a join
 * text that calls the listener's showWarning. Other entries show reward icons or a label, and a
 * click on the whole view calls showError with the label's goto value. setMain must be called
 * before setData, because the flag is read only while binding. The click handlers read data at
 * click time, so they act on the last bound entry.
 */
package com.talvetra.vchat.module_room.charmstar.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.CharmActivityData
import com.talvetra.vchat.util.DoubleClickInterceptor

class CharmActivityView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), View.OnClickListener {

    private var listener: CharmStarView? = null
    private var data: CharmActivityData? = null

    /**
     * Read when binding and on clicks; changing it does not restyle data that is already bound.
     */
    private var isMain = false

    fun setMain(main: Boolean) {
        isMain = main
    }


    private lateinit var numView: TextView
    private lateinit var portraitLayout: FrameLayout
    private lateinit var portraitView: PortraitView
    private lateinit var increaseRankView: TextView
    private lateinit var sexView: ImageView
    private lateinit var titleView: TextView
    private lateinit var tagView: TextView
    private lateinit var tagsView: TextView
    private lateinit var gotoView: TextView
    private lateinit var rootView: View
    private lateinit var arrowView: View

    private lateinit var iconsLayout: ViewGroup

    private lateinit var icon4: ImageView
    private lateinit var icon3: ImageView
    private lateinit var icon2: ImageView
    private lateinit var icon1: ImageView


    init {
        // Inflates with the application context held by AppEnvironment instead of the
        // constructor's context. With attachToRoot set, inflate returns this view, so clipChildren
        // below applies to this view.
        LayoutInflater.from(AppEnvironment.context).inflate(R.layout.item_charm_user_profile, this, true).apply {
            numView = findViewById(R.id.item_charm_num)
            portraitLayout = findViewById(R.id.item_charm_portrait_layout)
            portraitView = findViewById(R.id.item_charm_portrait)
            increaseRankView = findViewById(R.id.item_charm_increase_rank)
            sexView = findViewById(R.id.item_charm_sex)
            titleView = findViewById(R.id.item_charm_title)
            tagView = findViewById(R.id.item_charm_tag)
            tagsView = findViewById(R.id.item_charm_tags)

            gotoView = findViewById(R.id.item_charm_goto)
            // The qualifier assigns this class's field; inside apply, rootView alone would name
            // the receiver View's read-only rootView property.
            this@CharmActivityView.rootView = findViewById(R.id.item_charm_root)
            arrowView = findViewById(R.id.item_charm_arrow)

            iconsLayout = findViewById(R.id.item_charm_icons)
            icon4 = findViewById(R.id.item_charm_icon4)
            icon3 = findViewById(R.id.item_charm_icon3)
            icon2 = findViewById(R.id.item_charm_icon2)
            icon1 = findViewById(R.id.item_charm_icon1)
            clipChildren = false
        }
        setOnClickListener(this)
        // The join text reacts only for the main entry; on other entries a tap on it does nothing
        // here.
        gotoView.setOnClickListener {
            if (isMain) {
                listener?.showWarning(data?.action)
            }
        }
        // Avatar taps are forwarded in both modes with the user's gotoAction, which may be null.
        portraitView.setOnClickListener {
            listener?.showMessage(data?.user?.gotoAction)
        }
    }

    var charmActivityListener: CharmStarView?
        get() = listener
        set(l) {
            listener = l
        }

    override fun onClick(v: View?) {

        // A tap the interceptor rejects as a repeat is ignored before any listener call.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }

        if (!isMain) {
            listener?.showError(data?.label?.`goto`)
        }
    }


    fun setData(data: CharmActivityData) {
        this.data = data
        GlideManagers.with(this).load(UrlUtil.getAlbumImageUrl(data.user?.avatar ?: "", UrlUtil.ImageSizeType.MEDIUM)).into(
            portraitView.mCircleImageView
        )
        portraitView.setDecorators(data.user?.decorators)
        titleView.text = data.user?.name
        val sex: String? = data.user?.sex
        // A null sex leaves whatever icon was set before. Any value other than "F", compared
        // case-insensitively, gets the male icon.
        if (sex != null) {
            if ("F".equals(sex, ignoreCase = true)) {
                sexView.setImageResource(R.drawable.bbc_user_profile_female)
            } else {
                sexView.setImageResource(R.drawable.bbc_user_profile_male)
            }
        }
        tagsView.text = joinTexts(data.textArr)
        // The rank string drives both color and size. "1" to "3" get their own colors and 24dip,
        // "12" gets the default color and 15dip, and a non-numeric rank such as "-" gets the
        // default color and 9dip on the main entry or 10dip otherwise.
        numView.setTextColor(colorForRank(data.rank))
        numView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeForRank(data.rank))
        numView.text = data.rank

        titleView.setTextColor(if (isMain) Color.WHITE  else Color.BLACK)
        tagsView.setTextColor(if (isMain) DeviceInfo.getColor(R.color.color_60_percent_FFFFFF)  else Color.BLACK)

        showIncreaseRank(data)
        updateBottom(isMain, data)
    }

    private fun showIncreaseRank(data: CharmActivityData) {
        // A positive rise replaces the rank number with the rise text. Zero or a negative value
        // shows the number instead. The text is set either way, even while it is hidden.
        if (data.increaseRank <= 0) {
            increaseRankView.visibility = GONE
            numView.visibility = VISIBLE
        } else {
            increaseRankView.visibility = VISIBLE
            numView.visibility = GONE
        }
        increaseRankView.text = "上升${data.increaseRank}名"
    }

    /**
     * Resets every optional bottom view to GONE, so that each updateBottom branch only has to
     * switch on its own views.
     */
    private fun hideIcons() {
        gotoView.visibility = GONE
        arrowView.visibility = GONE
        iconsLayout.visibility = GONE
        icon1.visibility = GONE
        icon2.visibility = GONE
        icon3.visibility = GONE
        icon4.visibility = GONE
        tagView.visibility = GONE
    }

    private fun updateBottom(isMain: Boolean, data: CharmActivityData) {
        // Without this reset, views switched on by an earlier setData call would stay visible
        // after rebinding.
        hideIcons()

        if (isMain) {
            gotoView.visibility = if (TextUtils.isEmpty(data.joinDesc)) GONE else VISIBLE;
            gotoView.text = data.joinDesc
        } else if (!data.rewardIcons.isNullOrEmpty()) {
            showRewardIcons(data)
        } else {
            // Only reached for non-main entries without reward icons. A null label leaves the
            // bottom empty, and a label with empty text still shows the arrow.
            val label = data.label;
            if (label != null) {
                arrowView.visibility = VISIBLE
                tagView.visibility = if (TextUtils.isEmpty(label.text)) GONE else VISIBLE
                tagView.text = label.text
            }
        }

    }

    private fun showRewardIcons(data: CharmActivityData) {

        val icons = data.rewardIcons

        // This repeats the emptiness check from updateBottom. It also lets the compiler treat
        // icons as non-null for the indexing below.
        if (!icons.isNullOrEmpty()) {
            iconsLayout.visibility = VISIBLE
        } else {
            return
        }

        // Fills the slots in order, using at most four icons. With three icons, icon1 to icon3 are
        // loaded and icon4 is hidden; any icons past the fourth are not shown.
        if (icons.size >= 4) {
            icon1.visibility = VISIBLE
            icon2.visibility = VISIBLE
            icon3.visibility = VISIBLE
            icon4.visibility = VISIBLE
            GlideManagers.with(this).load(icons[0]).into(icon1)
            GlideManagers.with(this).load(icons[1]).into(icon2)
            GlideManagers.with(this).load(icons[2]).into(icon3)
            GlideManagers.with(this).load(icons[3]).into(icon4)
        } else if (icons.size >= 3) {
            icon1.visibility = VISIBLE
            icon2.visibility = VISIBLE
            icon3.visibility = VISIBLE
            icon4.visibility = GONE
            GlideManagers.with(this).load(icons[0]).into(icon1)
            GlideManagers.with(this).load(icons[1]).into(icon2)
            GlideManagers.with(this).load(icons[2]).into(icon3)
        } else if (icons.size >= 2) {
            icon1.visibility = VISIBLE
            icon2.visibility = VISIBLE
            icon3.visibility = GONE
            icon4.visibility = GONE
            GlideManagers.with(this).load(icons[0]).into(icon1)
            GlideManagers.with(this).load(icons[1]).into(icon2)
        } else {
            icon1.visibility = VISIBLE
            icon2.visibility = GONE
            icon3.visibility = GONE
            icon4.visibility = GONE
            GlideManagers.with(this).load(icons[0]).into(icon1)
        }
    }

    private fun colorForRank(rank: String?): Int {
        val num = rank?.toIntOrNull() ?: return Color.parseColor("#d0d0d0")
        return when (num) {
            1 -> Color.parseColor("#ffcd3d")
            2 -> Color.parseColor("#cdccd3")
            3 -> Color.parseColor("#f9b579")
            else -> Color.parseColor("#d0d0d0")
        }
    }

    private fun textSizeForRank(rank: String?): Float {
        val num = rank?.toIntOrNull() ?: return if (isMain) 9f else 10f

        return when (num) {
            1 -> 24f
            2 -> 24f
            3 -> 24f
            else -> 15f
        }
    }

    /**
     * Joins the entries with " | " between them, for example ["a", "b"] gives "a | b". A null or
     * empty list gives an empty string.
     */
    private fun joinTexts(arr: List<String?>?): String {
        val builder = java.lang.StringBuilder()
        if (arr != null) {
            for (s in arr) {
                if (builder.isNotEmpty()) {
                    builder.append(" | ")
                }
                builder.append(s)
            }
        }
        return builder.toString()
    }
}
